package com.gartarel.megasmoves

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * The bottom of the back stack, holding the tabbed main screen. Serializable so a back stack
 * holding this key can be saved and restored.
 */
@Serializable
data object Main : NavKey
