package app.shop

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup

/**
 * A group that always takes the size of its parent, or of the whole stage when it sits at the
 * stage's root.
 */
class FullScreenContainer : WidgetGroup() {
    init {
        setFillParent(true)
    }
}
