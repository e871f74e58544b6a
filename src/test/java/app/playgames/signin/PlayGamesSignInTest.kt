/*
 * Checks the sign-in flow as steered by the system property playgames.signIn, which these tests
 * set to fail, succeed or noPlayer and clear after each test; the test that sets nothing expects
 * to be signed in. Saved snapshots are read back from SnapshotsClient.saved, and started intents
 * from the activity's shadow.
 */
package app.playgames.signin

import android.content.Intent
import app.events.Game
import com.google.android.gms.games.AchievementsClient
import com.google.android.gms.games.SnapshotsClient
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayGamesSignInTest {
    private val host = Host(frameMillis = 0)

    private fun tapLabel(text: String) {
        // The first screen line holding the quoted text gives the tap point from its trailing " at
        // x y".
        val (x, y) = host.screen().lines().first { "\"$text\"" in it }.substringAfterLast(" at ").split(" ").map { it.toFloat() }
        host.tap(x, y)
    }

    @After
    fun clear() {
        System.clearProperty("playgames.signIn")
    }

    @Test
    fun failedSignInTurnsAutoSignInOffAndTheButtonSignsIn() {
        System.setProperty("playgames.signIn", "fail")
        // saved is shared by the whole JVM, so it is emptied before a run that checks what gets
        // saved.
        SnapshotsClient.saved.clear()
        host.start()
        host.frames(60)
        // A failed automatic sign-in turns initialAutoSignIn off and hides the achievements
        // button.
        assertFalse(Game.instance.settingsStore().container.initialAutoSignIn)
        assertFalse(host.screen().contains("[GoogleAchievement]"))

        // Changing the property before the tap lets the manual sign-in succeed; that sign-in then
        // saves the progress snapshot, with the player's UUID in it, under the key progress.
        System.setProperty("playgames.signIn", "succeed")
        tapLabel("Sign in")
        val menu = host.screen()
        assertTrue(menu, menu.contains("[GoogleAchievement]"))
        assertFalse(menu, menu.contains("\"Sign in\""))
        val saved = String(SnapshotsClient.saved.getValue("progress"))
        assertTrue(saved, saved.contains(Game.instance.progress.getUuid().toString()))

        tapLabel("Achievements")
        assertEquals(AchievementsClient.SHOW_ACHIEVEMENTS, shadowOf(host.activity).nextStartedActivity.action)
    }

    @Test
    fun failedPlayerRequestStaysSignedOut() {
        System.setProperty("playgames.signIn", "noPlayer")
        host.start()
        host.frames(60)
        assertFalse(Game.instance.platform.isSignedIn())
        assertTrue(host.screen().contains("\"Sign in\""))
    }

    @Test
    fun signedInUploadsSolvedLevelsAndSendsTheLog() {
        host.start()
        host.frames(60)
        val platform = Game.instance.platform
        assertTrue(platform.isSignedIn())
        Game.instance.progress.setSolved("1.1.1", 3)
        platform.saveLevelProgress("1.1.1")
        assertTrue(String(SnapshotsClient.saved.getValue("progress")).contains("\"1.1.1\""))

        platform.showLeaderboard()
        // showLeaderboard starts an activity whose EXTRA_INTENT is a send intent carrying the log
        // text, which includes the line for the successful sign-in.
        val sent = shadowOf(host.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Sign-in succeeded: Stand-in Player"))
    }
}
