package com.velrotor.reader.base.audio

import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

/** Named by the view model maps only; no screen uses it yet. */
class FloatingAudioPlayerViewModel : BaseViewModel<Any>()
