/*
 * Drives the app through a Host with no frame delay and checks two diagnostics: a key that writes
 * the back buffer to a PNG in external storage, and the logcat logger, which forwards each line to
 * the platform log and also keeps a bounded copy in memory. Both tests start the host and run
 * frames before they act, so the main menu and its music have loaded by then.
 */
package app.events

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Pixmap
import host.Host
import log.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ScreenshotAndLogTest {
    private val host = Host(frameMillis = 0)

    @Test
    fun keyCode132WritesTheFrameBufferAsPng() {
        host.start()
        host.frames(60)
        val dir = Gdx.files.external("")
        // Names of PNGs already present are noted so that the new file can be singled out even
        // when earlier runs left screenshots; single fails if the key wrote no file or more than
        // one.
        val before = dir.list(".png").map { it.name() }
        host.key("132")
        val shot = dir.list(".png").single { it.name() !in before }
        val pixmap = Pixmap(shot)
        assertEquals(Gdx.graphics.backBufferWidth, pixmap.width)
        assertEquals(Gdx.graphics.backBufferHeight, pixmap.height)
        // The stand-in renderer draws nothing: black, made opaque.
        assertEquals(0x000000ff, pixmap.getPixel(0, 0))
        // Taking the shot must leave the shown screen unchanged.
        assertEquals("MainMenuScreen", host.stage()!!.javaClass.simpleName)
    }

    @Test
    fun logcatLoggerSendsToLogcatAndKeepsTheLastLines() {
        host.start()
        host.frames(5)
        val logger = Log.logger as LogcatLogger
        assertTrue(logger.dump().contains("Playing music/"))
        assertTrue(ShadowLog.getLogsForTag("LOG").any { it.msg.startsWith("Playing music/") })
        // A lazy debug message is dropped at the logger's current level, so the block leaves no
        // trace in the dump.
        Log.logger.debugLazy { "not at this level" }
        assertFalse(logger.dump().contains("not at this level"))
        // The 501st line kept trims the copy to the latest 250.
        val n = 501 - logger.dump().lines().size
        (1..n).forEach { Log.logger.errorString("line $it") }
        val lines = logger.dump().lines()
        assertEquals(250, lines.size)
        assertTrue(lines.last(), lines.last().startsWith("[ERR ") && lines.last().endsWith("] line $n"))
        assertTrue(lines.first().endsWith("] line ${n - 249}"))
    }
}
