/*
 * Drives the app's purchase screens. With PlayStoreStandIn, a purchase fails unless
 * completeNextPurchase queued a token before the click, and a completed purchase is expected to be
 * posted to the MockWebServer for verification. The last test reads
 * PlayStoreStandIn.openConnections to check that the billing connection ends with the activity.
 */
package com.gartarel.megasmoves

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.android.billingclient.api.PlayStoreStandIn
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    private val server = MockWebServer()
    private val baseUrl = System.getProperty("megas.baseUrl")

    @After
    fun tearDown() {
        System.setProperty("megas.baseUrl", baseUrl)
        server.shutdown()
    }

    @Test
    fun eachUnpaidPurchaseShowsFailedAndConfirmCloses() = runApp {
        click("Settings")
        for (plan in listOf("\$9.99", "\$29.99/mo")) {
            scrollTo(plan)
            click(plan)
            // No token was queued, so the purchase update reports billing unavailable; only the
            // start of the message is fixed.
            waitForText("Purchase failed: ", substring = true)
            click("Confirm")
            // Waiting until the dialog is gone keeps the next plan's wait from matching this one.
            waitUntil { hasNoText("Purchase failed: ", substring = true) }
        }
    }

    @Test
    fun purchaseIsVerifiedWithTheServer() {
        // The dispatcher runs on the server's thread, so requests are handed over through a
        // blocking queue.
        val verifications = LinkedBlockingQueue<RecordedRequest>()
        var verifyStatus = 200
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path == "/megas/api/v1/billing/verify-play-purchase") {
                    verifications.add(request)
                    // The one-second header delay keeps the verifying state on screen long enough
                    // for waitForText to see it.
                    MockResponse().setResponseCode(verifyStatus).setHeadersDelay(1, TimeUnit.SECONDS)
                } else {
                    MockResponse().setResponseCode(404)
                }
        }
        System.setProperty("megas.baseUrl", server.url("/megas/").toString())
        runApp {
            click("Settings")
            scrollTo("\$1.99/mo")
            // The token is queued before the click because it is taken when the flow launches.
            PlayStoreStandIn.completeNextPurchase("token-1")
            click("\$1.99/mo")
            waitForText("Verifying Purchase")
            waitForText("Subscription activated successfully! Enjoy premium access.")
            // This waits up to a second, and !! fails the test if no verification arrived.
            val request = verifications.poll(1, TimeUnit.SECONDS)!!
            assertEquals("POST", request.method)
            val body = JSONObject(request.body.readUtf8())
            assertEquals("token-1", body.getString("purchase_token"))
            assertEquals("pro_monthly", body.getString("product_id"))
            click("Confirm")

            // Back from a goal, the handled purchase neither shows nor is verified again.
            click("Dashboard")
            click("Build User Authentication Flow")
            waitForText("Goal Details")
            onNodeWithContentDescription("Back").performClick()
            waitForText("Megas Command Center")
            assertNull(verifications.poll(1, TimeUnit.SECONDS))
            assertTrue(hasNoText("Subscription Status") && hasNoText("Verifying Purchase"))

            click("Settings")
            scrollTo("\$1.99/mo")
            // The dispatcher reads this for each request, so the next verification is refused with
            // 403.
            verifyStatus = 403
            PlayStoreStandIn.completeNextPurchase("token-2")
            click("\$1.99/mo")
            waitForText("Purchase recorded locally but server verification failed. Please try again later.")
        }
    }

    @Test
    fun destroyingTheActivityEndsTheBillingConnection() {
        var open = 0
        runApp {
            click("Settings")
            scrollTo("\$9.99")
            click("\$9.99")
            waitForText("Purchase failed: ", substring = true)
            // This is read while the activity is alive, after the click has started a billing
            // connection.
            open = PlayStoreStandIn.openConnections
        }
        assertTrue(open > 0)
        // After runApp returns, exactly one connection fewer must be open.
        assertEquals(open - 1, PlayStoreStandIn.openConnections)
    }
}
