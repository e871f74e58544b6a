package app.signin

/**
 * Tells its listeners whenever the player signs in to or out of the platform's achievements.
 */
class AchievementManager2 private constructor() {
    private val listeners = mutableListOf<(Boolean) -> Unit>()

    fun addListener(listener: (Boolean) -> Unit) {
        listeners += listener
    }

    /** The listener must be the same instance that was passed to addListener. */
    fun removeListener(listener: (Boolean) -> Unit) {
        listeners -= listener
    }

    fun setSignedIn(signedIn: Boolean) {
        // A copy, so listeners may remove themselves while being told.
        listeners.toList().forEach { it(signedIn) }
    }

    companion object {
        private val instance = AchievementManager2()

        @JvmStatic
        fun getInstance() = instance
    }
}
