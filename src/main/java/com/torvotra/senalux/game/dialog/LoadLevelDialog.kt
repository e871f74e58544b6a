/*
 * Builds the load-level dialog, filling a scrollable list from the workshop folder: each meta.json
 * found is parsed as LevelMetaData and, when compatible, yields an entry for the level file beside
 * it. Debug settings can add solution files and every local .json file. The load button turns the
 * selected entry's path into a level in edit mode and hands it to the stage handler.
 */
package com.torvotra.senalux.game.dialog

import app.events.StageHandler
import app.events.Game
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.scenes.scene2d.ui.List
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.torvotra.senalux.game.GameContainer
import com.torvotra.senalux.game.state.EditorLevelReference
import com.torvotra.senalux.general.localization.Localizer
import storage.LevelSource
import hexgrid.render.DebugSettings
import hexgrid.render.localize
import log.Log
import java.io.File
import java.nio.charset.Charset

fun LoadLevelDialog(stageHandler: StageHandler): CustomDialog {
  return CustomDialog(
    ("\$[load_level]".localize())
  ) {
    val list = List<FileEntry>(GameDialog.dialogSkin)
    val scrollPane = ScrollPane(list)
    scrollPane.setFadeScrollBars(false)
    val container = Table().apply {
      // The list scrolls inside a fixed 400 by 500 area, with its scroll bars kept visible.
      this.add(scrollPane).width(400f).height(500f)
      this.row()
    }
    list.apply {
      val listEdits = mutableListOf<FileEntry>()
      Game.instance.files.local("workshop").fileHandle.file().walkTopDown()
        .filter {
          it.name == "meta.json"
        }
        .map {
          try {
            it to Game.instance.json().fromJson(
              it.readText(Charset.forName("UTF-8")),
              LevelMetaData::class.java
            ) as LevelMetaData
          } catch (e: Exception) {
            // A file that cannot be read or parsed keeps null metadata, so the filter below drops
            // it instead of aborting the whole scan.
            it to null
          }
        }
        .filter {
          // Only entries whose metadata has its compatible flag set survive; null metadata counts
          // as false.
          it.second?.compatible ?: false
        }
        .apply {
          listEdits.addAll(map {
            FileEntry(
              File("${it.first.absoluteFile.parent}/${it.second!!.levelFileName}.slxl"),
              it.second!!.levelName
            )
          })
        }
        // Solution files are only listed when the debug setting is on
        .takeIf { DebugSettings.showSolutions() }
        ?.filter {
          // A solution entry appears only if its .slxs file actually exists next to the metadata.
          File("${it.first.absoluteFile.parent}/${it.second!!.levelFileName}.slxs").exists()
        }
        ?.map {
          FileEntry(
            File("${it.first.absoluteFile.parent}/${it.second!!.levelFileName}.slxs"),
            "${it.second!!.levelName}(solution)"
          )
        }?.apply { listEdits += this }
      if (DebugSettings.showLocalFiles()) {
        // These entries skip metadata, so any .json under the local root is listed by its bare
        // file name.
        listEdits += Game.instance.files.local(".").fileHandle.file().walkTopDown()
          .filter {
            it.name.endsWith(".json")
          }
          .map { FileEntry(it, it.name) }
      }
      setItems(*listEdits.toTypedArray())
    }

    addActor(container)
    dialogButton(Localizer.localize("\$[load]")) {
      Log.logger.debugLazy { "Selected ${list.selected}" }
      // An empty list has nothing selected to load.
      list.selected ?: return@dialogButton
      // The selected path serves both as the level source and as the editor reference.
      Game.instance.levelFactory.byLevel(
        LevelSource(
          FileHandle(list.selected.file.path)
        ),
        stageHandler,
        GameContainer.Mode.EDIT,
        EditorLevelReference(list.selected.file.path)
      ).apply {
        stageHandler.handle(this)
      }
    }
    dialogButton(Localizer.localize("\$[cancel]")) {}
  }
}
