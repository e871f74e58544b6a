/*
 * Passes the file name without directories or extension to LevelReference, so "a\\b.lvl" gives
 * "b".
 */
package com.torvotra.senalux.game.state

data class EditorLevelReference(
	val _file: String,
) : LevelReference(
	0,
	_file.replace('\\', '/').substringAfterLast('/').substringBeforeLast('.'),
	_file,
) {
	override val id = file.replace('\\', '/').replace('/', '.')
	override val path = file
}
