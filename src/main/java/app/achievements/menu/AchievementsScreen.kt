/*
 * Builds a scene2d screen that shows achievements as icon tiles, arranged in one row per
 * achievement group, above a title and description area. The init block filters the achievement
 * list, groups it and orders the groups. Each group then becomes a horizontal row of tiles. Every
 * tile writes into the two labels owned by the screen. Both the back button and exit() hand a new
 * MainMenuScreen to the stage handler.
 */
package app.achievements.menu

import app.events.Game
import app.events.StageHandler
import app.menu.BaseScreen
import app.menu.LocalizedLabel
import app.menu.MainMenuScreen
import app.menu.IconActor
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.torvotra.senalux.game.achievements.Achievement
import com.torvotra.senalux.game.achievements.AchievementGroups
import com.torvotra.senalux.game.achievements.AchievementList
import com.torvotra.senalux.game.achievements.AchievementManager
import com.torvotra.senalux.game.input.EventHandler
import com.torvotra.senalux.game.input.MenuInputMapper
import com.torvotra.senalux.game.state.GridPos
import hexgrid.render.GridTransformation
import hexgrid.render.localize
import ui.button
import ui.vGroup
import ui.label
import ui.hGroup
import ui.vSpace

class AchievementsScreen(stageHandler: StageHandler) : BaseScreen(stageHandler, false) {

    /**
     * Both labels start empty, and every tile shares them, so they show whichever tile was clicked
     * last.
     */
    val titleLabel = LocalizedLabel("".localize(), 0.5f)
    val descriptionLabel = LocalizedLabel("".localize(), 0.35f)

    init {
        val platformIsAndroid = Gdx.app.type == Application.ApplicationType.Android

        centerGroup.vGroup {
            label("$[achievements]".localize(), 1.2f)
            vSpace(32f)
            vGroup {
                columnLeft()

                // On Android only achievements that have a store id are shown
                AchievementList.values().filter { !platformIsAndroid || it.androidId.isNotEmpty() }
                    .groupBy { it.group }
                    .toList()
                    .sortedWith(GroupComparator())
                    .map { it.second }
                    .filter { it.any() }
                    .forEach { achievementGroup ->
                        hGroup {
                            // The counter restarts for each group row, so the first tile of every
                            // row gets its spacer below it.
                            var index = 0
                            achievementGroup.forEach {
                                vGroup {
                                    // Alternate the spacer side so the tiles interlock
                                    if (index % 2 == 1) {
                                        vSpace(33f)
                                    }
                                    addActor(AchievementTile(it.achievement))
                                    if (index % 2 == 0) {
                                        vSpace(33f)
                                    }
                                    // The counter advances only after both spacer checks. Each
                                    // tile column is also shifted 25 units left by negative
                                    // padding, so neighbouring tiles overlap.
                                    index++
                                    padLeft(-25f)
                                }
                            }
                        }
                    }
            }
            vGroup {
                // On Android the label block gets 16 units of top padding; on other platforms it
                // is pulled 48 units upward.
                padTop(if (platformIsAndroid) {
                    16f
                } else {
                    -48f
                })
                addActor(titleLabel)
                vSpace(16f)
                addActor(descriptionLabel)
            }
            // The back button appears only when the config reports back navigation; it is widened
            // by 150 units.
            if (Game.instance.config.hasBackNavigation()) {
                vSpace(24f)
                button("$[back]".localize()) { stageHandler.handle(MainMenuScreen(stageHandler)) }.extraWidth = 150f
            }
        }
        // Input events reach this screen through the menu input mapper.
        addListener(EventHandler(this, MenuInputMapper(this)))
    }

    /**
     * Leads to the same destination as the back button.
     */
    override fun exit() {
        stageHandler.handle(MainMenuScreen(stageHandler))
    }

    private class GroupComparator : Comparator<Pair<AchievementGroups, List<AchievementList>>> {
        override fun compare(
            o1: Pair<AchievementGroups, List<AchievementList>>,
            o2: Pair<AchievementGroups, List<AchievementList>>
        ): Int {
            // Groups are ordered by their enum declaration order. Within a group, groupBy keeps
            // the order of the filtered list.
            return o1.first.ordinal.compareTo(o2.first.ordinal)
        }
    }

    inner class AchievementTile(achievement: Achievement) : VerticalGroup() {
        init {
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    titleLabel.text = achievement.name
                    descriptionLabel.text = achievement.description
                }
            })
            addActor(IconActor.create(achievement.sprite, 72f).also {
                // An icon for an achievement that has not been reached is tinted dark grey at full
                // opacity.
                if (achievement !in AchievementManager.achieved()) {
                    it.color = Color(0.15f, 0.15f, 0.15f, 1f)
                }
            })
        }

        // Only the hexagonal cell at the tile's centre reacts to input
        override fun hit(x: Float, y: Float, touchable: Boolean): Actor? {
            // The local point is shifted so that the tile centre is the origin, then converted to
            // a grid cell. Only cell (0, 0) claims the hit. Returning null lets the parent Group
            // keep testing its other children, so overlapping neighbours can receive clicks in
            // their own cells.
            return transform.cartToGrid(Vector2(x - width / 2, y - height / 2)).let {
                if (it == GridPos(0, 0)) {
                    this
                } else {
                    null
                }
            }
        }

        /**
         * The grid size of 72 matches the icon size used above.
         */
        private val transform = GridTransformation(72f)
    }
}
