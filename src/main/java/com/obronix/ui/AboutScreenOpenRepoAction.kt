/*
 * When invoked, builds a view intent for a fixed web address and starts it from the held context.
 */
package com.obronix.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class AboutScreenOpenRepoAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        val view = Intent(Intent.ACTION_VIEW)
        view.data = Uri.parse("https://repo.example/ObroNix")
        context.startActivity(view)
    }
}
