/*
 * Loads one texture from a resolved path and draws it at a world size set by its height, with a
 * pivot given as fractions of its size.
 */
package hexgrid.render

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.Vector2
import app.events.Game
import game.sprites.GameSprite

class TexturedSprite(path: String, override val worldSize: Float, origin: Vector2, private val sprite: GameSprite): Drawable {

  /**
   * Mipmaps are always generated, but no setting enables them for filtering, so the texture
   * keeps its default filter.
   */
  private val texture: Texture = Texture(Game.instance.files.resolve(path).fileHandle, true)

  /**
   * Example: a 64-pixel-tall texture with worldSize 2 gets scale 1/32, and width uses the same
   * factor to keep the aspect ratio.
   */
  override val scale: Float = worldSize / texture.height
  /**
   * Origin arrives as fractions, so 0.5, 0.5 becomes the center in world units.
   */
  override val origin: Vector2 = Vector2(texture.width * scale * origin.x, texture.height * scale * origin.y)
  override val parts: List<Texture> by lazy { listOf(texture) }

  override fun draw(batch: Batch, drawScale: Float, pos: Vector2, rotation: Float, stretch: Float, flipX: Boolean, flipY: Boolean) {
    batch.draw(texture, pos.x - origin.x * drawScale, pos.y - origin.y * drawScale, origin.x*drawScale, origin.y*drawScale, texture.width*scale*drawScale, texture.height*scale*drawScale, stretch, stretch, rotation, 0, 0, texture.width, texture.height, flipX, flipY)
  }
}
