package com.torvotra.senalux.android

import app.events.EventHandler2
import app.menu.Event
import app.menu.LoadingScreen

/**
 * Supplies the first screen: every handler starts at a LoadingScreen.
 */
object StateWrapper : (EventHandler2) -> Event {
    override fun invoke(eh: EventHandler2): Event {
        return LoadingScreen(eh)
    }
}
