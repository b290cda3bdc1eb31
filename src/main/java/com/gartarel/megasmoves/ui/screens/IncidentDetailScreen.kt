/*
 * Shows the details of one incident. It finds the incident by id in the repository's incidents
 * stream. If there is no match, it shows a centred not-found message. Otherwise it shows a
 * scrolling column of five cards: header, triage steps, root cause with similar incidents,
 * remediation draft and post-mortem summary. The screen keeps no state of its own and redraws each
 * time the stream emits a new list, so the incident shown and its severity colours always follow
 * the latest emission. TimelineStep draws each row of the triage card, and the caller handles
 * navigation through onBack.
 */
package com.gartarel.megasmoves.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.gartarel.megasmoves.data.DefaultDataRepository
import com.gartarel.megasmoves.domain.IncidentSeverity
import com.gartarel.megasmoves.theme.borderColor
import com.gartarel.megasmoves.theme.darkBg
import com.gartarel.megasmoves.theme.darkSurface
import com.gartarel.megasmoves.theme.darkSurfaceElevated
import com.gartarel.megasmoves.theme.errorRed
import com.gartarel.megasmoves.theme.primaryBlue
import com.gartarel.megasmoves.theme.successGreen
import com.gartarel.megasmoves.theme.textMuted
import com.gartarel.megasmoves.theme.textPrimary
import com.gartarel.megasmoves.theme.textSecondary
import com.gartarel.megasmoves.theme.typography
import com.gartarel.megasmoves.theme.warningAmber

/**
 * incidentId is compared for equality against each incident's id. A caller can supply its own
 * repository, for example in a preview; otherwise the default argument provides a
 * DefaultDataRepository.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IncidentDetailScreen(
    incidentId: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    repository: DefaultDataRepository = DefaultDataRepository()
) {
    // collectAsState starts from an empty list until the flow emits. On the first frame the lookup
    // below therefore finds nothing, and the not-found message can flash briefly even for a valid
    // id.
    val incidents by repository.incidents.collectAsState(initial = emptyList())
    // find returns the first element whose id matches. If two incidents share an id, the later
    // ones are never shown. If no element matches, the result is null and the not-found branch
    // runs.
    val incident = incidents.find { it.id == incidentId }

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text("Incident Details", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The auto-mirrored arrow flips in right-to-left layouts, so it always
                        // points toward the start edge. The content description gives screen
                        // readers a label for the button.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = darkSurface,
                    titleContentColor = textPrimary,
                    navigationIconContentColor = textPrimary
                )
            )
        },
        containerColor = darkBg
    ) { innerPadding ->
        if (incident == null) {
            // This branch covers both an id that does not exist and the short period before the
            // first list arrives.
            Box(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentAlignment = Alignment.Center
            ) {
                // Uses textSecondary on darkBg so the message reads as a quiet state, not an
                // error.
                Text("Incident not found", color = textSecondary, style = typography.bodyLarge)
            }
        } else {
            // innerPadding keeps the list clear of the top bar. The extra 16dp pads the outer
            // edges, and spacedBy adds a 16dp gap between cards. incident is a local val, so the
            // null check lets the compiler treat it as non-null inside this branch.
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(innerPadding).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Header Card
                item {
                    // The border, icon tint and title colour all use the same rule: errorRed for
                    // CRITICAL and warningAmber for every other severity. All non-critical levels
                    // therefore look the same on this card.
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = darkSurface),
                        border = BorderStroke(1.dp, if (incident.severity == IncidentSeverity.CRITICAL) errorRed else warningAmber)
                    ) {
                        Column(modifier = Modifier.padding(16.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The 28dp icon is larger than the body text so the severity
                                // colour stands out next to the title.
                                Icon(Icons.Default.Warning, contentDescription = "Alert", modifier = Modifier.size(28.dp), tint = if (incident.severity == IncidentSeverity.CRITICAL) errorRed else warningAmber)
                                Spacer(modifier = Modifier.width(12.dp))
                                Text(incident.title, color = if (incident.severity == IncidentSeverity.CRITICAL) errorRed else warningAmber, style = typography.titleLarge, fontWeight = FontWeight.Bold)
                            }
                            Spacer(modifier = Modifier.height(12.dp))
                            // The string templates call toString on target and detectedAt, so the
                            // text shown depends on how those types format themselves.
                            Text("System Target: ${incident.target}", color = textPrimary, style = typography.bodyMedium)
                            Text("Detected at: ${incident.detectedAt}", color = textMuted, style = typography.bodySmall)
                            Spacer(modifier = Modifier.height(8.dp))
                            // status.name prints the enum constant exactly as it is declared, for
                            // example in upper case. The colour is always warningAmber, whatever
                            // the status.
                            Text("Status: ${incident.status.name}", color = warningAmber, style = typography.bodyMedium, fontWeight = FontWeight.Bold)
                        }
                    }
                }

                // Agent Triage Stepper
                item {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = darkSurface)
                    ) {
                        Column(modifier = Modifier.padding(16.dp)) {
                            // Section titles in every card share primaryBlue, titleSmall and bold,
                            // which sets them apart from the body text below.
                            Text("Agent Triage", color = primaryBlue, style = typography.titleSmall, fontWeight = FontWeight.Bold)
                            Spacer(modifier = Modifier.height(8.dp))
                            // The three steps are fixed here. Detection and Analysis always show
                            // as done and Remediation as pending, whatever the incident's status.
                            TimelineStep("Detection", "Anomaly detected by monitoring agent", true)
                            TimelineStep("Analysis", "Correlating logs and metrics", true)
                            TimelineStep("Remediation", "Awaiting approval", false)
                        }
                    }
                }

                // RCA & Memory similarities
                item {
                    // This card and the two after it use darkSurfaceElevated, which sets them
                    // apart from the darkSurface header and triage cards. Only this one also draws
                    // a borderColor outline.
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = darkSurfaceElevated),
                        border = BorderStroke(1.dp, borderColor)
                    ) {
                        Column(modifier = Modifier.padding(16.dp)) {
                            Text("Root Cause Analysis", color = primaryBlue, style = typography.titleSmall, fontWeight = FontWeight.Bold)
                            Spacer(modifier = Modifier.height(8.dp))
                            // When rootCause is null, an in-progress message is shown instead, so
                            // the card never appears empty.
                            Text(incident.rootCause ?: "Analyzing logs to pinpoint root failure...", color = textPrimary, style = typography.bodyMedium)

                            Spacer(modifier = Modifier.height(16.dp))
                            Text("Similar Resolved Incidents", color = primaryBlue, style = typography.titleSmall, fontWeight = FontWeight.Bold)
                            Spacer(modifier = Modifier.height(8.dp))
                            // This paragraph is a literal string, so every incident shows the same
                            // similarity text whatever its own data.
                            Text(
                                "Found 1 past incident with 92% similarity (exceeding memory logs OOM crash from 2026-05-12). Solution applied: increase connection pool sizes and container resource limits.",
                                color = textSecondary,
                                style = typography.bodySmall
                            )
                        }
                    }
                }

                // Generated Remediation Draft
                item {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = darkSurfaceElevated)
                    ) {
                        Column(modifier = Modifier.padding(16.dp)) {
                            Text("Generated Remediation Draft", color = primaryBlue, style = typography.titleSmall, fontWeight = FontWeight.Bold)
                            Spacer(modifier = Modifier.height(8.dp))
                            // Fixed text that does not depend on the incident.
                            Text("Remediation steps are being drafted.", color = textSecondary, style = typography.bodySmall)
                        }
                    }
                }

                // Post-Mortem Summary
                item {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = darkSurfaceElevated)
                    ) {
                        Column(modifier = Modifier.padding(16.dp)) {
                            Text("Post-Mortem Summary", color = primaryBlue, style = typography.titleSmall, fontWeight = FontWeight.Bold)
                            Spacer(modifier = Modifier.height(8.dp))
                            // Fixed text as well. It does not check incident.status, so it appears
                            // even for incidents that may already be resolved.
                            Text("Summary will be available once the incident is resolved.", color = textSecondary, style = typography.bodySmall)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one step row. isDone is the only input that changes its look: the dot turns from textMuted
 * to successGreen, the title from textMuted to textPrimary, and the description from textMuted to
 * textSecondary.
 */
@Composable
fun TimelineStep(title: String, desc: String, isDone: Boolean) {
    // Top alignment keeps the dot level with the first line of the title when the description
    // wraps onto more lines.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Sizing, then clipping to CircleShape, then painting the background produces a filled
        // 16dp disc. The Box has no children, so only that disc is drawn.
        Box(
            modifier = Modifier
                .size(16.dp)
                .clip(CircleShape)
                .background(if (isDone) successGreen else textMuted)
                .padding(4.dp)
        )
        // The 16dp gap separates the dot from the text column and matches the dot's own width.
        Spacer(modifier = Modifier.width(16.dp))
        Column {
            // The title is bold and one style step larger than the description, so each step reads
            // as a heading followed by its detail.
            Text(title, color = if (isDone) textPrimary else textMuted, style = typography.bodyMedium, fontWeight = FontWeight.Bold)
            Text(desc, color = if (isDone) textSecondary else textMuted, style = typography.bodySmall)
        }
    }
}
