package com.torvotra.senalux.game.dialog

import app.App
import com.torvotra.senalux.game.GameContainer
import com.torvotra.senalux.game.ui.GameStage
import com.torvotra.senalux.general.localization.Localizer
import hexgrid.render.DebugSettings
import hexgrid.render.GameVersion
import hexgrid.render.RepeatingTimerActor
import common.localize
import java.io.File
import java.nio.charset.Charset
import java.util.Date
import log.Log2

fun SaveGameDialog(gameContainer: GameContainer, gameStage: GameStage): CustomDialog = CustomDialog(localize("$[save_level]")) {
	var meta = loadMeta(gameContainer)
	var workshopId = meta?.workshopId ?: ""

	dialogLabel(localize("$[name]"))
	val nameField = textInput(
		meta?.levelName
			?: gameContainer.currentLevelRef?.path?.replace('\\', '/')?.substringAfterLast('/')?.substringBeforeLast('.')
			?: "level-" + Date().time
	) { }
	dialogLabel(localize("$[description]"))
	val descriptionField = textInput(meta?.levelDescription ?: "") { }
	dialogLabel(localize("$[changelog]"))
	val changelogField = textInput(meta?.changeNote ?: "") { }

	val updateWorkshopCheckbox = if (gameContainer.mode == GameContainer.Mode.VALIDATE) {
		checkBox(localize("$[save_workshop]")) { isChecked = true }
	} else null

	val cleartextCheckbox = if (DebugSettings.isEnabled()) {
		checkBox(localize("clear text")) { isChecked = false }
	} else null

	var clicked = false

	dialogButton(localize("$[save]"), false) {
		// Guards against repeated clicks writing and publishing twice; the flag is never reset, so
		// this button acts only once per dialog.
		if (clicked) return@dialogButton
		clicked = true

		val levelName = if (nameField.text.isBlank()) "noName" else nameField.text.trim()

		meta = LevelMetaData(workshopId, levelName, descriptionField.text.trim(), changelogField.text.trim(), GameVersion.number())

		// Keeps the path part after the last "workshop/" up to the file, e.g.
		// "x\workshop\abc\lvl.slxl" gives "abc"; with no level ref the current time in
		// milliseconds becomes the folder.
		val folder = gameContainer.currentLevelRef?.path?.replace('\\', '/')?.substringAfterLast("workshop/")?.substringBeforeLast('/') ?: "" + Date().time
		val baseDir = "workshop/$folder"
		val levelFileName = meta!!.levelFileName

		// Clear text output goes to the asset root without a meta file.
		if (cleartextCheckbox?.isChecked == true) {
			val clean = gameContainer.gameState.clean
			val file = App.assets.files().file("$levelFileName.json")
			App.assets.json().writeFile(file, clean)
			Log2.logger.info("writing ${file.handle().path()}")
		} else if (gameContainer.mode == GameContainer.Mode.VALIDATE) {
			// the level file gets the validated progress, the solution file the clean state
			val file = App.assets.files().file("$baseDir/$levelFileName.slxl")
			val clean = gameContainer.gameState.clean
			val loader = App.assets.stateLoader()
			// Validation writes the progress held in the temporary validate file, not the live
			// state.
			val state = loader.load(loader.fileHandler.file("progress/tmp/validate"), false)
			App.assets.json().writeVersioned(file, 102865796L, state)
			val solutionFile = App.assets.files().file("$baseDir/$levelFileName.slxs")
			App.assets.json().writeVersioned(solutionFile, 1491946873L, clean)
			writeMeta(baseDir, meta)
		} else {
			val clean = gameContainer.gameState.clean
			val file = App.assets.files().file("$baseDir/$levelFileName.slxl")
			App.assets.json().writeVersioned(file, 102865796L, clean)
			writeMeta(baseDir, meta)
		}

		val waitDialog = CustomDialog(localize("")) {
			dialogLabel(localize("$[please_wait]"))
		}

		if (updateWorkshopCheckbox?.isChecked == true) {
			if (workshopId.isEmpty()) {
				waitDialog.show(gameStage)
				App.assets.platform().refresh()
			}
			var tries = 0
			// polls until the platform is logged in, then publishes; gives up after 100 tries
			addActor(RepeatingTimerActor(0.5f) {
				if (workshopId.isEmpty() && App.assets.platform().isLoggedIn()) {
					workshopId = App.assets.platform().userId()
					waitDialog.hide()

					// Rebuilt so the stored meta carries the platform user id just fetched.
					meta = LevelMetaData(workshopId, levelName, descriptionField.text.trim(), changelogField.text.trim(), GameVersion.number())

					writeMeta(baseDir, meta)

					val thumb = App.assets.files().file("workshop/thumb.png").handle()
					val filesDir = App.assets.files().file(baseDir).handle()

					App.assets.platform().publish(workshopId, filesDir, thumb, levelName, descriptionField.text.trim(), changelogField.text.trim())
					Log2.logger.info("started transmitting '$baseDir'")
					gameStage.exit()
					stop()
				} else {
					if (++tries > 100) {
						gameStage.exit()
						stop()
					}
				}
			})
		} else {
			hide()
			if (gameContainer.mode == GameContainer.Mode.VALIDATE) {
				gameStage.exit()
			}
		}
	}
	dialogButton(Localizer.localize("$[cancel]")) {
		if (gameContainer.mode == GameContainer.Mode.VALIDATE) {
			gameStage.exit()
		}
	}
}

fun loadMeta(gameContainer: GameContainer): LevelMetaData? {
	// Without a level ref, or when reading or parsing fails, no meta is returned.
	gameContainer.currentLevelRef ?: return null

	var meta: LevelMetaData? = null

	// The meta file sits beside the level file.
	val dir = gameContainer.currentLevelRef!!.path.replace('\\', '/').substringBeforeLast('/')
	val file = File("$dir/meta.json")

	try {
		Log2.logger.info("trying to load meta file ${file.absolutePath}")
		meta = App.assets.json().decode(file.readText(Charset.forName("UTF-8")), LevelMetaData::class.java)
		Log2.logger.info("loaded successfully")
	} catch (e: Exception) {
		Log2.logger.error("could not load meta file")
	}

	return meta
}

fun writeMeta(baseDir: String, meta: LevelMetaData?) {
	// A null meta writes nothing.
	if (meta == null) { return }
	val file = App.assets.files().file("$baseDir/meta.json")
	App.assets.json().writeFile(file, meta)
}
