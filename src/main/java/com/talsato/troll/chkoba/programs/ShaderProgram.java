/*
 * Compiles and links a GL program from a vertex and a fragment shader kept as raw text resources,
 * and keeps its handle in program for subclasses. Subclasses look up uniform and attribute
 * locations by the names held here, so these names have to match the shader sources.
 */
package com.talsato.troll.chkoba.programs;

import android.content.Context;
import android.opengl.GLES20;

import com.talsato.troll.chkoba.GLShader;
import com.talsato.troll.chkoba.util.TextResourceReader;

public class ShaderProgram {
    // Uniform locations
    protected static final String U_COLOR = "u_Color";
    protected static final String U_TEXTURE_UNIT = "u_TextureUnit";
    protected static final String U_MATRIX = "u_Matrix";
    protected static final String U_MMATRIX = "u_mMatrix";
    protected static final String U_ALPHA = "u_Alpha";

    // Attribute locations
    protected static final String A_POSITION = "a_Position";
    protected static final String A_TEXTURE_COORDINATES = "a_TextureCoordinates";

    // Shader program
    protected final int program;

    protected ShaderProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId) {
        // Compile the shaders and link the program
        program = GLShader.buildProgram(TextResourceReader.readTextFileFromResource(context, vertexShaderResourceId), TextResourceReader.readTextFileFromResource(context, fragmentShaderResourceId));
    }

    /**
     * Makes this the current program. glUniform calls in the subclasses apply to the current
     * program, so call this first.
     */
    public void useProgram() {
        GLES20.glUseProgram(program);
    }
}
