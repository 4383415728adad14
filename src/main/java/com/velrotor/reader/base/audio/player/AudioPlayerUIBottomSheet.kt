/*
 * A bottom-sheet dialog fragment that only declares four @Inject fields and has no further code.
 * Reading any of the fields before injection throws.
 */
package com.velrotor.reader.base.audio.player

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.preferences.AudioPreferences
import javax.inject.Inject

/** Named by the Dagger graph only; nothing opens it. */
class AudioPlayerUIBottomSheet : BottomSheetDialogFragment() {
    @Inject lateinit var audioPlayerHelper: AudioPlayerHelper
    @Inject lateinit var podcastDaoHelper: PodcastDaoHelper
    @Inject lateinit var resources: AppResources
    @Inject lateinit var audioPreferences: AudioPreferences
}
