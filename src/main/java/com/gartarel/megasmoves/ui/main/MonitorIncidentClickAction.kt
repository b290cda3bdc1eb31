/*
 * Works as a no-argument function object that, when called, sends the callback an IncidentDetails
 * key built from the stored incident's id.
 */
package com.gartarel.megasmoves.ui.main

import androidx.navigation3.runtime.NavKey
import com.gartarel.megasmoves.IncidentDetails
import com.gartarel.megasmoves.domain.Incident

private class MonitorIncidentClickAction(
    private val onItemClick: (NavKey) -> Unit,
    private val incident: Incident
) : () -> Unit {
    override fun invoke() {
        onItemClick(IncidentDetails(incident.id))
    }
}
