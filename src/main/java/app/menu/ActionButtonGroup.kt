/*
 * Button-like container that draws a skinned background behind arbitrary child actors. When
 * clicked while enabled, it calls its action with the group as receiver. Its colour is replaced
 * every frame by the game's hex colour. Drawing picks the disabled, hover or up drawable, tints it
 * and lays a faint white layer on top while hovered, then draws the children. Size follows the
 * children's preferred sizes, with floors from extraWidth and a base height, and layout centres
 * each child.
 */
package app.menu

import app.events.Game
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.Layout
import hexgrid.render.DebugSettings
import hexgrid.render.clamp01
import hexgrid.render.colorPool
import kotlin.math.max

open class ActionButtonGroup(
    styleName: String,
    val action: ActionButtonGroup.() -> Unit
) : WidgetGroup() {

    /**
     * Floor for the preferred width; 0 leaves the width to the children.
     */
    private var extraWidth = 0f

    private val clickListener: ClickListener

    private var style: ButtonStyle

    private var disabled = false

    /**
     * Floor for the preferred height, so children shorter than 42 still get a 42-high button.
     */
    private var basePrefHeight = 42F

    override fun act(delta: Float) {
        super.act(delta)
        // Overwritten from Game.instance.hexColor every frame, so setting color directly does not last
        // past the next act.
        color = Game.instance.hexColor
    }
    
    init {
        touchable = Touchable.enabled

        setDebug(DebugSettings.isEnabled)

        clickListener = object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                // Runs only while enabled, with this group as the action's receiver.
                if (!isDisabled()) action()
            }
        }

        addListener(clickListener)

        style = BaseScreen.skin.get(styleName, ButtonStyle::class.java)
    }

    fun setExtraWidth(extraWidth: Float) {
        this.extraWidth = extraWidth
    }

    fun isDisabled() = disabled

    fun setDisabled(disabled: Boolean) {
        this.disabled = disabled
    }

    override fun draw(batch: Batch, parentAlpha: Float) {

        val drawable = when {
            disabled -> style.disabled
            clickListener.isOver -> style.over
            else -> style.up
        }

        // Disabled groups draw at three quarters of the tinted alpha.
        val alpha = if (disabled) 0.75F else 1.0F

        // Draw the background tinted with the actor color, restoring the batch color afterwards
        val previousColor = colorPool.obtain()
        previousColor.set(batch.color)
        batch.setColor(color.r.clamp01(), color.g.clamp01(), color.b.clamp01(), (color.a * (parentAlpha * alpha)).clamp01())
        drawable.draw(batch, x, y, width * scaleX, height * scaleY)
        batch.setColor(previousColor)
        colorPool.free(previousColor)

        if (clickListener.isOver) {
            // Faint white overlay while hovered
            val highlight = Color.WHITE
            val savedColor = colorPool.obtain()
            savedColor.set(batch.color)
            // Drawn only while the pointer is over the group, at a tenth of the background alpha.
            batch.setColor(highlight.r.clamp01(), highlight.g.clamp01(), highlight.b.clamp01(), (highlight.a * (parentAlpha * alpha * 0.1F)).clamp01())
            drawable.draw(batch, x, y, width * scaleX, height * scaleY)
            batch.setColor(savedColor)
            colorPool.free(savedColor)
        }

        super.draw(batch, parentAlpha)
    }

    /**
     * Minimum equals preferred, so a parent layout cannot shrink the group below its content or
     * floors.
     */
    override fun getMinHeight(): Float = prefHeight

    override fun getMinWidth(): Float = prefWidth

    override fun getPrefHeight(): Float {
        return max(super.getPrefHeight(), basePrefHeight)

    }

    /**
     * Example: children wanting 120 with extraWidth 150 give 150; children wanting 180 give 180.
     */
    override fun getPrefWidth(): Float = max(super.getPrefWidth(), extraWidth)

    // Centers every child at its preferred size
    override fun layout() {
        // Centres come from the preferred size, not the current size. Example: at preferred 150 by
        // 42, an 80 by 20 child lands at (35, 11).
        val cx = prefWidth / 2f
        val cy = prefHeight / 2f

        for (child in children) {
            // Actors without Layout are wrapped in ActorLayout so their preferred size is read the
            // same way.
            val layoutChild = child as? Layout ?: ActorLayout(child)
            child.setBounds(
                cx - layoutChild.prefWidth / 2f,
                cy - layoutChild.prefHeight / 2f,
                layoutChild.prefWidth,
                layoutChild.prefHeight
            )
        }
    }
}
