package com.gartarel.megasmoves.data

import com.gartarel.megasmoves.domain.Agent
import com.gartarel.megasmoves.domain.DesktopSession
import com.gartarel.megasmoves.domain.Goal
import com.gartarel.megasmoves.domain.Incident
import com.gartarel.megasmoves.domain.Task
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Backend client.
 * Falls back to DefaultDataRepository (mock) on network failure.
 *
 * Network calls run on [Dispatchers.IO] — OkHttp's execute() call
 * blocks on I/O and must not run on the main thread.
 */
class NetworkDataRepository(
    private val client: OkHttpClient = OkHttpClient()
) : DataRepository {

    // The system property megas.baseUrl points the client at another server; the trailing slash
    // is dropped because every path below starts with one.
    private val baseUrl = System.getProperty("megas.baseUrl", "https://megas.example/megas/").trimEnd('/')

    private val mockRepository = DefaultDataRepository()

    /**
     * Goals, tasks, agents and incidents are never fetched over the network; each only re-emits
     * the mock repository's flow.
     */
    override val goals: Flow<List<Goal>> = flow {
        mockRepository.goals.collect { emit(it) }
    }

    override val tasks: Flow<List<Task>> = flow {
        mockRepository.tasks.collect { emit(it) }
    }

    override val agents: Flow<List<Agent>> = flow {
        mockRepository.agents.collect { emit(it) }
    }

    override val incidents: Flow<List<Incident>> = flow {
        mockRepository.incidents.collect { emit(it) }
    }

    /**
     * Polls the desktop session every 3 seconds (near-real-time).
     * Falls back to mock data on network failure.
     */
    override val desktopSession: Flow<DesktopSession?> = flow {
        // The loop never ends by itself; polling stops only when the collector is cancelled.
        while (true) {
            try {
                val request = Request.Builder()
                    .url("$baseUrl/api/v1/desktop/session")
                    .build()
                client.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        // A missing body parses as an empty object, so the getString calls below
                        // throw and the catch falls back to mock data.
                        val json = JSONObject(response.body?.string() ?: "{}")
                        // has() plus isNull() keeps a JSON null screenshot URL from becoming a
                        // string.
                        emit(
                            DesktopSession(
                                id = json.getString("id"),
                                agentName = json.getString("agent_name"),
                                isConnected = json.getBoolean("is_connected"),
                                lastTerminalOutput = json.getString("last_terminal_output"),
                                lastScreenshotUrl = if (json.has("last_screenshot_url") && !json.isNull("last_screenshot_url"))
                                    json.getString("last_screenshot_url") else null
                            )
                        )
                    } else {
                        // A non-2xx status yields mock values for this round only; the next poll
                        // tries the server again.
                        mockRepository.desktopSession.collect { emit(it) }
                    }
                }
            } catch (e: CancellationException) {
                // A collector that stops early (first(), take()) or is cancelled aborts emit; that is
                // no network failure, so it ends the flow rather than emitting mock data again.
                throw e
            } catch (_: Exception) {
                mockRepository.desktopSession.collect { emit(it) }
            }
            // Runs after every attempt, successful or not, so failures retry every 3 s rather than
            // in a tight loop.
            delay(3000L)
        }
    }.flowOn(Dispatchers.IO)

    private val JSON = "application/json; charset=utf-8".toMediaType()

    /**
     * POSTs the Play Billing purchase token to the backend for server-side
     * verification.
     * Returns true if the server responded successfully.
     */
    suspend fun verifyPlayPurchaseToken(
        purchaseToken: String,
        productId: String
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            val json = JSONObject().apply {
                put("purchase_token", purchaseToken)
                put("product_id", productId)
            }
            val body = json.toString().toRequestBody(JSON)
            val request = Request.Builder()
                .url("$baseUrl/api/v1/billing/verify-play-purchase")
                .post(body)
                .build()
            // use() closes the response; only a 2xx status counts as verified.
            client.newCall(request).execute().use { response ->
                response.isSuccessful
            }
        } catch (_: Exception) {
            // Network and JSON errors alike read as "not verified".
            false
        }
    }

}
