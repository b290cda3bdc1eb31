/*
 * Holds the fixed parts of the main screen as ready-made composable lambdas: headers, button
 * labels, price tags and whole cards whose text never changes. The receiver type decides where
 * each one fits. RowScope fits Button content, ColumnScope fits Card content, LazyItemScope fits
 * the item blocks of a lazy list, and no receiver fits plain slots such as a text field label.
 * Each card takes its content lambda from a sibling property, and only the pairing card holds
 * state of its own.
 */
package com.gartarel.megasmoves.ui.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.gartarel.megasmoves.theme.borderColor
import com.gartarel.megasmoves.theme.darkSurface
import com.gartarel.megasmoves.theme.darkSurfaceElevated
import com.gartarel.megasmoves.theme.primaryBlue
import com.gartarel.megasmoves.theme.tertiaryPurple
import com.gartarel.megasmoves.theme.textMuted
import com.gartarel.megasmoves.theme.textPrimary
import com.gartarel.megasmoves.theme.textSecondary
import com.gartarel.megasmoves.theme.typography

/**
 * Each composable lambda here captures nothing, so one instance is shared across all
 * recompositions. Callers passing these slots get the same reference every time.
 */
internal object MainScreenSingletons {
  /**
   * A slot that draws nothing, for places that need a composable but have no content.
   */
  internal val emptySlot: @Composable () -> Unit = {
    Unit
  }

  /**
   * No style is passed, so it uses whatever text style the enclosing slot provides.
   */
  internal val verifyingPurchaseTitle: @Composable () -> Unit = {
    Text(text = "Verifying Purchase")
  }

  /**
   * A 16dp gap separates the spinner from the message, and CenterVertically keeps the spinner
   * level with the middle of the text even when the text wraps.
   */
  internal val verifyingPurchaseText: @Composable () -> Unit = {
    Row(
      horizontalArrangement = Arrangement.spacedBy(16.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // The spinner runs indefinitely beside the message, with no progress value given.
      CircularProgressIndicator(color = primaryBlue)
      // No maxLines is set, so on a narrow screen the message wraps onto more lines beside the
      // spinner.
      Text(text = "Securing connection with Megas Cloud...")
    }
  }

  internal val purchaseStatusTitle: @Composable () -> Unit = {
    Text(text = "Purchase Status")
  }

  /**
   * The RowScope receiver matches Button's content parameter, so this lambda is handed to a button
   * as it is.
   */
  internal val okButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "OK")
  }

  /**
   * Modifier order matters here. clip comes before background, so the gradient is cut to the 16dp
   * corners. padding comes after background, so the gradient also fills the 20dp inset around the
   * text.
   */
  internal val heroBanner: @Composable LazyItemScope.() -> Unit = {
    Box(
      modifier = Modifier
          .fillMaxWidth()
          .clip(RoundedCornerShape(16.dp))
          .background(brush = Brush.horizontalGradient(colors = listOf<Color>(primaryBlue, tertiaryPurple)))
          .padding(all = 20.dp),
      contentAlignment = Alignment.TopStart
    ) {
      // The Box's TopStart alignment puts this column in the top-left corner of the padded area.
      Column {
        // Fixed white rather than a theme colour, so the title stays readable on the
        // blue-to-purple gradient whatever the theme text colour is.
        Text(
          text = "MEGAS MOVES",
          style = typography.headlineMedium.copy(color = Color.White, fontWeight = FontWeight.ExtraBold, letterSpacing = 1.5.sp),
        )
        // A 4dp gap keeps the tagline close to the title so the two read as one block.
        Spacer(modifier = Modifier.height(4.dp))
        // Same white at 85% alpha, which keeps the tagline a step below the title on the gradient.
        Text(
          text = "Keeps work moving until it's actually done.",
          style = typography.bodyMedium.copy(color = Color.White.copy(alpha=0.85f), fontWeight = FontWeight.Medium),
        )
      }
    }
  }

  /**
   * The explicit primaryBlue overrides the content colour the button would supply, so the label
   * keeps this blue whatever button hosts it.
   */
  internal val watchButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Watch", color = primaryBlue, style = typography.labelMedium)
  }

  /**
   * Uses textMuted rather than the default text colour, so the empty-list message reads as a hint.
   */
  internal val noActiveGoalsPlaceholder: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = "No active goals. Add one to begin.",
      color = textMuted,
      style = typography.bodyMedium,
    )
  }

  /**
   * The explicit fontWeight takes precedence over the weight in headlineMedium, so the header is
   * bold whatever the style sets; the agents and monitor headers follow the same pattern.
   */
  internal val queueHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = "Autonomous Queue Manager",
      fontWeight = FontWeight.Bold,
      style = typography.headlineMedium,
    )
  }

  internal val agentsHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = "Multi-Agent Command UI",
      fontWeight = FontWeight.Bold,
      style = typography.headlineMedium,
    )
  }

  /**
   * A 16dp icon, a 4dp gap and a small label: the same layout the stop and steer contents use, so
   * the three buttons line up.
   */
  internal val pauseButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Filled.Pause,
      contentDescription = "Pause",
      modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text(text = "Pause", style = typography.labelSmall)
  }

  internal val stopButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Filled.Stop,
      contentDescription = "Stop",
      modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text(text = "Stop", style = typography.labelSmall)
  }

  /**
   * maxLines = 1 keeps the label on one line; with the default overflow, a label too wide for the
   * button is clipped rather than wrapped.
   */
  internal val steerButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Filled.PlayArrow,
      contentDescription = "Steer",
      modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text(text = "Steer PC", maxLines = 1, style = typography.labelSmall)
  }

  internal val monitorHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = "Megas Monitor Production",
      fontWeight = FontWeight.Bold,
      style = typography.headlineMedium,
    )
  }

  /**
   * Card adds no inner padding of its own, so this Column supplies the 16dp around the heading and
   * rows.
   */
  internal val endpointsHealthCardContent: @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.padding(all = 16.dp)) {
      Text(
        text = "System Endpoints Health",
        fontWeight = FontWeight.Bold,
        style = typography.titleMedium,
      )
      // 12dp under the heading, more than the 8dp each divider adds above and below a row.
      Spacer(modifier = Modifier.height(12.dp))
      // Each row gets a label and a fixed true flag. None of these values change at runtime.
      EndpointStatusRow("Chitraagni embedded surface", true)
      // Dividers sit only between rows, so no line follows the last endpoint.
      Divider(
        modifier = Modifier.padding(vertical = 8.dp),
        color = borderColor,
      )
      EndpointStatusRow("Megas backend", true)
      Divider(
        modifier = Modifier.padding(vertical = 8.dp),
        color = borderColor,
      )
      EndpointStatusRow("Gartarel account authority", true)
    }
  }

  /**
   * The content lambda is only read when the card composes, not when this object is built, so the
   * order in which these properties are declared does not matter.
   */
  internal val endpointsHealthCard: @Composable LazyItemScope.() -> Unit = {
    Card(
      modifier = Modifier.fillMaxWidth(),
      colors = CardDefaults.cardColors(containerColor = darkSurface),
      border = BorderStroke(1.dp, borderColor),
      content = MainScreenSingletons.endpointsHealthCardContent,
    )
  }

  /**
   * titleMedium, a step below the headlineMedium used by the tab headers.
   */
  internal val incidentLogsHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = "Incidents Logs",
      fontWeight = FontWeight.Bold,
      style = typography.titleMedium,
    )
  }

  internal val settingsHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = "Command Settings",
      fontWeight = FontWeight.Bold,
      style = typography.headlineMedium,
    )
  }

  /**
   * Heading, source line and tier block, all fixed text with no inputs.
   */
  internal val entitlementCardContent: @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.padding(all = 16.dp)) {
      Text(
        text = "Megas Account Entitlement",
        fontWeight = FontWeight.Bold,
        style = typography.titleMedium,
      )
      // Only 4dp, so the source line reads as a subtitle of the heading.
      Spacer(modifier = Modifier.height(4.dp))
      Text(
        text = "Source of Truth: Gartarel Account + Megas backend",
        color = textMuted,
        style = typography.bodySmall,
      )
      // A larger 16dp gap separates the tier block from the heading and source line above it.
      Spacer(modifier = Modifier.height(16.dp))
      // The nested Column keeps the label and value stacked with no gap, as one unit.
      Column {
        Text(
          text = "Active Tier",
          color = textSecondary,
          style = typography.bodySmall,
        )
        // The tier value in bold primaryBlue stands out from its textSecondary label.
        Text(
          text = "Standard Sandbox Developer",
          color = primaryBlue,
          fontWeight = FontWeight.Bold,
          style = typography.titleMedium,
        )
      }
    }
  }

  /**
   * The content lambda is read at composition time, not at object construction, so declaration
   * order does not matter.
   */
  internal val entitlementCard: @Composable LazyItemScope.() -> Unit = {
    Card(
      modifier = Modifier.fillMaxWidth(),
      colors = CardDefaults.cardColors(containerColor = darkSurface),
      border = BorderStroke(1.dp, borderColor),
      content = MainScreenSingletons.entitlementCardContent,
    )
  }

  internal val upgradesHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = "Available Upgrades & Licensing",
      fontWeight = FontWeight.Bold,
      style = typography.titleMedium,
    )
  }

  /**
   * The escaped dollar sign prints a literal "$" instead of starting a string template.
   */
  internal val founderPriceLabel: @Composable RowScope.() -> Unit = {
    Text(text = "\$19.99", color = Color.White, style = typography.labelMedium)
  }

  /**
   * The escaped dollar sign prints a literal "$" rather than a template.
   */
  internal val proPriceLabel: @Composable RowScope.() -> Unit = {
    Text(text = "\$29.00/mo", color = Color.White, style = typography.labelMedium)
  }

  /**
   * The escaped dollar sign prints a literal "$" rather than a template.
   */
  internal val enterprisePriceLabel: @Composable RowScope.() -> Unit = {
    Text(text = "\$99.00/mo", color = Color.White, style = typography.labelMedium)
  }

  /**
   * Has no receiver, which is the type OutlinedTextField expects for its label.
   */
  internal val pairingTokenLabel: @Composable () -> Unit = {
    Text(text = "Pairing Token", color = textSecondary, style = typography.bodySmall)
  }

  internal val pairButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Pair PC", style = typography.labelSmall)
  }

  /**
   * Heading, description, and a row holding the token field and the pair button; the row keeps the
   * token as local state.
   */
  internal val pairDesktopCardContent: @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.padding(all = 16.dp)) {
      Text(
        text = "Pair Desktop Megas Agent",
        fontWeight = FontWeight.Bold,
        style = typography.titleMedium,
      )
      Spacer(modifier = Modifier.height(8.dp))
      // With no maxLines, the description wraps to the card's width.
      Text(
        text = "Authorize terminal execution and browser automated workflows on your local machine.",
        color = textSecondary,
        style = typography.bodySmall,
      )
      // 16dp between the description and the input row, twice the 8dp under the heading.
      Spacer(modifier = Modifier.height(16.dp))
      // Top alignment applies to the text field; the button sets its own alignment below.
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
      ) {
        // Held by remember inside this card's slot, so edits survive recomposition but reset to
        // the initial text whenever the lazy item leaves composition and comes back.
        var pairingToken by remember { mutableStateOf("MEGAS-7729-PAIR") }
        // weight(1f) gives the field all the width left after the button and the 12dp gap. For
        // example, on a 320dp row with a 90dp button, the field gets 218dp.
        OutlinedTextField(
          value = pairingToken,
          onValueChange = { pairingToken = it },
          modifier = Modifier.weight(1f),
          label = pairingTokenLabel,
          colors = OutlinedTextFieldDefaults.colors(focusedTextColor = textPrimary, unfocusedTextColor = textPrimary, focusedBorderColor = primaryBlue, unfocusedBorderColor = borderColor),
        )
        // align(CenterVertically) overrides the row's Top alignment for this child only, so the
        // button sits centred against the field's height.
        Button(
          onClick = {
          },
          modifier = Modifier.align(Alignment.CenterVertically),
          colors = ButtonDefaults.buttonColors(containerColor = darkSurfaceElevated),
          border = BorderStroke(1.dp, borderColor),
          content = MainScreenSingletons.pairButtonContent,
        )
      }
    }
  }

  /**
   * The content lambda is read at composition time, as with the other cards, so declaration order
   * does not matter.
   */
  internal val pairDesktopCard: @Composable LazyItemScope.() -> Unit = {
    Card(
      modifier = Modifier.fillMaxWidth(),
      colors = CardDefaults.cardColors(containerColor = darkSurface),
      border = BorderStroke(1.dp, borderColor),
      content = MainScreenSingletons.pairDesktopCardContent,
    )
  }
}
