/*
 * Serializable, immutable agent record: id, name, type and status are required, while task,
 * budget, cost, diff and other details default to null or zero.
 */
package com.gartarel.megasmoves.domain

import kotlinx.serialization.Serializable

@Serializable
data class Agent(
    val id: String,
    val name: String,
    val type: AgentType,
    val status: AgentStatus,
    val currentTask: String? = null,
    val budgetRemaining: Long = 0,
    val tokenCost: Double = 0.0,
    val diffSummary: String? = null,
    val platform: String? = null,
    val description: String? = null
)
