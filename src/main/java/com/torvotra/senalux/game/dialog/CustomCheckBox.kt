package com.torvotra.senalux.game.dialog

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.torvotra.senalux.general.localization.LocalizedString
import app.menu.LocalizedLabel

/** CheckBox whose text label is replaced by a localized label. */
class CustomCheckBox(text: LocalizedString) : CheckBox(text.string, GameDialog.dialogSkin)
{
    init
    {
        // first throws if the CheckBox has no Label cell. Swapping the actor keeps the cell's
        // existing layout.
        cells.first { it.actor is Label }.apply {
            setActor(LocalizedLabel(text, 0.25f))
            padLeft(4f)
        }
    }
}
