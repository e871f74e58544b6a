/*
 * Plain JUnit tests of editor building blocks. They cover CellType flag toggles, the file name and
 * compatibility of LevelMetaData with a JSON round trip, JsonCodec's seeded byte format, and
 * MultipartUploader against a local JDK HttpServer that records the request body and replies with
 * a chosen status.
 */
package editor

import com.sun.net.httpserver.HttpServer
import com.torvotra.senalux.game.dialog.LevelMetaData
import com.torvotra.senalux.game.hex.HexContainer
import com.torvotra.senalux.game.hex.LaserHex
import com.torvotra.senalux.game.state.GameState
import com.torvotra.senalux.game.state.GridPos
import com.torvotra.senalux.game.state.HexGameGrid
import com.torvotra.senalux.game.state.HexGameGrid.CellType
import com.torvotra.senalux.game.state.HexStorage
import com.torvotra.senalux.game.state.Laser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import storage.JsonCodec
import storage.MultipartUploader
import java.net.InetSocketAddress

class EditorRulesTest {
    @Test
    fun cellTypeTogglesKeepTheOtherFlags() {
        // toggleLock swaps between locked and changeable forms, so Locked gives Changeable and
        // HiddenLocked gives HiddenChangeable.
        assertEquals(CellType.Changeable, CellType.Locked.toggleLock())
        assertEquals(CellType.Locked, CellType.Flippable.toggleLock())
        assertEquals(CellType.HiddenChangeable, CellType.HiddenLocked.toggleLock())
        assertEquals(CellType.Rotatable, CellType.Changeable.toggleRotate())
        assertEquals(CellType.HiddenFlippableChangeable, CellType.HiddenFlippableLocked.toggleRotate())
        assertEquals(CellType.Swappable, CellType.Changeable.toggleSwap())
        assertEquals(CellType.Changeable, CellType.Swappable.toggleSwap())
        // Over every value, toggling hidden or flippable twice gives back the start, and the
        // hidden toggle always flips isHidden.
        CellType.values().forEach {
            assertEquals(it, it.toggleHidden().toggleHidden())
            assertEquals(it, it.toggleFlippable().toggleFlippable())
            assertNotEquals(it.isHidden, it.toggleHidden().isHidden)
        }
    }

    @Test
    fun metaDataFileNameAndCompatibility() {
        // The space becomes an underscore and "?/.." is dropped, so "My level-2?/.." gives
        // "My_level-2".
        assertEquals("My_level-2", LevelMetaData("", "My level-2?/..", "", "").levelFileName)
        assertTrue(LevelMetaData("", "a", "", "").compatible)
        // With the fifth argument left at its default the data is compatible; 2 is not.
        assertFalse(LevelMetaData("", "a", "", "", 2).compatible)
        val codec = JsonCodec()
        val read = codec.fromJson(codec.toJson(LevelMetaData("7", "a b", "d", "c")), LevelMetaData::class.java)
        assertEquals(LevelMetaData("7", "a b", "d", "c"), read)
    }

    @Test
    fun seededFormatRoundTripsOnlyWithItsSeed() {
        val codec = JsonCodec()
        val grid = HexGameGrid(listOf(HexGameGrid.HexGridCell(GridPos(0, 1), HexContainer(LaserHex(Laser.LaserColor(1, 2, 3)), CellType.Locked))))
        val state = GameState(grid, HexStorage(listOf()), 1, 2)
        val bytes = codec.toSeededBytes(102865796L, state)
        // The serialized state is not readable as plain JSON in the bytes.
        assertFalse(String(bytes).contains("grid"))
        // Each read gets a copy, so the read with the wrong seed below works on the same bytes as
        // this one, even if decoding changes its array.
        val read = codec.fromSeededBytes(bytes.copyOf(), 102865796L, GameState::class.java) as GameState
        // The two states are compared by their JSON forms.
        assertEquals(codec.toJson(state), codec.toJson(read))
        // A different seed does not decode, and the call throws.
        assertTrue(runCatching { codec.fromSeededBytes(bytes.copyOf(), 1491946873L, GameState::class.java) }.isFailure)
    }

    @Test
    fun multipartBodyCarriesFieldsAndFileAndOnly200Succeeds() {
        var body = ""
        var status = 200
        // Port 0 lets the system pick a free port, read back through server.address.port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                body = String(ex.requestBody.readAllBytes(), Charsets.ISO_8859_1)
                // The status comes from the variable, so the test can switch the reply to 500; -1
                // sends no response body.
                ex.sendResponseHeaders(status, -1); ex.close()
            }
            start()
        }
        try {
            val url = "http://127.0.0.1:${server.address.port}/"
            assertTrue(MultipartUploader.upload(url, mapOf("name" to "Ann", "feedback" to "hi"), byteArrayOf(0, -1, 80)))
            // The body's first line is the boundary, as the closing marker check below uses it.
            val boundary = body.lines().first()
            assertTrue(body, body.contains("name=\"name\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nAnn\r\n"))
            assertTrue(body, body.contains("filename=\"zip.zip\""))
            // The file bytes are followed directly by CRLF and the closing boundary with its
            // trailing "--".
            assertTrue(body, body.contains("\r\n\r\n" + String(byteArrayOf(0, -1, 80), Charsets.ISO_8859_1) + "\r\n$boundary--\r\n"))
            status = 500
            // Any reply other than 200 makes upload return false; a null file is also accepted.
            assertFalse(MultipartUploader.upload(url, mapOf("name" to "Ann"), null))
        } finally {
            // The server is stopped in finally, so a failed assert still releases the port.
            server.stop(0)
        }
    }
}
