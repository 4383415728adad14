/*
 * Turns a view's detach-from-window callbacks into an Observable. Each subscription registers its
 * own listener, which emits the shared SIGNAL object on every detach and unregisters itself when
 * the subscription is disposed. Attach callbacks are ignored, and subscribing off the main thread
 * fails.
 */
package com.trello.rxlifecycle3.android;

import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.MainThreadDisposable;

/**
 * A hot observable that emits an event each time the view is detached from its window.
 */
final class ViewDetachesOnSubscribe implements ObservableOnSubscribe<Object> {
    final View view;
    /**
     * The same instance is sent for every detach, so an event carries no data about which detach
     * occurred.
     */
    static final Object SIGNAL = new Object();

    public ViewDetachesOnSubscribe(View view) {
        this.view = view;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
        MainThreadDisposable.verifyMainThread();

        EmitterListener listener = new EmitterListener(emitter);
        // Set as the emitter's disposable before the listener is registered, so disposing the
        // subscription runs onDispose and removes the listener from the view.
        emitter.setDisposable(listener);

        view.addOnAttachStateChangeListener(listener);
    }

    class EmitterListener extends MainThreadDisposable implements View.OnAttachStateChangeListener {
        final ObservableEmitter<Object> emitter;

        public EmitterListener(ObservableEmitter<Object> emitter) {
            this.emitter = emitter;
        }

        @Override
        protected void onDispose() {
            view.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            emitter.onNext(SIGNAL);
        }
    }
}
