/*
 * Loads podcast RSS feeds and an edition's narrated-article list through cacheApi, and stores what
 * it reads through podcastDao so that items can later be found by media id. getPodcasts emits the
 * stored rows for a feed, then fetches the feed, parses it with parseFeed, saves the result under
 * the same source key and emits a fresh read. getNarratedArticles saves each parsed item, and
 * getTeasersWithNarratedArticles matches those items to teasers by the last segment of their media
 * id.
 */
package com.velrotor.reader.base.audio

import android.util.Xml
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.PodcastWithEpisodes
import com.velrotor.reader.base.network.api.CacheApi
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.Logging
import io.reactivex.Observable
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Podcast feeds and narrated articles from the publisher's file cache, kept in the audio database. */
class AudioRepository(
    private val databaseHelper: DatabaseHelper,
    private val podcastDao: PodcastDaoHelper,
    private val appResources: AppResources,
    private val teaserRepository: TeaserRepository,
    private val cacheApi: CacheApi,
    private val audioPreferences: AudioPreferences
) {

    /**
     * The podcasts of the feed [directory]/[fileName]: what the database holds first (if anything),
     * then the fresh feed once it is fetched and stored. A failed fetch fails the flow only when
     * nothing was stored before.
     */
    fun getPodcasts(directory: String, fileName: String): Flow<List<PodcastWithEpisodes>> = flow {
        // The podcasts are saved and read under this key: directory "podcasts" and fileName
        // "main.xml" give "podcasts/main.xml".
        val source = "$directory/$fileName"
        val stored = podcastDao.getPodcastsFromSource(source)
        // A feed that was never loaded emits nothing here, so its first emission waits for the
        // fetch.
        if (stored.isNotEmpty()) emit(stored)
        try {
            // blockingGet waits for the download on the flow's IO dispatcher, and use closes the
            // stream even when parsing throws.
            val podcasts = cacheApi.getFile(directory, fileName).blockingGet().byteStream().use { parseFeed(it, source) }
            podcastDao.savePodcasts(source, podcasts)
        } catch (e: Exception) {
            // With stored data, the error is only logged and the flow ends after that one
            // emission; without stored data, the collector gets the exception.
            if (stored.isEmpty()) throw e
            Logging.error(this, "Could not refresh podcast feed $source", e)
            return@flow
        }
        // Collectors see what savePodcasts stored, because this reads the database again instead
        // of emitting the parsed list.
        emit(podcastDao.getPodcastsFromSource(source))
    }.flowOn(Dispatchers.IO)

    fun getAllPodcasts(): List<PodcastWithEpisodes> = podcastDao.getAllPodcasts()

    fun getPodcastForId(id: String): PodcastWithEpisodes? = podcastDao.getPodcast(id)

    fun getAudioItemForMediaId(mediaId: String): AudioItem? = podcastDao.getAudioItem(mediaId)

    fun getQueue(): List<AudioItem> = podcastDao.getQueue()

    /** The edition's narrated articles as playable items (stored, so the player can find them). */
    fun getNarratedArticles(customer: String, catalog: Int): Single<List<AudioItem>> =
        cacheApi.getFile("narrated", "$customer-$catalog.json").map { body ->
            val items = JSONObject(body.string()).getJSONArray("items")
            (0 until items.length()).map { i ->
                val item = items.getJSONObject(i)
                // The media id has the form "narrated/<customer>/<catalog>/<refID>", for example
                // "narrated/demo/12/a7", and getTeasersWithNarratedArticles takes "a7" back out of
                // it. Each item is saved during mapping, before the list is emitted.
                AudioItem("narrated/$customer/$catalog/" + item.getString("refID"), item.getString("title"), item.getString("url"), null)
                    .also { podcastDao.saveAudioItem(it) }
            }
        }

    /** The edition's teasers that have a narrated version (empty when none). */
    fun getTeasersWithNarratedArticles(customer: String, catalog: Int): Observable<List<Teaser>> =
        getNarratedArticles(customer, catalog).flatMap { narrated ->
            val refIds = narrated.map { it.mediaId.substringAfterLast('/') }.toSet()
            // Teasers keep their own order, and those whose refID has no narrated item are
            // dropped.
            teaserRepository.getTeasers(customer, catalog).map { teasers -> teasers.filter { it.refID in refIds } }
        }.toObservable()

    /** Reads an RSS feed: one podcast per channel, its items as episodes (duration in seconds). */
    private fun parseFeed(input: InputStream, source: String): List<PodcastWithEpisodes> {
        // With namespace processing off, prefixed tags such as itunes:author keep their full name,
        // which is the key used to read the maps below.
        val parser = Xml.newPullParser().apply { setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false) }
        parser.setInput(input, "UTF-8")
        // With Locale.US, English day and month names parse in any device language. A pubDate that
        // does not match this pattern throws and ends the whole parse.
        val rfc822 = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)
        val podcasts = mutableListOf<PodcastWithEpisodes>()
        var channel: MutableMap<String, String>? = null
        var item: MutableMap<String, String>? = null
        val episodes = mutableListOf<PodcastEpisode>()
        // Only the latest TEXT event is kept, and it is cleared at each start tag, so an empty
        // element stores "" rather than the previous element's text.
        var text = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> when (parser.name.also { text = "" }) {
                    "channel" -> channel = mutableMapOf()
                    "item" -> item = mutableMapOf()
                    "enclosure" -> item?.put("url", parser.getAttributeValue(null, "url"))
                }
                XmlPullParser.TEXT -> text = parser.text
                XmlPullParser.END_TAG -> when (parser.name) {
                    "item" -> item?.let {
                        // The channel's guid must come before its first item ends; otherwise
                        // getValue throws NoSuchElementException. It throws the same way for an
                        // item without a guid or an enclosure url.
                        val podcastId = channel!!.getValue("guid")
                        episodes += PodcastEpisode(
                            it.getValue("guid"), podcastId, it["title"].orEmpty(), it["itunes:author"],
                            it["pubDate"]?.let { date -> rfc822.parse(date) } ?: Date(0), it["itunes:duration"]?.toLongOrNull() ?: 0,
                            it.getValue("url"), it["itunes:image"]
                        )
                        item = null
                    }
                    "channel" -> channel?.let {
                        podcasts += PodcastWithEpisodes(
                            Podcast(it.getValue("guid"), it["title"].orEmpty(), it["description"], it["image"], source),
                            episodes.sortedByDescending { e -> e.date }
                        )
                        // The list is cleared so the next channel's episodes start from empty.
                        episodes.clear()
                        channel = null
                    }
                    else -> (item ?: channel)?.put(parser.name, text.trim())
                }
            }
        }
        return podcasts
    }
}
