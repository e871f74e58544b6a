/*
 * Adds the game's lasers, particles and target effects to the base grid area, and in edit mode
 * offers buttons that change cells. Each frame, act steps the simulator before the particulator
 * and target effector, and drawState paints lasers, then particles, then target effects. Particles
 * are stepped and drawn only while the laserParticles setting is on. laserDrawer and particulator
 * are built from the laserGrid of the simulator created here. The remove and add buttons change
 * the grid's cells, so the area's layout, its size and the stage layout are then recomputed.
 */
package com.torvotra.senalux.game.ui

import app.events.Game
import com.torvotra.senalux.game.GameContainer
import com.torvotra.senalux.game.GameSimulator
import com.torvotra.senalux.game.hex.EmptyHex
import com.torvotra.senalux.game.input.GameInputMapper
import com.torvotra.senalux.game.state.GridPos
import com.torvotra.senalux.game.state.HexGameGrid
import game.sprites.GameSprite
import hexgrid.render.DrawContext
import hexgrid.render.Drawable

class GameArea(val gameContainer: GameContainer) : Area(gameContainer.gameState.grid) {


    val grid = gameContainer.gameState.grid
    /**
     * A var, but laserDrawer and particulator keep the laserGrid they were given when they were
     * built here.
     */
    var simulator = GameSimulator(grid)
    private val targetEffector = TargetEffector(grid, this)
    private val laserDrawer = LaserDrawer(grid, simulator.laserGrid)
    var particulator = Particulator(grid, simulator.laserGrid)

    override fun act(delta: Float) {
        super.act(delta)
        simulator.update(delta)
        // The setting is read again every frame, so turning it off stops particle updates at once.
        // drawState checks the same setting.
        if (Game.instance.settingsStore().container.laserParticles) {
            particulator.act(delta)
        }
        targetEffector.update(delta)
    }

    override fun drawState(dc: DrawContext) {
        laserDrawer.draw(dc)
        if (Game.instance.settingsStore().container.laserParticles) {
            particulator.draw(dc)
        }
        targetEffector.draw(dc)
    }

    /**
     * Returns an empty list outside EDIT mode. In edit mode an existing cell gets remove and
     * options buttons. Cells holding a non-EmptyHex also get lock, swap and rotate toggles, listed
     * first. A position with no cell gets a single add button.
     */
    override fun generateOverlays(
        inputMapper: GameInputMapper,
        pos: GridPos
    ): List<OverlayAction> {
        val cell = grid[pos]
        val list = ArrayList<OverlayAction>()
        if (gameContainer.mode == GameContainer.Mode.EDIT) {
            if (cell != null) {
                // An EmptyHex cell has no lock, swap or rotate buttons, but it can still be
                // removed or have its options opened.
                if (cell.container.hex !is EmptyHex) {
                    list.addAll(
                        arrayOf(
                            OverlayAction(
                                Game.instance.get(
                                    Drawable::class,
                                    GameSprite.OverlayLock
                                )
                            ) {
                                grid.toggleLock(pos)
                            },
                            OverlayAction(
                                Game.instance.get(
                                    Drawable::class,
                                    GameSprite.OverlaySwap
                                )
                            ) {
                                grid.toggleSwap(pos)
                            },
                            OverlayAction(
                                Game.instance.get(
                                    Drawable::class,
                                    GameSprite.OverlayRotate
                                )
                            ) {
                                grid.toggleRotate(pos)
                            }
                        )
                    )
                }
                list.addAll(
                    arrayOf(
                        OverlayAction(
                            Game.instance.get(
                                Drawable::class,
                                GameSprite.OverlayRemove
                            )
                        ) {
                            grid.removeCell(pos)
                            // Removing a cell can change the grid's extent, so the hierarchy is
                            // invalidated, the size is recomputed, and the stage is laid out again
                            // in that order.
                            invalidateHierarchy()
                            sizeChanged()
                            inputMapper.relayoutStage()
                        },
                        OverlayAction(
                            Game.instance.get(
                                Drawable::class,
                                GameSprite.OverlayOptions
                            )
                        ) {
                            inputMapper.options(grid, pos)
                        }
                    )
                )
            } else {
                list.add(
                    OverlayAction(
                        Game.instance.get(
                            Drawable::class,
                            GameSprite.OverlayAdd
                        )
                    ) {
                        // Adding a cell can enlarge the grid, so the add button repeats the layout
                        // steps of the remove button.
                        grid.addCell(pos)
                        invalidateHierarchy()
                        sizeChanged()
                        inputMapper.relayoutStage()
                    }
                )
            }
        }
        return list
    }

}
