package com.talsato.troll.chkoba.data;

import android.opengl.GLES20;

import com.talsato.troll.chkoba.Constants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertex data in a native float buffer that GL reads the attributes from. The array it was built
 * from is kept, so getArray() gives the same floats back.
 */
public class VertexArray {

    private final float[] vertexData;
    private final FloatBuffer floatBuffer;

    public VertexArray(float[] vertexData) {
        this.vertexData = vertexData;
        floatBuffer = ByteBuffer.allocateDirect(vertexData.length * Constants.BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(vertexData);
    }

    /**
     * dataOffset counts floats from the start of the data; stride is in bytes.
     */
    public void setVertexAttribPointer(int dataOffset, int attributeLocation,
                                       int componentCount, int stride) {
        floatBuffer.position(dataOffset);
        GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT,
                false, stride, floatBuffer);
        GLES20.glEnableVertexAttribArray(attributeLocation);
        floatBuffer.position(0);
    }

    public float[] getArray() {
        return vertexData;
    }
}
