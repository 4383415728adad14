package com.velrotor.reader.base.model.room

/** A podcast (one channel of a feed); [source] is the feed it came from, "directory/file". */
class Podcast(
    val id: String,
    val title: String,
    val description: String?,
    val imageUrl: String?,
    val source: String
)

/** A podcast with its episodes, newest first. */
class PodcastWithEpisodes(val podcast: Podcast, val episodes: List<PodcastEpisode>)
