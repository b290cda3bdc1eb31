/*
 * Serializable set of goal states; Incident.goalStatus yields only PLANNING, RUNNING and
 * COMPLETED.
 */
package com.gartarel.megasmoves.domain

import kotlinx.serialization.Serializable

@Serializable
enum class GoalStatus {
    PLANNING,
    RUNNING,
    BLOCKED,
    COMPLETED,
    FAILED
}
