/*
 * Adapts libGDX's Pool so that new objects come from a supplied factory function.
 */
package hexgrid.render

import com.badlogic.gdx.utils.Pool

class FactoryPool<T: Any>(private val factory: () -> T): Pool<T>() {
  override fun newObject(): T = factory()
}
