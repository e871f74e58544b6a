/*
 * Builds the main menu inside the inherited centerGroup during construction, and each button hands
 * a new screen to the StageHandler. Config flags for compact mode, workshop, shop and exit decide
 * which buttons appear. DebugSettings restriction disables or drops the workshop, shop, sign-in
 * and exit buttons. The achievements icon and the sign-in button follow the sign-in state through
 * listeners registered with SignInNotifier. Each listener is called once with the current state,
 * and dispose removes them all through the stored disposer closures before the base dispose runs.
 */
package app.menu

import app.events.StageHandler
import app.events.Game
import app.levelselect.LevelPackMenu
import app.shop.ShopStage
import app.signin.SignInNotifier
import com.torvotra.senalux.game.input.EventHandler
import com.torvotra.senalux.game.input.MenuInputMapper
import game.sprites.GameSprite
import hexgrid.render.DebugSettings
import hexgrid.render.PlatformServices
import hexgrid.render.localize
import hexgrid.render.asLocalizedString
import levelselect.LevelPackSelectScreen
import ui.groupButton
import ui.hGroup
import ui.hSpace
import ui.label
import ui.vGroup
import ui.vSpace

class MainMenuScreen(stageHandler: StageHandler) : BaseScreen(stageHandler) {

    /**
     * Listeners registered with the SignInNotifier singleton are removed here on dispose, so
     * the singleton stops calling back into this screen's widgets after it is gone.
     */
    private val disposers = mutableListOf<() -> Unit>()
    /**
     * Read once at construction; the sign-in callbacks and canSignIn query it again each time they
     * run.
     */
    val platform: PlatformServices = Game.instance.platform

    init {
        centerGroup.let { c ->
            c.vSpace(24f)

            // Title
            c.label("S E N A L U X".asLocalizedString(), 1.2f)

            c.vSpace(48f)

            c.hGroup {
                // Vertical spacer whose size depends on compact mode: 300 when compact, 600
                // otherwise.
                vSpace(if (Game.instance.config.isCompactMode()) 300f else 600f)

                val spacing = 24f
                vGroup {
                    groupButton("genericBigButton", { label("\$[play]".localize(), 0.3f) }, {
                        // Compact mode opens LevelPackSelectScreen directly; otherwise
                        // LevelPackMenu is shown.
                        stageHandler.handle(
                            if (Game.instance.config.isCompactMode()) LevelPackSelectScreen(stageHandler) else LevelPackMenu(stageHandler)
                        )
                    }).setExtraWidth(500f)

                    vSpace(spacing)

                    hGroup {
                        // Achievements button
                        groupButton("genericBigButton", {
                            hGroup {
                                vSpace(30f)
                                val achievementsGroup = hGroup {
                                    addActor(IconActor(GameSprite.GoogleAchievement, 30f, 30f))
                                    hSpace(4f)
                                }
                                label("\$[achievements]".localize(), 0.3f)

                                // The icon is only shown while signed in
                                val func: (Boolean) -> Unit = { v ->
                                    achievementsGroup.wrap(!v)
                                    achievementsGroup.isVisible = v
                                    invalidateHierarchy()
                                }

                                // Registering gives the singleton a reference into this widget
                                // tree, so the matching removal is queued in disposers for dispose
                                // to run.
                                SignInNotifier.getInstance().addListener(func)
                                disposers.add { SignInNotifier.getInstance().removeListener(func) }
                                // Applies the current state right away, so the icon is correct
                                // before any notification arrives; it shows only when the player
                                // is both signed in and sign-in is supported.
                                func(platform.isSignedIn() && platform.isSignInSupported())
                            }
                        }, {
                            platform.showAchievements()
                        }).setExtraWidth(240f)

                        if (Game.instance.config.isWorkshopEnabled()) {
                            hSpace(20f)
                            groupButton("genericBigButton", { label("\$[workshop]".localize(), 0.3f) }, { stageHandler.handle(WorkshopScreen(stageHandler)) }).let {
                                it.setExtraWidth(240f)
                                it.setDisabled(DebugSettings.isRestricted())
                            }
                        }

                        if (Game.instance.config.isShopEnabled()) {
                            hSpace(20f)
                            groupButton("genericBigButton", { label("\$[shop]".localize(), 0.3f) }, {
                                stageHandler.handle(ShopStage(stageHandler, Game.instance.billing, Game.instance.iapHandler))
                            }).let {
                                it.setExtraWidth(240f)
                                it.setDisabled(DebugSettings.isRestricted())
                            }
                        }
                    }

                    // An empty placeholder in the column, so the sign-in button can be cleared and
                    // rebuilt in place between the rows above and below.
                    val signInGroup = vGroup {}

                    // Rebuilds the sign-in button whenever the sign-in state changes
                    val func: (Boolean) -> Unit = { signedIn ->
                        signInGroup.clearChildren()
                        if (canSignIn(this@MainMenuScreen)) {
                            // This spacer and the button below are only built when canSignIn
                            // holds, meaning not signed in and sign-in supported; otherwise the
                            // group is left empty.
                            signInGroup.vSpace(spacing)
                            signInGroup.groupButton("genericBigButton", {
                                vSpace(6f)
                                hGroup {
                                    addActor(IconActor(GameSprite.GooglePlay, 30f, 30f))
                                    hSpace(4f)
                                    label((if (signedIn) "\$[signout]" else "\$[google_signin]").localize(), 0.3f)
                                }
                            }, {
                                // A click while already signed in does nothing.
                                if (!platform.isSignedIn()) {
                                    platform.signIn()
                                }
                            }).let {
                                it.setExtraWidth(500f)
                                it.setDisabled(DebugSettings.isRestricted())
                            }
                        }
                        signInGroup.invalidateHierarchy()
                    }

                    SignInNotifier.getInstance().addListener(func)
                    disposers.add { SignInNotifier.getInstance().removeListener(func) }
                    // Same initial call as for the achievements icon. For example, if sign-in is
                    // unsupported, false is passed and canSignIn is also false, so no button is
                    // added.
                    func(platform.isSignedIn() && platform.isSignInSupported())

                    vSpace(spacing)

                    hGroup {
                        groupButton("genericBigButton", { label("\$[settings]".localize(), 0.3f) }, { stageHandler.handle(SettingsScreen(stageHandler)) }).setExtraWidth(240f)
                        hSpace(20f)
                        groupButton("genericBigButton", { label("\$[credits]".localize(), 0.3f) }, { stageHandler.handle(CreditsMenu(stageHandler)) }).setExtraWidth(240f)
                    }

                    vSpace(spacing)

                    // Exit row
                    hGroup {
                        // Exit is offered only when the config allows it and the build is not
                        // restricted; its handler calls exit(), defined below.
                        if (Game.instance.config.canExit() && !DebugSettings.isRestricted()) {
                            groupButton("genericBigButton", { label("\$[exit]".localize(), 0.3f) }, { exit() }).setExtraWidth(240f)
                        }
                    }
                }
            }
        }

        // Routes input for this screen through MenuInputMapper.
        addListener(EventHandler(this, MenuInputMapper(this)))
    }

    override fun dispose() {
        // Runs every queued removal before the base disposal, so the notifier no longer holds
        // callbacks into widgets that are being disposed.
        disposers.forEach { it() }
        super.dispose()
    }

    override fun exit() {
        // Replaces this screen with a new TitleScreen through the stage handler.
        stageHandler.handle(TitleScreen())
    }

    companion object {

        /**
         * True only when the platform reports not signed in and sign-in supported; it is
         * re-queried on each rebuild, apart from the state value passed to the listener.
         */
        private fun canSignIn(s: MainMenuScreen): Boolean {
            return !s.platform.isSignedIn() && s.platform.isSignInSupported()
        }
    }
}
