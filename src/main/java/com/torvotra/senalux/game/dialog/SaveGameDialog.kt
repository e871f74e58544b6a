/*
 * Builds the save dialog for a level. It prefills name, description and changelog from a meta.json
 * beside the current level. On save it writes the level file (plus a solution file in validate
 * mode) and meta.json into a folder under workshop/. When the workshop checkbox is ticked, a
 * repeating timer waits for platform sign-in, then rewrites meta with the workshop id and starts
 * the upload.
 */
package com.torvotra.senalux.game.dialog

import app.events.Game
import com.torvotra.senalux.game.GameContainer
import com.torvotra.senalux.game.ui.GameStage
import com.torvotra.senalux.general.localization.Localizer
import hexgrid.render.DebugSettings
import hexgrid.render.GameVersion
import hexgrid.render.RepeatingTimerActor
import hexgrid.render.localize
import java.io.File
import java.nio.charset.Charset
import java.util.Date
import log.Log

fun SaveGameDialog(gameContainer: GameContainer, gameStage: GameStage): CustomDialog = CustomDialog("$[save_level]".localize()) {
	// Null when there is no current level or its meta.json can't be read, so every field falls
	// back to a default.
	var meta = loadMeta(gameContainer)
	var workshopId = meta?.workshopId ?: ""

	dialogLabel("$[name]".localize())
	// Default name example: a path "a\workshop\abc\lvl.slxl" gives "lvl"; with no level ref it is
	// "level-" plus the current epoch milliseconds.
	val nameField = textInput(
		meta?.levelName
			?: gameContainer.currentLevelRef?.path?.replace('\\', '/')?.substringAfterLast('/')?.substringBeforeLast('.')
			?: "level-" + Date().time
	) { }
	dialogLabel("$[description]".localize())
	val descriptionField = textInput(meta?.levelDescription ?: "") { }
	dialogLabel("$[changelog]".localize())
	val changelogField = textInput(meta?.changeNote ?: "") { }

	// Only validate mode gets this checkbox; elsewhere it is null, so the later isChecked == true
	// tests read false.
	val updateWorkshopCheckbox = if (gameContainer.mode == GameContainer.Mode.VALIDATE) {
		checkBox("$[save_workshop]".localize()) { isChecked = true }
	} else null

	val cleartextCheckbox = if (DebugSettings.isEnabled) {
		checkBox("clear text".localize()) { isChecked = false }
	} else null

	// Keeps repeated clicks from writing files or starting the upload twice.
	var clicked = false

	dialogButton("$[save]".localize(), false) {
		if (clicked) return@dialogButton
		clicked = true

		val levelName = if (nameField.text.isBlank()) "noName" else nameField.text.trim()

		meta = LevelMetaData(workshopId, levelName, descriptionField.text.trim(), changelogField.text.trim(), GameVersion.current())

		// Example: "x/workshop/abc/lvl.slxl" gives folder "abc"; with no level ref the folder is
		// the epoch milliseconds.
		val folder = gameContainer.currentLevelRef?.path?.replace('\\', '/')?.substringAfterLast("workshop/")?.substringBeforeLast('/') ?: "" + Date().time
		val baseDir = "workshop/$folder"
		val levelFileName = meta!!.levelFileName

		// The debug export writes plain JSON named after the level, outside baseDir, and writes no
		// meta.
		if (cleartextCheckbox?.isChecked == true) {
			val clean = gameContainer.gameState.clean
			val file = Game.instance.files.local("$levelFileName.json")
			Game.instance.json().writeJson(file, clean)
			Log.logger.logString("writing ${file.fileHandle.path()}")
		} else if (gameContainer.mode == GameContainer.Mode.VALIDATE) {
			// the level file gets the validated progress, the solution file the clean state
			val file = Game.instance.files.local("$baseDir/$levelFileName.slxl")
			val clean = gameContainer.gameState.clean
			val loader = Game.instance.stateLoader
			// Loads the validated progress from the temporary validate slot.
			val state = loader.load(loader.fileHandler.local("progress/tmp/validate"), false)
			Game.instance.json().writeSeeded(file, 102865796L, state)
			val solutionFile = Game.instance.files.local("$baseDir/$levelFileName.slxs")
			Game.instance.json().writeSeeded(solutionFile, 1491946873L, clean)
			writeMeta(baseDir, meta)
		} else {
			val clean = gameContainer.gameState.clean
			val file = Game.instance.files.local("$baseDir/$levelFileName.slxl")
			Game.instance.json().writeSeeded(file, 102865796L, clean)
			writeMeta(baseDir, meta)
		}

		val waitDialog = CustomDialog("".localize()) {
			dialogLabel("$[please_wait]".localize())
		}

		if (updateWorkshopCheckbox?.isChecked == true) {
			// Only a level without a workshop id shows the wait dialog and asks the platform to
			// fetch the player.
			if (workshopId.isEmpty()) {
				waitDialog.show(gameStage)
				Game.instance.platform.fetchPlayer()
			}
			var tries = 0
			// polls until the platform is logged in, then publishes (a level with a workshop id as
			// an update under that id); gives up after 100 tries
			addActor(RepeatingTimerActor(0.5f) {
				if (Game.instance.platform.isSignedIn()) {
					// A first upload takes a fresh uuid from progress as its workshop id.
					if (workshopId.isEmpty()) workshopId = Game.instance.progress.getUuid().toString()
					waitDialog.hide()

					// Rebuilt so the stored meta carries the workshop id, which may have just been set above.
					meta = LevelMetaData(workshopId, levelName, descriptionField.text.trim(), changelogField.text.trim(), GameVersion.current())

					writeMeta(baseDir, meta)

					val thumb = Game.instance.files.resolve("workshop/thumb.png").fileHandle
					// The whole baseDir folder is uploaded, with a shared workshop/thumb.png as
					// thumbnail.
					val filesDir = Game.instance.files.local(baseDir).fileHandle

					Game.instance.platform.uploadSnapshot(workshopId, filesDir, thumb, levelName, descriptionField.text.trim(), changelogField.text.trim())
					Log.logger.logString("started transmitting '$baseDir'")
					gameStage.exit()
					it.stop()
				} else {
					// At 0.5 seconds per tick, 100 failed checks mean about 50 seconds before the
					// stage exits without uploading.
					if (++tries > 100) {
						gameStage.exit()
						it.stop()
					}
				}
			})
		} else {
			// Without a workshop upload the dialog just closes; validate mode also leaves the
			// stage.
			hide()
			if (gameContainer.mode == GameContainer.Mode.VALIDATE) {
				gameStage.exit()
			}
		}
	}
	dialogButton(Localizer.localize("$[cancel]")) {
		// Cancel leaves the stage only in validate mode.
		if (gameContainer.mode == GameContainer.Mode.VALIDATE) {
			gameStage.exit()
		}
	}
}

fun loadMeta(gameContainer: GameContainer): LevelMetaData? {
	// With no current level, returns null without touching the disk.
	gameContainer.currentLevelRef ?: return null

	var meta: LevelMetaData? = null

	// meta.json is looked up in the level file's own directory, after backslashes are turned into
	// slashes.
	val dir = gameContainer.currentLevelRef!!.path.replace('\\', '/').substringBeforeLast('/')
	val file = File("$dir/meta.json")

	try {
		Log.logger.logString("trying to load meta file ${file.absolutePath}")
		meta = Game.instance.json().fromJson(file.readText(Charset.forName("UTF-8")), LevelMetaData::class.java) as LevelMetaData
		Log.logger.logString("loaded successfully")
	} catch (e: Exception) {
		Log.logger.errorString("could not load meta file")
	}

	return meta
}

fun writeMeta(baseDir: String, meta: LevelMetaData?) {
	// A null meta is skipped without writing anything.
	if (meta == null) { return }
	val file = Game.instance.files.local("$baseDir/meta.json")
	Game.instance.json().writeJson(file, meta)
}
