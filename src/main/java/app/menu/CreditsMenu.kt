/*
 * Builds a credits screen by stacking a title, a studio line, development and music credits, and a
 * website label in the base screen's centre group, with vertical spacers between them. Text in
 * $[...] form is localized, while names are wrapped unchanged. Clicking the website label asks the
 * platform to open the address shown. Both the back button and exit lead to a new main menu
 * screen.
 */
package app.menu

import app.events.StageHandler
import app.events.Game
import ui.button
import ui.hGroup
import ui.label
import ui.vSpace
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.torvotra.senalux.game.input.EventHandler
import com.torvotra.senalux.game.input.MenuInputMapper
import hexgrid.render.localize
import hexgrid.render.asLocalizedString

class CreditsMenu(stageHandler: StageHandler) : BaseScreen(stageHandler, false) {

    init {
        val container = centerGroup

        container.vSpace(16f)
        container.label("S E N A L U X".asLocalizedString(), 1.5F)

        container.vSpace(48F)

        container.hGroup {
            label("$[by] ".localize(), 0.75F)
            label("Example Studio".asLocalizedString(), 0.75F)
        }

        container.vSpace(64F)

        container.label("$[development]".localize(), 0.5F)

        container.vSpace(24F)

        container.label("Jane Doe      John Roe".asLocalizedString(), 0.3F)

        container.vSpace(48F)

        container.label("$[music]".localize(), 0.5F)

        container.vSpace(24F)

        container.hGroup {

            label("Cylinders".asLocalizedString(), 0.3F)

            label(" $[by] ".localize(), 0.3F)

            label("Chris Zabriskie".asLocalizedString(), 0.3F)
        }

        container.vSpace(64F)

        container.label("https://game.studio.example".asLocalizedString(), 0.25f).addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                Game.instance.platform.openUrl("https://game.studio.example")
            }
        })

        // The back button exists only when the platform reports a signed-in user; otherwise exit
        // is the only way back.
        if (Game.instance.platform.isSignedIn()) {
            container.vSpace(48f)
            // Setting extraWidth to 150 gives the back button a minimum width whatever the caption
            // length.
            container.button("$[back]".localize()) {
                stageHandler.handle(MainMenuScreen(stageHandler))
            }.extraWidth = 150F
        }

        // Routes input through a menu mapper so this screen receives menu actions such as exit.
        addListener(EventHandler(this, MenuInputMapper(this)))
    }

    override fun exit() {
        stageHandler.handle(MainMenuScreen(stageHandler))
    }
}
