package app.menu

import app.viewmodel.ManagedStage
import com.badlogic.gdx.InputMultiplexer
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.viewport.Viewport
import com.torvotra.senalux.game.ui.Area
import java.util.ArrayList
import java.util.LinkedHashSet

/**
 * A Common Superclass of all stages in the Project which require the Cleanup Feature.
 */
open class CleanupStage(viewport: Viewport) : Stage(viewport), ManagedStage {

	val areas: MutableList<Area> = ArrayList()

	private var firstFrame = true
	/** the actors which should be cleaned when the stage will be disposed.  */
	private var uncleanActors: MutableSet<Cleanable> = LinkedHashSet()

	open fun exit() {}

	override fun setMultiplexer(multiplexer: InputMultiplexer) {}

	/** Adds a new Cleanable to Actors,
	 * which should be cleaned when the stage will be disposed.
	 *
	 * @param toClean the cleanable, which should be registered
	 */
	fun registerForCleanup(toClean: Cleanable) {
		// Registering the same instance again is ignored, since this is a set, and insertion order
		// decides the cleaning order.
		uncleanActors.add(toClean)
	}

	override fun getViewport(): Viewport = super.getViewport()

	/**
	 * Updates the viewport.
	 *
	 * @param screenWidth   the pixels of the full screen in x-direction.
	 * @param screenHeight  the pixels of the full screen in y-direction.
	 */
	override fun updateViewport(screenWidth: Int, screenHeight: Int) {
		// onFirstFrame runs only once, before the first viewport update.
		checkFirstFrame()
		viewport.update(screenWidth, screenHeight, true)
	}

	override fun draw() {
		// Resets the batch tint so a colour left from earlier drawing does not tint this stage.
		batch.color = Color.WHITE
		super.draw()
	}

	private fun checkFirstFrame() {
		if (firstFrame) {
			onFirstFrame()
			firstFrame = false
		}
	}

	open fun onFirstFrame() {}

	override fun dispose() {
		// Cleanables are cleaned in registration order, before the stage itself is disposed.
		for (actor in uncleanActors) {
			actor.clean()
		}
		super.dispose()
	}

	/**
	 * An interface which marks a class as cleanable.
	 */
	interface Cleanable {
		/**
		 * Cleans the object (e.g. by disposing it).
		 */
		fun clean()
	}
}
