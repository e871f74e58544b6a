/*
 * Builds a menu screen that lists workshop levels found on disk. At construction it scans a
 * content folder for metadata files and parses each one into a level reference. The references are
 * chained so that each points to the next, then laid out as rows of level buttons beside a column
 * of general action buttons. Clicking a level button asks the level factory for a game built from
 * that reference and hands it to the stage handler. Reloading swaps in a new instance of the
 * screen, which scans the folder again.
 */
package app.menu

import app.events.StageHandler
import app.events.Game
import ui.vSpace
import ui.hSpace
import ui.button
import ui.vGroup
import ui.label
import ui.hGroup
import com.badlogic.gdx.scenes.scene2d.Actor
import com.torvotra.senalux.game.GameContainer
import com.torvotra.senalux.game.dialog.LevelMetaData
import com.torvotra.senalux.game.input.EventHandler
import com.torvotra.senalux.game.input.MenuInputMapper
import com.torvotra.senalux.game.state.LevelReference
import com.torvotra.senalux.game.state.WorkshopLevelReference
import com.torvotra.senalux.general.localization.Localizer
import hexgrid.render.localize
import hexgrid.render.asLocalizedString
import java.io.File
import log.Log

class WorkshopScreen(stageHandler: StageHandler) : BaseScreen(stageHandler, false) {

    companion object {
        // a row of level buttons is closed once the names in it reach this many characters
        val charLimit = 35
    }

    init {
        val os = System.getProperty("os.name")
        // The path is resolved against the working directory, and on macOS it climbs two extra
        // directory levels before the shared relative part.
        val dir = File("${if (os.contains("mac", ignoreCase = true)) "../../" else ""}../../workshop/content/654580")

        // A depth of 2 visits files directly in the folder and in its immediate subfolders, but
        // nothing deeper.
        val levelList = dir.walkTopDown()
            .maxDepth(2)
            .filter { item: File -> item.isFile && item.name.endsWith("meta.json") }
            .map { item ->
                var content: LevelMetaData? = null
                try {
                    // A metadata file that fails to read or parse is printed and kept with null
                    // content, so the following filter drops it and one bad file does not stop the
                    // scan.
                    content = Game.instance.json().fromJson(item.readText(), LevelMetaData::class.java) as LevelMetaData
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                Pair(item, content)
            }
            .filter { p -> p.second != null }
            .mapIndexed { i, p ->
                WorkshopLevelReference(
                    _file = "${p.first.parent}/${p.second!!.levelFileName}.slxl",
                    _id = "w.${p.second!!.workshopId}",
                    _name = p.second!!.levelName,
                    _number = i
                )
            }
            .toList()

        // Every level but the last is linked to its successor, so the last one keeps whatever
        // nextLevel it was created with.
        levelList.forEachIndexed { i, level ->
            if (i < levelList.lastIndex)
                level.nextLevel = levelList[i + 1]
        }

        // Spacing Logo Button
        centerGroup.vSpace(16f)

        centerGroup.label("S E N A L U X".asLocalizedString(), 1.2f)

        centerGroup.vSpace(16f)

        // Spacing below Buttons
        centerGroup.vSpace(24f)

        centerGroup.hGroup {
            vSpace(600f)

            // center buttons
            vGroup {
                val generalButtons = mutableListOf<HorizontalButton>()

                generalButtons.add(button("\$[leveleditor]".localize()) {
                    val nextScreen = Game.instance.levelFactory.byLevel(
                        file = "game.json",
                        stageHandler = stageHandler,
                        mode = GameContainer.Mode.EDIT,
                        currentLevelRef = null
                    )
                    stageHandler.handle(nextScreen)
                })

                vSpace(8f)

                generalButtons.add(button("\$[open_workshop]".localize()) {
                    Game.instance.platform.openUrl("http://steamcommunity.com/app/654580/workshop/")
                })

                vSpace(8f)

                generalButtons.add(button("\$[reload]".localize()) {
                    reload()
                })

                vSpace(8f)

                if (Game.instance.config.hasBackNavigation())
                    generalButtons.add(button(Localizer.localize("\$[back]")) {
                        stageHandler.handle(MainMenuScreen(stageHandler))
                    })

                // Each general button gets the group's minimum width, read after all buttons have
                // been added, as its extraWidth.
                val minWidth = this.minWidth
                generalButtons.forEach { it.extraWidth = minWidth }
            }

            hSpace(8f)

            // center levels
            vGroup {
                // left border
                vGroup {
                    hSpace(600f)
                }
                when {
                    levelList.isEmpty() ->
                        label("\$[no_workshop_subscriptions]".localize(), 0.5f)

                    else -> vGroup {
                        // The limit is checked only after a name is added, so a row holds at least
                        // one level and the total can pass charLimit. For example, names of
                        // lengths 20, 20 and 10 give the rows [20, 20] and [10], and a single
                        // 50-character name gets a row of its own.
                        var count = 0
                        while (count < levelList.size) {
                            val rowLevels = mutableListOf<WorkshopLevelReference>()
                            var rowChars = 0
                            do {
                                rowChars += levelList[count].name.length
                                rowLevels.add(levelList[count])
                                count += 1
                            } while (rowChars < charLimit && count < levelList.size)

                            pad(4f)

                            vSpace(12f)
                            hGroup {
                                rowLevels.forEach { level ->
                                    space(8f)
                                    addActor(createLevelButton(level.name, level))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    init {
        // This init block runs after the layout block above, so input is attached to the fully
        // built screen.
        addListener(EventHandler(this, MenuInputMapper(this)))
    }

    /**
     * Leaving goes to the main menu, as the back button does.
     */
    override fun exit() {
        stageHandler.handle(MainMenuScreen(stageHandler))
    }

    private fun createLevelButton(name: String, levelRef: LevelReference): Actor {
        // The solved state is read once, when the button is created, and only a rebuilt screen
        // picks up later progress.
        val solved = Game.instance.progress.isSolved(levelRef.id)

        var btn = HorizontalButton(name.asLocalizedString(), solved) {
            val level = Game.instance.levelFactory.fromWorkshop(levelRef, stageHandler)
            stageHandler.handle(level)
        }

        btn.setDisabled(false)
        return btn
    }

    fun reload() {
        // Building a new screen repeats the disk scan, so levels added or removed since then
        // appear.
        stageHandler.handle(WorkshopScreen(stageHandler))
        Log.logger.logString("Reload WorkshopStage")
    }
}
