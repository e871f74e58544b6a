/*
 * Wraps a curve over 0 to 1 and derives new ones by mirroring the input or by splitting the range
 * between two curves.
 */
package easing

class Easing(private val eval: (Float) -> Float) {

    fun ease(f: Float): Float {
        return eval(f)
    }

    fun reversed(): Easing {
        return Easing { f -> eval(1.0f - f) }
    }

    companion object {
        fun clamp(f: Float): Float {
            if (f < 0.0f) {
                return 0.0f
            }
            return if (f > 1.0f) {
                1.0f
            } else f
        }

        fun combine(ease1: Easing, ease2: Easing): Easing {
            // Each half is rescaled to 0 to 1, so f = 0.75 calls ease2(0.5) and f = 0.25 calls
            // ease1(0.5).
            return Easing { f -> if (f < 0.5f) ease1.ease(f * 2.0f) else ease2.ease(f * 2.0f - 1.0f) }
        }
    }

    abstract class CubicIn {
        companion object {
            val instance = Easing { f -> f * f * f }
        }
    }

    abstract class CubicInOut {
        companion object {
            val instance = Easing { f ->
                if (f < 0.5f) {
                    4 * f * f * f
                } else {
                    // At f = 0.75 this gives 1 - 0.0625 = 0.9375, which mirrors the 0.0625
                    // returned at f = 0.25.
                    1f + (f - 1f) * (2f * f - 2f) * (2f * f - 2f)
                }
            }
        }
    }
}
