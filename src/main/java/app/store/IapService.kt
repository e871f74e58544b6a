package app.store

import com.torvotra.senalux.game.progress.IGameProgress

class IapService(
    private val repository: IapRepository,
    private val gameProgress: IGameProgress,
) {
    fun syncPurchases() {
        // A failed fetch arrives here as an empty list, not an exception.
        val iapList: List<IapList> = repository.fetchIapList()
        for (iap in iapList) {
        }
    }
}
