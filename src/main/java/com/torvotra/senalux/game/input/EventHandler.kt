/*
 * Routes scene2d keyboard and pointer events to the current InputMapper. Key codes are kept in a
 * held-key set and matched against three tables in turn: handler-level, mapper-level, then
 * edit-mode cell edits applied at the last mouse position. A left press on an Area is stored in
 * leftTracker and downMappedInput. update(dt) must run each frame to turn that press into a drag
 * (by distance) or a hold (by time), and touchUp then ends the drag, ignores the hold or reports a
 * click. Clickable actors are handled on touch down and set a flag that update clears by removing
 * overlays.
 */
package com.torvotra.senalux.game.input

import app.events.Game
import app.menu.CleanupStage
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.PixmapIO
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.utils.BufferUtils
import com.badlogic.gdx.utils.ScreenUtils
import com.torvotra.senalux.game.GameContainer
import com.torvotra.senalux.game.state.GameGrid
import com.torvotra.senalux.game.state.GridPos
import com.torvotra.senalux.game.ui.Area
import com.torvotra.senalux.game.ui.StorageArea
import hexgrid.render.GridTransformation
import log.Log

class EventHandler(val stage : CleanupStage, var inputMapper: InputMapper) : InputListener() {

  companion object {
    /**
     * Compared against the dt values that update adds up while the left button stays pressed.
     */
    internal val PRESS_TO_LONG_CLICK_DURATION = .4f
    /**
     * Measured in stage coordinates from the press point. A move from (0,0) to (10,12) is about
     * 15.6 and stays a press; a move to (12,12) is about 17 and starts a drag.
     */
    private val PRESS_TO_DRAG_DISTANCE = 16f
  }

  /**
   * grid, pos and transform are computed on every access, so pos follows the area's current
   * transformation. Touch events pass the live keys set itself, so later key changes show through.
   */
  data class MappedInput(val area: Area, val x: Float, val y: Float, val keys: Collection<Int> = listOf()){
    val grid: GameGrid<*>
      get() = area.gameGrid

    val pos: GridPos
      get() = transform.cartToGrid(Vector2(x, y))

    val transform: GridTransformation
      get() = area.gridTransformation
  }

  /**
   * state moves from None to Drag or Hold inside update and goes back to None only in touchUp.
   */
  class PointTracker {
    enum class PressState {
      None, Drag, Hold
    }

    var pressed = false
    var pressedDuration = 0f
    var state = PressState.None
    val pressPosition = Vector2()
    val position = Vector2()
  }

  /**
   * Set on a left press over an Area and cleared on release. update dereferences it with !! while
   * the press lasts.
   */
  var downMappedInput: MappedInput? = null
  /**
   * Overlay removal is deferred to the next update rather than done inside the touch callback.
   */
  private var shouldRemoveOverlays = false
  private val keys = mutableSetOf<Int>()
  val currentMousePos = Vector2()
  val leftTracker = PointTracker()

  val mapperKeyMappings = mapOf(
    Input.Keys.ESCAPE to  InputMapper::exit,
    Input.Keys.BACK to InputMapper::exit
  )

  val generalKeyMappings = mapOf(
    Input.Keys.F2 to EventHandler::screenShot
  )

  private val androidCtrlKeys = mapOf(
    android.view.KeyEvent.KEYCODE_CTRL_LEFT to Input.Keys.CONTROL_LEFT,
    android.view.KeyEvent.KEYCODE_CTRL_RIGHT to Input.Keys.CONTROL_RIGHT
  )

  /**
   * Consulted only when the mapper is a GameInputMapper in EDIT mode.
   */
  val hexLocalKeyMappings = mapOf(
    Input.Keys.MINUS to GameInputMapper::removeCell,
    Input.Keys.PLUS to GameInputMapper::addCell
  )

  /**
   * The first table that matches consumes the key and returns true. Edit-mode cell mappings still
   * return false after they run.
   */
  override fun keyDown(event: InputEvent, keycode: Int): Boolean {
    Log.logger.errorLazy { "Capturing key with code: $keycode" }
    keys.add(keycode)
    // Android reports Ctrl as KEYCODE_CTRL_LEFT/RIGHT; the mappers check libGDX's Ctrl codes.
    androidCtrlKeys[keycode]?.let { keys.add(it) }

    // general key mappings
    generalKeyMappings[keycode]
      ?.let { function -> function.invoke(this); return true }

    // mapper level key mappings
    mapperKeyMappings[keycode]
      ?.let { function -> function.invoke(inputMapper); return true }

    // hex level key mappings
    inputMapper.let { mapper ->
      if (mapper is GameInputMapper && mapper.game.mode == GameContainer.Mode.EDIT) {
        hexLocalKeyMappings[keycode]
          ?.let { function ->
            val actor: Area? = event.target.stage.hit(currentMousePos.x, currentMousePos.y, true) as? Area
            // A cell edit over a storage area is skipped.
            if (actor is StorageArea) {
              return false
            }
            actor?.let { area ->
              val mappedInput = MappedInput(
                area,
                currentMousePos.x,
                currentMousePos.y
              )
              function.invoke(mapper, mappedInput.pos)
            }
          }
      }
    }
    return false
  }

  override fun keyUp(event: InputEvent?, keycode: Int): Boolean {
    androidCtrlKeys[keycode]?.let { keys.remove(it) }
    // Returns whether the key was held. The Ctrl alias added in keyDown is dropped alongside it.
    return keys.remove(keycode)
  }

  override fun mouseMoved(event: InputEvent, x: Float, y: Float): Boolean {
    currentMousePos.set(x, y)
    return true
  }

  fun screenShot() {

    // flood fill all of the alpha to assure that png looks right
    val pixels = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.backBufferWidth, Gdx.graphics.backBufferHeight, true)
    // The buffer holds 4 bytes per pixel, so each index i + 3 is an alpha byte.
    for (i in 0 until pixels.size step 4) {
      pixels[i + 3] = 255.toByte()
    }

    val pixmap = Pixmap(Gdx.graphics.backBufferWidth, Gdx.graphics.backBufferHeight, Pixmap.Format.RGBA8888)
    BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.size)
    // Named by the current epoch milliseconds and written relative to external storage.
    val filename = System.currentTimeMillis().toString() + ".png"
    val file: FileHandle = Gdx.files.external(filename)
    Log.logger.errorLazy { "writing screenshot to " + Gdx.files.externalStoragePath +file }
    PixmapIO.writePNG(file, pixmap)
    pixmap.dispose()

  }

  override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
    Log.logger.logLazy { "touchDown ${event.target}" }
    when (val target = event.target) {
      is ClickableActor -> {
        target.handleClick()
        Game.instance.audio().clickSound.play()
        shouldRemoveOverlays = true
        return true
      }
      is Area -> {
        val mappedInput = MappedInput(
          target,
          x,
          y,
          keys
        )
        // Only the first pointer drives the mapper. Further touches return false even though
        // mappedInput was already built.
        if(pointer > 0){
          return false
        }
        // Buttons other than these three do nothing but still report the event as handled.
        when (button) {
          Input.Buttons.LEFT -> {
            leftTracker.pressed = true
            leftTracker.pressPosition.set(x, y)
            leftTracker.position.set(x, y)
            downMappedInput = mappedInput
            inputMapper.leftDown(mappedInput)
          }
          Input.Buttons.RIGHT -> {
            inputMapper.rightClick(mappedInput)
            Game.instance.audio().clickSound.play()
          }
          Input.Buttons.MIDDLE -> {
            inputMapper.middleClick(mappedInput)
          }
        }
        return true
      }
    }
    return false
  }

  override fun touchDragged(event: InputEvent, x: Float, y: Float, pointer: Int) {
    leftTracker.position.set(x, y)
  }

  override fun touchUp(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int) {
    Log.logger.logLazy { "touchUp ${event.target}" }
    // Resolves the area under the release point, which can differ from the pressed area. It falls
    // back to the first StorageArea when no Area is hit.
    var target = event.target.stage?.hit(x, y, true) as? Area
    if (target == null) target = stage.areas.first{it is StorageArea}
    if (target != null) {
      val mappedInput = MappedInput(
        target,
        x,
        y,
        keys
      )
      // Only left releases are processed. Right and middle clicks were already dispatched on touch
      // down.
      when (button) {
        Input.Buttons.LEFT -> {
          val tracker = leftTracker
          val down = downMappedInput
          down?.let { inputMapper.leftUp(it) }
          downMappedInput = null
          // A drag runs from the pressed area's cell to the cell under the release point.
          if (tracker.state == PointTracker.PressState.Drag && down != null) {
            with(down) {
              inputMapper.dragEnd(
                startGrid = grid,
                startPos = pos,
                endGrid = target.gameGrid,
                endPos = mappedInput.pos
              )
            }
          } else {
            // longPress already fired in update for a hold, and a release over a storage area
            // without dragging gives no click.
            when {
              tracker.state == PointTracker.PressState.Hold -> {
              } // this occurs if the mouse is pressed and held on a single tile for an extended amount of time
              target is StorageArea -> {
              }
              else -> { // regular click
                inputMapper.leftClick(mappedInput)
                Game.instance.audio().clickSound.play()
              }
            }
          }
          // If touchDown and touchUp both arrive before an update, no drag or hold can start, so
          // the release counts as a plain click.
          tracker.pressed = false // assures proper cleanup if click event is called before update is called
          tracker.state = PointTracker.PressState.None
        }
      }
    }
  }

  fun update(dt: Float) {
    if (shouldRemoveOverlays) {
      inputMapper.removeOverlays()
      shouldRemoveOverlays = false
    }
    val tracker = leftTracker
    if (tracker.pressed) {
      tracker.pressedDuration += dt

      // activate drag mode if pressed at least PRESS_TO_DRAG_DISTANCE away
      if (tracker.state == PointTracker.PressState.None) {
        // The distance check runs before the hold check. A press that has already become a Hold
        // can no longer start a drag.
        if (tracker.pressPosition.dst(tracker.position) >= PRESS_TO_DRAG_DISTANCE) {
          with(downMappedInput!!) { inputMapper.dragStart(grid, pos) }
          tracker.state = PointTracker.PressState.Drag
        }
      }

      // hold state
      if (tracker.state == PointTracker.PressState.None) {
        if (tracker.pressedDuration >= PRESS_TO_LONG_CLICK_DURATION) {
          tracker.state = PointTracker.PressState.Hold
          // Fires once, while the button is still down, with the input captured at press time.
          with(downMappedInput!!) { inputMapper.longPress(this) }
        }
      }

      // update while dragging
      if (tracker.state == PointTracker.PressState.Drag) {
        inputMapper.dragUpdate(tracker.position)
      }
    } else {
      // The duration resets on the first update after release, because touchUp clears only pressed
      // and state.
      tracker.pressedDuration = 0f
    }

  }
}
