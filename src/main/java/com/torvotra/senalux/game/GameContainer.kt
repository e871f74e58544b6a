/*
 * Holds the starting game state, an optional open state, the mode and the current level reference.
 * gameState returns the open state when one is given and otherwise falls back to the initial
 * state.
 */
package com.torvotra.senalux.game

import com.torvotra.senalux.game.state.GameState
import com.torvotra.senalux.game.state.LevelReference

class GameContainer(
    private val _initialGameState: GameState,
    private val _openGameState: GameState?,
    val mode: Mode,
    val currentLevelRef: LevelReference?
) {
    enum class Mode {
        PLAY,
        EDIT,
        TEST,
        VALIDATE
    }

    fun getInitialGameState() : GameState {
        return _initialGameState
    }

    val gameState: GameState get() {
        return _openGameState ?: _initialGameState
    }

    val isInitialStateClean: Boolean get() {
        return false
    }
}
