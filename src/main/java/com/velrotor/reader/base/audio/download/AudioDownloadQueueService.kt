/*
 * A Service holding an injected database and repository, set only by its members injector. onBind
 * returns null, so clients cannot bind to it.
 */
package com.velrotor.reader.base.audio.download

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.database.VelrotorDatabase
import javax.inject.Inject

/** Named by the Dagger graph only; nothing starts it. */
class AudioDownloadQueueService : Service() {

    @Inject lateinit var velrotorDatabase: VelrotorDatabase
    @Inject lateinit var audioRepository: AudioRepository

    override fun onBind(intent: Intent?): IBinder? = null
}
