package com.trello.rxlifecycle3.android;

import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.MainThreadDisposable;

/**
 * A hot observable that emits an event each time the view is detached from its window.
 */
final class a implements ObservableOnSubscribe<Object> {
    final View a_4;
    /**
     * Shared marker emitted on every detach; subscribers care only that an event arrived, not its
     * value.
     */
    static final Object b = new Object();

    public a(View view) {
        this.a_4 = view;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
        // Listener registration must happen on the main thread; this throws otherwise.
        MainThreadDisposable.verifyMainThread();

        a_2 listener = new a_2(emitter);
        // Set before registering so disposing the emitter removes the listener and the view no
        // longer holds it.
        emitter.setDisposable(listener);

        a_4.addOnAttachStateChangeListener(listener);
    }

    class a_2 extends MainThreadDisposable implements View.OnAttachStateChangeListener {
        final ObservableEmitter<Object> b;

        public a_2(ObservableEmitter<Object> emitter) {
            this.b = emitter;
        }

        @Override
        protected void onDispose() {
            // MainThreadDisposable runs this on the main thread, matching where the listener was
            // added.
            a_4.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Emits on each detach, so one subscription can see several events if the view is
            // reattached.
            b.onNext(a.b);
        }
    }
}
