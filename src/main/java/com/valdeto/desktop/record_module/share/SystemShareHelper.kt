package com.valdeto.desktop.record_module.share

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Hands text to the system share sheet, so the user picks the app that sends it.
 */
object SystemShareHelper {

    fun share(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
        val chooser = Intent.createChooser(intent, null)
        if (context !is Activity) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(chooser)
    }
}
