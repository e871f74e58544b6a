package hexgrid.render

import com.badlogic.gdx.math.Vector2
import com.torvotra.senalux.game.state.GridPos
import kotlin.math.abs

/**
 * Defines a linear mapping from the game's hexagon coordinate system to the display coordinate system
 * @param origin The center of the coordinate system in display units
 * @param axis1 Vector that points along the vertical hexagonal axis
 * @param axis2 Vector that points along the diagonal hexagonal axis
 */
class GridTransformation(
  val origin: Vector2, private val axis1: Vector2, private val axis2: Vector2
) {
  /**
   * Axis1 points straight up and axis2 lies 30° above horizontal, both pixelPerUnit long.
   */
  constructor(pixelPerUnit: Float) : this(Vector2(0f, 0f), Vector2(0f, 1f).scl(pixelPerUnit), Vector2(0.8660254f, 0.5f).scl(pixelPerUnit))

  /**
   * Finds the GridPos nearest to the given position in the hexagonal axis coordinate system.
   */
  fun roundToGrid(x: Float, y: Float): GridPos {
    // Cube coordinates: x + y + z is always 0.
    val z = -x - y

    var roundX = Math.round(x)
    var roundY = Math.round(y)
    val roundZ = Math.round(z)
    
    val xDiff = x - roundX
    val yDiff = y - roundY
    val zDiff = z - roundZ

    // Rebuilds the component with the largest rounding error from the other two to keep the sum
    // zero. Example: (0.4, 0.4) gives z = -0.8 and rounds to GridPos(0, 1).
    if (abs(xDiff) > abs(yDiff) && abs(xDiff) > abs(zDiff)) {
      roundX = -roundY - roundZ
    } else if (abs(yDiff) > abs(zDiff)) {
      roundY = -roundX - roundZ
    }

    return GridPos(roundX, roundY)
  }

  /**
   * The returned vector comes from the pool. The caller should free it.
   */
  fun gridToCart(x: Float, y: Float): Vector2 = copyVector(origin).mulAdd(axis1, x).mulAdd(axis2, y)

  fun toCartesian(pos: GridPos): Vector2 = gridToCart(pos.a.toFloat(), pos.b.toFloat())

  fun cartToGrid(cartPos: Vector2): GridPos {
    val pos = copyVector(cartPos).sub(origin)
    // Inverts the axis matrix. The .87 approximates sin 60°, the angle between the axes.
    val gridVectorPos = vectorOf(
        pos.x*-axis2.y + pos.y*axis2.x,
        pos.x*axis1.y + pos.y*-axis1.x
      )
      .scl(1 / axis1.len() / axis2.len() / .87f)
    val gridPos = roundToGrid(gridVectorPos.x, gridVectorPos.y)
    // Both temporaries go back to the pool, and only the GridPos escapes.
    pos.freeVector()
    gridVectorPos.freeVector()
    return gridPos
  }

}
