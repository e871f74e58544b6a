/*
 * For each JSON file under lang, writes a charmap text file holding each distinct character of its
 * string values plus ASCII 33 to 126.
 */
package com.torvotra.senalux.converter

import com.fasterxml.jackson.databind.ObjectMapper
import java.io.File

fun main(args:Array<String>) {
    val standard = ((33..126)).map {
         it.toChar()
    }

    File("lang").walkTopDown().forEach { file ->
        if(file.name.endsWith(".json")) {
            val json = ObjectMapper().readTree(file)

            // toSet keeps first-seen order, so the language's characters come before the ASCII
            // ones.
            val combined = (json.joinToString("") { it.textValue() } + standard.joinToString("")).toSet().joinToString("")
            val outFile = File("charmap_" + file.nameWithoutExtension + ".txt")
            outFile.printWriter()
                .apply { println(combined);flush();close() }
        }
    }
}
