package com.torvotra.senalux.game.dialog

import app.events.Game
import hexgrid.render.localize
import hexgrid.render.zipDirectory
import log.Log2
import network.HttpUploader
import ui.addSpace
import java.io.ByteArrayOutputStream

fun FeedbackDialog() = CustomDialog( localize("\$[send_feedback]") , {
        dialogLabel(localize("\$[name]"))
        val nameField = textInput(""){ }
        addSpace(4f)
        dialogLabel(localize("\$[message]"))
        val messageField = textInput(""){ }
        addSpace(16f)
        val sendSolutionCheckbox = checkBox(localize("\$[send_solutions]")){ isChecked = true }
        val clearSolutionCheckbox = checkBox(localize("\$[clear_solutions]")){ isChecked = true }
        this.dialogButton(localize("\$[send]")) {
            Log2.logger().info("sending feedback")
            // Any failure here, including the delete, is only logged and never rethrown.
            try{
                val solutionsFile = Game.instance.storage().format().directory("solution").handle().file()
                // the solutions folder is zipped and attached only when requested
                val baos = if(sendSolutionCheckbox.isChecked){
                    // The whole folder is zipped into memory before the upload starts.
                    ByteArrayOutputStream().apply { zipDirectory(solutionsFile, this) }.toByteArray()
                }else null
                val sent = HttpUploader.post("http://feedback.example/inappplayetsterfeedback.php",
                        mapOf( "name" to nameField.text, "feedback" to messageField.text), baos)
                Log2.logger().debug { "Sending successful: $sent" }
                // Solutions are deleted only after the upload reports success and both boxes are
                // checked, so a failed send never loses local data.
                if(sendSolutionCheckbox.isChecked && clearSolutionCheckbox.isChecked && sent) solutionsFile.deleteRecursively()
            }catch (e: Exception){ Log2.logger().error { e.toString() } }
        }
        this.dialogButton(localize("\$[cancel]")) { }
        Log2.logger().info("new feedback dialog")

    })
