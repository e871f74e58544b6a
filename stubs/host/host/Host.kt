// The Android host for running the game under Robolectric: it builds the launcher activity,
// installs the renderer and audio stand-ins, steps frames and feeds input as a device would.
package host

import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputMultiplexer
import com.badlogic.gdx.backends.android.AndroidGraphics
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.List as UiList
import app.menu.ActionButton
import app.menu.BaseScreen
import app.levelselect.GlowButton
import app.levelselect.LocalizedButton
import com.torvotra.senalux.android.AndroidLauncher
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.PrintStream

class Host(private val out: PrintStream = System.out, private val frameMillis: Long = 16) {
    lateinit var controller: ActivityController<AndroidLauncher>
    val activity: AndroidLauncher get() = controller.get()
    private val graphics get() = activity.graphics as AndroidGraphics
    private var downTime = 0L

    fun start() {
        ShadowLog.stream = out
        System.getProperty("qualifiers")?.takeIf { it.isNotBlank() }?.let { RuntimeEnvironment.setQualifiers(it) }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        controller = Robolectric.buildActivity(AndroidLauncher::class.java).setup()
        val metrics = activity.resources.displayMetrics
        graphics.setGL20(GlStandIn.gl20)
        graphics.onSurfaceCreated(GlStandIn.gl10, null)
        graphics.onSurfaceChanged(GlStandIn.gl10, metrics.widthPixels, metrics.heightPixels)
        frames(1)
    }

    /** Finishes the activity and starts it again; local storage stays. */
    fun restart() {
        activity.finish()
        whileDrawing { controller.pause().stop().destroy() }
        start()
    }

    /** Runs the action while a helper thread draws frames, which pause and destroy wait for. */
    private fun whileDrawing(action: () -> Unit) {
        val done = java.util.concurrent.atomic.AtomicBoolean(false)
        val drawer = Thread {
            while (!done.get()) {
                graphics.onDrawFrame(GlStandIn.gl10)
                Thread.sleep(5)
            }
        }
        drawer.start()
        try { action() } finally { done.set(true); drawer.join() }
    }

    fun frame() {
        graphics.onDrawFrame(GlStandIn.gl10)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun frames(n: Int) = repeat(n) {
        frame()
        if (frameMillis > 0) Thread.sleep(frameMillis)
    }

    /** The stage the game shows now: the first input processor the game set. */
    fun stage(): Stage? = (Gdx.input.inputProcessor as? InputMultiplexer)?.processors?.firstOrNull() as? Stage

    private fun touch(action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        if (action == MotionEvent.ACTION_DOWN) downTime = now
        val event = MotionEvent.obtain(downTime, now, action, x, y, 0)
        activity.dispatchTouchEvent(event)
        event.recycle()
    }

    fun tap(x: Float, y: Float) {
        touch(MotionEvent.ACTION_DOWN, x, y)
        frames(2)
        touch(MotionEvent.ACTION_UP, x, y)
        frames(3)
    }

    fun drag(x1: Float, y1: Float, x2: Float, y2: Float) {
        touch(MotionEvent.ACTION_DOWN, x1, y1)
        frames(2)
        for (i in 1..10) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10)
            frames(1)
        }
        touch(MotionEvent.ACTION_UP, x2, y2)
        frames(3)
    }

    /** A long press: down, held for 1.5 s of frames, then up. */
    fun hold(x: Float, y: Float) {
        touch(MotionEvent.ACTION_DOWN, x, y)
        val end = System.currentTimeMillis() + 1500
        while (System.currentTimeMillis() < end) {
            frame()
            Thread.sleep(16)
        }
        touch(MotionEvent.ACTION_UP, x, y)
        frames(3)
    }

    /** A key by its Android name without KEYCODE_, e.g. BACK, ESCAPE, PLUS, or a number. */
    fun key(name: String) {
        val code = name.toIntOrNull() ?: KeyEvent.keyCodeFromString("KEYCODE_" + name.uppercase())
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        frames(1)
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        frames(2)
    }

    /** Holds a key down, or lets it go (down = false), by the names key takes, e.g. CTRL_LEFT. */
    fun keyHold(name: String, down: Boolean) {
        val code = name.toIntOrNull() ?: KeyEvent.keyCodeFromString("KEYCODE_" + name.uppercase())
        activity.dispatchKeyEvent(KeyEvent(if (down) KeyEvent.ACTION_DOWN else KeyEvent.ACTION_UP, code))
        frames(2)
    }

    /** A mouse event at X Y with the given buttons held, as a device with a mouse sends it. */
    private fun mouse(action: Int, x: Float, y: Float, buttons: Int) {
        val now = SystemClock.uptimeMillis()
        val properties = arrayOf(MotionEvent.PointerProperties().apply { id = 0; toolType = MotionEvent.TOOL_TYPE_MOUSE })
        val coords = arrayOf(MotionEvent.PointerCoords().apply { this.x = x; this.y = y })
        val event = MotionEvent.obtain(now, now, action, 1, properties, coords, 0, buttons, 1f, 1f, 0, 0, android.view.InputDevice.SOURCE_MOUSE, 0)
        if (action == MotionEvent.ACTION_HOVER_MOVE) activity.dispatchGenericMotionEvent(event) else activity.dispatchTouchEvent(event)
        event.recycle()
    }

    /** A right click at X Y. */
    fun rightTap(x: Float, y: Float) {
        mouse(MotionEvent.ACTION_DOWN, x, y, MotionEvent.BUTTON_SECONDARY)
        frames(2)
        mouse(MotionEvent.ACTION_UP, x, y, 0)
        frames(3)
    }

    /** Moves the mouse pointer to X Y without a button (what + and - in the editor act on). */
    fun move(x: Float, y: Float) {
        mouse(MotionEvent.ACTION_HOVER_MOVE, x, y, 0)
        frames(2)
    }

    /** Types text into the focused field. */
    fun type(text: String) {
        text.forEach { Gdx.input.inputProcessor?.keyTyped(it) }
        frames(2)
    }

    /** What the screen shows: the stage's class, then each visible actor with text or a sprite. */
    fun screen(): String {
        val stage = stage() ?: return "no screen"
        val lines = mutableListOf(stage.javaClass.name)
        /** A point in the actor's own coordinates, as the screen pixel `tap` takes. */
        fun at(actor: Actor, point: Vector2) = stage.stageToScreenCoordinates(actor.localToStageCoordinates(point)).let { "at ${it.x.toInt()} ${it.y.toInt()}" }
        fun visit(actor: Actor) {
            // An actor scaled to 0, or inside one, is not shown.
            if (!actor.isVisible || actor.scaleX == 0f || actor.scaleY == 0f) return
            describe(actor)?.let { what ->
                val disabled = runCatching { actor.javaClass.getMethod("isDisabled").invoke(actor) == true }.getOrDefault(false)
                val checked = (actor as? Button)?.takeIf { it is CheckBox }?.isChecked == true
                lines += "  ${actor.javaClass.simpleName} $what ${at(actor, Vector2(actor.width / 2, actor.height / 2))}" + look(actor) +
                    (if (disabled) " disabled" else "") + (if (checked) " checked" else "")
            }
            // A list's entries, top down, each at its centre; the selected one is marked.
            if (actor is UiList<*>) actor.items.forEachIndexed { i, item ->
                val top = actor.height - (actor.style.background?.topHeight ?: 0f)
                lines += "  entry \"${item}\" ${at(actor, Vector2(actor.width / 2, top - actor.itemHeight * (i + 0.5f)))}" + (if (item == actor.selected) " selected" else "")
            }
            if (actor is Group) actor.children.forEach { visit(it) }
        }
        stage.actors.forEach { visit(it) }
        // The game's grid and storage: each cell's hex, grid position, facing and centre.
        (stage as? app.menu.CleanupStage)?.areas?.forEachIndexed { i, area ->
            for (cell in area.gameGrid.cells) {
                val c = cell.container
                lines += "  area$i ${c.hex.javaClass.simpleName} ${cell.pos.a},${cell.pos.b} ${c.type} ${c.direction}" +
                    (if (c.flipped) " flipped" else "") + " " + at(area.parent, area.gridTransformation.toCartesian(cell.pos).cpy())
            }
        }
        return lines.joinToString("\n")
    }

    /** What a button shows by its look: the skin style that marks a choice, or the tint it was given. */
    private fun look(actor: Actor): String {
        if (actor !is ActionButton) return ""
        val style = ActionButton::class.java.getDeclaredField("style").also { it.isAccessible = true }.get(actor)
        val name = BaseScreen.skin.find(style)
        return when {
            name == "horizontalEnabled" -> " selected"
            actor is GlowButton -> " $name"
            actor.javaClass == LocalizedButton::class.java -> Color::class.java.fields.firstOrNull { it.type == Color::class.java && it.get(null) == actor.color }?.let { " " + it.name.lowercase() } ?: ""
            else -> ""
        }
    }

    /** The text or sprite an actor shows, read from its fields. */
    private fun describe(actor: Actor): String? {
        if (actor is CheckBox) return "\"${actor.text}\""
        var type: Class<*>? = actor.javaClass
        while (type != null && type != Actor::class.java) {
            for (field in type.declaredFields) {
                val kind = field.type.name
                if (kind.endsWith("LocalizedString") || kind == "game.sprites.GameSprite" || CharSequence::class.java.isAssignableFrom(field.type) && field.name == "text") {
                    field.isAccessible = true
                    val value = field.get(actor) ?: continue
                    val text = runCatching { value.javaClass.getMethod("getString").invoke(value) }.getOrNull() ?: value
                    return if (kind == "game.sprites.GameSprite") "[$text]" else "\"$text\""
                }
                if (kind == "hexgrid.render.Drawable") {
                    field.isAccessible = true
                    val sprite = field.get(actor)?.let { d -> d.javaClass.getDeclaredField("sprite").also { it.isAccessible = true }.get(d) }
                    if (sprite != null) return "[$sprite]"
                }
            }
            type = type.superclass
        }
        return null
    }

    /** Runs one command line; false once the script says quit. */
    fun command(line: String): Boolean {
        val words = line.trim().split(Regex("\\s+"))
        val n = words.drop(1).mapNotNull { it.toFloatOrNull() }
        // A device draws frames all the time: one frame first takes up any pause since the last
        // command, so the input's first frame is one frame long, as in a script file.
        if (words[0].lowercase() in setOf("tap", "drag", "hold", "key", "press", "release", "rtap", "move", "type")) frame()
        when (words[0].lowercase()) {
            "", "#" -> {}
            "frames" -> frames(n.firstOrNull()?.toInt() ?: 1)
            "tap" -> tap(n[0], n[1])
            "drag" -> drag(n[0], n[1], n[2], n[3])
            "hold" -> hold(n[0], n[1])
            "key" -> key(words[1])
            "press", "release" -> keyHold(words[1], words[0].lowercase() == "press")
            "rtap" -> rightTap(n[0], n[1])
            "move" -> move(n[0], n[1])
            "type" -> type(line.trim().substringAfter(' '))
            "screen" -> out.println(screen())
            "restart" -> restart()
            "quit" -> return false
            else -> if (!words[0].startsWith("#")) out.println("unknown command: $line")
        }
        return true
    }
}
