/*
 * Checks whether a provisional item has newer teasers than the stored ones, asks the teaser
 * repository for the latest version, and rebuilds the stored catalog when it is newer.
 * checkForUpdates does cheap local version checks first and returns a Single of 0 when any of them
 * fails. Otherwise it sleeps and maps the repository result to a bit mask, using the private
 * helpers to remove blank pages and download a full catalog again.
 */
package com.velrotor.reader.model.network

import androidx.annotation.WorkerThread
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.AbstractCatalogData
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.utils.ArticleDataHolder
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.ui.KioskActivity
import io.reactivex.Single

/**
 * Checks for newer teasers and refreshes the catalog content when new teasers are available.
 */
class UpdateTeasersAndCatalogTask(
        private val provisional: ProvisionalItem,
        private val teaserRepository: TeaserRepository
) {

    /**
     * Resolved on the first read of database, which happens in checkForUpdates before any early
     * return.
     */
    private val databaseLazy = lazy { DatabaseHelper.getDatabaseHelper() }

    fun checkForUpdates(): Single<Int> {
        // Bit flags returned to the caller; NEW_TEASER_CONTENT means teasers were updated, and 0
        // means nothing changed or nothing could be checked.
        var dataMask = 0

        val customer = provisional.customer
        val catalog = provisional.catalog
        val currentTeaserVersion = database.getArticleTeaserVersion(customer, catalog)

        if (currentTeaserVersion == 0) {
            // if teaser version is unresolved, there is nothing we can do at this point

            return Single.just(dataMask)
        }

        val newTeaserVersion = provisional.contentVersion ?: return Single.just(dataMask)

        // Example: stored version 5 with provisional version 7 continues; provisional 5 or 4
        // returns 0 without calling the repository.
        if (newTeaserVersion <= currentTeaserVersion) {
            return Single.just(dataMask)
        }

        Logging.debug(this, "UpdateTeasersTask, catalog=$catalog")

        return try {
            // Blocks the calling thread for two seconds before the repository call, so this method
            // must not run on the main thread.
            Thread.sleep(2000)

            // The repository gets the stored version; only a returned version above it sets the
            // flag and touches the catalog.
            teaserRepository.checkForTeaserUpdates(customer, catalog, currentTeaserVersion).map { latestTeaserVersion ->
                if (latestTeaserVersion > currentTeaserVersion) {
                    val storedCatalog = database.getCatalog(customer, catalog)

                    if (storedCatalog != null) {

                        // Partial catalogs are left as they are, yet the teaser flag is still set
                        // below.
                        if (storedCatalog.partialContent == AbstractCatalogData.PartialContent.Full) {
                            // Blank pages are removed only when the provisional spread version is
                            // newer than the stored one, and always before the content is deleted
                            // and reloaded.
                            if (provisional.spreadVersion > storedCatalog.spreadVersion) {
                                removeBlankPages(storedCatalog)
                            }

                            refreshCatalogContent(storedCatalog)
                        }
                    }

                    Logging.debug(this, "Teaser data updated from $currentTeaserVersion to $latestTeaserVersion")

                    // flag: teasers were updated
                    dataMask = dataMask or KioskActivity.NEW_TEASER_CONTENT
                } else {
                    Logging.debug(this, "No new teasers, version=$currentTeaserVersion")
                }

                dataMask
            }
        } catch (throwable: Exception) {
            // Only exceptions thrown while building the Single end up here; they are logged and
            // returned as an error Single.
            Logging.log(throwable, javaClass, null)
            Single.error(throwable)
        }

    }

    @WorkerThread
    private fun refreshCatalogContent(catalog: Catalog) {
        val database = DatabaseHelper.getDatabaseHelper()
        // Order matters: stored content is deleted first, then the catalog XML is downloaded
        // again, and the ArticleDataHolder instance is cleared last.
        database.deleteCatalogContent(catalog)

        DownloadManager().downloadXml(catalog)

        ArticleDataHolder.getInstance().clear()
    }


    @WorkerThread
    private fun removeBlankPages(catalog: Catalog) {
        // Deleting possible blank pages is tried only when all of the catalog's files exist; a
        // true result only produces a log line.
        if (catalog.checkAllFilesExist()) {
            if (catalog.deletePotentialBlankPages()) {
                Logging.debug(this, "Some blank pages removed")
            }
        }
    }

    private val database: DatabaseHelper
        get() = databaseLazy.value
}
