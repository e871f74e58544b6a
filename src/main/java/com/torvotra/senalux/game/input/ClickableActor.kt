package com.torvotra.senalux.game.input

/**
 * Actor with a click handler.
 */
interface ClickableActor {
    /**
     * Something has clicked on the actor.
     */
    fun handleClick()
}
