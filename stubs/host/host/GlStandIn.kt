// Stand-in for the device's OpenGL ES 2.0, for running under Robolectric: it draws nothing,
// compiles every shader, hands out fresh object ids and answers queries with plain values.
package host

import com.badlogic.gdx.graphics.GL20
import java.lang.reflect.Proxy
import java.nio.IntBuffer
import javax.microedition.khronos.opengles.GL10

object GlStandIn {
    private var nextId = 1

    private val handler = java.lang.reflect.InvocationHandler { _, method, args ->
        val name = method.name
        when {
            name.startsWith("glCreate") || name.startsWith("glGen") && method.returnType == Int::class.javaPrimitiveType -> nextId++
            name == "glGetUniformLocation" || name == "glGetAttribLocation" -> nextId++
            name == "glGetShaderiv" || name == "glGetProgramiv" -> {
                val status = (args[1] as Int) in listOf(GL20.GL_COMPILE_STATUS, GL20.GL_LINK_STATUS, GL20.GL_VALIDATE_STATUS)
                (args[2] as IntBuffer).put(0, if (status) 1 else 0); null
            }
            name.startsWith("glGen") && args?.lastOrNull() is IntBuffer -> {
                val buffer = args.last() as IntBuffer
                for (i in buffer.position() until buffer.limit()) buffer.put(i, nextId++)
                null
            }
            // A fixed 4096 texture size limit, where GL reports the driver's; other integer
            // queries read 0.
            name == "glGetIntegerv" -> {
                (args[1] as IntBuffer).put(0, if (args[0] == GL20.GL_MAX_TEXTURE_SIZE) 4096 else 0); null
            }
            name == "glCheckFramebufferStatus" -> GL20.GL_FRAMEBUFFER_COMPLETE
            name == "glGetString" -> if (args[0] == GL20.GL_VERSION) "OpenGL ES 2.0 stand-in" else "stand-in"
            method.returnType == String::class.java -> ""
            method.returnType == Int::class.javaPrimitiveType -> 0
            method.returnType == Boolean::class.javaPrimitiveType -> false
            method.returnType == Float::class.javaPrimitiveType -> 0f
            else -> null
        }
    }

    val gl20: GL20 = Proxy.newProxyInstance(GL20::class.java.classLoader, arrayOf(GL20::class.java), handler) as GL20
    val gl10: GL10 = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java), handler) as GL10
}
