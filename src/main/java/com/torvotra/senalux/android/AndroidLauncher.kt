/*
 * Android entry activity that wires the game's platform services and starts the libGDX
 * application. The activity is handed to ContextAttacher when its base context is attached.
 * onCreate then sets up logging, builds the billing and progress objects, and passes them all to
 * Game in a single initialize call.
 */
package com.torvotra.senalux.android

import android.content.Context
import android.os.Bundle
import app.events.ActivityContext
import app.events.Game
import app.events.LogcatLogger
import events.PlatformServices
import app.levelselect.LevelGate
import app.levelselect.LevelUnlockRules
import app.playgames.signin.PlayBillingManager
import app.playgames.signin.PlayGamesSignIn
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.torvotra.senalux.game.progress.GameProgress
import com.torvotra.senalux.game.progress.iap.IapHandler
import log.Log
import support.ContextAttacher

class AndroidLauncher : AndroidApplication() {
    private val playGamesSignIn = PlayGamesSignIn(this)

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // This runs before onCreate, so the helper holds the activity before any game object is
        // built.
        ContextAttacher.attach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = AndroidApplicationConfiguration().apply {
            useImmersiveMode = true
        }

        // The logger is set before the services below are built, so any logging they do goes to
        // logcat.
        Log.logger = LogcatLogger()

        // Game, the billing manager, the level gate and its rules share these handler and progress
        // objects, so they all see the same purchase and unlock state.
        val iapHandler = IapHandler()
        val billingManager = PlayBillingManager(this, iapHandler)
        val progress = GameProgress()
        val levelGate = LevelGate(progress, LevelUnlockRules(progress))

        initialize(
            Game(
                ActivityContext(this),
                playGamesSignIn,
                iapHandler,
                billingManager,
                PlatformServices(this),
                levelGate,
                progress,
                StateWrapper)
            , config)
    }
}
