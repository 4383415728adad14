package com.velrotor.reader.base

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.RxLifecycle
import com.velrotor.reader.base.di.factory.ViewModelFactory
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

/** The base of the app's fragments: injected when attached; work bound to it ends with its view. */
abstract class BaseFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var appResources: AppResources

    /**
     * Only onDestroyView emits here, so ON_DESTROY marks the end of the view, not of the fragment.
     */
    private val lifecycleEvents = PublishSubject.create<Lifecycle.Event>()

    override fun onAttach(context: Context) {
        // Injected before super.onAttach, so the fields are set before onCreate and every later
        // callback.
        injectDaggerComponent()
        super.onAttach(context)
    }

    override fun onDestroyView() {
        // Emitted before super, so bound streams stop while the view is still present, even if the
        // fragment stays on the back stack.
        lifecycleEvents.onNext(Lifecycle.Event.ON_DESTROY)
        super.onDestroyView()
    }

    /** Injects this fragment from its graph. */
    abstract fun injectDaggerComponent()

    /** Ends a stream when the fragment's view goes. */
    fun <T> bindToLifecycle(): LifecycleTransformer<T> = RxLifecycle.bindUntilEvent(lifecycleEvents, Lifecycle.Event.ON_DESTROY)
}
