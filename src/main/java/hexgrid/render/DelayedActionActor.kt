package hexgrid.render

import com.badlogic.gdx.scenes.scene2d.Actor

/**
 * Executes an action after the provided [delay], then removes itself.
 */
class DelayedActionActor(private val delay: Float, private val action: () -> Unit): Actor() {
    // Internal variables
    private var elapsedTime = 0f

    /**
     * Removing itself right after the action ensures the action runs only once.
     */
    override fun act(delta: Float) {
        elapsedTime += delta
        if (elapsedTime >= delay) {
            action()
            this.remove()
        }
    }
}
