package com.obronix

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts the app under Robolectric and prints the main screen's nodes (see README). */
@RunWith(RobolectricTestRunner::class)
class Start {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Prints the semantics tree and asserts nothing, so it fails only if the app can't start.
     */
    @Test fun start() {
        println(rule.onRoot().printToString())
    }
}
