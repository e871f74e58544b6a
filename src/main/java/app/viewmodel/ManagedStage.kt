package app.viewmodel

import app.menu.Event

/** A stage whose lifetime the game manages. */
interface ManagedStage : Event
