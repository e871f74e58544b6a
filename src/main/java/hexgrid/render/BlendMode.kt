package hexgrid.render

import com.badlogic.gdx.graphics.GL20

/** The blend functions a batch draws with. */
enum class BlendMode(val srcFunc: Int, val dstFunc: Int) {
  /** Adds the source to what is drawn, for glows and light. */
  BlendAdd(GL20.GL_SRC_ALPHA, GL20.GL_ONE)
}
