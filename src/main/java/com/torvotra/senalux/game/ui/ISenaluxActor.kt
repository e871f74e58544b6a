/*
 * Common contract for effects that advance by a frame delta and render through a DrawContext.
 */
package com.torvotra.senalux.game.ui

import hexgrid.render.DrawContext

interface ISenaluxActor {
    fun draw(drawContext: DrawContext)
    fun update(delta: Float)
}
