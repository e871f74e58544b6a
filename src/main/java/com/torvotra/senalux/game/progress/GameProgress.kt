/*
 * Keeps the player's progress as one Records object, stored as JSON. It is loaded on first access,
 * and when no file exists it is created with a random UUID. Each change edits the in-memory lists,
 * then changed() rewrites the whole file and emits onChange. Queries recompute their totals from
 * the lists on every call. Levels are matched by exact id, and a pack's levels by an id prefix.
 */
package com.torvotra.senalux.game.progress

import com.badlogic.gdx.Gdx
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import events.EventBus
import storage.JsonCodec
import java.util.UUID

/**
 * Keeps the progress in `progress/progress.json` in local storage, read on first use and written
 * after every change. A level's state in progress lies in `progress/tmp/<levelId>`.
 */
class GameProgress : IGameProgress {
    /** What is saved. */
    class Records @JsonCreator constructor(
        @get:JsonProperty @param:JsonProperty("uuid") val uuid: String = UUID.randomUUID().toString(),
        @get:JsonProperty @param:JsonProperty("levels") val levels: MutableList<LevelProgress> = mutableListOf(),
        @get:JsonProperty @param:JsonProperty("shardPacks") val shardPacks: MutableList<ShardPack> = mutableListOf(),
        @get:JsonProperty @param:JsonProperty("skips") val skips: MutableList<Skip> = mutableListOf(),
    )

    private val json = JsonCodec()
    /**
     * A getter, so each access builds a fresh file handle.
     */
    private val file get() = Gdx.files.local("progress/progress.json")
    /**
     * A missing file yields new records that are saved at once, so the random UUID stays the same
     * on later runs.
     */
    private val records: Records by lazy {
        if (file.exists()) json.fromJson(file.readString("UTF-8"), Records::class.java) as Records
        else Records().also { save(it) }
    }

    override val onChange = EventBus<IGameProgress>()
    /**
     * Only skips whose source is Purchase are counted.
     */
    override val numPurchasedSkips get() = records.skips.count { it.source == Skip.SkipSource.Purchase }

    /** The saved records, as uploaded to the cloud. */
    fun getProgress(): Records = records

    /**
     * The lazy initializer passes its new object explicitly, because records is not yet available
     * while it is still being built.
     */
    private fun save(r: Records = records) {
        file.writeString(json.toJson(r), false, "UTF-8")
    }

    private fun changed() {
        save()
        // Listeners are told only after the file has been written.
        onChange.emit(this)
    }

    private fun level(levelId: String) = records.levels.find { it.id == levelId }
    /**
     * An unknown id gets a new entry added to the records, with the LevelProgress defaults.
     */
    private fun levelOrNew(levelId: String) = level(levelId) ?: LevelProgress(levelId).also { records.levels.add(it) }

    override fun earnedShards() = records.levels.sumOf { it.score }
    /**
     * For example, level scores 3 and 2 plus a shard pack of 10 give 15.
     */
    override fun totalShards() = earnedShards() + records.shardPacks.sumOf { it.amount }
    /**
     * The trailing dot keeps packs apart. Pack 1 matches "1.3" but not "12.3".
     */
    override fun shardsInPack(packId: Int) = byPartialId("$packId.").sumOf { it.score }
    /**
     * Each skipped level uses up one skip. For example, 3 skips with 1 level skipped leave 2.
     */
    override fun numberOfAvailableSkips() = records.skips.size - records.levels.count { it.skipped }
    override fun totalSolvedOrSkipped() = IGameProgress.countDone(records.levels)
    override fun byPartialId(prefix: String) = records.levels.filter { it.id.startsWith(prefix) }
    override fun getScore(levelId: String) = level(levelId)?.score ?: 0
    override fun isSkipped(levelId: String) = level(levelId)?.skipped ?: false
    override fun isSolved(levelId: String) = getScore(levelId) > 0
    /** Where GameStateLoader.saveInProgress keeps a level's state in progress. */
    private fun openState(levelId: String) = Gdx.files.local("progress/tmp/$levelId")
    override fun isOpen(levelId: String) = openState(levelId).exists()

    override fun setSkipped(levelId: String) {
        levelOrNew(levelId).skipped = true
        changed()
    }

    /** Keeps the best score reached. */
    override fun setSolved(levelId: String, score: Int) {
        // Only a better score is kept. A stored 3 with a new 2 stays 3, but changed() still saves
        // and emits.
        levelOrNew(levelId).let { it.score = maxOf(it.score, score) }
        changed()
    }

    override fun clearOpen(levelId: String) {
        // This deletes only the state file. It neither saves the records nor emits onChange.
        openState(levelId).delete()
    }

    /**
     * A fresh random id means this pack is never treated as a duplicate.
     */
    override fun addShards(amount: Int, description: String) = addShards(amount, description, UUID.randomUUID().toString())

    override fun addShards(amount: Int, description: String, id: String) {
        // A duplicate id returns before anything is saved or emitted.
        if (records.shardPacks.any { it.id == id }) return
        records.shardPacks.add(ShardPack(id, amount, description))
        changed()
    }

    override fun addSkip(source: Skip.SkipSource, description: String) {
        records.skips.add(Skip(UUID.randomUUID().toString(), source, description))
        changed()
    }

    override fun removeAllShardPacks() {
        records.shardPacks.clear()
        changed()
    }

    /**
     * UUID.fromString throws IllegalArgumentException if the stored text is not a valid UUID.
     */
    override fun getUuid(): UUID = UUID.fromString(records.uuid)
}
