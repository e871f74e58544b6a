package hexgrid.render

/** The version of the game's level format: a level needs at least its minVersion. */
object GameVersion {
  fun current(): Int = 1
}
