/*
 * Builds one plain-text ACTION_SEND intent, asks PackageManager for the activities that accept it,
 * wraps each in a ShareProvider for ChooserArrayAdapter, and lists them in an AlertDialog. A tap
 * at index which sends a copy of the intent pinned to providers.get(which), so the adapter's rows
 * must stay in the same order as the providers list.
 */
package com.velrotor.reader.ui.share;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentActivity;

import com.velrotor.reader.R;
import com.velrotor.reader.base.model.FullRSS;

import java.util.ArrayList;
import java.util.List;

/** Offers the apps that can share text and sends the RSS item's title and link to the one picked. */
public class ShareDialog {

    /** A share target: the package and activity to send to, with the label and icon to show. */
    public static class ShareProvider {
        public final String packageName;
        public final String activityName;
        public final CharSequence label;
        public final Drawable icon;

        /**
         * Label and icon are loaded here, once per target, while the dialog is being built.
         */
        ShareProvider(ResolveInfo info, PackageManager packageManager) {
            packageName = info.activityInfo.packageName;
            activityName = info.activityInfo.name;
            label = info.loadLabel(packageManager);
            icon = info.loadIcon(packageManager);
        }
    }

    public void showRssSharingDialog(FragmentActivity activity, FullRSS rss) {
        final Intent share = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, rss.getTitle())
                .putExtra(Intent.EXTRA_TEXT, rss.getTitle() + "\n" + rss.getUrl());
        PackageManager packageManager = activity.getPackageManager();
        final List<ShareProvider> providers = new ArrayList<>();
        // With no matching activity the list is empty, and the dialog shows only its title and
        // cancel button.
        for (ResolveInfo info : packageManager.queryIntentActivities(share, 0)) {
            providers.add(new ShareProvider(info, packageManager));
        }
        final ChooserArrayAdapter adapter = new ChooserArrayAdapter(activity, R.layout.share_dialog_item, providers);
        // new Intent(share) copies the template, so setting the component affects only the intent
        // that is started.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rss_share_title)
                .setAdapter(adapter, (dialog, which) -> activity.startActivity(new Intent(share)
                        .setComponent(new ComponentName(providers.get(which).packageName, providers.get(which).activityName))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
