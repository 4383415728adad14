/*
 * Shows the audio universe inside the kiosk using its own kiosk layout and a factory that fills in
 * the arguments, while both kiosk notifications are accepted but do nothing.
 */
package com.velrotor.reader.audio.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.velrotor.reader.R
import com.velrotor.reader.audio.universe.AudioUniverseFragment
import com.velrotor.reader.ui.kioskcontent.NotifyKioskContent

class KioskAudioUniverseFragment: AudioUniverseFragment(), NotifyKioskContent {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The parent's onCreateView still runs, but the view it returns is discarded and only the
        // kiosk layout is shown.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.kiosk_audio_universe_fragment, container, false)
    }

    override fun notifyKioskFragmentReset() = Unit

    override fun notifyKioskFragmentSelected() = Unit

    companion object {
        fun newInstance(directory: String, fileName: String): KioskAudioUniverseFragment =
                KioskAudioUniverseFragment().apply {
                    // Each instance stores the given directory and file name, and the
                    // show-my-audio-in-list flag is always true here.
                    arguments = bundleOf(
                            "audio_universe_directory_key" to directory,
                            "audio_universe_file_name_key" to fileName,
                            "audio_universe_show_my_audio_in_list" to true
                    )
        }
    }
}
