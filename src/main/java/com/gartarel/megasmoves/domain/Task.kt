package com.gartarel.megasmoves.domain

import kotlinx.serialization.Serializable

/**
 * Input may omit dependencies and workerType; they then decode as empty and null.
 */
@Serializable
data class Task(
    val id: String,
    val goalId: String,
    val title: String,
    val status: TaskStatus,
    val dependencies: List<String> = emptyList(),
    val workerType: String? = null,
) {
    /** The status as the goal pill shows it. */
    val goalStatus: GoalStatus
        get() = when (status) {
            TaskStatus.PENDING -> GoalStatus.PLANNING
            TaskStatus.RUNNING -> GoalStatus.RUNNING
            TaskStatus.COMPLETED -> GoalStatus.COMPLETED
            TaskStatus.FAILED -> GoalStatus.FAILED
        }
}
