/*
 * Rewrites each level file in the subfolders of levels/pack1 in place. In both the grid and the
 * storage grid, it moves each cell's type and hex direction into a nested container object.
 */
package com.torvotra.senalux.converter

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import java.io.File

val nodeFactory = JsonNodeFactory(false)


fun main(args:Array<String>) {
    val pack1 = File("levels/pack1/")
    pack1.list().map { pack1.toPath().resolve(it).toFile() }
        .filter { it.isDirectory }
        .flatMap { dir -> dir.list().map { dir.toPath().resolve(it).toFile() } }
        .forEach { file ->
            val node = jacksonObjectMapper().readTree(file)
            node.get("grid").get("cells").elements().forEach(::migrateCell)
            node.get("storageGrid").get("cells").elements().forEach(::migrateCell)

            // The file is written back as compact JSON, so its original formatting is lost.
            file.writeText(node.toString())
        }
}

fun migrateCell(cell:JsonNode) {
    // Reads come from a deep copy, so the nodes put into container stay separate from the cell
    // edited below.
    val node = (cell.deepCopy<JsonNode>() as ObjectNode)

    val container = nodeFactory.objectNode()
    container.set<ObjectNode>("direction", node.get("hex").get("direction"))
    // A cell with no type gets Changeable. For example, {hex:{q:1,direction:2},type:X} becomes
    // {container:{direction:2,type:X,hex:{q:1}}}.
    container.set<ObjectNode>("type", node.get("type") ?: nodeFactory.textNode("Changeable"))
    (node.get("hex") as ObjectNode).remove("direction");
    container.set<ObjectNode>("hex", node.get("hex"))

    (cell as ObjectNode).remove("type")
    cell.remove("hex")
    cell.set<ObjectNode>("container", container)
}
