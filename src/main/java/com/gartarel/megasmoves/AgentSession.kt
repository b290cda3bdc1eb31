/*
 * Serializable navigation key that carries the agent id for one agent session screen.
 */
package com.gartarel.megasmoves

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class AgentSession(
    val agentId: String
) : NavKey
