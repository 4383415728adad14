/*
 * Stateless helpers for edition downloads. They build catalogue URLs, fetch files into Storage,
 * parse the catalogue JSON into CatalogFile and PageFile, delete an edition's folder, and form the
 * customer/catalog key used as DownloadManager's preference key. DownloadService splits that key
 * again. Network access goes through URLHelper, which closes each response here.
 */
package com.velrotor.reader.base.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.storage.Storage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Response;
import okhttp3.ResponseBody;

/** Helpers of the edition download: URLs, file fetching and the catalogue file. */
public final class DownloadUtil {

    /**
     * One Moshi adapter is built once and reused for every parse.
     */
    private static final JsonAdapter<CatalogFile> CATALOG_FILE = new Moshi.Builder().build().adapter(CatalogFile.class);

    private DownloadUtil() {
    }

    /** Whether the edition's publication day is after today (Copenhagen): a new edition for tomorrow. */
    public static boolean isLaterThanNow(ProvisionalKt.ProvisionalItem provisional) {
        // Zero-padded yyyy-MM-dd strings sort the same way as the dates they name, so compareTo
        // can replace date arithmetic. A null publication date gives false.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
        String date = provisional.getPublicationDate();
        return date != null && date.compareTo(format.format(new Date())) > 0;
    }

    /** The edition's catalogue file URL. */
    public static String catalogUrl(String customer, int catalog) {
        // The string resource fills CUSTOMER and CATALOG first. enrichUrl then fills the app-wide
        // PLATFORM and APP_VERSION placeholders.
        return URLHelper.enrichUrl(Replace.in(R.string.url_catalog).replace("CUSTOMER", customer).replace("CATALOG", catalog)
                .format().toString());
    }

    /** Fetches the URL into Storage under name; false when the server has no such file. */
    public static boolean downloadFile(String url, String name) throws IOException {
        // Try-with-resources closes the response on every path. Network and write errors propagate
        // as IOException, while a non-2xx answer only returns false.
        try (Response response = URLHelper.getHttpResponse(url)) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            Storage.getInstance().writeFile(body.byteStream(), name);
            return true;
        }
    }

    /**
     * The catalogue file of an edition (url_catalog): the edition's fields, its pages (image and
     * thumbnail URLs) and its articles.
     */
    public static class CatalogFile {
        public String customer;
        public long folderId;
        public int catalog;
        /** yyyy-MM-dd */
        public String publicationDate;
        public String titleWithNoDate;
        public int spreadVersion;
        public List<PageFile> pages = new ArrayList<>();
        public List<Article> articles = new ArrayList<>();

        public Catalog toCatalog() {
            // With no pages an empty PageFile stands in, so the catalog gets width and height 0
            // and a page count of 0.
            PageFile first = pages.isEmpty() ? new PageFile() : pages.get(0);
            Catalog result = new Catalog(customer, folderId, catalog, titleWithNoDate,
                    publicationDate == null ? null : publicationDate.replace("-", ""), first.width, first.height, pages.size());
            result.setSpreadVersion(spreadVersion);
            return result;
        }
    }

    public static class PageFile {
        public int page;
        public String url;
        public String thumbUrl;
        public int width;
        public int height;
    }

    public static CatalogFile parseCatalog(String json) throws IOException {
        CatalogFile file = CATALOG_FILE.fromJson(json);
        // Moshi returns null for a JSON null literal; that case becomes an exception so callers
        // never get a null file.
        if (file == null) throw new IOException("empty catalogue file");
        return file;
    }

    /** Deletes the edition's folder in Storage (pages, thumbnails). */
    public static void deleteFiles(String customer, int catalog) {
        // The edition's folder is "customer/catalog", the same layout as the key.
        deleteRecursively(Storage.getInstance().getFile(customer + "/" + catalog));
    }

    private static void deleteRecursively(File file) {
        // listFiles returns null for a plain file, so recursion ends at files. Failed deletes are
        // ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        file.delete();
    }

    static String key(String customer, int catalog) {
        // DownloadService splits this at the last slash, so a customer containing "/" still parses
        // back correctly.
        return customer + "/" + catalog;
    }
}
