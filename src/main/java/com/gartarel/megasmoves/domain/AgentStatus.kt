/*
 * Four states an agent can report, serialized by constant name.
 */
package com.gartarel.megasmoves.domain

import kotlinx.serialization.Serializable

@Serializable
enum class AgentStatus { IDLE, WORKING, PAUSED, OFFLINE }
