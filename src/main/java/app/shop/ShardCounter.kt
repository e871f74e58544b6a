package app.shop

import app.events.Game
import app.menu.CleanupStage
import app.menu.LocalizedLabel
import app.menu.SpriteWidget
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.torvotra.senalux.game.progress.IGameProgress
import game.sprites.GameSprite
import hexgrid.render.DebugSettings
import hexgrid.render.Drawable2
import hexgrid.render.localize
import ui.hGroup
import ui.horizontalSpace
import ui.label
import ui.vGroup
import ui.verticalSpace

class ShardCounter(private var shardCount: Int) : Stack(), CleanupStage.Cleanable {
    private val shardLabel: LocalizedLabel
    private val shardListener: (IGameProgress) -> Unit

    override fun clean() {
        Game.assets.context().progress.onChange.remove(shardListener)
    }

    init {
        shardLabel = label(localize(""), 0.5f)
        shardListener = {
            shardLabel.setText(localize(it.totalShards().toString()))
        }
        debug = DebugSettings.instance.isEnabled
        val resources = Game.assets.resources()
        val sprite = GameSprite.ShardDisplay
        // single() throws unless the sprite has exactly one texture.
        val texture = resources.get(Drawable2::class, sprite).textures().single()
        // For example, a 200×100 texture gives ratio 2, a 144×72 sprite and a label offset of
        // 50.4.
        val ratio = 1f * texture.width / texture.height
        addActor(SpriteWidget(sprite, ratio * 72f, 72f))
        hGroup {
            horizontalSpace(72f * ratio * 0.35f)
            vGroup {
                verticalSpace(8f)
                addActor(shardLabel)
            }
        }
        Game.assets.context().progress.onChange.add(shardListener)
        // Run once now so the label shows the current total before any change event.
        shardListener(Game.assets.context().progress)
    }

    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        // Only a CleanupStage calls clean. On other stages the listener stays registered.
        if (stage is CleanupStage)
            stage.registerForCleanup(this)
    }
}
