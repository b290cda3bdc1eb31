/*
 * Gives UI tests a running app. runApp starts the real activity under Robolectric and shows its
 * content in a Compose test, and the helpers wait for, scroll to and click nodes by their text.
 */
package com.gartarel.megasmoves

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.runComposeUiTest
import org.robolectric.Robolectric

/** Starts MainActivity as the app does and shows its screen to the test. */
@OptIn(ExperimentalTestApi::class)
fun runApp(test: ComposeUiTest.() -> Unit) {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    try {
        runComposeUiTest {
            setContent { controller.get().content() }
            test()
        }
    } finally {
        // This runs in finally, so the activity is torn down even when the test fails.
        controller.pause().stop().destroy()
    }
}

@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 5_000) =
    waitUntil(timeoutMillis = timeoutMillis) {
        // Polls until at least one node matches; waitUntil throws once the timeout, 5 s by
        // default, passes without a match.
        onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }

/**
 * Returns a Boolean rather than failing, so callers wrap it in assertTrue or waitUntil.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.hasNoText(text: String, substring: Boolean = false) =
    onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isEmpty()

/** Scrolls the screen's list to the text and checks that it is there. */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.scrollTo(text: String) =
    onNode(hasScrollAction()).performScrollToNode(hasText(text))

@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.click(text: String) {
    waitForText(text)
    // onNodeWithText fails when more than one node shows the text, so click needs text that is
    // unique on screen.
    onNodeWithText(text).performClick()
}
