package com.velrotor.reader.base.preferences

import android.content.Context

/** What the audio player keeps between runs. */
class AudioPreferences(context: Context) : Preferences(context, "audio_preferences")
