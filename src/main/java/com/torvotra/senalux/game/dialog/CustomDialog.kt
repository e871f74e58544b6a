/*
 * Modal dialog built as a VerticalGroup around an inner padded group holding a title, a content
 * group and a button row. The builder lambda runs once that layout exists. Actors added through
 * the overridden addActor go into the content group, whose children are handed to every button
 * action. show packs the dialog, adds it to the stage, fades it in and centers it via validate;
 * hide fades it out and removes it. draw dims the whole stage, paints the window background at the
 * dialog's bounds, then draws the children.
 */
package com.torvotra.senalux.game.dialog

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.torvotra.senalux.general.localization.LocalizedString
import app.events.Game
import app.menu.DialogTextField
import app.menu.HorizontalButton
import hexgrid.render.DebugSettings
import hexgrid.render.clamp01
import hexgrid.render.colorPool
import ui.button
import ui.label
import ui.vSpace

/** Fully customizable Dialog. */
class CustomDialog(title: LocalizedString, action: CustomDialog.() -> Unit) : VerticalGroup()
{
    /**
     * Receives every actor added through addActor; button actions read their inputs from its
     * children.
     */
    internal val contentGroup: WidgetGroup = VerticalGroup()
    private val buttonGroup = HorizontalGroup()

    init
    {
        debug = DebugSettings.isEnabled

        // Attached through super.addActor, because the overridden addActor would route it into
        // contentGroup.
        VerticalGroup().apply {

            pad(32f)

            label(title, 0.35f)
            vSpace(32f)
            addActor(contentGroup)
            vSpace(32f)
            addActor(buttonGroup)
        }
            .let { super.addActor(it) }

        // Runs only after contentGroup and buttonGroup are attached, so builder calls land inside
        // the layout.
        action()

        buttonGroup.space(8f)
    }

    /**
     * A -1 sentinel never equals a real stage size, so the first validate with a stage always
     * centers the dialog.
     */
    var stageWidth = -1f
    var stageHeight = -1f

    private val showHideDuration = .3f

    override fun addActor(actor: Actor)
    {
        contentGroup.apply {

            addActor(actor)
            // Each content actor is followed by an 8-pixel gap.
            vSpace(8f)
        }
    }

    fun checkBox(name: LocalizedString, action: CheckBox.() -> Unit): CustomCheckBox =
        CustomCheckBox(name).also { action(it); addActor(it) }

    fun dialogButton(text: LocalizedString, action: (Iterable<Actor>) -> Unit): HorizontalButton = dialogButton(text, exitAfterClick = true, action)

    fun dialogLabel(text: LocalizedString)
    {
        label(text, 0.25f)
    }

    fun dialogButton(
        text: LocalizedString,
        exitAfterClick: Boolean,
        action: (Iterable<Actor>) -> Unit): HorizontalButton =
        buttonGroup.let {

            it.button(
                text) {
                // The action runs before hide starts, while the content children are still
                // present.
                action(contentGroup.children)
                if (exitAfterClick) hide()
            }
                .apply { it.space(8f) }
        }

    override fun draw(batch: Batch, parentAlpha: Float)
    {
        // Background dimmer.

        val style = GameDialog.dialogSkin.get(Window.WindowStyle::class.java)

        // Combining own and parent alpha lets both backgrounds follow the show/hide fades.
        val a = color.a * parentAlpha


        val old = colorPool.obtain().set(batch.color)

        // The dimmer alpha is old.a * 0.7 * a; for example, old.a = 1 and a = 0.5 give 0.35.
        batch.setColor(old.r.clamp01(), old.g.clamp01(), old.b.clamp01(),  (old.a * (.7f * a)).clamp01())

        style.stageBackground.draw(batch, 0f, 0f, stage.width, stage.height)

        // Restores the batch color and returns the pooled Color so later draws are not tinted.
        batch.setColor(old)

        colorPool.free(old)

        // Modal background.

        val white = Color.WHITE


        colorPool.obtain().set(batch.color).let { old ->

            batch.setColor(white.r.clamp01(), white.g.clamp01(), white.b.clamp01(),  (white.a * a).clamp01())

            style.background.draw(batch, x, y, width, height)

            batch.setColor(old)

            colorPool.free(old)
        }

        super.draw(batch, parentAlpha)
    }

    fun hide() =
        addAction(Actions.sequence(Actions.fadeOut(showHideDuration, Interpolation.fade), Actions.removeActor()))

    /**
     * When no child is hit, the dialog itself is returned, so touches anywhere are consumed
     * instead of reaching actors underneath.
     */
    override fun hit(x: Float, y: Float, touchable: Boolean): Actor = super.hit(x, y, touchable) ?: this

    fun show(stage: Stage)
    {
        pack()

        stage.addActor(this)
        // Alpha starts at 0 so fadeIn begins from fully transparent.
        color = Color(1f, 1f, 1f, 0f)

        addAction(Actions.fadeIn(showHideDuration, Interpolation.fade))

        // Runs after the dialog is on the stage, so validate can center it.
        validate()

        stage.setKeyboardFocus(this)
        stage.setScrollFocus(this)
    }

    fun textInput(value: String, action: DialogTextField.() -> Unit): DialogTextField =
        DialogTextField(value).also { action(it); addActor(it) }

    override fun validate()
    {
        super.validate()

        // Recenters only when the stage size changes. For example, a 400x200 dialog on an 800x600
        // stage is placed at (200, 200).
        if (stage != null && (stageWidth != stage.width || stageHeight != stage.height))
        {
            setPosition((stage.width - width) / 2f, (stage.height - height) / 2f)
            stageWidth = stage.width
            stageHeight = stage.height
        }
    }
}
