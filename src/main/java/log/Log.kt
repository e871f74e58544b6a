package log

abstract class Log {
    /**
     * Order matters: Debug < Logging < Warning < Error.
     */
    enum class Level {
        Debug,
        Logging,
        Warning,
        Error;

        val label: String get() = when (this) {
            Debug -> "DBG"
            Logging -> "LOG"
            Warning -> "WAR"
            Error -> "ERR"
        }
    }

    companion object {
        var logger: Logger = ConsoleLogger()
        /**
         * It can only be changed inside Log, so Debug messages are dropped.
         */
        var level: Level = Level.Logging
            private set
    }
}
