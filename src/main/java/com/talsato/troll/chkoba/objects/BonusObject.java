/*
 * Wraps one quad whose interleaved vertices hold x, y and texture s, t, drawn as a six-vertex
 * triangle fan. The two resource constructors load a texture through TextureLoader, keep element 0
 * of the result as the texture handle, and build the vertices from elements 1 and 2, optionally
 * scaled; the third constructor takes raw vertex data and loads no texture. Before each draw, call
 * bindData for textured drawing or bindDataColor for flat colour, because draw only issues the
 * draw call on whatever attributes were last bound.
 */
package com.talsato.troll.chkoba.objects;

import android.content.Context;
import android.opengl.GLES20;

import com.talsato.troll.chkoba.Constants;
import com.talsato.troll.chkoba.data.VertexArray;
import com.talsato.troll.chkoba.programs.ColorShaderProgram;
import com.talsato.troll.chkoba.programs.TextureShaderProgram;
import com.talsato.troll.chkoba.util.TextureLoader;

public class BonusObject {

    private static final int POSITION_COMPONENT_COUNT = 2;
    private static final int TEXTURE_COORDINATES_COMPONENT_COUNT = 2;
    /**
     * Each vertex is four floats, so consecutive vertices sit four times BYTES_PER_FLOAT bytes
     * apart.
     */
    private static final int STRIDE = (POSITION_COMPONENT_COUNT
            + TEXTURE_COORDINATES_COMPONENT_COUNT)
            * Constants.BYTES_PER_FLOAT;

    private final VertexArray vertexArray;
    /**
     * Starts as opaque white; setColor overwrites it in place and bindDataColor uploads it.
     */
    private float[] color = {1.0f, 1.0f, 1.0f, 1.0f};

    boolean hidden;
    int img;

    public int getImg(){return img;}

    public BonusObject(Context context, int TextureResource){
        int[] vertex = TextureLoader.loadTextureVertex(context, TextureResource);
        img = vertex[0];
        vertexArray = new VertexArray(TextureLoader.getVertex(vertex[1], vertex[2]));
    }

    public BonusObject(Context context, int TextureResource, float scale){
        int[] vertex = TextureLoader.loadTextureVertex(context, TextureResource);
        img = vertex[0];
        vertexArray = new VertexArray(TextureLoader.getVertex(vertex[1], vertex[2], scale));
    }

    /**
     * No texture is loaded here, so img keeps its default 0.
     */
    public BonusObject(float[] vertex_data){
        vertexArray = new VertexArray(vertex_data);
    }

    public void bindData(TextureShaderProgram textureProgram){
        vertexArray.setVertexAttribPointer(
                0, textureProgram.getPAL(), POSITION_COMPONENT_COUNT, STRIDE
        );

        // Texture coordinates follow the two position floats in each vertex, so they start at
        // offset POSITION_COMPONENT_COUNT with the same stride.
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

    /**
     * Copies only the first four entries, so chosenColor must have at least four elements or this
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setColor(float[] chosenColor){
        for(int i = 0; i < 4; i++){
            color[i] = chosenColor[i];
        }
    }

    public void draw(){
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 6);
    }

}
