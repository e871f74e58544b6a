/*
 * Builds the settings menu: a title, an optional back button, rows of language toggles, music and
 * effect volume steppers, and a toggle stored as laserParticles. Language and toggle changes read
 * the settings container from the store, change it and assign it back. Picking a language then
 * replaces this screen with a fresh SettingsScreen, so the constructor runs again and every label
 * is localized anew. The volume buttons call into the audio object and then re-read its value into
 * the label they own.
 */
package app.menu

import app.events.StageHandler
import app.events.Game
import com.torvotra.senalux.game.input.EventHandler
import com.torvotra.senalux.game.input.MenuInputMapper
import com.torvotra.senalux.general.localization.Localizer
import hexgrid.render.localize
import hexgrid.render.asLocalizedString
import ui.button
import ui.hGroup
import ui.hSpace
import ui.label
import ui.toggleButton
import ui.vGroup
import ui.vSpace

class SettingsScreen(stageHandler: StageHandler) : BaseScreen(stageHandler) {
    init {
        centerGroup.vGroup {
            vSpace(16f)
            label("S E N A L U X".asLocalizedString(), 1.2f)
            vSpace(16f)
        }

        centerGroup.hGroup {
            val wide = Game.instance.config.isWide()
            // A wide config gets the narrower 400 spacer, so the layout shifts further left than
            // the 600 used otherwise.
            val leftSpace = if (wide) 400f else 600f

            hSpace(leftSpace)
            vGroup {
                // The back button is built only when the config allows back navigation, so exit()
                // can still be reached through the input listener added at the end.
                if (Game.instance.config.hasBackNavigation()) {
                    vSpace(8f)
                    button("\$[back]".localize()) { exit() }.extraWidth = 150f
                }
            }
            hSpace(8f)
            vGroup {
                vGroup { hSpace(600f) }
                vGroup {

                    pad(4f)

                    label("\$[language]".localize(), 0.35f)
                    vSpace(16f)
                    val languages = Localizer.Language.values()
                    val segmentSize = 4
                    // One row of language buttons per segmentSize languages
                    var i = 0
                    // With 9 languages and segmentSize 4, the loop runs for i = 0, 1 and 2, making
                    // rows of indices 0–3, 4–7 and 8. When i is 3, 12 is not below 9 and the loop
                    // stops. An empty language list makes no rows.
                    while (i * segmentSize < languages.size) {
                        hGroup {
                            // minOf clips the last row to the list size, so the inner loop never
                            // indexes past the end.
                            val segmentEnd = minOf((i + 1) * segmentSize, languages.size)
                            for (j in i * segmentSize until segmentEnd) {
                                space(8f)
                                toggleButton(
                                    "\$[language_name]".localize(languages[j]),
                                    Localizer.defaultLanguage == languages[j]
                                ) {
                                    val container = Game.instance.settingsStore().container
                                    container.language = languages[j]
                                    // The changed container is assigned back through the store
                                    // property rather than only mutated, so the store's setter
                                    // runs for this change.
                                    Game.instance.settingsStore().container = container
                                    // Handing over a new instance rebuilds every localized string
                                    // with the newly chosen language.
                                    stageHandler.handle(SettingsScreen(stageHandler))
                                }
                            }
                        }
                        vSpace(8f)
                        i++
                    }

                    vSpace(32f)

                    hGroup {
                        vGroup {
                            label("\$[music_volume]".localize(), 0.35f)
                            vSpace(16f)
                            val musicVolumeLabel =
                                LocalizedLabel(Game.instance.audio().musicVolume.toString().asLocalizedString(), 0.3f)
                            hGroup {
                                button("<".asLocalizedString()) {
                                    Game.instance.audio().decreaseMusicVolume()
                                    // The text is re-read from audio after the call, so it shows
                                    // whatever value audio kept, not a locally computed one.
                                    musicVolumeLabel.text = Game.instance.audio().musicVolume.toString().asLocalizedString()
                                }
                                hSpace(32f)
                                addActor(musicVolumeLabel)
                                hSpace(32f)
                                button(">".asLocalizedString()) {
                                    Game.instance.audio().increaseMusicVolume()
                                    musicVolumeLabel.text = Game.instance.audio().musicVolume.toString().asLocalizedString()
                                }
                            }
                        }
                        hSpace(64f)
                        vGroup {
                            label("\$[effect_volume]".localize(), 0.35f)
                            vSpace(16f)
                            val effectVolumeLabel =
                                LocalizedLabel(Game.instance.audio().effectVolume.toString().asLocalizedString(), 0.3f)
                            hGroup {
                                button("<".asLocalizedString()) {
                                    Game.instance.audio().decreaseEffectVolume()
                                    effectVolumeLabel.text = Game.instance.audio().effectVolume.toString().asLocalizedString()
                                }
                                hSpace(32f)
                                addActor(effectVolumeLabel)
                                hSpace(32f)
                                button(">".asLocalizedString()) {
                                    Game.instance.audio().increaseEffectVolume()
                                    effectVolumeLabel.text = Game.instance.audio().effectVolume.toString().asLocalizedString()
                                }
                            }
                        }
                    }

                    vSpace(32f)

                    hGroup {
                        toggleButton(
                            "\$[show_direction]".localize(),
                            Game.instance.settingsStore().container.laserParticles
                        ) { t ->
                            val container = Game.instance.settingsStore().container
                            // The new value is flipped from the stored value, not taken from the
                            // button's state.
                            container.laserParticles = !container.laserParticles
                            Game.instance.settingsStore().container = container
                            // The button's selection is then set from the store, keeping the two
                            // in step after the write.
                            t.setSelected(Game.instance.settingsStore().container.laserParticles)
                        }.extraWidth = 240f
                    }
                }
            }
        }

        addListener(EventHandler(this, MenuInputMapper(this)))
    }

    override fun exit() {
        // Leaving settings always leads to a new MainMenuScreen, whether triggered by the back
        // button or by input.
        stageHandler.handle(MainMenuScreen(stageHandler))
    }
}
