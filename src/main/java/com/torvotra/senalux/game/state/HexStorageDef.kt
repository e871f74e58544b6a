/*
 * Carries a starting count, index and container for one storage cell.
 */
package com.torvotra.senalux.game.state

import com.torvotra.senalux.game.hex.HexContainer

class HexStorageDef(val count: Int, val index: Int, val container: HexContainer)
