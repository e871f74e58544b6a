/*
 * Runs the game on Robolectric and tests music and effect volume. A ShadowMediaPlayer create
 * listener records every player, and playing() keeps those actually playing. playbacks() reads the
 * sounds recorded by the shadow of the SoundPool inside Gdx.audio. The expected volumes follow
 * level squared over 81 for levels 0 to 9, so level 5 plays at 25/81.
 */
package com.torvotra.senalux.game.music

import android.media.SoundPool
import android.os.Looper
import app.events.Game
import com.badlogic.gdx.Gdx
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSoundPool
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MusicManagerTest {
    private val host = Host(frameMillis = 0)
    private val players = mutableListOf<ShadowMediaPlayer>()

    private fun playing() = players.filter { it.isReallyPlaying }

    /** Every sound played so far: the audio's sound pool, as Robolectric records it. */
    private fun playbacks(): List<ShadowSoundPool.Playback> =
        ReflectionHelpers.getField(shadowOf(ReflectionHelpers.getField<SoundPool>(Gdx.audio, "soundPool")), "playedSounds")

    private fun tap(text: String, n: Int = 0) {
        // The n-th line showing the quoted text, used to tell the music and effect arrow buttons
        // apart.
        val line = host.screen().lines().filter { it.contains("\"$text\" at ") }[n]
        val (x, y) = line.substringAfterLast(" at ").split(" ")
        host.tap(x.toFloat(), y.toFloat())
    }

    private fun start() {
        // Registered before start, so the player of the first track is also recorded.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        host.start()
        host.frames(60)
    }

    @Test
    fun oneTrackPlaysTheNextFollowsAndSoundsFollowTheEffectVolume() {
        start()
        assertEquals(1, playing().size)
        assertEquals(25f / 81, playing()[0].leftVolume, 1e-4f)
        // The track (60 s under the host) ends, and the game starts a random next one on its frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        host.frames(2)
        assertEquals(1, playing().size)
        assertEquals(2, org.robolectric.shadows.ShadowLog.getLogsForTag("LOG").count { it.msg.startsWith("Playing music/") })

        tap("Settings")
        // The first ">" raises music from 5 to 6, so the player goes from 25/81 to 36/81.
        tap(">", 0)
        assertEquals(36f / 81, playing()[0].leftVolume, 1e-4f)
        // A hex touched in play clicks at the effect volume set here, and not at all at 0.
        tap("<", 1)
        Game.instance.audio().clickSound.play()
        assertEquals(16f / 81, playbacks().last().leftVolume, 1e-4f)
        // Four steps reach 0 and the fifth stays there; at 0 no playback is recorded at all.
        repeat(5) { tap("<", 1) }
        val before = playbacks().size
        Game.instance.audio().clickSound.play()
        assertEquals(before, playbacks().size)
    }

    @Test
    fun volumesStayWithinZeroToNineOnASquaredCurve() {
        start()
        val audio = Game.instance.audio()
        // 12 is clamped to 9, and 9 squared over 81 gives full volume.
        audio.setMusicVolume(12)
        assertEquals(9, audio.musicVolume)
        assertEquals(1f, playing()[0].leftVolume, 1e-4f)
        audio.setMusicVolume(-2)
        assertEquals(0, audio.musicVolume)
        // At level 0 no player plays at all.
        assertTrue(playing().isEmpty())
        audio.decreaseMusicVolume()
        assertEquals(0, audio.musicVolume)
        audio.increaseMusicVolume()
        // One step up from 0 gives level 1, and music plays again at 1/81.
        assertEquals(1f / 81, playing()[0].leftVolume, 1e-4f)
        // The step methods store the level, setting it directly does not.
        assertEquals(1, Game.instance.settingsStore().container.volume)

        audio.setEffectVolume(3)
        audio.placeSound.play()
        assertEquals(9f / 81, playbacks().last().leftVolume, 1e-4f)
        // Ten steps up from 3 stop at 9, so the target sound plays at full volume.
        repeat(10) { audio.increaseEffectVolume() }
        assertEquals(9, audio.effectVolume)
        audio.targetSound.play()
        assertEquals(1f, playbacks().last().leftVolume, 1e-4f)
        audio.setEffectVolume(0)
        val before = playbacks().size
        audio.solvedSound.play()
        assertEquals(before, playbacks().size)
        // setEffectVolume changes only the live level, so the stored level keeps its earlier
        // value.
        assertFalse(Game.instance.settingsStore().container.effectVolume == 0)
    }
}
