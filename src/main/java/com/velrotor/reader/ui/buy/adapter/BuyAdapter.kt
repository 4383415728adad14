/*
 * Shows BuyItem entries as buttons in a RecyclerView. Each row inflates one button layout and
 * labels it with the item's description and price. Taps are passed to the supplied callback. List
 * updates go through ListAdapter, which compares the old and new lists with BuyItemDiffCallback.
 */
package com.velrotor.reader.ui.buy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.ui.buy.data.BuyItem

class BuyAdapter(val appResources: AppResources, val callback: BuyItemClickCallback):
        ListAdapter<BuyItem, BuyAdapter.BuyViewHolder>(BuyItemDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.loginbuy_buy_button, parent, false)
        return BuyViewHolder(appResources, view)
    }

    override fun onBindViewHolder(holder: BuyViewHolder, position: Int) {
        val item = getItem(position)
        with(holder) {
            // The listener is replaced on every bind, so a recycled button always reports the item
            // now bound to it and not the one it showed before.
            buyItemButton.setOnClickListener { callback.onItemClicked(item) }
            bind(item)
        }
    }

    class BuyViewHolder(
        val appResources: AppResources,
        val itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val buyItemButton: Button = itemView.findViewById(R.id.buy_item)

        fun bind(element: BuyItem) {
            buyItemButton.setText(element.getDescriptionAndPrice(appResources))
        }
    }
}
