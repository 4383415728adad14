package com.velrotor.reader.base.network;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.R;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.DownloadInfo;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.notification.NotificationHelper;
import com.velrotor.reader.base.utils.storage.Storage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's edition downloads. Each download's state (status, whether page files are wanted) is
 * kept in the shared preferences "downloads", so pause and resume survive restarts; the work
 * itself is done by {@link DownloadService}.
 */
public class DownloadManager {

    private static final String TAG = DownloadManager.class.getSimpleName();
    /**
     * Status values stored per key. Only PENDING and RUNNING count as unfinished in pendingKeys.
     */
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED = 193;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_FAILED = 400;

    private final Context context = ContextHolder.getInstance().getContext();
    /**
     * Keys are "customer/catalog" with an int status, plus "customer/catalog.spread" with a
     * boolean. For example, customer "abc", catalog 12 gives "abc/12" and "abc/12.spread".
     */
    private final SharedPreferences state = context.getSharedPreferences("downloads", Context.MODE_PRIVATE);

    /** Starts the service, which carries on with every pending download. */
    public void startService() {
        context.startService(new Intent(context, DownloadService.class));
    }

    /**
     * Fetches the edition's catalogue and articles at once (so it can be opened while its pages
     * arrive) and queues the rest; unless {@code auto} (the auto download starts the service
     * itself) the service is started. Without spread files no page files are fetched. False when
     * the catalogue could not be fetched. Blocking.
     */
    public boolean startDownload(ProvisionalKt.ProvisionalItem provisional, boolean auto, boolean includeSpreadFiles) {
        return queue(provisional.getCustomer(), provisional.getCatalog(), auto, includeSpreadFiles);
    }

    public boolean startDownload(Catalog catalog, boolean auto, boolean includeSpreadFiles) {
        return queue(catalog.getCustomer(), catalog.getCatalog(), auto, includeSpreadFiles);
    }

    public boolean resumeDownload(ProvisionalKt.ProvisionalItem provisional) {
        return resume(provisional.getCustomer(), provisional.getCatalog());
    }

    public boolean resumeDownload(Catalog catalog) {
        return resume(catalog.getCustomer(), catalog.getCatalog());
    }

    /** The service stops the download before its next file. */
    public void pauseDownload(Catalog catalog) {
        String key = DownloadUtil.key(catalog.getCustomer(), catalog.getCatalog());
        if (state.contains(key)) {
            // Only an edition already queued is marked. commit writes to disk before returning, so
            // the pause survives the process being killed.
            state.edit().putInt(key, STATUS_PAUSED).commit();
        }
    }

    /** Stops the download and removes the edition: database rows and files. */
    public boolean deleteDownload(Catalog catalog) {
        String key = DownloadUtil.key(catalog.getCustomer(), catalog.getCatalog());
        // Removing the key makes status() read FAILED, so a running download stops at its next
        // page check and pendingKeys no longer lists it.
        state.edit().remove(key).remove(key + ".spread").commit();
        DatabaseHelper.getDatabaseHelper().deleteCatalog(catalog);
        DownloadUtil.deleteFiles(catalog.getCustomer(), catalog.getCatalog());
        // True only when the catalog row is gone afterwards; whether the files were removed is not
        // considered.
        return DatabaseHelper.getDatabaseHelper().getCatalog(catalog.getCustomer(), catalog.getCatalog()) == null;
    }

    /**
     * Honours the auto-delete setting ("auto_delete", in days; "0" is off): removes the library's
     * editions whose first page was stored longer ago than that, except those locked against
     * auto-delete. While it is off, a library of auto_delete_suggestion_message_catalog_count
     * editions or more has the kiosk suggest it, once.
     */
    public void deleteOutdatedDownloads() {
        String days = ReaderPreferenceUtilities.getPreferencesString("auto_delete", context.getString(R.string.auto_delete_default_value));
        // Only fully downloaded editions, newest first.
        List<Catalog> catalogs = DatabaseHelper.getDatabaseHelper().getCatalogs(null, "published DESC", "partialcontent = 'Full'");
        // Compared as a string before parsing, so "0" means off. Any other value that is not a
        // number makes parseLong below throw NumberFormatException.
        if ("0".equals(days)) {
            if (catalogs.size() >= context.getResources().getInteger(R.integer.auto_delete_suggestion_message_catalog_count)
                    && !ReaderPreferenceUtilities.getPreferenceBoolean("auto_delete_suggestion_message_shown", false)) {
                ReaderPreferenceUtilities.setPreferenceValue("auto_delete_suggestion_display_message", true);
            }
            return;
        }
        // For example, days "7" at time T gives oldest = T - 604 800 000 ms.
        long oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(Long.parseLong(days));
        List<Catalog> deleted = new ArrayList<>();
        for (Catalog catalog : catalogs) {
            // A missing first-page file has lastModified 0, so it counts as older than any cutoff.
            if (!catalog.getAutoDeletePrevention() && Storage.getInstance().getFile(catalog.getPageFileName(1)).lastModified() < oldest
                    && deleteDownload(catalog)) {
                TrackingUtilities.INSTANCE.trackDeletePublication(catalog, true);
                deleted.add(catalog);
            }
        }
        // Also called when nothing was deleted, with an empty list.
        NotificationHelper.removeNotification(deleted);
    }

    /** The download's state, or null when the edition was never queued. */
    public DownloadInfo getDownloadInfo(String customer, int catalog) {
        String key = DownloadUtil.key(customer, catalog);
        if (!state.contains(key)) {
            return null;
        }
        DownloadInfo info = new DownloadInfo();
        info.mStatus = state.getInt(key, STATUS_PENDING);
        return info;
    }

    /**
     * Fetches the catalogue file and stores the catalog (replacing its row but keeping its local
     * flags) and its articles. Blocking; returns the stored catalog.
     */
    public Catalog downloadXml(Catalog catalog) throws Exception {
        return downloadXml(catalog.getCustomer(), catalog.getCatalog()).toCatalog();
    }

    DownloadUtil.CatalogFile downloadXml(String customer, int catalogNumber) throws Exception {
        DownloadUtil.CatalogFile file;
        // Closes the response, also when reading or parsing throws.
        try (Response response = URLHelper.getHttpResponse(DownloadUtil.catalogUrl(customer, catalogNumber))) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("catalogue file: HTTP " + response.code());
            }
            file = DownloadUtil.parseCatalog(body.string());
        }
        DatabaseHelper db = DatabaseHelper.getDatabaseHelper();
        Catalog catalog = file.toCatalog();
        Catalog stored = db.getCatalog(customer, catalogNumber);
        if (stored != null) {
            // Local flags (partial content, auto-delete lock, page bookmark) are carried over, so
            // fetching the catalogue again does not reset them.
            catalog.setPartialContent(stored.getPartialContent());
            catalog.setAutoDeletePrevention(stored.getAutoDeletePrevention());
            catalog.setBookmark(Catalog.Bookmark.Page, stored.getBookmark(Catalog.Bookmark.Page));
        }
        db.saveCatalog(catalog);
        // Old content is removed before the new articles are saved, so a refetch replaces the
        // articles instead of duplicating them.
        db.deleteCatalogContent(catalog);
        db.saveArticles(file.articles);
        return file;
    }

    /** Queued and paused downloads: [customer, catalog] pairs with status pending or running (after a stop). */
    List<String> pendingKeys() {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, ?> entry : state.getAll().entrySet()) {
            Object value = entry.getValue();
            // The ".spread" booleans are skipped by the Integer check. RUNNING is included because
            // a process that stopped mid-download leaves that status behind.
            if (value instanceof Integer && ((Integer) value == STATUS_PENDING || (Integer) value == STATUS_RUNNING)) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }

    int status(String key) {
        // An unknown key reads as FAILED, so a deleted download ends its page loop.
        return state.getInt(key, STATUS_FAILED);
    }

    void setStatus(String key, int status) {
        // A key removed in the meantime by deleteDownload is not recreated here.
        if (state.contains(key)) {
            state.edit().putInt(key, status).commit();
        }
    }

    boolean includesSpreadFiles(String key) {
        // Defaults to true when no flag was stored.
        return state.getBoolean(key + ".spread", true);
    }

    private boolean queue(String customer, int catalog, boolean auto, boolean includeSpreadFiles) {
        String key = DownloadUtil.key(customer, catalog);
        try {
            // Fetched before any state is written, so a failed fetch leaves no pending entry.
            downloadXml(customer, catalog);
        } catch (Exception e) {
            L.e(TAG, "catalogue of " + key, e);
            return false;
        }
        state.edit().putInt(key, STATUS_PENDING).putBoolean(key + ".spread", includeSpreadFiles).commit();
        if (!auto) {
            startService();
        }
        return true;
    }

    private boolean resume(String customer, int catalog) {
        String key = DownloadUtil.key(customer, catalog);
        if (!state.contains(key)) {
            return false;
        }
        // Paused and failed downloads both go back to pending. An edition that was never queued
        // returns false.
        state.edit().putInt(key, STATUS_PENDING).commit();
        startService();
        return true;
    }
}
