/*
 * Boots the game under Robolectric and runs 60 frames to reach the main menu. It checks that the
 * menu dump names six entries in any letter case, and that BACK returns to the title stage.
 */
package host

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startReachesMainMenuAndBackShowsTitle() {
        // With 0 the frames run back to back, with no sleep between them.
        val host = Host(frameMillis = 0)
        host.start()
        host.frames(60)
        assertEquals("app.menu.MainMenuScreen", host.stage()!!.javaClass.name)
        val menu = host.screen()
        listOf("play", "settings", "credits", "shop", "workshop", "achievements").forEach {
            assertTrue("$it in\n$menu", menu.contains(it, ignoreCase = true))
        }
        host.key("BACK")
        assertEquals("app.menu.TitleScreen", host.stage()!!.javaClass.name)
    }
}
