/*
 * Builds a notice that compares the levels solved or skipped with the number required, and adds an
 * OK button whose handler is empty.
 */
package com.torvotra.senalux.game.dialog

import app.events.Game
import hexgrid.render.localize

fun LevelsRequiredDialog(requiredLevels: Int) =
        CustomDialog("\$[more_levels_required]".localize(), {
            Game.instance.progress.totalSolvedOrSkipped().let { solvedLevels ->
                dialogLabel("\$[solved_levels]: $solvedLevels".localize())
                dialogLabel("\$[levels_required]: $requiredLevels".localize())
                // The difference is not clamped: 7 solved of 10 required shows 3, and 12 solved
                // shows -2.
                dialogLabel("\$[levels_remaining]: ${requiredLevels - solvedLevels}".localize()) }
            dialogButton("\$[ok]".localize(), {}) }
        )
