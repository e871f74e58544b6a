package app.menu

import com.badlogic.gdx.InputMultiplexer
import com.badlogic.gdx.utils.viewport.Viewport

/** A screen that the game can show: it is acted, drawn and disposed by [app.events.Game]. */
interface Event {
    fun setMultiplexer(multiplexer: InputMultiplexer)
    fun getViewport(): Viewport
    fun updateViewport(screenWidth: Int, screenHeight: Int)
    fun act(delta: Float)
    fun draw()
    fun dispose()
}
