/*
 * Serializable record of one session's connection flag and latest terminal output; a missing
 * screenshot URL decodes as null.
 */
package com.gartarel.megasmoves.domain

import kotlinx.serialization.Serializable

@Serializable
data class DesktopSession(
    val id: String,
    val agentName: String,
    val isConnected: Boolean,
    val lastTerminalOutput: String,
    val lastScreenshotUrl: String? = null
)
