package com.torvotra.senalux.game.dialog

import app.events.Game
import hexgrid.render.localize

fun LevelsRequiredDialog(requiredLevels: Int) =
        CustomDialog(localize("\$[more_levels_required]"), {
            Game.instance.levels.totalSolvedOrSkipped().let { solvedLevels ->
                dialogLabel(localize("\$[solved_levels]: $solvedLevels"))
                dialogLabel(localize("\$[levels_required]: $requiredLevels"))
                // Plain difference, so this shows zero or a negative number once solvedLevels
                // reaches or passes requiredLevels.
                dialogLabel(localize("\$[levels_remaining]: ${requiredLevels - solvedLevels}")) }
            dialogButton(localize("\$[ok]"), {}) }
        )
