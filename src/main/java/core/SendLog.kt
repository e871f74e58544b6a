package core

import android.app.Activity
import android.content.Intent

/**
 * Offers the given log text to any app that accepts plain text (mail, messengers), through the
 * system's share chooser.
 */
fun sendLog(activity: Activity, text: String) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_SUBJECT, "Log")
        putExtra(Intent.EXTRA_TEXT, text)
    }
    activity.startActivity(Intent.createChooser(intent, null))
}
