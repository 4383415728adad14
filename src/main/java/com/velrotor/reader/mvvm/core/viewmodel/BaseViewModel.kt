package com.velrotor.reader.mvvm.core.viewmodel

import androidx.lifecycle.ViewModel

/** The base of the app's view models; [T] is what the view model hands its screen. */
abstract class BaseViewModel<T> : ViewModel() {
    /** What the screen lends its view model for showing dialogs; the audio player takes it along. */
    var dialogHelper: Any? = null
}
