/*
 * Fetches a playlist's items from the YouTube Data API and turns them into YoutubeContentItem
 * objects. The ID, LIMIT and API_KEY placeholders of the playlist URL template from resources are
 * filled in, and the request goes through the shared OkHttp client with cache limits. Each parsed
 * entry is kept unless its parsing flagged an error. The call blocks on the network, so it must
 * run off the main thread; key, id, HTTP and JSON failures return a list rather than throwing.
 */
package com.velrotor.reader.ui;

import android.net.ConnectivityManager;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.network.OkHttpFactory;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.base.utils.VolatileResources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that creates internal representations of YouTube items, using JSON output from the YouTube API
 */
public class YoutubeContentLoader {

    private static final String logTag = YoutubeContentLoader.class.getSimpleName();
    /**
     * Resources are resolved once per instance, so a changed key or period only applies to loaders
     * created afterwards.
     */
    private final VolatileResources resources = Application.getVR();
    private final String apiKey = resources.getString(R.string.google_developer_api_key);
    private final int redownloadPeriod = resources.getInteger(R.integer.kiosk_xml_redownload_period);

    /**
     * Fetches the YouTube videos of the specified playlist
     *
     */
    public ArrayList<YoutubeContentItem> getYouTubeItems(final String playlistId) {
        // A null or empty id falls back to the configured default playlist.
        final String id = playlistId == null || 0 == playlistId.length() ? resources.getString(R.string.youtube_playlist_id) : playlistId;

        // Check for valid API key and playlist id
        if (0 == apiKey.length()) {
            // Without a key or an id no request is made, and the caller gets an empty list.
            L.w(logTag, "No Google Developer API key available");
            return new ArrayList<YoutubeContentItem>();
        } else if (0 == id.length()) {
            L.w(logTag, "YouTube playlist id");
            return new ArrayList<YoutubeContentItem>();
        }

        // Pick playlist size
        int playListSize = 0;
        // Only a mobile connection uses the mobile size; any other connection type takes the wifi
        // size.
        if (NetworksUtility.getConnectionType() == ConnectivityManager.TYPE_MOBILE) {
            playListSize = resources.getInteger(R.integer.youtube_playlist_size_mobile);
        } else {
            playListSize = resources.getInteger(R.integer.youtube_playlist_size_wifi);
        }

        // Build playlist url
        final String url = URLHelper.enrichUrl(Replace.in(resources.getString(R.string.url_youtube_playlist_items)))
            .replaceOptional("ID", id)
            .replaceOptional("LIMIT", playListSize)
            .replaceOptional("API_KEY", apiKey)
            .format()
            .toString();

        L.d(logTag, "Loading youtube items: " + id);

        // Fetch and parse
        final ArrayList<YoutubeContentItem> items = new ArrayList<>();

        Response response = null;
        final OkHttpClient client = OkHttpFactory.INSTANCE.getClient();
        // maxAge divides the period by 1000, treating it as milliseconds; for example, 3600000
        // gives 3600 seconds. maxStale allows a cached answer up to 7200 seconds past expiry to be
        // used.
        final Request request = new Request.Builder()
            .url(url)
            .cacheControl((new CacheControl.Builder()).maxAge(redownloadPeriod / 1000, TimeUnit.SECONDS)
                .maxStale(7200, TimeUnit.SECONDS).build())
            .build();

        try {
            response = client.newCall(request).execute();
            // Turning an error status into an IOException routes it to the shared catch, so the
            // caller sees an empty list.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            final JSONObject data = new JSONObject(response.body().string());
            final JSONArray itemsJson = data.getJSONArray("items");
            for (int i = 0; i < itemsJson.length(); i++) {
                final JSONObject item = (JSONObject) itemsJson.get(i);
                YoutubeContentItem parsedItem = new YoutubeContentItem(item);
                // A malformed entry is skipped without stopping the rest of the loop.
                if(!parsedItem.isErrorFetch()){
                    items.add(new YoutubeContentItem(item));
                }
            }
        } catch (IOException | JSONException e) {
            // Items already added before an exception are still returned.
            L.e(logTag, e.getMessage(), e);
        } finally {
            // response is still null when execute threw; closeResponse is called in both cases.
            Utils.closeResponse(response);
        }
        return items;
    }
}
