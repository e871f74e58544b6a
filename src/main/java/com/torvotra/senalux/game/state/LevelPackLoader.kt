package com.torvotra.senalux.game.state

import storage.FileHandler
import storage.JsonCodec

class LevelPackLoader(
    val fileHandler: FileHandler, val serializer: JsonCodec
) {
    fun read(path: String): LevelPack {
        val indexFile = fileHandler.resolve("$path/index.json")
        val jsonData = indexFile.fileHandle.readString("UTF-8")
        val pack = serializer.fromJson(jsonData, LevelPack::class.java) as LevelPack
        pack.path = path

        // previous is not reset between stages, so the last level of one stage links to the first level
        // of the next. Stages keep their file order, and levels are sorted by number.
        var previous: LevelReference? = null
        pack.stages.forEach { stage ->
            stage.levelPack = pack
            stage.levels.sortedBy { it.number }.forEach { ref ->
                ref.levelStage = stage
                previous?.also {
                    it.nextLevel = ref
                }
                previous = ref
            }
        }

        return pack
    }
}
