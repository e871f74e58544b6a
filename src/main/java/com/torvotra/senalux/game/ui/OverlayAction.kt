/*
 * Links an icon sprite to the callback run when that option is picked.
 */
package com.torvotra.senalux.game.ui

import hexgrid.render.Drawable

data class OverlayAction(val sprite: Drawable, val action: () -> Unit)
