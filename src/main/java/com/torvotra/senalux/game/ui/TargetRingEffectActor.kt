package com.torvotra.senalux.game.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import app.events.Game
import game.sprites.GameSprite
import hexgrid.render.BlendMode
import hexgrid.render.Drawable
import hexgrid.render.clamp01
import hexgrid.render.colorPool
import hexgrid.render.withBlendMode

class TargetRingEffectActor(private val effectColor: Color): Actor() {
    var repeat = false
    private var time = 0f

    var effectSprite = GameSprite.Ring

    override fun act(delta: Float) {
        // Time only starts at 0, so the sound plays on the first act; after a repeat, time stays
        // positive.
        if(time <= 0f){
            Game.instance.audio().targetSound.play()
        }
        time += delta
        // One cycle lasts 2 seconds.
        if(time > 2f){
            if(!repeat){
                remove()
            }else if (repeat){
                time -= 2f
            }
        }
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        batch.withBlendMode(BlendMode.BlendAdd){
            // Tint with the effect colour fading out over time, then restore the previous colour
            // The pooled colour holds the batch colour so it can be restored, then goes back to
            // the pool.
            val previousColor = colorPool.obtain()
            previousColor.set(batch.color)
            batch.setColor(
                effectColor.r.clamp01(), effectColor.g.clamp01(), effectColor.b.clamp01(),
                (effectColor.a * (2f - time)).clamp01()
            )
            Game.instance.get(Drawable::class, effectSprite).draw(
                batch, time * 256f,
                Vector2(x, y)
            )
            batch.setColor(previousColor)
            colorPool.free(previousColor)
        }
    }
}
