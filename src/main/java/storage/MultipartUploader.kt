package storage

import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

object MultipartUploader {


    /**
     * Fixed when the object is created and reused for every upload. It must not occur inside any
     * field value or the file content.
     */
    private var boundary: String = java.lang.Long.toHexString(System.currentTimeMillis()) // Boundary derived from the current time.
    private var lineBreak: String = "\r\n"
    private var charsetName: String = "UTF-8" // Writer charset, also declared for the text fields.
    private var userAgent: String = "Mozilla/5.0"



    @Throws(IOException::class)
    fun upload(url: String, params: Map<String, String>, content: ByteArray?): Boolean {
        val connection = URL(url).openConnection() as HttpURLConnection
        with(connection) {
            doOutput = true
            // Both timeouts are in milliseconds.
            connectTimeout = 2000
            readTimeout = 2000
            setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            setRequestProperty("User-Agent", userAgent)

        }

        val output: OutputStream = connection.outputStream

        val writer = OutputStreamWriter(output, charsetName)

        params.forEach {
            val name = it.key
            val value = it.value

            // Each part is a delimiter, its headers, a blank line, then the value.
            writer.append("--$boundary").append(lineBreak) // Delimiter of new form field.
            writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append(lineBreak) // Form field name.
            writer.append("Content-Type: text/plain; charset=$charsetName").append(lineBreak) // Field data content type and charset.
            writer.append(lineBreak).append(value).append(lineBreak) // Field value.
            writer.flush()
        }

        content?.let {
            writer.append("--$boundary").append(lineBreak) // Delimiter of new form field.
            writer.append("Content-Disposition: form-data; name=\"binaryFile\"; filename=\"zip.zip\"").append(lineBreak) // File name.
            writer.append("Content-Type: application/zip").append(lineBreak) // File content type.
            writer.append("Content-Transfer-Encoding: binary").append(lineBreak)
            // The writer is flushed before raw bytes go to the underlying stream, so buffered text
            // cannot end up after the binary data.
            writer.append(lineBreak).flush() // New line before binary data.

            output.write(it)
            output.flush()

            writer.append(lineBreak).flush() // New line after binary data.
        }

        // The closing delimiter carries a trailing "--" and must be written last.
        writer.append("--$boundary--").append(lineBreak).flush() // Ending boundary.

        // Only status 200 counts as success. Any other code, including other 2xx codes, returns
        // false.
        // Disconnecting releases the connection once the status is read, or reading it failed.
        return try { connection.responseCode == HttpURLConnection.HTTP_OK } finally { connection.disconnect() }
    }
}
