/*
 * Shows one goal and its tasks by collecting the repository's goal and task flows as Compose
 * state, then picking the goal whose id equals goalId and the tasks whose goalId points to it.
 * Each new emission from either flow recomposes the screen, so the header and the list follow
 * repository changes without extra wiring. When no goal matches, the body is only a centered
 * message. Otherwise a lazy column stacks a header card, a heading with the task count, and one
 * card per task whose icon, tint and title color are chosen from its status. Back navigation is
 * handed to the caller through onBack.
 */
package com.gartarel.megasmoves.ui.screens

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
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
import com.gartarel.megasmoves.domain.TaskStatus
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
import com.gartarel.megasmoves.ui.main.StatusPill

/**
 * The caller supplies the goal id to look up and the back action. The repository parameter has a
 * default, and Kotlin evaluates that default expression on each call that omits it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GoalDetailScreen(
    goalId: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    repository: DefaultDataRepository = DefaultDataRepository()
) {
    // Both flows start from an empty list until their first emission, so on the earliest frames
    // the lookup below finds nothing and the "Goal not found" branch is shown until data arrives.
    val goals by repository.goals.collectAsState(initial = emptyList())
    val tasks by repository.tasks.collectAsState(initial = emptyList())
    
    // find returns the first goal with a matching id and ignores any later duplicates; null means
    // no goal matched and selects the not-found branch.
    val goal = goals.find { it.id == goalId }
    // filter keeps the repository's order, and that is the order in which the task cards appear
    // below.
    val goalTasks = tasks.filter { it.goalId == goalId }

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = goalDetailTitle,
                navigationIcon = {
                    IconButton(onClick = onBack, content = goalDetailBackIcon)
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = darkSurface,
                    navigationIconContentColor = textPrimary,
                    titleContentColor = textPrimary
                )
            )
        },
        containerColor = darkBg
    ) { paddingValues ->
        
        if (goal == null) {
            // Applying paddingValues keeps the message clear of the top bar that the Scaffold
            // reserves space for.
            Box(modifier = Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
                Text(text = "Goal not found", color = textSecondary, style = typography.bodyLarge)
            }
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Header details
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
                                // weight(1f) gives the title all the width the StatusPill leaves
                                // over, so a long title wraps instead of pushing the pill off the
                                // row.
                                Text(
                                    text = goal.title,
                                    style = typography.headlineMedium,
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier.weight(1f)
                                )
                                StatusPill(goal.status)
                            }
                            Spacer(Modifier.height(12.dp))
                            Text(
                                text = goal.description,
                                color = textSecondary,
                                style = typography.bodyLarge
                            )
                            Spacer(Modifier.height(16.dp))
                            
                            // Progress Indicator
                            Text("Progress", style = typography.titleSmall, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(8.dp))
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The indicator reads progress as a fraction where 1 fills the
                                // whole track. The CircleShape clip rounds the ends of the 8dp
                                // bar.
                                LinearProgressIndicator(
                                    progress = goal.progress,
                                    modifier = Modifier.weight(1f).height(8.dp).clip(CircleShape),
                                    color = primaryBlue,
                                    trackColor = darkSurfaceElevated
                                )
                                Spacer(Modifier.width(12.dp))
                                // The percentage truncates rather than rounds, because toInt drops
                                // the fraction: a progress of 0.456 becomes 45.6 and then "45%",
                                // and 1.0 becomes "100%".
                                Text(
                                    "${(goal.progress * 100).toInt()}%",
                                    style = typography.bodyMedium,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                            
                            Spacer(Modifier.height(16.dp))
                            // The timestamps are inserted through string templates, so they appear
                            // in whatever form their toString gives, with no formatting applied
                            // here.
                            Text(
                                "Created: ${goal.createdAt}",
                                color = textMuted,
                                style = typography.bodySmall
                            )
                            Text(
                                "Updated: ${goal.updatedAt}",
                                color = textMuted,
                                style = typography.bodySmall
                            )
                        }
                    }
                }

                item {
                    // The count in the heading is the size of goalTasks: three matching tasks read
                    // "(3)", and none reads "(0)" just above the placeholder text.
                    Text(
                        text = "Mega Lifespan Sequential Pipeline (${goalTasks.size})",
                        style = typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = textPrimary
                    )
                }

                // An empty task list yields a single placeholder item rather than zero items, so
                // the section never ends on the heading alone.
                if (goalTasks.isEmpty()) {
                    item {
                        Text(
                            text = "No tasks orchestrated.",
                            color = textSecondary,
                            style = typography.bodySmall
                        )
                    }
                } else {
                    // No key is passed to items, so each card is identified by its position in
                    // goalTasks and not by the task itself.
                    items(goalTasks) { task ->
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            colors = CardDefaults.cardColors(containerColor = darkSurface),
                            border = BorderStroke(1.dp, borderColor)
                        ) {
                            Row(
                                modifier = Modifier.padding(16.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Both status switches here are when expressions without an else
                                // branch, so Kotlin requires them to cover every TaskStatus value.
                                // Adding a new status stops compilation until each switch gets a
                                // branch for it. The status name, for example "COMPLETED", also
                                // serves as the icon's content description.
                                Icon(
                                    when (task.status) {
                                        TaskStatus.COMPLETED -> Icons.Default.CheckCircle
                                        TaskStatus.RUNNING -> Icons.Default.Refresh
                                        TaskStatus.FAILED -> Icons.Default.Error
                                        TaskStatus.PENDING -> Icons.Default.PlayArrow
                                    },
                                    contentDescription = task.status.name,
                                    modifier = Modifier.size(24.dp),
                                    tint = when (task.status) {
                                        TaskStatus.COMPLETED -> successGreen
                                        TaskStatus.RUNNING -> primaryBlue
                                        TaskStatus.FAILED -> errorRed
                                        TaskStatus.PENDING -> textMuted
                                    }
                                )
                                Spacer(Modifier.width(16.dp))
                                Column(modifier = Modifier.weight(1f)) {
                                    // A completed task's title drops to the muted color. Every
                                    // other status keeps the primary text color.
                                    Text(
                                        text = task.title,
                                        color = if (task.status == TaskStatus.COMPLETED) textMuted else textPrimary,
                                        style = typography.bodyLarge,
                                        fontWeight = FontWeight.Medium
                                    )
                                    // The worker line appears only when workerType is non-null. A
                                    // task without one shows just its title, and its card is one
                                    // line shorter.
                                    if (task.workerType != null) {
                                        Text(
                                            text = "Worker: ${task.workerType}",
                                            color = primaryBlue,
                                            style = typography.bodySmall
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
