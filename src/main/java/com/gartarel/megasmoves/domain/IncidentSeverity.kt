/*
 * Serializable incident severity levels, whose ordinals follow declaration order from INFO to
 * CRITICAL.
 */
package com.gartarel.megasmoves.domain

import kotlinx.serialization.Serializable

@Serializable
enum class IncidentSeverity {
    INFO,
    WARNING,
    CRITICAL
}
