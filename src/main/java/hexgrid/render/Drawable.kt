package hexgrid.render

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.Vector2

/**
 * A sprite made of textures that draws itself around its origin, scaled to its world size.
 */
interface Drawable {
  val worldSize: Float
  val scale: Float
  val origin: Vector2
  val parts: List<Texture>

  fun draw(batch: Batch, drawScale: Float, pos: Vector2, rotation: Float = 0f, stretch: Float = 1f, flipX: Boolean = false, flipY: Boolean = false)
}
