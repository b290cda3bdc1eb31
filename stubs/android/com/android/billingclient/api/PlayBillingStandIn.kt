// Stand-in for Google Play Billing's client library (com.android.billingclient.api), which is not
// served here, and for the Play Store behind it: only the members BillingManager calls. It answers
// unpaid: every launched purchase flow ends in a purchase update that is not OK, unless a test has
// called PlayStoreStandIn.completeNextPurchase itself.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

object PlayStoreStandIn {
    private var nextPurchaseToken: String? = null

    /** Connections started and not yet ended, across all clients. */
    var openConnections = 0
        private set

    /** For tests only: the next launched flow ends in a purchase with this token. */
    fun completeNextPurchase(purchaseToken: String) {
        nextPurchaseToken = purchaseToken
    }

    internal fun takePurchaseToken(): String? = nextPurchaseToken.also { nextPurchaseToken = null }

    internal fun connected(change: Int) {
        openConnections += change
    }
}

class BillingResult internal constructor(val responseCode: Int, val debugMessage: String = "")

class Purchase internal constructor(val purchaseToken: String, val products: List<String>)

class PendingPurchasesParams private constructor() {
    class Builder internal constructor() {
        fun enableOneTimeProducts() = this
        fun build() = PendingPurchasesParams()
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class ProductDetails internal constructor(
    val productId: String,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?
) {
    class SubscriptionOfferDetails internal constructor(val offerToken: String)
}

class QueryProductDetailsParams private constructor(internal val productList: List<Product>) {
    class Product private constructor(internal val productId: String, internal val productType: String) {
        class Builder internal constructor() {
            private var productId = ""
            private var productType = ""
            fun setProductId(productId: String) = apply { this.productId = productId }
            fun setProductType(productType: String) = apply { this.productType = productType }
            fun build() = Product(productId, productType)
        }

        companion object {
            @JvmStatic fun newBuilder() = Builder()
        }
    }

    class Builder internal constructor() {
        private var productList = emptyList<Product>()
        fun setProductList(productList: List<Product>) = apply { this.productList = productList }
        fun build() = QueryProductDetailsParams(productList)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(internal val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams private constructor(internal val productDetails: ProductDetails) {
        class Builder internal constructor() {
            private var productDetails: ProductDetails? = null
            fun setProductDetails(productDetails: ProductDetails) = apply { this.productDetails = productDetails }
            /**
             * The offer token is dropped here, while Play Billing passes it into the purchase flow
             * to choose the subscription offer.
             */
            fun setOfferToken(offerToken: String) = this
            fun build() = ProductDetailsParams(checkNotNull(productDetails) { "Product details are required" })
        }

        companion object {
            @JvmStatic fun newBuilder() = Builder()
        }
    }

    class Builder internal constructor() {
        private var productDetailsParamsList = emptyList<ProductDetailsParams>()
        fun setProductDetailsParamsList(list: List<ProductDetailsParams>) = apply { productDetailsParamsList = list }
        fun build() = BillingFlowParams(productDetailsParamsList)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(result: BillingResult, productDetailsList: List<ProductDetails>)
}

abstract class BillingClient {
    abstract val isReady: Boolean
    abstract fun startConnection(listener: BillingClientStateListener)
    abstract fun endConnection()
    abstract fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener)
    abstract fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult

    object BillingResponseCode {
        const val OK = 0
        const val BILLING_UNAVAILABLE = 3
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases(params: PendingPurchasesParams) = this
        /**
         * Play Billing's build() also rejects a builder whose pending purchases were not enabled;
         * here enablePendingPurchases does nothing and only the listener is checked.
         */
        fun build(): BillingClient = StandInClient(checkNotNull(listener) { "A purchases-updated listener is required" })
    }

    companion object {
        /**
         * The context is unused here, while Play Billing binds through it to the Play Store.
         */
        @JvmStatic fun newBuilder(context: Context) = Builder()
    }
}

private class StandInClient(private val listener: PurchasesUpdatedListener) : BillingClient() {
    override var isReady = false

    override fun startConnection(listener: BillingClientStateListener) {
        if (!isReady) PlayStoreStandIn.connected(+1)
        isReady = true
        // Setup always succeeds and is reported before startConnection returns, while Play Billing
        // reports it later; the same holds for product details below.
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    override fun endConnection() {
        if (isReady) PlayStoreStandIn.connected(-1)
        isReady = false
    }

    // Every product is found, as the type it was asked for; subscriptions get one offer.
    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val details = params.productList.map { product ->
            val offers = if (product.productType == ProductType.SUBS) {
                listOf(ProductDetails.SubscriptionOfferDetails("${product.productId}-offer"))
            } else {
                null
            }
            ProductDetails(product.productId, offers)
        }
        listener.onProductDetailsResponse(BillingResult(BillingResponseCode.OK), details)
    }

    /**
     * The listener hears the outcome before launchBillingFlow returns, and no purchase screen
     * appears. Play Billing calls it only after the user finishes, and its launch result can be an
     * error, unlike this fixed OK.
     */
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val productId = params.productDetailsParamsList.first().productDetails.productId
        val token = PlayStoreStandIn.takePurchaseToken()
        if (token != null) {
            listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), mutableListOf(Purchase(token, listOf(productId))))
        } else {
            listener.onPurchasesUpdated(
                BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Play Billing is not available on this device"),
                null
            )
        }
        return BillingResult(BillingResponseCode.OK)
    }
}
