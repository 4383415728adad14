/*
 * Implements a drawer entry that opens the YouTube overview screen in a cleared task, passing a
 * playlist id set beforehand through setPlaylistId. It ignores the activity class attribute and
 * the request code.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.velrotor.reader.ui.YoutubeOverviewActivity;

public class NavDrawerItemYoutube extends NavDrawerItemLayout {

    private String playlistId;

    public NavDrawerItemYoutube(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void startActivity() {
        Intent intent = new Intent(getContext(), YoutubeOverviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        // If setPlaylistId was never called, the extra is null.
        intent.putExtra("com.velrotor.areader.youtube.playlist.id", playlistId);
        if (getItemId() != null) {
            intent.putExtra(EXTRA_NAV_DRAWER_ITEM_ID, getItemId());
        }
        // Started with startActivity, not for a result, so mRequestCode has no effect here.
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(0, 0);
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }
}
