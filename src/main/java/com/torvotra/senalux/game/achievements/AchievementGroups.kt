/*
 * Names five achievement groups, in a fixed declaration order.
 */
package com.torvotra.senalux.game.achievements

/**
 * Ordered Groups
 */
enum class AchievementGroups {
    LevelsSolved,
    ShardsCollected,
    StageSolvedPack1_2,
    StageSolvedPack3_4,
    Misc
}
