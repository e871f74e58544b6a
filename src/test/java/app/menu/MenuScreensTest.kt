/*
 * Walks the menus with taps found in the host's screen dump and with the BACK and ESCAPE keys. One
 * test checks that settings changes survive a restart; the other checks the exits between credits,
 * settings, workshop, main menu, title screen and the activity itself.
 */
package app.menu

import android.content.Intent
import app.events.Game
import com.torvotra.senalux.general.localization.Localizer
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuScreensTest {
    private val host = Host(frameMillis = 0)

    /** The language is kept for the whole JVM, as in one process; later tests start in English. */
    @After
    fun english() {
        Localizer.defaultLanguage = Localizer.Language.en
    }

    /** Taps the n-th actor that shows exactly this text. */
    private fun tap(text: String, n: Int = 0) {
        // Only lines where the quoted text is followed directly by " at " match, so a label must
        // equal text exactly; n picks among equal labels, such as the two ">" and the two "<"
        // arrows.
        val line = host.screen().lines().filter { it.contains("\"$text\" at ") }[n]
        val (x, y) = line.substringAfterLast(" at ").split(" ")
        host.tap(x.toFloat(), y.toFloat())
    }

    private fun shown() = host.stage()!!.javaClass.simpleName

    @Test
    fun settingsChangeLanguageVolumesAndDirectionAndComeBackAfterRestart() {
        host.start()
        host.frames(60)
        tap("Settings")
        assertEquals("SettingsScreen", shown())
        tap("Deutsch")
        assertTrue(host.screen().contains("\"Sprache\""))
        // Five presses on the first ">" and one on the second "<" leave music volume at 9 and
        // effect volume at 4, as checked again after the restart.
        repeat(5) { tap(">", 0) }
        tap("<", 1)
        // This toggle is stored as laserParticles, which reads back false.
        tap("Strahlrichtung anzeigen")
        var screen = host.screen()
        assertTrue(screen, screen.contains("\"9\"") && screen.contains("\"4\""))
        assertFalse(Game.instance.settingsStore().container.laserParticles)

        // A new process starts in the default language, so only settings.json can bring German back.
        Localizer.defaultLanguage = Localizer.Language.en
        host.restart()
        host.frames(60)
        tap("Einstellungen")
        screen = host.screen()
        assertTrue(screen, screen.contains("\"Musiklautstärke\"") && screen.contains("\"9\"") && screen.contains("\"4\""))
        assertEquals(9, Game.instance.audio().musicVolume)
        assertEquals(4, Game.instance.audio().effectVolume)
        assertFalse(Game.instance.settingsStore().container.laserParticles)
        host.key("BACK")
        assertEquals("MainMenuScreen", shown())
    }

    @Test
    fun creditsOpenTheAddressAndEveryExitLeadsBackToTitleAndOut() {
        host.start()
        host.frames(60)
        tap("Credits")
        val screen = host.screen()
        listOf("Development", "Music", "Cylinders", "Chris Zabriskie").forEach { assertTrue(screen, screen.contains(it)) }
        tap("https://game.studio.example")
        // The link becomes an ACTION_VIEW intent, read from the activity's shadow instead of being
        // launched.
        val intent = shadowOf(host.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://game.studio.example", intent.dataString)
        tap("Back")
        assertEquals("MainMenuScreen", shown())
        tap("Credits")
        host.key("ESCAPE")
        assertEquals("MainMenuScreen", shown())
        tap("Settings")
        host.key("BACK")
        assertEquals("MainMenuScreen", shown())
        tap("Workshop")
        assertEquals("WorkshopScreen", shown())
        host.key("ESCAPE")
        assertEquals("MainMenuScreen", shown())

        // BACK from the main menu shows the title screen and a tap there returns; two more BACKs
        // go to the title screen and then out, finishing the activity.
        host.key("BACK")
        assertEquals("TitleScreen", shown())
        host.tap(640f, 400f)
        assertEquals("MainMenuScreen", shown())
        host.key("BACK")
        host.key("BACK")
        assertTrue(host.activity.isFinishing)
    }
}
