/*
 * Pairs a batch and scale with a grid transformation derived from that scale.
 */
package hexgrid.render

import com.badlogic.gdx.graphics.g2d.Batch

class DefaultDrawContext(override val scale: Float, override val spriteBatch: Batch): DrawContext {
  override val grid: GridTransformation = GridTransformation(scale)
}
