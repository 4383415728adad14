/*
 * Lets a subclass of RssCardHelper replace the default one: registerRssCardHelper stores its class
 * in a single shared field, and getRssCardHelper builds an instance of it by reflection, or a
 * plain RssCardHelper when none is registered.
 */
package com.velrotor.reader.ui.rss

import androidx.annotation.VisibleForTesting

import com.velrotor.reader.BaseActivity
import com.velrotor.reader.ui.RssCardHelper
import com.velrotor.reader.ui.kioskcontent.RssCardViewHolder

internal object CustomClassOverrider {
    private var customRssCardHelperClass: Class<RssCardHelper<RssCardViewHolder>>? = null

    fun <U : RssCardViewHolder, T : RssCardHelper<U>> registerRssCardHelper(customRssCardHelper: Class<T>) {
        if (!RssCardHelper::class.java.isAssignableFrom(customRssCardHelper)) {
            throw IllegalStateException("The custom RssCardHelperClass you're using doesn't extend from RssCardHelper")
        }
        RssCardHelper::class.java.isInstance(customRssCardHelper)
        @Suppress("UNCHECKED_CAST")
        customRssCardHelperClass = customRssCardHelper as Class<RssCardHelper<RssCardViewHolder>>
    }

    @VisibleForTesting
    fun unregistersRssCardHelper() {
        customRssCardHelperClass = null
    }

    fun getRssCardHelper(baseActivity: BaseActivity): RssCardHelper<RssCardViewHolder> {
        customRssCardHelperClass?.let {
            // The registered class needs a public constructor taking exactly a BaseActivity,
            // otherwise getConstructor throws NoSuchMethodException.
            return it.getConstructor(BaseActivity::class.java).newInstance(baseActivity)
        }
        return RssCardHelper(baseActivity)
    }
}
