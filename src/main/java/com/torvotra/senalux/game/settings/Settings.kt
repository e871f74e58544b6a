/*
 * Loads a settings container from settings.json when constructed and applies it at once. If
 * reading or parsing fails, the error is logged and defaults built from the current default
 * language are used instead. Assigning container applies the new values first and then writes them
 * back to the same file; write failures are only logged.
 */
package com.torvotra.senalux.game.settings

import app.events.Game
import com.fasterxml.jackson.annotation.JsonProperty
import com.torvotra.senalux.general.localization.Localizer
import log.Log

/** Stores settings in a JSON file.
 * Supports getting and setting, which applies them to the language and audio volumes. */
class Settings {
	data class SettingsContainer(
		@get:JsonProperty
		var language: Localizer.Language,
		@get:JsonProperty
		var volume: Int = 5,
		@get:JsonProperty
		var effectVolume: Int = 5,
		@get:JsonProperty
		var laserParticles: Boolean = true,
		@get:JsonProperty
		var initialAutoSignIn: Boolean = true,
	) {

		internal fun apply() {
			Localizer.defaultLanguage = language
			// Audio may not be set up when settings load; the caught exception skips the volume
			// updates, but the language set above still takes effect.
			try {
				Game.instance.audio().setMusicVolume(volume)
				Game.instance.audio().setEffectVolume(effectVolume)
			} catch (e: UninitializedPropertyAccessException) {
				// Audio is not set up yet
			}
		}

	}

	private val fileHandle = Game.instance.files.resolve("settings.json")
	private var _container: SettingsContainer = (try {
		Game.instance.json().fromJson(
			fileHandle.fileHandle.readString("UTF-8"), SettingsContainer::class.java
		) as SettingsContainer
	} catch (e: Exception) {
		Log.logger.logString(e.message)
		SettingsContainer(Localizer.defaultLanguage)
	}).also { it.apply() }

	var container: SettingsContainer
		get() = _container
		set(value) {
			_container = value
			value.apply()
			try {
				Game.instance.json().writeJson(fileHandle, value)
			} catch (e: Exception) {
				Log.logger.logString(e.message)
			}
		}

	fun apply() {
		container.apply()
	}
}
