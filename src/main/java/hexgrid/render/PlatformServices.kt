/*
 * Declares what the game needs from the platform: lifecycle hooks, device and store facts,
 * sign-in, achievements, leaderboards, level progress and snapshot upload. Only useHttps and
 * isSignInSupported have defaults, and implementations supply the rest.
 */
package hexgrid.render

import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Color
import com.torvotra.senalux.game.achievements.AchievementList
import com.torvotra.senalux.general.localization.Localizer

/**
 * The platform's player services: sign-in, achievements, cloud progress and the workshop upload.
 */
interface PlatformServices {
  fun isAvailable(): Boolean
  /**
   * Game calls init() in create() before the first screen exists. It calls onPause, onResume and
   * onDispose from the matching ApplicationListener callbacks, with onDispose after the screen is
   * disposed.
   */
  fun init()
  fun onPause()
  fun onResume()
  fun onDispose()
  fun getClearColor(): Color
  fun getLanguage(): Localizer.Language
  fun getStoreName(): String
  fun isOfflineMode(): Boolean
  fun isRateAppSupported(): Boolean
  fun openUrl(url: String)
  /** Whether the game's backend is reached over HTTPS. */
  fun useHttps(): Boolean = true

  fun isSupported(): Boolean
  fun supportsLogin(): Boolean
  fun supportsAutoSignIn(): Boolean
  fun needsSignIn(): Boolean
  fun isSignedIn(): Boolean
  /**
   * This is true only when the platform is supported and supports login.
   */
  fun isSignInSupported() = isSupported() && supportsLogin()
  fun signIn()
  fun fetchPlayer()

  fun unlockAchievement(achievement: AchievementList)
  fun showAchievements()
  fun supportsLeaderboards(): Boolean
  fun showLeaderboard()
  fun saveLevelProgress(levelId: String)
  fun uploadSnapshot(id: String, folder: FileHandle, image: FileHandle, name: String, description: String, changenote: String)
}
