package editor

import app.events.Game
import app.menu.WorkshopScreen
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage
import com.sun.net.httpserver.HttpServer
import com.torvotra.senalux.game.GameContainer
import com.torvotra.senalux.game.dialog.LevelMetaData
import com.torvotra.senalux.game.hex.EmptyHex
import com.torvotra.senalux.game.hex.LaserHex
import com.torvotra.senalux.game.hex.TargetHex
import com.torvotra.senalux.game.input.GameInputMapper
import com.torvotra.senalux.game.state.GridPos
import com.torvotra.senalux.game.state.HexGameGrid.CellType
import com.torvotra.senalux.game.state.WorkshopLevelReference
import com.torvotra.senalux.game.ui.Area
import com.torvotra.senalux.game.ui.GameArea
import com.torvotra.senalux.game.ui.GameStage
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.LevelSource
import java.io.ByteArrayInputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.zip.ZipInputStream

@RunWith(RobolectricTestRunner::class)
class EditorTest {
    private val host = Host(frameMillis = 0)
    /** Where the workshop screen looks, relative to the working directory. */
    private val workshopDir = File("../../workshop/content/654580")
    private val made = mutableListOf<File>()

    @After
    fun cleanUp() {
        made.forEach { it.deleteRecursively() }
        System.clearProperty("debug.reportIssue")
        System.clearProperty("feedback.url")
    }

    /** The centre of the first line of the screen that shows the text, as tap takes it. */
    private fun find(text: String): Pair<Float, Float> {
        val screen = host.screen()
        val line = screen.lines().firstOrNull { it.contains(text) } ?: error("no $text in\n$screen")
        val (x, y) = line.substringAfterLast(" at ").split(" ")
        return x.toFloat() to y.toFloat()
    }

    private fun tap(text: String) = find(text).let { host.tap(it.first, it.second) }

    private fun screenPoint(stage: Stage, local: Vector2, actor: Actor? = null): Vector2 {
        actor?.localToStageCoordinates(local)
        return stage.stageToScreenCoordinates(local)
    }

    /** Where a grid position of an area lies on the screen. */
    private fun at(stage: GameStage, area: Area, pos: GridPos): Vector2 = screenPoint(stage, area.gridTransformation.toCartesian(pos))

    private fun tapAt(p: Vector2) = host.tap(p.x, p.y)

    /** Draws frames in real time until the condition holds, for at most 5 s. */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) { Thread.sleep(16); host.frames(1) }
    }

    private fun gameStage() = host.stage() as GameStage

    private fun openWorkshop() {
        host.start()
        host.frames(60)
        tap("Workshop")
    }

    @Test
    fun workshopLevelIsFoundInRowsAndOpensInPlay() {
        openWorkshop()
        if (workshopDir.list().isNullOrEmpty()) assertTrue(host.screen().contains("not subscribed"))
        listOf("A level whose name is long abc", "Short", "Third").forEachIndexed { i, name ->
            val dir = File(workshopDir, "t$i").apply { mkdirs() }
            made += dir
            val meta = LevelMetaData("$i", name, "", "")
            File(dir, "meta.json").writeText(Game.instance.json().toJson(meta))
            val state = Game.instance.stateLoader.load("game.json", false)
            Game.instance.json().writeSeeded(LevelSource(Gdx.files.absolute(File(dir, meta.levelFileName + ".slxl").absolutePath)), 102865796L, state)
        }
        Game.instance.progress.setSolved("w.1", 3)
        tap("Reload")
        val screen = host.screen()
        // 30 + 5 characters reach 35, so the first two share a row; the third starts a new one.
        val long = find("A level whose"); val short = find("\"Short\""); val third = find("\"Third\"")
        assertEquals(screen, long.second, short.second)
        assertNotEquals(screen, long.second, third.second)

        tap("\"Short\"")
        val stage = gameStage()
        assertEquals(GameContainer.Mode.PLAY, stage.gameContainer.mode)
        assertEquals("w.1", (stage.gameContainer.currentLevelRef as WorkshopLevelReference).id)
        host.key("BACK")
        assertTrue(host.stage() is WorkshopScreen)
    }

    @Test
    fun levelBuiltInEditorIsSavedTestedAndLoadedBackEqual() {
        openWorkshop()
        tap("Level editor")
        var stage = gameStage()
        assertEquals(GameContainer.Mode.EDIT, stage.gameContainer.mode)
        val area = stage.areas[0] as GameArea
        val temp = stage.areas[2]
        val mapper = stage.eventHandler.inputMapper as GameInputMapper
        // laser and target from the temporary storage (slots 0 and 1) onto the grid: the laser
        // shoots Up into the target
        for ((slot, pos) in listOf(GridPos(0, 0) to GridPos(0, 0), GridPos(0, 1) to GridPos(1, 0))) {
            val from = at(stage, temp, slot); val to = at(stage, area, pos)
            host.drag(from.x, from.y, to.x, to.y)
        }
        val grid = stage.gameContainer.gameState.grid
        assertTrue(grid[GridPos(0, 0)]!!.container.hex is LaserHex)
        assertTrue(grid[GridPos(1, 0)]!!.container.hex is TargetHex)

        // ctrl+click shows lock, swap, rotate, remove and options on a hex, remove and options on an empty cell
        host.keyHold("CTRL_LEFT", true)
        tapAt(at(stage, area, GridPos(0, 0)))
        host.keyHold("CTRL_LEFT", false)
        assertEquals(5, mapper.currentOverlayActors.size)
        // the buttons slide out for 0.125 s
        Thread.sleep(200); host.frames(2)
        val lock = mapper.currentOverlayActors[0]
        tapAt(screenPoint(stage, Vector2(lock.width / 2, lock.height / 2), lock))
        assertEquals(CellType.Locked, grid[GridPos(0, 0)]!!.container.type)
        host.rightTap(at(stage, area, GridPos(2, 2)).x, at(stage, area, GridPos(2, 2)).y)
        // a right click turns a cell; ctrl with a right click shows the overlays
        host.keyHold("CTRL_LEFT", true)
        host.rightTap(at(stage, area, GridPos(2, 2)).x, at(stage, area, GridPos(2, 2)).y)
        host.keyHold("CTRL_LEFT", false)
        assertEquals(2, mapper.currentOverlayActors.size)
        // until they have slid out, the overlays cover the cell under the pointer
        Thread.sleep(200); host.frames(2)

        // - and + remove and add the cell under the pointer
        at(stage, area, GridPos(2, 2)).let { host.move(it.x, it.y) }
        host.key("MINUS")
        assertEquals(null, grid[GridPos(2, 2)])
        host.key("PLUS")
        assertTrue(grid[GridPos(2, 2)]!!.container.hex is EmptyHex)

        // Test: the lit target solves the level at once, which returns to the editor
        tap("[ButtonTest]")
        waitFor { gameStage() !== stage && gameStage().gameContainer.mode == GameContainer.Mode.EDIT }
        assertTrue(gameStage() !== stage && gameStage().gameContainer.mode == GameContainer.Mode.EDIT)
        stage = gameStage()
        val built = Game.instance.json().toJson(stage.gameContainer.gameState.grid)

        // Load with no level saved yet leaves the editor as it is
        tap("[ButtonLoad]")
        waitFor { host.screen().contains("\"Load\"") }
        tap("\"Load\"")
        waitFor { !host.screen().contains("\"Load\"") }
        assertTrue(gameStage() === stage)

        // Save, then Load it back
        tap("[ButtonSave]")
        tap("\"Save\"")
        waitFor { !host.screen().contains("\"Save\"") }
        val saved = Gdx.files.local("workshop").list().single()
        assertTrue(saved.child("meta.json").exists())
        tap("[ButtonLoad]")
        waitFor { host.screen().contains("\"Load\"") }
        tap("\"Load\"")
        stage = gameStage()
        assertEquals(GameContainer.Mode.EDIT, stage.gameContainer.mode)
        assertTrue(stage.gameContainer.currentLevelRef!!.path.contains(saved.name()))
        assertEquals(built, Game.instance.json().toJson(stage.gameContainer.gameState.grid))

        // Check: VALIDATE takes the thumbnail, solving opens the save dialog with the workshop box, publish returns to the editor
        tap("[ButtonCheck]")
        waitFor { Gdx.files.local("workshop/thumb.png").exists() && host.screen().contains("\"Save\"") }
        assertTrue(Gdx.files.local("workshop/thumb.png").exists())
        assertEquals(GameContainer.Mode.VALIDATE, gameStage().gameContainer.mode)
        tap("\"Save\"")
        waitFor { gameStage().gameContainer.mode == GameContainer.Mode.EDIT }
        assertEquals(GameContainer.Mode.EDIT, gameStage().gameContainer.mode)
        val meta = Game.instance.json().fromJson(saved.child("meta.json").readString(), LevelMetaData::class.java) as LevelMetaData
        assertTrue(meta.workshopId.isNotEmpty())
        // Saved again with the box checked, the level is published as an update under its id
        tap("[ButtonCheck]")
        waitFor { host.screen().contains("\"Save\"") }
        tap("\"Save\"")
        waitFor { gameStage().gameContainer.mode == GameContainer.Mode.EDIT }
        assertEquals(GameContainer.Mode.EDIT, gameStage().gameContainer.mode)
        assertEquals(meta.workshopId, (Game.instance.json().fromJson(saved.child("meta.json").readString(), LevelMetaData::class.java) as LevelMetaData).workshopId)
    }

    @Test
    fun feedbackPostsZippedSolutionsThenClearsThem() {
        val received = mutableListOf<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                received += String(ex.requestBody.readAllBytes(), Charsets.ISO_8859_1)
                ex.sendResponseHeaders(200, -1); ex.close()
            }
            start()
        }
        try {
            System.setProperty("debug.reportIssue", "true")
            System.setProperty("feedback.url", "http://127.0.0.1:${server.address.port}/")
            host.start()
            host.frames(60)
            Gdx.files.local("solution/w.1-5.json").writeString("{}", false)
            tap("Shop")
            tap("Report issue")
            tap("\"Send\"")
            val body = received.single()
            assertTrue(body.contains("name=\"feedback\""))
            val zip = body.substringAfter("filename=\"zip.zip\"").substringAfter("\r\n\r\n").substringBeforeLast("\r\n--")
            val names = ZipInputStream(ByteArrayInputStream(zip.toByteArray(Charsets.ISO_8859_1))).use { z ->
                generateSequence { z.nextEntry }.map { it.name }.toList()
            }
            assertTrue(names.toString(), names.any { it.endsWith("w.1-5.json") })
            assertFalse(Gdx.files.local("solution").exists())
        } finally {
            server.stop(0)
        }
    }
}
