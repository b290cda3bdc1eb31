/*
 * Lists the bottom bar's five tabs, each with the label and icon it shows.
 */
package com.gartarel.megasmoves.ui.main

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MonitorHeart
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The bottom bar's tabs, in the order the bar shows them.
 */
enum class MegasTab(val title: String, val icon: ImageVector) {
    /**
     * Entry order is the bar's order, so adding or moving an entry changes the bar.
     */
    DASHBOARD("Dashboard", Icons.Filled.Home),
    QUEUE("Queue", Icons.AutoMirrored.Filled.List),
    AGENTS("Agents", Icons.Filled.Person),
    MONITOR("Monitor", Icons.Filled.MonitorHeart),
    SETTINGS("Settings", Icons.Filled.Settings)
}
