// Stand-in for AndroidX's androidx.activity.enableEdgeToEdge: the stand-in device has no system
// bars to draw behind, so there is nothing to do.
package androidx.activity

/**
 * AndroidX's version lays the window out behind transparent system bars; this one changes nothing.
 */
fun ComponentActivity.enableEdgeToEdge() {}
