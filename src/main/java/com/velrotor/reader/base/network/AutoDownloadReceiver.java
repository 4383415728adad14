/*
 * Schedules and runs an automatic nightly catalog download. configureAlarm reads the auto-download
 * preference and either arms a one-shot RTC_WAKEUP alarm through startAlarm or cancels it, and
 * both paths use createAlarmIntent so they refer to the same PendingIntent. When the alarm
 * broadcast arrives, onReceive injects its dependencies and then, on an io thread, holds wake and
 * WiFi locks and waits for a usable network. It then fetches provisional catalogs and starts a
 * download only when the first one qualifies and is not fully present locally. Both locks are
 * released when the chain ends, whether it succeeds or fails.
 */
package com.velrotor.reader.base.network;

import android.accounts.NetworkErrorException;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.R;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.di.CoreComponentWrapper;
import com.velrotor.reader.base.model.AbstractCatalogData;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class AutoDownloadReceiver extends WakefulBroadcastReceiver {
    private static final String TAG = AutoDownloadReceiver.class.getSimpleName();

    public static final String AUTO_DOWNLOAD = "com.velrotor.reader.AUTO_DOWNLOAD";
    /**
     * Preference key for the per-install minute, 0 to 29, which is chosen once and reused for
     * every later alarm.
     */
    public static final String AUTO_DOWNLOAD_MINUTES = "com.velrotor.reader.AUTO_DOWNLOAD_MINUTES";
    public static final int SECONDS_IN_A_DAY = 60 * 60 * 24;

    /**
     * The search in getNextAlarmMillis needs these hours in ascending order, and it treats
     * HOURS[0] as the hour to use when the alarm rolls over to the next day.
     */
    public static final int[] HOURS = {0, 1, 2, 3, 4, 5, 6};

    @Inject
    KioskRepository kioskRepository;

    @Inject
    AuthenticateManager authenticateManager;

    public static void cancelAlarms(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = createAlarmIntent(context);
        alarm.cancel(alarmIntent);
    }

    public static void configureAlarm(Context context) {
        // Sets the alarm when auto download is on, else cancels it.
        if (ReaderPreferenceUtilities.getPreferenceBoolean("com.velrotor.reader.use_auto_download",
                ContextHolder.Companion.getInstance().appResources.getBoolean(R.bool.auto_download_default_value))) startAlarm(context, false); else cancelAlarms(context);
    }

    public static PowerManager.WakeLock createPartialWakeLock(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
    }

    public static WifiManager.WifiLock createWifiLock(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG);
    }

    // Calculate the time when auto download should run
    private static long getNextAlarmMillis(Context context, boolean forceNextDay) {
        // Hours are computed in the Europe/Copenhagen zone, whatever the device zone is. With
        // frenzy on, the alarm is simply now plus two minutes. Otherwise the first entry of HOURS
        // greater than the current hour is picked, and if there is none (hours 6 to 23) it falls
        // back to HOURS[0] on the next day. Example with stored minute 17: at 03:40 the result is
        // 04:17 today, at 14:05 it is 00:17 tomorrow, and at 03:40 with forceNextDay it is also
        // 00:17 tomorrow.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
        calendar.setTimeInMillis(System.currentTimeMillis());

        AppResources appResources = ContextHolder.Companion.getInstance().appResources;

        boolean autoDownloadFrenzy = appResources.getBoolean(R.bool.auto_download_frenzy);
        if (autoDownloadFrenzy) {
            calendar.add(Calendar.MINUTE, 2);
        } else {
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

            int nextHour = HOURS[0];
            for (int hour : HOURS) {
                if (currentHour < hour) {
                    nextHour = hour;
                    break;
                }
            }

            // Fetch the minutes to execute on. If not found, set a new minute
            int minute = ReaderPreferenceUtilities.getPreferencesInt(AutoDownloadReceiver.AUTO_DOWNLOAD_MINUTES, -1);
            if (minute < 0) {
                // nextInt(30) yields 0 to 29. Saving the value keeps later alarms on the same
                // minute instead of drawing a new one each time.
                minute = new Random().nextInt(30);
                ReaderPreferenceUtilities.applyPreferenceValue(AutoDownloadReceiver.AUTO_DOWNLOAD_MINUTES, minute);
                L.d(TAG, "Auto download minutes set to " + minute);
            }

            // Set the new time for the alarm
            calendar.set(Calendar.HOUR_OF_DAY, nextHour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            // nextHour can only equal HOURS[0] through the fallback, because no current hour is
            // below 0. Adding 86,400 seconds to today's HOURS[0] time gives tomorrow's time, and
            // forceNextDay also discards any later slot found for today.
            if (nextHour == HOURS[0] || forceNextDay) {
                // Adding a day due to the alarm time has now passed
                calendar.set(Calendar.HOUR_OF_DAY, HOURS[0]);
                calendar.set(Calendar.MINUTE, minute);
                calendar.add(Calendar.SECOND, SECONDS_IN_A_DAY);
            }
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(appResources.getString(R.string.datetime), Locale.getDefault());
        L.d(TAG, appResources.getString(R.string.log_debug_auto_download_alarm_time, simpleDateFormat.format(calendar.getTime())));
        return calendar.getTimeInMillis();
    }

    private static PendingIntent createAlarmIntent(Context context) {
        Intent intent = new Intent(context, AutoDownloadReceiver.class);
        intent.setAction(AUTO_DOWNLOAD);
        // Request code 0 with this fixed action and component gives the same PendingIntent
        // identity on every call, which is what lets cancelAlarms remove the alarm that startAlarm
        // set.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void startAlarm(Context context, boolean forceNextDay) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = createAlarmIntent(context);
        manager.set(AlarmManager.RTC_WAKEUP, getNextAlarmMillis(context, forceNextDay), alarmIntent);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Context applicationContext = context.getApplicationContext();
        final PowerManager.WakeLock wakeLock = createPartialWakeLock(context);
        final WifiManager.WifiLock wifiLock = createWifiLock(context);
        Application application = (Application) applicationContext.getApplicationContext();
        // Injection has to come first, because kioskRepository.getProvisionals() is called right
        // away while the chain is assembled, as the argument to andThen.
        CoreComponentWrapper.Companion.getCoreComponent(application).inject(this);
        // waitForNetwork runs on an io thread at subscription. getProvisionals is subscribed to
        // only after it completes, and a NetworkErrorException skips straight to logError.
        Completable
                .create(emitter -> waitForNetwork(intent, wakeLock, wifiLock, applicationContext, emitter))
                .andThen(kioskRepository.getProvisionals())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doAfterTerminate(() -> releaseLocks(wakeLock, wifiLock))
                .subscribe(provisional -> startDownloadIfNeeded(applicationContext, provisional), AutoDownloadReceiver::logError);
    }

    private static void waitForNetwork(Intent intent, PowerManager.WakeLock wakeLock, WifiManager.WifiLock wifiLock, Context applicationContext, CompletableEmitter emitter) throws Exception {
        L.d(TAG, "onReceive with intent " + intent.toString());

        // The one-hour timeout lets the wake lock release itself even if the chain never ends. The
        // WiFi lock has no timeout and depends on releaseLocks.
        wakeLock.acquire(TimeUnit.HOURS.toMillis(1));
        wifiLock.acquire();

        boolean hasConnectivity = NetworksUtility.isNetworkAvailable();
        int connectionType = NetworksUtility.getConnectionType();
        boolean isWifiOrEthernet = connectionType == ConnectivityManager.TYPE_WIFI || connectionType == ConnectivityManager.TYPE_ETHERNET;

        // Waiting happens only when there is no network or the active one is neither WiFi nor
        // Ethernet, and WiFi is also not connected. The short waitForWifi(5000) is tried first,
        // and the full-wake-lock wait only if that fails.
        if (!hasConnectivity || !isWifiOrEthernet) {
            if (!NetworksUtility.isWifiConnected()) {
                L.d(TAG, "Waiting for WiFi.");

                // Waiting for WiFi
                // If WiFi is off and not accessible
                if (!NetworksUtility.waitForWifi(5000)) {
                    L.d(TAG, "No WiFi connection, trying with full wake lock!");

                    NetworksUtility.waitForWifiWithFullWakeLock(applicationContext);
                }
            }
        }

        // Any available network other than mobile lets the chain continue, while mobile passes
        // only when download_on_mobile_network is set. Otherwise the error ends the run without
        // fetching anything.
        if (NetworksUtility.isNetworkAvailable() && (NetworksUtility.getConnectionType() != ConnectivityManager.TYPE_MOBILE
                || ReaderPreferenceUtilities.getPreferenceBoolean("download_on_mobile_network"))) {
            emitter.onComplete();
        } else {
            emitter.onError(new NetworkErrorException());
        }
    }

    private static void releaseLocks(PowerManager.WakeLock wakeLock, WifiManager.WifiLock wifiLock) throws Exception {
        // The isHeld checks avoid the RuntimeException Android throws when releasing a lock that
        // is not held, for example after the wake lock's one-hour timeout has already released it.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    private static void logError(Throwable throwable) throws Exception {
        L.e(TAG, throwable.getMessage(), throwable);
    }

    private void startDownloadIfNeeded(Context applicationContext, ProvisionalKt provisional) throws Exception {
        List<ProvisionalKt.ProvisionalItem> provisionals = provisional.getProvisionalItems();
        // Only the first provisional item is examined, and an empty list does nothing.
        if (!provisionals.isEmpty()) {
            ProvisionalKt.ProvisionalItem provisionalCatalog = provisionals.get(0);
            // The item qualifies if DownloadUtil.isLaterThanNow accepts it or if it may replace an
            // existing catalog. A download then starts only when no local catalog exists for that
            // customer and catalog, or when some of its files are missing.
            if (DownloadUtil.isLaterThanNow(provisionalCatalog) || provisionalCatalog.getCanThisReplaceAnExistingCatalog()) {
                AbstractCatalogData catalogData = DatabaseHelper.getDatabaseHelper().getCatalog(provisionalCatalog.getCustomer(), provisionalCatalog.getCatalog());

                if (catalogData == null || !catalogData.checkAllFilesExist()) {
                    AutoDownloader.Companion.startDownload(authenticateManager, provisionalCatalog, applicationContext);
                }
            }
        }
    }
}
