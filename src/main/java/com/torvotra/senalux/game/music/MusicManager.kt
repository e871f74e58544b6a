/*
 * Plays background music and sound effects, with separate music and effect volume levels clamped
 * to 0..9. Each track has this manager as its completion listener, so when a track ends
 * onCompletion starts a random one, which keeps music playing without a loop. Volume changes
 * update the current track at once, and the increase and decrease methods also write the level
 * back to the settings store.
 */
package com.torvotra.senalux.game.music

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.audio.Music
import com.badlogic.gdx.audio.Sound
import java.util.Random
import kotlin.math.max
import kotlin.math.min
import log.Log
import app.events.Game

class MusicManager: Music.OnCompletionListener {

  /**
   * Eight names for the files 2 to 9; list index i holds file i+2, and musicList uses the same
   * indices.
   */
  private val trackNames = (2 .. 9).map {"music/$it.mp3"}
  private val musicList: List<Music> = trackNames.map {
    Gdx.audio.newMusic(Game.instance.files.resolve(it).fileHandle)
  }
  val solvedSound = SoundEffectContainer(Gdx.audio.newSound(Game.instance.files.resolve("sounds/solved.mp3").fileHandle))
  val clickSound = SoundEffectContainer(Gdx.audio.newSound(Game.instance.files.resolve("sounds/click.mp3").fileHandle))
  val targetSound = SoundEffectContainer(Gdx.audio.newSound(Game.instance.files.resolve("sounds/target2.mp3").fileHandle))
  val placeSound = SoundEffectContainer(Gdx.audio.newSound(Game.instance.files.resolve("sounds/place.mp3").fileHandle))


  private val rand : Random = Random()
  private var musicVolumeLevel = Game.instance.settingsStore().container.volume
  private var effectVolumeLevel = Game.instance.settingsStore().container.effectVolume

  /**
   * Replaced straight away by the random pick in init.
   */
  private var currentMusic : Music = musicList[0]

  init {
    musicList.forEach { it.setOnCompletionListener(this)}
    // Listeners must be set before the first play so that the first track's end also chains on; a
    // saved level of 0 still plays, at volume 0f.
    onCompletion(null)
  }

  val effectVolume: Int
    get() = effectVolumeLevel
  val musicVolume: Int
    get() = musicVolumeLevel


  fun decreaseEffectVolume() {
    effectVolumeLevel = max(0,effectVolumeLevel - 1)
    Game.instance.settingsStore().container = Game.instance.settingsStore().container.apply {
      effectVolume = this@MusicManager.effectVolume
    }
  }
  fun decreaseMusicVolume(){
    musicVolumeLevel= max(0,musicVolumeLevel - 1)
    // At level 0 the track is paused rather than kept running silently; increaseMusicVolume
    // resumes it with play().
    if (musicVolumeLevel == 0) {
      currentMusic.pause()
    } else {
      currentMusic.volume = musicVolumef
    }
    Game.instance.settingsStore().container = Game.instance.settingsStore().container.apply {
      volume = musicVolume
    }
  }
  fun increaseEffectVolume() {
    effectVolumeLevel = min(9,effectVolumeLevel + 1)
    Game.instance.settingsStore().container = Game.instance.settingsStore().container.apply {
      effectVolume = this@MusicManager.effectVolume
    }
  }
  fun increaseMusicVolume(){
    musicVolumeLevel = min(9, musicVolumeLevel + 1)
    if (musicVolumeLevel > 0) {
      currentMusic.volume = musicVolumef
      currentMusic.play()
    }
    Game.instance.settingsStore().container = Game.instance.settingsStore().container.apply {
      volume = musicVolume
    }
  }
  override fun onCompletion(music: Music?) {
    // Chosen uniformly, so the track that just ended can be picked again.
    val trackIndex = rand.nextInt(musicList.size)
    Log.logger.logString("Playing ${trackNames[trackIndex]}")
    currentMusic = musicList[trackIndex]
    currentMusic.volume = musicVolumef
    currentMusic.play()
  }

  /**
   * Unlike the step methods, this neither persists the value nor touches playing sounds.
   */
  fun setEffectVolume(value: Int) {
    effectVolumeLevel = max(0, min(9, value))
  }
  fun setMusicVolume(value: Int) {
    musicVolumeLevel = max(0, min(9, value))
    if (musicVolumeLevel == 0) {
      currentMusic.pause()
    } else {
      currentMusic.volume = musicVolumef
      currentMusic.play()
    }
  }

  // Quadratic volume curve over the levels 0..9
  private val effectVolumef : Float
    get() : Float = (effectVolume*effectVolume).toFloat()/(9.0f*9.0f)
  /**
   * For example, level 3 gives 9/81 ≈ 0.11 and level 9 gives 1.0.
   */
  private val musicVolumef : Float
    get() : Float = (musicVolume*musicVolume).toFloat()/(9.0f*9.0f)

  /**
   * Inner so that each effect reads the manager's live effect volume when it plays.
   */
  inner class SoundEffectContainer(private val sound: Sound) {
    fun play() {
      if (effectVolume > 0) {
        sound.play(effectVolumef)
      }
    }
  }
}
