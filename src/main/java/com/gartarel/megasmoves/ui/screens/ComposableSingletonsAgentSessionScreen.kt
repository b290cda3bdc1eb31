/*
 * Prebuilt composable lambdas for an agent session screen: a back-arrow icon, icon-plus-label
 * button contents, and a card body asking the user to approve or reject a risky action. The card
 * body is a ColumnScope lambda meant to be the content of a Column-based container such as a Card.
 * It uses the two button-content lambdas as the content of its Button slots. Those vals are
 * declared above it, so they are already set when the card lambda is built. All text is fixed, and
 * the colors come from the theme's warning, error, success and primary-text values.
 */
package com.gartarel.megasmoves.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.gartarel.megasmoves.theme.errorRed
import com.gartarel.megasmoves.theme.successGreen
import com.gartarel.megasmoves.theme.textPrimary
import com.gartarel.megasmoves.theme.warningAmber
import com.gartarel.megasmoves.theme.typography

/**
 * Content for a navigation-icon slot. "Back" is the content description that accessibility
 * services announce for the arrow, since there is no visible label.
 */
internal val agentSessionBackIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back")
}

/**
 * Typed with a RowScope receiver because Material3 Button lays out its content in a Row, so the
 * 16dp icon, 4dp gap and small label sit side by side in that order.
 */
internal val rejectButtonContent: @Composable (RowScope.() -> Unit) = {
    Icon(imageVector = Icons.Default.Close, contentDescription = "Reject", modifier = Modifier.size(16.dp))
                                    Spacer(Modifier.width(4.dp))
                                    Text("Reject", style = typography.labelSmall)
}

/**
 * Mirrors the reject content's 16dp icon, 4dp gap and labelSmall text, so the two buttons match in
 * height and spacing and differ only in icon, label and container color.
 */
internal val approveButtonContent: @Composable (RowScope.() -> Unit) = {
    Icon(imageVector = Icons.Default.Check, contentDescription = "Approve", modifier = Modifier.size(16.dp))
                                    Spacer(Modifier.width(4.dp))
                                    Text("Approve", style = typography.labelSmall)
}

/**
 * The outer ColumnScope receiver goes unused. The inner Column supplies the 16dp padding and the
 * top-start layout of every child below.
 */
internal val riskyActionApprovalCardContent: @Composable (ColumnScope.() -> Unit) = {
    Column(
                            modifier = Modifier.padding(16.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // SpaceBetween pushes the title to the left edge and the status badge
                            // to the right edge of the full-width row.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = "RISKY ACTION APPROVAL REQUIRED",
                                    color = warningAmber,
                                    fontWeight = FontWeight.Bold,
                                    style = typography.titleSmall
                                )
                                // Modifier order matters here. Clip comes before background, so
                                // the amber fill at 20% alpha is cut to the 8dp rounded corners.
                                // Padding comes after background, so it insets the label inside
                                // the tinted pill rather than adding space outside it.
                                Box(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(8.dp))
                                        .background(warningAmber.copy(alpha = 0.2f))
                                        .padding(horizontal = 8.dp, vertical = 4.dp)
                                ) {
                                    Text(
                                        text = "Awaiting",
                                        color = warningAmber,
                                        fontWeight = FontWeight.Bold,
                                        style = typography.labelSmall
                                    )
                                }
                            }
                            // 8dp gap between the header row and the description.
                            Spacer(modifier = Modifier.height(8.dp))
                            Text(
                                text = "Agent wishes to run a database migrations script: `npm run db:migrate --force` which deletes existing staging contents.",
                                color = textPrimary,
                                style = typography.bodyMedium
                            )
                            // A larger 16dp gap separates the description from the action buttons.
                            Spacer(modifier = Modifier.height(16.dp))
                            // spacedBy puts a 12dp gap between the buttons. With weight(1f) on
                            // each, the remaining width is split equally: a 300dp row leaves
                            // 288dp, so each button gets 144dp.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                // The red container marks the destructive choice, and its inner
                                // content comes from rejectButtonContent.
                                Button(
                                    onClick = {},
                                    modifier = Modifier.weight(1f),
                                    colors = ButtonDefaults.buttonColors(containerColor = errorRed),
                                    content = rejectButtonContent
                                )
                                // Green container for approval, with inner content from
                                // approveButtonContent.
                                Button(
                                    onClick = {},
                                    modifier = Modifier.weight(1f),
                                    colors = ButtonDefaults.buttonColors(containerColor = successGreen),
                                    content = approveButtonContent
                                )
                            }
                        }
}
