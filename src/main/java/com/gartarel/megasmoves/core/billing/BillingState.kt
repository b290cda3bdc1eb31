/*
 * Lists the purchase states BillingManager publishes: Idle, success with a token and product ID,
 * or failure with a message.
 */
package com.gartarel.megasmoves.core.billing

/**
 * Where the latest purchase flow stands; the manager starts Idle. Outcomes are plain classes, so
 * each one is a new state, even one that repeats the last.
 */
sealed interface BillingState {
    object Idle : BillingState
    class PurchaseSuccess(val purchaseToken: String, val productId: String) : BillingState
    class PurchaseFailed(val message: String) : BillingState
}
