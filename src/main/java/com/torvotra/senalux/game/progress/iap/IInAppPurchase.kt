/*
 * Methods a store adapter provides: setup, buying one item, and two catalog queries.
 */
package com.torvotra.senalux.game.progress.iap

interface IInAppPurchase {
    fun init()
    fun purchase(purchase: Purchases)
    fun queryAvailableItems()
    fun queryPurchasedItems()
}
