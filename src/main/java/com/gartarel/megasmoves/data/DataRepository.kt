/*
 * Declares the read-only streams that callers collect for goals, tasks, agents, incidents and the
 * desktop session.
 */
package com.gartarel.megasmoves.data

import com.gartarel.megasmoves.domain.Agent
import com.gartarel.megasmoves.domain.DesktopSession
import com.gartarel.megasmoves.domain.Goal
import com.gartarel.megasmoves.domain.Incident
import com.gartarel.megasmoves.domain.Task
import kotlinx.coroutines.flow.Flow

interface DataRepository {
    val goals: Flow<List<Goal>>
    val tasks: Flow<List<Task>>
    val agents: Flow<List<Agent>>
    val incidents: Flow<List<Incident>>
    /**
     * This stream may emit null, so collectors must handle having no session.
     */
    val desktopSession: Flow<DesktopSession?>
}
