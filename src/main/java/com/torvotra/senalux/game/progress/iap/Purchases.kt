/*
 * Closed set of store items, each a singleton with a display name and sprite. Shard packs also
 * carry the amount that purchaseCompleted credits.
 */
package com.torvotra.senalux.game.progress.iap

import game.sprites.GameSprite

sealed class Purchases(
    val name: String,
    val sprite: GameSprite)
{
    object Nop: Purchases("$[nop]", GameSprite.HexClear)

    /**
     * The name comes from the amount, so ShardsPack2 gets "30 $[shards]".
     */
    sealed class Shards(val amount : Int, sprite: GameSprite)
        :Purchases("$amount $[shards]", sprite) {

        object ShardsPack1 : Shards(10, GameSprite.IapShards1)
        object ShardsPack2 : Shards(30, GameSprite.IapShards3)
        object ShardsPack3 : Shards(100, GameSprite.IapShards6)
        object ShardsPack4 : Shards(300, GameSprite.IapShards12)
    }
}
