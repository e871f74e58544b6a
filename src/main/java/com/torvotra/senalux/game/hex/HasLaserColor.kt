/*
 * Exposes the laser color of a cell that carries one, such as EmitterHex.
 */
package com.torvotra.senalux.game.hex

import com.torvotra.senalux.game.state.Laser

interface HasLaserColor {
	val laserColor: Laser.LaserColor
}
