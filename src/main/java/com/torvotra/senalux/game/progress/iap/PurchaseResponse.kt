/*
 * Result of a store purchase attempt, pairing its success flag with the requested item.
 */
package com.torvotra.senalux.game.progress.iap

data class PurchaseResponse(val success: Boolean, val purchase: Purchases)
