/*
 * Replaces $[key] placeholders in text with words from per-language JSON maps that are read from
 * lang/<language>.json and cached in wordMaps. localize runs the regex over the string. For each
 * match, replace strips the $[ and ] and looks up the key in the map returned by getWordMap.
 * defaultLanguage is the language used when none is given, and the Language enum maps three-letter
 * ISO 639-2 codes onto its entries.
 */
package com.torvotra.senalux.general.localization

import app.events.Game
import log.Log
import java.io.FileNotFoundException

object Localizer {
    enum class Language {
        en, de, fr, it, es, zh, jp, ko, pt, ms, eo, th, ru;

        companion object {
            /**
             * Where two codes exist for one language, both are accepted, for example ger and deu.
             * Any code not listed falls back to en.
             */
            fun fromISO3(iso3: String): Language {
                return when (iso3) {
                    "eng" -> en
                    "deu", "ger" -> de
                    "fra", "fre" -> fr
                    "ita" -> it
                    "spa" -> es
                    "por" -> pt
                    "rus" -> ru
                    "zho", "chi" -> zh
                    "kor" -> ko
                    "jpn" -> jp
                    "tha" -> th
                    "msa" -> ms
                    "epo" -> eo
                    else -> en
                }
            }
        }
    }

    var defaultLanguage: Language = Language.en

    /**
     * Matches tokens such as $[menu_play]: a dollar sign and square brackets around one or more
     * letters, digits or underscores.
     */
    private val pattern = "\\$\\[[a-zA-Z0-9_]+]".toRegex()

    private val wordMaps = HashMap<Language, Map<String, String>>()

    fun localize(string: String): LocalizedString {
        return localize(string, defaultLanguage)
    }

    fun localize(string: String, lang: Language): LocalizedString {
        // For example, with the map {points: Punkte}, "Score: $[points]" becomes "Score: Punkte",
        // tagged with lang.
        return LocalizedString(pattern.replace(string) { r -> replace(r, getWordMap(lang)) }, lang)
    }

    // Loads the word map of a language on first use and caches it; a missing file yields an empty map
    fun getWordMap(language: Language): Map<String, String> {
        if (language !in wordMaps) {
            val file = Game.instance.files.resolve("lang/${language.name}.json")
            try {
                val json = Game.instance.json()
                // Only FileNotFoundException is caught. Other read or parse failures propagate and
                // store no entry, so the next call tries to load the file again.
                wordMaps[language] = json.fromJson(file.fileHandle.readString("UTF-8"), Map::class.java) as Map<String, String>
                Log.logger.logLazy { "loaded language $language" }
            } catch (e: FileNotFoundException) {
                Log.logger.logLazy { "could not load language $language from ${file.fileHandle.file().absolutePath}" }
                wordMaps[language] = mapOf()
            }
        }
        return wordMaps[language] ?: mapOf();
    }

    private fun replace(match: MatchResult, wordMap: Map<String, String>): CharSequence {
        val word = match.value
            .replace("\$[", "")
            .replace("]", "")
        // A key missing from the map is rendered as !!!key!!!, so $[points] becomes !!!points!!!.
        return wordMap[word] ?: "!!!${word}!!!"
    }

    fun getStomtLanguageCode(): String {
        // Only en, de, es and zh map to their own code, and every other language yields en.
        return when (defaultLanguage) {
            Language.en -> "en"
            Language.de -> "de"
            Language.es -> "es"
            Language.zh -> "zh"
            else -> "en"
        }
    }
}
