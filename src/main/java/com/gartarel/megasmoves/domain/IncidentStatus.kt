/*
 * Serializable incident lifecycle stages, each of which Incident.goalStatus maps to a GoalStatus.
 */
package com.gartarel.megasmoves.domain

import kotlinx.serialization.Serializable

@Serializable
enum class IncidentStatus {
    DETECTED,
    INVESTIGATING,
    FIXING,
    RECOVERED,
    CLOSED
}
