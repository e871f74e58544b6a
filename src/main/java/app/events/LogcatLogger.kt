/*
 * Sends each message to logcat at the priority matching its level and keeps a bounded, timestamped
 * in-memory copy that dump() returns as one newline-joined string.
 */
package app.events

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import log.Log.Level
import log.Logger

class LogcatLogger : Logger {
    private var lines: MutableList<String> = mutableListOf()

    /**
     * A single S prints milliseconds unpadded, so 5 ms shows as ".5".
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss.S")

    override fun write(level: Level, message: String) {
        when (level) {
            Level.Debug -> Log.d(level.label, message)
            Level.Logging -> Log.i(level.label, message)
            Level.Warning -> Log.w(level.label, message)
            Level.Error -> Log.e(level.label, message)
        }
        val now = timeFormat.format(Date())
        lines.add("[${level.label} ${now}] $message")
        // Past 500 lines, keep only the most recent 250
        if (lines.size > 500) {
            // Adding the 501st line trims the list back to 250, so the kept history swings between
            // 250 and 500 lines.
            lines = lines.takeLast(250).toMutableList()
        }
    }

    fun dump(): String {
        return lines.joinToString("\n")
    }
}
