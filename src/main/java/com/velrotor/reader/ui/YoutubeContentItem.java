/*
 * Parses one playlist entry JSON object into a serializable value: title, description, video id,
 * the publish date reduced to year-month-day, and one thumbnail's URL and size. The constructor
 * does every lookup first and assigns the fields only after all of them succeed. A missing
 * required key therefore leaves every field at its default and only sets the error flag, which the
 * loader checks to drop the entry. getString walks a key path through nested objects, and
 * getStringOrEmpty turns its failure into a logged empty string.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Screen;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that represents one Youtube-item to be used in a list
 */
public class YoutubeContentItem implements Serializable {
    private final String TAG = YoutubeContentItem.class.getSimpleName();

    private static final long serialVersionUID = 1L;
    private String mVideoImageThumb;
    private int mVideoImageWidth;
    private int mVideoImageHeight;

    private String mTitle;
    private String mDescription;
    private String mDate;
    private String mVideoId;
    private String mEmpty;
    /**
     * Set only by the constructor's catch block; once true, the string getters return null and the
     * size getters return 0.
     */
    private boolean errorFetch = false;

    public YoutubeContentItem(final JSONObject item) {
        mEmpty = "";
        String title = null;
        String description = null;
        String videoId = null;
        String date = null;
        JSONObject snippet;
        try {
            snippet = item.getJSONObject("snippet");
            title = snippet.getString("title");
            description = snippet.getString("description");
            videoId = snippet.getJSONObject("resourceId").getString("videoId");
            // A missing publishedAt does not fail the item: it yields an empty string, which
            // getFormattedDate cannot parse, so the item shows the current day instead.
            date = getFormattedDate(getStringOrEmpty(item, "snippet", "publishedAt"), "yyyy-MM-dd");
            final JSONObject thumb = pickThumbnail(snippet);
            mTitle = title;
            mDescription = description;
            mVideoImageThumb = thumb.optString("url");
            // A missing width or height becomes -1 rather than failing the item.
            mVideoImageWidth = thumb.optInt("width", -1);
            mVideoImageHeight = thumb.optInt("height", -1);
            mVideoId = videoId;
            mDate = date;
        } catch (final JSONException e) {
            // The fields are left unset; the item is only flagged as failed
            emptyIfNull(title);
            emptyIfNull(description);
            new JSONObject();
            emptyIfNull(videoId);
            emptyIfNull(date);
            errorFetch = true;
        }
    }

    /**
     * Prefers the standard thumbnail only on big screens, then high, then medium, and finally the
     * "default" key; if none exists, getJSONObject throws and the constructor flags the item as
     * failed.
     */
    private JSONObject pickThumbnail(final JSONObject snippet) throws JSONException {
        JSONObject thumb;
        final JSONObject thumbs = snippet.getJSONObject("thumbnails");
        if (thumbs.has(ThumbnailSize.standard.name()) && Screen.isBigScreen()) {
            thumb = thumbs.getJSONObject(ThumbnailSize.standard.name());
        } else if (thumbs.has(ThumbnailSize.high.name())) {
            thumb = thumbs.getJSONObject(ThumbnailSize.high.name());
        } else if (thumbs.has(ThumbnailSize.medium.name())) {
            thumb = thumbs.getJSONObject(ThumbnailSize.medium.name());
        } else {
            thumb = thumbs.getJSONObject("default");
        }
        return thumb;
    }

    /**
     * The last key names the string and each earlier key a nested object, so at least one key is
     * required. For ("snippet", "publishedAt"), objectDepth is 1, so the loop descends once into
     * snippet and returns its publishedAt; a missing key or wrong type throws JSONException.
     */
    public static String getString(final JSONObject parent, final String... path) throws JSONException {
        final int length = path.length;
        JSONObject object = parent;
        final int objectDepth = length - 1;
        for (int depth = 0; depth < objectDepth; depth++) {
            object = object.getJSONObject(path[depth]);
        }
        return object.getString(path[objectDepth]);
    }

    /**
     * A parse failure is only logged and leaves date at the current time, so a formatted string is
     * always returned. The input pattern needs fractional seconds after a dot, so a timestamp
     * without them also falls back to now.
     */
    public String getFormattedDate(final String youtubeDate, final String formatString) {
        Date date = new Date();
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'", Locale.getDefault());
            date = sdf.parse(youtubeDate);
        } catch (final ParseException e) {
            L.d(TAG, "Could not parse to Date object", e);
        }
        final SimpleDateFormat sdf = new SimpleDateFormat(formatString, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Never throws for a missing path; the logged warning lists each key followed by a comma, and
     * then the empty string is returned.
     */
    public String getStringOrEmpty(final JSONObject parent, final String... path) {
        try {
            return getString(parent, path);
        } catch (final JSONException e) {
            final StringBuilder builder = new StringBuilder(Application.getVR().getString(R.string.log_warning_json_error_search_path));
            for (final String part : path) {
                builder.append(part);
                builder.append(',');
            }
            L.d(TAG, builder.toString());
        }
        return "";
    }

    private String emptyIfNull(final String s) {
        return s == null ? mEmpty : s;
    }

    public String getDate() {
        return mDate;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public String getVideoImageThumb() {
        return mVideoImageThumb;
    }

    public int getVideoImageThumbHeight() {
        return mVideoImageHeight;
    }

    public int getVideoImageThumbWidth() {
        return mVideoImageWidth;
    }

    public void setDescription(final String description) {
        mDescription = description;
    }

    /**
     * pickThumbnail uses the constant names through name() as keys of the thumbnails object,
     * consulting standard, high and medium.
     */
    public enum ThumbnailSize {
        medium,
        high,
        standard,
        maxres
    }

    public boolean isErrorFetch() {
        return errorFetch;
    }

}
