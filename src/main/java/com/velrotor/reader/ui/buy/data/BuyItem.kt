/*
 * Wraps one billing SkuDetails entry and builds its button label by filling a format string
 * resource with the description and then the price.
 */
package com.velrotor.reader.ui.buy.data

import com.android.billingclient.api.SkuDetails
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources

data class BuyItem(val skuDetails: SkuDetails) {
    fun getDescriptionAndPrice(appResources: AppResources) : String {
        return String.format(appResources.getString(R.string.product_private_format), skuDetails.description, skuDetails.price)
    }
}
