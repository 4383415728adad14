package com.velrotor.reader;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.FirebaseApp;
import com.squareup.leakcanary.RefWatcher;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.base.utils.VolatileResources;

/**
 * The app's process: sets up what every screen reads before any activity starts, and serves it
 * through statics.
 */
public class Application extends android.app.Application {

    private static Application sInstance;
    /** The app's resources; Kotlin callers read them under both names. */
    public static VolatileResources vR;
    public static VolatileResources vr;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the static getters below read sInstance and fail with a null pointer
        // before onCreate runs.
        sInstance = this;
        vR = vr = new VolatileResources(this);
        // ContextHolder gets the same VolatileResources instance that vR and vr hold.
        ContextHolder.init(new ContextHolder(this, new AppResources(this, vR), vR));
        // A missing or unreadable config stops start-up, so no screen runs without it.
        try {
            AppConfig.load(this);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the app config " + AppConfig.ASSET, e);
        }
        // Push messaging: the install's registration id comes to receivers.CloudMessagingService.
        FirebaseApp.initializeApp(this);
    }

    public static VolatileResources getVR() {
        return vR;
    }

    public static Context getAppContext() {
        // Fails with a null pointer if called before onCreate.
        return sInstance.getApplicationContext();
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static boolean isMobileEdition() {
        // The flag is a resource, so its value can differ between resource configurations.
        return sInstance.getResources().getBoolean(R.bool.mobile_edition);
    }

    /** No leak watching in this build. */
    public static RefWatcher getRefWatcher(FragmentActivity activity) {
        // The activity argument is not used.
        return RefWatcher.DISABLED;
    }
}
