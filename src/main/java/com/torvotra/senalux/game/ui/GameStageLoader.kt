/*
 * Builds a GameStage by loading a GameState and wrapping it in a GameContainer with a mode and an
 * optional level reference. The methods differ in where the state comes from: a name resolved by
 * fileHandler, a given LevelSource, a fixed temp path, or a level path plus its saved progress.
 * Only EDIT mode asks the loader for the editor form of the state. The two play methods also try
 * to load a saved open state from progress/tmp/<id>. If that load fails, it is logged and dropped,
 * so the stage starts from the level's initial state.
 */
package com.torvotra.senalux.game.ui

import app.events.StageHandler
import app.events.Game
import com.badlogic.gdx.files.FileHandle
import com.torvotra.senalux.game.GameContainer
import com.torvotra.senalux.game.state.GameState
import com.torvotra.senalux.game.state.Laser
import com.torvotra.senalux.game.state.LevelReference
import storage.FileHandler
import storage.LevelSource
import hexgrid.render.LevelColorPalette
import log.Log

class GameStageLoader(
    val fileHandler: FileHandler,
    val gameStateLoader: GameStateLoader,
) {

    /**
     * The name is resolved through gameStateLoader's fileHandler, not this class's own fileHandler
     * field.
     */
    fun byLevel(file: String, stageHandler: StageHandler, mode: GameContainer.Mode, currentLevelRef: LevelReference?): GameStage {
        val isEditor = mode == GameContainer.Mode.EDIT
        val gameState = gameStateLoader.load(gameStateLoader.fileHandler.resolve(file), isEditor)
        val container = GameContainer(gameState, null, mode, currentLevelRef)
        return GameStage(stageHandler, container)
    }

    fun byLevel(fileHandle: LevelSource, stageHandler: StageHandler, mode: GameContainer.Mode, currentLevelRef: LevelReference?): GameStage {
        val gameState = gameStateLoader.load(fileHandle, mode == GameContainer.Mode.EDIT)
        val container = GameContainer(gameState, null, mode, currentLevelRef)
        return GameStage(stageHandler, container)
    }

    fun forTesting(mode: GameContainer.Mode, stageHandler: StageHandler, levelReference: LevelReference?): GameStage {
        // VALIDATE reads progress/tmp/validate and every other mode reads progress/tmp/tmp. For
        // example, EDIT loads progress/tmp/tmp as an editor state.
        val tmpPath = "progress/tmp/" + if (mode == GameContainer.Mode.VALIDATE) "validate" else "tmp"
        val isEditor = mode == GameContainer.Mode.EDIT
        val gameState = gameStateLoader.load(gameStateLoader.fileHandler.local(tmpPath), isEditor)
        val container = GameContainer(gameState, null, mode, levelReference)
        return GameStage(stageHandler, container)
    }

    fun byLevelWithOpenProgress(reference: LevelReference, stageHandler: StageHandler): GameStage {
        // Sets the laser base colours from the palette for this level's number before the state is
        // loaded. fromWorkshop makes no such call.
        val lc = LevelColorPalette().colorsForLevel(reference.number)
        Laser.LaserColor.computeBaseColors(lc.hexColor)
        val file = reference.path
        val gameState = gameStateLoader.load(gameStateLoader.fileHandler.resolve(file), false)
        // Progress is loaded only when the level is marked open. Any exception during that load is
        // logged and gives a null openState, which leaves the level playable.
        val openState = if (Game.instance.progress.isOpen(reference.id)) {
            try {
                val tmpPath = "progress/tmp/" + reference.id
                // Resolved through fileHandler.local, the same way saveInProgress writes
                // "progress/tmp/<id>".
                gameStateLoader.load(gameStateLoader.fileHandler.local(tmpPath), false)
            } catch (e: Exception) {
                Log.logger.logString("could not load open state for level ${reference.id}")
                null
            }
        } else null
        // Always opens in PLAY mode, and openState may be null.
        val container = GameContainer(gameState, openState, GameContainer.Mode.PLAY, reference)
        return GameStage(stageHandler, container)
    }

    fun fromWorkshop(reference: LevelReference, stageHandler: StageHandler): GameStage {
        // The workshop path is wrapped in a FileHandle exactly as given, without going through
        // fileHandler.resolve or local.
        val gameState = gameStateLoader.load(LevelSource(FileHandle(reference.path)), false)
        val openState = if (Game.instance.progress.isOpen(reference.id)) {
            try {
                val tmpPath = "progress/tmp/" + reference.id
                gameStateLoader.load(gameStateLoader.fileHandler.local(tmpPath), false)
            } catch (e: Exception) {
                Log.logger.logString("could not load open state for level ${reference.id}")
                null
            }
        } else null
        val container = GameContainer(gameState, openState, GameContainer.Mode.PLAY, reference)
        return GameStage(stageHandler, container)
    }

}
