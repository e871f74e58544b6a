// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), which is
// not on this build's class path. Only the members the game calls, with the library's shapes.
// Switch: the system property "playgames.signIn" decides every sign-in answer, read at each call:
//   unset or "succeed" - signed in as PlayersClient.PLAYER_NAME;
//   "decline"          - the task succeeds but the player is not authenticated;
//   "fail"             - the task fails with an exception;
//   "noPlayer"         - signed in, but the current-player request fails.
// Unlocked achievement ids are kept in AchievementsClient.unlocked, saved games in
// SnapshotsClient.saved (both in memory, for the run).
package com.google.android.gms.games

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.games.snapshot.Snapshot
import com.google.android.gms.games.snapshot.SnapshotContents
import com.google.android.gms.games.snapshot.SnapshotMetadata
import com.google.android.gms.games.snapshot.SnapshotMetadataChange
import com.google.android.gms.tasks.Task

object PlayGamesSdk {
    internal var initialized = false

    @JvmStatic
    fun initialize(context: Context) {
        initialized = true
    }
}

object PlayGames {
    @JvmStatic
    fun getGamesSignInClient(activity: Activity): GamesSignInClient {
        // The library refuses clients before the SDK is initialized.
        check(PlayGamesSdk.initialized) { "PlayGamesSdk.initialize was not called" }
        return GamesSignInClient()
    }

    @JvmStatic
    fun getPlayersClient(activity: Activity) = PlayersClient()

    @JvmStatic
    fun getAchievementsClient(activity: Activity) = AchievementsClient()

    @JvmStatic
    fun getSnapshotsClient(activity: Activity) = SnapshotsClient()
}

class AuthenticationResult(val isAuthenticated: Boolean)

class Player(val displayName: String) {
    override fun toString() = "Player($displayName)"
}

class GamesSignInClient internal constructor() {
    val isAuthenticated: Task<AuthenticationResult> get() = answer()

    fun signIn(): Task<AuthenticationResult> = answer()

    private fun answer(): Task<AuthenticationResult> = when (System.getProperty("playgames.signIn", "succeed")) {
        "fail" -> Task.forException(IllegalStateException("sign-in failed (stand-in switch playgames.signIn=fail)"))
        "decline" -> Task.forResult(AuthenticationResult(false))
        else -> Task.forResult(AuthenticationResult(true))
    }
}

class PlayersClient internal constructor() {
    val currentPlayer: Task<Player> get() =
        if (System.getProperty("playgames.signIn") == "noPlayer") Task.forException(IllegalStateException("no player (stand-in switch playgames.signIn=noPlayer)"))
        else Task.forResult(Player(PLAYER_NAME))

    companion object {
        const val PLAYER_NAME = "Stand-in Player"
    }
}

class AchievementsClient internal constructor() {
    fun unlock(id: String) {
        unlocked += id
    }

    /** The Play Games achievements screen. */
    val achievementsIntent: Task<Intent> get() = Task.forResult(Intent(SHOW_ACHIEVEMENTS))

    companion object {
        const val SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS"

        /** Every id unlocked in this run, in order. */
        @JvmField
        val unlocked = mutableListOf<String>()
    }
}

class SnapshotsClient internal constructor() {
    class DataOrConflict<T> internal constructor(val data: T?)

    fun open(fileName: String, createIfNotFound: Boolean, conflictPolicy: Int): Task<DataOrConflict<Snapshot>> {
        val bytes = saved[fileName] ?: if (createIfNotFound) ByteArray(0) else return Task.forResult(DataOrConflict(null))
        return Task.forResult(DataOrConflict(Snapshot(fileName, SnapshotContents(bytes))))
    }

    fun commitAndClose(snapshot: Snapshot, metadataChange: SnapshotMetadataChange): Task<SnapshotMetadata> {
        saved[snapshot.name] = snapshot.snapshotContents.readFully()
        return Task.forResult(SnapshotMetadata(snapshot.name))
    }

    companion object {
        const val RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3

        /** The saved games by name, as committed in this run. */
        @JvmField
        val saved = mutableMapOf<String, ByteArray>()
    }
}
