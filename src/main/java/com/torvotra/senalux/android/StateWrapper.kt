/*
 * A factory passed to Game that wraps each stage handler in a new LoadingScreen event.
 */
package com.torvotra.senalux.android

import app.events.StageHandler
import app.menu.Event
import app.menu.LoadingScreen

object StateWrapper : (StageHandler) -> Event {
    override fun invoke(handler: StageHandler): Event {
        return LoadingScreen(handler)
    }
}
