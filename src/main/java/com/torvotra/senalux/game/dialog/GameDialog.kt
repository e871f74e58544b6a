/*
 * Wraps a libGDX Dialog so that subclasses can build a form. They place widgets into innerTable
 * through add, row, text and textField, and register buttons whose values come back through the
 * typed result callback. innerTable sits in a scroll pane 256 wide and at most 320 high inside the
 * dialog's content table. Every dialog shares one lazily built Skin whose "default" styles cover
 * buttons, windows, labels, text fields, checkboxes, lists and scroll panes. show places the
 * dialog on a stage.
 */
package com.torvotra.senalux.game.dialog

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.Cell
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.List
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.torvotra.senalux.general.localization.LocalizedString
import app.menu.LocalizedLabel
import app.events.Game
import game.sprites.GameSprite
import hexgrid.render.DebugSettings
import hexgrid.render.Drawable

abstract class GameDialog<TResult>(title: String) {
    enum class OkCancelButtons {
        Ok,
        Cancel,
    }

    val innerTable = Table().apply { debug = DebugSettings.isEnabled }
    /**
     * The dialog is built at construction, so the first GameDialog created also triggers
     * construction of the shared skin.
     */
    private val dialog =
        InnerDialog(title).apply {
            contentTable.add(
                ScrollPane(innerTable, dialogSkin).apply {
                    // Scroll bars stay visible rather than fading out, so the user can see when
                    // the content overflows 320 in height.
                    setFadeScrollBars(false)
                }
            ).maxHeight(320f).width(256f)
        }

    private inner class InnerDialog(title: String): Dialog(title, dialogSkin) {
        init {
            pad(16f)
            padTop(32f)
        }

        /**
         * The cast holds because dialog is private and its only button values come from button(),
         * which accepts only TResult.
         */
        @Suppress("UNCHECKED_CAST")
        override fun result(result: Any?) { this@GameDialog.result(result as TResult) }
    }

    abstract fun result(result: TResult)

    protected fun add(actor: Actor): Cell<Actor> = innerTable.add(actor)
    /**
     * The button is placed in the Dialog's own button row, outside the scroll pane. Clicking it
     * hands the value to result.
     */
    protected fun button(text: LocalizedString, result: TResult) {
        dialog.button(text.string, result)
    }
    /**
     * The new row is started before block runs, so whatever block adds begins on a fresh line.
     */
    protected fun row(block: () -> Unit) {
        innerTable.row()
        block()
    }

    fun show(stage: Stage) {
        dialog.show(stage)
    }

    protected fun text(text: LocalizedString) {
        innerTable.add(LocalizedLabel(text, 0.3f))
    }

    /**
     * The field is returned so that the caller can read its text later, for example inside result.
     */
    protected fun textField(value: String) = TextField(value, dialogSkin).also { innerTable.add(it) }

    companion object {
        @Suppress("JoinDeclarationAndAssignment")
        val dialogSkin by lazy {
            Skin().apply {
                // A 1x1 white texture, tinted by each newDrawable call below, gives every
                // flat-colored background and bar.
                add(
                    "white",
                    Pixmap(1, 1, Pixmap.Format.RGBA8888).let { pixmap ->
                        pixmap.setColor(Color.WHITE)
                        pixmap.fill()

                        Texture(pixmap)
                    }
                )
                // The font must be registered before the styles below, because each of them looks
                // it up with getFont("default").
                Game.instance.fonts.defaultFont.also { add("default", it) }
                add("default", TextButton.TextButtonStyle().also {
                    it.up = newDrawable("white", Color.DARK_GRAY)
                    it.down = newDrawable("white", Color.DARK_GRAY)
                    it.over = newDrawable("white", Color.LIGHT_GRAY)
                    it.font = getFont("default")
                })
                add("default", Window.WindowStyle().also {
                    it.titleFont = getFont("default")
                    it.titleFontColor = Color.BLACK
                    // Drawn across the stage behind the dialog while it is shown modally.
                    it.stageBackground = newDrawable("white", Color.BLACK)
                    // single() requires the Dialog sprite to have exactly one part. Its corners
                    // are 375 pixels on each side but are drawn at 375 * 0.1 = 37.5 units, so the
                    // frame shrinks without stretching its corners.
                    it.background =
                        Game.instance.get(Drawable::class, GameSprite.Dialog).parts.single()
                            .let { texture ->
                                NinePatch(texture, 375, 375, 375, 375).also { patch ->
                                    val borderWidth = 375 * 0.1f
                                    patch.setLeftWidth(borderWidth)
                                    patch.setRightWidth(borderWidth)
                                    patch.setTopHeight(borderWidth)
                                    patch.setBottomHeight(borderWidth)
                                }.let { nPatch -> NinePatchDrawable(nPatch) }
                            }
                })
                add("default", Label.LabelStyle().also {
                    it.font = getFont("default")
                    it.fontColor = Color.BLACK
                })
                add("default", TextField.TextFieldStyle().also {
                    it.font = getFont("default")
                    it.fontColor = Color.WHITE
                    it.background = newDrawable("white", Color.BLACK)
                    it.focusedBackground = newDrawable("white", Color(0f, .1f, .1f, 1f))
                    it.cursor = newDrawable("white", Color.WHITE)
                    it.selection = newDrawable("white", Color.GRAY)
                })
                add("default", CheckBox.CheckBoxStyle().also {
                    it.font = getFont("default")
                    it.fontColor = Color.GRAY
                    it.checkedFontColor = Color.WHITE
                    it.checkboxOn =
                        Game.instance.get(Drawable::class, GameSprite.CheckboxOn).parts.single()
                            .let { texture -> Sprite(texture) }
                            .let { sprite -> SpriteDrawable(sprite) }
                    // Both checkbox states use whole sprites, with no tint, unlike the flat
                    // drawables elsewhere.
                    it.checkboxOff =
                        Game.instance.get(Drawable::class, GameSprite.CheckboxOff).parts.single()
                            .let { texture -> Sprite(texture) }
                            .let { sprite -> SpriteDrawable(sprite) }
                })
                add("default", List.ListStyle().also {
                    it.font = getFont("default")
                    it.selection = newDrawable("white", Color.BLUE)
                })
                add("default", ScrollPane.ScrollPaneStyle().also {
                    // minWidth 16 makes the vertical bar and its knob 16 units thick; the
                    // horizontal pair below uses minHeight the same way.
                    it.vScroll = newDrawable("white", Color.GRAY).also { drawable ->
                        drawable.minWidth = 16f
                    }
                    it.vScrollKnob = newDrawable("white", Color.DARK_GRAY).also { drawable ->
                        drawable.minWidth = 16f
                    }
                    it.hScroll = newDrawable("white", Color.GRAY).also { drawable ->
                        drawable.minHeight = 16f
                    }
                    it.hScrollKnob = newDrawable("white", Color.DARK_GRAY).also { drawable ->
                        drawable.minHeight = 16f
                    }
                })
            }
        }
    }
}
