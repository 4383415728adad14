package com.velrotor.reader.ui.kioskcontent;

/**
 * A kiosk page told by the pager when it becomes the shown page and when it stops being it.
 */
public interface NotifyKioskContent {

    void notifyKioskFragmentSelected();

    /**
     * The counterpart of notifyKioskFragmentSelected, for when the page stops being shown.
     */
    void notifyKioskFragmentReset();
}
