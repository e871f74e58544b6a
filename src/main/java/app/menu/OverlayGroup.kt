/*
 * Group that paints a coloured rectangle over its parent's area, widened by fixed margins, and
 * then draws its children on top. The rectangle is the skin's white texture tinted by
 * overlayColor, with overlayColor's alpha multiplied by this actor's alpha and the parent alpha.
 */
package app.menu

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import hexgrid.render.clamp01
import hexgrid.render.colorPool

class OverlayGroup(
    private val overlayColor: Color
) : WidgetGroup() {
    private val whiteTexture = BaseScreen.skin.get("white", Texture::class.java)

    init {
        this.setFillParent(true)
    }

    private val marginX = 6f
    private val marginY = 12f

    override fun draw(batch: Batch, parentAlpha: Float) {
        val alpha = color.a * parentAlpha

        val colorSnapshot = colorPool.obtain()
        colorSnapshot.set(batch.color)

        batch.setColor(overlayColor.r.clamp01(), overlayColor.g.clamp01(), overlayColor.b.clamp01(), (overlayColor.a * alpha).clamp01())
        batch.draw(whiteTexture, x, y, width, height)
        batch.setColor(colorSnapshot)

        colorPool.free(colorSnapshot)

        super.draw(batch, parentAlpha)
    }

    /**
     * Sets the bounds to the parent plus 6 units on each side horizontally and 12 vertically: an
     * 800×600 parent gives 812×624 at (-6, -12). A parent is required here.
     */
    override fun layout() {
        this.x = -marginX
        this.y = -marginY
        this.width = this.parent.width + 2 * marginX
        this.height = this.parent.height + 2 * marginY
    }
}
