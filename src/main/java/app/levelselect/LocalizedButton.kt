/*
 * An action button sized to its text: it is at least baseWidth wide, grows with the scaled text
 * plus 24 of padding, and its height is tied to its width.
 */
package app.levelselect

import app.menu.ActionButton
import com.torvotra.senalux.general.localization.LocalizedString
import kotlin.math.max

open class LocalizedButton(
    text: LocalizedString,
    scale: Float = 0.75f,
    private val baseWidth: Float = 128f,
    action: LocalizedButton.() -> Unit = {}
) : ActionButton(text, "hButton", scale, { (it as LocalizedButton).action() }) {
    private val heightRatio = 0.8659517f

    // Text 200 wide at scale 0.75 gives max(128, 150 + 24) = 174.
    override fun getPrefWidth(): Float = max(baseWidth, textWidth * scale + 24f)
    override fun getPrefHeight(): Float = prefWidth * heightRatio
    override fun getMinHeight(): Float = prefHeight
    override fun getMinWidth(): Float = prefWidth
}
