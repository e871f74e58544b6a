package ui

import app.menu.ActionButtonGroup
import app.menu.HorizontalButton
import app.menu.LocalizedLabel
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Widget
import com.torvotra.senalux.general.localization.LocalizedString

/*
 * The layout builders: each adds a new actor to the receiver and returns it. Group builders run
 * their block with the new group as receiver.
 */

/** Adds a column, centred. */
fun Group.vGroup(block: VerticalGroup.() -> Unit = {}): VerticalGroup =
    VerticalGroup().also { addActor(it); it.block() }

/** Adds a row, centred. */
fun Group.hGroup(block: HorizontalGroup.() -> Unit = {}): HorizontalGroup =
    HorizontalGroup().also { addActor(it); it.block() }

/**
 * Adds a group that fills the receiver and centres the column it holds; block builds that column.
 * Actors added to the returned group itself are stretched over it, e.g. an overlay.
 */
fun Group.centerGroup(block: VerticalGroup.() -> Unit = {}): Stack =
    Stack().also {
        it.setFillParent(true)
        addActor(it)
        val column = VerticalGroup()
        it.add(Container(column).center())
        column.block()
    }

/** An empty actor of a fixed size. */
private class Space(private val w: Float, private val h: Float) : Widget() {
    override fun getPrefWidth() = w
    override fun getPrefHeight() = h
}

/** Adds empty space of the given height. */
fun Group.vSpace(height: Float): Actor = Space(0f, height).also { addActor(it) }

/** Adds empty space of the given width. */
fun Group.hSpace(width: Float): Actor = Space(width, 0f).also { addActor(it) }

fun Group.label(text: LocalizedString, scale: Float): LocalizedLabel =
    LocalizedLabel(text, scale).also { addActor(it) }

/** Adds a text button; its action runs on click. */
fun Group.button(text: LocalizedString, action: (HorizontalButton) -> Unit): HorizontalButton =
    HorizontalButton(text, action).also { addActor(it) }

/** Adds a text button shown highlighted while selected. */
fun Group.toggleButton(text: LocalizedString, selected: Boolean, action: (HorizontalButton) -> Unit): HorizontalButton =
    HorizontalButton(text, selected, action).also { addActor(it) }

/** Adds a button showing the actors that content builds. */
fun Group.groupButton(styleName: String, content: ActionButtonGroup.() -> Unit, action: ActionButtonGroup.() -> Unit): ActionButtonGroup =
    ActionButtonGroup(styleName, action).also { addActor(it); it.content() }
