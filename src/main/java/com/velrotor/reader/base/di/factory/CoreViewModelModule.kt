/*
 * Registers view models with Dagger and exposes ViewModelFactory as the ViewModelProvider.Factory.
 * Each @IntoMap binding puts an entry into a map keyed by the class in @ViewModelKey, and
 * ViewModelFactory receives that map and looks providers up by the requested class.
 */
package com.velrotor.reader.base.di.factory

import androidx.lifecycle.ViewModelProvider
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

/** The view models every graph has; feature modules extend it with their own. */
@Module
abstract class CoreViewModelModule {
    /**
     * The return type BaseViewModel<*> makes the entry fit the map value type that
     * ViewModelFactory takes.
     */
    @Binds
    @IntoMap
    @ViewModelKey(AudioPlayerUIViewModel::class)
    internal abstract fun bindAudioPlayerUIViewModel(viewModel: AudioPlayerUIViewModel): BaseViewModel<*>

    @Binds
    @IntoMap
    @ViewModelKey(FloatingAudioPlayerViewModel::class)
    internal abstract fun bindFloatingAudioPlayerViewModel(viewModel: FloatingAudioPlayerViewModel): BaseViewModel<*>

    @Binds
    internal abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory
}
