/*
 * Four states a Task can be in; Task.goalStatus shows PENDING as PLANNING.
 */
package com.gartarel.megasmoves.domain

import kotlinx.serialization.Serializable

@Serializable
enum class TaskStatus {
    PENDING,
    RUNNING,
    COMPLETED,
    FAILED
}
