package com.torvotra.senalux.game.state

import hexgrid.render.DrawContext

/**
 * Base for game grids that can be drawn and provide drag-and-drop handling.
 */
abstract class GameGrid<out TCell : Cell> (cells: Collection<TCell>) : Grid<TCell>(cells),
	DragAndDropProvider {
	/**
	 * Both hooks do nothing by default, so subclasses override only the passes they draw.
	 */
	open fun drawBase(drawContext: DrawContext) {}
	open fun draw(drawContext: DrawContext) {}
}
