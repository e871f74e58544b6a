/*
 * A fixed-size action button whose preferred and minimum sizes both come from buttonWidth, so
 * layouts cannot shrink it.
 */
package app.levelselect

import app.menu.ActionButtonGroup

open class GenericBigButton(
    private val buttonWidth: Float,
    action: ActionButtonGroup.() -> Unit
) : ActionButtonGroup("genericBigButton", action) {
    private val heightRatio = 0.8659517f

    /**
     * Height follows width, so a width of 100 gives a height of about 86.6.
     */
    override fun getPrefHeight(): Float = buttonWidth * heightRatio
    override fun getPrefWidth(): Float = buttonWidth
    override fun getMinHeight(): Float = prefHeight
    override fun getMinWidth(): Float = prefWidth
}
