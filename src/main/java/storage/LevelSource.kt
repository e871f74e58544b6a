/*
 * Exposes one libGDX FileHandle through both the readable and the writable file interfaces.
 */
package storage

import com.badlogic.gdx.files.FileHandle

class LevelSource(private val fileHandle: FileHandle) : FileHandleWrapper, WritableFile {

    override fun getFileHandle() = fileHandle
}
