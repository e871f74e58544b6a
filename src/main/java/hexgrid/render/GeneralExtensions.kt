package hexgrid.render

import com.torvotra.senalux.general.localization.LocalizedString
import com.torvotra.senalux.general.localization.Localizer

/**
 * NaN passes through unchanged, because both comparisons are false.
 */
fun Float.clamp(min: Float, max: Float): Float = when {
  this < min -> min
  this > max -> max
  else -> this
}

fun Float.clamp01(): Float = clamp(0f, 1f)

/**
 * Wraps this string as an English [LocalizedString] without looking it up.
 */
fun String.asLocalizedString(): LocalizedString = LocalizedString(this, Localizer.Language.en)

/**
 * Uses Localizer.defaultLanguage unless told otherwise, whereas asLocalizedString always fixes
 * English.
 */
fun String.localize(lang: Localizer.Language = Localizer.defaultLanguage) = Localizer.localize(this, lang)
