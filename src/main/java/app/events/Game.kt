/*
 * Runs the libGDX application and holds the services that screens reach through the static
 * instance. The constructor publishes the instance, and create() builds fonts, settings, audio and
 * the level loaders before showing the first screen. handle() swaps the shown screen: the new one
 * gets a fresh input multiplexer and the current viewport size before the old one is disposed.
 * Each render() call advances the elapsed time and achievements, clears to the background colour,
 * then acts and draws whichever screen is current.
 */
package app.events

import app.levelselect.LevelAccessRule
import app.menu.Event
import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputMultiplexer
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.torvotra.senalux.game.achievements.AchievementManager
import com.torvotra.senalux.game.music.MusicManager
import com.torvotra.senalux.game.progress.IGameProgress
import com.torvotra.senalux.game.progress.iap.IInAppPurchase
import com.torvotra.senalux.game.progress.iap.IapHandler
import com.torvotra.senalux.game.settings.Settings
import com.torvotra.senalux.game.state.LevelPack
import com.torvotra.senalux.game.state.LevelPackLoader
import com.torvotra.senalux.game.ui.GameStageLoader
import com.torvotra.senalux.game.ui.GameStateLoader
import font.TextMetrics
import game.sprites.FontLoader
import game.sprites.KeyedResourceLoader
import game.sprites.LocalizedFonts
import game.sprites.ResourceKey
import hexgrid.render.Drawable
import hexgrid.render.PlatformServices
import storage.FileHandler
import storage.JsonCodec
import kotlin.reflect.KClass

/**
 * The application: holds the services every screen reaches through [Game.instance] and shows one
 * screen at a time. Screens are switched through [handle].
 */
class Game(
    val activity: ActivityContext,
    val platform: PlatformServices,
    val iapHandler: IapHandler,
    val billing: IInAppPurchase,
    val config: events.PlatformServices,
    val levelGate: LevelAccessRule,
    val progress: IGameProgress,
    private val firstScreen: (StageHandler) -> Event,
) : ApplicationListener, StageHandler {

    init {
        // Kotlin runs init blocks and property initializers in declaration order, so the instance
        // is set before the fields below. The fonts and loaders reached through it exist only once
        // create() has run.
        instance = this
    }

    val files = FileHandler()
    private val json = JsonCodec()
    /**
     * Reading this before create() has assigned it throws UninitializedPropertyAccessException.
     */
    lateinit var fonts: LocalizedFonts
        private set
    private lateinit var settings: Settings
    private lateinit var audio: MusicManager
    lateinit var stateLoader: GameStateLoader
        private set
    lateinit var levelFactory: GameStageLoader
        private set
    /**
     * Nothing is read until levelPacks() is first called. Each non-blank line, trimmed, is one
     * pack passed to the loader. The linking step needs every pack to have at least one stage and
     * every linked stage to have levels, because last(), first(), maxBy and minBy throw
     * NoSuchElementException on empty lists.
     */
    private val packs: List<LevelPack> by lazy {
        val loader = LevelPackLoader(files, json)
        files.resolve("levels/packs.txt").fileHandle.readString("UTF-8").lines()
            .filter { it.isNotBlank() }.map { loader.read(it.trim()) }
            // The last level of a pack leads on to the first level of the next pack.
            .also { it.zipWithNext { a, b -> a.stages.last().levels.maxBy { l -> l.number }.nextLevel = b.stages.first().levels.minBy { l -> l.number } } }
    }

    /** The colours the current screen draws its background and hexes in. */
    val backgroundColor = Color()
    val hexColor = Color()
    private var elapsed = 0f

    private var screen: Event? = null

    /**
     * The cast holds only for types whose registered loader builds Drawable objects, such as the
     * Drawable entry set up in create().
     */
    fun get(type: KClass<*>, key: ResourceKey): Drawable = fonts.get(type, key) as Drawable

    fun json() = json
    fun audio() = audio
    fun settingsStore() = settings
    fun levelPacks() = packs
    /** Seconds since the game was created. */
    fun elapsedTime() = elapsed

    override fun create() {
        // Each resource type maps to the loader that builds it, and get() looks up by type and
        // key.
        fonts = LocalizedFonts(mapOf(Drawable::class to KeyedResourceLoader(), TextMetrics::class to FontLoader()))
        settings = Settings()
        audio = MusicManager()
        settings.apply()
        stateLoader = GameStateLoader(files, json)
        // This needs stateLoader, so it must be built after it.
        levelFactory = GameStageLoader(files, stateLoader)
        // The BACK key is caught so that Android does not close the activity, and screens receive
        // it as an ordinary key event.
        Gdx.input.setCatchKey(com.badlogic.gdx.Input.Keys.BACK, true)
        platform.init()
        // The first screen is built last, once every service it may reach through this game
        // exists.
        handle(firstScreen(this))
    }

    override fun handle(event: Event) {
        val old = screen
        screen = event
        // Every screen must also be an InputProcessor, or this cast throws ClassCastException. The
        // screen is the multiplexer's first processor, and it may add more through setMultiplexer.
        val multiplexer = InputMultiplexer(event as com.badlogic.gdx.InputProcessor)
        event.setMultiplexer(multiplexer)
        Gdx.input.inputProcessor = multiplexer
        // Sizing the viewport here means the new screen draws at the right size from its first
        // frame.
        event.updateViewport(Gdx.graphics.width, Gdx.graphics.height)
        // The old screen is disposed only after the new one is wired up. When there is no previous
        // screen, nothing is disposed.
        old?.dispose()
    }

    override fun resize(width: Int, height: Int) {
        screen?.updateViewport(width, height)
    }

    override fun render() {
        val delta = Gdx.graphics.deltaTime
        elapsed += delta
        AchievementManager.update(delta)
        // The alpha is fixed at 1, so the clear is always opaque.
        Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
        // A screen may hand over to the next one while it acts; the one shown then is drawn.
        screen?.act(delta)
        screen?.draw()
    }

    override fun pause() {
        platform.onPause()
    }

    override fun resume() {
        platform.onResume()
    }

    override fun dispose() {
        screen?.dispose()
        platform.onDispose()
    }

    companion object {
        /** The running game; set when it is built, before any screen exists. */
        lateinit var instance: Game
            /**
             * Only the init block assigns this, so building a second Game replaces it.
             */
            private set
    }
}
