/*
 * Maps levels 1 to 12 to background and hex colors; level 0 reuses level 6's colors and any other
 * value throws.
 */
package hexgrid.render

import com.badlogic.gdx.graphics.Color

class LevelColorPalette {
  data class LevelColors(val backgroundColor: Color, val hexColor: Color)

  fun defaultLevelColors(): LevelColors = colorsForLevel(6)

  fun colorsForLevel(level: Int): LevelColors = when (level) {
    0 -> defaultLevelColors()
    in 1..6 -> {
      // Example: level 3 gives hue 65, so the background hue is 165 and the hex hue is 285.
      val hue = level*260f / 12f
      LevelColors(Color(Color.WHITE).fromHsv((100f + hue) % 360f, .67f, .3f), Color(Color.WHITE).fromHsv((hue + 220f) % 360f, .5f, .15f))
    }
    in 7..12 -> {
      val hue = level*260f / 12f
      LevelColors(Color(Color.WHITE).fromHsv((100f + hue) % 360f, .67f, .3f), Color(Color.WHITE).fromHsv((hue - 20f) % 360f, .5f, .15f))
    }
    else -> throw IllegalArgumentException("Levelnumber $level is not valid")
  }

}
