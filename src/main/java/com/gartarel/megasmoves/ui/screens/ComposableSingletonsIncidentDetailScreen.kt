/*
 * Fixed composable pieces for an incident detail screen: top-bar title and icon, bold section
 * headers, and a card holding a recovery timeline. The timeline is built in two layers. The card
 * lambda, typed for lazy-list item content, passes the steps lambda to Card as its ColumnScope
 * content. That lambda then lays out five TimelineStep calls in a padded Column. Both headers
 * share the same bold titleMedium styling, so they read as sibling sections.
 */
package com.gartarel.megasmoves.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.gartarel.megasmoves.theme.borderColor
import com.gartarel.megasmoves.theme.darkSurface
import com.gartarel.megasmoves.theme.typography

internal val incidentDetailTitle: @Composable () -> Unit = {
    Text(text = "Incident Analysis", style = typography.titleLarge)
}

internal val incidentDetailBackIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back")
}

/**
 * LazyItemScope receiver, so this can be given directly as the content of a lazy list item.
 */
internal val diagnosticsHeader: @Composable (LazyItemScope.() -> Unit) = {
    Text(
                        text = "AI Diagnostics & Investigation",
                        fontWeight = FontWeight.Bold,
                        style = typography.titleMedium
                    )
}

internal val recoveryTimelineHeader: @Composable (LazyItemScope.() -> Unit) = {
    Text(
                        text = "Automated Recovery Timeline",
                        fontWeight = FontWeight.Bold,
                        style = typography.titleMedium
                    )
}

/**
 * Steps render top to bottom in call order. The numbers are part of each title string, so
 * reordering the calls does not renumber them.
 */
internal val recoveryTimelineSteps: @Composable (ColumnScope.() -> Unit) = {
    Column(
                                    modifier = Modifier.padding(16.dp),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // The first four steps pass isDone = true.
                                    TimelineStep("1. Detect Issue", "Webhooks monitoring triggered error logs on API container.", isDone = true)
                                    TimelineStep("2. Collect Evidence", "Heap dump downloaded automatically (ACA-HeapDump-101.hprof).", isDone = true)
                                    TimelineStep("3. Analyze Cause", "AI identified suspected heap leak in connection registry.", isDone = true)
                                    TimelineStep("4. Assign Worker", "Task dispatched to worker 'Gemini 2.5 Flash'.", isDone = true)
                                    // Only this last step passes isDone = false, which matches its
                                    // description of waiting for authorization.
                                    TimelineStep("5. Execute Fix Plan", "Awaiting human authorization to restart with higher CPU limits.", isDone = false)
                                }
}

/**
 * Card takes a ColumnScope content lambda, which is why recoveryTimelineSteps has that receiver.
 * The 1dp border uses the theme border color around the dark surface fill.
 */
internal val recoveryTimelineCard: @Composable (LazyItemScope.() -> Unit) = {
    Card(
                            modifier = Modifier.fillMaxWidth(),
                            colors = CardDefaults.cardColors(containerColor = darkSurface),
                            border = BorderStroke(1.dp, borderColor),
                            content = recoveryTimelineSteps
                        )
}
