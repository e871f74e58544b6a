package com.torvotra.senalux.game.music

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.audio.Music
import com.badlogic.gdx.audio.Sound
import java.util.Random
import kotlin.math.max
import kotlin.math.min
import log.Log2
import app.events.Game

class MusicManager: Music.OnCompletionListener {

  private val trackNames = (2 .. 9).map {"music/$it.mp3"}
  private val musicList: List<Music> = trackNames.map {
    Gdx.audio.newMusic(Game.Assets.context().files().child(it).path())
  }
  val solvedSound = SoundEffectContainer(Gdx.audio.newSound(Game.Assets.context().files().child("sounds/solved.mp3").path()))
  val clickSound = SoundEffectContainer(Gdx.audio.newSound(Game.Assets.context().files().child("sounds/click.mp3").path()))
  val targetSound = SoundEffectContainer(Gdx.audio.newSound(Game.Assets.context().files().child("sounds/target2.mp3").path()))
  val placeSound = SoundEffectContainer(Gdx.audio.newSound(Game.Assets.context().files().child("sounds/place.mp3").path()))


  private val rand : Random = Random()
  private var musicVolumeLevel = Game.Assets.context().settings().container.volume
  private var effectVolumeLevel = Game.Assets.context().settings().container.effectVolume

  private var currentMusic : Music = musicList[0]

  /**
   * Must stay below rand and the volume fields: onCompletion reads both, and Kotlin runs
   * initializers and init blocks in source order.
   */
  init {
    musicList.forEach { it.setOnCompletionListener(this)}
    // Starts the first random track, replacing the musicList[0] placeholder; at level 0 it plays
    // at volume 0.
    onCompletion(null)
  }

  val effectVolume: Int
    get() = effectVolumeLevel
  val musicVolume: Int
    get() = musicVolumeLevel


  fun decreaseEffectVolume() {
    effectVolumeLevel = max(0,effectVolumeLevel - 1)
    Game.Assets.context().settings().container = Game.Assets.context().settings().container.apply {
      effectVolume = this@MusicManager.effectVolume
    }
  }
  fun decreaseMusicVolume(){
    musicVolumeLevel= max(0,musicVolumeLevel - 1)
    if (musicVolumeLevel == 0) {
      currentMusic.pause()
    } else {
      // Going down from above 0 leaves the track playing, so only the volume changes.
      currentMusic.volume = musicVolumef
    }
    Game.Assets.context().settings().container = Game.Assets.context().settings().container.apply {
      volume = musicVolume
    }
  }
  fun increaseEffectVolume() {
    effectVolumeLevel = min(9,effectVolumeLevel + 1)
    Game.Assets.context().settings().container = Game.Assets.context().settings().container.apply {
      effectVolume = this@MusicManager.effectVolume
    }
  }
  fun increaseMusicVolume(){
    musicVolumeLevel = min(9, musicVolumeLevel + 1)
    if (musicVolumeLevel > 0) {
      currentMusic.volume = musicVolumef
      currentMusic.play()
    }
    Game.Assets.context().settings().container = Game.Assets.context().settings().container.apply {
      volume = musicVolume
    }
  }
  override fun onCompletion(music: Music?) {
    // Picks any of the 8 tracks, so the finished track can repeat.
    val nextInt = rand.nextInt(musicList.size)
    Log2.logger().info("Playing ${trackNames[nextInt]}")
    currentMusic = musicList[nextInt]
    currentMusic.volume = musicVolumef
    currentMusic.play()
  }

  /**
   * Clamps to 0..9 but, unlike the step methods, does not write the settings container.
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
   * Squared level over 81, e.g. level 3 gives 9/81 ≈ 0.11 and level 9 gives 1.0.
   */
  private val musicVolumef : Float
    get() : Float = (musicVolume*musicVolume).toFloat()/(9.0f*9.0f)

  inner class SoundEffectContainer(private val sound: Sound) {
    fun play() {
      if (effectVolume > 0) {
        sound.play(effectVolumef)
      }
    }
  }
}
