package app.menu

import app.events.EventHandler2
import app.ui.addSpace
import app.ui.addWidth
import app.ui.button
import app.ui.column
import app.ui.label
import app.ui.row
import com.badlogic.gdx.scenes.scene2d.Actor
import com.torvotra.senalux.game.GameContainer
import com.torvotra.senalux.game.dialog.LevelMetaData
import com.torvotra.senalux.game.state.LevelReference
import com.torvotra.senalux.game.state.WorkshopLevelReference
import com.torvotra.senalux.general.localization.Localizer
import hexgrid.render.localize
import hexgrid.render.rawText
import java.io.File
import log.Log2

class WorkshopScreen(stageHandler: EventHandler2) : BaseScreen(stageHandler, false) {

    companion object {
        // a row of level buttons is closed once the names in it reach this many characters
        val charLimit = 35
    }

    init {
        val os = System.getProperty("os.name")
        // The path is relative to the working directory, and on macOS it climbs two extra levels
        // before reaching the workshop folder.
        val dir = File("${if (os.contains("mac", ignoreCase = true)) "../../" else ""}../../workshop/content/654580")

        // A depth of 2 finds meta.json files in the folder itself, in a subfolder, or one level
        // deeper.
        val levelList = dir.walkTopDown()
            .maxDepth(2)
            .filter { item: File -> item.isFile && item.name.endsWith("meta.json") }
            .map { item ->
                var content: LevelMetaData? = null
                // If a file fails to read or decode, its content stays null. The error is only
                // printed, and the filter below drops that entry.
                try {
                    val file = item.readText()
                    content = context.current().json().decode(file, LevelMetaData::class.java)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                Pair(item, content)
            }
            .filter { p -> p.second != null }
            .mapIndexed { i, p ->
                WorkshopLevelReference(
                    location = "${p.first.parent}/${p.second!!.levelFileName}.slxl",
                    id = "w.${p.second!!.workshopId}",
                    name = p.second!!.levelName,
                    orderId = i
                )
            }
            .toList()

        // Levels are chained in list order. The last level's nextLevel is not assigned here.
        levelList.forEachIndexed { i, level ->
            if (i < levelList.lastIndex)
                level.nextLevel = levelList[i + 1]
        }

        // Spacing Logo Button
        centerGroup.addSpace(16f)

        centerGroup.label(rawText("S E N A L U X"), scaleFont = 1.2f)

        centerGroup.addSpace(16f)

        // Spacing below Buttons
        centerGroup.addSpace(24f)

        centerGroup.row {
            addSpace(600f)

            // center buttons
            column {
                val generalButtons = mutableListOf<HorizontalButton>()

                generalButtons.add(button(localize("\$[leveleditor]")) {
                    val nextScreen = context.current().levels().byLevel(
                        location = "game.json",
                        stageHandler = stageHandler,
                        mode = GameContainer.Mode.EDIT,
                        modifier = null
                    )
                    stageHandler.show(nextScreen)
                })

                addSpace(8f)

                generalButtons.add(button(localize("\$[open_workshop]")) {
                    context.current().platform().openUrl("http://steamcommunity.com/app/654580/workshop/")
                })

                addSpace(8f)

                generalButtons.add(button(localize("\$[reload]")) {
                    reload()
                })

                addSpace(8f)

                if (context.current().platform().canGoBack())
                    generalButtons.add(button(Localizer.localize("\$[back]")) {
                        stageHandler.show(MainMenuScreen(stageHandler))
                    })

                // This is read only after every button has been added, so all buttons get the same
                // extra width from the column's final minimum width.
                val minWidth = this.minWidth
                generalButtons.forEach { it.setExtraWidth(minWidth) }
            }

            addWidth(8f)

            // center levels
            column {
                // left border
                column {
                    addWidth(600f)
                }
                when {
                    levelList.isEmpty() ->
                        label(localize("\$[no_workshop_subscriptions]"), scaleFont = 0.5f)

                    else -> column {
                        var count = 0
                        // The do-while always takes at least one level per row, so count always
                        // advances, and a name longer than charLimit sits alone in its row. With
                        // names of 20, 10 and 8 characters, the totals are 20, 30 and 38, so all
                        // three share a row.
                        while (count < levelList.size) {
                            val charCount = mutableListOf<WorkshopLevelReference>()
                            var charNum = 0
                            do {
                                charNum += levelList[count].name.length
                                charCount.add(levelList[count])
                                count += 1
                            } while (charNum < charLimit && count < levelList.size)

                            pad(4f)

                            addSpace(12f)
                            row {
                                charCount.forEach { level ->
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

    private fun createLevelButton(name: String, levelRef: LevelReference): Actor {
        val solved = context.current().progress.isSolved(levelRef.id)

        var btn = HorizontalButton(rawText(name), solved) {
            val level = context.current().levels().fromWorkshop(levelRef, stageHandler)
            stageHandler.show(level)
        }

        btn.disabled = false
        return btn
    }

    /**
     * Reloading builds a new screen, so the folder is scanned again in the constructor.
     */
    fun reload() {
        stageHandler.show(WorkshopScreen(stageHandler))
        Log2.logger.info("Reload WorkshopStage")
    }
}
