/*
 * Shows one desktop agent session in full: a status card, an approval card and the session's
 * terminal log. The screen collects the repository's polled desktop session and keeps it only when
 * its ID matches agentId, so another session, or none yet, shows the not-found message instead.
 * The back arrow only calls onBackClick; leaving the screen is up to the caller. The list
 * recomposes whenever a new poll emits.
 */
package com.gartarel.megasmoves.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.gartarel.megasmoves.data.NetworkDataRepository
import com.gartarel.megasmoves.theme.borderColor
import com.gartarel.megasmoves.theme.darkBg
import com.gartarel.megasmoves.theme.darkSurface
import com.gartarel.megasmoves.theme.errorRed
import com.gartarel.megasmoves.theme.successGreen
import com.gartarel.megasmoves.theme.textPrimary
import com.gartarel.megasmoves.theme.textSecondary
import com.gartarel.megasmoves.theme.typography
import com.gartarel.megasmoves.theme.warningAmber

/**
 * The opt-in covers TopAppBar. agentId selects which session to show, and repository defaults to
 * one created and remembered here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AgentSessionScreen(
    agentId: String,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    // Remembered, because each new repository polls on its own.
    repository: NetworkDataRepository = remember { NetworkDataRepository() }
) {
    // Null until the first poll answers, so the first frame shows "Session not found".
    val desktopSession by repository.desktopSession.collectAsState(initial = null)
    // takeIf yields null on an ID mismatch. For example, agentId "a" with a polled session "b"
    // shows "Session not found", and the view switches to the session on the next poll whose ID
    // matches.
    val session = desktopSession?.takeIf { it.id == agentId }

    // Scaffold supplies innerPadding for the top bar, and both branches apply it so content starts
    // below the bar.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text("Desktop Session", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBackClick, content = agentSessionBackIcon)
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = darkSurface,
                    titleContentColor = textPrimary,
                    navigationIconContentColor = textPrimary
                )
            )
        },
        containerColor = darkBg
    ) { innerPadding ->
        if (session == null) {
            // Fills the space under the bar, so the message sits centred in it.
            Box(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentAlignment = Alignment.Center
            ) {
                Text("Session not found", color = textSecondary, style = typography.bodyLarge)
            }
        } else {
            // innerPadding comes first and then 16dp, so the cards sit 16dp inside the area below
            // the bar; spacedBy puts 16dp between cards only.
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(innerPadding).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                item {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = darkSurface),
                        border = BorderStroke(1.dp, borderColor)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A 12dp dot. clip to CircleShape comes before background, so the
                            // colour is drawn as a circle: green when connected, red otherwise.
                            Box(
                                modifier = Modifier
                                    .size(12.dp)
                                    .clip(CircleShape)
                                    .background(if (session.isConnected) successGreen else errorRed)
                            )
                            Spacer(modifier = Modifier.width(12.dp))
                            Column {
                                Text(session.agentName, color = textPrimary, style = typography.titleMedium, fontWeight = FontWeight.Bold)
                                // The text repeats the dot's state, so the state can be read
                                // without telling the colours apart.
                                Text(
                                    if (session.isConnected) "Connected" else "Disconnected",
                                    color = textSecondary,
                                    style = typography.bodySmall
                                )
                            }
                        }
                    }
                }

                item {
                    // The amber border at half alpha sets this card apart from the grey-bordered
                    // ones; its content is a shared lambda passed straight to Card.
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = darkSurface),
                        border = BorderStroke(1.dp, warningAmber.copy(alpha = 0.5f)),
                        content = riskyActionApprovalCardContent
                    )
                }

                // The log is shown as given: a monospace font keeps its line breaks and indents
                // lined up.
                item {
                    // Using the page background as the container, unlike the other cards, sets the
                    // log panel apart.
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = darkBg),
                        border = BorderStroke(1.dp, borderColor)
                    ) {
                        Column(modifier = Modifier.padding(16.dp)) {
                            Text("Terminal", color = textSecondary, style = typography.labelMedium, fontWeight = FontWeight.Bold)
                            Spacer(modifier = Modifier.height(8.dp))
                            // The whole output is one Text with no maxLines, so long logs grow the
                            // card and the list scrolls to reach the end.
                            Text(
                                text = session.lastTerminalOutput,
                                color = textPrimary,
                                fontFamily = FontFamily.Monospace,
                                style = typography.bodySmall
                            )
                        }
                    }
                }
            }
        }
    }
}
