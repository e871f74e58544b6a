/*
 * Converts objects to and from JSON with one shared Jackson mapper, either as plain text or as
 * UTF-8 bytes XORed with a seeded pseudo-random stream. The seeded writer and reader must use the
 * same seed, because decoding replays the same Random sequence; reading also needs the target
 * class. writeJson logs its failures, while writeSeeded lets them propagate.
 */
package storage

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import hexgrid.render.DebugSettings
import log.Log
import java.io.IOException
import java.nio.charset.Charset
import java.util.Random
import kotlin.experimental.xor

class JsonCodec {
    private val jsonMapper = jacksonObjectMapper().apply {
        // With every accessor hidden, only members annotated for Jackson are read or written.
        this.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
        // The lenient parser options follow DebugSettings.allowLenientJson(), while unquoted
        // control characters are accepted in every case.
        configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES , DebugSettings.allowLenientJson())
        configure(JsonParser.Feature.ALLOW_COMMENTS, DebugSettings.allowLenientJson())
        configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, DebugSettings.allowLenientJson())
        configure(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, DebugSettings.allowLenientJson())
        configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
        enable(SerializationFeature.INDENT_OUTPUT)
    }


    fun toSeededBytes(seed: Long, entity: Any?) : ByteArray{
        val json =  jsonMapper.writeValueAsString(entity)

        val bytes = json.toByteArray(Charset.forName("UTF-8"))

        Random(seed).let {r ->
            bytes.indices.forEach{
                // Each byte is XORed with the low 8 bits of the next nextInt() value, so running
                // the same pass again with the same seed restores the original bytes.
                bytes[it] = bytes[it] xor r.nextInt().toByte()
            }
        }

        return bytes
    }

    fun readFile(file : FileHandleWrapper, seed: Long, clazz: Class<*>) : Any?{
        return fromSeededBytes(file.getFileHandle().readBytes(), seed, clazz)

    }


    fun fromJson(data: String, clazz: Class<*>) : Any{
        return jsonMapper.readValue(data, clazz)
    }


    fun fromSeededBytes(bytes: ByteArray, seed: Long, clazz: Class<*>) : Any{

        // The XOR pass overwrites the caller's array in place, so the array holds the decoded
        // bytes afterwards.
        Random(seed).let {r ->
            bytes.indices.forEach{
                bytes[it] = bytes[it] xor  r.nextInt().toByte()
            }
        }

        return jsonMapper.readValue(String(bytes, Charset.forName("UTF-8")), clazz)
    }

  fun toJson(entity: Any?) : String{
        return jsonMapper.writeValueAsString(entity)
    }


    fun writeSeeded(file: WritableFile, seed: Long, entity: Any?){

        // Passing false to write truncates the file instead of appending to it.
        val stream = file.getFileHandle().write(false)


        // use closes the stream even when serializing or writing throws.
        stream.use {
            stream.write(toSeededBytes(seed, entity))
            stream.flush()
        }
    }

    fun writeJson(file: WritableFile, entity: Any?){

        try {
            val writer = file.getFileHandle().writer(false)

            jsonMapper.writeValue(writer, entity)
            try {
                with(writer) {
                    flush()
                    close()
                }
            }catch (e: IOException){
                // Failures while flushing or closing are ignored.
            }
        }
        catch (e: Exception){
            // Any exception here is logged and swallowed, so callers get no signal that the write
            // failed.
            Log.logger.errorString(e.message)
        }

    }
}
