/*
 * Compiles one shader program per instance, choosing the sampler type for OES or 2D textures, and
 * draws a full-viewport quad from a direct float buffer. setWH and setMosaicRadius only store
 * values, and drawTexture uploads them as uniforms on each draw, so both may change between
 * frames. drawTexture unbinds its program, texture and attribute arrays before returning.
 */
package com.calnevio.lib.render;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport through its transform matrix, as squares mosaicRadius
 * pixels wide (each filled with the colour at its centre); a radius of 0 draws it plain. Build and
 * use it on the thread whose GL context is current.
 */
public class HZTextureMosaicDrawer {

    private static final String TAG = "hz-mosaic";

    // x, y, s, t of a quad that fills the viewport
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    /**
     * Positions pass through unchanged, and the quad's 0..1 coordinates go to the fragment shader,
     * which applies the texture matrix only after snapping.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = aTexCoord;\n"
                    + "}\n";

    // The square is found in view pixels, then its centre goes through the transform matrix.
    private static final String FRAGMENT_SHADER =
            "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n"
                    + "uniform SAMPLER uTexture;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "uniform vec2 uSize;\n"
                    + "uniform float uRadius;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  vec2 uv = vTexCoord;\n"
                    + "  if (uRadius > 0.0) {\n"
                    + "    uv = (floor(uv * uSize / uRadius) + 0.5) * uRadius / uSize;\n"
                    + "  }\n"
                    + "  gl_FragColor = texture2D(uTexture, (uTexMatrix * vec4(uv, 0.0, 1.0)).xy);\n"
                    + "}\n";

    /**
     * Used for every bind, and must agree with the sampler type compiled into mProgram.
     */
    private final int mTarget;
    private final int mProgram;
    private final int aPosition;
    private final int aTexCoord;
    private final int uTexture;
    private final int uTexMatrix;
    private final int uSize;
    private final int uRadius;
    private final FloatBuffer mQuad;

    private int mosaicRadius = 0;
    private int mWidth = 1;
    private int mHeight = 1;

    /**
     * @param isOES true for an external OES texture (a SurfaceTexture's), false for a 2D one
     * @param context not needed: the shaders are built in
     */
    public HZTextureMosaicDrawer(boolean isOES, Context context) {
        mTarget = isOES ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        // The #extension directive is placed ahead of all shader code. The SAMPLER placeholder
        // becomes samplerExternalOES or sampler2D to match mTarget.
        String fragment = isOES
                ? "#extension GL_OES_EGL_image_external : require\n" + FRAGMENT_SHADER.replace("SAMPLER", "samplerExternalOES")
                : FRAGMENT_SHADER.replace("SAMPLER", "sampler2D");
        // Needs a current GL context. A failed compile or link is only logged under TAG, and the
        // handle is still returned.
        mProgram = createProgram(VERTEX_SHADER, fragment);
        aPosition = GLES20.glGetAttribLocation(mProgram, "aPosition");
        aTexCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        uTexture = GLES20.glGetUniformLocation(mProgram, "uTexture");
        uTexMatrix = GLES20.glGetUniformLocation(mProgram, "uTexMatrix");
        uSize = GLES20.glGetUniformLocation(mProgram, "uSize");
        uRadius = GLES20.glGetUniformLocation(mProgram, "uRadius");
        // At 4 bytes per float the buffer is 64 bytes. Android's GLES20 vertex pointers take
        // direct buffers in native byte order, and the position is rewound after the put.
        mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mQuad.put(QUAD).position(0);
    }

    public void setMosaicRadius(int radius) {
        mosaicRadius = Math.max(radius, 0);
    }

    /** The viewport's size in pixels. */
    public void setWH(int width, int height) {
        // With the default 1x1 size, any radius of 1 or more maps nearly every fragment to one
        // coordinate, so pass the real viewport size.
        mWidth = Math.max(width, 1);
        mHeight = Math.max(height, 1);
    }

    public void drawTexture(int textureId, float[] transformMatrix) {
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTarget, textureId);
        GLES20.glUniform1i(uTexture, 0);
        // Expects sixteen column-major floats (transpose false), such as a SurfaceTexture
        // transform. Because it is applied after snapping, cells are square in viewport pixels
        // rather than in texels.
        GLES20.glUniformMatrix4fv(uTexMatrix, 1, false, transformMatrix, 0);
        GLES20.glUniform2f(uSize, mWidth, mHeight);
        // Example of the snap: width 1080, radius 20 and vTexCoord.x 0.5 give pixel 540, cell 27,
        // centre 27.5 and pixel 550. So x becomes 550/1080 ≈ 0.509 for every fragment in pixels
        // 540..559.
        GLES20.glUniform1f(uRadius, mosaicRadius);

        mQuad.position(0);
        // Each vertex is 4 floats (a 16-byte stride). x and y come from offset 0, and the unset z
        // and w of aPosition default to 0 and 1.
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(aPosition);
        // Moving the position to float 2 makes GL read s and t from the same buffer with the same
        // stride.
        mQuad.position(2);
        GLES20.glVertexAttribPointer(aTexCoord, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(aTexCoord);
        // Four strip vertices form two triangles covering clip space from -1 to 1.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(aPosition);
        GLES20.glDisableVertexAttribArray(aTexCoord);
        GLES20.glBindTexture(mTarget, 0);
        GLES20.glUseProgram(0);
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
