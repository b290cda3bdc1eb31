/*
 * Serializable goal record with status, progress, project and worker count; its timestamps are
 * kept as plain strings and never parsed.
 */
package com.gartarel.megasmoves.domain

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails whenever any field is missing.
 */
@Serializable
data class Goal(
    val id: String,
    val title: String,
    val description: String,
    val status: GoalStatus,
    val progress: Float,
    val createdAt: String,
    val updatedAt: String,
    val project: String,
    val maxWorkers: Int
)
