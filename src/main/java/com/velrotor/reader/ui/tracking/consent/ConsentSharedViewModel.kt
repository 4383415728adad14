package com.velrotor.reader.ui.tracking.consent

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import javax.inject.Inject

/** The earlier consent flow's view model: named by the graph, used by no screen of this app. */
class ConsentSharedViewModel @Inject constructor(val appResources: AppResources) : BaseViewModel<Any>()
