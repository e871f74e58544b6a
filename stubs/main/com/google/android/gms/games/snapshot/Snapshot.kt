// Stand-in for the saved-games types of Google Play Games Services v2
// (com.google.android.gms.games.snapshot), which are not on this build's class path. Only the
// members the game calls; SnapshotsClient (stand-in) keeps the committed contents in memory.
package com.google.android.gms.games.snapshot

class Snapshot internal constructor(internal val name: String, val snapshotContents: SnapshotContents)

class SnapshotContents internal constructor(private var bytes: ByteArray) {
    fun writeBytes(content: ByteArray): Boolean {
        bytes = content.copyOf()
        return true
    }

    fun readFully(): ByteArray = bytes.copyOf()
}

class SnapshotMetadata internal constructor(val uniqueName: String)

class SnapshotMetadataChange private constructor() {
    companion object {
        @JvmField
        val EMPTY_CHANGE = SnapshotMetadataChange()
    }
}
