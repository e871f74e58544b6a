/*
 * Turns store callbacks into changes to saved game progress. The store side reports priced items
 * through availablePurchasesLoaded, which replaces purchaseMap. It reports results through
 * purchaseCompleted, which first notifies onPurchaseCompleted listeners and then, only on success,
 * credits shards stamped with the shared sdf formatter.
 */
package com.torvotra.senalux.game.progress.iap

import app.events.Game
import events.EventBus
import com.torvotra.senalux.game.progress.Skip
import log.Log
import java.text.SimpleDateFormat
import java.util.Calendar

class IapHandler {
    companion object {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    }

    data class Purchasable(
        val purchase: Purchases,
        val price: String,
        val disabled: Boolean)

    val onPurchaseCompleted = EventBus<PurchaseResponse>()

    /**
     * Keyed by item; each load replaces the whole map, and if an item repeats, its last entry
     * wins.
     */
    var purchaseMap = mapOf<Purchases, Purchasable>()


    // Events
    fun availablePurchasesLoaded(purchases: List<Purchasable>) {
        Log.logger.errorLazy { "Available purchases loaded:" }
        purchases.forEach { Log.logger.errorLazy { it.toString() } }

        purchaseMap = purchases.associateBy { it.purchase }
    }

    fun purchaseQueryCompleted(purchases: List<Purchases>) {
    }

    fun purgePurchases() {
        Game.instance.progress.removeAllShardPacks()
    }

    fun purchaseCompleted(purchaseResponse: PurchaseResponse) {
        // Listeners hear failed attempts too, and they hear them before any shards are credited.
        onPurchaseCompleted.emit(purchaseResponse)
        if (purchaseResponse.success) {
            Log.logger.errorLazy { "Purchased: $purchaseResponse" }

            with(purchaseResponse.purchase) {
                when (this) {
                    is Purchases.Shards -> Game.instance.progress.addShards(amount, sdf.format(Calendar.getInstance().time))
                    is Purchases.Nop -> Game.instance.progress.addShards(2, sdf.format(Calendar.getInstance().time))
                }
            }

        }
    }


    // Utility
    private fun addShards(amount: Int) {
        Game.instance.progress.addShards(amount, sdf.format(Calendar.getInstance().time))
    }

    private fun addSkips(amount: Int) {
        repeat(amount) {
            Game.instance.progress.addSkip(Skip.SkipSource.Purchase, sdf.format(Calendar.getInstance().time))
        }
    }

    /**
     * Tops purchased skips up to numSkips: with 1 held and numSkips 3 it adds 2; at or above
     * numSkips, repeat gets zero or less and adds none.
     */
    private fun ensureSkips(numSkips: Int) {
       addSkips(numSkips - Game.instance.progress.numPurchasedSkips)
    }
}
