/*
 * Drives a whole edition download under Robolectric against the stub server. startDownload saves
 * the catalogue and articles. runService then starts DownloadService with the test's
 * AuthenticateManager and waits until the service stops itself. The tests then check the stored
 * pages, files and status, and the local broadcasts the receiver collected. start registers the
 * receiver and sets subscription "4711" before each test, and stop removes edition 1001's rows and
 * files afterwards. A download gets access only when AuthApi.grant is called with that same
 * subscription first.
 */
package com.velrotor.reader.base.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateApi
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.AbstractCatalogData.PartialContent
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.base.utils.storage.Storage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import stubserver.AuthApi
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest {

    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Every broadcast the receiver got, in the order it arrived; the page assertions depend on
     * that order.
     */
    private val seen = mutableListOf<Intent>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            seen.add(intent)
        }
    }
    /**
     * Built in start and handed to each service instance in runService, so the service
     * authenticates against the stub at R.string.url_authenticate.
     */
    private lateinit var manager: AuthenticateManager

    @Before
    fun start() {
        StubServer.start()
        val api = Retrofit.Builder().baseUrl(app.getString(R.string.url_authenticate))
            .addConverterFactory(MoshiConverterFactory.create()).build().create(AuthenticateApi::class.java)
        manager = AuthenticateManager(api, KioskRepository(null, null, null, null), Navigator(app),
            UserPreferences(), ContextHolder.getInstance().appResources)
        // Both actions go to one receiver, so page and status broadcasts sit in seen interleaved
        // as they were sent.
        val filter = IntentFilter(DownloadService.ACTION_PAGE_DOWNLOADED).apply { addAction(DownloadService.ACTION_DOWNLOAD_STATUS) }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter)
        // The granted tests pass this same value to AuthApi.grant;
        // withoutAccessTheServiceFetchesNoPages sets it but grants nothing.
        User.setSubscription("4711")
    }

    @After
    fun stop() {
        StubServer.stop()
        // Storage and the database are process-wide: leave no edition behind for other tests.
        DatabaseHelper.getDatabaseHelper().getCatalog("velrotor", 1001)?.let { DownloadManager().deleteDownload(it) }
        DownloadUtil.deleteFiles("velrotor", 1001)
        // The whole shared images folder goes, not only this edition's files; the granted test
        // leaves images/sky.png there.
        Storage.getInstance().getFile("images").deleteRecursively()
    }

    /** Runs the service's pending work the way the system would after startService. */
    private fun runService() {
        val controller = Robolectric.buildService(DownloadService::class.java)
        // Set before startCommand, so the work that startCommand begins already sees the
        // stub-backed manager.
        controller.get().authenticateManager = manager
        controller.startCommand(0, 1)
        // The run ends when the worker stops the service, after its last broadcast.
        val end = System.currentTimeMillis() + 20_000
        // Polls every 50 ms for up to 20 seconds. On a timeout the loop falls through, and the
        // assertions then report whatever was done by that point.
        while (!shadowOf(controller.get()).isStoppedBySelf && System.currentTimeMillis() < end) Thread.sleep(50)
        // LocalBroadcastManager delivers through a main-looper handler, so idling here moves the
        // last broadcasts into seen before they are checked.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun grantedDownloadStoresTheEditionAndTellsTheLibrary() {
        AuthApi.grant("4711")
        val downloads = DownloadManager()
        // startDownload only reports that the download was accepted; the pages are fetched later,
        // in runService.
        assertTrue(downloads.startDownload(edition(), true, true))
        // The catalogue and articles are in at once, so the edition can be opened while pages arrive.
        val db = DatabaseHelper.getDatabaseHelper()
        assertTrue(db.hasArticles(db.getCatalog("velrotor", 1001), "1001-3"))
        runService()

        val catalog = db.getCatalog("velrotor", 1001)
        assertEquals(PartialContent.Full, catalog.partialContent)
        assertEquals(4, catalog.pages)
        assertTrue(catalog.checkAllFilesExist())
        assertEquals(3, db.getArticles(catalog).size)
        assertTrue(Storage.getInstance().doesFileExists("images/sky.png"))
        assertEquals(DownloadManager.STATUS_SUCCESS, downloads.getDownloadInfo("velrotor", 1001).mStatus)

        val pages = seen.filter { it.action == DownloadService.ACTION_PAGE_DOWNLOADED }
        // One broadcast per page carrying a running count, so four pages give 1, 2, 3, 4 in that
        // order.
        assertEquals(listOf(1, 2, 3, 4), pages.map { it.getIntExtra("pages_downloaded", -1) })
        assertTrue(pages.all { it.getIntExtra("pages_total", 0) == 4 && it.getBooleanExtra("success", false) && it.getStringExtra("customer") == "velrotor" && it.getIntExtra("catalog", 0) == 1001 })
        val status = seen.filter { it.action == DownloadService.ACTION_DOWNLOAD_STATUS }
        // Only the first and last status broadcasts are checked: running first, complete last.
        assertTrue(status.first().getBooleanExtra("download_running", false))
        assertTrue(status.last().getBooleanExtra("download_complete", false))

        // The catalogue read before the delete still names the page files, so the same object can
        // show they are gone too.
        assertTrue(downloads.deleteDownload(catalog))
        assertNull(db.getCatalog("velrotor", 1001))
        assertFalse(Storage.getInstance().doesFileExists(catalog.getPageFileName(1)))
    }

    @Test
    fun pausedDownloadWaitsAndCompletesAfterResume() {
        AuthApi.grant("4711")
        val downloads = DownloadManager()
        downloads.startDownload(edition(), true, true)
        val catalog = DatabaseHelper.getDatabaseHelper().getCatalog("velrotor", 1001)
        // Paused before the service runs, so that run fetches nothing: all 4 pages stay
        // undownloaded and the status stays paused.
        downloads.pauseDownload(catalog)
        runService()
        assertEquals(DownloadManager.STATUS_PAUSED, downloads.getDownloadInfo("velrotor", 1001).mStatus)
        assertEquals(4, catalog.undownloadedPages.size)

        // The same catalogue object goes to resume, and the second run then fetches every page.
        assertTrue(downloads.resumeDownload(catalog))
        runService()
        assertEquals(DownloadManager.STATUS_SUCCESS, downloads.getDownloadInfo("velrotor", 1001).mStatus)
        assertTrue(DatabaseHelper.getDatabaseHelper().getCatalog("velrotor", 1001).checkAllFilesExist())
    }

    @Test
    fun withoutAccessTheServiceFetchesNoPages() {
        // No AuthApi.grant here, so the subscription has no access.
        val downloads = DownloadManager()
        downloads.startDownload(edition(), true, true)
        runService()
        assertEquals(DownloadManager.STATUS_FAILED, downloads.getDownloadInfo("velrotor", 1001).mStatus)
        assertEquals(4, DatabaseHelper.getDatabaseHelper().getCatalog("velrotor", 1001).undownloadedPages.size)
        // The default is true, so a missing extra also fails; the last broadcast must say the
        // download is not complete.
        assertFalse(seen.last().getBooleanExtra("download_complete", true))
    }

    /**
     * A fresh edition for customer velrotor and catalog 1001, the pair every lookup and stop's
     * cleanup use; the tests expect 4 pages from it.
     */
    private fun edition() = Catalog("velrotor", 101, 1001, "Velrotor Daily", "20240301", 0, 0, 4)
}
