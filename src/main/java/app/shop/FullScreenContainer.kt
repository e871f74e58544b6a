package app.shop

import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup

/**
 * A group that always takes the size of its parent, or of the whole stage when it sits at the
 * stage's root. The centred content fills it (a Stack); any other child, such as the shard
 * counter a screen is decorated with, sits at its preferred size in the top left corner.
 */
class FullScreenContainer : WidgetGroup() {
    init {
        setFillParent(true)
    }

    override fun layout() {
        for (child in children) {
            if (child is WidgetGroup && child !is Stack) {
                child.pack()
                child.setPosition(0f, height - child.height)
            }
        }
    }
}
