package storage

import com.badlogic.gdx.Gdx

/**
 * Finds the game's files: what ships with the game lies in its internal assets, what the game
 * writes lies in local storage.
 */
class FileHandler {
    /** The shipped file when there is one, otherwise the file in local storage. */
    fun resolve(path: String) = LevelSource(Gdx.files.internal(path).takeIf { it.exists() } ?: Gdx.files.local(path))

    /** The file in local storage. */
    fun local(path: String) = LevelSource(Gdx.files.local(path))
}
