/*
 * Runs the game on Robolectric through a Host and tests achievements. Levels are marked solved in
 * the progress store, and AchievementManager's hooks decide what unlocks. An unlock is written to
 * progress/achievements.json and reported to AchievementsClient. The menu entry opens either the
 * game's own screen or the platform view, depending on sign-in. Taps find their targets in the
 * text dump from host.screen(), where lines end with "at x y".
 */
package com.torvotra.senalux.game.achievements

import app.achievements.menu.AchievementsScreen
import app.events.Game
import app.menu.IconActor
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.google.android.gms.games.AchievementsClient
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
class AchievementsTest {
    private val host = Host(frameMillis = 0)

    /**
     * Removes a sign-in override one test sets, so the next test starts with the default sign-in
     * behaviour.
     */
    @After
    fun signInAgain() {
        System.clearProperty("playgames.signIn")
    }

    private fun tap(text: String) {
        // Takes the first matching line and the two numbers after its last " at "; first throws if
        // no line shows the text.
        val line = host.screen().lines().first { it.contains("$text at ") }
        val (x, y) = line.substringAfterLast(" at ").split(" ")
        host.tap(x.toFloat(), y.toFloat())
    }

    private fun achieved(a: AchievementList) = a.achievement in AchievementManager.achieved()

    /** The tiles' icons in the order shown. */
    private fun icons(): List<IconActor> {
        val found = mutableListOf<IconActor>()
        // Depth-first walk of the actor tree in child order, keeping only icons whose direct
        // parent is a tile, so the list follows the order the tiles are shown in.
        fun visit(actor: Actor) {
            if (actor is IconActor && actor.parent is AchievementsScreen.AchievementTile) found += actor
            if (actor is Group) actor.children.forEach { visit(it) }
        }
        host.stage()!!.actors.forEach { visit(it) }
        return found
    }

    @Test
    fun solvingTenLevelsUnlocksPersistsAndShowsTheAchievement() {
        // A failed sign-in keeps the game signed out, so the Achievements entry opens the game's
        // own screen.
        System.setProperty("playgames.signIn", "fail")
        host.start()
        host.frames(60)
        (1..10).forEach { Game.instance.progress.setSolved("2.1.$it", 1) }
        // What GameStage calls once a level is solved and stored.
        AchievementManager.onLevelSolved()
        assertTrue(achieved(AchievementList.SOLVED_10_LEVELS))
        val stored = Game.instance.files.resolve("progress/achievements.json").fileHandle.readString("UTF-8")
        assertTrue(stored, stored.contains("SOLVED_10_LEVELS"))
        // The same unlock reaches the platform client, which records it by its Android id.
        assertTrue(AchievementList.SOLVED_10_LEVELS.androidId in AchievementsClient.unlocked)

        // Signed out, the menu entry opens the game's own screen: lit tile, dark tiles, details on tap.
        tap("\"Achievements\"")
        assertTrue(host.stage() is AchievementsScreen)
        // The first two tiles: the ten-levels icon is lit in full white, and the still-locked
        // twenty-levels icon is dimmed to a red channel of 0.15.
        val (ten, twenty) = icons()
        assertEquals(Color.WHITE, ten.color)
        assertEquals(0.15f, twenty.color.r, 0.001f)
        tap("[AchievementSolved10Levels]")
        val screen = host.screen()
        assertTrue(screen, screen.contains("\"10 Levels\"") && screen.contains("\"Solved levels: 10\""))

        // Signed in, it opens the platform's view instead.
        System.clearProperty("playgames.signIn")
        // BACK returns to the main menu, where the Sign in entry is shown.
        host.key("BACK")
        tap("\"Sign in\"")
        assertTrue(Game.instance.platform.isSignedIn())
        tap("\"Achievements\"")
        // Signed in, the entry starts the platform's achievements intent and the game stays on the
        // main menu.
        assertEquals(AchievementsClient.SHOW_ACHIEVEMENTS, shadowOf(host.activity).nextStartedActivityForResult.intent.action)
        assertEquals("MainMenuScreen", host.stage()!!.javaClass.simpleName)
    }

    @Test
    fun checksMeetTheirThresholdsOnlyOnTheirOwnCycle() {
        host.start()
        host.frames(5)
        val progress = Game.instance.progress
        // 19 done (one skipped), 18 shards earned and 100 bought, stage 3.6 with one level skipped.
        (1..11).forEach { progress.setSolved("3.6.$it", 1) }
        progress.setSkipped("3.6.12")
        (1..7).forEach { progress.setSolved("3.5.$it", 1) }
        // Bought shards do not count: 18 earned plus 100 bought still leaves COLLECTED_72_SHARDS
        // locked at the check below.
        progress.addShards(100, "bought")
        AchievementManager.onLevelSolved()
        listOf(AchievementList.SOLVED_20_LEVELS, AchievementList.COLLECTED_72_SHARDS, AchievementList.SOLVED_STAGE_36)
            .forEach { assertFalse(it.name, achieved(it)) }

        // 20 done, 72 earned: nothing before the level-solved check.
        progress.setSolved("3.5.8", 54)
        // Entering a level, frame updates and a direct trigger all run different checks, so none
        // of them unlocks these two achievements.
        AchievementManager.onLevelEntered()
        AchievementManager.update(61f)
        AchievementManager.update(1.5f)
        AchievementManager.trigger(AchievementList.SOLVED_20_LEVELS)
        assertFalse(achieved(AchievementList.SOLVED_20_LEVELS))
        assertFalse(achieved(AchievementList.COLLECTED_72_SHARDS))
        AchievementManager.onLevelSolved()
        assertTrue(achieved(AchievementList.SOLVED_20_LEVELS))
        assertTrue(achieved(AchievementList.COLLECTED_72_SHARDS))
        assertFalse(achieved(AchievementList.COLLECTED_108_SHARDS))
        assertFalse(achieved(AchievementList.SOLVED_STAGE_36))

        // A stage needs all twelve levels solved, not skipped.
        progress.setSolved("3.6.12", 1)
        AchievementManager.onLevelSolved()
        assertTrue(achieved(AchievementList.SOLVED_STAGE_36))

        // The editor achievement comes only by its trigger.
        AchievementManager.trigger(AchievementList.OPENED_EDITOR)
        assertTrue(achieved(AchievementList.OPENED_EDITOR))
    }
}
