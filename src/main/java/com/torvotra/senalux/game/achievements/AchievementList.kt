/*
 * Lists every achievement the game defines, tying each Achievement object to a display group and
 * an identifier string used by the Android build. The entries fall into four kinds: opening the
 * editor, solving a count of levels, collecting a count of shards and solving a given stage. Both
 * constructors write the constant's name into its achievement's listName, so an Achievement can be
 * traced back to its entry. An entry built without an androidId gets an empty string.
 */
package com.torvotra.senalux.game.achievements

import com.torvotra.senalux.game.achievements.achievements.CollectedShards
import com.torvotra.senalux.game.achievements.achievements.OpenedEditor
import com.torvotra.senalux.game.achievements.achievements.SolvedLevels
import com.torvotra.senalux.game.achievements.achievements.SolvedStage
import game.sprites.GameSprite

/**
 * The order of the constants sets their ordinals and the order of values(), so inserting or moving
 * an entry changes both.
 */
enum class AchievementList {

    /**
     * OPENED_EDITOR is the only entry built with the two-argument constructor, so it is the only
     * one whose androidId is empty.
     */
    OPENED_EDITOR (
        achievement = OpenedEditor(),
        group = AchievementGroups.Misc
    ),

    /**
     * Each level-count entry passes its count and its own sprite to SolvedLevels, and the constant
     * name repeats the count, so the two must be changed together.
     */
    SOLVED_10_LEVELS (
        achievement = SolvedLevels(number = 10, spr = GameSprite.AchievementSolved10Levels),
        group = AchievementGroups.LevelsSolved,
        androidId = "CgkI59istMsUEAIQAQ"
    ),
    SOLVED_20_LEVELS (
        achievement = SolvedLevels(number = 20, spr = GameSprite.AchievementSolved20Levels),
        group = AchievementGroups.LevelsSolved,
        androidId = "CgkI59istMsUEAIQAg"
    ),
    SOLVED_50_LEVELS (
        achievement = SolvedLevels(number = 50, spr = GameSprite.AchievementSolved50Levels),
        group = AchievementGroups.LevelsSolved,
        androidId = "CgkI59istMsUEAIQAw"
    ),
    SOLVED_72_LEVELS (
        achievement = SolvedLevels(number = 72, spr = GameSprite.AchievementSolved72Levels),
        group = AchievementGroups.LevelsSolved,
        androidId = "CgkI59istMsUEAIQBA"
    ),
    SOLVED_100_LEVELS (
        achievement = SolvedLevels(number = 100, spr = GameSprite.AchievementSolved100Levels),
        group = AchievementGroups.LevelsSolved,
        androidId = "CgkI59istMsUEAIQBQ"
    ),
    SOLVED_144_LEVELS (
        achievement = SolvedLevels(number = 144, spr = GameSprite.AchievementSolved144Levels),
        group = AchievementGroups.LevelsSolved,
        androidId = "CgkI59istMsUEAIQBg"
    ),
    SOLVED_180_LEVELS (
        achievement = SolvedLevels(number = 180, spr = GameSprite.AchievementSolved180Levels),
        group = AchievementGroups.LevelsSolved,
        androidId = "CgkI59istMsUEAIQBw"
    ),
    SOLVED_216_LEVELS (
        achievement = SolvedLevels(number = 216, spr = GameSprite.AchievementSolved216Levels),
        group = AchievementGroups.LevelsSolved,
        androidId = "CgkI59istMsUEAIQCA"
    ),

    /**
     * Shard-count entries run from 72 to 600 and follow the same pattern as the level counts, with
     * CollectedShards taking the count and the sprite.
     */
    COLLECTED_72_SHARDS (
        achievement = CollectedShards(number = 72, spr = GameSprite.AchievementCollected72Shards),
        group = AchievementGroups.ShardsCollected,
        androidId = "CgkI59istMsUEAIQCQ"
    ),
    COLLECTED_108_SHARDS (
        achievement = CollectedShards(number = 108, spr = GameSprite.AchievementCollected108Shards),
        group = AchievementGroups.ShardsCollected,
        androidId = "CgkI59istMsUEAIQCg"
    ),
    COLLECTED_180_SHARDS (
        achievement = CollectedShards(number = 180, spr = GameSprite.AchievementCollected180Shards),
        group = AchievementGroups.ShardsCollected,
        androidId = "CgkI59istMsUEAIQCw"
    ),
    COLLECTED_216_SHARDS (
        achievement = CollectedShards(number = 216, spr = GameSprite.AchievementCollected216Shards),
        group = AchievementGroups.ShardsCollected,
        androidId = "CgkI59istMsUEAIQDA"
    ),
    COLLECTED_300_SHARDS (
        achievement = CollectedShards(number = 300, spr = GameSprite.AchievementCollected300Shards),
        group = AchievementGroups.ShardsCollected,
        androidId = "CgkI59istMsUEAIQDQ"
    ),
    COLLECTED_600_SHARDS (
        achievement = CollectedShards(number = 600, spr = GameSprite.AchievementCollected600Shards),
        group = AchievementGroups.ShardsCollected,
        androidId = "CgkI59istMsUEAIQDg"
    ),

    /**
     * Stage entries pass the stage id as a dotted string such as "1.1", and the constant name
     * SOLVED_STAGE_11 is built from the same two digits.
     */
    SOLVED_STAGE_11 (
        achievement = SolvedStage(stageId = "1.1", spr = GameSprite.AchievementStage_1_1),
        group = AchievementGroups.StageSolvedPack1_2,
        androidId = "CgkI59istMsUEAIQDw"
    ),
    SOLVED_STAGE_12 (
        achievement = SolvedStage(stageId = "1.2", spr = GameSprite.AchievementStage_1_2),
        group = AchievementGroups.StageSolvedPack1_2,
        androidId = "CgkI59istMsUEAIQEA"
    ),
    SOLVED_STAGE_13 (
        achievement = SolvedStage(stageId = "1.3", spr = GameSprite.AchievementStage_1_3),
        group = AchievementGroups.StageSolvedPack1_2,
        androidId = "CgkI59istMsUEAIQEQ"
    ),
    SOLVED_STAGE_14 (
        achievement = SolvedStage(stageId = "1.4", spr = GameSprite.AchievementStage_1_4),
        group = AchievementGroups.StageSolvedPack1_2,
        androidId = "CgkI59istMsUEAIQEg"
    ),
    SOLVED_STAGE_15 (
        achievement = SolvedStage(stageId = "1.5", spr = GameSprite.AchievementStage_1_5),
        group = AchievementGroups.StageSolvedPack1_2,
        androidId = "CgkI59istMsUEAIQEw"
    ),
    SOLVED_STAGE_16 (
        achievement = SolvedStage(stageId = "1.6", spr = GameSprite.AchievementStage_1_6),
        group = AchievementGroups.StageSolvedPack1_2,
        androidId = "CgkI59istMsUEAIQFA"
    ),

    /**
     * Stages starting with 2 stay in StageSolvedPack1_2, the same group as those starting with 1.
     */
    SOLVED_STAGE_21 (
        achievement = SolvedStage(stageId = "2.1", spr = GameSprite.AchievementStage_2_1),
        group = AchievementGroups.StageSolvedPack1_2,
        androidId = "CgkI59istMsUEAIQFQ"
    ),
    SOLVED_STAGE_22 (
        achievement = SolvedStage(stageId = "2.2", spr = GameSprite.AchievementStage_2_2),
        group = AchievementGroups.StageSolvedPack1_2,
        androidId = "CgkI59istMsUEAIQFg"
    ),
    SOLVED_STAGE_23 (
        achievement = SolvedStage(stageId = "2.3", spr = GameSprite.AchievementStage_2_3),
        group = AchievementGroups.StageSolvedPack1_2,
        androidId = "CgkI59istMsUEAIQFw"
    ),
    SOLVED_STAGE_24 (
        achievement = SolvedStage(stageId = "2.4", spr = GameSprite.AchievementStage_2_4),
        group = AchievementGroups.StageSolvedPack1_2,
        androidId = "CgkI59istMsUEAIQGA"
    ),
    SOLVED_STAGE_25 (
        achievement = SolvedStage(stageId = "2.5", spr = GameSprite.AchievementStage_2_5),
        group = AchievementGroups.StageSolvedPack1_2,
        androidId = "CgkI59istMsUEAIQGQ"
    ),
    SOLVED_STAGE_26 (
        achievement = SolvedStage(stageId = "2.6", spr = GameSprite.AchievementStage_2_6),
        group = AchievementGroups.StageSolvedPack1_2,
        androidId = "CgkI59istMsUEAIQGg"
    ),

    /**
     * Stages starting with 3 use StageSolvedPack3_4, and no entry here has a stage id starting
     * with 4, so that group holds only these six.
     */
    SOLVED_STAGE_31 (
        achievement = SolvedStage(stageId = "3.1", spr = GameSprite.AchievementStage_3_1),
        group = AchievementGroups.StageSolvedPack3_4,
        androidId = "CgkI59istMsUEAIQGw"
    ),
    SOLVED_STAGE_32 (
        achievement = SolvedStage(stageId = "3.2", spr = GameSprite.AchievementStage_3_2),
        group = AchievementGroups.StageSolvedPack3_4,
        androidId = "CgkI59istMsUEAIQHA"
    ),
    SOLVED_STAGE_33 (
        achievement = SolvedStage(stageId = "3.3", spr = GameSprite.AchievementStage_3_3),
        group = AchievementGroups.StageSolvedPack3_4,
        androidId = "CgkI59istMsUEAIQHQ"
    ),
    SOLVED_STAGE_34 (
        achievement = SolvedStage(stageId = "3.4", spr = GameSprite.AchievementStage_3_4),
        group = AchievementGroups.StageSolvedPack3_4,
        androidId = "CgkI59istMsUEAIQHg"
    ),
    SOLVED_STAGE_35 (
        achievement = SolvedStage(stageId = "3.5", spr = GameSprite.AchievementStage_3_5),
        group = AchievementGroups.StageSolvedPack3_4,
        androidId = "CgkI59istMsUEAIQHw"
    ),
    /**
     * The semicolon ends the constant list, which Kotlin requires before the enum's own properties
     * and constructors.
     */
    SOLVED_STAGE_36 (
        achievement = SolvedStage(stageId = "3.6", spr = GameSprite.AchievementStage_3_6),
        group = AchievementGroups.StageSolvedPack3_4,
        androidId = "CgkI59istMsUEAIQIA"
    );

    /**
     * Each constant builds its own Achievement once, when the enum is initialized, and keeps that
     * same instance for the life of the enum.
     */
    val achievement: Achievement
    val group: AchievementGroups
    /**
     * Holds an empty string for entries built without an id, so an empty value means no id was
     * given.
     */
    val androidId: String

    /**
     * Sets listName in the same way as the three-argument form and fills androidId with an empty
     * string, so the non-null val is always assigned.
     */
    constructor(achievement: Achievement, group: AchievementGroups) {
        this.achievement = achievement
        // The constant's name is already available inside the enum constructor, so, for example,
        // the SOLVED_10_LEVELS entry sets listName to "SOLVED_10_LEVELS"; this changes the
        // Achievement object that was passed in.
        this.achievement.listName = name
        this.group = group
        androidId = ""
    }

    /**
     * Used by every entry except OPENED_EDITOR; the id is stored as given, with no check of its
     * content.
     */
    constructor(achievement: Achievement, group: AchievementGroups, androidId: String) {
        this.achievement = achievement
        this.achievement.listName = name
        this.group = group
        this.androidId = androidId
    }
}
