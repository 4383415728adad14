package com.velrotor.reader.base.utils;

import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.templatepackage.TemplateManifest;

import java.io.IOException;
import java.util.List;

/**
 * Keeps the article data of one edition and its title's template manifest in memory, so the
 * article screen opens without reading them again. Cleared on memory pressure and content updates.
 */
public class ArticleDataHolder {

    private static final String TAG = ArticleDataHolder.class.getSimpleName();
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static ArticleDataHolder sInstance;

    private TemplateManifest templateManifest;
    private String customer;
    private int catalog;
    private List<Article> articles;

    public static synchronized ArticleDataHolder getInstance() {
        if (sInstance == null) {
            sInstance = new ArticleDataHolder();
        }
        return sInstance;
    }

    public synchronized TemplateManifest getTemplateManifest() {
        return templateManifest;
    }

    public synchronized void setTemplateManifest(TemplateManifest templateManifest) {
        this.templateManifest = templateManifest;
    }

    /**
     * Loads the edition's articles from the database and, when not yet held, the title's template
     * manifest. The flags, type and listener KioskActivity passes select nothing here: this
     * holder always loads both.
     */
    public void loadData(String customer, long folderId, int catalog, boolean loadManifest, int type,
                         boolean flag1, boolean flag2, boolean flag3, Object listener) {
        // The manifest holds its folder id as a string, so 123 is compared as "123".
        String folder = Long.toString(folderId);
        TemplateManifest manifest = getTemplateManifest();
        // Reloaded only when the held manifest belongs to another customer or folder.
        if (manifest == null || !customer.equals(manifest.getCustomer()) || !folder.equals(manifest.getFolderId())) {
            try {
                setTemplateManifest(TemplateManifest.initTemplateManifest(customer, folder));
            } catch (IOException e) {
                // After a failed load, the previously held manifest, if any, stays in place.
                L.d(TAG, "No template manifest for " + customer + "/" + folder);
            }
        }
        Catalog stored = DatabaseHelper.getDatabaseHelper().getCatalog(customer, catalog);
        // When the edition is not stored, the articles already held are left as they are.
        if (stored != null) {
            // The database read runs outside the lock, so readers of the holder are not blocked by
            // it. The three fields are then set together.
            List<Article> loaded = DatabaseHelper.getDatabaseHelper().getArticles(stored);
            synchronized (this) {
                this.customer = customer;
                this.catalog = catalog;
                this.articles = loaded;
            }
        }
    }

    /** The held articles of that edition, or null when another (or none) is held. */
    public synchronized List<Article> getArticles(String customer, int catalog) {
        // Matching both customer and catalog ensures one edition's articles are never served for
        // another.
        return articles != null && customer != null && customer.equals(this.customer) && catalog == this.catalog ? articles : null;
    }

    /**
     * catalog is left as it is; with customer null, getArticles returns null until the next load.
     */
    public synchronized void clear() {
        templateManifest = null;
        customer = null;
        articles = null;
    }
}
