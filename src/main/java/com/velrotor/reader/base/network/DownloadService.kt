/*
 * Android service that drains DownloadManager's pending downloads on one background thread,
 * re-reading the queue after each edition until nothing pending or running is left. The
 * per-download status in DownloadManager's preferences is the shared state. The service sets it to
 * running, then success or failed. Pause and delete change it from outside, and downloadPages
 * checks it before every page. After the queue is empty it prunes outdated editions and stops
 * itself for that start id.
 */
package com.velrotor.reader.base.network

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.legacy.content.WakefulBroadcastReceiver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.di.CoreComponentWrapper
import com.velrotor.reader.base.model.AbstractCatalogData
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.notification.NotificationHelper
import com.velrotor.reader.base.utils.storage.Storage
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Executors
import javax.inject.Inject

/**
 * Works through the pending downloads of [DownloadManager], one edition at a time: through the
 * authentication gate, then catalogue and articles (if not stored yet), article images and, when
 * wanted, the page files. Reports to the library with local broadcasts ([ACTION_PAGE_DOWNLOADED],
 * [ACTION_DOWNLOAD_STATUS]) and a notification. A paused download stops before its next file. Each
 * run ends with [DownloadManager.deleteOutdatedDownloads].
 */
class DownloadService : Service() {

    @Inject
    lateinit var authenticateManager: AuthenticateManager

    /**
     * A single thread keeps editions strictly one after another. Runs queued by repeated starts
     * wait for the previous one.
     */
    private val worker = Executors.newSingleThreadExecutor()

    override fun onCreate() {
        super.onCreate()
        CoreComponentWrapper.getCoreComponent(application).inject(this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each start queues a full run. A run that finds nothing pending only prunes and stops.
        worker.execute {
            val manager = DownloadManager()
            while (true) {
                // The key list is re-read after every edition, so downloads queued during a run
                // are picked up. Keys whose status is paused, failed or success drop out.
                val key = manager.pendingKeys().firstOrNull() ?: break
                download(manager, key)
            }
            manager.deleteOutdatedDownloads()
            // Releases the wake lock when the start came through a WakefulBroadcastReceiver.
            intent?.let { WakefulBroadcastReceiver.completeWakefulIntent(it) }
            // stopSelf with the start id stops the service only if no later start arrived, so a
            // newer queued run keeps it alive.
            stopSelf(startId)
        }
        // Not restarted after being killed. Pending state lives in preferences, and the running
        // status set below puts an interrupted edition back into pendingKeys on the next start.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        worker.shutdown()
        super.onDestroy()
    }

    private fun download(manager: DownloadManager, key: String) {
        // Key "customer/number" split at the last slash: "abc/1234" gives customer "abc" and
        // number 1234.
        val customer = key.substringBeforeLast('/')
        val number = key.substringAfterLast('/').toInt()
        manager.setStatus(key, DownloadManager.STATUS_RUNNING)
        sendStatus(customer, number, running = true, complete = false)
        try {
            // runBlocking calls the suspend function from this worker thread. Any exception it
            // throws lands in the catch below and marks the download failed.
            runBlocking { authenticateManager.authenticateWithSavedCredentials(customer, number) }
            val db = DatabaseHelper.getDatabaseHelper()
            // The catalogue is fetched again on every attempt, which replaces the stored articles
            // with the current list.
            val file = manager.downloadXml(customer, number)
            val catalog = db.getCatalog(customer, number)
            DownloadArticleImagesTask.downloadImages(file.articles)
            // A pause leaves the status at paused, so the loop does not retry it. Only the
            // not-running broadcast is sent.
            if (manager.includesSpreadFiles(key) && !downloadPages(manager, key, catalog, file.pages)) {
                sendStatus(customer, number, running = false, complete = false)
                return
            }
            // Marking the catalog Full happens only with page files. Editions without them stay
            // out of deleteOutdatedDownloads, whose query filters on Full.
            if (manager.includesSpreadFiles(key)) {
                catalog.partialContent = AbstractCatalogData.PartialContent.Full
                db.saveCatalog(catalog)
            }
            manager.setStatus(key, DownloadManager.STATUS_SUCCESS)
            NotificationHelper.showDownloadComplete(catalog)
            sendStatus(customer, number, running = false, complete = true)
        } catch (e: Exception) {
            Logging.error(this, "Download of $key failed", e)
            // Failed is not among the statuses pendingKeys returns, so a failed edition waits for
            // an explicit resume.
            manager.setStatus(key, DownloadManager.STATUS_FAILED)
            sendStatus(customer, number, running = false, complete = false)
        }
    }

    /** False when the download was paused before all pages were stored. */
    private fun downloadPages(manager: DownloadManager, key: String, catalog: Catalog, pages: List<DownloadUtil.PageFile>): Boolean {
        val storage = Storage.getInstance()
        for (file in pages) {
            // Checked before every page: pause writes paused, and delete removes the key, so
            // status falls back to failed. Either one stops the loop.
            if (manager.status(key) != DownloadManager.STATUS_RUNNING) return false
            val page = file.page
            var success = true
            if (!storage.doesFileExists(catalog.getPageFileName(page))) {
                success = DownloadUtil.downloadFile(file.url, catalog.getPageFileName(page))
            }
            if (!storage.doesFileExists(catalog.getThumbnailForPage(page))) {
                // The download runs before && so the thumbnail is fetched even after the page
                // failed. The result then combines both.
                success = DownloadUtil.downloadFile(file.thumbUrl, catalog.getThumbnailForPage(page)) && success
            }
            // Progress counts pages with no stored file: 24 pages with 20 missing report 4 done.
            val done = catalog.pages - catalog.undownloadedPages.size
            NotificationHelper.showDownloadProgress(catalog, done, catalog.pages)
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(ACTION_PAGE_DOWNLOADED)
                .putExtra("customer", catalog.customer).putExtra("catalog", catalog.catalog)
                .putExtra("pages_downloaded", done).putExtra("pages_total", catalog.pages).putExtra("success", success))
            // Thrown after the broadcast so the library sees the failed page. download catches it
            // and marks the edition failed.
            if (!success) throw java.io.IOException("page $page of $key")
        }
        return true
    }

    private fun sendStatus(customer: String, catalog: Int, running: Boolean, complete: Boolean) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(ACTION_DOWNLOAD_STATUS)
            .putExtra("customer", customer).putExtra("catalog", catalog)
            .putExtra("download_running", running).putExtra("download_complete", complete))
    }

    companion object {
        const val ACTION_PAGE_DOWNLOADED = "com.velrotor.reader.action.PAGE_DOWNLOADED"
        const val ACTION_DOWNLOAD_STATUS = "com.velrotor.reader.action.DOWNLOAD_STATUS"
    }
}
