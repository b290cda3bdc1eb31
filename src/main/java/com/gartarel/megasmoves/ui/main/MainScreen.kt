/*
 * Draws the main screen as a bottom-bar tab host with five tabs (dashboard, queue, agents,
 * monitor, settings), each a composable in this file fed from view-model flows. Goals, tasks,
 * agents, incidents and the desktop session are collected once in MainScreen and passed down as
 * plain lists, so the tab composables hold no data of their own. Taps on goals, incidents or the
 * session call onItemClick with a NavKey, and dashboard links switch tabs through a callback that
 * sets the shared activeTab. Purchases start in SettingsTab through BillingManager; MainScreen
 * watches billingState, verifies a successful purchase and reports the outcome in dialogs.
 */
package com.gartarel.megasmoves.ui.main

import android.app.Activity
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Build
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey
import com.gartarel.megasmoves.AgentSession
import com.gartarel.megasmoves.GoalDetails
import com.gartarel.megasmoves.IncidentDetails
import com.gartarel.megasmoves.core.billing.BillingManager
import com.gartarel.megasmoves.data.NetworkDataRepository
import com.gartarel.megasmoves.domain.Agent
import com.gartarel.megasmoves.domain.DesktopSession
import com.gartarel.megasmoves.domain.Goal
import com.gartarel.megasmoves.domain.GoalStatus
import com.gartarel.megasmoves.domain.Incident
import com.gartarel.megasmoves.domain.IncidentStatus
import com.gartarel.megasmoves.domain.Task
import com.gartarel.megasmoves.theme.*

@Composable
fun MainScreen(
    billingManager: BillingManager,
    onItemClick: (NavKey) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: MainScreenViewModel = viewModel {
        // The factory lambda runs only when the owner's store has no MainScreenViewModel yet, so
        // one NetworkDataRepository is built per view model, not per recomposition.
        MainScreenViewModel(NetworkDataRepository())
    }
) {
    // Held with remember, not rememberSaveable, so the selected tab goes back to DASHBOARD
    // whenever MainScreen leaves and re-enters composition.
    var activeTab by remember { mutableStateOf(MegasTab.DASHBOARD) }

    // Each flow is collected only while the lifecycle is at least STARTED; the delegated values
    // recompose this screen and the open tab whenever a new list arrives.
    val goals by viewModel.goals.collectAsStateWithLifecycle()
    val tasks by viewModel.tasks.collectAsStateWithLifecycle()
    val agents by viewModel.agents.collectAsStateWithLifecycle()
    val incidents by viewModel.incidents.collectAsStateWithLifecycle()
    val desktopSession by viewModel.desktopSession.collectAsStateWithLifecycle()

    // The billing flow is collected here rather than in SettingsTab, so purchase outcomes are
    // handled whichever tab is open when they arrive.
    val billingState by billingManager.billingState.collectAsStateWithLifecycle()
    // These two flags drive the two dialogs below; the effect sets them, and only the result
    // dialog's buttons clear the message.
    var showVerificationLoading by remember { mutableStateOf(false) }
    var verificationResultMessage by remember { mutableStateOf<String?>(null) }

    // The effect restarts whenever billingState changes, and every outcome is a new state;
    // restarting cancels a verification still running for the previous state. The view model
    // keeps the last outcome handled, so neither recomposition nor a return from a detail screen
    // shows or re-verifies the same purchase again.
    LaunchedEffect(billingState) {
        // Reference equality: only the exact object already stored is skipped, so a new state
        // object is handled even if it equals the previous one.
        if (billingState === viewModel.handledBillingState) return@LaunchedEffect
        // The state is marked handled before the network call, so if the effect is cancelled
        // mid-verification the same state is not verified again on a later launch.
        viewModel.handledBillingState = billingState
        // billingState is a delegated property, which Kotlin cannot smart-cast, hence the explicit
        // cast after each is-check.
        if (billingState is com.gartarel.megasmoves.core.billing.BillingState.PurchaseSuccess) {
            val purchase = billingState as com.gartarel.megasmoves.core.billing.BillingState.PurchaseSuccess
            // The blocking dialog is raised before the verification call and lowered after it
            // returns, so it covers exactly the time spent waiting.
            showVerificationLoading = true
            val repository = NetworkDataRepository()
            // A fresh repository instance performs the server check; its Boolean result alone
            // picks which of the two messages the result dialog shows.
            val success = repository.verifyPlayPurchaseToken(purchase.purchaseToken, purchase.productId)
            showVerificationLoading = false
            verificationResultMessage = if (success) {
                "Subscription activated successfully! Enjoy premium access."
            } else {
                "Purchase recorded locally but server verification failed. Please try again later."
            }
        } else if (billingState is com.gartarel.megasmoves.core.billing.BillingState.PurchaseFailed) {
            val failed = billingState as com.gartarel.megasmoves.core.billing.BillingState.PurchaseFailed
            // Failures skip server verification and go straight to the result dialog with the
            // message carried by the state.
            verificationResultMessage = "Purchase failed: ${failed.message}"
        }
    }

    // Both onDismissRequest and confirmButton are empty, so the user cannot close this dialog; it
    // disappears only when the effect resets the flag.
    if (showVerificationLoading) {
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {},
            title = {
                Text(text = "Verifying Purchase", color = textPrimary)
            },
            text = {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    modifier = Modifier.fillMaxWidth().padding(16.dp)
                ) {
                    CircularProgressIndicator(color = primaryBlue)
                    Text("Activating your premium plans...", color = textPrimary)
                }
            },
            containerColor = darkSurface,
            titleContentColor = textPrimary,
            textContentColor = textPrimary
        )
    }

    // A non-null message shows the result dialog; dismissing it or pressing Confirm sets it back
    // to null. The loading flag is cleared before the message is set, so the two dialogs never
    // show together.
    verificationResultMessage?.let { message ->
        AlertDialog(
            onDismissRequest = { verificationResultMessage = null },
            confirmButton = {
                Button(
                    onClick = { verificationResultMessage = null },
                    colors = ButtonDefaults.buttonColors(containerColor = primaryBlue)
                ) {
                    Text("Confirm")
                }
            },
            title = {
                Text(text = "Subscription Status", color = textPrimary)
            },
            text = {
                Text(text = message)
            },
            containerColor = darkSurface,
            titleContentColor = textPrimary,
            textContentColor = textPrimary
        )
    }

    // The Scaffold's inner padding is applied to the content Box so tab content is not drawn under
    // the navigation bar.
    Scaffold(
        bottomBar = {
            NavigationBar(
                modifier = Modifier.border(
                    width = 1.dp,
                    color = borderColor,
                    shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp, bottomStart = 0.dp, bottomEnd = 0.dp)
                ),
                containerColor = darkSurface,
                tonalElevation = 8.dp
            ) {
                // Bar items follow the declaration order of MegasTab, and each takes its icon and
                // title from the enum entry.
                MegasTab.values().forEach { tab ->
                    NavigationBarItem(
                        selected = activeTab == tab,
                        onClick = { activeTab = tab },
                        icon = { Icon(tab.icon, contentDescription = tab.title) },
                        label = { Text(tab.title, style = typography.labelSmall) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = primaryBlue,
                            selectedTextColor = primaryBlue,
                            indicatorColor = darkSurfaceElevated,
                            unselectedIconColor = textMuted,
                            unselectedTextColor = textMuted
                        )
                    )
                }
            }
        },
        containerColor = darkBg
    ) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            // Only the selected tab is composed; switching tabs disposes the previous one, along
            // with any state remembered inside it.
            when (activeTab) {
                MegasTab.DASHBOARD -> {
                    // onNavigateToTab writes activeTab, which lets the dashboard's "View Queue"
                    // and "Resolve" links change the selected bar item.
                    DashboardTab(
                        goals = goals,
                        incidents = incidents,
                        desktopSession = desktopSession,
                        onItemClick = onItemClick,
                        onNavigateToTab = { activeTab = it }
                    )
                }
                MegasTab.QUEUE -> {
                    QueueTab(goals = goals, tasks = tasks, onItemClick = onItemClick)
                }
                MegasTab.AGENTS -> {
                    AgentsTab(agents = agents, onItemClick = onItemClick)
                }
                MegasTab.MONITOR -> {
                    MonitorTab(incidents = incidents, onItemClick = onItemClick)
                }
                MegasTab.SETTINGS -> {
                    SettingsTab(billingManager = billingManager)
                }
            }
        }
    }
}

/**
 * Builds the dashboard as one lazy list: a title, the desktop session card, the goals that are not
 * COMPLETED, then a red incident section only when some incident is not CLOSED.
 */
@Composable
fun DashboardTab(
    goals: List<Goal>,
    incidents: List<Incident>,
    desktopSession: DesktopSession?,
    onItemClick: (NavKey) -> Unit,
    onNavigateToTab: (MegasTab) -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            Column(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = "Megas Command Center",
                    style = typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                    color = textPrimary
                )
                Text(
                    text = "AI Supreme Executive Assistant",
                    style = typography.bodySmall,
                    color = textSecondary
                )
            }
        }

        // Desktop Connect Status Card
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = darkSurface),
                border = BorderStroke(1.dp, borderColor)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null session and one with isConnected false both compare unequal to true,
                    // so both show the red dot and "Agent Disconnected".
                    Box(
                        modifier = Modifier
                            .size(12.dp)
                            .clip(CircleShape)
                            .background(if (desktopSession?.isConnected == true) successGreen else errorRed)
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = "Megas Agent Windows",
                            style = typography.titleMedium,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = if (desktopSession?.isConnected == true) "Active Local Session Paired" else "Agent Disconnected",
                            style = typography.bodySmall,
                            color = textSecondary
                        )
                    }
                    // The == true check proves desktopSession non-null inside this branch, so its
                    // id is read without a safe call when the button is pressed.
                    if (desktopSession?.isConnected == true) {
                        Button(
                            onClick = { onItemClick(AgentSession(desktopSession.id)) },
                            colors = ButtonDefaults.buttonColors(containerColor = darkSurfaceElevated),
                            border = BorderStroke(1.dp, borderColor),
                            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
                        ) {
                            Text("Open Session", style = typography.labelSmall)
                        }
                    }
                }
            }
        }

        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Active Goals",
                    style = typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                // Switches the bottom bar to the queue tab instead of navigating to a new screen.
                Text(
                    text = "View Queue",
                    style = typography.bodySmall,
                    color = primaryBlue,
                    modifier = Modifier.clickable { onNavigateToTab(MegasTab.QUEUE) }
                )
            }
        }

        // The empty test uses the full list, so when goals exist but all are COMPLETED this
        // section shows its header and neither a message nor any cards.
        if (goals.isEmpty()) {
            item {
                Text(
                    text = "No goals found. Goals will be displayed here after local/cloud synced.",
                    style = typography.bodySmall,
                    color = textMuted
                )
            }
        } else {
            // Example: statuses RUNNING, COMPLETED, BLOCKED leave two cards, for the RUNNING and
            // BLOCKED goals.
            val activeGoals = goals.filter { it.status != GoalStatus.COMPLETED }
            items(activeGoals) { goal ->
                Card(
                    modifier = Modifier.fillMaxWidth().clickable { onItemClick(GoalDetails(goal.id)) },
                    colors = CardDefaults.cardColors(containerColor = darkSurface),
                    border = BorderStroke(1.dp, borderColor)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = goal.title,
                                style = typography.labelMedium,
                                fontWeight = FontWeight.Bold,
                                color = textPrimary,
                                maxLines = 2
                            )
                            Text(
                                text = goal.project,
                                style = typography.labelSmall,
                                color = textMuted
                            )
                        }
                        StatusPill(status = goal.status)
                    }
                }
            }
        }

        // Computed each time the list content is rebuilt; with every incident CLOSED, the whole
        // section, header included, is left out.
        val currentIncidents = incidents.filter { it.status != IncidentStatus.CLOSED }
        if (currentIncidents.isNotEmpty()) {
            item {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Production Outages & Alerts",
                        style = typography.titleMedium.copy(color = errorRed),
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "Resolve",
                        style = typography.bodySmall,
                        color = errorRed,
                        modifier = Modifier.clickable { onNavigateToTab(MegasTab.MONITOR) }
                    )
                }
            }
            // Incident cards use a faint red fill and a half-opaque red border to set them apart
            // from goal cards; a tap opens the incident's detail screen.
            items(currentIncidents) { incident ->
                Card(
                    modifier = Modifier.fillMaxWidth().clickable { onItemClick(IncidentDetails(incident.id)) },
                    colors = CardDefaults.cardColors(containerColor = errorRed.copy(alpha = 0.05f)),
                    border = BorderStroke(1.dp, errorRed.copy(alpha = 0.5f))
                ) {
                    IncidentCardContent(incident)
                }
            }
        }
    }
}

/**
 * Draws one incident row: a fixed red dot, the title over the raw enum name of its status, and a
 * pill built from the incident's goalStatus, since StatusPill takes only a GoalStatus.
 */
@Composable
internal fun IncidentCardContent(incident: Incident) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier.size(12.dp).clip(CircleShape).background(errorRed))
        Spacer(modifier = Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(text = incident.title, style = typography.labelMedium, fontWeight = FontWeight.Bold, color = textPrimary)
            Text(text = incident.status.name, style = typography.labelSmall, color = textMuted)
        }
        StatusPill(status = incident.goalStatus)
    }
}

/**
 * Lists every goal, completed ones included, each in a card that expands to show the tasks whose
 * goalId matches the goal's id.
 */
@Composable
fun QueueTab(
    goals: List<Goal>,
    tasks: List<Task>,
    onItemClick: (NavKey) -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            Text(
                text = "Execution Queue",
                style = typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = textPrimary
            )
        }

        items(goals) { goal ->
            val expanded = remember { mutableStateOf(false) }
            // Each card scans the whole task list; a goal with no matching tasks gets an empty
            // list and never shows a subtask section.
            val goalTasks = tasks.filter { it.goalId == goal.id }
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = darkSurface),
                border = BorderStroke(1.dp, borderColor)
            ) {
                QueueTabCardContent(expanded, goal, goalTasks)
            }
        }
    }
}

/**
 * Takes the MutableState itself rather than a Boolean so the card can both read and flip its own
 * expanded flag.
 */
@Composable
internal fun QueueTabCardContent(
    isExpanded: MutableState<Boolean>,
    goal: Goal,
    goalTasks: List<Task>
) {
    // A tap anywhere on the card shows or hides its subtasks.
    Column(modifier = Modifier.fillMaxWidth().clickable { isExpanded.value = !isExpanded.value }.padding(16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = goal.title,
                style = typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = textPrimary,
                modifier = Modifier.weight(1f)
            )
            StatusPill(status = goal.status)
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "Max Workers: ${goal.maxWorkers} | Verification Required",
            style = typography.bodySmall,
            color = textMuted
        )

        // Expanding a goal with no tasks changes nothing on screen, although the flag is still
        // toggled.
        if (isExpanded.value && goalTasks.isNotEmpty()) {
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = "Agent Subtasks:",
                style = typography.labelSmall,
                fontWeight = FontWeight.Medium,
                color = textSecondary
            )
            Spacer(modifier = Modifier.height(4.dp))
            // One row per task in list order, each with a small build icon, the title taking the
            // remaining width, and a status pill at the end.
            goalTasks.forEach { task ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(start = 8.dp, bottom = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        Icons.Default.Build,
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = primaryBlue
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(text = task.title, style = typography.bodySmall, color = textPrimary, modifier = Modifier.weight(1f))
                    // Tasks share the goal pill, which shows task.status through goalStatus.
                    StatusPill(status = task.goalStatus)
                }
            }
        }
    }
}

/**
 * Shows one card per agent; the dot colour and the "Active" label are fixed, and only the name,
 * platform and description come from the agent.
 */
@Composable
fun AgentsTab(
    agents: List<Agent>,
    onItemClick: (NavKey) -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            Text(
                text = "Agent Health",
                style = typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = textPrimary
            )
        }

        items(agents) { agent ->
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = darkSurface),
                border = BorderStroke(1.dp, borderColor)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(modifier = Modifier.size(10.dp).clip(CircleShape).background(successGreen))
                    Spacer(modifier = Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        // Example: name "Builder" with platform "Linux" gives "Builder (Linux)"; a
                        // null platform leaves just "Builder".
                        Text(
                            text = agent.name + (if (agent.platform != null) " (${agent.platform})" else ""),
                            style = typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                            color = textPrimary
                        )
                        // A null description falls back to the generic worker text so the second
                        // line is never blank.
                        Text(
                            text = agent.description ?: "Provisioned Worker Agent",
                            style = typography.bodySmall,
                            color = textSecondary
                        )
                    }
                    Text(
                        text = "Active",
                        style = typography.labelSmall,
                        fontWeight = FontWeight.Bold,
                        color = successGreen
                    )
                }
            }
        }
    }
}

/**
 * Shows a card of endpoint rows, then every incident in the list, closed ones included, each
 * opening its detail screen on tap.
 */
@Composable
fun MonitorTab(
    incidents: List<Incident>,
    onItemClick: (NavKey) -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            Text(
                text = "Endpoint & Production",
                style = typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = textPrimary
            )
        }

        // Availability endpoints
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = darkSurface),
                border = BorderStroke(1.dp, borderColor)
            ) {
                // Row texts and their healthy flags are passed as literals here, so this card does
                // not change with the incidents list.
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(text = "Endpoint Availability Matrix", style = typography.labelMedium, fontWeight = FontWeight.Bold, color = textSecondary)
                    Spacer(modifier = Modifier.height(8.dp))
                    EndpointStatusRow(url = "https://www.primary.example/v1/health", isHealthy = true)
                    Spacer(modifier = Modifier.height(6.dp))
                    EndpointStatusRow(url = "primary-id.example:7777/api", isHealthy = true)
                    Spacer(modifier = Modifier.height(6.dp))
                    EndpointStatusRow(url = "secondary.example/smartpick/actuator/health", isHealthy = true)
                    Spacer(modifier = Modifier.height(6.dp))
                    EndpointStatusRow(url = "secondary.example/cbt/docs", isHealthy = false)
                    Spacer(modifier = Modifier.height(6.dp))
                    EndpointStatusRow(url = "secondary.example/import/docs", isHealthy = true)
                }
            }
        }

        item {
            Text(
                text = "Live Incidents",
                style = typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = textPrimary
            )
        }

        items(incidents) { incident ->
            Card(
                modifier = Modifier.fillMaxWidth().clickable { onItemClick(IncidentDetails(incident.id)) },
                colors = CardDefaults.cardColors(containerColor = darkSurface),
                border = BorderStroke(1.dp, borderColor)
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = incident.title,
                            style = typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                            color = textPrimary
                        )
                        StatusPill(status = incident.goalStatus)
                    }
                    Spacer(modifier = Modifier.height(4.dp))
                    // A null root cause gives an empty string, which still takes up a line of the
                    // card.
                    Text(
                        text = incident.rootCause.orEmpty(),
                        style = typography.bodySmall,
                        color = textSecondary
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // Each part is rendered with its toString, so target, status and severity
                    // appear exactly as those values print, separated by vertical bars.
                    Text(
                        text = "${incident.target} | ${incident.status} | ${incident.severity} Severity",
                        style = typography.labelSmall,
                        fontWeight = FontWeight.Bold,
                        color = textMuted
                    )
                }
            }
        }
    }
}

/**
 * One flag picks both the label text and the colour shared by the label and the dot; the URL on
 * the left is shown as given.
 */
@Composable
fun EndpointStatusRow(
    url: String,
    isHealthy: Boolean
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = url,
            style = typography.bodyMedium,
            color = textPrimary
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = if (isHealthy) "Operational" else "Degraded",
                style = typography.bodySmall,
                color = if (isHealthy) successGreen else errorRed
            )
            Spacer(modifier = Modifier.width(8.dp))
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(if (isHealthy) successGreen else errorRed)
            )
        }
    }
}

@Composable
fun SettingsTab(billingManager: BillingManager) {
    val context = LocalContext.current
    // Unwrap the context chain to find the hosting Activity for the billing flow
    val activity = remember(context) {
        // The loop stops at the first Activity or at a context that is not a ContextWrapper; the
        // safe cast then yields null when no Activity was found.
        var ctx = context
        while (ctx is ContextWrapper && ctx !is Activity) {
            ctx = ctx.baseContext
        }
        ctx as? Activity
    }
    // Plain information items come first, then three plan cards that each start a purchase, then a
    // configuration card.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            Text(
                text = "Configurations & Premium Services",
                style = typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = textPrimary
            )
        }

        item {
            Text(
                text = "Map your first-party GitHub repos. Megas clones the repos automatically into workspace_goal_id/ without requiring credentials entry in-app.",
                style = typography.bodySmall,
                color = textSecondary
            )
        }

        item {
            Text(
                text = "Premium Plans",
                style = typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = textPrimary
            )
        }

        // Founder Access
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = darkSurface),
                border = BorderStroke(1.dp, borderColor)
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Founder Access", style = typography.titleMedium, fontWeight = FontWeight.Bold, color = tertiaryPurple)
                            Text("Lifetime license, custom workers & repo sync", style = typography.bodySmall, color = textSecondary)
                        }
                        // With no Activity found the button does nothing; otherwise the purchase
                        // result is handled by MainScreen's billingState effect, not here.
                        Button(
                            onClick = {
                                if (activity != null) {
                                    // The product id string is passed unchanged to the billing
                                    // manager; the price on the button is fixed text and is not
                                    // read from it.
                                    billingManager.launchBillingFlow(activity, "founder_access")
                                }
                            },
                            colors = ButtonDefaults.buttonColors(containerColor = tertiaryPurple)
                        ) {
                            Text("$9.99", style = typography.labelSmall, color = textPrimary)
                        }
                    }
                }
            }
        }

        // Pro Developer Plan
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = darkSurface),
                border = BorderStroke(1.dp, borderColor)
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Pro Developer Plan", style = typography.titleMedium, fontWeight = FontWeight.Bold, color = primaryBlue)
                            Text("Unlimited agent runs, continuous monitoring & auto updates", style = typography.bodySmall, color = textSecondary)
                        }
                        Button(
                            onClick = {
                                if (activity != null) {
                                    // Same flow as the card above with a different product id; a
                                    // tap with no Activity is ignored.
                                    billingManager.launchBillingFlow(activity, "pro_monthly")
                                }
                            },
                            colors = ButtonDefaults.buttonColors(containerColor = primaryBlue)
                        ) {
                            Text("$1.99/mo", style = typography.labelSmall, color = textPrimary)
                        }
                    }
                }
            }
        }

        // Enterprise Monitor
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = darkSurface),
                border = BorderStroke(1.dp, borderColor)
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Enterprise Monitor", style = typography.titleMedium, fontWeight = FontWeight.Bold, color = successGreen)
                            Text("Dedicated worker pools, SLA monitoring, 0ms queue latency", style = typography.bodySmall, color = textSecondary)
                        }
                        Button(
                            onClick = {
                                if (activity != null) {
                                    // Same flow again for the third product id; successful and
                                    // failed purchases both reach the result dialog in MainScreen.
                                    billingManager.launchBillingFlow(activity, "monitor_monthly")
                                }
                            },
                            colors = ButtonDefaults.buttonColors(containerColor = successGreen)
                        ) {
                            Text("$29.99/mo", style = typography.labelSmall, color = textPrimary)
                        }
                    }
                }
            }
        }

        // Developer Mode Toggle
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = darkSurface),
                border = BorderStroke(1.dp, borderColor)
            ) {
                // Every element of this card is fixed text and icon; nothing in it reads or
                // changes any state.
                Column(modifier = Modifier.padding(16.dp)) {
                    Text("Configuration Mode", style = typography.labelMedium, fontWeight = FontWeight.Bold, color = textPrimary)
                    Spacer(modifier = Modifier.height(8.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.AccountCircle, contentDescription = "Toggle", tint = primaryBlue)
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("Developer Mode Active", style = typography.labelSmall, color = textPrimary)
                        Spacer(modifier = Modifier.weight(1f))
                        Text("Enabled", style = typography.labelSmall, color = successGreen)
                    }
                }
            }
        }
    }
}

/**
 * Maps each of the five GoalStatus values to a tinted background and a text colour, then shows the
 * enum name in a rounded pill.
 */
@Composable
fun StatusPill(status: GoalStatus) {
    // The when is an expression over the enum with no else branch, so adding a GoalStatus value
    // requires a new branch here. Example: RUNNING gives primaryBlue at 0.2 alpha behind full
    // primaryBlue text.
    val (bgColor, txtColor) = when (status) {
        GoalStatus.COMPLETED -> successGreen.copy(alpha = 0.2f) to successGreen
        GoalStatus.RUNNING -> primaryBlue.copy(alpha = 0.2f) to primaryBlue
        GoalStatus.BLOCKED -> warningAmber.copy(alpha = 0.2f) to warningAmber
        GoalStatus.FAILED -> errorRed.copy(alpha = 0.2f) to errorRed
        GoalStatus.PLANNING -> textMuted.copy(alpha = 0.2f) to textMuted
    }

    // The order matters: clip first so the background fills the rounded shape, then padding inside
    // it so the text sits inset from the edge.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(bgColor)
            .padding(horizontal = 8.dp, vertical = 4.dp)
    ) {
        // Shows the constant's name verbatim, so RUNNING reads "RUNNING".
        Text(
            text = status.name,
            style = typography.labelSmall,
            fontWeight = FontWeight.Bold,
            color = txtColor
        )
    }
}
