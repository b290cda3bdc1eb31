/*
 * Supplies fixed sample data for every DataRepository stream. Each property is a cold flowOf that
 * emits one hard-coded list, or one session, and then completes. Every collector therefore
 * receives the same snapshot and never sees a later change. Tasks point to goals through goalId
 * and to other tasks through the ids in dependencies, which forms one chain per goal. Nothing is
 * read from disk or network, and the class holds no mutable state.
 */
package com.gartarel.megasmoves.data

import com.gartarel.megasmoves.domain.Agent
import com.gartarel.megasmoves.domain.AgentStatus
import com.gartarel.megasmoves.domain.AgentType
import com.gartarel.megasmoves.domain.DesktopSession
import com.gartarel.megasmoves.domain.Goal
import com.gartarel.megasmoves.domain.GoalStatus
import com.gartarel.megasmoves.domain.Incident
import com.gartarel.megasmoves.domain.IncidentSeverity
import com.gartarel.megasmoves.domain.IncidentStatus
import com.gartarel.megasmoves.domain.Task
import com.gartarel.megasmoves.domain.TaskStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * The class has no constructor arguments, and all five flows are built once per instance. flowOf
 * holds the objects it was given, so collecting the same property twice emits the same list
 * instance again rather than building a new one.
 */
class DefaultDataRepository : DataRepository {
    /**
     * Three goals, goal-1 to goal-3. progress is a fraction from 0 to 1 that follows status: 1.0
     * when completed, 0.65 when running and 0.20 when blocked. createdAt and updatedAt are
     * ISO-8601 UTC strings, not time types. Because they share one format, comparing them as plain
     * strings puts them in time order, so each updatedAt sorts after its createdAt. maxWorkers
     * ranges from 2 to 4.
     */
    override val goals: Flow<List<Goal>> = flowOf(
        listOf(
            Goal(
                id = "goal-1",
                title = "Build User Authentication Flow",
                description = "Implement sign-in, sign-up, JWT validation, and Google OAuth.",
                status = GoalStatus.RUNNING,
                progress = 0.65f,
                createdAt = "2026-06-05T12:00:00Z",
                updatedAt = "2026-06-05T16:00:00Z",
                project = "megas-android",
                maxWorkers = 3
            ),
            Goal(
                id = "goal-2",
                title = "Fix Production Memory Leak",
                description = "Investigate high heap usage alerts on API server container.",
                status = GoalStatus.BLOCKED,
                progress = 0.20f,
                createdAt = "2026-06-05T14:30:00Z",
                updatedAt = "2026-06-05T15:15:00Z",
                project = "megas-backend",
                maxWorkers = 2
            ),
            Goal(
                id = "goal-3",
                title = "Convert Figma Wireframes to Jetpack Compose UI",
                description = "Generate onboarding screens, profile dashboard, and pricing flows.",
                status = GoalStatus.COMPLETED,
                progress = 1.0f,
                createdAt = "2026-06-04T09:00:00Z",
                updatedAt = "2026-06-05T10:00:00Z",
                project = "megas-android",
                maxWorkers = 4
            )
        )
    )

    /**
     * Six tasks, three each for goal-1 and goal-2. goal-3 has none, so filtering tasks by goalId
     * gives an empty list for it. Each dependencies list names the previous task in the same goal,
     * so task-1-3 depends on task-1-2, which depends on task-1-1. Along those chains the statuses
     * run completed, running, pending for goal-1 and completed, failed, pending for goal-2.
     * workerType is a plain String, not an AgentType. Four of its values match AgentType names
     * used below, while REVIEW_WORKER belongs to no agent here. task-2-3 omits workerType and
     * takes whatever Task declares as the default.
     */
    override val tasks: Flow<List<Task>> = flowOf(
        listOf(
            Task(
                id = "task-1-1",
                goalId = "goal-1",
                title = "Design DB Schema for OAuth tokens",
                status = TaskStatus.COMPLETED,
                dependencies = emptyList(),
                workerType = "CLAUDE_CODE"
            ),
            Task(
                id = "task-1-2",
                goalId = "goal-1",
                title = "Implement Google Sign-In on client",
                status = TaskStatus.RUNNING,
                dependencies = listOf("task-1-1"),
                workerType = "COMPUTER_WORKER"
            ),
            Task(
                id = "task-1-3",
                goalId = "goal-1",
                title = "Write integration tests for Token exchange",
                status = TaskStatus.PENDING,
                dependencies = listOf("task-1-2"),
                workerType = "REVIEW_WORKER"
            ),
            Task(
                id = "task-2-1",
                goalId = "goal-2",
                title = "Collect heap dump from ACA container",
                status = TaskStatus.COMPLETED,
                dependencies = emptyList(),
                workerType = "MONITOR_WORKER"
            ),
            Task(
                id = "task-2-2",
                goalId = "goal-2",
                title = "Analyze heap dump for leak patterns",
                status = TaskStatus.FAILED,
                dependencies = listOf("task-2-1"),
                workerType = "GEMINI_CLI"
            ),
            Task(
                id = "task-2-3",
                goalId = "goal-2",
                title = "Wait for human intervention to restart service",
                status = TaskStatus.PENDING,
                dependencies = listOf("task-2-2")
            )
        )
    )

    /**
     * Four agents, one for each AgentType value used in this data. The two WORKING agents have a
     * currentTask, and the IDLE ones have null. currentTask is free text, not a task id, so it
     * does not link to the tasks flow. budgetRemaining is a Long and tokenCost a Double, and the
     * local desktop agent costs 0.00. diffSummary is display text that reads "None" instead of
     * null when there are no changes.
     */
    override val agents: Flow<List<Agent>> = flowOf(
        listOf(
            Agent(
                id = "agent-claude",
                name = "Claude Code 3.7",
                type = AgentType.CLAUDE_CODE,
                status = AgentStatus.IDLE,
                currentTask = null,
                budgetRemaining = 450000L,
                tokenCost = 0.42,
                diffSummary = "+2 files, -1 file"
            ),
            Agent(
                id = "agent-gemini",
                name = "Gemini 2.5 Flash",
                type = AgentType.GEMINI_CLI,
                status = AgentStatus.WORKING,
                currentTask = "Analyzing heap dump traces...",
                budgetRemaining = 120000L,
                tokenCost = 0.08,
                diffSummary = "None"
            ),
            Agent(
                id = "agent-computer",
                name = "Desktop Agent (Local)",
                type = AgentType.COMPUTER_WORKER,
                status = AgentStatus.WORKING,
                currentTask = "Automating Chrome to test Sign-In OAuth loop",
                budgetRemaining = 800000L,
                tokenCost = 0.00,
                diffSummary = "+12 files, -2 files"
            ),
            Agent(
                id = "agent-monitor",
                name = "Megas Watcher",
                type = AgentType.MONITOR_WORKER,
                status = AgentStatus.IDLE,
                currentTask = null,
                budgetRemaining = 5000000L,
                tokenCost = 0.05,
                diffSummary = "None"
            )
        )
    )

    /**
     * Two incidents, covering both ends of severity and status: a CRITICAL one still INVESTIGATING
     * and a WARNING one already CLOSED. Each has rootCause text set. target is a free-form string
     * naming the affected service, not an id that matches goals or agents. detectedAt uses the
     * same ISO-8601 UTC string format as the goal timestamps, so the two compare directly as
     * strings.
     */
    override val incidents: Flow<List<Incident>> = flowOf(
        listOf(
            Incident(
                id = "inc-1",
                title = "Out of Memory on Megas backend worker",
                target = "ACA-API-Server",
                severity = IncidentSeverity.CRITICAL,
                status = IncidentStatus.INVESTIGATING,
                detectedAt = "2026-06-05T14:28:00Z",
                rootCause = "Suspected heap leak in WebSockets connection registry."
            ),
            Incident(
                id = "inc-2",
                title = "High latency on Embedding API",
                target = "megas-backend/embed",
                severity = IncidentSeverity.WARNING,
                status = IncidentStatus.CLOSED,
                detectedAt = "2026-06-05T10:12:00Z",
                rootCause = "Postgres pgvector connection pool exhausted. Scale up pool sizes."
            )
        )
    )

    /**
     * trimIndent strips the indentation shared by the non-blank lines and drops the blank first
     * and last lines. The log therefore starts at the prompt line and ends at the pairing message,
     * while the two-space indents of the test results survive. lastScreenshotUrl is null here.
     */
    override val desktopSession: Flow<DesktopSession?> = flowOf(
        DesktopSession(
            id = "desktop-session-1",
            agentName = "Desktop Agent",
            isConnected = true,
            lastTerminalOutput = """
                PS C:\Users\devuser\project> npm run test
                
                > test
                > jest
                
                PASS  tests/auth.test.js
                  ✓ should authenticate successfully (45ms)
                  ✓ should handle failed OAuth login (12ms)
                
                Test Suites: 1 passed, 1 total
                Tests:       2 passed, 2 total
                Snapshots:   0 total
                Time:        1.25 s
                Active desktop agent paired.
            """.trimIndent(),
            lastScreenshotUrl = null
        )
    )
}
