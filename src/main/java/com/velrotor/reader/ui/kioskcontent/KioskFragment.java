package com.velrotor.reader.ui.kioskcontent;

/**
 * A page of the kiosk: its tab title, and the scroll offsets it reports to the kiosk screen.
 */
public interface KioskFragment {

    String getTitle();

    /**
     * KioskContentFragment calls this from its scroll listener, but only when the host activity
     * implements it.
     */
    interface OnScrolledListener {
        /** position: the page reporting; scrollY: its total vertical offset; dy: this step. */
        void scrollContent(int position, int scrollY, int dy);
    }
}
