/*
 * Exposes the repository's goals, tasks, agents, incidents and desktop session as state flows for
 * the main screen, and keeps note of the last billing outcome the screen handled.
 */
package com.gartarel.megasmoves.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gartarel.megasmoves.core.billing.BillingState
import com.gartarel.megasmoves.data.DataRepository
import com.gartarel.megasmoves.domain.Agent
import com.gartarel.megasmoves.domain.DesktopSession
import com.gartarel.megasmoves.domain.Goal
import com.gartarel.megasmoves.domain.Incident
import com.gartarel.megasmoves.domain.Task
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * Holds the repository's flows as state for the tabs: empty lists and no session until they emit.
 * Upstream collection, the session's polling included, stops 5 s after the screen stops watching.
 */
class MainScreenViewModel(repository: DataRepository) : ViewModel() {
    val goals: StateFlow<List<Goal>> = repository.goals.asState(emptyList())
    val tasks: StateFlow<List<Task>> = repository.tasks.asState(emptyList())
    val agents: StateFlow<List<Agent>> = repository.agents.asState(emptyList())
    val incidents: StateFlow<List<Incident>> = repository.incidents.asState(emptyList())
    /**
     * Nullable, so null stands both for no emission yet and for no session reported.
     */
    val desktopSession: StateFlow<DesktopSession?> = repository.desktopSession.asState(null)

    /** The last billing outcome the screen handled; kept while a detail screen shows. */
    var handledBillingState: BillingState? = null

    /**
     * Each property gets its own shared state, so each repository flow has one upstream collection
     * however many composables read it. After a stop, the last value is kept and shown until
     * upstream emits again.
     */
    private fun <T> Flow<T>.asState(initial: T): StateFlow<T> =
        stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), initial)
}
