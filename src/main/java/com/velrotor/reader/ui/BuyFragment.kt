/*
 * Offers subscriptions for sale and starts their purchase through a PurchaseController built on
 * CustomC1Connector.instance. onCreateView sets up the list and the controller, and init connects
 * to billing. Only after the connection callback does loadOffers ask for the details of the SKUs
 * in R.array.buy_subscription_skus and show them as items. A tap on an item buys its SKU for the
 * stored C1 SSO id, and purchase results appear as long toasts. The controller's onResume, onPause
 * and onDestroy calls follow the fragment's lifecycle.
 */
package com.velrotor.reader.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.SkuDetails
import com.prirovan.connector.sdk.controller.InitInAppPurchasesListener
import com.prirovan.connector.sdk.controller.PurchaseController
import com.prirovan.connector.sdk.controller.PurchaseHandler
import com.prirovan.connector.sdk.remoting.ApiResponseStatus
import com.prirovan.connector.sdk.remoting.WebServiceCallback
import com.velrotor.reader.R
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.ui.buy.adapter.BuyAdapter
import com.velrotor.reader.ui.buy.adapter.BuyItemClickCallback
import com.velrotor.reader.ui.buy.data.BuyItem
import com.velrotor.reader.ui.c1.C1Preferences
import com.velrotor.reader.ui.c1.CustomC1Connector
import javax.inject.Inject

/**
 * The buy tab of the login/buy screen: the subscriptions on offer (R.array.buy_subscription_skus,
 * with Play's details), bought through Play and registered with the C1 server by the connector's
 * [PurchaseController].
 */
class BuyFragment : BaseFragment(), BuyItemClickCallback {

    /**
     * Set when injectDaggerComponent runs the component's inject, through
     * BuyFragment_MembersInjector.
     */
    @Inject
    lateinit var kioskRepository: KioskRepository

    private lateinit var adapter: BuyAdapter
    /**
     * Assigned in onCreateView. The lifecycle callbacks below use it, which works because a
     * fragment's view is created before it resumes.
     */
    private lateinit var purchaseController: PurchaseController

    override fun injectDaggerComponent() {
        GenericComponentWrapper.getGenericComponent(requireActivity().application).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.loginbuy_buy, container, false)
        adapter = BuyAdapter(appResources, this)
        view.findViewById<RecyclerView>(R.id.buy_list).adapter = adapter
        // The connection listener is what triggers loadOffers, so offers are queried only once
        // billing is connected. A failed connection is only logged, and the list stays empty.
        purchaseController = PurchaseController(CustomC1Connector.instance, requireContext(), object : InitInAppPurchasesListener {
            override fun onPurchaseServiceConnected() {
                loadOffers()
            }

            override fun onFailure(exception: Exception) {
                Log.e(TAG, "billing not connected", exception)
            }
        }, object : PurchaseHandler {
            override fun onPurchaseSuccess() {
                show(R.string.purchase_completed)
            }

            override fun onPurchaseFailure(code: Int, message: String?) {
                Log.w(TAG, "purchase failed ($code): $message")
                show(R.string.purchase_failed)
            }
        })
        // Called after purchaseController is assigned, because the connection callback leads to
        // loadOffers, which reads that field.
        purchaseController.init()
        return view
    }

    private fun loadOffers() {
        val skus = resources.getStringArray(R.array.buy_subscription_skus).toList()
        purchaseController.queryAvailableSubscriptions(skus, object : WebServiceCallback<List<SkuDetails>> {
            override fun onSuccess(status: ApiResponseStatus, response: List<SkuDetails>) {
                // The callback is handled on the UI thread before touching the adapter. When the
                // fragment is detached, activity is null and the result is dropped. Each
                // SkuDetails becomes one BuyItem, in response order.
                activity?.runOnUiThread { adapter.submitList(response.map { BuyItem(it) }) }
            }

            override fun onFailure(exception: Exception) {
                Log.e(TAG, "offers not loaded", exception)
            }

            // A cancelled query leaves the list as it is.
            override fun onCancel() {
            }
        })
    }

    override fun onItemClicked(element: BuyItem) {
        // Passes the activity that hosts the billing flow, the tapped item's SKU and the SSO id
        // read from C1Preferences.
        purchaseController.makePurchase(requireActivity(), element.skuDetails.sku, C1Preferences.instance().c1SsoId)
    }

    private fun show(message: Int) {
        // Shown on the UI thread because the purchase callbacks may come from elsewhere; skipped
        // when activity is null.
        activity?.runOnUiThread { Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show() }
    }

    override fun onResume() {
        super.onResume()
        purchaseController.onResume()
    }

    override fun onPause() {
        // The controller pauses before the fragment does, the reverse of the order in onResume.
        purchaseController.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // Released together with the view; the next onCreateView builds and initialises a new
        // controller.
        purchaseController.onDestroy()
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "BuyFragment"
    }
}
