/*
 * Pairs a piece of text with the language it was localized for, and Empty is blank English text.
 */
package com.torvotra.senalux.general.localization

data class LocalizedString(val string: String, val language: Localizer.Language) {
    companion object {
        val Empty = LocalizedString("", Localizer.Language.en)
    }
}
