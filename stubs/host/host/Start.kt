// Starts the game under Robolectric and drives it with commands read from the script file named
// by -Dscript=FILE, or from standard input. See the README.
package host

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
class StartRun {
    @Test
    fun run() {
        val host = Host()
        host.start()
        val script = System.getProperty("script")?.takeIf { it.isNotBlank() }
        val lines = if (script != null) File(script).readLines().asSequence() else generateSequence { readLine() }
        for (line in lines) {
            println("> $line")
            if (!host.command(line)) break
        }
    }
}

fun main() {
    val result = JUnitCore.runClasses(StartRun::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
