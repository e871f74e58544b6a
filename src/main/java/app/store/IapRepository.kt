package app.store

/** Where the player's purchases are recorded outside the device. */
interface IapRepository {
    fun fetchIapList(): List<IapList>
}
