/*
 * Serializable incident record whose computed goalStatus collapses the five IncidentStatus stages
 * into the coarser GoalStatus for display, recomputed on every read.
 */
package com.gartarel.megasmoves.domain

import kotlinx.serialization.Serializable

@Serializable
data class Incident(
    val id: String,
    val title: String,
    val target: String,
    val severity: IncidentSeverity,
    val status: IncidentStatus,
    val detectedAt: String,
    val rootCause: String? = null
) {
    /** The status as the goal pill shows it. */
    val goalStatus: GoalStatus
        get() = when (status) {
            IncidentStatus.DETECTED -> GoalStatus.PLANNING
            // Both active stages show as RUNNING; the when has no else, so a new IncidentStatus
            // value must get a branch here.
            IncidentStatus.INVESTIGATING, IncidentStatus.FIXING -> GoalStatus.RUNNING
            IncidentStatus.RECOVERED, IncidentStatus.CLOSED -> GoalStatus.COMPLETED
        }
}
