package com.torvotra.senalux.game.ui

import com.torvotra.senalux.game.state.EditorHexStorage
import com.torvotra.senalux.game.state.GameState
import storage.FileHandleWrapper
import storage.FileHandler
import storage.JsonCodec

class GameStateLoader(
    val fileHandler: FileHandler,
    val serializer: JsonCodec,
) {

    fun load(file: String, isEditor: Boolean): GameState {
        return load(fileHandler.resolve(file), isEditor)
    }

    /**
     * Same as load(String), but resolves the name through fileHandler.local instead of fileHandler.resolve.
     */
    fun loadStored(file: String, isEditor: Boolean): GameState {
        return load(fileHandler.local(file), isEditor)
    }

    fun load(fileHandle: FileHandleWrapper, isEditor: Boolean): GameState {
        // The format is chosen by extension: .slxl and .slxs are read with different seeds, and any
        // other name is parsed as UTF-8 text.
        val gameState = when {
            fileHandle.fileHandle.name().endsWith(".slxl") ->
                serializer.readFile(fileHandle, 102865796L, GameState::class.java)
            fileHandle.fileHandle.name().endsWith(".slxs") ->
                serializer.readFile(fileHandle, 1491946873L, GameState::class.java)
            else -> serializer.fromJson(
                fileHandle.fileHandle.readString("UTF-8"),
                GameState::class.java
            )
        } as GameState
        // For the editor, a new GameState is built with the same grid and its storage grid wrapped
        // in EditorHexStorage.
        return if (isEditor) GameState(gameState.grid, EditorHexStorage(gameState.storageGrid)) else gameState
    }

    fun saveInProgress(levelId: String, gameState: GameState) {
        serializer.writeJson(fileHandler.local("progress/tmp/${levelId}"), gameState)
    }
}
