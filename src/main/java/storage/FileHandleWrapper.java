package storage;

import com.badlogic.gdx.files.FileHandle;

/** Gives access to a file; Kotlin callers may read it as the property fileHandle. */
public interface FileHandleWrapper {
    FileHandle getFileHandle();
}
