package com.torvotra.senalux.game.state

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Cells keyed by their position. The cell list is cached until the map changes.
 */
open class Grid<out T : HasGridPos>(cells: Collection<T>) {
	protected val _grid: MutableMap<GridPos, @UnsafeVariance T> = cells.associateByTo(LinkedHashMap()) { it.pos }
	protected var _cells: List<@UnsafeVariance T>? = null

	@get:JsonProperty
	val cells: List<T>
		get() = _cells ?: _grid.values.toList().also { _cells = it }

	operator fun get(pos: GridPos): T? = _grid[pos]

	/** Places the cell at pos and returns it. */
	fun put(pos: GridPos, cell: @UnsafeVariance T): T {
		_grid[pos] = cell
		_cells = null
		return cell
	}
}
