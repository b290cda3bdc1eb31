/*
 * Renders one incident from a list as a full-width, clickable card with a dark surface and a
 * translucent red border, and passes the card body to IncidentCardContent. The class holds the
 * incident list and a navigation callback, and each invoke call picks its incident by index.
 */
package com.gartarel.megasmoves.ui.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import com.gartarel.megasmoves.IncidentDetails
import com.gartarel.megasmoves.domain.Incident
import com.gartarel.megasmoves.theme.darkSurface
import com.gartarel.megasmoves.theme.errorRed

private class DashboardTabItemContent(
    private val items: List<Incident>,
    private val onItemClick: (NavKey) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        scope.run {
            // The index must be within the bounds of items, or this throws
            // IndexOutOfBoundsException.
            val incident = items[index]

            // A tap builds an IncidentDetails key from the incident's id, so the handler gets the
            // navigation destination rather than the incident itself.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onItemClick(IncidentDetails(incident.id)) },
                colors = CardDefaults.cardColors(
                    containerColor = darkSurface
                ),
                border = BorderStroke(1.dp, errorRed.copy(alpha = 0.4f))
            ) {
                IncidentCardContent(incident)
            }
        }
    }
}
