/*
 * A started foreground Service that keeps audio playback running and shows a low-importance
 * notification with the title of the playing item. onCreate injects the dependencies, creates the
 * channel and subscribes to the player's state stream. onStartCommand posts the notification, and
 * any state other than Playing or Buffering stops the service; onDestroy releases the
 * subscription.
 */
package com.velrotor.reader.base.audio.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.velrotor.reader.R
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.di.CoreComponentWrapper
import com.velrotor.reader.base.navigator.Navigator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/** Keeps the playback going in the foreground, with a notification naming what plays; stops when playback pauses. */
class AudioStreamingService : Service() {

    @Inject lateinit var audioPlayerHelper: AudioPlayerHelper
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var audioRepository: AudioRepository

    private var stateSubscription: Disposable? = null

    override fun onCreate() {
        super.onCreate()
        // Injection must come before the state subscription below, which reads audioPlayerHelper.
        CoreComponentWrapper.getCoreComponent(application).inject(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android O on. Creating a channel that already
            // exists does nothing, so this is safe to repeat on each create.
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.audio_playback_channel), NotificationManager.IMPORTANCE_LOW)
            )
        }
        // Observing on the main thread keeps stopForeground and stopSelf on the thread the service
        // runs on.
        stateSubscription = audioPlayerHelper.stateStream.observeOn(AndroidSchedulers.mainThread()).subscribe { state ->
            if (state !is AudioPlayerHelper.AudioPlayerState.Playing && state !is AudioPlayerHelper.AudioPlayerState.Buffering) {
                // Passing true also removes the notification.
                stopForeground(true)
                stopSelf()
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The notification is built on every start command, so its title follows the item playing
        // at that moment. The title is null when nothing plays.
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_play_audio_black)
            .setContentTitle(audioPlayerHelper.currentPlayingSong()?.title)
            .build()
        // A service started with startForegroundService must call startForeground soon after, or
        // the system stops the app.
        startForeground(NOTIFICATION_ID, notification)
        // Once killed, the service is not recreated until it is started again.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Disposing drops the subscription, so a state event no longer reaches this destroyed
        // service.
        stateSubscription?.dispose()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private companion object {
        const val NOTIFICATION_ID = 4712
        const val CHANNEL_ID = "audio_playback"
    }
}
