/*
 * Holds ln 2 for base-2 logarithms and a prime sequence in which each step removes multiples of
 * the next head.
 */
package hexgrid.render

import kotlin.math.ln

object PrimeMath {
  val ln2 = ln(2.0)

  // Lazily sieved sequence of prime numbers
  private val primes: Sequence<Int> = generateSequence(2 to generateSequence(3){ it + 2 }){ (_, xs) ->
    xs.iterator().let { iterator ->
      val x = iterator.next()
      x to iterator.asSequence().filter { v -> v % x != 0 }
    }
  }.map { (c, _) -> c }
}
