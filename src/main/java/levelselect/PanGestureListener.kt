/*
 * Turns horizontal pan gestures into carousel drags, and releases the carousel when panning stops
 * so it snaps again. Every other gesture returns false and is left for other handlers.
 */
package levelselect

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.input.GestureDetector
import com.badlogic.gdx.math.Vector2

class PanGestureListener(private val panCollection: PanCollection) : GestureDetector.GestureListener {
    private val sensitivity = 3f

    override fun touchDown(x: Float, y: Float, pointer: Int, button: Int): Boolean {
        return false
    }

    override fun tap(x: Float, y: Float, count: Int, button: Int): Boolean {
        return false
    }

    override fun longPress(x: Float, y: Float): Boolean {
        return false
    }

    override fun fling(velocityX: Float, velocityY: Float, button: Int): Boolean {
        return false
    }

    override fun pan(x: Float, y: Float, deltaX: Float, deltaY: Float): Boolean {
        // deltaX is converted to screen widths and scaled by sensitivity, so panning a third of
        // the screen width passes 1 to drag.
        panCollection.drag(sensitivity * deltaX / Gdx.graphics.width)
        return true
    }

    override fun panStop(x: Float, y: Float, pointer: Int, button: Int): Boolean {
        panCollection.release()
        // Returning true marks the gesture as consumed.
        return true
    }

    override fun zoom(originalDistance: Float, currentDistance: Float): Boolean {
        return false
    }

    override fun pinch(initialPointer1: Vector2, initialPointer2: Vector2, pointer1: Vector2, pointer2: Vector2): Boolean {
        return false
    }

    override fun pinchStop() {

    }
}
