package hexgrid.render

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch

/**
 * Executes action with the batch tinted in the given colour, then resets the tint to the previous one
 */
fun Batch.withColor(tint: Color, action: Batch.() -> Unit) {
  // The batch hands out its own colour object, so the previous tint is copied before it changes.
  val previous = colorPool.obtain().set(color)
  color = tint
  action()
  color = previous
  colorPool.free(previous)
}

/**
 * Executes action with the batch tint's alpha set to the given value, then resets the tint
 */
fun Batch.withAlpha(alpha: Float, action: Batch.() -> Unit) {
  val previous = colorPool.obtain().set(color)
  setColor(previous.r, previous.g, previous.b, alpha)
  action()
  color = previous
  colorPool.free(previous)
}
