package com.torvotra.senalux.game.progress

import events.EventBus
import java.util.UUID

/**
 * The player's progress: level scores and skips, shards, skips to spend and the player's id.
 */
interface IGameProgress {
    /** Fires after every change, with the progress itself. */
    val onChange: EventBus<IGameProgress>
    val numPurchasedSkips: Int

    fun totalShards(): Int
    fun earnedShards(): Int
    fun shardsInPack(packId: Int): Int
    fun numberOfAvailableSkips(): Int
    fun totalSolvedOrSkipped(): Int
    fun byPartialId(prefix: String): List<LevelProgress>
    fun getScore(levelId: String): Int
    fun isSkipped(levelId: String): Boolean
    fun isSolved(levelId: String): Boolean
    fun isOpen(levelId: String): Boolean
    fun setSkipped(levelId: String)
    fun setSolved(levelId: String, score: Int)
    fun clearOpen(levelId: String)
    fun addShards(amount: Int, description: String)
    /** Adds a pack under the given id, once: nothing when a pack with that id is recorded. */
    fun addShards(amount: Int, description: String, id: String)
    fun addSkip(source: Skip.SkipSource, description: String)
    fun removeAllShardPacks()
    fun getUuid(): UUID

    companion object {
        /** The levels solved or skipped among the given ones. */
        fun countDone(levels: List<LevelProgress>) = levels.count { it.score > 0 || it.skipped }
    }
}
