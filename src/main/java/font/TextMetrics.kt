package font

import com.badlogic.gdx.graphics.g2d.Batch
import com.torvotra.senalux.general.localization.LocalizedString

/** Measures and draws localized text. */
interface TextMetrics {
    fun getCapHeight(text: LocalizedString): Float
    /** Width and height of the text. */
    fun measure(text: LocalizedString): Pair<Float, Float>
    fun draw(batch: Batch, text: LocalizedString, x: Float, y: Float, scale: Float)
}
