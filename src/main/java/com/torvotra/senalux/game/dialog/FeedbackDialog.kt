/*
 * Builds a localized feedback dialog whose send button posts the name and message fields as a
 * multipart upload, optionally with the zipped solution folder, and can then delete that folder.
 */
package com.torvotra.senalux.game.dialog

import app.events.Game
import hexgrid.render.localize
import hexgrid.render.zipDirectory
import log.Log
import storage.MultipartUploader
import ui.vSpace
import java.io.ByteArrayOutputStream

fun FeedbackDialog() = CustomDialog( "\$[send_feedback]".localize() , {
        dialogLabel("\$[name]".localize())
        val nameField = textInput(""){ }
        vSpace(4f)
        dialogLabel("\$[message]".localize())
        val messageField = textInput(""){ }
        vSpace(16f)
        val sendSolutionCheckbox = checkBox("\$[send_solutions]".localize()){ isChecked = true }
        val clearSolutionCheckbox = checkBox("\$[clear_solutions]".localize()){ isChecked = true }
        this.dialogButton("\$[send]".localize()) {
            Log.logger.logString("sending feedback")
            // Any exception from zipping, uploading or deleting is caught here, logged and not
            // rethrown.
            try{
                // The folder handle is resolved before the checkbox test because the later delete
                // step also uses it.
                val solutionsFile = Game.instance.files.local("solution").fileHandle.file()
                // the solutions folder is zipped and attached only when requested
                val solutionsZip = if(sendSolutionCheckbox.isChecked){
                    ByteArrayOutputStream().apply { solutionsFile.zipDirectory(this) }.toByteArray()
                }else null
                // A feedback.url system property overrides the built-in endpoint.
                val url = System.getProperty("feedback.url") ?: "http://feedback.example/inappplayetsterfeedback.php"
                val sent = MultipartUploader.upload(url,
                        mapOf( "name" to nameField.text, "feedback" to messageField.text), solutionsZip)
                Log.logger.debug { "Sending successful: $sent" }
                // Deletion needs both boxes ticked and a reported success, so a failed upload
                // keeps the solutions.
                if(sendSolutionCheckbox.isChecked && clearSolutionCheckbox.isChecked && sent) solutionsFile.deleteRecursively()
            }catch (e: Exception){ Log.logger.errorLazy { e.toString() } }
        }
        this.dialogButton("\$[cancel]".localize()) { }
        Log.logger.logString("new feedback dialog")

    })
