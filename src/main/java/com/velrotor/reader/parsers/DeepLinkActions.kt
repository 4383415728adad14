package com.velrotor.reader.parsers

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.velrotor.reader.ArchiveSearchActivity
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.config.JSONHelper
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.layout.NavDrawerItemLayout
import com.velrotor.reader.ui.KioskActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Acts on a deep link (a VIEW intent to the launcher, path as [parseDeepLink] reads it): the main
 * screen starts on the kiosk of the link's title; "open" then opens the edition (at its page or
 * article) on the main screen through its download and login path, "search" opens the archive
 * search, "control" goes to its URL.
 */
object DeepLinkActions {

    private const val TAG = "DeepLinkActions"

    /** Starts the main screen, and acts on the intent's deep link when it carries one. */
    @JvmStatic
    fun startMainActivity(activity: Activity, intent: Intent?) {
        // Only VIEW intents count; anything else gives an empty link, and the main screen starts
        // plain.
        val path = intent?.takeIf { it.action == Intent.ACTION_VIEW }?.data?.path
        val link = if (path != null) parseDeepLink(path) else emptyMap()
        val title = link["title"]
        val main = Intent(activity, KioskActivity::class.java)
        // kioskOf may also save the selected region, before the main screen starts.
        title?.let { kioskOf(it) }?.let { main.putExtra(NavDrawerItemLayout.EXTRA_NAV_DRAWER_ITEM_ID, it) }
        activity.startActivity(main)
        // The main screen is started first, so the search or the edition opens over it. For
        // "open", the page falls back to 0 when missing or not a number, and an empty article
        // counts as none.
        when (link["argument"]) {
            "open" -> openWhenShown(activity.application, edition(activity.application, link),
                link["page"]?.toIntOrNull() ?: 0, link["article"]?.ifEmpty { null })
            "search" -> activity.startActivity(Intent(activity, ArchiveSearchActivity::class.java)
                .putExtra(ArchiveSearchActivity.TITLES, title?.let { arrayOf(it) } ?: UserConfig.getAllTitles()))
            "control" -> link["goto"]?.let { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        }
    }

    /** The kiosk that shows the title (selecting the region that holds it), or null. */
    private fun kioskOf(title: String): String? {
        val navigation = AppConfig.getConfig().navigation
        for (i in 0 until navigation.size()) {
            val kiosk = navigation.getItem(i)
            val id = kiosk.optString("id")
            // The first kiosk in navigation order wins, and its own titles are checked before its
            // regions' titles.
            if (title in JSONHelper.toStringArray(kiosk.optJSONArray("titles"))) return id
            for (region in JSONHelper.iterator(kiosk.optJSONArray("regions"))) {
                if (title in JSONHelper.toStringArray(region.optJSONArray("titles"))) {
                    UserConfig.saveSelectedRegion(region.optInt("id"), id)
                    return id
                }
            }
        }
        return null
    }

    /** The linked edition: by number, the title's on or before a date (yyyyMMdd), or the newest. */
    private fun edition(app: Application, link: Map<String, String>): Single<ProvisionalKt> {
        val repository = GenericComponentWrapper.getGenericComponent(app).kioskRepository()
        val title = link["title"]
        val date = link["date"]
        return when {
            // A catalog that is not a number becomes 0.
            link["catalog"] != null -> repository.getSingleProvisional(link["customer"], link["catalog"]!!.toIntOrNull() ?: 0)
            // Without a title, the first of all editions is used.
            title == null -> repository.getProvisionals()
            // An eight-character yyyyMMdd date becomes yyyy-MM-dd; any other length is passed on
            // as it is.
            date != null -> repository.getProvisionals(arrayOf(title),
                if (date.length == 8) "${date.substring(0, 4)}-${date.substring(4, 6)}-${date.substring(6)}" else date, 1)
            else -> repository.getProvisionals(arrayOf(title), "tomorrow", 1)
        }
    }

    /** Opens the edition on the first of the app's screens that is shown once it has arrived. */
    private fun openWhenShown(app: Application, editions: Single<ProvisionalKt>, page: Int, article: String?) {
        // Waits for two things, the edition and a resumed BaseActivity; whichever arrives second
        // opens it.
        val opener = object : Application.ActivityLifecycleCallbacks {
            var shown: BaseActivity? = null
            var edition: ProvisionalKt.ProvisionalItem? = null

            fun openIfReady() {
                val activity = shown ?: return
                val item = edition ?: return
                // Unregistered before opening, so the edition opens once, even if opening resumes
                // another screen.
                app.unregisterActivityLifecycleCallbacks(this)
                activity.open(item, article, false, page)
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity is BaseActivity) {
                    shown = activity
                    openIfReady()
                }
            }

            override fun onActivityPaused(activity: Activity) {
                // A paused screen is dropped so the edition is never opened on a screen in the
                // background.
                if (activity === shown) shown = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        }
        app.registerActivityLifecycleCallbacks(opener)
        // Loaded off the main thread, but delivered on it, so the opener's fields are only touched
        // on the main thread.
        editions.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
            opener.edition = result.provisionalItems?.firstOrNull()
            // With no edition or on error, it stops waiting so the callbacks do not stay
            // registered.
            if (opener.edition == null) app.unregisterActivityLifecycleCallbacks(opener) else opener.openIfReady()
        }, { error ->
            L.e(TAG, "Deep link edition not loaded: " + error.message, error)
            app.unregisterActivityLifecycleCallbacks(opener)
        })
    }
}
