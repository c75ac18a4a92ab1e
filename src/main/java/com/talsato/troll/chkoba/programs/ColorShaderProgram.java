package com.talsato.troll.chkoba.programs;

import android.content.Context;
import android.opengl.GLES20;

import com.talsato.troll.chkoba.R;

/**
 * Shader for flat-coloured geometry. Uniform and attribute locations are looked up once, right
 * after the program is linked.
 */
public class ColorShaderProgram extends ShaderProgram {

    // Uniform locations
    private final int uColorLocation;
    private final int uAlphaLocation;
    private final int uMatrixLocation;

    // Attribute locations
    private final int aPositionLocation;

    // Shared Variables
    private static int stride = 2;

    public ColorShaderProgram(Context context) {
        super(context, R.raw.simple_vertex_shader,
                R.raw.simple_fragment_shader);

        // Retrieve uniform locations for the shader program.
        uColorLocation = GLES20.glGetUniformLocation(program, U_COLOR);
        // Retrieve attribute locations for the shader program.
        aPositionLocation = GLES20.glGetAttribLocation(program, A_POSITION);
        // retrieve matrix location
        uMatrixLocation = GLES20.glGetUniformLocation(program, U_MATRIX);
        //Alpha
        uAlphaLocation = GLES20.glGetUniformLocation(program, U_ALPHA);
    }

    /**
     * Call this after useProgram(), because glUniform calls write to the program currently in use.
     * Only the first three colour components are read; opacity comes from alpha alone.
     */
    public void setUniforms(float[] modelMatrix, float[] color, float alpha) {
        // set matrix to vertex shader.
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, modelMatrix, 0);

        // set color for object
        GLES20.glUniform4f(uColorLocation, color[0], color[1], color[2], 1f);

        // alpha value
        GLES20.glUniform1f(uAlphaLocation, alpha);
    }

    /**
     * Location of a_Position, used when binding vertex data for drawing.
     */
    public int getPAL() {
        return aPositionLocation;
    }

    public int getCUL() {
        return uColorLocation;
    }

}
