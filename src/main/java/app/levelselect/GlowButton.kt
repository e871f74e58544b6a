package app.levelselect

import app.events.Game
import app.menu.BaseScreen
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle
import app.menu.HexButton
import com.badlogic.gdx.graphics.g2d.Batch
import com.torvotra.senalux.general.localization.LocalizedString
import hexgrid.render.clamp01
import hexgrid.render.colorPool

class GlowButton(
    text: LocalizedString,
    styleName: String,
    action: (HexButton.() -> Unit)
) : HexButton(text, styleName, action = action) {
    /**
     * Throws during construction if the skin has no "default" ButtonStyle.
     */
    private val skinStyle = BaseScreen.skin.get(
        "default",
        ButtonStyle::class.java
    )

    override fun draw(batch: Batch, parentAlpha: Float) {
        val image = skinStyle.up

        // The glow is tinted by the global hex color rather than the batch tint; alpha is
        // multiplied by parentAlpha and each channel is clamped to [0, 1].
        val parentColor = Game.instance.hexColor
        val col = colorPool.obtain()
        col.set(batch.color)
        batch.setColor(
            parentColor.r.clamp01(),
            parentColor.g.clamp01(),
            parentColor.b.clamp01(),
            (parentColor.a * parentAlpha).clamp01()
        )

        // The background is drawn 1.3 times larger and centred; at scale 1 the offset is −0.15 ×
        // width, so 15% overhangs each side.
        val glowScale = 1.3f
        image.draw(
            batch,
            x + width * ((1f - scaleX * glowScale) / 2f),
            y + height * ((1f - scaleY * glowScale) / 2f),
            width * scaleX * glowScale,
            height * scaleY * glowScale
        )

        batch.setColor(col)
        colorPool.free(col)

        // Drawn after the glow, so the button sits on top of it.
        super.draw(batch, parentAlpha)
    }
}
