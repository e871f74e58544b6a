/*
 * Lays out its children as a horizontal carousel whose position, offset, is measured in child
 * indexes: offset 0 centres the first child and 1 the second. drag moves offset and turns snapping
 * off, release turns it back on, and act then eases offset toward the nearest whole index while
 * scaling and placing every child relative to it. layout sizes one slot to fit the largest child
 * at full zoom, and that slot size is also the group's preferred size.
 */
package levelselect

import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.badlogic.gdx.scenes.scene2d.utils.Layout
import hexgrid.render.DebugSettings
import hexgrid.render.clamp
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

class PanCollection(private val dragScale: Float, private val zoom: Float) : WidgetGroup() {
    var offset = 0f

    /**
     * Slot size set by layout; drag divides by itemWidth, so layout has to run before dragging.
     */
    private var itemWidth: Float = 0f
    private var itemHeight: Float = 0f
    private var snapping = true

    private fun heightOf(actor: Actor): Float =
            if (actor is Layout) actor.prefHeight else actor.height

    private fun widthOf(actor: Actor): Float =
            if (actor is Layout) actor.prefWidth else actor.width

    init {
        debug = DebugSettings.isEnabled
    }

    override fun act(delta: Float) {
        // Ease toward the nearest child while not being dragged
        if (snapping) {
            val snap = offset.roundToInt().toFloat()
            // Example: offset 1.4 at delta 1/60 moves by (1 - 1.4) * 8/60 to about 1.35.
            offset += (snap - offset) * delta * 8f
        }

        var childId = 0
        for (child in children) {
            val relativePos = childId.toFloat() - offset

            // The child closest to the offset is enlarged the most
            val scale = 1f + zoom * (1f - abs(relativePos)).clamp(0f, 1f)

            // With zoom 0.5, relativePos 0 gives scale 1.5 and 0.5 gives 1.25; children one slot
            // or more away stay at 1.
            child.setScale(scale)
            // Subtracting half the scaled width centres each child relativePos slots from the
            // middle, since prefWidth equals itemWidth.
            child.setBounds(
                    relativePos * itemWidth - widthOf(child) / 2f * scale + prefWidth / 2f,
                    itemHeight / 2f - heightOf(child) / 2f * scale,
                    widthOf(child),
                    heightOf(child)
            )
            childId++
        }

        super.act(delta)
    }

    override fun addActor(actor: Actor) {
        super.addActor(actor)
        // Lets the parent ask again for the preferred size once a child arrives.
        invalidateHierarchy()
    }

    override fun childrenChanged() {
        invalidate()
    }

    fun nearestChild(): Actor {
        val offsetRounded = offset.roundToInt()
        // Rounds to the same whole index the snap eases toward; the result is only a valid index
        // while offset lies within the child range.
        return children.get(offsetRounded)
    }

    fun drag(delta: Float) {
        snapping = false
        // The drag delta becomes index units through dragScale / itemWidth, and the clamp keeps
        // offset between the first and last child.
        offset = (offset - delta * dragScale / itemWidth).clamp(0f, children.size - 1f)
    }

    fun release() {
        snapping = true
    }

    override fun getMaxHeight() = 400f

    override fun getMaxWidth() = 600f

    override fun getPrefHeight() = itemHeight

    override fun getPrefWidth() = itemWidth

    override fun layout() {
        var newItemWidth = 0f
        var newItemHeight = 0f

        for (child in children) {
            // Slots fit the fully zoomed child, so the enlarged centre item, at most 0.75 widths
            // from its centre, never reaches a neighbour 1.5 widths away.
            newItemWidth = max(newItemWidth, widthOf(child) * (1f + zoom))
            newItemHeight = max(newItemHeight, heightOf(child) * (1f + zoom))
        }

        newItemWidth = newItemWidth.clamp(minWidth, maxWidth)
        newItemHeight = newItemHeight.clamp(minHeight, maxHeight)

        // Invalidating only on a real change stops layout from triggering itself again on every
        // pass.
        if (newItemWidth != itemWidth || newItemHeight != itemHeight) {
            itemWidth = newItemWidth
            itemHeight = newItemHeight

            invalidateHierarchy()
        }

        // The culling area reaches one width past each side, so neighbouring children placed
        // outside the bounds still draw.
        cullingArea = Rectangle(-width, 0f, width * 3f, height)
    }
}
