package app.signin

import com.badlogic.gdx.Gdx

/**
 * Tells its listeners whenever the player signs in to or out of the platform's achievements.
 */
class SignInNotifier private constructor() {
    private val listeners = mutableListOf<(Boolean) -> Unit>()

    fun addListener(listener: (Boolean) -> Unit) {
        listeners += listener
    }

    /** The listener must be the same instance that was passed to addListener. */
    fun removeListener(listener: (Boolean) -> Unit) {
        listeners -= listener
    }

    /**
     * The sign-in service answers on its own thread, so the listeners, which change the screen,
     * are told on the render thread at the next frame.
     */
    fun setSignedIn(signedIn: Boolean) {
        // A copy, so listeners may remove themselves while being told.
        Gdx.app.postRunnable { listeners.toList().forEach { it(signedIn) } }
    }

    companion object {
        private val instance = SignInNotifier()

        @JvmStatic
        fun getInstance() = instance
    }
}
