/*
 * Hosts the app's screen navigation as a Navigation 3 back stack of keys that starts at Main. The
 * entry provider maps each key type to its screen and passes the id the key carries. MainScreen
 * pushes keys, while each detail screen's back action and system back (through NavDisplay) pop the
 * top key.
 */
package com.gartarel.megasmoves

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay

import com.gartarel.megasmoves.core.billing.BillingManager
import com.gartarel.megasmoves.ui.main.MainScreen
import com.gartarel.megasmoves.ui.screens.AgentSessionScreen
import com.gartarel.megasmoves.ui.screens.GoalDetailScreen
import com.gartarel.megasmoves.ui.screens.IncidentDetailScreen

@Composable
fun MainNavigation(billingManager: BillingManager) {

    // The stack is remembered across recompositions, and Main is its root, so the app always opens
    // on MainScreen.
    val stack = rememberNavBackStack(Main)

    val provider = entryProvider<NavKey> {
        entry<Main> {
            // Whatever key MainScreen hands to onItemClick is pushed as is, so it needs a matching
            // entry here.
            MainScreen(
                billingManager = billingManager,
                onItemClick = { stack.add(it) },
                modifier = Modifier.fillMaxSize()
            )
        }
        // Kotlin's removeLastOrNull returns null on an empty stack rather than throwing, so back
        // actions that pop repeatedly cannot crash.
        entry<GoalDetails> { goal ->
            GoalDetailScreen(
                goalId = goal.goalId,
                onBack = { stack.removeLastOrNull() },
                modifier = Modifier.fillMaxSize()
            )
        }
        entry<AgentSession> { agent ->
            AgentSessionScreen(
                agentId = agent.agentId,
                onBackClick = { stack.removeLastOrNull() },
                modifier = Modifier.fillMaxSize()
            )
        }
        entry<IncidentDetails> { incident ->
            IncidentDetailScreen(
                incidentId = incident.incidentId,
                onBack = { stack.removeLastOrNull() },
                modifier = Modifier.fillMaxSize()
            )
        }
    }

    // NavDisplay shows the entry for the key on top of the stack.
    NavDisplay(
        backStack = stack,
        onBack = { stack.removeLastOrNull() },
        entryProvider = provider
    )
}
