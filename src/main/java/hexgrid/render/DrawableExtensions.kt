package hexgrid.render

import com.badlogic.gdx.math.Vector2

/**
 * Convenience method for drawing by using DrawContext.spriteBatch and DrawContext.scale
 */
fun Drawable.drawTo(drawContext: DrawContext, pos: Vector2, rotation: Float = 0f, stretch: Float = 1f, flipX: Boolean = false, flipY: Boolean = false) {
  // By default the drawable is drawn at pos unrotated, unstretched and unflipped.
  draw(drawContext.spriteBatch, drawContext.scale, pos, rotation, stretch, flipX, flipY)
}
