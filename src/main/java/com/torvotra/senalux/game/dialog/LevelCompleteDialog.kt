/*
 * Builds the end-of-level dialog, which shows a solved image sized for the shard count, the shards
 * collected, the elements used and the next shard target. It then adds buttons to replay the level
 * or run the caller's action with the dialog.
 */
package com.torvotra.senalux.game.dialog

import app.events.StageHandler
import app.events.Game
import ui.label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.torvotra.senalux.game.state.LevelReference
import hexgrid.render.localize
import kotlin.math.max

fun LevelCompleteDialog(
        shards: Int,
        usedHexes: Int,
        score3: Int,
        score2: Int,
        currentLevel: LevelReference,
        stageHandler: StageHandler,
        skipped: Boolean,
        action: (dialog: CustomDialog) -> Unit): CustomDialog {
    return CustomDialog("\$[level_complete]".localize(), {
        val table = Table()
        table.add(SolvedImage(shards, skipped)).width(160.5f).height(185.5f)
        addActor(table)
        label(" ".localize(), .125f)
        // A skipped level always reports 3/3 shards, whatever shards holds.
        label("\$[collected_shards]: ${if (skipped) 3 else shards}/3".localize(), .25f)
        if (!skipped) {
            label(" ".localize(), .25f)
            // A usedHexes of 0 is shown as 1.
            label("\$[used_elements]: ${max(1, usedHexes)}".localize(), .25f)
            label(" ".localize(), .25f)
            // At most one target is shown. With 1 shard and a positive score2 it is the two-shard
            // target; otherwise, unless all 3 shards were collected, it is the three-shard target
            // (shards=2 shows score3, shards=3 shows none).
            if (shards == 1 && score2 > 0)
                label("\$[hexes_2_shards]: $score2".localize(), .25f)
            else if (shards != 3)
                label("\$[hexes_3_shards]: $score3".localize(), .25f) }
        // Replay passes the stage handler a level that the level factory builds for currentLevel.
        dialogButton("\$[play_again]".localize(), true, { stageHandler.handle(Game.instance.levelFactory.byLevelWithOpenProgress(currentLevel, stageHandler)) })
        dialogButton("\$[continue]".localize(), true, { action(this) }) }) }
