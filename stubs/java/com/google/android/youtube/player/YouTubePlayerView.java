/*
 * Stand-in for com.google.android.youtube.player.YouTubePlayerView of the YouTube Android Player
 * API: a plain player view. It shows the video's embed page in a WebView and keeps the playing
 * position by the clock from the start time it was given. Without a developer key it fails
 * with DEVELOPER_KEY_INVALID, as the real view does.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            return;
        }
        WebView webView = new WebView(getContext());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listener.onInitializationSuccess(this, new Player(webView), false);
    }

    private static final class Player implements YouTubePlayer {
        private final WebView webView;
        private int startMillis;
        private long startedAt = -1;

        Player(WebView webView) {
            this.webView = webView;
        }

        @Override
        public void loadVideo(String videoId, int timeMillis) {
            startMillis = timeMillis;
            startedAt = SystemClock.uptimeMillis();
            webView.loadUrl("https://www.youtube.com/embed/" + videoId + "?autoplay=1&start=" + timeMillis / 1000);
        }

        @Override
        public int getCurrentTimeMillis() {
            // Clock time since loadVideo, paused or not; the real player reports the video's own
            // position.
            return startedAt < 0 ? startMillis : startMillis + (int) (SystemClock.uptimeMillis() - startedAt);
        }

        @Override
        public boolean isPlaying() {
            return startedAt >= 0;
        }

        @Override
        public void release() {
            startMillis = getCurrentTimeMillis();
            startedAt = -1;
            webView.destroy();
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
        }
    }
}
