/*
 * Builds a color-choice dialog for a cell whose hex is a FilterHex, with one checkbox per color,
 * ticked when that color passes; OK writes a new FilterHex back into the cell's container.
 */
package com.torvotra.senalux.game.dialog

import com.torvotra.senalux.game.hex.FilterHex
import com.torvotra.senalux.game.state.HasContainer
import hexgrid.render.localize
import log.Log

fun FilterDialog(targetCell: HasContainer): CustomDialog {
    // The cell must already hold a FilterHex; any other hex type throws here, before the dialog
    // exists.
    val hex = targetCell.container.hex as FilterHex
    return CustomDialog(
        "$[select_color]".localize(),
        {
            val inputR = checkBox("$[red]".localize(), { isChecked = !hex.filterRed })
            val inputG = checkBox("$[green]".localize(), { isChecked = !hex.filterGreen })
            val inputB = checkBox("$[blue]".localize(), { isChecked = !hex.filterBlue })

            dialogButton("$[ok]".localize(), {
                try {
                    // Only a mixed choice is applied; all ticked or none ticked leaves the hex
                    // unchanged. With only red ticked, the result is FilterHex(false, true, true).
                    if (inputR.isChecked != inputG.isChecked || inputG.isChecked != inputB.isChecked) {
                        targetCell.container = targetCell.container.copy(
                            // invert checkboxes, if r is true then color should be excluded
                            hex = FilterHex(!inputR.isChecked, !inputG.isChecked, !inputB.isChecked))
                    }

                } catch (e: Exception) {
                    Log.logger.errorLazy { e.toString() }
                }
            })
            dialogButton("$[cancel]".localize(), {})
        }
    )
}
