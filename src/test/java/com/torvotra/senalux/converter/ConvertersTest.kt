/*
 * Runs each converter in a temporary folder laid out the way it expects and checks the files it
 * leaves there. The charmap test supplies one language file and reads back the generated character
 * list. The level test writes a level with the type on each cell and the direction inside each hex
 * object, then reads the converted file back as a GameState.
 */
package com.torvotra.senalux.converter

import com.torvotra.senalux.game.hex.LaserHex
import com.torvotra.senalux.game.hex.SideAlignedMirrorHex
import com.torvotra.senalux.game.state.GameState
import com.torvotra.senalux.game.state.GridPos
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.HexGameGrid.CellType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import storage.JsonCodec
import java.io.File

/** Each converter's main runs in a child JVM whose working directory is a temporary folder. */
class ConvertersTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun runMain(mainClass: String) {
        // The child uses the same java binary and class path as the test JVM, so it finds the
        // converter classes.
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), mainClass)
            .directory(tmp.root).redirectErrorStream(true).start()
        // Output and errors are merged and read to the end before waitFor, so a full pipe cannot
        // stall the child; on a nonzero exit the output becomes the failure message.
        val output = process.inputStream.bufferedReader().readText()
        assertEquals(output, 0, process.waitFor())
    }

    @Test
    fun charMapListsLanguageCharactersThenAscii() {
        File(tmp.newFolder("lang"), "xx.json").writeText("""{"a":"héllo","b":"wé"}""")
        runMain("com.torvotra.senalux.converter.CharMapConverterKt")
        // The expected text is the characters of the language values in order of first appearance
        // without repeats, then printable ASCII 33 to 126 minus those already listed; "héllo" and
        // "wé" give "hélow".
        val ascii = (33..126).map { it.toChar() }.filter { it !in "hlow" }.joinToString("")
        assertEquals("hélow$ascii\n", File(tmp.root, "charmap_xx.txt").readText())
    }

    @Test
    fun levelConverterMovesCellsIntoContainers() {
        val laser = """{"class":"${LaserHex::class.java.name}","direction":"UpLeft","laserColor":{"red":0,"green":5000,"blue":0}}"""
        val mirror = """{"class":"${SideAlignedMirrorHex::class.java.name}","direction":"Down"}"""
        val file = File(tmp.newFolder("levels", "pack1", "s1"), "level1")
        file.writeText("""{"grid":{"cells":[{"pos":{"a":0,"b":0},"type":"Locked","hex":$laser},""" +
            """{"pos":{"a":1,"b":0},"hex":$mirror}]},"storageGrid":{"cells":[{"index":0,"count":2,"type":"Rotatable","hex":$mirror}]},"score3":1,"score2":2}""")
        // The converter rewrites the level file in place.
        runMain("com.torvotra.senalux.converter.LevelConverterKt")

        val state = JsonCodec().fromJson(file.readText(), GameState::class.java) as GameState
        val laserCell = state.grid[GridPos(0, 0)]!!.container
        // The cell's type and the hex's direction end up on the container, and a cell that had no
        // type becomes Changeable.
        assertEquals(CellType.Locked, laserCell.type)
        assertEquals(HexDirection.UpLeft, laserCell.direction)
        assertEquals(5000, (laserCell.hex as LaserHex).laserColor.green)
        val mirrorCell = state.grid[GridPos(1, 0)]!!.container
        assertEquals(CellType.Changeable, mirrorCell.type)
        assertEquals(HexDirection.Down, mirrorCell.direction)
        val stored = state.storageGrid.cells.single()
        assertEquals(2, stored.count)
        assertEquals(CellType.Rotatable, stored.container.type)
        assertTrue(stored.container.hex is SideAlignedMirrorHex)
    }
}
