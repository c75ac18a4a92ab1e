package com.talsato.troll.chkoba.programs;

import android.content.Context;
import android.opengl.GLES20;

import com.talsato.troll.chkoba.R;

/**
 * Shader for texture
 */
public class TextureShaderProgram extends ShaderProgram {
    // Uniform locations
    private final int uMatrixLocation;
    private final int umMatrixLocation;
    private final int uAlphaLocation;
    private final int uTextureUnitLocation;

    // Attribute locations
    private final int aPositionLocation;
    private final int aTextureCoordinatesLocation;

    /**
     * All locations are read right after linking. Any name the shader lacks comes back as -1.
     */
    public TextureShaderProgram(Context context) {
        super(context, R.raw.texture_vertex_shader, R.raw.texture_fragment_shader);

        // Retrieve uniform locations for the shader program.
        uMatrixLocation = GLES20.glGetUniformLocation(program, U_MATRIX);
        uAlphaLocation = GLES20.glGetUniformLocation(program, U_ALPHA);
        uTextureUnitLocation = GLES20.glGetUniformLocation(program, U_TEXTURE_UNIT);
        umMatrixLocation = GLES20.glGetUniformLocation(program, U_MMATRIX);
        // Retrieve attribute locations for the shader program.
        aPositionLocation = GLES20.glGetAttribLocation(program, A_POSITION);
        aTextureCoordinatesLocation = GLES20.glGetAttribLocation(program, A_TEXTURE_COORDINATES);
    }

    /**
     * Call after useProgram(). This binds textureId to unit 0, replacing whatever unit 0 held
     * before. The sampler is given the unit index 0, not the texture id.
     */
    public void setUniforms(float[] projectionMatrix, int textureId, float alpha) {
        // set matrix to vertex shader.
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, projectionMatrix, 0);

        // alpha value
        GLES20.glUniform1f(uAlphaLocation, alpha);

        // Set the active texture unit to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Bind the texture to this unit
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        GLES20.glUniform1i(uTextureUnitLocation, 0);
    }

    /**
     * Location of a_Position, used when binding vertex data.
     */
    public int getPAL() {
        return aPositionLocation;
    }

    /**
     * Location of a_TextureCoordinates, used when binding texture coordinates.
     */
    public int getTCAL() {
        return aTextureCoordinatesLocation;
    }
}
