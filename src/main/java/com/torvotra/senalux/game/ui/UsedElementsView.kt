/*
 * Builds a vertical panel that shows how many shards a count of hexes earns, one row per count
 * range, followed by a label and a large hex icon. The init block derives up to three ranges from
 * the game state's score3 and score2 thresholds and passes each one to addScore, which lays out a
 * row of labels and icons through the hGroup, label and vSpace helpers. Range turns its bounds
 * into the row's text.
 */
package com.torvotra.senalux.game.ui

import app.menu.LocalizedLabel
import app.menu.IconActor
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.torvotra.senalux.game.GameContainer
import game.sprites.GameSprite
import hexgrid.render.localize
import ui.hGroup
import ui.label
import ui.vGroup
import ui.vSpace

class UsedElementsView(gameContainer: GameContainer) : VerticalGroup() {
    val usedElementsLabel = LocalizedLabel("0".localize(), 0.5f)
    val size = 28f

    init {
        vSpace(12f)

        // Hex counts from 1 up to score3 earn 3 shards.
        val range1 = Range(1, gameContainer.gameState.score3)
        addScore(range1, 3)

        // The 2-shard row exists only when score2 is above score3. For example, score3=5 and
        // score2=8 give the rows 1-5, 6-8 and 9+, while score2<=score3 gives only 1-5 and 6+.
        if (gameContainer.gameState.score3 < gameContainer.gameState.score2) {
            val range2 = Range(range1.end + 1, gameContainer.gameState.score2)
            // Int.MAX_VALUE marks an open upper bound, which Range.toString prints as start+.
            val range3 = Range(range2.end + 1, Int.MAX_VALUE)

            addScore(range2, 2)
            addScore(range3, 1)
        } else {
            val range3 = Range(range1.end + 1, Int.MAX_VALUE)

            addScore(range3, 1)
        }

        vSpace(12f)

        hGroup {
            vGroup {
                addActor(usedElementsLabel)
                vSpace(52f)
            }

            // The summary hex icon is 1.67 times the row icon size, about 46.8 units.
            addActor(IconActor.create(GameSprite.SymbolHex, size * 1.67f))
        }
    }

    // Adds one row "<range> hex -> <value> shard", skipped for ranges that should not be shown
    private fun addScore(range: Range, value: Int) {
        if (range.shouldDisplay()) {
            hGroup {
                label("$range ".localize(), 0.3f)

                addActor(IconActor.create(GameSprite.SymbolHex, size))
                label(" ".localize(), 0.3f)
                addActor(IconActor.create(GameSprite.SymbolArrow, size))
                label(" ".localize(), 0.3f)
                label(value.toString().localize(), 0.3f)
                addActor(IconActor.create(GameSprite.SymbolShard, size))
            }
            vSpace(8f)
        }
    }

    class Range(val start: Int, val end: Int) {
        override fun toString(): String {
            return when {
                // The open-bound case is checked first, so Range(9, Int.MAX_VALUE) prints 9+,
                // Range(4, 4) prints 4 and Range(1, 5) prints 1-5.
                end == Int.MAX_VALUE -> {
                    "$start+"
                }
                start == end -> {
                    "$start"
                }
                else -> {
                    "$start-${end}"
                }
            }
        }

        fun shouldDisplay(): Boolean {
            return start >= 0
        }
    }
}
