package com.torvotra.senalux.general.localization

class CjkNumberLocalizer {
    companion object {
        private val charMap = arrayListOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十")
        fun getText(number: Int): String {
            return if (number in 0..10) {
                charMap[number]
            } else if (11 <= number && number < 100) {
                // Tens digit, then the ten sign, then the units digit unless it is 0, so 35 gives
                // 三十五 and 20 gives 二十. Numbers outside 0..99 throw.
                charMap[number / 10] + charMap[10] + (if (number % 10 == 0) "" else charMap[number % 10])
            } else {
                throw IllegalStateException("Cannot translate number '$number'")
            }
        }
    }
}
