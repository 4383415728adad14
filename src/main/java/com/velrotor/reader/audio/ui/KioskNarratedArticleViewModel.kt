/*
 * Loads an edition's narrated articles from AudioRepository into the articles LiveData on the main
 * thread, and starts playback of one item when asked. Each load subscription is held in
 * disposables until onCleared.
 */
package com.velrotor.reader.audio.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch

/** An edition's narrated articles, each playable (for users with access). */
class KioskNarratedArticleViewModel(
    private val audioRepository: AudioRepository,
    private val audioPlayerManager: AudioPlayerManager
) : BaseViewModel<List<AudioItem>>() {

    val articles = MutableLiveData<List<AudioItem>>()
    private val disposables = CompositeDisposable()

    fun load(customer: String, catalog: Int) {
        // Fetching runs on the IO scheduler and the result is delivered on the main thread, where
        // setting value is allowed. A failure is logged and articles keeps its earlier value. Each
        // call adds a subscription without dropping earlier ones.
        disposables.add(
            audioRepository.getNarratedArticles(customer, catalog).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ articles.value = it }, { Logging.error(this, "No narrated articles for $customer/$catalog", it) })
        )
    }

    fun play(item: AudioItem) = viewModelScope.launch {
        // Launched in viewModelScope, so the coroutine is cancelled when the view model is
        // cleared.
        audioPlayerManager.playAudioItem(item, AudioTrackingSource.NarratedArticle, null, true)
    }

    /**
     * Disposes every load subscription still running.
     */
    override fun onCleared() = disposables.clear()
}
