package hexgrid.render

import com.badlogic.gdx.scenes.scene2d.Actor

/**
 * Executes an action with the provided [interval] and a maximum of [repeatCount] times.
 */
class RepeatingTimerActor(
    private val interval: Float,
    private val repeatCount: Int = Int.MAX_VALUE,
    private val action: (RepeatingTimerActor) -> Unit
) : Actor() {

    // Internal variables
    private var elapsedTime = 0f
    /**
     * Counts completed firings. The actor removes itself once this reaches repeatCount.
     */
    private var timesActed = 0

    /**
     * Stops this actor from repeatedly acting.
     */
    fun stop() {
        // Once removed from its stage, the actor no longer receives act calls.
        remove()
    }

    override fun act(delta: Float) {
        elapsedTime += delta
        if (elapsedTime >= interval) {
            action(this)
            // Keeping the overshoot avoids drift, but it still fires at most once per frame.
            elapsedTime -= interval
            timesActed++
            if (timesActed >= repeatCount) remove()
        }
    }

}
