/*
 * Builds the carousel screen that pages through every stage of every level pack, two stages per
 * page, under a title naming the pack of the centred page. The constructor flattens all packs'
 * stages into one list, wraps consecutive pairs in pages, and records each page's pack in
 * rowPacks. Each frame, act looks up the centred page in that map to update the title and ease the
 * game colours toward that pack's palette. It also saves the scroll offset in a companion field
 * that the next instance restores. Pan gestures reach the carousel through the detector added in
 * setMultiplexer.
 */
package levelselect

import com.badlogic.gdx.InputMultiplexer
import com.badlogic.gdx.input.GestureDetector
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.badlogic.gdx.utils.viewport.ExtendViewport
import com.torvotra.senalux.game.input.EventHandler
import com.torvotra.senalux.game.input.MenuInputMapper
import com.torvotra.senalux.game.state.LevelPack
import com.torvotra.senalux.game.state.LevelStage
import app.events.StageHandler
import app.events.Game
import app.levelselect.StageButtonRow
import app.menu.BaseScreen
import app.menu.LocalizedLabel
import app.menu.MainMenuScreen
import ui.button
import ui.label
import ui.vSpace
import hexgrid.render.LevelColorPalette
import hexgrid.render.localize
import java.util.ArrayList
import java.util.LinkedHashMap

class LevelPackSelectScreen(stageHandler: StageHandler) : BaseScreen(stageHandler) {
    private val panCollection: PanCollection
    private val label: LocalizedLabel
    /**
     * Maps each page to the pack of its first stage; act and onFirstFrame expect every carousel
     * child to have an entry here.
     */
    private val rowPacks = LinkedHashMap<Actor, LevelPack>()

    init {
        val group = this.centerGroup

        group.vSpace(16f)
        label = group.label("\$[levelpacks]".localize(), 0.8f)

        group.vSpace(32f)

        panCollection = PanCollection((viewport as ExtendViewport).minWorldWidth, 0.5f)

        val levelPacks = Game.instance.levelPacks()
        val stages = ArrayList<LevelStage>()
        // Stages stay in pack order, so one page can hold the last stage of one pack and the first
        // stage of the next.
        levelPacks.forEach { stages.addAll(it.stages) }

        // Each page of the collection holds two consecutive stages
        for (i in 0 until(stages.size) step 2) {
            val buttonPairs = VerticalGroup()

            buttonPairs.addActor(StageButtonRow(stageHandler, stages[i]))
            buttonPairs.vSpace(24f)

            // An odd stage count leaves the last page with one stage.
            stages.getOrNull(i + 1)?.let { buttonPairs.addActor(StageButtonRow(stageHandler, it)) }

            // Lock overlays come from the pack of the page's first stage and are added to the page
            // after its stage rows.
            Game.instance.levelGate.packOverlays(stages[i].levelPack).forEach { buttonPairs.addActor(it) }

            panCollection.addActor(buttonPairs)
            rowPacks[buttonPairs] = stages[i].levelPack
        }

        // Restores the offset saved by the previous instance, so reopening the screen shows the
        // same page.
        panCollection.offset = offset

        group.addActor(panCollection)

        if (Game.instance.config.hasBackNavigation()) {
            group.vSpace(32f)

            group.button("\$[back]".localize()) {
                this.exit()
            }.extraWidth = 150f
        }

        addListener(EventHandler(this, MenuInputMapper(this)))

        centerGroup.layout()
    }

    override fun act(delta: Float) {
        super.act(delta)

        val actor = panCollection.nearestChild()

        val pack = rowPacks[actor]!!
        val expectedText = pack.name.localize()
        // The text is assigned only when the name differs, so the label is not rewritten every
        // frame.
        if (label.text != expectedText) {
            label.text = expectedText
        }

        val colorPalette = LevelColorPalette()
        // Palette entries are three apart per pack: pack 1 uses entry 1, pack 2 uses 4 and pack 3
        // uses 7.
        val packColors = colorPalette.colorsForLevel((pack.id - 1) * 3 + 1)
        val game = Game.instance
        // Lerping by delta moves each colour that fraction of the remaining distance per frame,
        // about one sixtieth at 60 frames per second, so colours fade after a page change.
        game.backgroundColor.lerp(packColors.backgroundColor, delta)
        game.hexColor.lerp(packColors.hexColor, delta)

        // Saved every frame, so the position is kept however the screen is left.
        offset = panCollection.offset
    }

    override fun exit() {
        stageHandler.handle(MainMenuScreen(stageHandler))
    }

    override fun onFirstFrame() {
        val colorPalette = LevelColorPalette()
        // The centred page's pack picks the palette entry, as in act().
        val packColors = colorPalette.colorsForLevel((rowPacks[panCollection.nearestChild()]!!.id - 1) * 3 + 1)
        val game = Game.instance
        // Sets the colours outright so the screen starts on its pack's colours instead of fading
        // from whatever was set before.
        game.backgroundColor.set(packColors.backgroundColor)
        game.hexColor.set(packColors.hexColor)
    }

    override fun setMultiplexer(multiplexer: InputMultiplexer) {
        val gestureHandler = PanGestureListener(panCollection)
        // Pan and pan-stop events from this detector drive the carousel's drag and snap.
        multiplexer.addProcessor(GestureDetector(gestureHandler))
    }

    companion object {
        // Keeps the scroll position between visits to this screen
        private var offset = 0f
    }
}
