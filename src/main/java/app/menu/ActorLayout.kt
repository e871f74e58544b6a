/*
 * Exposes a scene2d Actor through the Layout interface, reporting the actor's current width and
 * height as its preferred, minimum and maximum size.
 */
package app.menu

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.utils.Layout

class ActorLayout(private val actor: Actor) : Layout {
    override fun pack() = TODO("not implemented")
    override fun invalidateHierarchy() = TODO("not implemented")
    override fun setFillParent(fillParent: Boolean) = TODO("not implemented")
    override fun invalidate() = TODO("not implemented")
    override fun setLayoutEnabled(enabled: Boolean) = TODO("not implemented")
    override fun layout() = TODO("not implemented")
    override fun validate() = TODO("not implemented")

    /**
     * Sizes are read from the actor on every call, so a resized actor is reported at its new size,
     * and min, preferred and max always match.
     */
    override fun getPrefWidth() = actor.width
    override fun getPrefHeight() = actor.height

    override fun getMinWidth() = actor.width
    override fun getMinHeight() = actor.height

    override fun getMaxWidth() = actor.width
    override fun getMaxHeight() = actor.height
}
