/*
 * Plays the level flow through the Host with 16 ms frames, aiming taps and drags at coordinates
 * read from the host's text dump of the screen, and checks the results in the shared progress, the
 * current stage and the saved files. The helpers turn a visible label into its centre, wait frame
 * by frame for a condition, and look a level up by id across all packs. Some tests skip the menus
 * and hand Game.handle a GameStage built from a GameState, which lets them set the grid, storage
 * and score bounds by hand.
 */
package app.levelselect

import app.events.Game
import com.badlogic.gdx.Gdx
import com.torvotra.senalux.game.GameContainer
import com.torvotra.senalux.game.hex.EdgeAlignedMirrorHex
import com.torvotra.senalux.game.hex.HexContainer
import com.torvotra.senalux.game.progress.Skip
import com.torvotra.senalux.game.state.GameState
import com.torvotra.senalux.game.state.GridPos
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.HexGameGrid
import com.torvotra.senalux.game.state.HexGameGrid.CellType
import com.torvotra.senalux.game.state.LevelReference
import com.torvotra.senalux.game.ui.GameStage
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The level jobs from the main menu on, with real input, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class LevelsTest {
    private val host = Host(frameMillis = 16)
    /**
     * Both are getters, so each use sees the current Game.instance and the current stage rather
     * than those that existed at construction.
     */
    private val progress get() = Game.instance.progress
    private val game get() = host.stage() as GameStage
    /**
     * Level ids take the form pack.stage.level, e.g. 1.1.2; first throws if no pack holds the id.
     */
    private fun level(id: String) = Game.instance.levelPacks().flatMap { p -> p.stages.flatMap { it.levels } }.first { it.id == id }

    /** The centre of the first screen line containing [what]. */
    private fun at(what: String): Pair<Float, Float> {
        // Each screen line ends in " at x y", so a line ending " at 640 400" yields 640f to 400f;
        // the first matching line wins, so callers quote labels or add class names to tell actors
        // apart.
        val line = host.screen().lines().first { it.contains(what) }
        val xy = line.substringAfterLast(" at ").split(" ")
        return xy[0].toFloat() to xy[1].toFloat()
    }
    private fun tap(what: String) = at(what).let { (x, y) -> host.tap(x, y) }
    private fun framesUntil(max: Int = 400, done: () -> Boolean) {
        var n = 0
        // Each round draws a frame and sleeps 16 ms so that time-based animations advance; the
        // assert fails once more than max rounds (400 by default, about 6.4 s of sleep) pass
        // without done turning true.
        while (!done()) { host.frame(); Thread.sleep(16); assertTrue("waited too long", n++ < max) }
    }

    private fun openPack1() {
        host.start()
        host.frames(40)
        // The quotes make the match hit only a label whose whole text is Play.
        tap("\"Play\"")
        tap("LocalizedButton \"1\"")
        assertEquals(LevelPackScreen::class.java, host.stage()!!.javaClass)
    }

    @Test
    fun solvingByTapScoresSavesAndContinuesThenBackRestores() {
        openPack1()
        assertTrue(host.screen().lines().first { it.contains("GlowButton \"4\"") }.endsWith("disabled"))
        tap("GlowButton \"1\"")
        assertEquals("1.1.1", game.gameContainer.currentLevelRef!!.id)
        // A single tap turns the mirror at 0,2 once, which solves 1.1.1 with the full three
        // shards.
        tap("SideAlignedMirrorHex 0,2")
        framesUntil { host.screen().contains("Level complete!") }
        assertEquals(3, progress.getScore("1.1.1"))
        // Solving also writes exactly one file under the local solution folder, named after the
        // level id.
        assertTrue(Gdx.files.local("solution").list().single().name().startsWith("1.1.1-"))
        tap("\"Continue\"")
        assertEquals("1.1.2", game.gameContainer.currentLevelRef!!.id)

        // Drag the storage's mirror onto the grid, go back, reopen: the state comes back.
        val (sx, sy) = at("area1 SideAlignedMirrorHex")
        val (gx, gy) = at("area0 EmptyHex 1,-1")
        host.drag(sx, sy, gx, gy)
        // BACK leaves the level but keeps its state open in the progress.
        host.key("BACK")
        assertTrue(progress.isOpen("1.1.2"))
        tap("GlowButton \"2\"")
        assertTrue(host.screen().contains("area0 SideAlignedMirrorHex 1,-1"))
        // Reset drops it and reloads the level as shipped.
        tap("[ButtonReset]")
        assertFalse(progress.isOpen("1.1.2"))
        assertTrue(host.screen().contains("area0 EmptyHex 1,-1"))

        // A long press flips the flippable mirror of 1.1.3 and solves it.
        host.key("BACK")
        tap("GlowButton \"3\"")
        at("SideAlignedMirrorHex 0,2 Flippable").let { (x, y) -> host.hold(x, y) }
        framesUntil { progress.getScore("1.1.3") == 3 }

        // After a restart the scores come back from storage: 3 for 1.1.1 plus 3 for 1.1.3 make the
        // 6 shards of pack 1.
        host.restart()
        host.frames(10)
        assertEquals(3, progress.getScore("1.1.1"))
        assertEquals(6, progress.shardsInPack(1))
    }

    @Test
    fun pressesOnAStoredHexLeaveTheGridCellAtTheSamePosition() {
        host.start()
        host.frames(5)
        val ref = level("1.1.2")
        // The storage comes from the shipped 1.1.2, while the grid holds one edge-aligned mirror
        // at 0,0, the same position as the stored mirror.
        val storage = Game.instance.stateLoader.load(ref.path, false).storageGrid
        val grid = HexGameGrid(listOf(HexGameGrid.HexGridCell(GridPos(0, 0), HexContainer(EdgeAlignedMirrorHex(), CellType.FlippableRotatable))))
        Game.instance.handle(GameStage(Game.instance, GameContainer(GameState(grid, storage, 1, 2), null, GameContainer.Mode.PLAY, ref)))
        host.frames(2)
        val (x, y) = at("area1 SideAlignedMirrorHex 0,0")
        val container = grid[GridPos(0, 0)]!!.container
        // A right tap, a tap and a hold on the stored hex must not reach the grid mirror at the
        // same coordinates, which keeps direction Up and stays unflipped.
        host.rightTap(x, y)
        assertEquals(HexDirection.Up, container.direction)
        host.tap(x, y)
        assertEquals(HexDirection.Up, container.direction)
        host.hold(x, y)
        assertFalse(container.flipped)
    }

    @Test
    fun skipMarksTheLevelAndShowsItSkipped() {
        openPack1()
        // Nothing in the game grants skips but a purchase; the progress is given one here.
        progress.addSkip(Skip.SkipSource.Purchase, "test")
        tap("GlowButton \"1\"")
        tap("[ButtonSkip]")
        tap("\"Skip\"")
        assertTrue(progress.isSkipped("1.1.1"))
        assertEquals(0, progress.numberOfAvailableSkips())
        assertTrue(host.screen().contains("Level complete!"))
    }

    @Test
    fun scoreFollowsUsedHexesAgainstScore3AndScore2() {
        host.start()
        host.frames(5)
        val ref = level("1.1.1")
        // Each entry pairs the score3 and score2 bounds with the shards expected; the solution is
        // the same in every round, so tighter bounds alone lower the result from 3 to 2 to 1.
        for ((bounds, expected) in listOf((1 to 2) to 3, (0 to 1) to 2, (0 to 0) to 1)) {
            // clearOpen drops any saved open state, so each round starts from the level as
            // shipped.
            progress.clearOpen(ref.id)
            val shipped = Game.instance.stateLoader.load(ref.path, false)
            shipped.grid.rotate(GridPos(0, 2))
            val state = GameState(shipped.grid, shipped.storageGrid, bounds.first, bounds.second)
            Game.instance.handle(GameStage(Game.instance, GameContainer(state, null, GameContainer.Mode.PLAY, ref)))
            framesUntil { host.screen().contains("Level complete!") }
            assertTrue("$bounds", host.screen().contains("Collected shards: $expected/3"))
        }
        // The progress keeps the best score.
        assertEquals(3, progress.getScore("1.1.1"))
    }

    @Test
    fun gotoNextLevelBranchesAndUnlockRules() {
        host.start()
        host.frames(5)
        val gate = Game.instance.levelGate as LevelGate
        val rules = LevelUnlockRules(progress)
        val pack2 = Game.instance.levelPacks()[1]
        fun next(id: String): String {
            // next opens the level the way the game does, calls the private gotoNextLevel by
            // reflection, and returns either the new level's id or, when no level follows, the
            // class name of the screen shown.
            Game.instance.handle(Game.instance.levelFactory.byLevelWithOpenProgress(level(id), Game.instance))
            GameStage::class.java.getDeclaredMethod("gotoNextLevel", LevelReference::class.java)
                .apply { isAccessible = true }.invoke(host.stage(), level(id))
            return (host.stage() as? GameStage)?.gameContainer?.currentLevelRef?.id ?: host.stage()!!.javaClass.simpleName
        }
        // Within reach: three levels past those done in the stage.
        assertTrue(rules.isLevelWithinReach(level("1.1.3")))
        assertFalse(rules.isLevelWithinReach(level("1.1.4")))
        assertEquals("1.1.2", next("1.1.1"))
        assertEquals("LevelPackScreen", next("1.1.3"))
        // With 1.1.1 solved, the reach moves on by one and now includes 1.1.4.
        progress.setSolved("1.1.1", 1)
        assertTrue(rules.isLevelWithinReach(level("1.1.4")))
        assertEquals("1.1.4", next("1.1.3"))

        // Stage 2 costs 18 shards (one is earned now), pack 2 costs 198.
        assertFalse(gate.isStageUnlocked(level("1.2.1").levelStage))
        // With one shard, stage 2 is still locked, so level 12 leads back to the pack screen.
        assertEquals("LevelPackScreen", next("1.1.12"))
        // One shard plus 16 makes 17, still short of 18; the next shard reaches the price.
        progress.addShards(16, "test")
        assertFalse(gate.isStageUnlocked(level("1.2.1").levelStage))
        progress.addShards(1, "test")
        assertTrue(gate.isStageUnlocked(level("1.2.1").levelStage))
        // Bought shards open every level of an open stage, but stage 2 is entered from level 12
        // only with at least as many shards earned in the pack as it costs.
        assertTrue(gate.isLevelAvailable(level("1.1.12")))
        assertEquals("LevelPackScreen", next("1.1.12"))
        (2..7).forEach { progress.setSolved("1.1.$it", 3) }
        // Six levels at 3 shards plus 1 from 1.1.1 make 19 shards earned in the pack, at least the
        // 18 stage 2 costs, so level 12 now leads into 1.2.1.
        assertEquals("1.2.1", next("1.1.12"))
        assertFalse(gate.isPackUnlocked(pack2))
        // Tops the total up to exactly 198, the price of pack 2.
        progress.addShards(198 - progress.totalShards(), "test")
        assertTrue(gate.isPackUnlocked(pack2))
        // An unlocked pack gets no overlays.
        assertTrue(gate.packOverlays(pack2).isEmpty())
        // The last level of pack 1 leads into pack 2 once enough levels are solved or skipped.
        assertEquals("LevelPackScreen", next("1.6.12"))
        (1..5).forEach { stage -> (1..12).forEach { progress.setSolved("1.$stage.$it", 1) } }
        assertEquals("2.1.1", next("1.6.12"))

        // The pack screen shows the unlocked stage's buttons enabled.
        Game.instance.handle(LevelPackScreen(Game.instance, level("1.1.1").levelStage.levelPack))
        host.frames(2)
        // The 18x price label of stage 2 is gone once the stage is unlocked.
        assertFalse(host.screen().contains("18x"))
    }
}
