package com.talsato.troll.chkoba;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Compiles and links the shader programs. Like TextureLoader, a failure is logged and gives 0.
 */
public class GLShader {
    private static final String TAG = "GLShader";

    /**
     * Returns the linked program's id, or 0 when a shader does not compile or the program does
     * not link. Needs a current GL context on the calling thread.
     */
    public static int buildProgram(String vertexShaderSource, String fragmentShaderSource) {
        final int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        final int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        final int program = GLES20.glCreateProgram();
        if (program == 0) {
            Log.w(TAG, "Could not create a new program");
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0) {
            Log.w(TAG, "Linking of program failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        final int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            Log.w(TAG, "Could not create a new shader");
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            Log.w(TAG, "Compilation of shader failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
