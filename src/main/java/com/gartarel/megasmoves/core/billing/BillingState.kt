package com.gartarel.megasmoves.core.billing

/**
 * Where the latest purchase flow stands; the manager starts Idle.
 */
sealed interface BillingState {
    object Idle : BillingState
    data class PurchaseSuccess(val purchaseToken: String, val productId: String) : BillingState
    data class PurchaseFailed(val message: String) : BillingState
}
