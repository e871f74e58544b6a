package com.torvotra.senalux.game.dialog

import app.events.EventHandler2
import app.events.Game
import ui.addText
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
        stageHandler: EventHandler2,
        skipped: Boolean,
        action: (dialog: CustomDialog) -> Unit): CustomDialog {
    return CustomDialog(localize("\$[level_complete]"), {
        val table = Table()
        table.add(SolvedImage(shards, skipped)).width(160.5f).height(185.5f)
        addActor(table)
        addText(this, localize(" "), .125f)
        // A skipped level always reports 3/3 shards, whatever shards holds.
        addText(this, localize("\$[collected_shards]: ${if (skipped) 3 else shards}/3"), .25f)
        if (!skipped) {
            addText(this, localize(" "), .25f)
            // A used-hex count of zero or below is shown as 1.
            addText(this, localize("\$[used_elements]: ${max(1, usedHexes)}"), .25f)
            addText(this, localize(" "), .25f)
            // With one shard and a positive score2, the two-shard target is shown. Otherwise any
            // count other than three shows the three-shard target, and three shards shows no
            // target.
            if (shards == 1 && score2 > 0)
                addText(this, localize("\$[hexes_2_shards]: $score2"), .25f)
            else if (shards != 3)
                addText(this, localize("\$[hexes_3_shards]: $score3"), .25f) }
        dialogButton(localize("\$[play_again]"), true, { stageHandler(Game.instance.levels.byLevelWithOpenProgress(currentLevel, stageHandler)) })
        dialogButton(localize("\$[continue]"), true, { action(this) }) }) }
