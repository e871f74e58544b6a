/*
 * Prints log messages to standard output: the first line gets the level label and the current
 * wall-clock time, and each further line of a multi-line message is printed indented beneath it.
 */
package log

import java.text.SimpleDateFormat
import java.util.Date

class ConsoleLogger(): Logger {
    override fun write(level: Log.Level, message: String) {
        val marker = level.label

        val lines = message.split(Regex("\r?\n"))
        if (lines.isEmpty()) {
            return
        }

        val firstLine = "[$marker ${timeFormat.format(Date())}] ${lines[0]}"
        println(firstLine)

        for (line in lines.takeLast(lines.size - 1)) {
            println("      $line")
        }
    }

    companion object {
        private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS")
    }
}
