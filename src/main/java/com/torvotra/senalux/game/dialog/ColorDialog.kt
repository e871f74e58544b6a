/*
 * Builds a modal dialog with three single-digit fields, prefilled from the laser color of the hex
 * in the target cell. OK turns the digits into a LaserColor, passes it through createHex and
 * stores a copy of the container holding that hex back into the cell; Cancel closes with no
 * change.
 */
package com.torvotra.senalux.game.dialog

import com.torvotra.senalux.game.hex.HasLaserColor
import com.torvotra.senalux.game.hex.Hex
import com.torvotra.senalux.game.state.HasContainer
import com.torvotra.senalux.game.state.Laser
import log.Log
import hexgrid.render.localize
import ui.label

fun ColorDialog(targetCell: HasContainer, createHex: (Laser.LaserColor) -> Hex ) : CustomDialog {

    // The cell's hex must implement HasLaserColor, or this cast throws before the dialog is built.
    val color = (targetCell.container.hex as HasLaserColor).laserColor

    return CustomDialog("\$[select_color]".localize())
    {
        label("\$[red]".localize(), 0.25f)
        val r = textInput(color.red.toString())
            {
                prefWidth = 64f
                // Together with the digit filter, this limits each channel to 0..9.
                maxLength = 1
                setTextFieldFilter { _, character -> character.isDigit() }
            }

        label("\$[green]".localize(), 0.25f)
        val g = textInput(color.green.toString())
            {
                prefWidth = 64f
                maxLength = 1
                setTextFieldFilter { _, character -> character.isDigit() }
            }

        label("\$[blue]".localize(), 0.25f)
        val b = textInput(color.blue.toString())
            {
                prefWidth = 64f
                maxLength = 1
                setTextFieldFilter { _, character -> character.isDigit() }
            }

        dialogButton("\$[ok]".localize())
        {
            try
            {
                // An empty field counts as 0. Any exception thrown while building the color or hex
                // is logged, leaving the container as it was, and the dialog still closes.
                targetCell.container = Laser.LaserColor(
                    if(r.text.isEmpty()) 0 else r.text.toInt(),
                    if(g.text.isEmpty()) 0 else g.text.toInt(),
                    if(b.text.isEmpty()) 0 else b.text.toInt()
                ).let( createHex).let { hex -> targetCell.container.copy(hex) }
            }
            catch(e: java.lang.Exception)
            {
                Log.logger.errorLazy { e.toString() }
            }
        }

        dialogButton("\$[cancel]".localize()) { }
    }
}
