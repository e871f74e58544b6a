package storage;

/** A file that may be written. */
public interface WritableFile extends FileHandleWrapper {
}
