/*
 * A purchase runs in two halves. launchBillingFlow, on the caller's scope, opens the Play purchase
 * screen, and Play later reports back to onPurchasesUpdated because the manager is the client's
 * listener. Both halves write one state flow, so setup errors, unknown products and purchase
 * outcomes reach observers the same way. connect and queryProduct turn callback APIs into suspend
 * calls so the steps run in order.
 */
package com.gartarel.megasmoves.core.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Google Play Billing: connects on the first purchase, looks the product up as a one-time product
 * and then as a subscription, launches the purchase flow, and turns the purchase updates into
 * [billingState].
 */
class BillingManager(
    context: Context,
    private val scope: CoroutineScope
) : PurchasesUpdatedListener {

    private val _billingState = MutableStateFlow<BillingState>(BillingState.Idle)
    val billingState: StateFlow<BillingState> = _billingState.asStateFlow()

    /**
     * Registering itself as the listener routes every purchase update to onPurchasesUpdated.
     */
    private val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    fun launchBillingFlow(activity: Activity, productId: String) {
        scope.launch {
            // isReady is false before the first purchase and after a disconnect, so the connection
            // is reopened here rather than in the disconnect callback.
            if (!billingClient.isReady) {
                val setup = connect()
                if (setup.responseCode != BillingClient.BillingResponseCode.OK) return@launch fail(messageOf(setup))
            }
            // The subscription lookup runs only when the one-time lookup finds nothing; if neither
            // finds the product, the flow ends as PurchaseFailed.
            val product = queryProduct(productId, BillingClient.ProductType.INAPP)
                ?: queryProduct(productId, BillingClient.ProductType.SUBS)
                ?: return@launch fail("Product $productId is not available")
            val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product)
            // Subscriptions are bought through one of their offers.
            product.subscriptionOfferDetails?.firstOrNull()?.let { productParams.setOfferToken(it.offerToken) }
            val flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(productParams.build()))
                .build()
            // An OK here only means the purchase screen opened; the outcome arrives later in
            // onPurchasesUpdated.
            val launched = billingClient.launchBillingFlow(activity, flowParams)
            if (launched.responseCode != BillingClient.BillingResponseCode.OK) fail(messageOf(launched))
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // Only the first purchase is reported. A cancel, any other non-OK code, or an OK with no
        // purchases becomes PurchaseFailed.
        val purchase = purchases?.firstOrNull()
        _billingState.value = if (result.responseCode == BillingClient.BillingResponseCode.OK && purchase != null) {
            BillingState.PurchaseSuccess(purchase.purchaseToken, purchase.products.first())
        } else {
            BillingState.PurchaseFailed(messageOf(result))
        }
    }

    fun endConnection() {
        billingClient.endConnection()
    }

    private suspend fun connect(): BillingResult = suspendCancellableCoroutine { continuation ->
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // The isActive check skips the resume once the waiting coroutine has been
                // cancelled.
                if (continuation.isActive) continuation.resume(result)
            }

            // The next purchase connects again.
            override fun onBillingServiceDisconnected() {}
        })
    }

    private suspend fun queryProduct(productId: String, productType: String): ProductDetails? =
        suspendCancellableCoroutine { continuation ->
            val product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build()
            val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
            // An empty list resumes with null, which sends the caller on to its next lookup.
            billingClient.queryProductDetailsAsync(params) { _, details ->
                if (continuation.isActive) continuation.resume(details.firstOrNull())
            }
        }

    /**
     * Falls back to the response code when the debug message is empty, e.g. code 7 gives "billing
     * response 7".
     */
    private fun messageOf(result: BillingResult) =
        result.debugMessage.ifEmpty { "billing response ${result.responseCode}" }

    /**
     * Only the launch path's own failures come through here; purchase results set the state in
     * onPurchasesUpdated.
     */
    private fun fail(message: String) {
        _billingState.value = BillingState.PurchaseFailed(message)
    }
}
