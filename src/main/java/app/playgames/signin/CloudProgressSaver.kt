/*
 * Uploads the player's progress to Play Games saved games. The records are serialised to UTF-8
 * JSON with the game's codec, and the snapshot is opened and created if missing. When versions
 * conflict, the most recently modified one wins. The bytes are then written and committed.
 */
package app.playgames.signin

import android.app.Activity
import app.events.Game
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.SnapshotsClient
import com.google.android.gms.games.snapshot.SnapshotMetadataChange
import com.torvotra.senalux.game.progress.GameProgress
import log.Log

/**
 * Keeps a copy of the player's progress in the Play Games saved games: the JSON of the progress
 * records, in one snapshot.
 */
class CloudProgressSaver(private val activity: Activity) {
	companion object {
		private const val SNAPSHOT_NAME = "progress"
	}

	fun saveGameProgress(progress: GameProgress) {
		uploadProgress(progress.getProgress())
	}

	fun uploadProgress(records: GameProgress.Records) {
		// The JSON is built before the asynchronous open, so the snapshot holds the records as
		// they were when this was called.
		val bytes = Game.instance.json().toJson(records).toByteArray(Charsets.UTF_8)
		val client = PlayGames.getSnapshotsClient(activity)
		client.open(SNAPSHOT_NAME, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
			.addOnSuccessListener { result ->
				val snapshot = result.data
				// The open result carries no snapshot when it reports a conflict instead, and then
				// nothing is written.
				if (snapshot == null) {
					Log.logger.warnString("Could not open the saved game $SNAPSHOT_NAME")
					return@addOnSuccessListener
				}
				snapshot.snapshotContents.writeBytes(bytes)
				// EMPTY_CHANGE leaves the snapshot's metadata as it was, so only the contents are
				// replaced.
				client.commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE)
			}
	}
}
