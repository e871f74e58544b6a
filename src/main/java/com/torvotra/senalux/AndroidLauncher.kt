/*
 * Starts the game on Android by building the objects the game needs, passing them to SenaluxGame
 * and starting it through the libGDX backend with immersive mode on. One GameProgress instance is
 * shared by the repository, its adapter and the game, so all three work on the same progress
 * state. Activity results with request code 1234 go to the same ActivityResultHandler the game
 * receives, which links Android callbacks to game code.
 */
package com.torvotra.senalux

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.multidex.MultiDex
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.torvotra.senalux.data.progress.ProgressAdapter
import com.torvotra.senalux.data.progress.ProgressRepository
import com.torvotra.senalux.game.progress.GameProgress
import com.torvotra.senalux.game.progress.iap.IapHandler
import com.torvotra.senalux.general.platform.PlatformServices

class AndroidLauncher : AndroidApplication() {

	/**
	 * Built with the activity itself and handed to the game in onCreate, so results that
	 * onActivityResult forwards reach the game through this one object.
	 */
	private val activityResultHandler = ActivityResultHandler (this)

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // Runs when the base context is attached, which happens before onCreate, so multidex is
        // set up before any game class is loaded.
        MultiDex.install(this)
    }

	override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        val config = AndroidApplicationConfiguration()
        config.useImmersiveMode = true

        // Ask for the internet permission if it is not granted yet
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED)
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.INTERNET), 1)

        // Register the Android implementation
        PlatformServices.setImplementation(AndroidPlatformServices())

		val iapHandler = IapHandler()
        val inAppPurchase = AndroidInAppPurchase(this, iapHandler)
        val gameProgress = GameProgress()
        val progressRepository = ProgressRepository(gameProgress, ProgressAdapter(gameProgress))

        val game: ApplicationListener = SenaluxGame (
            AndroidGameServices(this),
            activityResultHandler,
            iapHandler,
            inAppPurchase,
            AndroidStorage(this),
            progressRepository,
			gameProgress,
            LauncherCallback
        )

        initialize (game, config)
    }

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		// Only request code 1234 is forwarded; for any other code nothing runs after the
		// superclass call. A null data is passed on as it is.
		when (requestCode) {
			1234 ->
				activityResultHandler.handleResult(data)
		}
	}

    companion object
}
