package app.menu

import app.events.EventHandler2
import app.events.Game
import com.torvotra.senalux.game.input.EventHandler
import com.torvotra.senalux.game.input.MenuInputMapper
import com.torvotra.senalux.general.localization.Localizer
import hexgrid.render.localize
import hexgrid.render.localizeFor
import hexgrid.render.plainText
import ui.fixedWidthSpacer
import ui.hGroup
import ui.horizontalButton
import ui.spacer
import ui.title
import ui.toggleButton
import ui.vGroup

class SettingsScreen(stageHandler: EventHandler2) : BaseScreen(stageHandler) {
    init {
        centerGroup.vGroup {
            spacer(16f)
            title(plainText("S E N A L U X"), 1.2f)
            spacer(16f)
        }

        centerGroup.hGroup {
            val wide = Game.assets.config().isWide()
            // Wide layouts get less left padding.
            val leftSpace = if (wide) 400f else 600f

            spacer(leftSpace)
            vGroup {
                // The back button only exists when the config allows going back.
                if (Game.assets.config().canGoBack()) {
                    spacer(8f)
                    horizontalButton(localize("\$[back]")) { exit() }.setExtraWidth(150f)
                }
            }
            fixedWidthSpacer(8f)
            vGroup {
                // A fixed 600-wide spacer keeps this column at least that wide, whatever the
                // content.
                vGroup { fixedWidthSpacer(600f) }
                vGroup {

                    pad(4f)

                    title(localize("\$[language]"), 0.35f)
                    spacer(16f)
                    val languages = Localizer.Language.values()
                    val segmentSize = 4
                    // One row of language buttons per segmentSize languages
                    var i = 0
                    // Runs once per started group of four, so an empty language list adds no rows.
                    while (i * segmentSize < languages.size) {
                        hGroup {
                            // The upper bound is an exclusive end index, not a count, clamped to
                            // the list size. With 10 languages the rows cover 0..3, 4..7 and 8..9.
                            val currentSegmentSize = minOf((i + 1) * segmentSize, languages.size)
                            for (j in i * segmentSize until currentSegmentSize) {
                                space(8f)
                                toggleButton(
                                    localizeFor("\$[language_name]", languages[j]),
                                    Localizer.defaultLanguage == languages[j]
                                ) {
                                    // The container is read, changed and then assigned back
                                    // through the store's setter rather than only changed in
                                    // place.
                                    val container = Game.assets.settingsStore().container
                                    container.language = languages[j]
                                    Game.assets.settingsStore().container = container
                                    // Labels are localized once when the screen is built, so the
                                    // whole screen is rebuilt to show the new language.
                                    stageHandler.handle(SettingsScreen(stageHandler))
                                }
                            }
                        }
                        spacer(8f)
                        i++
                    }

                    spacer(32f)

                    hGroup {
                        vGroup {
                            title(localize("\$[music_volume]"), 0.35f)
                            spacer(16f)
                            val musicVolumeLabel =
                                LocalizedLabel2(plainText(Game.assets.audio().musicVolume.toString()), 0.3f)
                            hGroup {
                                horizontalButton(plainText("<")) {
                                    Game.assets.audio().decreaseMusicVolume()
                                    // Reads the volume back from the audio object after the
                                    // change, so the label shows the stored value rather than one
                                    // computed here.
                                    musicVolumeLabel.setText(plainText(Game.assets.audio().musicVolume.toString()))
                                }
                                fixedWidthSpacer(32f)
                                addActor(musicVolumeLabel)
                                fixedWidthSpacer(32f)
                                horizontalButton(plainText(">")) {
                                    Game.assets.audio().increaseMusicVolume()
                                    musicVolumeLabel.setText(plainText(Game.assets.audio().musicVolume.toString()))
                                }
                            }
                        }
                        fixedWidthSpacer(64f)
                        vGroup {
                            title(localize("\$[effect_volume]"), 0.35f)
                            spacer(16f)
                            val effectVolumeLabel =
                                LocalizedLabel2(plainText(Game.assets.audio().effectVolume.toString()), 0.3f)
                            hGroup {
                                horizontalButton(plainText("<")) {
                                    Game.assets.audio().decreaseEffectVolume()
                                    effectVolumeLabel.setText(plainText(Game.assets.audio().effectVolume.toString()))
                                }
                                fixedWidthSpacer(32f)
                                addActor(effectVolumeLabel)
                                fixedWidthSpacer(32f)
                                horizontalButton(plainText(">")) {
                                    Game.assets.audio().increaseEffectVolume()
                                    effectVolumeLabel.setText(plainText(Game.assets.audio().effectVolume.toString()))
                                }
                            }
                        }
                    }

                    spacer(32f)

                    hGroup {
                        toggleButton(
                            localize("\$[show_direction]"),
                            Game.assets.settingsStore().container.laserParticles
                        ) { t ->
                            val container = Game.assets.settingsStore().container
                            // Flips the stored flag instead of using the button's own state, so
                            // the two stay tied to the settings container.
                            container.laserParticles = !container.laserParticles
                            Game.assets.settingsStore().container = container
                            // The button's look is set from the value read back after the write.
                            t.setHorizontal(Game.assets.settingsStore().container.laserParticles)
                        }.setExtraWidth(240f)
                    }
                }
            }
        }

        addListener(EventHandler(this, MenuInputMapper(this)))
    }

    /**
     * Leaving this screen always goes to the main menu.
     */
    override fun exit() {
        stageHandler.handle(MainMenuScreen(stageHandler))
    }
}
