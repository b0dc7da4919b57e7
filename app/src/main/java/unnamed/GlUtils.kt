/*
 * OpenGL ES helpers: a new external (video) texture, and a shader program from two sources.
 */
package unnamed

import android.opengl.GLES11Ext
import android.opengl.GLES20

/**
 * Creates the OpenGL ES objects for drawing video frames. createTexture makes one texture on the
 * external OES target, with linear filtering and edge clamping, and returns its id. createProgram
 * compiles a vertex and a fragment shader, links them into a program and returns the program id.
 * Both need a GL context that is current on the calling thread.
 */
object GlUtils {
    fun createTexture(): Int {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        // The texture must be bound first, because glTexParameteri changes only the texture that
        // is bound to the target.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0])
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        return textures[0]
    }

    fun createProgram(vertexSource: String, fragmentSource: String): Int {
        val program = GLES20.glCreateProgram()
        for ((type, source) in listOf(GLES20.GL_VERTEX_SHADER to vertexSource, GLES20.GL_FRAGMENT_SHADER to fragmentSource)) {
            val shader = GLES20.glCreateShader(type)
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            GLES20.glAttachShader(program, shader)
            // Deleting an attached shader only marks it for deletion. GL frees it once no program
            // uses it, so the link below still gets both shaders.
            GLES20.glDeleteShader(shader)
        }
        GLES20.glLinkProgram(program)
        return program
    }
}
