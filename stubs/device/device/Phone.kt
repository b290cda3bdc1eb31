// Stand-in for the phone: Robolectric hosts MainActivity, and a desktop window shows its screen.
// Closing the window pauses, stops and destroys the activity. Run: see README.
package device

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.singleWindowApplication
import com.gartarel.megasmoves.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
class Phone {
    @Test
    fun run() {
        // Robolectric sets this true; the window needs a display. Set before the activity starts,
        // since its main dispatcher (Swing's) already looks at the display.
        System.setProperty("java.awt.headless", "false")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        singleWindowApplication(
            state = WindowState(size = DpSize(420.dp, 860.dp)),
            title = "Megas Moves",
            exitProcessOnExit = false
        ) {
            // content is a plain property, so a later setContent does not by itself recompose this
            // window, unlike on a device, where the new content shows at once.
            controller.get().content()
        }
        controller.pause().stop().destroy()
    }
}

fun main() {
    val result = JUnitCore.runClasses(Phone::class.java)
    result.failures.forEach { println(it.trace) }
    // Robolectric leaves a non-daemon thread behind.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
