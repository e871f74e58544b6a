package app.menu

import com.torvotra.senalux.general.localization.LocalizedString
import kotlin.math.max

/**
 * A custom Button Class with hexagon proportions.
 *
 * @constructor Creates a new HexButton.
 * @param text the LocalizableString, which should be shown on the button.
 * @param styleName the name of the style, which should be used for this Button.
 * @param basePrefWidth the minimal preferred width of the button.
 * @param action a function (lambda) which will be run each time the Button is pressed.
 */
abstract class HexButton(text: LocalizedString, styleName: String, private val basePrefWidth: Float = 48f, action: (HexButton) -> Unit = {}) :
	ActionButton(text, styleName, action = { action(it as HexButton) } ) {

	// Heights are always width times this ratio, which keeps the hexagon proportions.
	private val heightRatio = 1.1547987f

	override fun getMinHeight() = width * heightRatio
	override fun getMinWidth() = prefWidth

	override fun getPrefHeight() = prefWidth * heightRatio
	// Scaled text width plus 24 padding, but never below basePrefWidth: text 40 wide at scale 1
	// gives 64, and text 20 wide gives 48.
	override fun getPrefWidth() = max(basePrefWidth, textWidth * scale + 24f)
}
