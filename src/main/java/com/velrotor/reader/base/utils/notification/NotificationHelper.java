/*
 * Posts and clears one download notification per edition on a low-importance channel. Both show
 * methods build through notification, which registers the channel on Android O and later and sets
 * the icon and title. show then posts under an id derived from the catalog, so the completion
 * notification replaces the progress one in the same slot. removeNotification cancels by that same
 * id.
 */
package com.velrotor.reader.base.utils.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.Catalog;

import java.util.List;

/** The download notifications: one per edition, showing progress and then completion. */
public final class NotificationHelper {

    private static final String CHANNEL = "downloads";

    private NotificationHelper() {
    }

    /** Progress while the edition's pages arrive; {@code total} 0 = indeterminate. */
    public static void showDownloadProgress(Catalog catalog, int done, int total) {
        // Ongoing keeps it from being swiped away while it runs. A total of 0 makes the bar
        // indeterminate, while done 10 of total 40 shows a quarter filled.
        show(catalog, notification(catalog, R.string.notification_download_running)
                .setOngoing(true).setProgress(total, done, total == 0));
    }

    public static void showDownloadComplete(Catalog catalog) {
        // Auto-cancel removes the notification once it is tapped.
        show(catalog, notification(catalog, R.string.notification_download_complete).setAutoCancel(true));
    }

    /** Removes the notifications of the editions (after they were deleted). */
    public static void removeNotification(List<Catalog> catalogs) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(Application.getAppContext());
        for (Catalog catalog : catalogs) {
            manager.cancel(id(catalog));
        }
    }

    private static NotificationCompat.Builder notification(Catalog catalog, int textId) {
        Context context = Application.getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so this runs
            // before every notification.
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.notification_channel_downloads), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(textId, catalog.getFormattedTitle()));
    }

    private static void show(Catalog catalog, NotificationCompat.Builder builder) {
        NotificationManagerCompat.from(Application.getAppContext()).notify(id(catalog), builder.build());
    }

    private static int id(Catalog catalog) {
        // The same catalog number and customer always give the same id: catalog 5 with a customer
        // hash of 7 gives 5 * 31 + 7 = 162.
        return catalog.getCatalog() * 31 + catalog.getCustomer().hashCode();
    }
}
