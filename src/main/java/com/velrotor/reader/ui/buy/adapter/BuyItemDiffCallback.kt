/*
 * Matches BuyItem entries across list updates by SKU. Contents count as equal when the SKU and its
 * type match, so a changed price or description alone causes no rebind.
 */
package com.velrotor.reader.ui.buy.adapter

import androidx.recyclerview.widget.DiffUtil
import com.velrotor.reader.ui.buy.data.BuyItem

object BuyItemDiffCallback : DiffUtil.ItemCallback<BuyItem>() {
    override fun areItemsTheSame(oldItem: BuyItem, newItem: BuyItem) = oldItem.skuDetails.sku == newItem.skuDetails.sku
    override fun areContentsTheSame(oldItem: BuyItem, newItem: BuyItem) = oldItem.skuDetails.sku == newItem.skuDetails.sku && oldItem.skuDetails.type == newItem.skuDetails.type
}
