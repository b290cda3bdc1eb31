/*
 * Defines the app's fixed colour palette and maps it onto a Material 3 dark scheme that wraps the
 * app's content.
 */
package com.gartarel.megasmoves.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * These are top-level values, so screens import single colours directly as well as reading them
 * from the theme.
 */
val darkBg = Color(0xFF0D1117)
val darkSurface = Color(0xFF161B22)
val darkSurfaceElevated = Color(0xFF21262D)
val borderColor = Color(0xFF30363D)
val primaryBlue = Color(0xFF1F6FEB)
val tertiaryPurple = Color(0xFF8957E5)
val successGreen = Color(0xFF2EA043)
val errorRed = Color(0xFFDA3633)
val warningAmber = Color(0xFFD29922)
val textPrimary = Color(0xFFE6EDF3)
val textSecondary = Color(0xFFADBAC7)
val textMuted = Color(0xFF768390)

/**
 * The Material 3 default type scale, unchanged; screens use it directly rather than through
 * MaterialTheme.typography.
 */
val typography = Typography()

/**
 * The app is dark only: text defaults to the theme's own colours on its dark surfaces.
 */
@Composable
fun MegasMovesTheme(content: @Composable () -> Unit) {
    // Roles not set here, such as secondary and the container colours, keep darkColorScheme's
    // defaults.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = primaryBlue,
            onPrimary = textPrimary,
            tertiary = tertiaryPurple,
            onTertiary = textPrimary,
            error = errorRed,
            onError = textPrimary,
            background = darkBg,
            onBackground = textPrimary,
            surface = darkSurface,
            onSurface = textPrimary,
            surfaceVariant = darkSurfaceElevated,
            onSurfaceVariant = textSecondary,
            outline = borderColor
        ),
        typography = typography,
        content = content
    )
}
