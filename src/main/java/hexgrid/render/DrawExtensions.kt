/*
 * Holds shared drawing and utility helpers, mostly extension functions. Vectors are pooled in one
 * list: obtainVector, vectorOf and copyVector pop from it or allocate, and freeVector zeroes a
 * vector and pushes it back, so a freed vector must not be used again.
 */
package hexgrid.render

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.Vector2
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.ln

val colorPool: FactoryPool<Color> = FactoryPool { Color() }

private val vectorPool: MutableList<Vector2> = mutableListOf()

/**
 * Pops the most recently freed vector, or allocates one when the pool is empty.
 */
fun obtainVector(): Vector2 = vectorPool.removeLastOrNull() ?: Vector2()

fun vectorOf(x: Float, y: Float): Vector2 = obtainVector().set(x, y)

fun copyVector(vec: Vector2): Vector2 = obtainVector().set(vec)

fun Color.addScaled(color: Color, factor: Float): Color = add(color.r*factor, color.g*factor, color.b*factor, color.a*factor)

fun <T> MutableCollection<T>.forEachAndClear(action: (T) -> Unit) {
  for (e in this) {
    action(e)
  }
  // Clears only after every element has gone through the action.
  clear()
}

fun Vector2.freeVector() {
  set(0f, 0f)
  vectorPool.add(this)
}

fun Double.log2(): Float = (ln(this) / PrimeMath.ln2).toFloat()

fun <T> Collection<T>.groupByChunk(size: Int): Collection<List<T>> =
  this.mapIndexed { i, value -> i / size to value }.groupBy({ it.first }, { it.second }).values

fun Exception.stackTraceToString(): String {
  val stringWriter = StringWriter()
  printStackTrace(PrintWriter(stringWriter))
  return stringWriter.buffer.toString()
}

/**
* Executes action with the given blend function, then resets blend to previous settings
*/
fun Batch.withBlendMode(blendMode: BlendMode, action: Batch.() -> Unit) {
  // The previous functions are read before switching so they can be restored after the action.
  val src = blendSrcFunc
  val dst = blendDstFunc

  setBlendFunction(blendMode.srcFunc, blendMode.dstFunc)

  action()

  setBlendFunction(src, dst)
}
/**
 * Puts contents of this directory in a zip file and writes it to the given output stream.
 */
@Throws(IOException::class)
fun File.zipDirectory(out: OutputStream) {
  val files = walkTopDown().filter { it.isFile }.toList()
  if(files.isEmpty()) return

  val zipOut = ZipOutputStream(out)
  files.forEach {
    // Walking a plain file yields the file itself, so its entry uses its name alone.
    val entry = ZipEntry(if (it == this) it.name else it.relativeTo(this).path)
    zipOut.putNextEntry(entry)
    zipOut.write(it.readBytes())
    zipOut.flush()
  }
  zipOut.closeEntry()
  zipOut.flush()
  zipOut.close()
}
