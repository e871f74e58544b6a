/*
 * Holds which achievements the player has earned and decides when each open one is checked. On
 * first access it loads the earned names from progress/achievements.json, reports those to the
 * platform, and files every other AchievementList entry under its update cycle. Callers drive the
 * checks: update(dt) runs the per-second and per-minute cycles, onLevelEntered and onLevelSolved
 * run theirs, and trigger earns CUSTOM entries directly. Each earned entry leaves the open map,
 * joins the name set, is saved and is unlocked on the platform; the set is saved again at JVM
 * shutdown.
 */
package com.torvotra.senalux.game.achievements

import app.events.Game
import log.Log

/**
 * Checks for new achievements and remember which achievements are achieved by the player
 */
object AchievementManager {

    /**
     * Seconds gathered since the last EVERY_SECOND check.
     */
    private var secondCounter = 0f
    /**
     * Receives each flushed secondCounter total until it passes 60.
     */
    private var minuteCounter = 0f

    /**
     * Given by external methods, checks all achievements corresponding to this time
     */
    enum class UpdateCycle {
        EVERY_SECOND,
        EVERY_MINUTE,
        ON_LEVEL_SOLVED,
        ON_LEVEL_ENTERED,
        ON_PROGRAM_START,
        CUSTOM
    }

    /**
     * Every cycle gets a map up front, so the !! lookups below cannot fail.
     */
    private val open: Map<UpdateCycle, MutableMap<AchievementList,Achievement>> = UpdateCycle.values().map{ it to mutableMapOf<AchievementList, Achievement>()}.toMap()
    /**
     * Entry names rather than objects, which is the form written to the file.
     */
    private val achieved = mutableSetOf<String>()

    private val fileHandle = Game.instance.files.resolve("progress/achievements.json")
    init {
        // If the file is missing or unreadable, the error is logged and the set stays empty, so
        // every entry counts as open.
        try {
            achieved.addAll(
                    Game.instance.json().fromJson(fileHandle.fileHandle.readString("UTF-8"), List::class.java) as Collection<String>
            )
        } catch(e: Exception) {
            Log.logger.errorLazy { "could not load stored achievement list" }
        }

        AchievementList.values().forEach{
            if(!achieved.contains(it.name)) {
                val achievement = it.achievement
                open[achievement.updateCycle]!![it] = achievement
            } else {
                Game.instance.platform.unlockAchievement(it)
            }
        }

        Runtime.getRuntime().addShutdownHook(object : Thread(){
            override fun run() { persist() }
        })

        // Runs once, after the open maps are filled.
        check(UpdateCycle.ON_PROGRAM_START)
    }
    /**
     * Mark an achievement as achieved
     */
    private fun achieve(achievement: AchievementList) {
        // Returns early when the entry is no longer open, so a repeated trigger does not save or
        // unlock again.
        open[achievement.achievement.updateCycle]!!.remove(achievement) ?: return
        achieved += achievement.name
        persist()
        Game.instance.platform.unlockAchievement(achievement)

        Log.logger.logLazy { "Achieved ${achievement.name}" }
    }

    /**
     * Check all achievements for this trigger
     */
    private fun check(updateCycle: UpdateCycle) {
        // Matches are gathered first and achieved afterwards, because achieve removes entries from
        // this same map.
        val checking = open[updateCycle]!!
        val achievedNow = mutableMapOf<AchievementList, Achievement>()
        // check achievement
        checking.forEach { (achievement, t) -> if (t.check()) achievedNow[achievement] = t }
        // write to file
        achievedNow.forEach { achieve(it.key) }
    }

    /** store in file */
    private fun persist() = Game.instance.json().writeJson(fileHandle, achieved)

    fun achieved(): List<Achievement> = achieved.map { AchievementList.valueOf(it).achievement }.toList()

    /** When a level was entered */
    fun onLevelEntered() = check(UpdateCycle.ON_LEVEL_ENTERED)
    /** When a level was solved */
    fun onLevelSolved() = check(UpdateCycle.ON_LEVEL_SOLVED)

    fun trigger(achievement: AchievementList) {
        // Non-CUSTOM entries are only earned through their own check.
        if (achievement.achievement.updateCycle != UpdateCycle.CUSTOM) return
        achieve(achievement)
    }

    /** regularly called */
    fun update(dt: Float) {
        secondCounter += dt
        // With dt 0.4, the third call brings this to about 1.2; that amount moves into
        // minuteCounter and EVERY_SECOND runs.
        if(secondCounter > 1f) {
            minuteCounter += secondCounter
            secondCounter = 0f

            check(UpdateCycle.EVERY_SECOND)
            if(minuteCounter > 60f) {
                minuteCounter = 0f

                check(UpdateCycle.EVERY_MINUTE)
            }
        }
    }
}
