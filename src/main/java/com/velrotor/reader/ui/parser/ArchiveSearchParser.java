/*
 * Runs a blocking OkHttp GET for the search URL on AsyncTask's background thread and turns the
 * JSON answer into an ArchiveSearchResultSet through parse. The finally block hands the response
 * to Utils.closeResponse on every path. A failed request, a non-success status and a malformed
 * body all end as null. showNetworkErrorMessage only shows a short toast from the app context, and
 * like any toast it needs a Looper thread.
 */
package com.velrotor.reader.ui.parser;

import android.os.AsyncTask;
import android.widget.Toast;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.network.OkHttpFactory;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.model.content.search.ArchiveSearchResult;
import com.velrotor.reader.model.content.search.ArchiveSearchResultSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches one page of the archive search ({@code url_search}) and reads it into a result set;
 * null when the request or the answer fails.
 */
public class ArchiveSearchParser extends AsyncTask<Void, Void, ArchiveSearchResultSet> {
    private static final String TAG = "ArchiveSearchParser";
    private final String url;

    public ArchiveSearchParser(String url) {
        this.url = url;
    }

    @Override
    protected ArchiveSearchResultSet doInBackground(Void... params) {
        // Declared outside the try so the finally block can reach it; it stays null when execute
        // throws before a response exists.
        Response response = null;
        try {
            response = OkHttpFactory.INSTANCE.getClient().newCall(new Request.Builder().url(url).build()).execute();
            // OkHttp counts only codes 200 to 299 as successful; any other code is turned into an
            // IOException, so it takes the same null path.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            return parse(new JSONObject(response.body().string()));
        } catch (IOException | JSONException e) {
            L.e(TAG, e.getMessage(), e);
            return null;
        } finally {
            Utils.closeResponse(response);
        }
    }

    /**
     * A missing required key throws and drops the whole page. A missing snippet becomes an empty
     * string, and thumb becomes null both when the key is absent and when its value is JSON null.
     */
    static ArchiveSearchResultSet parse(JSONObject json) throws JSONException {
        JSONArray hits = json.getJSONArray("results");
        List<ArchiveSearchResult> results = new ArrayList<>();
        for (int i = 0; i < hits.length(); i++) {
            JSONObject hit = hits.getJSONObject(i);
            results.add(new ArchiveSearchResult(hit.getString("customer"), hit.getInt("catalog"), hit.getInt("page"),
                    hit.getString("title"), hit.optString("snippet"), hit.getString("published"),
                    hit.isNull("thumb") ? null : hit.optString("thumb", null)));
        }
        return new ArchiveSearchResultSet(json.getInt("offset"), json.getInt("total"), results);
    }

    public void showNetworkErrorMessage() {
        Toast.makeText(Application.getAppContext(), R.string.archive_search_network_error, Toast.LENGTH_SHORT).show();
    }
}
