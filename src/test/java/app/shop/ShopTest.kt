/*
 * Tests the shop against a local HTTP server that answers /iap/list with the JSON in listed, and
 * against a billing client whose static paid flag decides whether a purchase goes through. The
 * server binds the loopback address on a free port for each test and publishes its URL in the
 * backend.url property; the server, the property and paid are all reset after each test. The UI
 * tests tap through the host's screen dump, while rules drives IapHandler, PlayBillingManager and
 * IapService directly.
 */
package app.shop

import app.events.Game
import app.playgames.signin.PlayBillingManager
import app.store.BackendIapRepository
import app.store.IapService
import app.store.TextFetcher
import com.android.billingclient.api.BillingClient
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.sun.net.httpserver.HttpServer
import com.torvotra.senalux.game.progress.GameProgress
import com.torvotra.senalux.game.progress.iap.IapHandler
import com.torvotra.senalux.game.progress.iap.PurchaseResponse
import com.torvotra.senalux.game.progress.iap.Purchases
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ShopTest {
    private val host = Host(frameMillis = 0)
    private lateinit var backend: HttpServer
    /**
     * This is the purchase list the backend serves; it is empty unless a test sets it before
     * start.
     */
    private var listed = """{"iaps":[]}"""

    @Before
    fun startBackend() {
        // Port 0 lets the system pick a free port, read back from backend.address when the URL is
        // built.
        backend = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        backend.createContext("/iap/list") { exchange ->
            val body = listed.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        backend.start()
        System.setProperty("backend.url", "http://127.0.0.1:${backend.address.port}/")
    }

    @After
    fun stopBackend() {
        backend.stop(0)
        System.clearProperty("backend.url")
        // paid is static, so without this reset it would carry over into later tests.
        BillingClient.paid = false
    }

    private fun tapLine(part: String) {
        val (x, y) = host.screen().lines().first { part in it }.substringAfterLast(" at ").split(" ").map { it.toFloat() }
        host.tap(x, y)
    }

    private fun openShop() {
        tapLine("\"Shop\"")
        assertEquals("app.shop.ShopStage", host.stage()!!.javaClass.name)
    }

    private fun find(group: Group, test: (Actor) -> Boolean): Actor? =
        group.children.firstOrNull(test) ?: group.children.filterIsInstance<Group>().firstNotNullOfOrNull { find(it, test) }

    private fun shards() = Game.instance.progress.totalShards()

    @Test
    fun purchaseShowsTheOverlayUntilCompletedAndOnlyPaidAddsShards() {
        host.start()
        host.frames(60)
        openShop()
        val overlay = find(host.stage()!!.root) { it is FadeOverlay }!!
        // The overlay blocks the screen until the purchase completes, then fades out (0.2 s).
        fun purchase() {
            tapLine("ProductButton")
            // hit with touchable true returns the overlay while it blocks touches and null once it
            // is gone; 300 ms of sleep outlasts the fade, and three frames let its actions run.
            assertNotNull(overlay.hit(1f, 1f, true))
            Thread.sleep(300)
            host.frames(3)
            assertNull(overlay.hit(1f, 1f, true))
        }
        purchase()
        // With paid false the purchase completes but adds no shards.
        assertEquals(0, shards())

        BillingClient.paid = true
        purchase()
        assertEquals(10, shards())
        assertTrue(host.screen().contains("LocalizedLabel \"10\" at"))

        // The parent of the label whose text starts with UUID is the block that Restore purchases
        // shows and hides by scale.
        val uuid = find(host.stage()!!.root) { (it as? app.menu.LocalizedLabel)?.text?.string?.startsWith("UUID") == true }!!.parent
        // The block is hidden after two taps and shown again after a third.
        repeat(2) { tapLine("Restore purchases") }
        assertEquals(0f, uuid.scaleX)
        tapLine("Restore purchases")
        assertEquals(1f, uuid.scaleX)
    }

    @Test
    fun syncCreditsEachListedPurchaseOnce() {
        listed = """{"iaps":[{"id":"order-1","product":"senalux.shards.v1.pack2"}]}"""
        host.start()
        host.frames(60)
        openShop()
        // Opening the shop syncs the listed order for pack2, worth 30 shards, and keeps its id in
        // shardPacks, so opening the shop again credits nothing.
        assertEquals(30, shards())
        assertTrue((Game.instance.progress as GameProgress).getProgress().shardPacks.any { it.id == "order-1" })
        host.key("BACK")
        openShop()
        assertEquals(30, shards())
    }

    @Test
    fun rules() {
        host.start()
        val progress = Game.instance.progress
        // purchaseCompleted: every answer is told; only a success adds, shards by the pack, 2 for Nop
        val handler = IapHandler()
        val told = mutableListOf<PurchaseResponse>()
        handler.onPurchaseCompleted.register { told += it }
        handler.purchaseCompleted(PurchaseResponse(false, Purchases.Shards.ShardsPack3))
        assertEquals(0, shards())
        handler.purchaseCompleted(PurchaseResponse(true, Purchases.Shards.ShardsPack3))
        assertEquals(100, shards())
        handler.purchaseCompleted(PurchaseResponse(true, Purchases.Nop))
        assertEquals(102, shards())
        assertEquals(3, told.size)

        // Each pack is bought under its own product id and credited as that pack.
        BillingClient.paid = true
        val billing = PlayBillingManager(host.activity, handler)
        billing.queryAvailableItems()
        // The query fills purchaseMap with the four shard packs.
        assertEquals(4, handler.purchaseMap.size)
        listOf(Purchases.Shards.ShardsPack1, Purchases.Shards.ShardsPack2, Purchases.Shards.ShardsPack3, Purchases.Shards.ShardsPack4).forEach {
            val before = shards()
            billing.purchase(it)
            assertEquals(before + it.amount, shards())
        }

        // A failed fetch or an unreadable answer credits nothing; an unknown product is skipped.
        fun sync(answer: () -> String) = IapService(BackendIapRepository(progress, object : TextFetcher {
            override fun fetchText(url: String) = answer()
        }, Game.instance.json(), Game.instance.platform), progress).syncPurchases()
        val before = shards()
        sync { throw java.io.IOException("unreachable") }
        sync { "not json" }
        sync { """{"iaps":[{"id":"a","product":"unknown"},{"id":"b","product":"senalux.shards.v1.pack1"}]}""" }
        // Only order b counts, 10 shards for pack1; the failed and unreadable fetches add nothing
        // and do not stop the syncs that follow.
        assertEquals(before + 10, shards())
    }
}
