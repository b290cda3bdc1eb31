/*
 * Exercises the whole app through runApp. Each test starts on the dashboard, switches tabs or
 * opens details by tapping visible text, and checks the text the repository data produces. The
 * lists are lazy, so entries below the fold are reached with scrollTo before they are asserted or
 * clicked.
 */
package com.gartarel.megasmoves

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun startsOnTheDashboardWithFiveTabs() = runApp {
        waitForText("Megas Command Center")
        // assertExists fails on zero or several matches, so each tab label must appear exactly
        // once.
        listOf("Dashboard", "Queue", "Agents", "Monitor", "Settings").forEach { onNodeWithText(it).assertExists() }
    }

    @Test
    fun eachTabShowsTheRepositoryData() = runApp {
        click("Queue")
        listOf("Build User Authentication Flow", "Fix Production Memory Leak", "Convert Figma Wireframes to Jetpack Compose UI")
            .forEach { scrollTo(it) }
        click("Agents")
        listOf("Claude Code 3.7", "Gemini 2.5 Flash", "Desktop Agent (Local)", "Megas Watcher").forEach { scrollTo(it) }
        click("Monitor")
        listOf("Out of Memory on Megas backend worker", "High latency on Embedding API").forEach { scrollTo(it) }
        click("Settings")
        listOf("Founder Access", "Pro Developer Plan", "Enterprise Monitor").forEach { scrollTo(it) }
    }

    @Test
    fun dashboardLinksSwitchTabs() = runApp {
        click("View Queue")
        waitForText("Execution Queue")
        click("Dashboard")
        // The Resolve link sits below the fold and is not composed until scrolled to, so the click
        // could not find it otherwise.
        scrollTo("Resolve")
        click("Resolve")
        waitForText("Endpoint & Production")
    }

    @Test
    fun queueGoalShowsAndHidesItsSubtasks() = runApp {
        click("Queue")
        waitForText("Build User Authentication Flow")
        // Subtasks stay hidden until the goal is tapped; the second tap hides them again.
        assertTrue(hasNoText("Design DB Schema for OAuth tokens"))
        click("Build User Authentication Flow")
        waitForText("Design DB Schema for OAuth tokens")
        // The pending task shows on the goal pill as PLANNING.
        onNodeWithText("PLANNING").assertExists()
        click("Build User Authentication Flow")
        // Waits rather than asserting at once, which gives the collapse time to recompose.
        waitUntil { hasNoText("Design DB Schema for OAuth tokens") }
    }

    @Test
    fun openSessionShowsTheLogAndBackReturns() = runApp {
        click("Open Session")
        // A substring match, since this line is one part of the multi-line terminal log; the
        // doubled backslashes are Kotlin escapes for single ones.
        waitForText("PS C:\\Users\\devuser\\project> npm run test", substring = true)
        onNodeWithText("Desktop Agent").assertExists()
        // The back arrow has no text, so it is found by its content description.
        onNodeWithContentDescription("Back").performClick()
        waitForText("Megas Command Center")
    }

    @Test
    fun activeGoalOpensItsDetails() = runApp {
        click("Build User Authentication Flow")
        waitForText("Goal Details")
        onNodeWithText("65%").assertExists()
        listOf("CLAUDE_CODE", "COMPUTER_WORKER", "REVIEW_WORKER").forEach { scrollTo("Worker: $it") }
        onNodeWithContentDescription("Back").performClick()
        waitForText("Megas Command Center")
    }

    @Test
    fun incidentsOpenTheirDetailsFromDashboardAndMonitor() = runApp {
        // The same incident opens the same details from both tabs, and Back returns to the main
        // screen each time.
        for (tab in listOf("Dashboard", "Monitor")) {
            click(tab)
            scrollTo("Out of Memory on Megas backend worker")
            click("Out of Memory on Megas backend worker")
            waitForText("System Target: ACA-API-Server")
            onNodeWithContentDescription("Back").performClick()
            waitForText("Megas Command Center")
        }
    }

    @Test
    fun dashboardHidesFinishedWorkThatMonitorStillLists() = runApp {
        waitForText("Build User Authentication Flow")
        scrollTo("Out of Memory on Megas backend worker")
        onNodeWithText("Fix Production Memory Leak").assertExists()
        assertTrue(hasNoText("Convert Figma Wireframes to Jetpack Compose UI"))
        assertTrue(hasNoText("High latency on Embedding API"))

        click("Monitor")
        scrollTo("High latency on Embedding API")
        // INVESTIGATING shows as RUNNING and CLOSED as COMPLETED.
        onNodeWithText("RUNNING").assertExists()
        onNodeWithText("COMPLETED").assertExists()
    }
}
