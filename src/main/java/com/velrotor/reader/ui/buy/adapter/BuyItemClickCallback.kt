/*
 * Lets BuyAdapter hand the tapped BuyItem back to the owner of the list.
 */
package com.velrotor.reader.ui.buy.adapter

import com.velrotor.reader.ui.buy.data.BuyItem

interface BuyItemClickCallback {
    fun onItemClicked(element: BuyItem)
}
