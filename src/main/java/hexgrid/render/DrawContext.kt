package hexgrid.render

import com.badlogic.gdx.graphics.g2d.Batch

/**
 * What a drawing pass needs: the batch, the scale in pixels per unit and the grid layout.
 */
interface DrawContext {
  val scale: Float
  val spriteBatch: Batch
  val grid: GridTransformation
}
