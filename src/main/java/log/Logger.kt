package log

interface Logger {
    fun write(level: Log.Level, message: String)
    fun debug(message: () -> String) = writeLazy(Log.Level.Debug, message)
    /**
     * A null message is written as the text "null".
     */
    fun logString(message: String?) = writeLazy(Log.Level.Logging) { message ?: "null" }
    fun warnString(message: String?) = writeLazy(Log.Level.Warning) { message ?: "null" }
    fun errorString(message: String?) = writeLazy(Log.Level.Error) { message ?: "null" }
    fun logLazy(message: () -> String) = writeLazy(Log.Level.Logging, message)
    fun debugLazy(message: () -> String) = writeLazy(Log.Level.Debug, message)
    fun errorLazy(message: () -> String) = writeLazy(Log.Level.Error, message)

    /**
     * The message lambda runs only when the level is at or above Log.level. Levels compare by
     * declaration order.
     */
    fun writeLazy(level: Log.Level, message: () -> String) {
        if (level >= Log.level) {
            write(level, message())
        }
    }
}
