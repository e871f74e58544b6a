package log

interface Logger {
    fun write(level: Log2.Level, message: String)
    fun debug(message: () -> String) = writeLazy(Log2.Level.Debug, message)
    /**
     * A null message is written as the text "null".
     */
    fun logString(message: String?) = writeLazy(Log2.Level.Logging) { message ?: "null" }
    fun warnString(message: String?) = writeLazy(Log2.Level.Warning) { message ?: "null" }
    fun errorString(message: String?) = writeLazy(Log2.Level.Error) { message ?: "null" }
    fun logLazy(message: () -> String) = writeLazy(Log2.Level.Logging, message)
    fun debugLazy(message: () -> String) = writeLazy(Log2.Level.Debug, message)
    fun errorLazy(message: () -> String) = writeLazy(Log2.Level.Error, message)

    /**
     * The message lambda runs only when the level is at or above Log2.level. Levels compare by
     * declaration order.
     */
    fun writeLazy(level: Log2.Level, message: () -> String) {
        if (level >= Log2.level) {
            write(level, message())
        }
    }
}
