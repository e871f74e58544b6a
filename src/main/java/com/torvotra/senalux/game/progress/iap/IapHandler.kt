package com.torvotra.senalux.game.progress.iap

import app.events.Game
import screens.CreditsScreen
import com.torvotra.senalux.game.progress.Skip
import log.Log2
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

    val onPurchaseCompleted = CreditsScreen()

    var purchaseMap = mapOf<Purchases, Purchasable>()


    // Events
    fun availablePurchasesLoaded(purchases: List<Purchasable>) {
        Log2.Companion.instance.e { "Available purchases loaded:" }
        purchases.forEach { Log2.Companion.instance.e { it.toString() } }

        purchaseMap = purchases.associateBy { it.purchase }
    }

    fun purchaseQueryCompleted(purchases: List<Purchases>) {
    }

    fun purgePurchases() {
        Game.Companion.instance.progress.removeAllShardPacks()
    }

    fun purchaseCompleted(purchaseResponse: PurchaseResponse) {
        onPurchaseCompleted(purchaseResponse)
        if (purchaseResponse.success) {
            Log2.Companion.instance.e { "Purchased: $purchaseResponse" }

            with(purchaseResponse.purchase) {
                when (this) {
                    is Purchases.Shards -> Game.Companion.instance.progress.addShards(amount, sdf.format(Calendar.getInstance().time))
                    is Purchases.Nop -> Game.Companion.instance.progress.addShards(2, sdf.format(Calendar.getInstance().time))
                }
            }

            Game.Companion.instance.settings().setPurchaseState("")
        }
    }


    // Utility
    private fun addShards(amount: Int) {
        Game.Companion.instance.progress.addShards(amount, sdf.format(Calendar.getInstance().time))
    }

    private fun addSkips(amount: Int) {
        repeat(amount) {
            Game.Companion.instance.progress.addSkip(Skip.SkipSource.Purchase, sdf.format(Calendar.getInstance().time))
        }
    }

    private fun ensureSkips(numSkips: Int) {
       addSkips(numSkips - Game.Companion.instance.progress.numPurchasedSkips)
    }
}
