/*
 * Memoizes create per ResourceKey: get builds a resource on the first request and returns the
 * stored one afterwards.
 */
package game.sprites

abstract class CachedLoader {
    private val cache = mutableMapOf<ResourceKey, Any>()

    fun get(key: ResourceKey): Any {
        return cache[key] ?: createAndCache(key)
    }

    fun createAndCache(key: ResourceKey): Any {
        val resource = create(key)
        cache[key] = resource

        return resource
    }

    abstract fun create(key: ResourceKey): Any
}
