/*
 * Draws one goal from the list as a full-width bordered card, handing its expanded flag and that
 * goal's tasks to QueueTabCardContent.
 */
package com.gartarel.megasmoves.ui.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.gartarel.megasmoves.domain.Goal
import com.gartarel.megasmoves.domain.Task
import com.gartarel.megasmoves.theme.borderColor
import com.gartarel.megasmoves.theme.darkSurface

// One queue entry: a card for the goal at [index], starting expanded, with only that goal's tasks.
@Composable
internal fun LazyItemScope.QueueTabItemContent(
    goals: List<Goal>,
    tasks: List<Task>,
    index: Int,
) {
    // index must be within 0 until goals.size, or this lookup throws.
    val goal = goals[index]
    // With no remember key, the flag stays with this item's slot even if index later changes.
    val isExpanded = remember { mutableStateOf(true) }
    // Scans every task on each recomposition; a goal with no matching tasks gets an empty list.
    val goalTasks = tasks.filter { it.goalId == goal.id }
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = darkSurface,
        ),
        border = BorderStroke(1.dp, borderColor),
    ) {
        QueueTabCardContent(isExpanded, goal, goalTasks)
    }
}
