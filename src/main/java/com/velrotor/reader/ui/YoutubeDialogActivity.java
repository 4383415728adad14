/*
 * Plays one YouTube video full screen on top of the caller and hands back where playback stopped.
 * onCreate reads the video id and start time from the intent and starts asynchronous player
 * initialisation with the API key. On success the player goes full screen and loads the video at
 * that time. Pressing back or leaving full screen both end in finishWithResult, which returns the
 * position and playing state so the caller can continue from there. The lifecycle callbacks also
 * report start, stop and destroy to the application tracker.
 */
package com.velrotor.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.velrotor.reader.R;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.tracking.AbstractTracker;
import com.velrotor.reader.utilities.ApplicationTrackerHelper;

public class YoutubeDialogActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener {

    public static final String YOUTUBE_VIDEO_PLAYING_STATE = "YOUTUBE_VIDEO_PLAYING_STATE";
    public static final String YOUTUBE_TIMESTAMP_DIALOG = "YOUTUBE_TIMESTAMP_DIALOG";
    /**
     * The timestamp key is read as an int start time and written back as the player's current
     * millisecond position, so a returned value can be passed straight into the next launch.
     */
    public static final String YOUTUBE_VIDEO_ID_DIALOG = "YOUTUBE_VIDEO_ID_DIALOG";

    private String videoId;
    private int timestamp;
    /**
     * Null until initialisation succeeds.
     */
    private YouTubePlayer player;
    private AppResources appResources;

    /**
     * Without a player, for example after a failed initialisation, RESULT_OK is still returned but
     * with no extras.
     */
    private void finishWithResult() {
        final Intent intent = new Intent();
        if (player != null) {
            intent.putExtra(YOUTUBE_TIMESTAMP_DIALOG, player.getCurrentTimeMillis());
            intent.putExtra(YOUTUBE_VIDEO_PLAYING_STATE, player.isPlaying());
            player.release();
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appResources = ContextHolder.Companion.getInstance().appResources;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.youtube_dialog);
        overridePendingTransition(0, 0);
        final Bundle extras = getIntent().getExtras();
        // The intent must carry extras; a missing timestamp reads as 0, so playback starts at the
        // beginning.
        videoId = extras.getString(YOUTUBE_VIDEO_ID_DIALOG);
        timestamp = extras.getInt(YOUTUBE_TIMESTAMP_DIALOG);
        // Initialising the YouTube player view
        final String key = appResources.getString(R.string.google_developer_api_key);
        YouTubePlayerView playerView = findViewById(R.id.youtube_player_view);
        playerView.initialize(key, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ApplicationTrackerHelper.getInstance().applicationDestroyed();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            // Recoverable errors show the library's resolution dialog; all others show a long
            // toast containing the result.
            result.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this, appResources.getString(R.string.session_livestream_error_init, result.toString()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(final YouTubePlayer.Provider provider, final YouTubePlayer player, final boolean result) {
        this.player = player;
        player.setFullscreen(true);
        // Registering this listener makes any exit from full screen close the activity through
        // onFullscreen.
        player.setOnFullscreenListener(this);
        player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
        // With no video id, the player stays initialised but loads nothing.
        if (!TextUtils.isEmpty(videoId)) {
            player.loadVideo(videoId, timestamp);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationTrackerHelper.getInstance().applicationStopped();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationTrackerHelper.getInstance().applicationStarted(AbstractTracker.StartingMethods.User);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onFullscreen(final boolean isFullscreen) {
        if (!isFullscreen) {
            finishWithResult();
        }
    }
}
