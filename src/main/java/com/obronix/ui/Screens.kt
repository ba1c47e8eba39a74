/*
 * Builds the app's Compose UI. MainScreen keeps all state in remembered holders and shows the
 * main, Debug Log or About screen according to an enum value. On each resume, a lifecycle observer
 * re-checks whether the Shizuku and KEYMAPPER packages are installed, whether the Shizuku binder
 * answers and whether permission is granted, then bumps statusTick. StatusCardBody keys its text
 * on statusTick, so bumping that counter is what makes the card re-read the Shizuku, trigger and
 * injection state; the switches bump it after each change too.
 */
package com.obronix.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.obronix.BootReceiver
import com.obronix.DebugLog
import com.obronix.InputReader
import com.obronix.R
import com.obronix.TriggerManager
import kotlinx.coroutines.CoroutineScope
import rikka.shizuku.Shizuku

/** The app's screens; MainScreen shows one at a time. */
enum class Screen { Main, DebugLog, About }

private const val SHIZUKU_PACKAGE = "moe.shizuku.privileged.api"
private const val KEYMAPPER_PACKAGE = "io.github.sds100.keymapper"

/**
 * Asks the package manager for the package with no flags. A NameNotFoundException means not
 * installed; any other exception propagates.
 */
private fun isInstalled(context: Context, packageName: String) = try {
    context.packageManager.getPackageInfo(packageName, 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}

/**
 * The && short-circuits, so permission is never queried while the Shizuku binder does not answer.
 */
private fun isShizukuPermitted() =
    Shizuku.pingBinder() && Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED

/**
 * Builds a view intent for the KEYMAPPER package's store page and starts it directly.
 */
internal fun openKeyMapperDownload(context: Context) {
    context.startActivity(
        Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$KEYMAPPER_PACKAGE"))
    )
}

/**
 * Does nothing when the package has no launcher intent, for example when it is not installed.
 */
internal fun launchKeyMapper(context: Context) {
    context.packageManager.getLaunchIntentForPackage(KEYMAPPER_PACKAGE)?.let { context.startActivity(it) }
}

/** Shizuku's state, the triggers and key injection, re-read whenever statusTick changes. */
@Composable
internal fun StatusCardBody(statusTick: MutableState<Long>) {
    val context = LocalContext.current
    // remember is keyed on statusTick.value, so the block reruns only when the counter changes;
    // bumping it is how callers force a fresh read of all three lines.
    val lines = remember(statusTick.value) {
        // The checks run in order and the first failure names the state. A missing package gives
        // "not installed", a package whose binder doesn't answer gives "not running", and an
        // answering binder without permission gives "no permission".
        val shizuku = when {
            !isInstalled(context, SHIZUKU_PACKAGE) -> "not installed"
            !Shizuku.pingBinder() -> "not running"
            !isShizukuPermitted() -> "no permission"
            else -> "ready"
        }
        // Trigger state comes from the global setting and injection from InputReader's volatile
        // flag. Both are read only when the remember block reruns.
        listOf(
            "Shizuku: $shizuku",
            "Triggers: " + if (TriggerManager.isTriggersEnabled(context)) "ON" else "OFF",
            "Key injection: " + if (InputReader.injectionEnabled) "ON" else "OFF",
        )
    }
    Column(Modifier.padding(16.dp)) { lines.forEach { Text(it) } }
}

/** Content of the top bars' buttons. */
internal val BackArrowIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
/**
 * These are typed as RowScope content so they fit directly into a Button's or TextButton's content
 * slot.
 */
internal val CopyButtonLabel: @Composable RowScope.() -> Unit = { Text("Copy") }
internal val ClearButtonLabel: @Composable RowScope.() -> Unit = { Text("Clear") }

/** Owns the app's state and shows the current screen. */
@Composable
fun MainScreen() {
    val context = LocalContext.current
    // Uses the same preferences file that BootReceiver reads, so the boot flag and capture_inject
    // are stored together.
    val prefs = remember { context.getSharedPreferences(BootReceiver.PREFS, Context.MODE_PRIVATE) }
    val screen = remember { mutableStateOf(Screen.Main) }
    val menuExpanded = remember { mutableStateOf(false) }
    val statusTick = remember { mutableStateOf(0L) }
    // Starts from the stored capture_inject value, which is false when absent. The LaunchedEffect
    // below passes this holder to syncInjectionState.
    val injectEnabled = remember { mutableStateOf(prefs.getBoolean("capture_inject", false)) }
    val autoEnableOnBoot = remember { mutableStateOf(BootReceiver.isAutoEnable(context)) }
    val showRemapInfo = remember { mutableStateOf(false) }
    // These four flags start false and are filled only by the resume observer. Until ON_RESUME
    // fires, the Shizuku button reads "Install Shizuku".
    val shizukuInstalled = remember { mutableStateOf(false) }
    val shizukuRunning = remember { mutableStateOf(false) }
    val shizukuPermission = remember { mutableStateOf(false) }
    val keyMapperInstalled = remember { mutableStateOf(false) }
    val isDiffing = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on Unit, so it runs once when MainScreen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { syncInjectionState(injectEnabled) }
    // Keyed on the lifecycle owner, so a new owner restarts the effect and registers a fresh
    // observer.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                shizukuInstalled.value = isInstalled(context, SHIZUKU_PACKAGE)
                shizukuRunning.value = Shizuku.pingBinder()
                shizukuPermission.value = isShizukuPermitted()
                keyMapperInstalled.value = isInstalled(context, KEYMAPPER_PACKAGE)
                // Bumping the counter makes StatusCardBody recompute its lines on every resume.
                statusTick.value++
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    // Every sub-screen's back action just resets the enum to Main; there is no back stack.
    val back = { screen.value = Screen.Main }
    when (screen.value) {
        Screen.DebugLog -> DebugLogScreen(back, scope, isDiffing)
        Screen.About -> AboutScreen(back)
        Screen.Main -> AppScaffold(stringResource(R.string.app_name), actions = {
            IconButton(onClick = ShowMenuAction(menuExpanded)) { Icon(Icons.Filled.MoreVert, contentDescription = "Menu") }
            DropdownMenu(expanded = menuExpanded.value, onDismissRequest = HideMenuAction(menuExpanded)) {
                MainMenuContent(onNavigate = { screen.value = it }, menuExpanded = menuExpanded)
            }
        }) {
            Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Remembered without a key, so CardAnimatedContent is called only once per entry
                // into composition.
                val card = remember { CardAnimatedContent(statusTick) }
                AnimatedVisibility(visible = true) { card(this) }
                Button(
                    onClick = ShizukuAction(context, shizukuInstalled, shizukuRunning, shizukuPermission),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // Follows the same order as the status card's check, but uses the flags cached
                    // at resume. For example, installed and running without permission gives
                    // "Grant Shizuku Permission".
                    Text(when {
                        !shizukuInstalled.value -> "Install Shizuku"
                        !shizukuRunning.value -> "Open Shizuku"
                        !shizukuPermission.value -> "Grant Shizuku Permission"
                        else -> "Shizuku Ready"
                    })
                }
                val injectionToggle = InjectionToggleHandler(prefs, injectEnabled)
                // Each switch change also bumps statusTick, so the status card re-reads its lines
                // right after the change.
                SwitchRow("Key injection (remapping)", injectEnabled.value) { injectionToggle(it); statusTick.value++ }
                val autoEnableToggle = AutoEnableOnBootToggle(context, autoEnableOnBoot)
                SwitchRow("Auto-enable on boot", autoEnableOnBoot.value) { autoEnableToggle(it); statusTick.value++ }
                TextButton(onClick = RemapInfoToggle(showRemapInfo)) {
                    Text(if (showRemapInfo.value) "Hide remap info" else "What does remapping do?")
                }
                // Shown only while the holder is true; the button text above switches in step with
                // it.
                if (showRemapInfo.value) {
                    Text("On: the triggers' F7/F8 keys are injected as L1/R1 gamepad buttons. Off: apps see the raw F7/F8 keys.")
                }
                with(ToolsContent(keyMapperInstalled, context)) { invoke() }
            }
        }
    }
}

/**
 * The label takes the remaining width through weight. It also serves as the Switch's test tag,
 * which the tests use to find each switch.
 */
@Composable
private fun SwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange, modifier = Modifier.testTag(label))
    }
}

/**
 * Every screen shares this top bar. Content gets the Scaffold's inner padding so it is not drawn
 * under the bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AppScaffold(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable () -> Unit,
) {
    Scaffold(topBar = { TopAppBar(title = { Text(title) }, navigationIcon = navigationIcon, actions = actions) }) { padding ->
        Column(Modifier.padding(padding)) { content() }
    }
}

/**
 * The list is a snapshot copy. Lines logged elsewhere while the screen is open stay hidden until
 * logVersion or isDiffing changes or the screen is entered again.
 */
@Composable
private fun DebugLogScreen(onBack: () -> Unit, scope: CoroutineScope, isDiffing: MutableState<Boolean>) {
    val context = LocalContext.current
    val logVersion = remember { mutableStateOf(DebugLog.version) }
    // Re-read after a clear and after a diff, which logs the triggers' change.
    val entries = remember(logVersion.value, isDiffing.value) { DebugLog.entries }
    // The top-bar helpers return composable lambdas, which are invoked here inside the slots.
    AppScaffold("Debug Log", { DebugLogBackButton(onBack)() }, { DebugLogTopBarActions(context, entries, logVersion)(this) }) {
        OutlinedButton(
            onClick = DebugLogDiffAction(scope, isDiffing, context),
            modifier = Modifier.padding(horizontal = 12.dp),
        ) { DebugLogDiffLabel(isDiffing)(this) }
        DebugLogList(rememberLazyListState(), entries)
    }
}

@Composable
private fun AboutScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    AppScaffold("About", { AboutScreenBackButton(onBack)() }) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stringResource(R.string.app_name), style = MaterialTheme.typography.titleLarge)
            Button(onClick = AboutScreenOpenRepoAction(context)) { Text("Open Repository") }
        }
    }
}
