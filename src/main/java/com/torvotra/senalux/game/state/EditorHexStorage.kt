/*
 * Builds the editor's hex palette with one storage slot per entry in defaultHexes. Each slot's
 * index matches the list index, and each slot's count is 1000 when fill is set and 0 otherwise. An
 * optional existing storage is then replayed into the palette through storeHex, and canDragTo
 * accepts every position.
 */
package com.torvotra.senalux.game.state

import com.torvotra.senalux.game.hex.AmplifierHex
import com.torvotra.senalux.game.hex.AttenuatorHex
import com.torvotra.senalux.game.hex.ClearHex
import com.torvotra.senalux.game.hex.ColorChangerHex
import com.torvotra.senalux.game.hex.DiodeHex
import com.torvotra.senalux.game.hex.DirectionalFilterCMYHex
import com.torvotra.senalux.game.hex.DirectionalFilterRGBHex
import com.torvotra.senalux.game.hex.Divider3Hex
import com.torvotra.senalux.game.hex.Divider5Hex
import com.torvotra.senalux.game.hex.EdgeAlignedMirrorHex
import com.torvotra.senalux.game.hex.EdgeAlignedSemiMirrorHex
import com.torvotra.senalux.game.hex.EmitterHex
import com.torvotra.senalux.game.hex.FilterHex
import com.torvotra.senalux.game.hex.Hex
import com.torvotra.senalux.game.hex.HexContainer
import com.torvotra.senalux.game.hex.LargeRotatorHex
import com.torvotra.senalux.game.hex.LaserHex
import com.torvotra.senalux.game.hex.NotSwitchHex
import com.torvotra.senalux.game.hex.OneWaysBlockingHex
import com.torvotra.senalux.game.hex.PrismHex
import com.torvotra.senalux.game.hex.RotatingFilterHex
import com.torvotra.senalux.game.hex.RoundSplitterHex
import com.torvotra.senalux.game.hex.SideAlignedMirrorHex
import com.torvotra.senalux.game.hex.SideAlignedSemiMirrorHex
import com.torvotra.senalux.game.hex.SmallRotatorHex
import com.torvotra.senalux.game.hex.SplitterHex
import com.torvotra.senalux.game.hex.SwitchHex
import com.torvotra.senalux.game.hex.TargetHex
import com.torvotra.senalux.game.hex.ThreeSidedMirrorHex
import com.torvotra.senalux.game.hex.TwoWaysBlockingHex

/**
 * The editor version of the hex storage, holding one cell for each hex type available in the editor.
 */
class EditorHexStorage(hexStorage: HexStorage? = null, fill: Boolean = false) :
	HexStorage(defaultHexes.mapIndexed { index, hex -> HexStorageDef(
			if (fill) 1000 else 0,
			index,
			HexContainer(hex, HexGameGrid.CellType.Changeable)
		)
	}) {

	companion object {
		/**
		 * The order of this list sets each slot's index and, through indexToGridPos, its grid
		 * position.
		 */
		val defaultHexes: List<Hex> = listOf(
			// Hexes available in the editor
			LaserHex(Laser.LaserColor(1, 1, 1)),
			TargetHex(Laser.LaserColor(1, 1, 1)),
			EdgeAlignedMirrorHex(),
			SideAlignedMirrorHex(),
			EdgeAlignedSemiMirrorHex(),
			SideAlignedSemiMirrorHex(),
			FilterHex(false, false, false),
			RotatingFilterHex(),
			SplitterHex(),
			PrismHex(),
			OneWaysBlockingHex(),
			TwoWaysBlockingHex(),
			SwitchHex(),
			NotSwitchHex(),
			RoundSplitterHex(),
			ThreeSidedMirrorHex(),
			EmitterHex(Laser.LaserColor(1, 1, 1)),
			SmallRotatorHex(),
			LargeRotatorHex(),
			DiodeHex(),
			AttenuatorHex(),
			AmplifierHex(),
			ColorChangerHex(),
			ClearHex(),
			Divider3Hex(),
			Divider5Hex(),
			DirectionalFilterRGBHex(),
			DirectionalFilterCMYHex(),
		)
	}

	init {
		// Each source cell causes count calls of storeHex; when count is 0 or less the range is
		// empty, so nothing is stored for that cell.
		hexStorage?.cells?.forEach {
			for (i in 1 .. it.count) storeHex(it.container)
		}
	}

	// The second coordinate is index % 4, and the first is index / 4, lowered by one for
	// remainders 2 and 3. For example, index 1 gives (0, 1), index 2 gives (-1, 2) and index 6
	// gives (0, 2).
	override fun indexToGridPos(index: Int): GridPos = GridPos(index / 4 - (index % 4)/2, index % 4)

	// Every position accepts a drop, whatever the source.
	override fun canDragTo(pos: GridPos, from: HasContainer?): Boolean = true
}
