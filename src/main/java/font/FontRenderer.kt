/*
 * Renders and measures text in one bitmap font, whose .fnt and .png files are found under fonts/
 * by fontName. The constructor loads a mipmapped texture and builds two BitmapFont instances on
 * it: metricFont answers the TextMetrics queries and drawFont does the drawing. draw switches the
 * batch to a custom shader compiled on first use and passes it the scale and the batch colour. It
 * then scales drawFont, draws, and restores the batch shader and the font scale.
 */
package font

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.torvotra.senalux.general.localization.LocalizedString

class FontRenderer(fontName: String): TextMetrics {
    /**
     * A failed compile is only logged; the program is still returned and used.
     */
    private val shaderLazy: Lazy<ShaderProgram> = lazy {
        val program = ShaderProgram(
            Gdx.files.internal("shaders/font.vert"),
            Gdx.files.internal("shaders/font.frag")
        )
        if (!program.isCompiled) {
            Gdx.app.error("fontShader", "compilation failed:\n" + program.log)
        }
        program
    }
    private fun getShader() = shaderLazy.value

    private val layout = GlyphLayout()
    private val drawFont: BitmapFont
    private val metricFont: BitmapFont

    init {
        // The true argument requests mipmaps, which the MipMapLinearNearest filter needs.
        val fontTexture = Texture(Gdx.files.internal("fonts/$fontName.png"), true)
        fontTexture.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear)
        drawFont = BitmapFont(
            Gdx.files.internal("fonts/$fontName.fnt"),
            TextureRegion(fontTexture),
            false
        )
        metricFont = BitmapFont(
            Gdx.files.internal("fonts/$fontName.fnt"),
            TextureRegion(fontTexture),
            false
        )
    }

    override fun getCapHeight(text: LocalizedString): Float {
        return metricFont.capHeight
    }

    override fun measure(text: LocalizedString): Pair<Float, Float> {
        layout.setText(metricFont, text.string)

        return Pair(
            layout.width,
            metricFont.capHeight * text.string.split("\r\n|\r|\n".toRegex()).size
        )
    }

    override fun draw(batch: Batch, text: LocalizedString, x: Float, y: Float, scale: Float) {
        batch.shader = getShader()

        getShader().setUniformf("unitScale", scale)
        getShader().setUniformf("color", batch.color)
        drawFont.data.setScale(scale)
        drawFont.draw(batch, text.string, x, y)

        batch.shader = null
        drawFont.data.setScale(1f)
    }
}
