/*
 * Robolectric UI tests that start MainActivity through a Compose rule and drive the real screens
 * by text, content description and test tag. Helpers read the clipboard's first item, take the
 * next started activity from the shadow application, and fake installs. A fake install adds a
 * package to the shadow package manager, optionally with a launcher activity, then moves the
 * activity through STARTED to RESUMED so MainScreen's resume observer re-checks packages.
 */
package com.obronix

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.Lifecycle
import androidx.test.espresso.Espresso
import com.obronix.ui.DebugLogItemContentType
import com.obronix.ui.DebugLogItemKey
import com.obronix.ui.DebugLogItemsKeyDefault
import com.obronix.ui.ShizukuAction
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app get() = rule.activity.application
    /**
     * Throws if the clipboard holds no clip; the tests read it only after a Copy or Diff action
     * has set one.
     */
    private val clip get() = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
    /**
     * Each call consumes one recorded start, so call it once per expected launch.
     */
    private fun started() = shadowOf(app).nextStartedActivity
    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    /**
     * DebugLog is a process-wide object and would otherwise carry entries over from earlier tests.
     */
    @Before fun clearLog() = DebugLog.clear()

    /**
     * Moving back to STARTED first makes the later move to RESUMED fire a fresh ON_RESUME event.
     */
    private fun resume() {
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
    }

    private fun install(pkg: String, launchable: Boolean = true) {
        val pm = shadowOf(app.packageManager)
        // A bare PackageInfo is enough for getPackageInfo to succeed, which is all isInstalled
        // checks.
        pm.installPackage(PackageInfo().apply { packageName = pkg })
        // Without a launcher-category activity, getLaunchIntentForPackage finds nothing; the
        // "Can't open Shizuku" case relies on this.
        if (launchable) {
            val main = ComponentName(pkg, "$pkg.Main")
            pm.addActivityIfNotPresent(main)
            pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        resume()
    }

    /**
     * Starts from a fresh state with nothing installed and nothing stored, so every status reads
     * off or not installed.
     */
    @Test fun startShowsMainScreen() {
        for (text in listOf("ObroNix", "Shizuku: not installed", "Triggers: OFF", "Key injection: OFF",
            "Install Shizuku", "What does remapping do?", "Tools", "Get KEYMAPPER")) rule.onNodeWithText(text).assertExists()
        rule.onNodeWithContentDescription("Menu").assertExists()
        rule.onNodeWithTag("Key injection (remapping)").assertIsOff()
        rule.onNodeWithTag("Auto-enable on boot").assertIsOff()
    }

    @Test fun menuOpensClosesAndNavigates() {
        rule.onNodeWithContentDescription("Menu").performClick()
        rule.onNodeWithText("About").assertExists()
        Espresso.pressBack()
        rule.onNodeWithText("About").assertDoesNotExist()
        rule.onNodeWithContentDescription("Menu").performClick()
        click("About")
        click("Open Repository")
        val view = started()
        assertEquals(Intent.ACTION_VIEW, view.action)
        // Checks the repository link against the exact data string of the started view intent.
        assertEquals("https://repo.example/ObroNix", view.dataString)
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithContentDescription("Menu").performClick()
        click("Debug Log")
        rule.onNodeWithText("Debug Log").assertExists()
        rule.onNodeWithText("About").assertDoesNotExist()
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Tools").assertExists()
    }

    @Test fun debugLogCopiesAndClears() {
        DebugLog.log("Trigger", "one")
        DebugLog.log("Shizuku", "two")
        rule.onNodeWithContentDescription("Menu").performClick()
        click("Debug Log")
        rule.onNodeWithText("[Trigger] one", substring = true).assertExists()
        click("Copy")
        // Copy joins the entries with newlines in log order, so the clip ends with the second
        // entry.
        assertEquals(DebugLog.entries.joinToString("\n"), clip)
        assertTrue(clip.endsWith("[Shizuku] two"))
        assertEquals("Log copied (2 entries)", ShadowToast.getTextOfLatestToast())
        click("Clear")
        rule.onNodeWithText("[Trigger] one", substring = true).assertDoesNotExist()
        assertTrue(DebugLog.entries.isEmpty())
        click("Copy")
        assertEquals("", clip)
        assertEquals("Log copied (0 entries)", ShadowToast.getTextOfLatestToast())
    }

    @Test fun diffFlipsTriggersOnceAndCopiesTheChange() {
        rule.onNodeWithContentDescription("Menu").performClick()
        click("Debug Log")
        rule.onNodeWithText("Toggle & Diff ALL Settings").assertExists()
        // With the clock paused, the "Diffing" label stays up long enough to be clicked again; the
        // single null -> 1 line shows the triggers flipped only once. Advancing 2500 ms then
        // passes the wait.
        rule.mainClock.autoAdvance = false
        click("Toggle & Diff ALL Settings")
        rule.mainClock.advanceTimeByFrame()
        click("Diffing... (2s)")
        rule.mainClock.advanceTimeBy(2500)
        rule.mainClock.autoAdvance = true
        rule.onNodeWithText("Toggle & Diff ALL Settings").assertExists()
        // The whole diff is one line, in which the trigger setting goes from absent (null) to 1,
        // so the toast counts 1 line.
        assertEquals("${TriggerManager.SETTING}: null -> 1\n", clip)
        assertEquals("Diff copied (1 lines)", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText("[Trigger] Triggers enabled", substring = true).assertExists()
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Triggers: ON").assertExists()
    }

    @Test fun diffSettingsListsChangedAppearedAndGone() {
        // Covers every case: a changed, b unchanged and left out, c gone and d new. Lines come out
        // sorted by name.
        val before = mapOf("a" to "1", "b" to "2", "c" to "3")
        assertEquals("", TriggerManager.diffSettings(before, before))
        assertEquals("a: 1 -> 9\nc: 3 -> null\nd: null -> 4\n",
            TriggerManager.diffSettings(before, mapOf("a" to "9", "b" to "2", "d" to "4")))
    }

    @Test fun injectionSwitchIsStoredAppliedAndLoadedAtStart() {
        rule.onNodeWithTag("Key injection (remapping)").performClick().assertIsOn()
        assertTrue(app.getSharedPreferences(BootReceiver.PREFS, 0).getBoolean("capture_inject", false))
        assertTrue(InputReader.injectionEnabled)
        assertTrue(DebugLog.entries.last().endsWith("[Config] Key injection ON"))
        rule.onNodeWithText("Key injection: ON").assertExists()
        // Clears the live flag, so the check after recreate shows that start-up re-applies the
        // stored value.
        InputReader.setInjectionEnabled(false)
        rule.activityRule.scenario.recreate()
        rule.onNodeWithTag("Key injection (remapping)").assertIsOn()
        assertTrue(InputReader.injectionEnabled)
    }

    @Test fun autoEnableSwitchIsStoredAndBootFollowsIt() {
        // A boot broadcast sent before the switch is on must leave the triggers off.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(app.mainLooper).idle()
        assertFalse(TriggerManager.isTriggersEnabled(app))
        rule.onNodeWithTag("Auto-enable on boot").performClick().assertIsOn()
        assertTrue(BootReceiver.isAutoEnable(app))
        rule.activityRule.scenario.recreate()
        rule.onNodeWithTag("Auto-enable on boot").assertIsOn()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(app.mainLooper).idle()
        assertTrue(TriggerManager.isTriggersEnabled(app))
    }

    @Test fun remapInfoShowsAndHides() {
        click("What does remapping do?")
        rule.onNodeWithText("injected as L1/R1", substring = true).assertExists()
        click("Hide remap info")
        rule.onNodeWithText("injected as L1/R1", substring = true).assertDoesNotExist()
    }

    @Test fun shizukuButtonFollowsItsState() {
        click("Install Shizuku")
        assertEquals("market://details?id=moe.shizuku.privileged.api", started().dataString)
        // Turns on activity-resolution checks. With only a web handler registered, the button is
        // expected to use the web page instead of the market link used on the first click.
        shadowOf(app).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=moe.shizuku.privileged.api"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, android.content.pm.ResolveInfo())
        click("Install Shizuku")
        assertEquals(web.dataString, started().dataString)
        shadowOf(app).checkActivities(false)
        // The package is installed but not launchable. The label reads "Open Shizuku" because the
        // binder doesn't answer, and opening it shows a toast.
        install("moe.shizuku.privileged.api", launchable = false)
        rule.onNodeWithText("Shizuku: not running").assertExists()
        click("Open Shizuku")
        assertEquals("Can't open Shizuku", ShadowToast.getTextOfLatestToast())
        install("moe.shizuku.privileged.api")
        click("Open Shizuku")
        assertEquals("moe.shizuku.privileged.api", started().component?.packageName)
        // Builds the action with hand-set flags for the installed, running, unpermitted case
        // instead of driving the UI into that state.
        ShizukuAction(app, mutableStateOf(true), mutableStateOf(true), mutableStateOf(false))()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed: "))
    }

    @Test fun toolsOpenDownloadThenKeyMapper() {
        // Scrolls the node into view in the scrollable column before clicking it.
        rule.onNodeWithText("Get KEYMAPPER").performScrollTo().performClick()
        assertEquals(Intent.ACTION_VIEW, started().action)
        // After an install with a launcher activity, the Tools button's label changes from Get to
        // Open.
        install("io.github.sds100.keymapper")
        rule.onNodeWithText("Open KEYMAPPER").performScrollTo().performClick()
        assertEquals("io.github.sds100.keymapper", started().component?.packageName)
    }

    /**
     * Calls the item mappers directly with sample lambdas. The key and content-type mappers apply
     * their lambda to the item at the given index, and the default key is null.
     */
    @Test fun itemMappersWorkAsWritten() {
        val items = listOf("a", "b")
        assertEquals("B", DebugLogItemKey({ (it as String).uppercase() }, items)(1))
        assertEquals(1, DebugLogItemContentType({ (it as String).length }, items)(0))
        assertNull(DebugLogItemsKeyDefault("a"))
    }
}
