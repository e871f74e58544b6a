/*
 * Hands out fonts and other resources by type through a map from KClass to CachedLoader. renderer
 * is a TextMetrics that, on each call, picks the font for the text's language and forwards the
 * call to it. Fonts are fetched through the TextMetrics loader, so each FontKey is created once
 * and then reused from its cache. preload fills a loader's cache ahead of use.
 */
package game.sprites

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.torvotra.senalux.general.localization.LocalizedString
import com.torvotra.senalux.general.localization.Localizer
import font.TextMetrics
import kotlin.reflect.KClass

class LocalizedFonts(
    private val loaders: Map<KClass<*>, CachedLoader>,
) {
    /**
     * Loaded only on the first read of defaultFont, apart from the loaders.
     */
    private val defaultFontLazy: Lazy<BitmapFont> = lazy {
        BitmapFont(Gdx.files.internal("fonts/now_.fnt"))
    }

    val renderer: TextMetrics = object : TextMetrics {
        // Russian and Esperanto share the Cyrillic key, and any language not listed falls back to
        // Latin.
        fun fontFor(language: Localizer.Language): TextMetrics = when (language) {
            Localizer.Language.ko -> get(TextMetrics::class, FontKey.Korean) as TextMetrics
            Localizer.Language.zh -> get(TextMetrics::class, FontKey.Chinese) as TextMetrics
            Localizer.Language.jp -> get(TextMetrics::class, FontKey.Japanese) as TextMetrics
            Localizer.Language.ru,
            Localizer.Language.eo -> get(TextMetrics::class, FontKey.Cyrillic) as TextMetrics
            Localizer.Language.th -> get(TextMetrics::class, FontKey.Thai) as TextMetrics
            else -> get(TextMetrics::class, FontKey.Latin) as TextMetrics
        }

        override fun getCapHeight(text: LocalizedString): Float {
            return fontFor(text.language).getCapHeight(text)
        }

        override fun measure(text: LocalizedString): Pair<Float, Float> {
            return fontFor(text.language).measure(text)
        }

        override fun draw(batch: Batch, text: LocalizedString, x: Float, y: Float, scale: Float) {
            fontFor(text.language).draw(batch, text, x, y, scale)
        }
    }

    fun get(type: KClass<*>, key: ResourceKey): Any {
        return getLoader(type).get(key)
    }

    private fun getLoader(type: KClass<*>): CachedLoader {
        // The type must be registered in loaders, or the cast fails.
        return loaders[type] as CachedLoader
    }

    val defaultFont: BitmapFont get() = defaultFontLazy.value

    /**
     * createAndCache builds every key again even if it is already cached, replacing the earlier
     * entry.
     */
    fun preload(type: KClass<*>, keys: Collection<ResourceKey>) {
        val loader = getLoader(type)
        for (key in keys) {
            loader.createAndCache(key)
        }
    }
}
