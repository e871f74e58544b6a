/*
 * A cached loader that builds a FontRenderer from a FontKey's fontName; any other key type fails
 * the cast.
 */
package game.sprites

import font.FontRenderer
import font.TextMetrics

class FontLoader: CachedLoader() {
    override fun create(key: ResourceKey): Any {
        return createFont(key as FontKey)
    }

    fun createFont(key: FontKey): TextMetrics {
        return FontRenderer(key.fontName)
    }
}
