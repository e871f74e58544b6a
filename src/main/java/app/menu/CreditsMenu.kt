package app.menu

import app.events.EventHandler2
import app.events.Game
import app.ui.addButton
import app.ui.addHorizontalGroup
import app.ui.addLabel
import app.ui.addSpace
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.torvotra.senalux.game.input.EventHandler
import com.torvotra.senalux.game.input.MenuInputMapper
import hexgrid.render.localize
import hexgrid.render.toLocalizedString

/**
 * Credits screen. exit() always returns to the main menu, whether or not the back button below was
 * added.
 */
class CreditsMenu(stageHandler: EventHandler2) : BaseScreen(stageHandler, false) {

    init {
        val container = centerGroup

        container.addSpace(16f)
        container.addLabel("S E N A L U X".toLocalizedString(), 1.5F)

        container.addSpace(48F)

        container.addHorizontalGroup {
            addLabel("$[by] ".localize(), 0.75F)
            addLabel("Example Studio".toLocalizedString(), 0.75F)
        }

        container.addSpace(64F)

        container.addLabel("$[development]".localize(), 0.5F)

        container.addSpace(24F)

        container.addLabel("Jane Doe      John Roe".toLocalizedString(), 0.3F)

        container.addSpace(48F)

        container.addLabel("$[music]".localize(), 0.5F)

        container.addSpace(24F)

        container.addHorizontalGroup {

            addLabel("Cylinders".toLocalizedString(), 0.3F)

            // The spaces are part of the text and keep the title, the word and the name apart on
            // one row.
            addLabel(" $[by] ".localize(), 0.3F)

            addLabel("Chris Zabriskie".toLocalizedString(), 0.3F)
        }

        container.addSpace(64F)

        // The shown text and the opened address are separate literals, so change both together.
        container.addLabel("https://game.studio.example".toLocalizedString(), 0.25f).addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                Game.instance.platform.signIn.openUrl("https://game.studio.example")
            }
        })

        // The back button is only added when signed in. Otherwise the way back is through exit().
        if (Game.instance.platform.signIn.isSignedIn) {
            container.addSpace(48f)
            container.addButton("$[back]".localize()) {
                stageHandler.handle(MainMenuScreen(stageHandler))
            }.extraWidth = 150F
        }

        addListener(EventHandler(this, MenuInputMapper(this)))
    }

    override fun exit() {
        stageHandler.handle(MainMenuScreen(stageHandler))
    }
}
