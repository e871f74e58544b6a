/*
 * Base stage for menu screens. It sets up an ExtendViewport, a full-screen container holding a
 * vertical group that subclasses fill, and an animated hex background drawn behind all actors. On
 * the first act call the level gate decorates the stage. Each frame the background is advanced,
 * then drawn with the stage's own batch and camera before the actors. One Skin, built once in the
 * companion object, holds the white texture, the default font and the named button and label
 * styles that screens look up by name.
 */
package app.menu

import app.events.StageHandler
import app.events.Game
import app.shop.FullScreenContainer
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.utils.viewport.ExtendViewport
import com.torvotra.senalux.game.ui.HexBackground
import game.sprites.GameSprite
import hexgrid.render.DefaultDrawContext
import hexgrid.render.DrawContext
import hexgrid.render.Drawable
import hexgrid.render.LevelColorPalette
import ui.centerGroup

/**
 * The width and height become the ExtendViewport's minimum world size, so the visible world is at
 * least that large and extends along one axis to match the window's aspect ratio.
 */
abstract class BaseScreen(
    val stageHandler: StageHandler,
    viewportWidth: Float,
    viewportHeight: Float
) : CleanupStage(ExtendViewport(viewportWidth, viewportHeight)) {
    /**
     * A wide layout gives a minimum world of 800×600, otherwise 1000×850.
     */
    constructor(stageHandler: StageHandler, wide: Boolean) : this(
        stageHandler,
        if (wide) 800f else 1000f,
        if (wide) 600f else 850f
    )

    /**
     * Reads the wide flag from the game config, so Game.instance must exist before any screen is
     * built.
     */
    constructor(stageHandler: StageHandler) : this(stageHandler, Game.instance.config.isWide())

    /**
     * Guards the one-time level gate decoration in act; false until the first act call.
     */
    private var initialized = false

    val fullContainer: WidgetGroup = FullScreenContainer()
    /**
     * Subclasses put their content here, as LoadingScreen does with its title label; the init
     * block places it inside fullContainer.
     */
    protected val centerGroup: WidgetGroup = VerticalGroup()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so fullContainer and
     * centerGroup already exist here; moving this block above them would reach null fields.
     */
    init {
        run {
            addActor(fullContainer)
            fullContainer.centerGroup {
                addActor(centerGroup)
            }
        }
    }

    /**
     * Shares the stage's batch, so draw wraps every use of it in batch.begin and batch.end.
     */
    private val backgroundRenderer: DrawContext = DefaultDrawContext(96f, this.batch)
    private val hexBackground = HexBackground(this, 0.05f)

    /**
     * The background is drawn outside Stage.draw, which sets up its own projection, so the camera
     * and batch matrix are refreshed here first; otherwise the background would use a stale matrix
     * after a resize or camera change.
     */
    private fun updateProjection() {
        camera.update()
        batch.projectionMatrix = camera.combined
    }

    override fun act(delta: Float) {
        if (!initialized) {
            initialized = true
            // Runs once, on the first act call, when every subclass constructor has already
            // finished.
            Game.instance.levelGate.decorateStage(this)
        }
        super.act(delta)
        hexBackground.update(delta)
    }

    override fun draw() {
        updateProjection()
        // The batch is ended before super.draw because Stage.draw begins the same batch itself;
        // drawing the background first keeps every actor on top of it.
        batch.begin()
        hexBackground.draw(backgroundRenderer)
        batch.end()

        super.draw()
    }

    /**
     * Hook inherited from CleanupStage: it resets the game's background and hex colours to the
     * default level palette.
     */
    override fun onFirstFrame() {
        val levelColors = LevelColorPalette().defaultLevelColors()
        Game.instance.backgroundColor.set(levelColors.backgroundColor)
        Game.instance.hexColor.set(levelColors.hexColor)
    }

    companion object {
        /**
         * One Skin shared by every screen and by OverlayGroup. The companion init runs once, when
         * the class is first initialized, and it calls Game.instance fonts and sprites, so these
         * must be reachable by then.
         */
        val skin: Skin
        init {
            skin = Skin()

            // A 1×1 white pixmap becomes the "white" texture, which newDrawable can tint to any
            // solid colour. The pixmap is disposed once the Texture has been built from it.
            val pixmap = Pixmap(1, 1, Pixmap.Format.RGBA8888)
            pixmap.setColor(Color.WHITE)
            pixmap.fill()
            skin.add("white", Texture(pixmap))
            pixmap.dispose()
            // Skin keys resources by name and type. So "default" can name this font and later a
            // TextButtonStyle, a ButtonStyle, an ImageButtonStyle and a LabelStyle without
            // clashing. Likewise "hButton" names both a sprite part and a ButtonStyle.
            skin.add("default", Game.instance.fonts.defaultFont)


            // Plain text buttons get blue fills made from the white texture, lighter on hover and
            // darker when pressed.
            val textButtonStyle = TextButton.TextButtonStyle()
            textButtonStyle.up = skin.newDrawable("white", Color(0.1f, 0.2f, 0.5f, 1f))
            textButtonStyle.down = skin.newDrawable("white", Color(0.0f, 0.1f, 0.4f, 1f))
            textButtonStyle.over = skin.newDrawable("white", Color(0.2f, 0.4f, 0.6f, 1f))
            textButtonStyle.font = skin.getFont("default")
            skin.add("default", textButtonStyle)

            // The "solved" text button uses the same layout in shades of green.
            val solved = TextButton.TextButtonStyle()
            solved.up = skin.newDrawable("white", Color(0.1f, 0.5f, 0.2f, 1f))
            solved.down = skin.newDrawable("white", Color(0.0f, 0.4f, 0.1f, 1f))
            solved.over = skin.newDrawable("white", Color(0.2f, 0.6f, 0.4f, 1f))
            solved.font = skin.getFont("default")
            skin.add("solved", solved)

            // single() throws unless the HorizontalButton sprite has exactly one part.
            val hButtonTexture = (Game.instance.get(Drawable::class, GameSprite.HorizontalButton)).parts.single()
            skin.add("hButton", hButtonTexture)
            // The nine-patch splits the region with 110-pixel left and right borders, no top
            // border and a 367-pixel bottom border.
            val ninePatch = NinePatch(
                (Game.instance.get(Drawable::class, GameSprite.HorizontalButton)).parts.single(),
                110, 110, 0, 367
            )
            // The left and right borders are drawn 11 units wide (110 × 0.1) instead of 110, so
            // the end caps stay narrow on the drawn button.
            ninePatch.setLeftWidth(110 * 0.1f)
            ninePatch.setRightWidth(110 * 0.1f)
            val hButton = NinePatchDrawable(ninePatch)

            // "horizontal" keeps the untinted texture for up, down and over, and only greys it and
            // halves its alpha when disabled. "horizontalEnabled" below tints every state green.
            val horizontal = ButtonStyle()
            horizontal.up = hButton.tint(Color(1f, 1f, 1f, 1f))
            horizontal.down = hButton.tint(Color(1f, 1f, 1f, 1f))
            horizontal.over = hButton.tint(Color(1f, 1f, 1f, 1f))
            horizontal.disabled = hButton.tint(Color(0.3f, 0.3f, 0.3f, 0.5f))
            skin.add("horizontal", horizontal)
            val horizontalEnabled = ButtonStyle()
            horizontalEnabled.up = hButton.tint(Color(0.1f, 0.5f, 0.2f, 1f))
            horizontalEnabled.down = hButton.tint(Color(0.0f, 0.4f, 0.1f, 1f))
            horizontalEnabled.over = hButton.tint(Color(0.2f, 0.6f, 0.4f, 1f))
            horizontalEnabled.disabled = hButton.tint(Color(0.3f, 0.3f, 0.3f, 1f))
            skin.add("horizontalEnabled", horizontalEnabled)

            // The big button texture is used twice: "hButton" tints it blue, pressed darker and
            // hovered lighter, while "genericBigButton" leaves it white except when disabled.
            val bigButton = (Game.instance.get(Drawable::class, GameSprite.BigButton)).parts.single()
            skin.add("bigButton", bigButton)
            val bigButtonUp = Color(0.1f, 0.4f, 0.6f, 1f)
            val bigButtonDown = Color(0.0f, 0.1f, 0.4f, 1f)
            val bigButtonOver = Color(0.15f, 0.45f, 0.8f, 1f)
            val hButtonStyle = ButtonStyle()
            hButtonStyle.up = skin.newDrawable("bigButton", bigButtonUp)
            hButtonStyle.down = skin.newDrawable("bigButton", bigButtonDown)
            hButtonStyle.over = skin.newDrawable("bigButton", bigButtonOver)
            hButtonStyle.disabled = skin.newDrawable("bigButton", Color(0.3f, 0.3f, 0.3f, 1f))
            skin.add("hButton", hButtonStyle)
            val genericBigButton = ButtonStyle()
            genericBigButton.up = skin.newDrawable("bigButton", Color(1f, 1f, 1f, 1f))
            genericBigButton.down = skin.newDrawable("bigButton", Color(1f, 1f, 1f, 1f))
            genericBigButton.over = skin.newDrawable("bigButton", Color(1f, 1f, 1f, 1f))
            genericBigButton.disabled = skin.newDrawable("bigButton", Color(0.3f, 0.3f, 0.3f, 0.5f))
            skin.add("genericBigButton", genericBigButton)

            // Four hex textures back the level buttons. "buttonBackground" is used by default,
            // skipped, open and solved3. "buttonBackground2" and "buttonBackground1" serve solved2
            // and solved1, which reuse solved3's colours, so only the texture tells the three
            // solved styles apart.
            skin.add("buttonBackground", (Game.instance.get(Drawable::class, GameSprite.HexButton)).parts.single())
            skin.add("buttonBackground0", (Game.instance.get(Drawable::class, GameSprite.HexButton0)).parts.single())
            skin.add("buttonBackground1", (Game.instance.get(Drawable::class, GameSprite.HexButton1)).parts.single())
            skin.add("buttonBackground2", (Game.instance.get(Drawable::class, GameSprite.HexButton2)).parts.single())
            val defaultUp = Color(0.1f, 0.3f, 0.5f, 1f)
            val defaultDown = Color(0.0f, 0.1f, 0.4f, 1f)
            val defaultOver = Color(0.2f, 0.4f, 0.6f, 1f)
            val defaultStyle = ButtonStyle()
            defaultStyle.up = skin.newDrawable("buttonBackground", defaultUp)
            defaultStyle.down = skin.newDrawable("buttonBackground", defaultDown)
            defaultStyle.over = skin.newDrawable("buttonBackground", defaultOver)
            defaultStyle.disabled = skin.newDrawable("buttonBackground", Color(0.3f, 0.3f, 0.3f, 1f))
            skin.add("default", defaultStyle)
            val skippedUp = Color(0.6f, 0.6f, 0.2f, 1f)
            val skippedDown = Color(0.4f, 0.4f, 0.1f, 1f)
            val skippedOver = Color(0.7f, 0.7f, 0.4f, 1f)
            val skippedStyle = ButtonStyle()
            skippedStyle.up = skin.newDrawable("buttonBackground", skippedUp)
            skippedStyle.down = skin.newDrawable("buttonBackground", skippedDown)
            skippedStyle.over = skin.newDrawable("buttonBackground", skippedOver)
            skippedStyle.disabled = skin.newDrawable("buttonBackground", Color(0.3f, 0.3f, 0.3f, 1f))
            skin.add("skipped", skippedStyle)
            val playableUp = Color(0.1f, 0.6f, 0.6f, 1f)
            val playableDown = Color(0.1f, 0.4f, 0.4f, 1f)
            val playableOver = Color(0.2f, 0.7f, 0.7f, 1f)
            val playableStyle = ButtonStyle()
            playableStyle.up = skin.newDrawable("buttonBackground", playableUp)
            playableStyle.down = skin.newDrawable("buttonBackground", playableDown)
            playableStyle.over = skin.newDrawable("buttonBackground", playableOver)
            playableStyle.disabled = skin.newDrawable("buttonBackground", Color(0.3f, 0.3f, 0.3f, 1f))
            skin.add("open", playableStyle)
            val solved3Up = Color(0.1f, 0.65f, 0.2f, 1f)
            val solved3Down = Color(0.0f, 0.4f, 0.1f, 1f)
            val solved3Over = Color(0.15f, 0.7f, 0.45f, 1f)
            val solved3Style = ButtonStyle()
            solved3Style.up = skin.newDrawable("buttonBackground", solved3Up)
            solved3Style.down = skin.newDrawable("buttonBackground", solved3Down)
            solved3Style.over = skin.newDrawable("buttonBackground", solved3Over)
            // The disabled state of all three solved styles is tinted plain red rather than grey.
            solved3Style.disabled = skin.newDrawable("buttonBackground", Color.RED)
            skin.add("solved3", solved3Style)
            val solved2Style = ButtonStyle()
            solved2Style.up = skin.newDrawable("buttonBackground2", solved3Up)
            solved2Style.down = skin.newDrawable("buttonBackground2", solved3Down)
            solved2Style.over = skin.newDrawable("buttonBackground2", solved3Over)
            solved2Style.disabled = skin.newDrawable("buttonBackground2", Color.RED)
            skin.add("solved2", solved2Style)
            val solved1Style = ButtonStyle()
            solved1Style.up = skin.newDrawable("buttonBackground1", solved3Up)
            solved1Style.down = skin.newDrawable("buttonBackground1", solved3Down)
            solved1Style.over = skin.newDrawable("buttonBackground1", solved3Over)
            solved1Style.disabled = skin.newDrawable("buttonBackground1", Color.RED)
            skin.add("solved1", solved1Style)

            // Registered under "default" with no drawables set, so a lookup of the default
            // ImageButtonStyle finds an entry.
            val imageButtonStyle = ImageButton.ImageButtonStyle()
            skin.add("default", imageButtonStyle)

            // Default labels use the default font in white.
            val labelStyle = Label.LabelStyle()
            labelStyle.font = skin.getFont("default")
            labelStyle.fontColor = Color.WHITE
            skin.add("default", labelStyle)
        }
    }
}
