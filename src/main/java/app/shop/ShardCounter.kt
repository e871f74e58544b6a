/*
 * Shows the player's total shard count as a label laid over the shard sprite, kept current by a
 * listener on the game progress's change event. The listener is registered in init and run once
 * right away, so the label is filled before any change happens. clean removes the listener, and
 * setStage hands this actor to a CleanupStage so that removal happens when that stage cleans up.
 */
package app.shop

import app.events.Game
import app.menu.CleanupStage
import app.menu.LocalizedLabel
import app.menu.IconActor
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.torvotra.senalux.game.progress.IGameProgress
import game.sprites.GameSprite
import hexgrid.render.DebugSettings
import hexgrid.render.Drawable
import hexgrid.render.localize
import ui.hGroup
import ui.hSpace
import ui.label
import ui.vGroup
import ui.vSpace

class ShardCounter(private var shardCount: Int) : Stack(), CleanupStage.Cleanable {
    private val shardLabel: LocalizedLabel
    private val shardListener: (IGameProgress) -> Unit

    override fun clean() {
        Game.instance.progress.onChange.unregister(shardListener)
    }

    init {
        shardLabel = label("".localize(), 0.5f)
        shardListener = {
            shardLabel.text = it.totalShards().toString().localize()
        }
        debug = DebugSettings.isEnabled
        val sprite = GameSprite.ShardDisplay
        val texture = Game.instance.get(Drawable::class, sprite).parts.single()
        // The width-to-height ratio keeps the icon 72 high without distortion: a 144x72 texture
        // gives 2, so the icon is 144 wide and the label is pushed 50.4 to the right.
        val ratio = 1f * texture.width / texture.height
        addActor(IconActor(sprite, ratio * 72f, 72f))
        hGroup {
            hSpace(72f * ratio * 0.35f)
            vGroup {
                vSpace(8f)
                addActor(shardLabel)
            }
        }
        Game.instance.progress.onChange.register(shardListener)
        shardListener(Game.instance.progress)
    }

    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        if (stage is CleanupStage)
            stage.registerForCleanup(this)
    }
}
