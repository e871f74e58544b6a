package game.sprites

import com.badlogic.gdx.math.Vector2

/** Names a resource that a [CachedLoader] builds once. */
interface ResourceKey {
    fun getPath(): String
    fun getScale(): Float
    fun getOrigin(): Vector2
}
