// Stand-in for Compose's Android-only androidx.compose.ui.platform.LocalContext; the stand-in
// setContent provides the activity.
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }
