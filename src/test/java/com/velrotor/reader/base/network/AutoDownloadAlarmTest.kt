/*
 * Checks how AutoDownloadReceiver schedules its daily alarm, read back from the shadow
 * AlarmManager in Copenhagen time. The minute stored under AUTO_DOWNLOAD_MINUTES lies in 0..29,
 * and the alarm falls in hours 0 to 6 within the next 25 hours with zero seconds, or at hour 0
 * tomorrow when forced. configureAlarm must follow the use_auto_download setting, and clicking
 * that row in SettingsActivity twice must toggle the setting and the alarm together.
 */
package com.velrotor.reader.base.network

import android.app.AlarmManager
import android.content.Context
import android.preference.Preference
import android.widget.ListView
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.ui.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class AutoDownloadAlarmTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /**
     * Returns null when no alarm is scheduled; otherwise it turns the epoch-millisecond trigger
     * time into a Copenhagen date and time.
     */
    private fun nextAlarm(): ZonedDateTime? = alarms.nextScheduledAlarm?.let {
        Instant.ofEpochMilli(it.triggerAtMs).atZone(ZoneId.of("Europe/Copenhagen"))
    }

    @Test
    fun alarmFallsInTheNightHoursOfCopenhagenOnTheDevicesOwnMinute() {
        AutoDownloadReceiver.startAlarm(context, false)
        // The minute is read with a -1 fallback, so if startAlarm stored nothing the range check
        // below fails.
        val minute = ReaderPreferenceUtilities.getPreferencesInt(AutoDownloadReceiver.AUTO_DOWNLOAD_MINUTES, -1)
        assertTrue(minute in 0..29)
        val now = ZonedDateTime.now(ZoneId.of("Europe/Copenhagen"))
        val first = nextAlarm()!!
        // The first alarm must lie after now and less than 25 hours ahead.
        assertTrue(first.isAfter(now) && first.isBefore(now.plusHours(25)))
        assertTrue(first.hour in 0..6)
        assertEquals(minute, first.minute)
        assertEquals(0, first.second)

        // Forced to the next day: hour 0 tomorrow, the same minute.
        AutoDownloadReceiver.startAlarm(context, true)
        val next = nextAlarm()!!
        assertEquals(now.toLocalDate().plusDays(1), next.toLocalDate())
        assertEquals(0, next.hour)
        assertEquals(minute, next.minute)
    }

    @Test
    fun theSettingSetsOrCancelsTheAlarm() {
        ReaderPreferenceUtilities.setPreferenceValue("com.velrotor.reader.use_auto_download", true)
        AutoDownloadReceiver.configureAlarm(context)
        assertTrue(nextAlarm() != null)
        ReaderPreferenceUtilities.setPreferenceValue("com.velrotor.reader.use_auto_download", false)
        AutoDownloadReceiver.configureAlarm(context)
        assertNull(nextAlarm())
    }

    @Test
    fun theSettingsScreensSwitchSetsAndCancelsTheAlarm() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val list = settings.findViewById<ListView>(android.R.id.list)
        val key = "com.velrotor.reader.use_auto_download"
        // Finds the list position of the preference with this key; first throws if no row has it.
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as Preference).key == key }
        // Each click flips the switch, so across the two rounds both states are checked: an alarm
        // exists exactly when the setting is true.
        repeat(2) {
            list.performItemClick(null, row, row.toLong())
            assertEquals(ReaderPreferenceUtilities.getPreferenceBoolean(key, false), nextAlarm() != null)
        }
    }
}
