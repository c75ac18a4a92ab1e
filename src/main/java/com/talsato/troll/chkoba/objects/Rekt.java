/*
 * A quad built from caller-supplied interleaved x, y, s, t vertices, drawn either textured through
 * bindData or in one flat colour through bindDataColor, which also uploads the stored RGBA colour
 * as a uniform; call draw after either bind.
 */
package com.talsato.troll.chkoba.objects;

import android.opengl.GLES20;

import com.talsato.troll.chkoba.Constants;
import com.talsato.troll.chkoba.data.VertexArray;
import com.talsato.troll.chkoba.programs.ColorShaderProgram;
import com.talsato.troll.chkoba.programs.TextureShaderProgram;

public class Rekt {

    private static final int POSITION_COMPONENT_COUNT = 2;
    private static final int TEXTURE_COORDINATES_COMPONENT_COUNT = 2;
    private static final int STRIDE = (POSITION_COMPONENT_COUNT
            + TEXTURE_COORDINATES_COMPONENT_COUNT)
            * Constants.BYTES_PER_FLOAT;


    /**
     * Opaque white until setColor copies in four components.
     */
    private float[] color = {1.0f, 1.0f, 1.0f, 1.0f};

    private final VertexArray vertexArray;

    /**
     * vertex_data needs at least six vertices of four floats each, since draw always reads six.
     */
    public Rekt(float[] vertex_data) {
        this.vertexArray = new VertexArray(vertex_data);
    }

    public void bindData(TextureShaderProgram textureProgram){
        vertexArray.setVertexAttribPointer(
                0, textureProgram.getPAL(), POSITION_COMPONENT_COUNT, STRIDE
        );

        vertexArray.setVertexAttribPointer(
                POSITION_COMPONENT_COUNT, textureProgram.getTCAL(), TEXTURE_COORDINATES_COMPONENT_COUNT, STRIDE
        );
    }

    public void bindDataColor(ColorShaderProgram colorShader){
        vertexArray.setVertexAttribPointer(
                0,  colorShader.getPAL(), POSITION_COMPONENT_COUNT, STRIDE
        );
        GLES20.glUniform4fv(colorShader.getCUL(), 1, color, 0);
    }

    public void setColor(float[] chosenColor){
        for(int i = 0; i < 4; i++){
            color[i] = chosenColor[i];
        }
    }

    public void draw(){
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 6);
    }

}
