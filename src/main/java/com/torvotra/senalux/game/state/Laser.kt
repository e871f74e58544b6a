/*
 * Describes a laser beam as a direction plus an RGB intensity, and turns intensities into draw
 * colours relative to the current hex colour. Channels are clamped to 0..MAX_VALUE, and the
 * arithmetic methods return new, re-clamped instances. computeBaseColors must run before creating
 * colours that should reflect a hex colour, because drawColor is fixed at construction.
 */
package com.torvotra.senalux.game.state

import app.events.Game
import com.badlogic.gdx.graphics.Color
import com.fasterxml.jackson.annotation.JsonProperty
import hexgrid.render.addScaled

data class Laser(@get:JsonProperty val direction: HexDirection,
                 @get:JsonProperty val color: LaserColor) {

    class LaserColor(red: Int, green: Int, blue: Int) {

        @get:JsonProperty
        val red: Int = maxOf(0, minOf(red, MAX_VALUE))
        @get:JsonProperty
        val green: Int = maxOf(0, minOf(green, MAX_VALUE))
        @get:JsonProperty
        val blue: Int = maxOf(0, minOf(blue, MAX_VALUE))
        val drawStrength = maxOf(this.red, this.green, this.blue)
        val drawColor: Color
        val itemDrawColor: Color


        init {
            // Dividing by the strongest channel, floored at 1 to avoid division by zero, weights
            // that channel fully: (5, 10, 0) gives weights 0.5, 1 and 0.
            val sc = maxOf(this.red, this.green, this.blue, 1).toFloat()
            val mixed = baseRed.cpy().mul(this.red / sc)
            mixed.addScaled(baseGreen, this.green / sc)
            mixed.addScaled(baseBlue, this.blue / sc)

            drawColor = mixed.clamp()
            itemDrawColor =
                if (drawStrength == 0) Color.BLACK
                else drawColor.cpy().add(backgroundSub).clamp()
        }

        fun add(other: LaserColor) = LaserColor(
            red + other.red, green + other.green, blue + other.blue)

        /**
         * Equality and hashCode use only the three channels, not the derived colours.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as LaserColor

            if (red != other.red) return false
            if (green != other.green) return false
            if (blue != other.blue) return false

            return true
        }

        /**
         * Truncates toward zero, so (3, 5, 9) scaled by 0.5 gives (1, 2, 4).
         */
        fun scale(factor: Float) = LaserColor(
            (red * factor).toInt(), (green * factor).toInt(), (blue * factor).toInt())

        /**
         * Channels floor at 0 through the constructor clamp.
         */
        fun subtract(other: LaserColor) = LaserColor(
                red - other.red, green - other.green, blue - other.blue)

        override fun toString(): String {
            return "LaserColor(red=$red, green=$green, blue=$blue)"
        }

        override fun hashCode(): Int {
            var result = red
            result = 31 * result + green
            result = 31 * result + blue
            return result
        }

        companion object {
            const val MAX_VALUE = 10000
            /**
             * Shared and mutated by computeBaseColors; it starts as a new libGDX Color.
             */
            val backgroundSub = Color()
            private val baseRed = Color(1f, 0.185f, 0.05f, 1f).sub(backgroundSub).also { it.a = 1f }
            private val baseGreen = Color(0.314f, 1f, 0.05f, 1f).sub(backgroundSub).also { it.a = 1f }
            private val baseBlue = Color(0.005f, 0.2f, 1f, 1f).sub(backgroundSub).also { it.a = 1f }

            val BLACK = LaserColor(0, 0, 0)

            /**
             * Updates the shared base colours in place; existing LaserColor instances, BLACK
             * included, keep the colours computed when they were built.
             */
            fun computeBaseColors(hexColor: Color) {
                backgroundSub.set(hexColor)

                baseRed.set(1f, 0.185f, 0.05f, 1f).sub(backgroundSub).also { it.a = 1f }
                baseGreen.set(0.314f, 1f, 0.05f, 1f).sub(backgroundSub).also { it.a = 1f }
                baseBlue.set(0.005f, 0.2f, 1f, 1f).sub(backgroundSub).also { it.a = 1f }
            }
        }
    }
}
