/*
 * Tests podcasts against a local HTTP server that serves the stub feeds from stubs/data. setUp
 * wires the real chain by hand, so all tests share one graph: Retrofit APIs, the teaser and audio
 * repositories, an on-disk player cache, the database, the player helper, a download manager and
 * the player manager. Tests drive the kiosk podcast card and its "show all" target, and the
 * progress text of an episode without a duration. They also check that playing the same episode
 * twice toggles it to pause, and that a queued episode is downloaded and then cleared on removal.
 * Asynchronous results are awaited with waitUntil.
 */
package com.velrotor.reader.base.audio

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.sun.net.httpserver.HttpServer
import com.velrotor.reader.R
import com.velrotor.reader.audio.universe.AudioUniverseActivity
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.audio.AudioPlayerHelper.AudioPlayerState
import com.velrotor.reader.base.audio.download.AudioDownloadTracker
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.authenticate.AuthenticateApi
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.api.CacheApi
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.ui.kioskcontent.podcastmodule.PodcastKioskItem
import com.velrotor.reader.ui.kioskcontent.podcastmodule.PodcastModuleViewHolder
import com.velrotor.reader.ui.kioskcontent.podcastmodule.PodcastModuleViewModel
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import stubserver.AudioApi
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Paths
import java.time.Duration
import java.util.Date
import java.util.concurrent.Executors

/** Podcasts from the stub feed: the kiosk card, playing and pausing, and a queued episode's download. */
@RunWith(RobolectricTestRunner::class)
class AudioTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same appResources object that the code under test gets from the ContextHolder singleton.
     */
    private val appResources = ContextHolder.getInstance().appResources
    private lateinit var server: HttpServer
    private lateinit var cache: SimpleCache
    private lateinit var database: VelrotorDatabase
    private lateinit var dao: PodcastDaoHelper
    private lateinit var repository: AudioRepository
    private lateinit var helper: AudioPlayerHelper
    private lateinit var manager: AudioPlayerManager
    private lateinit var navigator: Navigator

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port, which is then read from server.address to
        // build the base URL.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        AudioApi.register(server, Paths.get("stubs/data"))
        // A pooled executor lets the server handle several requests at once instead of one after
        // another.
        server.executor = Executors.newCachedThreadPool()
        server.start()
        // Retrofit requires the base URL to end with a slash. Only the RxJava2 call adapter is
        // added here; no converter is added.
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.address.port}/cache/")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
        val contentApi = retrofit.create(ContentApi::class.java)
        val databaseHelper = DatabaseHelper.getDatabaseHelper()
        val teaserRepository = TeaserRepository(contentApi, appResources, databaseHelper)
        val prefs = AudioPreferences(app)
        val databaseProvider = StandaloneDatabaseProvider(app)
        // NoOpCacheEvictor never removes entries. A SimpleCache folder can be held by only one
        // instance at a time, which is why tearDown releases it.
        cache = SimpleCache(File(app.cacheDir, "audio"), NoOpCacheEvictor(), databaseProvider)
        database = VelrotorDatabase(app)
        dao = PodcastDaoHelper(database, prefs, com.velrotor.reader.base.utils.storage.Storage.getInstance(), cache)
        repository = AudioRepository(databaseHelper, dao, appResources, teaserRepository, retrofit.create(CacheApi::class.java), prefs)
        helper = AudioPlayerHelper(cache, app, prefs, repository, database)
        navigator = Navigator(app)
        // The download manager shares the database provider and the cache with the player, so
        // downloaded data lands in the cache that playback reads.
        val downloads = DownloadManager(app, databaseProvider, cache, DefaultHttpDataSource.Factory(), Executors.newSingleThreadExecutor())
        val kioskRepository = KioskRepository(contentApi, databaseHelper, teaserRepository, appResources)
        val auth = AuthenticateManager(retrofit.create(AuthenticateApi::class.java), kioskRepository, navigator, UserPreferences(), appResources)
        manager = AudioPlayerManager(auth, helper, kioskRepository, database, dao, prefs, AudioDownloadTracker(downloads))
    }

    @After
    fun tearDown() {
        // The player is released before the cache it reads from, and the server is stopped last
        // with no delay.
        helper.player.release()
        cache.release()
        server.stop(0)
    }

    @Test
    fun kioskCardShowsTheNewestEpisodesOfItsFeedAndShowAllOpensTheRightScreen() {
        val viewModel = PodcastModuleViewModel(appResources, dao, repository, helper, manager, navigator)
        val holder = PodcastModuleViewHolder(
            LayoutInflater.from(ContextThemeWrapper(app, R.style.AppTheme)).inflate(R.layout.kiosk_podcast_module, null)
        )
        viewModel.setupPodcastModule(null, null, null, holder)
        // The card loads its episodes asynchronously, so the test waits until the adapter has
        // rows.
        waitUntil { viewModel.adapter.itemCount > 0 }
        // Both podcasts of the kiosk feed, merged newest first, cut to the configured three.
        assertEquals(
            listOf("Festival season", "Wednesday briefing", "Summer reading"),
            viewModel.adapter.getAllItems().map { it.podcastEpisode.title }
        )
        assertEquals(View.VISIBLE, holder.getPodcastModuleContainer()!!.visibility)
        holder.getShowAllButton()!!.performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        // nextStartedActivity removes the intent, so the later peek waits for the intent from the
        // second click.
        assertEquals(AudioUniverseActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // The South region has its own feed with a single podcast: "show all" opens that podcast.
        UserConfig.saveSelectedRegion(2, "nav_drawer_item_start")
        viewModel.setupPodcastModule(null, null, null, holder)
        // Waiting for exactly this one-item list shows that the reload replaced the earlier three
        // items rather than adding to them.
        waitUntil { viewModel.adapter.getAllItems().map { it.podcastEpisode.title } == listOf("Cup final") }
        holder.getShowAllButton()!!.performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val overview = shadowOf(app).nextStartedActivity
        assertEquals(PodcastOverviewActivity::class.java.name, overview.component!!.className)
        // The overview intent carries the id of the podcast to show.
        assertEquals("sport-weekly", overview.getStringExtra(PodcastOverviewActivity.EXTRA_PODCAST_ID))
    }

    @Test
    fun cardProgressOfAnEpisodeWithoutADurationIsZero() {
        val viewModel = PodcastModuleViewModel(appResources, dao, repository, helper, manager, navigator)
        val row = viewModel.adapter.PodcastModuleItemViewHolder(
            LayoutInflater.from(ContextThemeWrapper(app, R.style.AppTheme)).inflate(R.layout.kiosk_podcast_audio_item, null)
        )
        val episode = PodcastEpisode("no-duration", "morning-briefing", "No duration", null, Date(), 0, "http://127.0.0.1/a.mp3", null)
        val item = PodcastKioskItem(episode, null, appResources, helper, viewModel)
        // With position 0 and no duration, the progress must be 0 and the text must read "0
        // seconds".
        item.updateProgress(row, 0)
        assertEquals(0, item.songProgress)
        assertEquals("0 seconds", row.durationTextView!!.text.toString())
    }

    @Test
    fun playingThenTappingTheSameEpisodeAgainPauses() {
        // getPodcasts returns a flow. toList collects every emission and last() keeps the final
        // one, and from it the first episode of the morning-briefing podcast is taken.
        val episode = runBlocking { repository.getPodcasts("podcasts", "kiosk.xml").toList().last() }
            .first { it.podcast.id == "morning-briefing" }.episodes.first()
        // The first call starts playback. The same call with the same episode then switches it to
        // pause, and both results are read from currentState.
        runBlocking { manager.playAudioItem(episode, AudioTrackingSource.AudioUniverse, null, true) }
        waitUntil { helper.currentState == AudioPlayerState.Playing(episode.mediaId) }
        runBlocking { manager.playAudioItem(episode, AudioTrackingSource.AudioUniverse, null, true) }
        waitUntil { helper.currentState == AudioPlayerState.Pause(episode.mediaId) }
    }

    @Test
    fun aQueuedEpisodeIsDownloadedAndKeptInTheDatabaseUntilRemoved() {
        // Downloads wait for a validated network, which Robolectric's default network is not.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // Adds the validated capability to the active network.
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }
        )
        // single() fails unless the sport feed yields exactly one podcast with exactly one
        // episode.
        val episode = runBlocking { repository.getPodcasts("podcasts", "sport.xml").toList().last() }.single().episodes.single()
        runBlocking { manager.queueAudioItem(episode, AudioTrackingSource.PodcastOverview, null) }
        // Queueing starts the download. Once the database row reports it as downloaded, the queue
        // holds only this media id.
        waitUntil { repository.getAudioItemForMediaId(episode.mediaId)!!.isDownloaded }
        assertEquals(listOf(episode.mediaId), repository.getQueue().map { it.mediaId })

        // Removal resets the row to DOWNLOAD_NONE asynchronously and empties the queue.
        manager.removeAudioItemFromQueue(episode)
        waitUntil { repository.getAudioItemForMediaId(episode.mediaId)!!.downloadState == AudioItem.DOWNLOAD_NONE }
        assertTrue(repository.getQueue().isEmpty())
    }

    /**
     * Each round checks the condition and throws IllegalStateException("timed out") once 20 s have
     * passed. It then advances the main looper by 20 ms, which runs tasks that are due, and sleeps
     * 10 ms so that background threads can progress.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }
}
