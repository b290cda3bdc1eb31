/*
 * Fixed composable pieces for a goal detail screen: a top-bar title and back icon, plus two
 * LazyItemScope lambdas that can be passed directly as lazy-list item content, one a bold section
 * header and one a muted line shown in place of sub-tasks.
 */
package com.gartarel.megasmoves.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.gartarel.megasmoves.theme.textMuted
import com.gartarel.megasmoves.theme.typography

internal val goalDetailTitle: @Composable () -> Unit = {
    Text(text = "Goal Details", style = typography.titleLarge)
}

internal val goalDetailBackIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back")
}

/**
 * The LazyItemScope receiver matches the content type of a lazy list item, so this val can be
 * handed directly as that item's content.
 */
internal val roadmapTasksHeader: @Composable (LazyItemScope.() -> Unit) = {
    Text(
                        text = "Execution Roadmap Tasks",
                        fontWeight = FontWeight.Bold,
                        style = typography.titleMedium
                    )
}

/**
 * The muted color sets this line apart from real task rows.
 */
internal val noSubTasksPlaceholder: @Composable (LazyItemScope.() -> Unit) = {
    Text(
                        text = "No sub-tasks available.",
                        color = textMuted,
                        style = typography.bodyMedium
                    )
}
