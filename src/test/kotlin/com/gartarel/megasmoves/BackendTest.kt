/*
 * Tests NetworkDataRepository against a MockWebServer: each test queues responses or installs a
 * dispatcher, reads the session flow or calls the purchase check, and compares the result with
 * what the server sent. The megas.baseUrl property is pointed at the server before each test and
 * restored after it. Any failed or unreadable answer is expected to yield the session
 * DefaultDataRepository emits.
 */
package com.gartarel.megasmoves

import androidx.compose.ui.test.ExperimentalTestApi
import com.gartarel.megasmoves.data.DefaultDataRepository
import com.gartarel.megasmoves.data.NetworkDataRepository
import com.gartarel.megasmoves.domain.DesktopSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class BackendTest {
    private val server = MockWebServer()
    private val baseUrl = System.getProperty("megas.baseUrl")
    /**
     * Expected fallback, taken from DefaultDataRepository's first emission when the test instance
     * is built, before pointAtServer runs.
     */
    private val mockSession = runBlocking { DefaultDataRepository().desktopSession.first() }

    @Before
    fun pointAtServer() {
        System.setProperty("megas.baseUrl", server.url("/megas/").toString())
    }

    @After
    fun tearDown() {
        System.setProperty("megas.baseUrl", baseUrl)
        server.shutdown()
    }

    /**
     * screenshotUrl is inserted as raw JSON, so the default gives a JSON null and callers must
     * quote a string themselves.
     */
    private fun sessionJson(connected: Boolean, screenshotUrl: String = "null") =
        """{"id":"s-9","agent_name":"Lab PC","is_connected":$connected,"last_terminal_output":"ok","last_screenshot_url":$screenshotUrl}"""

    @Test
    fun sessionIsReadFromTheServer() = runBlocking {
        server.enqueue(MockResponse().setBody(sessionJson(connected = true)))
        val session = NetworkDataRepository().desktopSession.first()
        assertEquals(DesktopSession("s-9", "Lab PC", true, "ok", null), session)
        // The base URL's /megas/ prefix is kept, so the path is /megas/ followed by
        // api/v1/desktop/session.
        assertEquals("/megas/api/v1/desktop/session", server.takeRequest().path)
        // On the flow's own dispatcher the collector's first() aborts emit directly.
        server.enqueue(MockResponse().setResponseCode(500))
        // A new repository sends a new request, which gets the queued 500 because the first
        // response is already used.
        assertEquals(mockSession, withContext(Dispatchers.IO) { NetworkDataRepository().desktopSession.first() })
    }

    @Test
    fun errorStatusFallsBackToMockAndPollsAgainAfterThreeSeconds() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody(sessionJson(connected = false, screenshotUrl = "\"shot.png\"")))
        val started = System.nanoTime()
        // take(2) needs two emissions: the fallback session for the 500, then the parsed session
        // from the next poll.
        val sessions = NetworkDataRepository().desktopSession.take(2).toList()
        assertEquals(mockSession, sessions[0])
        assertEquals(DesktopSession("s-9", "Lab PC", false, "ok", "shot.png"), sessions[1])
        // 3_000_000_000 ns is 3 s, so the second poll must come at least that long after the
        // error.
        assertTrue(System.nanoTime() - started >= 3_000_000_000L)
    }

    @Test
    fun bodyMissingAFieldFallsBackToMock() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"id":"s-9","agent_name":"Lab PC"}"""))
        assertEquals(mockSession, NetworkDataRepository().desktopSession.first())
    }

    @Test
    fun purchaseTokenIsVerifiedOnlyOnSuccess() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(204))
        server.enqueue(MockResponse().setResponseCode(400))
        val repository = NetworkDataRepository()
        assertTrue(repository.verifyPlayPurchaseToken("token-1", "founder_access"))
        val request = server.takeRequest()
        assertEquals("POST", request.method)
        assertEquals("/megas/api/v1/billing/verify-play-purchase", request.path)
        val body = JSONObject(request.body.readUtf8())
        assertEquals("token-1", body.getString("purchase_token"))
        assertEquals("founder_access", body.getString("product_id"))
        // The same repository gets the queued 400 this time and must report false.
        assertFalse(repository.verifyPlayPurchaseToken("token-1", "founder_access"))
    }

    @Test
    fun dashboardStatusFollowsTheServer() {
        var connected = true
        server.dispatcher = object : Dispatcher() {
            // Every request, whatever its path, gets a session built from the current value of
            // connected, so changing it changes the next answer.
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setBody(sessionJson(connected))
        }
        runApp {
            waitForText("Active Local Session Paired")
            connected = false
            // The 8 s timeout leaves room for the repository's next poll to pick up the change.
            waitForText("Agent Disconnected", timeoutMillis = 8_000)
        }
    }
}
