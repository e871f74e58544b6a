package com.torvotra.senalux.game.ui

import hexgrid.render.Drawable2

/**
 * Pairs an icon with the callback to run when it is chosen.
 */
data class OverlayAction(val sprite: Drawable2, val action: () -> Unit)
