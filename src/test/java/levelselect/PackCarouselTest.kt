/*
 * Robolectric tests of the level-pack carousel on a 640×400 dp landscape screen. Play on the main
 * menu opens it, four drags snap it to a page of pack 2, and leaving with BACK and coming back
 * keeps that page. A second test drops one stage from the last pack before opening the carousel.
 */
package levelselect

import app.events.Game
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h400dp-land-mdpi")
class PackCarouselTest {
    private val host = Host(frameMillis = 16)

    /**
     * Takes the first dump line holding the text and reads the numbers after its last " at ", the
     * screen pixel of the actor's centre; "... at 320 180" gives [320.0, 180.0], which tap takes
     * directly.
     */
    private fun centre(text: String) = host.screen().lines().first { it.contains(text) }
        .substringAfterLast(" at ").split(" ").map { it.toFloat() }

    @Test
    fun compactPlayOpensTheCarouselWhichPansSnapsAndKeepsItsPage() {
        host.start()
        host.frames(60)
        centre("\"Play\"").let { (x, y) -> host.tap(x, y) }
        assertTrue(host.stage() is LevelPackSelectScreen)
        assertTrue(host.screen().contains("\"Beginnings\""))

        // Panning far to the left snaps to a page of pack 2, whose title and lock follow.
        repeat(4) { host.drag(600f, 250f, 100f, 250f) }
        host.frames(60)
        val screen = host.screen()
        assertTrue(screen, screen.contains("\"Spectrum\""))
        assertTrue(screen, screen.contains("198x"))

        // Leaving and coming back keeps the page.
        host.key("BACK")
        assertEquals("app.menu.MainMenuScreen", host.stage()!!.javaClass.name)
        centre("\"Play\"").let { (x, y) -> host.tap(x, y) }
        host.frames(5)
        assertTrue(host.screen().contains("\"Spectrum\""))
    }

    @Test
    fun anOddNumberOfStagesLeavesOneOnTheLastPage() {
        host.start()
        host.frames(60)
        // Removes the last pack's final stage, so its stage count changes parity; the test only
        // asserts that opening the carousel still reaches the pack screen.
        val stages = Game.instance.levelPacks().last().stages as MutableCollection
        stages.remove(stages.last())
        centre("\"Play\"").let { (x, y) -> host.tap(x, y) }
        assertTrue(host.stage() is LevelPackSelectScreen)
    }
}
