/*
 * Connects the game's IapHandler to Google Play Billing. Every public call is wrapped in
 * runWhenConnected, which opens the BillingClient connection when needed. init first loads past
 * purchases and then the product catalogue. Results come back through async callbacks that report
 * to iapHandler. Products are looked up in productIdToProductDetails, so purchase() needs
 * queryAvailableItems to have succeeded first. Purchases that count as shards are consumed first,
 * and the game is credited only once consumption succeeds.
 */
package app.playgames.signin

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.torvotra.senalux.game.progress.iap.IInAppPurchase
import com.torvotra.senalux.game.progress.iap.IapHandler
import com.torvotra.senalux.game.progress.iap.PurchaseResponse
import com.torvotra.senalux.game.progress.iap.Purchases
import log.Log

class PlayBillingManager(
    private val mActivity: Activity,
    private val iapHandler: IapHandler
) : IInAppPurchase,
    PurchasesUpdatedListener {
    companion object {
        /**
         * Every value in productIdToPurchases is a Shards pack, so each known product passes this
         * check and is consumed.
         */
        private fun isShardsOrNop(p: Purchases) = p is Purchases.Shards || p is Purchases.Nop

        /**
         * These keys are also the full list of ids sent in the catalogue query. Any product id
         * missing here makes the `!!` lookups below throw.
         */
        internal val productIdToPurchases = mapOf(
            "senalux.shards.v1.pack1" to Purchases.Shards.ShardsPack1,
            "senalux.shards.v1.pack2" to Purchases.Shards.ShardsPack2,
            "senalux.shards.v1.pack3" to Purchases.Shards.ShardsPack3,
            "senalux.shards.v1.pack4" to Purchases.Shards.ShardsPack4,
        )

        /**
         * Reverse lookup used by purchase(). The four values are distinct, so each keeps exactly
         * one id.
         */
        private val purchasesToProductId = productIdToPurchases.entries.associate { e ->
            e.value to e.key
        }
    }

    private val billingClient = BillingClient.newBuilder(mActivity)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    /**
     * Only onProductDetailsResponse assigns this. If purchase() runs before a successful catalogue
     * response, reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var productIdToProductDetails: Map<String, ProductDetails>

    /**
     * This is true only after a setup that returned OK. A failed setup or a disconnect resets it,
     * so the next runWhenConnected call connects again.
     */
    private var connected = false

    /**
     * When non-null, this id overrides the id mapped from the purchase requested in purchase().
     */
    private var pendingProductId: String? = null

    /**
     * Consumption finishes asynchronously; crediting happens only in onConsumeResponse.
     */
    private fun consume(purchase: Purchase) {
        Log.logger.debug { "Trying to consume $purchase" }
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken).build()

        billingClient.consumeAsync(consumeParams) { responseCode, purchaseToken ->
            onConsumeResponse(purchase, responseCode, purchaseToken)
        }
    }

    private fun onConsumeResponse(
        purchase: Purchase,
        responseCode: BillingResult,
        purchaseToken: String,
    ) {
        Log.logger.debug { "Consume answer $purchaseToken => :${responseCode.responseCode}" }
        // Products are credited only on OK. A failed consume leaves the purchase owned, so it
        // shows up again in queryPurchasedItems and is consumed again there.
        if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
            purchase.products.forEach {
                val product = productIdToPurchases[it]!!
                iapHandler.purchaseCompleted(
                    purchaseResponse = PurchaseResponse(
                        success = true,
                        purchase = product,
                    ),
                )
            }
        } else {
            Log.logger.errorLazy { "Failed to consume $purchase" }
        }
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        list: List<Purchase>?,
    ) {
        Log.logger.logString("Purchase updated with responseCode ${billingResult.responseCode}")
        Log.logger.logString("${list?.size} Purchases:")

        // Any non-OK code, including a cancelled flow, is reported as a single failure with Nop,
        // because no specific purchase is identified.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            iapHandler.purchaseCompleted(
                purchaseResponse = PurchaseResponse(
                    success = false,
                    purchase = Purchases.Nop,
                ),
            )
            return
        }

        for (it in list ?: emptyList()) {
            Log.logger.logString(it.toString())
            // Pending purchases are skipped here. They are handled when a later update reports
            // them as PURCHASED.
            if (it.purchaseState != Purchase.PurchaseState.PURCHASED) {
                continue
            }
            val products = it.products
            // If any product in the purchase is consumable, the whole purchase is consumed and
            // credited in onConsumeResponse. Otherwise each product is credited right away.
            if (products.any { id -> productIdToPurchases[id]!!.let { p -> isShardsOrNop(p) } }) {
                consume(it)
            } else {
                it.products.forEach { id ->
                    iapHandler.purchaseCompleted(
                        purchaseResponse = PurchaseResponse(
                            success = true,
                            purchase = productIdToPurchases[id]!!,
                        ),
                    )
                }
            }
        }
    }

    // Runs the block right away when connected, otherwise connects first and runs it on success.
    private fun runWhenConnected(block: () -> Unit) {
        if (connected) {
            block()
            return
        }
        // If setup fails, the block is dropped and the caller gets no response. Each call made
        // while disconnected starts its own connection attempt.
        billingClient.startConnection(
            object :
                BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    val billingResponseCode = billingResult.responseCode
                    Log.logger.logString("BillingSetupFinished: $billingResponseCode")
                    if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                        connected = true
                        // The block runs inside the setup callback, not on the caller's stack.
                        block()
                    } else {
                        if (billingResponseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                            Log.logger.warnString("BillingSetupFinished: BILLING_UNAVAILABLE")
                        }
                        connected = false
                    }
                }

                override fun onBillingServiceDisconnected() {
                    Log.logger.warnString("onBillingServiceDisconnected")
                    connected = false
                }
            },
        )
    }

    /**
     * Both queries start in one connected block. Their results arrive separately through their own
     * callbacks.
     */
    override fun init() {
        runWhenConnected {
            queryPurchasedItems()
            queryAvailableItems()
        }
    }

    override fun purchase(purchase: Purchases) {
        runWhenConnected {
            // Example: purchase(ShardsPack2) with no pending id resolves to
            // "senalux.shards.v1.pack2", then to that id's ProductDetails. An id absent from the
            // last catalogue response throws here.
            val productId = pendingProductId ?: purchasesToProductId[purchase]!!
            val productDetails = productIdToProductDetails[productId]!!
            val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build(),
            )
            val params =
                BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList)
            val resp = billingClient.launchBillingFlow(mActivity, params.build())
            Log.logger.logString("Purchase request started: $resp")
            // Only a failure to launch is reported here. The outcome of a launched flow arrives
            // through onPurchasesUpdated.
            if (resp.responseCode != BillingClient.BillingResponseCode.OK) {
                iapHandler.purchaseCompleted(
                    purchaseResponse = PurchaseResponse(
                        success = false,
                        purchase = purchase,
                    ),
                )
            }
        }
    }

    override fun queryAvailableItems() {
        runWhenConnected {
            // All four mapped ids are requested as one-time INAPP products in a single query.
            val productIds = productIdToPurchases.keys.toList()
            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(productIds.map {
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(it)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    })
                    .build()
            billingClient.queryProductDetailsAsync(queryProductDetailsParams) { e, list ->
                onProductDetailsResponse(e, list)
            }
        }
    }

    /**
     * Evaluates to Unit in both branches. A non-OK code only produces a warning.
     */
    private fun runIfBillingOk(
        responseCode: Int,
        function: () -> Unit,
    ) = if (responseCode == BillingClient.BillingResponseCode.OK) {
        function()
    } else {
        Log.logger.warnString("Billing request failed: $responseCode")
    }

    private fun onProductDetailsResponse(
        responseCode: BillingResult,
        skuDetailsList: MutableList<ProductDetails>,
    ) {
        Log.logger.logString("Billing response: $responseCode")

        runIfBillingOk(responseCode.responseCode) {
            Log.logger.logString("Received the following available items:")
            skuDetailsList.forEach {
                Log.logger.logString(it.toString())
            }

            // This replaces the whole map. Products not returned in this response can no longer be
            // bought until the next successful query.
            productIdToProductDetails = skuDetailsList.associateBy { it.productId }

            iapHandler.availablePurchasesLoaded(
                purchases = skuDetailsList.map {
                    // Each returned product becomes an enabled Purchasable. `!!` assumes every
                    // INAPP product has one-time offer details.
                    IapHandler.Purchasable(
                        purchase = productIdToPurchases[it.productId]!!,
                        // Non-breaking spaces in the price become plain spaces
                        price = it.oneTimePurchaseOfferDetails!!.formattedPrice
                            .replace(160.toChar(), ' '),
                        disabled = false,
                    )
                },
            )
        }
    }

    override fun queryPurchasedItems() {
        runWhenConnected {
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build(),
            ) { purchasesResult, list ->
                onPurchasesResponse(purchasesResult, list)
            }
        }
    }

    private fun onPurchasesResponse(
        purchasesResult: BillingResult,
        purchasesList: MutableList<Purchase>,
    ) {
        Log.logger.logString("Billing response: ${purchasesResult.responseCode}")
        runIfBillingOk(purchasesResult.responseCode) {
            Log.logger.logString("Received the following purchased items:")
            purchasesList.forEach {
                Log.logger.logString(it.toString())
            }
            // Only PURCHASED entries count. Pending ones are neither reported nor consumed.
            val completedPurchases = purchasesList.filter {
                it.purchaseState == Purchase.PurchaseState.PURCHASED
            }
            completedPurchases.forEach {
                val products = it.products
                // A consumable purchase restored here is listed in purchaseQueryCompleted below.
                // Once consumption succeeds, it is also reported through purchaseCompleted.
                if (products.any { id -> productIdToPurchases[id]!!.let { p -> isShardsOrNop(p) } }) {
                    consume(it)
                }
            }
            // The list is flattened, so a purchase holding two products adds two entries.
            iapHandler.purchaseQueryCompleted(
                purchases = completedPurchases.flatMap { it.products.map { id -> productIdToPurchases[id]!! } },
            )
        }
    }
}
