/*
 * Pairs a batch and scale with a caller-supplied grid transformation, which is independent of the
 * scale.
 */
package hexgrid.render

import com.badlogic.gdx.graphics.g2d.Batch

class GridDrawContext(
    override val scale: Float, override val spriteBatch: Batch,
    gridTransformation: GridTransformation,
) : DrawContext {
  override val grid: GridTransformation = gridTransformation
}
