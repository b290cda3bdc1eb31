package com.gartarel.megasmoves.domain

import kotlinx.serialization.Serializable

/**
 * Input may omit dependencyIds and assignedAgentId; they then decode as empty and null.
 */
@Serializable
data class Task(
    val id: String,
    val goalId: String,
    val title: String,
    val status: TaskStatus,
    val dependencyIds: List<String> = emptyList(),
    val assignedAgentId: String? = null,
)
