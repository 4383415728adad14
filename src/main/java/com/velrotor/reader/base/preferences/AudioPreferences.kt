package com.velrotor.reader.base.preferences

import android.content.Context

/** What the audio player keeps between runs. */
class AudioPreferences(context: Context) : Preferences(context, "audio_preferences") {
    /** The item played last, shown by the player sheet after a restart. */
    var lastPlayedMediaId: String? by key("last_played_media_id", null)
}
