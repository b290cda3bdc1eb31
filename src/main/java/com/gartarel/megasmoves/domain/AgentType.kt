/*
 * Serializable agent kinds held in Agent.type, encoded by constant name.
 */
package com.gartarel.megasmoves.domain

import kotlinx.serialization.Serializable

@Serializable
enum class AgentType { CLAUDE_CODE, CODEX_CLI, GEMINI_CLI, AIDER, COMPUTER_WORKER, MONITOR_WORKER, REVIEW_WORKER }
