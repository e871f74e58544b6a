/*
 * Pairs a file with a display name; toString returns only the name.
 */
package com.torvotra.senalux.game.dialog

import java.io.File

data class FileEntry(val file: File, val name: String){
    override fun toString(): String = name
}
