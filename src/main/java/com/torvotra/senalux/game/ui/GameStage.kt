/*
 * Hosts one hex puzzle level as a libGDX scene2d stage in play, edit, test or validate mode. The
 * init block builds the side-button column and the game and storage areas, then lays them out in a
 * single table row. Each frame, act updates the background and input, watches the grid for full
 * illumination and solving, and then either scores and advances (play), returns to the editor
 * (test) or opens a save dialog (validate). draw paints the background, the stage and then the
 * input overlay, and in validate mode it captures a thumbnail once. updateViewport resizes the
 * viewport's minimum world from the areas' grid bounds.
 */
package com.torvotra.senalux.game.ui

import app.events.StageHandler
import app.events.Game
import app.levelselect.GenericBigButton
import app.levelselect.LevelPackScreen
import app.menu.ActionButtonGroup
import app.menu.BaseScreen
import app.menu.CleanupStage
import app.menu.LocalizedLabel
import app.menu.MainMenuScreen
import app.menu.IconActor
import app.menu.WorkshopScreen
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.PixmapIO
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.BufferUtils
import com.badlogic.gdx.utils.ScreenUtils
import com.badlogic.gdx.utils.viewport.ExtendViewport
import com.torvotra.senalux.game.GameContainer
import com.torvotra.senalux.game.achievements.AchievementList
import com.torvotra.senalux.game.achievements.AchievementManager
import com.torvotra.senalux.game.dialog.CustomDialog
import com.torvotra.senalux.game.dialog.LevelCompleteDialog
import com.torvotra.senalux.game.dialog.LoadLevelDialog
import com.torvotra.senalux.game.dialog.SaveGameDialog
import com.torvotra.senalux.game.input.EventHandler
import com.torvotra.senalux.game.input.GameInputMapper
import com.torvotra.senalux.game.state.EditorHexStorage
import com.torvotra.senalux.game.state.HexGameGrid
import com.torvotra.senalux.game.state.Laser
import com.torvotra.senalux.game.state.LevelReference
import com.torvotra.senalux.game.state.WorkshopLevelReference
import com.torvotra.senalux.general.localization.Localizer
import game.sprites.GameSprite
import hexgrid.render.DebugSettings
import hexgrid.render.DefaultDrawContext
import hexgrid.render.DelayedActionActor
import hexgrid.render.DrawContext
import hexgrid.render.LevelColorPalette
import hexgrid.render.localize
import levelselect.LevelPackSelectScreen
import log.Log

/**
 * Starts with a 1x1 ExtendViewport, and sizeChanged later sets its minimum world size from the
 * areas and the button column.
 */
class GameStage(
    val stageHandler: StageHandler,
    val gameContainer: GameContainer,
) : CleanupStage(ExtendViewport(1f, 1f)) {
    /**
     * Created in init with base size 96 on this stage's batch; sizeChanged reads its scale to
     * convert between grid units and world units.
     */
    val drawContext: DrawContext

    /**
     * Grows in addSideButton whenever a button's preferred width exceeds it, so all side buttons
     * end up sharing the widest width.
     */
    var sideButtonWidth = 96f

    /**
     * A column of side buttons, plus the used-elements view in play mode; it is only added to the
     * table if something was placed in it.
     */
    val vGroup = Table().padRight(24f)
    private val areaSpacing = 24f

    /**
     * illuminated is true while the whole grid is lit; solved is set once per stage the first time
     * the grid is solved, and after that usedCells is no longer cleared.
     */
    private var illuminated = false
    private var solved = false
    /**
     * Used only in validate mode: act counts thumbnailTimer down from 1 second, and draw takes one
     * screenshot when it reaches zero, then sets thumbnailDone.
     */
    private var thumbnailDone = false

    val eventHandler: EventHandler
    val table: Table = Table()
    val usedElementsLabel: LocalizedLabel

    private var thumbnailTimer = 1.0f

    /**
     * Union of the simulator's used hexes over every frame in which the grid was fully lit,
     * emptied if the light breaks before solving; its size is the count used for scoring.
     */
    private val usedCells = mutableSetOf<HexGameGrid.HexGridCell>()

    val bg: HexBackground

    /**
     * A live count taken from the simulator of the first area, which init always adds as the
     * GameArea.
     */
    private val usedHexes: Int
        get() {
            return ((areas[0]) as GameArea).simulator.usedHexes.size
        }

    init {
        drawContext = DefaultDrawContext(96f, batch)
        table.setDebug(DebugSettings.isEnabled)
        table.setFillParent(true)
        // The order matters: index 0 must be the GameArea, because both usedHexes and act cast
        // areas[0].
        areas.add(GameArea(gameContainer))
        val storageGrid = gameContainer.gameState.storageGrid
        areas.add(StorageArea(storageGrid))

        eventHandler = EventHandler(this, GameInputMapper(this, gameContainer))
        addListener(eventHandler)

        // Modes other than play get the default palette right away; onFirstFrame sets the colours
        // again, from the level number when there is one.
        if (gameContainer.mode != GameContainer.Mode.PLAY) {
            val palette = LevelColorPalette()
            val levelColors = palette.defaultLevelColors()
            Game.instance.backgroundColor.set(levelColors.backgroundColor)
            Game.instance.hexColor.set(levelColors.hexColor)
            Laser.LaserColor.computeBaseColors(levelColors.hexColor)
        }

        // Go-back button
        if (Game.instance.config.canExit()) {
            // The exit handler on this button routes by mode in exit below.
            addSideButton(GameSprite.ButtonBack) { exit() }
        }

        if (gameContainer.mode == GameContainer.Mode.EDIT) {
            addSideButton(GameSprite.ButtonSave) {
                SaveGameDialog(gameContainer, this@GameStage).show(this@GameStage)
            }

            addSideButton(GameSprite.ButtonLoad) {
                LoadLevelDialog(stageHandler).show(this@GameStage)
            }

            addSideButton(GameSprite.ButtonTest) {
                // The cleaned editor state is saved under "tmp" before the stage is replaced by a
                // test-mode level built from the same level reference.
                Game.instance.stateLoader.saveInProgress("tmp", gameContainer.gameState.clean)
                val level =
                    Game.instance.levelFactory.forTesting(GameContainer.Mode.TEST, stageHandler, gameContainer.currentLevelRef)
                stageHandler.handle(level)
            }

            addSideButton(GameSprite.ButtonCheck) {
                Game.instance.stateLoader.saveInProgress("tmp", gameContainer.gameState.clean)
                // Check saves the cleaned state under both "tmp" and "validate" and then opens the
                // level in validate mode, where solving it leads to the save dialog in act.
                Game.instance.stateLoader.saveInProgress("validate", gameContainer.gameState.clean)
                val level = Game.instance.levelFactory.forTesting(
                    GameContainer.Mode.VALIDATE,
                    stageHandler,
                    gameContainer.currentLevelRef
                )
                stageHandler.handle(level)
            }

            // Edit mode gets a third area, an editor storage, placed after the regular storage
            // area in the table row.
            val tempStorageGrid = EditorHexStorage(null, true)
            areas.add(StorageArea(tempStorageGrid))
        } else if (gameContainer.mode == GameContainer.Mode.PLAY && !Game.instance.config.isCompactMode()) {
            // Add skip button
            val progress = Game.instance.progress
            // The skip button is disabled when no skips remain, when the current level already has
            // a score of 3, or when it was already skipped.
            val disabled = progress.numberOfAvailableSkips() <= 0
                    || progress.getScore(gameContainer.currentLevelRef?.id
                ?: "") == 3
                    || progress.isSkipped(gameContainer.currentLevelRef?.id ?: "")
            addSideButton(GameSprite.ButtonSkip, disabled) {
                CustomDialog(
                    Localizer.localize("\$[skiplevel]"),
                    {
                        dialogLabel(Localizer.localize("\$[skipquestion]"))
                        dialogLabel(Localizer.localize("\$[skipremaining]: ${Game.instance.progress.numberOfAvailableSkips()}"))
                        dialogButton(
                            Localizer.localize("\$[skip]"),
                            { _ ->
                                val currentLevel = gameContainer.currentLevelRef!!
                                Game.instance.progress.setSkipped(currentLevel.id)
                                val completeDialog = LevelCompleteDialog(
                                    3,
                                    0,
                                    gameContainer.gameState.score3,
                                    gameContainer.gameState.score2,
                                    currentLevel,
                                    stageHandler, true
                                ) { gotoNextLevel(currentLevel) }

                                // Go to next level automatically after a delay
                                completeDialog.addActor(DelayedActionActor(10f) {
                                    gotoNextLevel(currentLevel)
                                })
                                completeDialog.show(stage)
                            }
                        )
                        dialogButton(Localizer.localize("\$[cancel]")) { _ -> }
                    }).show(
                    this@GameStage
                )
            }
        }

        if (gameContainer.mode != GameContainer.Mode.EDIT) {
            // In play mode, reset clears the level's open progress and reloads it from its path;
            // in test and validate it rebuilds the testing level in the same mode.
            addSideButton(GameSprite.ButtonReset) {
                if (gameContainer.mode == GameContainer.Mode.PLAY) {
                    Game.instance.progress.clearOpen(gameContainer.currentLevelRef!!.id)
                    val levelRef = gameContainer.currentLevelRef!!
                    stageHandler.handle(
                        Game.instance.levelFactory.byLevel(
                            levelRef.path,
                            stageHandler,
                            gameContainer.mode,
                            levelRef
                        )
                    )
                } else {
                    stageHandler.handle(
                        Game.instance.levelFactory.forTesting(
                            gameContainer.mode,
                            stageHandler,
                            gameContainer.currentLevelRef
                        )
                    )
                }
            }
        }

        // Always created so that usedElementsLabel is set and act can update it each frame, but
        // only shown in play mode.
        val usedElementsView = UsedElementsView(gameContainer)
        usedElementsLabel = usedElementsView.usedElementsLabel
        if (gameContainer.mode == GameContainer.Mode.PLAY) {
            vGroup.row().padTop(8f)
            vGroup.add(usedElementsView)
        }

        if (vGroup.hasChildren()) {
            table.add(vGroup)
        }
        // Areas sit in one row with an empty spacer cell of areaSpacing between neighbours, so
        // three areas get two spacers.
        for ((index, area) in areas.withIndex()) {
            table.add(area)
            if (index < areas.size - 1) {
                table.add().width(areaSpacing)
            }
        }

        addActor(table)

        // Handle level entered achievement
        if (this.gameContainer.mode == GameContainer.Mode.PLAY) {
            AchievementManager.onLevelEntered()
        } else if (this.gameContainer.mode == GameContainer.Mode.EDIT) {
            AchievementManager.trigger(AchievementList.OPENED_EDITOR)
        }

        // Layout first
        table.validate()

        // Created last, after the table has been added and laid out.
        bg = HexBackground(this)
    }

    /**
     * Adds a 64x64 icon button as a new row in vGroup. For example, if the width is 96 and the new
     * cell prefers 110, sideButtonWidth becomes 110 and every existing cell gets minWidth 110. The
     * local copy holds the width from before any growth.
     */
    private fun addSideButton(sprite: GameSprite, isDisabled: Boolean = false, style: String = "default", action: ActionButtonGroup.() -> Unit) : GenericBigButton {
        val sideButtonWidth = sideButtonWidth
        val button = GenericBigButton(sideButtonWidth, action)
        val spriteWidget = IconActor(sprite, 64f, 64f)
        spriteWidget.invalidate()
        button.addActor(spriteWidget)

        button.setDisabled(isDisabled)

        vGroup.row().padTop(8f)
        val cell = vGroup.add(button).minWidth(sideButtonWidth)
        if (cell.prefWidth > sideButtonWidth) {
            this.sideButtonWidth = cell.prefWidth
            vGroup.cells.forEach { it.minWidth(this.sideButtonWidth) }
        }

        return button
    }

    /**
     * Chooses the stage that follows the given level and hands it to stageHandler; a next level
     * that the level gate does not allow sends the player back to the current pack's screen.
     */
    private fun gotoNextLevel(currentLevel: LevelReference) {
        val nextLevel = currentLevel.nextLevel
        if (nextLevel != null) {
            if (!Game.instance.levelGate.isLevelAvailable(nextLevel)) {
                // Next level not available: back to the level pack
                stageHandler.handle(LevelPackScreen(stageHandler, currentLevel.levelStage.levelPack))
            } else if (currentLevel.number == 12) {
                // When the level number is 12, progress past the stage is gated. At stage number
                // 6, the check is the total solved-or-skipped count against the next pack's
                // numLevelsToUnlock; otherwise it is the shards in the current pack. For example,
                // with 5 shards needed and 4 held, the pack screen is shown.
                if (currentLevel.levelStage.number == 6) {
                    val levelPack = nextLevel.levelStage.levelPack
                    if (Game.instance.progress.totalSolvedOrSkipped() >= levelPack.numLevelsToUnlock) {
                        stageHandler.handle(Game.instance.levelFactory.byLevelWithOpenProgress(nextLevel, stageHandler))
                    } else {
                        stageHandler.handle(LevelPackScreen(stageHandler, currentLevel.levelStage.levelPack))
                    }
                } else {
                    val shardsInPack =
                        Game.instance.progress.shardsInPack(currentLevel.levelStage.levelPack.id)
                    // Having at least numShardsToUnlock shards, as the unlock rules ask, opens
                    // the next stage's first level.
                    if (nextLevel.levelStage.numShardsToUnlock <= shardsInPack) {
                        stageHandler.handle(Game.instance.levelFactory.byLevelWithOpenProgress(nextLevel, stageHandler))
                    } else {
                        stageHandler.handle(LevelPackScreen(stageHandler, currentLevel.levelStage.levelPack))
                    }
                }
            } else {
                stageHandler.handle(Game.instance.levelFactory.byLevelWithOpenProgress(nextLevel, stageHandler))
            }
        } else if (currentLevel is WorkshopLevelReference) {
            stageHandler.handle(WorkshopScreen(stageHandler))
        } else {
            stageHandler.handle(MainMenuScreen(stageHandler))
        }
    }

    /**
     * Reads the back buffer (the true flag flips it vertically) into an RGBA pixmap, crops a
     * centred square and scales it into a 512x512 RGB image. For example, at 1920x1080 the side is
     * 1080, srcX is 420 and srcY is 0. It writes workshop/thumb.png and disposes both pixmaps.
     */
    private fun makeThumbnail() {
        val pixels: ByteArray = ScreenUtils.getFrameBufferPixels(
            0, 0,
            Gdx.graphics.backBufferWidth,
            Gdx.graphics.backBufferHeight, true
        )

        val pixmap = Pixmap(Gdx.graphics.backBufferWidth, Gdx.graphics.backBufferHeight, Pixmap.Format.RGBA8888)
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.size)

        val resizedPixmap = Pixmap(512, 512, Pixmap.Format.RGB888)
        val side = minOf(pixmap.width, pixmap.height)
        val srcX = (pixmap.width - side) / 2
        val srcY = (pixmap.height - side) / 2

        resizedPixmap.drawPixmap(pixmap, srcX, srcY, side, side, 0, 0, resizedPixmap.width, resizedPixmap.height)

        PixmapIO.writePNG(Game.instance.files.resolve("workshop/thumb.png").fileHandle, resizedPixmap)
        pixmap.dispose()
        resizedPixmap.dispose()
    }

    /**
     * Test and validate go back to the editor for the same level, and edit goes to the workshop.
     * Play and any other mode go to a level-selection screen, with progress saved only in play
     * when the state is not the clean initial one and saves are not skipped.
     */
    override fun exit() {
        if (setOf(GameContainer.Mode.TEST, GameContainer.Mode.VALIDATE).contains(gameContainer.mode)) {
            // Return to editor
            val editorStage = Game.instance.levelFactory.forTesting(
                GameContainer.Mode.EDIT,
                stageHandler, gameContainer.currentLevelRef
            )
            stageHandler.handle(editorStage)
        } else if (gameContainer.mode == GameContainer.Mode.EDIT) {
            stageHandler.handle(WorkshopScreen(stageHandler))
        } else {
            if (gameContainer.mode == GameContainer.Mode.PLAY
                && !gameContainer.isInitialStateClean && !DebugSettings.skipSaves) {
                Game.instance.stateLoader.saveInProgress(gameContainer.currentLevelRef!!.id, gameContainer.gameState)
            }

            val returnStage: BaseScreen
            if (gameContainer.currentLevelRef is WorkshopLevelReference) {
                // Return to workshop level view
                returnStage = WorkshopScreen(stageHandler)
            } else if (Game.instance.config.isCompactMode()) {
                returnStage = LevelPackSelectScreen(stageHandler)
            } else {
                val levelPack = gameContainer.currentLevelRef!!.levelStage.levelPack
                // Return to stage level view
                returnStage = LevelPackScreen(stageHandler, levelPack)
            }
            stageHandler.handle(returnStage)
        }
    }

    /**
     * Runs the background, the validate-mode thumbnail timer, the actors and then the input
     * handler before checking the grid state.
     */
    override fun act(delta: Float) {
        if (gameContainer.mode != GameContainer.Mode.EDIT) {
            bg.update(delta)
        }
        if (!thumbnailDone && gameContainer.mode == GameContainer.Mode.VALIDATE) {
            thumbnailTimer -= delta
        }
        super.act(delta)
        eventHandler.update(delta)

        // While fully lit, this adds this frame's used hexes to the running set. Losing the light
        // before solving resets the set, so only one continuous lit period counts.
        if (gameContainer.gameState.grid.allIlluminated()) {
            illuminated = true

            usedCells.addAll(((areas[0]) as GameArea).simulator.usedHexes)
        } else if (illuminated && !solved) {
            illuminated = false
            usedCells.clear()
        }

        // The label shows the simulator's live count, not the accumulated usedCells.
        usedElementsLabel.text = usedHexes.toString().localize()

        if (gameContainer.mode == GameContainer.Mode.PLAY && gameContainer.gameState.grid.isSolved()) {
            // The solved flag makes this run once; the scoring, saving and navigation happen 2
            // seconds later in a delayed actor.
            if (!solved) {
                solved = true
                Game.instance.audio().solvedSound.play()

                // Have a small delay before going to the next level
                addActor(DelayedActionActor(2f) {
                    val currentLevel = gameContainer.currentLevelRef!!
                    // Never below 1. For example, with score3 = 4 and score2 = 6, a used count of
                    // 5 gives score 2 and a used count of 4 gives score 3.
                    val used = if (usedCells.isEmpty()) 1 else usedCells.size
                    Log.logger.logString("Used/score2/score3: $used/${gameContainer.gameState.score2}/${gameContainer.gameState.score3}")
                    val score = when {
                        used <= gameContainer.gameState.score3 -> 3
                        used <= gameContainer.gameState.score2 -> 2
                        else -> 1
                    }

                    val serializer = Game.instance.json()
                    // The file name includes the JSON's hashCode, so the same solution rewrites
                    // one file while different solutions of the level get separate files.
                    val serializedState = serializer.toJson(gameContainer.gameState)

                    // Store solution
                    Game.instance.files
                        .resolve("solution/${currentLevel.id}-${serializedState.hashCode()}.json")
                        .fileHandle
                        .writer(false, "UTF-8")
                        .use {
                            it.write(serializedState)
                        }

                    Game.instance.progress.setSolved(currentLevel.id, score)
                    AchievementManager.onLevelSolved()
                    Game.instance.platform.saveLevelProgress(currentLevel.id)
                    // Show level complete dialog
                    if (currentLevel !is WorkshopLevelReference) {
                        val completeDialog = LevelCompleteDialog(
                            score,
                            used,
                            gameContainer.gameState.score3,
                            gameContainer.gameState.score2,
                            currentLevel,
                            stageHandler, false
                        ) { gotoNextLevel(currentLevel) }
                        completeDialog.show(this)

                        // Go to next level automatically after a delay
                        addActor(DelayedActionActor(10f) {
                            gotoNextLevel(currentLevel)
                        })
                    } else {
                        gotoNextLevel(currentLevel)
                    }
                })
            }
        } else if (gameContainer.gameState.grid.isSolved() && !solved) {
            solved = true
            val used = if (usedCells.isEmpty()) 1 else usedCells.size
            Log.logger.logString("---")
            Log.logger.logString("Used/score2/score3: $used/${gameContainer.gameState.score2}/${gameContainer.gameState.score3}")
            Log.logger.logString("---")
            usedCells.forEach { Log.logger.logString(it.container.hex.toString()) }

            if (gameContainer.mode == GameContainer.Mode.TEST) {
                exit()
            } else if (gameContainer.mode == GameContainer.Mode.VALIDATE) {
                SaveGameDialog(gameContainer, this).show(this)
            }
        }
    }

    /**
     * The background is skipped in edit mode; the input mapper's overlay is drawn after super.draw
     * so it appears over all actors.
     */
    override fun draw() {
        if (gameContainer.mode != GameContainer.Mode.EDIT) {
            // Background fill
            batch.begin()
            bg.draw(drawContext)
            batch.end()
        }
        table.validate()
        super.draw()
        // Input overlay on top of the stage
        batch.begin()
        eventHandler.inputMapper.draw(drawContext)
        batch.end()

        // Done after drawing so the back buffer holds the finished frame.
        if (!thumbnailDone && gameContainer.mode == GameContainer.Mode.VALIDATE && thumbnailTimer <= 0) {
            makeThumbnail()
            thumbnailDone = true
        }
    }

    /**
     * Works in grid units and then scales. For example, areas 10 and 4 wide at scale 96 give 14 +
     * 1 + 24/96 = 15.25 units, so the minimum world width is 1464 plus vGroup's width. Height is 1
     * plus the tallest area.
     */
    private fun sizeChanged() {
        Log.logger.logString("Updating viewport")
        val scale = drawContext.scale
        val boundsList = areas.map { it.getBoundsByGrid() }
        val width = boundsList.sumOf { it.width.toDouble() }.toFloat() + 1f + (boundsList.size - 1) * areaSpacing / scale
        val height = 1f + boundsList.maxBy { it.height }.height

        for (area in areas) {
            // Each area gets the same scale that is used to compute the minimum world size below.
            area.scl = scale
        }

        (viewport as ExtendViewport).setMinWorldWidth(width * scale + (vGroup.width))
        (viewport as ExtendViewport).setMinWorldHeight(height * scale)
    }

    /**
     * Levels with a number get palette colours for that number, others the default; laser base
     * colours are recomputed from the chosen hex colour.
     */
    override fun onFirstFrame() {
        val palette = LevelColorPalette()
        val levelColors =
            gameContainer.currentLevelRef?.number?.let { palette.colorsForLevel(it) } ?: palette.defaultLevelColors()
        Game.instance.backgroundColor.set(levelColors.backgroundColor)
        Game.instance.hexColor.set(levelColors.hexColor)
        Laser.LaserColor.computeBaseColors(levelColors.hexColor)
    }

    override fun updateViewport(width: Int, height: Int) {
        Log.logger.logString("Updating viewport to ${width}x$height")
        // The minimum world size is updated before super.updateViewport, so the viewport update
        // uses the new minimums.
        sizeChanged()
        super.updateViewport(width, height)
    }
}
