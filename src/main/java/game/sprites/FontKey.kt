package game.sprites

import com.badlogic.gdx.math.Vector2

/**
 * The fonts, one per script. fontName names the files `fonts/<fontName>.fnt` and `.png`.
 */
enum class FontKey(val fontName: String) : ResourceKey {
    Latin("now_"),
    Korean("now_"),
    Chinese("now_"),
    Japanese("now_"),
    Cyrillic("now_"),
    Thai("now_");

    override fun getPath() = "fonts/$fontName.fnt"
    override fun getScale() = 1f
    override fun getOrigin(): Vector2 = Vector2.Zero
}
