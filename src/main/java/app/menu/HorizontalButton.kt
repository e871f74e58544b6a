/*
 * Caption button whose skin style and tint follow a selected flag, with its size derived from the
 * scaled text plus fixed padding.
 */
package app.menu

import app.events.Game
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle
import com.torvotra.senalux.general.localization.LocalizedString
import kotlin.math.max

class HorizontalButton(
    text: LocalizedString,
    selected: Boolean,
    action: (HorizontalButton) -> Unit
) : ActionButton(
    text,
    if (selected) "horizontalEnabled" else "horizontal",
    action = { action(it as HorizontalButton) }
) {

    constructor(text: LocalizedString, action: (HorizontalButton) -> Unit) : this(text, false, action)

    private var selected = selected

    override fun act(delta: Float) {
        super.act(delta)
        // Reapplied every frame, so a selected button stays white and the others follow the game's
        // hex colour.
        color = if (selected) Color.WHITE else Game.instance.hexColor
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected

        // Swapping the style keeps the background in step with the flag that act uses for the
        // tint.
        setStyle(
            BaseScreen.skin.get(
                if (selected) "horizontalEnabled" else "horizontal",
                ButtonStyle::class.java
            )
        )
    }

    override fun getMinHeight(): Float = prefHeight

    override fun getMinWidth(): Float = prefWidth

    override fun getPrefHeight(): Float = 24F + textHeight * scale

    // Example: textWidth 200 at scale 0.3 gives 32 + 60 = 92; with extraWidth 150 the width
    // becomes 150.
    override fun getPrefWidth(): Float = max(32F + textWidth * scale, extraWidth)

    var extraWidth = 0f
}
