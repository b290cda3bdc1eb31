/*
 * Checks that every incident and task status maps to a goal status, by copying one sample with
 * each enum entry in turn.
 */
package com.gartarel.megasmoves

import com.gartarel.megasmoves.domain.GoalStatus.COMPLETED
import com.gartarel.megasmoves.domain.GoalStatus.FAILED
import com.gartarel.megasmoves.domain.GoalStatus.PLANNING
import com.gartarel.megasmoves.domain.GoalStatus.RUNNING
import com.gartarel.megasmoves.domain.Incident
import com.gartarel.megasmoves.domain.IncidentSeverity
import com.gartarel.megasmoves.domain.IncidentStatus
import com.gartarel.megasmoves.domain.Task
import com.gartarel.megasmoves.domain.TaskStatus
import org.junit.Assert.assertEquals
import org.junit.Test

class StatusRulesTest {
    @Test
    fun incidentAndTaskStatusesShowAsGoalStatuses() {
        val incident = Incident("inc", "title", "target", IncidentSeverity.INFO, IncidentStatus.DETECTED, "now")
        // The expected values follow IncidentStatus's declaration order, so adding or reordering a
        // status changes what this checks.
        assertEquals(
            listOf(PLANNING, RUNNING, RUNNING, COMPLETED, COMPLETED),
            IncidentStatus.entries.map { incident.copy(status = it).goalStatus }
        )
        val task = Task("task", "goal", "title", TaskStatus.PENDING)
        // TaskStatus is checked the same way: its first entry shows as PLANNING and its last as
        // FAILED.
        assertEquals(listOf(PLANNING, RUNNING, COMPLETED, FAILED), TaskStatus.entries.map { task.copy(status = it).goalStatus })
    }
}
