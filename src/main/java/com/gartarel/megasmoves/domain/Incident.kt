package com.gartarel.megasmoves.domain

import kotlinx.serialization.Serializable

/**
 * Input without rootCause decodes with null; detectedAt stays plain text, never checked as a time.
 */
@Serializable
data class Incident(
    val id: String,
    val title: String,
    val target: String,
    val severity: IncidentSeverity,
    val status: IncidentStatus,
    val detectedAt: String,
    val rootCause: String? = null
)
