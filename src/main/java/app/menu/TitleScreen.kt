package app.menu

import app.events.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.torvotra.senalux.game.input.EventHandler
import com.torvotra.senalux.game.input.MenuInputMapper
import hexgrid.render.asLocalizedString
import ui.label
import ui.vSpace

/**
 * Title screen: shows the name of the game until a tap or a key opens the main menu. BACK/ESC
 * calls exit() instead, which closes the app. The game itself switches the screens.
 */
class TitleScreen : BaseScreen(Game.instance) {
    init {
        centerGroup.vSpace(16f)
        centerGroup.label("S E N A L U X".asLocalizedString(), 1.5f)

        addListener(EventHandler(this, MenuInputMapper(this)))
        addListener(object : InputListener() {
            override fun keyDown(event: InputEvent, keycode: Int): Boolean {
                // BACK and ESC are left to the EventHandler above.
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) return false
                openMenu()
                return true
            }

            // Returning true makes this listener receive the touchUp that completes the tap.
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int) = true

            override fun touchUp(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int) {
                openMenu()
            }
        })
    }

    private fun openMenu() {
        stageHandler.handle(MainMenuScreen(stageHandler))
    }

    /**
     * The title is the first menu screen, so leaving it closes the app.
     */
    override fun exit() {
        Gdx.app.exit()
    }
}
