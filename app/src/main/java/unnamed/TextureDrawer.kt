/*
 * Draws a video (external OES) texture over the whole GL view through a texture matrix that the
 * clip page rotates, scales and moves. init() and draw() run on the GL thread.
 */
package unnamed

import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.Matrix
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Keeps one 4x4 matrix that the vertex shader multiplies into the quad's positions, so callers
 * move the picture by editing the array from getTextureMatrix before the next draw. init() must
 * run before draw(), which uses its program. release() zeroes the program, so calling it again
 * does nothing.
 */
class TextureDrawer {
    private val textureMatrix = FloatArray(16)
    private var program = 0
    /**
     * Four vertices of four floats (x, y, s, t), 16 bytes apart, in triangle-strip order: corners
     * (-1,-1), (1,-1), (-1,1), (1,1) with texture coordinates 0..1. Direct and in native order
     * because GL reads it outside the heap.
     */
    private val vertices: FloatBuffer = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        .put(floatArrayOf(-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f)).apply { position(0) }

    init {
        resetMatrix()
    }

    fun getTextureMatrix(): FloatArray = textureMatrix

    fun resetMatrix() = Matrix.setIdentityM(textureMatrix, 0)

    fun init() {
        program = GlUtils.createProgram(VERTEX, FRAGMENT)
    }

    fun draw(textureId: Int) {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glUseProgram(program)
        val position = GLES20.glGetAttribLocation(program, "aPosition")
        val coordinate = GLES20.glGetAttribLocation(program, "aCoordinate")
        // Each pointer is taken at the buffer's current position: 0 for x,y and 2 for s,t, with a
        // 16-byte stride to the next vertex.
        vertices.position(0)
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, vertices)
        vertices.position(2)
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 16, vertices)
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glEnableVertexAttribArray(coordinate)
        // The matrix is read on every draw, so a change takes effect on the next frame.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false, textureMatrix, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    fun release() {
        if (program != 0) GLES20.glDeleteProgram(program)
        program = 0
    }

    private companion object {
        const val VERTEX = "attribute vec4 aPosition; attribute vec2 aCoordinate; uniform mat4 uMatrix; varying vec2 vCoordinate;" +
                "void main() { gl_Position = uMatrix * aPosition; vCoordinate = aCoordinate; }"
        const val FRAGMENT = "#extension GL_OES_EGL_image_external : require\nprecision mediump float; varying vec2 vCoordinate;" +
                "uniform samplerExternalOES uTexture; void main() { gl_FragColor = texture2D(uTexture, vCoordinate); }"
    }
}
