package app.store

import app.playgames.signin.PlayBillingManager
import com.torvotra.senalux.game.progress.IGameProgress
import com.torvotra.senalux.game.progress.iap.IapHandler
import com.torvotra.senalux.game.progress.iap.Purchases
import java.util.Calendar

class IapService(
    private val repository: IapRepository,
    private val gameProgress: IGameProgress,
) {
    fun syncPurchases() {
        // A failed fetch arrives here as an empty list, not an exception.
        val iapList: List<IapList> = repository.fetchIapList()
        for (iap in iapList) {
            // The purchase's id becomes the shard pack's id, so a purchase listed again is not
            // credited twice.
            val shards = PlayBillingManager.productIdToPurchases[iap.product] as? Purchases.Shards ?: continue
            gameProgress.addShards(shards.amount, IapHandler.sdf.format(Calendar.getInstance().time), iap.id)
        }
    }
}
