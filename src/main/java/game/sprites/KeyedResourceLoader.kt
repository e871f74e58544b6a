/*
 * A cached loader that turns a GameSprite key into a TexturedSprite from its path, scale and
 * origin; a key that is not a GameSprite fails the cast.
 */
package game.sprites

import hexgrid.render.Drawable
import hexgrid.render.TexturedSprite

class KeyedResourceLoader: CachedLoader() {
    override fun create(key: ResourceKey): Any {
        return createResource(key as GameSprite)
    }

    fun createResource(key: GameSprite): Drawable {
        return TexturedSprite(
            key.getPath(),
            key.getScale(),
            key.getOrigin(),
            key
        )
    }
}
