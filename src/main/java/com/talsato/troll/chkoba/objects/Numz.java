/*
 * Draws a two-digit number as two textured quads side by side, the left and right digits, each
 * taken from a strip of digit cells by shifting its texture s coordinates 0.1 per digit. The
 * constructor splits the number and builds both vertex arrays once, so the value is fixed for the
 * object's life and a new number needs a new Numz. bindDraw binds and draws each half in turn,
 * since both halves feed the same shader attributes.
 */
package com.talsato.troll.chkoba.objects;

import android.opengl.GLES20;

import com.talsato.troll.chkoba.Constants;
import com.talsato.troll.chkoba.data.VertexArray;
import com.talsato.troll.chkoba.programs.TextureShaderProgram;

public class Numz {

    private int number;
    private int leftNumber;
    private int rightNumber;

    private static final int POSITION_COMPONENT_COUNT = 2;
    private static final int TEXTURE_COORDINATES_COMPONENT_COUNT = 2;
    private static final int STRIDE = (POSITION_COMPONENT_COUNT
            + TEXTURE_COORDINATES_COMPONENT_COUNT)
            * Constants.BYTES_PER_FLOAT;
    /**
     * The left quad spans x from -0.2 to 0 and the right quad from 0 to 0.2, both with height
     * ±0.131. Each quad lists its centre first, then the corners, repeating the first corner so
     * the fan closes.
     */
    private static final float[] VERTEX_DATA_LEFT =
            {
                    -0.1f, 0f, 0.05f, 0.5f,
                    -0.2f, -0.131f, 0f, 1f,
                    0.0f, -0.131f, 0.1f, 1f,
                    0.0f, 0.131f, 0.1f, 0f,
                    -0.2f, 0.131f, 0f, 0f,
                    -0.2f, -0.131f, 0f, 1f
            };
    private static final float[] VERTEX_DATA_RIGHT =
            {
                    0.1f, 0f, 0.05f, 0.5f,
                    0.0f, -0.131f, 0f, 1f,
                    0.2f, -0.131f, 0.1f, 1f,
                    0.2f, 0.131f, 0.1f, 0f,
                    0.0f, 0.131f, 0f, 0f,
                    0.0f, -0.131f, 0f, 1f
            };

    private final VertexArray vertexArrayLeft;
    private final VertexArray vertexArrayRight;

    public Numz(int number){
        this.number = number;
        this.rightNumber = number%10;
        // leftNumber is still its default 0 here, so this is number / 10 in integer division; for
        // 37, rightNumber is 7 and leftNumber is 3.
        this.leftNumber = (number-leftNumber)/10;
        float[] VERTEX_DATA_LEFT_NUMZ = new float[VERTEX_DATA_LEFT.length];
        System.arraycopy(VERTEX_DATA_LEFT, 0, VERTEX_DATA_LEFT_NUMZ, 0, VERTEX_DATA_LEFT.length);
        // Indices 2, 6, …, 22 are the s coordinates of the six vertices. For digit 3 they move
        // from 0, 0.1 and centre 0.05 to 0.3, 0.4 and 0.35; t is left unchanged.
        for (int i = 2; i <= 22; i+=4){
            VERTEX_DATA_LEFT_NUMZ[i] += leftNumber*0.1f;
        }
        float[] VERTEX_DATA_RIGHT_NUMZ = new float[VERTEX_DATA_RIGHT.length];
        System.arraycopy(VERTEX_DATA_RIGHT, 0, VERTEX_DATA_RIGHT_NUMZ, 0, VERTEX_DATA_RIGHT.length);
        for (int i = 2; i <= 22; i+=4){
            VERTEX_DATA_RIGHT_NUMZ[i] += rightNumber*0.1f;
        }
        this.vertexArrayLeft = new VertexArray(VERTEX_DATA_LEFT_NUMZ);
        this.vertexArrayRight = new VertexArray(VERTEX_DATA_RIGHT_NUMZ);
    }

    public void bindData(TextureShaderProgram textureProgram){
        vertexArrayLeft.setVertexAttribPointer(
                0, textureProgram.getPAL(), POSITION_COMPONENT_COUNT, STRIDE
        );

        vertexArrayLeft.setVertexAttribPointer(
                POSITION_COMPONENT_COUNT, textureProgram.getTCAL(), TEXTURE_COORDINATES_COMPONENT_COUNT, STRIDE
        );

        vertexArrayRight.setVertexAttribPointer(
                0, textureProgram.getPAL(), POSITION_COMPONENT_COUNT, STRIDE
        );

        vertexArrayRight.setVertexAttribPointer(
                POSITION_COMPONENT_COUNT, textureProgram.getTCAL(), TEXTURE_COORDINATES_COMPONENT_COUNT, STRIDE
        );
    }

    /**
     * Draws six fan vertices from whichever array had its attributes set last.
     */
    public void draw() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 6);
    }

    /**
     * The right half's pointers must be set only after the left half has been drawn, because
     * setting them replaces the left half's binding on the same attribute locations.
     */
    public void bindDraw(TextureShaderProgram textureProgram){
        vertexArrayLeft.setVertexAttribPointer(
                0, textureProgram.getPAL(), POSITION_COMPONENT_COUNT, STRIDE);
        vertexArrayLeft.setVertexAttribPointer(
                POSITION_COMPONENT_COUNT, textureProgram.getTCAL(), TEXTURE_COORDINATES_COMPONENT_COUNT, STRIDE);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 6);

        vertexArrayRight.setVertexAttribPointer(
                0, textureProgram.getPAL(), POSITION_COMPONENT_COUNT, STRIDE);
        vertexArrayRight.setVertexAttribPointer(
                POSITION_COMPONENT_COUNT, textureProgram.getTCAL(), TEXTURE_COORDINATES_COMPONENT_COUNT, STRIDE);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 6);
    }

}
