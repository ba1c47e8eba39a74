/*
 * Each call handles only the first unmet step toward using Shizuku: installing it, then starting
 * it, then granting permission. Each state holder is passed to a check, and the checks run in that
 * order. When all three pass, a call does nothing.
 */
package com.obronix.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import rikka.shizuku.Shizuku

/**
 * Launches the Shizuku app or requests permission.
 */
class ShizukuAction(
    private val context: Context,
    private val installed: MutableState<Boolean>,
    private val running: MutableState<Boolean>,
    private val permission: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (!isShizukuInstalled(installed)) {
            val i = Intent(Intent.ACTION_VIEW)
            // The market scheme needs a store app. If no activity can handle it, startActivity
            // throws, and the catch block opens the web store page instead.
            i.data = Uri.parse("market://details?id=moe.shizuku.privileged.api")
            try {
                context.startActivity(i)
            } catch (e: Exception) {
                // Open in browser as fallback
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=moe.shizuku.privileged.api")
                context.startActivity(browserIntent)
            }
        } else if (!isShizukuRunning(running)) {
            val pm = context.packageManager
            // This returns null when the package has no launcher activity, and that case shows a
            // toast instead.
            val launchIntent = pm.getLaunchIntentForPackage("moe.shizuku.privileged.api")
            if (launchIntent != null) {
                context.startActivity(launchIntent)
            } else {
                Toast.makeText(context, "Can't open Shizuku", Toast.LENGTH_SHORT).show()
            }
        } else if (!isShizukuPermissionGranted(permission)) {
            try {
                // Any exception from the request is shown as a toast with its message instead of
                // being thrown to the caller.
                Shizuku.requestPermission(0)
            } catch (e: Exception) {
                Toast.makeText(context, "Failed: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
