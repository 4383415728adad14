package com.velrotor.reader.base.model

/** Where the listener started the audio from, as reported to tracking. */
sealed class AudioTrackingSource(val source: String) {
    /**
     * Tracking receives the string, not the object name, so renaming an object changes nothing
     * that is reported.
     */
    object AudioUniverse : AudioTrackingSource("AudioUniverse")
    object PodcastOverview : AudioTrackingSource("PodcastOverview")
    object Queue : AudioTrackingSource("Queue")
    object NarratedArticle : AudioTrackingSource("NarratedArticle")
}
