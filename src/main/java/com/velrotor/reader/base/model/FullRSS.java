package com.velrotor.reader.base.model;

import com.velrotor.reader.R;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.network.OkHttpFactory;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.parser.FullRSSParser;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.base.utils.storage.Storage;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.Request;
import okhttp3.Response;

/**
 * An RSS item with its full article (the feed's content:encoded) and image. The article and the
 * image are saved as files so that they open offline. Whether the user has read an item is kept
 * by its GUID, so every copy of the item (lists are passed between screens serialized) agrees.
 */
public class FullRSS extends RSSItem {
    /**
     * The suffix is appended to this key. It stores the time of the last successful download in
     * milliseconds, as a string.
     */
    private static final String LAST_DOWNLOADED_KEY = "com.velrotor.reader.full_rss_xml_last_downloaded_key";
    /**
     * The item's GUID is appended, giving one flag per item.
     */
    private static final String READ_KEY = "com.velrotor.reader.rss_read.";

    /** A size of 0 means unknown. */
    public static class ImageSize implements java.io.Serializable {
        public int width;
        public int height;
    }

    private final String image;
    private final ImageSize imageSize = new ImageSize();
    /**
     * Transient, so serialized copies have null content. Only items freshly parsed from the feed
     * can save their article.
     */
    private final transient String content;

    public FullRSS(String guid, String title, String url, String description, String category, String published,
                   String image, int imageWidth, int imageHeight, String content) {
        super(guid, title, url, description, category, published);
        this.image = image;
        this.imageSize.width = imageWidth;
        this.imageSize.height = imageHeight;
        this.content = content;
    }

    /**
     * The feed at {@code rss_url}: downloaded at most once per {@code kiosk_xml_redownload_period}
     * (or when there is no copy), otherwise, and when offline or the download fails, the saved copy.
     */
    public static FullRSSParser getFullRSSItems() throws IOException {
        VolatileResources resources = ContextHolder.getInstance().getVlResources();
        Storage storage = Storage.getInstance();
        // The suffix keeps one file and one timestamp per region.
        String fileName = "full_rss" + xmlFileNameSuffix() + ".xml";
        String lastKey = LAST_DOWNLOADED_KEY + xmlFileNameSuffix();
        // With no stored value this is 0, so the first run is always due.
        long last = Long.parseLong(ReaderPreferenceUtilities.getPreferencesString(lastKey, "0"));
        // The period is compared with elapsed milliseconds. For example, 3600000 means at most one
        // download an hour.
        boolean due = System.currentTimeMillis() - last >= resources.getInteger(R.integer.kiosk_xml_redownload_period);
        // When offline, no download is tried and the saved copy is read. If there is no copy,
        // opening it below fails with an IOException.
        if (NetworksUtility.isNetworkAvailable() && (due || !storage.doesFileExists(fileName))) {
            Response response = null;
            try {
                Request request = new Request.Builder().url(URLHelper.enrichUrl(resources.getString(R.string.rss_url))).build();
                response = OkHttpFactory.INSTANCE.getClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    storage.writeFile(response.body().byteStream(), fileName);
                    // The timestamp is written only after the file, so a failed download stays
                    // due.
                    ReaderPreferenceUtilities.setPreferenceValue(lastKey, String.valueOf(System.currentTimeMillis()));
                } else if (!storage.doesFileExists(fileName)) {
                    throw new IOException("Unexpected code " + response);
                }
            } catch (IOException e) {
                // Errors are swallowed only while a saved copy exists to read instead.
                if (!storage.doesFileExists(fileName)) throw e;
            } finally {
                // The response is closed on every path, including thrown errors.
                Utils.closeResponse(response);
            }
        }
        // The stream closes when this returns, so the parser has to read everything in its
        // constructor.
        try (InputStream in = new FileInputStream(storage.getFile(fileName))) {
            return new FullRSSParser(in);
        }
    }

    /** Saves each item's article, and its image, that is not saved yet. */
    public static void saveRSSItemsToStorage(FullRSSParser parser) throws IOException {
        Storage storage = Storage.getInstance();
        for (FullRSS item : parser.getFullRSSItems()) {
            // Items with no content are skipped. Already saved articles are never overwritten.
            if (item.content != null && !item.content.isEmpty() && !storage.doesFileExists(item.getLocalName())) {
                String html = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body><h1>"
                        + item.getTitle() + "</h1>" + item.content + "</body></html>";
                storage.writeFile(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)), item.getLocalName());
            }
            String imageName = item.getLocalImageName(item.image);
            // Only http(s) image URLs with no saved file are fetched. An unsuccessful status is
            // ignored, but an IOException ends the loop for the remaining items.
            if (imageName != null && !storage.doesFileExists(imageName) && URLHelper.isValidHttpUrl(item.image)) {
                try (Response response = OkHttpFactory.INSTANCE.getClient()
                        .newCall(new Request.Builder().url(item.image).build()).execute()) {
                    if (response.isSuccessful()) storage.writeFile(response.body().byteStream(), imageName);
                }
            }
        }
    }

    /** Feeds that depend on the region are kept per region. */
    public static String xmlFileNameSuffix() {
        String url = ContextHolder.getInstance().getVlResources().getString(R.string.rss_url);
        // A URL naming customer, or holding a format placeholder, is treated as regional.
        boolean perRegion = url.contains("customer") || url.contains("%s") || url.contains("%1$s");
        // For region 3 the suffix is "_3", which gives "full_rss_3.xml".
        return perRegion ? "_" + UserConfig.getSelectedRegion(UserConfig.getSelectedKiosk()) : "";
    }

    public String getImage() { return image; }
    public ImageSize getImageSize() { return imageSize; }

    /** The page to show online when the article is not saved: the item's link. */
    public String getSource() { return getUrl(); }

    public String getLocalName() {
        // The name comes only from the GUID, so every copy of an item finds the same file.
        return "rss/" + Integer.toHexString(getGUID().hashCode()) + ".html";
    }

    public String getLocalImageName(String imageUrl) {
        // A null or empty URL gives null, which means no image file.
        return imageUrl == null || imageUrl.isEmpty() ? null : "rss/img_" + Integer.toHexString(imageUrl.hashCode());
    }

    public boolean isRead() {
        return ReaderPreferenceUtilities.getPreferenceBoolean(READ_KEY + getGUID(), false);
    }

    /** Marks the item read. */
    public void hasBeenRead() {
        ReaderPreferenceUtilities.applyPreferenceValue(READ_KEY + getGUID(), true);
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses the GUID only, matching hashCode. A null GUID makes both throw.
        return o instanceof FullRSS && getGUID().equals(((FullRSS) o).getGUID());
    }

    @Override
    public int hashCode() {
        return getGUID().hashCode();
    }
}
