/*
 * Connects the game to Play Games for sign-in, achievements and cloud progress saves, and answers
 * the platform's capability queries. init must run first: it starts the SDK, gets the sign-in
 * client and, if the auto-sign-in setting is on, starts signing in. Both signIn and fetchPlayer
 * send their authentication task to onComplete. When that task is authenticated, the current
 * player is requested and handleSignInSuccess stores it. When the task fails, auto-sign-in is
 * turned off. Being signed in means only that player is set, and saveLevelProgress and
 * showAchievements check this.
 */
package app.playgames.signin

import app.signin.SignInNotifier
import android.content.Intent
import android.net.Uri
import com.badlogic.gdx.files.FileHandle
import com.google.android.gms.games.AuthenticationResult
import com.google.android.gms.games.GamesSignInClient
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import com.google.android.gms.games.Player
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.torvotra.senalux.android.AndroidLauncher
import com.torvotra.senalux.game.achievements.AchievementList
import com.torvotra.senalux.game.progress.GameProgress
import com.torvotra.senalux.general.localization.Localizer
import app.events.Game
import app.events.LogcatLogger
import core.sendLog
import log.Log
import app.achievements.menu.AchievementsScreen
import hexgrid.render.PlatformServices
import com.badlogic.gdx.graphics.Color
import java.util.Locale

class PlayGamesSignIn(private val activity: AndroidLauncher): PlatformServices, OnCompleteListener<AuthenticationResult> {

	companion object {
		private const val TAG = "Play API"

		/**
		 * On a successful player request, sets the player that isSignedIn reads, pushes the
		 * current progress through the cloud saver and tells the notifier.
		 */
		private fun handleSignInSuccess(signIn: PlayGamesSignIn, task: Task<Player>) {
			// A failed player request leaves the player signed out.
			if (!task.isSuccessful) return
			val player = task.result as Player
			signIn.player = player
			Log.logger.logLazy { "Sign-in succeeded: ${player.displayName}" }
			signIn.saveProgress()
			SignInNotifier.getInstance().setSignedIn(true)
		}
	}

	private val available = true
	override fun isAvailable() = available
	/**
	 * Passed with the achievements intent in showAchievements.
	 */
	private val requestCode = 1235
	/**
	 * Stays null until handleSignInSuccess sets it; nothing in this class clears it again.
	 */
	private var player: Player? = null
	private val cloudSaver = CloudProgressSaver(activity)



	/**
	 * Set in init, so calling signIn or fetchPlayer before init throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var signInClient: GamesSignInClient

	/**
	 * Read from the settings store on each access, so a change made by setAutoSignIn shows on the
	 * next check.
	 */
	private val isAutoSignInEnabled: Boolean
		get() {
			return Game.instance.settingsStore().container.initialAutoSignIn
		}

	private fun saveProgress() {
		(Game.instance.progress as? GameProgress)?.let {
			cloudSaver.saveGameProgress(it)
		}
	}

	private fun trySignIn() {
		Log.logger.logLazy { "Trying to sing in" }
		signInClient.signIn()
			.addOnCompleteListener(this)
	}

	override fun signIn() = trySignIn()

	private fun setAutoSignIn(enabled: Boolean) {
		// The changed container is assigned back so that the store receives the updated value.
		val container = Game.instance.settingsStore().container
		container.initialAutoSignIn = enabled
		Game.instance.settingsStore().container = container
	}

	override fun unlockAchievement(achievement: AchievementList) {
		PlayGames.getAchievementsClient(activity).unlock(achievement.androidId)
	}

	// Only a logcat logger has collected output that can be passed on
	override fun showLeaderboard() {
		(Log.logger as? LogcatLogger)?.let {
			sendLog(activity, it.dump())
		}
	}

	override fun supportsLeaderboards() = false

	override fun onPause(){}

	override fun getClearColor() = Color(0f, 0f, 0f, 0f)

	override fun isOfflineMode() = false

	override fun supportsAutoSignIn() = true

	override fun onDispose(){}

	override fun init(){
		PlayGamesSdk.initialize(activity)
		// The client is fetched only after the SDK is initialized on the line above.
		signInClient = PlayGames.getGamesSignInClient(activity)
		if (isAutoSignInEnabled) trySignIn()
	}

	override fun getLanguage(): Localizer.Language {
		// Takes the three-letter ISO 639-2 code of the default locale, for example "eng" for
		// English.
		val language = Locale.getDefault().isO3Language
		return Localizer.Language.fromISO3(language)
	}

	override fun fetchPlayer() {
		// Reuses onComplete, so an existing session loads the player the same way an explicit
		// sign-in does.
		signInClient.isAuthenticated.addOnCompleteListener(this)
	}

	override fun openUrl(url: String){
		val httpIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
		activity.startActivity(httpIntent)
	}

	override fun uploadSnapshot(
		id: String,
		folder: FileHandle,
		image: FileHandle,
		name: String,
		description: String,
		changenote: String
	) {
	}

	/**
	 * Shared completion path for the tasks started by trySignIn and fetchPlayer.
	 */
	override fun onComplete(task: Task<AuthenticationResult>) {
		if(task.isSuccessful) {
			val result = task.result as AuthenticationResult?
			if(result != null && result.isAuthenticated) {
				Log.logger.debug{"Sign-in successful and authenticated with: ${task.exception}, ${task.result}"}
				PlayGames.getPlayersClient(activity).currentPlayer
					.addOnCompleteListener { handleSignInSuccess(this, it) }
			}
			else{
				Log.logger.debug{ "Sign-in successful but not authenticated with: ${task.exception}, ${(task.result as AuthenticationResult).isAuthenticated}"}
			}
		} else {
			// In this branch isSuccessful is false, so a task that ended with an exception is
			// reported as "complete".
			val status = when {
				task.isSuccessful -> "successful"
				task.isComplete -> "complete"
				task.isCanceled -> "canceled"
				else -> "unknown"
			}
			Log.logger.debug{"Sign-in $status with: ${task.exception}" }
			// Turning the setting off stops init from retrying sign-in on the next launch.
			if (isAutoSignInEnabled)
				setAutoSignIn(false)
		}
	}

	override fun needsSignIn() = !isSignedIn()
	/**
	 * Uploads the whole progress rather than just the given level, and only while a player is set.
	 */
	override fun saveLevelProgress(levelId: String) {
		if(player == null){
			return
		}
		(Game.instance.progress as? GameProgress)?.let {
			cloudSaver.uploadProgress(it.getProgress())
			Log.logger.logLazy { "Progressed saved to Google Play" }
		}
	}

	override fun isSignedIn()= player != null

	override fun isSupported() = true

	override fun showAchievements(){
		// When no one is signed in, the in-game achievements screen is shown instead.
		if(!isSignedIn()){
			Log.logger.debug{"Cannot show achievements: not logged in"}
			Game.instance.handle(AchievementsScreen((Game.instance)))
			return
		}

		PlayGames.getAchievementsClient(activity)
			.achievementsIntent.addOnSuccessListener {intent ->
				activity.startActivityForResult(intent, requestCode)
			}
	}

	override fun onResume(){

	}

	override fun supportsLogin() = true


	override fun getStoreName() = ""

	override fun isRateAppSupported() = false
}
