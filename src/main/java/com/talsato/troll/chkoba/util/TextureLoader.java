/*
 * Loads Android drawable resources into OpenGL ES 2.0 textures and builds matching quad vertex
 * arrays. loadTextureVertex and loadTexture follow the same sequence: generate a texture name,
 * decode the resource unscaled, bind it, pick filtering through setMinFilter, upload with GLUtils,
 * recycle the bitmap, build mipmaps when allowed and unbind. getVertex turns an image width and
 * height into a six-vertex textured triangle fan whose longer side has half-extent 0.15. The GL
 * calls need a current OpenGL ES context on the calling thread.
 */
package com.talsato.troll.chkoba.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

public class TextureLoader {
    private static final String TAG = "TextureLoader";
    
    /**
     * Returns {texture id, bitmap width, bitmap height}; when texture generation or decoding
     * fails, all three stay 0, the int array default.
     */
    public static int[] loadTextureVertex(Context context,
    		final int resourceId) {
    	
    	//0 = texture id, 1 = x, 2 = y
    	int[] textureAndWidthAndHeight = new int[3];

        final int[] textureHandle = new int[1];
 
        GLES20.glGenTextures(1, textureHandle, 0);
 
        if (textureHandle[0] == 0) {
            Log.w(TAG, "Failed to generate a new openGL texture object.");
        } else {
            final BitmapFactory.Options mOptions = new BitmapFactory.Options();
            // inScaled = false keeps the bitmap at the resource's pixel size instead of scaling it
            // for screen density, so the reported width and height match the image file.
            mOptions.inScaled = false;

            final Bitmap bitmap = BitmapFactory.decodeResource(
                    context.getResources(), resourceId, mOptions);
 
            if (bitmap == null) {
                Log.w(TAG, "Resource ID " + resourceId
                        + " could not be decoded into raw data");
                // Frees the generated name so a failed decode leaves no texture behind.
                GLES20.glDeleteTextures(1, textureHandle, 0);
            } else {
 
                // Sizes are read here, before the bitmap is recycled below.
                textureAndWidthAndHeight[1] = bitmap.getWidth();
                textureAndWidthAndHeight[2] = bitmap.getHeight();

                // The filtering and upload calls below act on whichever texture is bound, so
                // binding must come first.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
 
                // A mipmap min filter, set for power-of-two sizes only, needs the glGenerateMipmap
                // below; without it the texture is incomplete.
                final boolean mipmaps = setMinFilter(bitmap.getWidth(), bitmap.getHeight());
 
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

                // Uploads level 0 from the bitmap; GL holds the pixels after this, so the bitmap
                // can be recycled next.
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

                bitmap.recycle();
                if (mipmaps) {
                    GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                }
                // Unbinding keeps later texture calls from changing this texture.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                
                textureAndWidthAndHeight[0] = textureHandle[0];
            }
        }

        return textureAndWidthAndHeight;
    }
    
	/**
	 * Same loading steps as loadTextureVertex but returns only the texture id, or 0 on failure.
	 */
	public static int loadTexture(Context context, final int resourceId) {

            int textureId = 0;

            final int[] textureHandle = new int[1];

            GLES20.glGenTextures(1, textureHandle, 0);

            if (textureHandle[0] == 0) {
                Log.w(TAG, "Failed to generate a new openGL texture object.");
            } else {
                final BitmapFactory.Options mOptions = new BitmapFactory.Options();
                mOptions.inScaled = false;

                // Resource ID into Bitmap Object
                final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, mOptions);

                if (bitmap == null) {
                    Log.w(TAG, "Resource ID " + resourceId + " could not be decoded into raw data");
                    GLES20.glDeleteTextures(1, textureHandle, 0);
                } else {

                                // Bind the new texture
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);

                                // Set texture filtering Mode
                                final boolean mipmaps = setMinFilter(bitmap.getWidth(), bitmap.getHeight());

                                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

                                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

                    bitmap.recycle();
                    if (mipmaps) {
                        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                    }
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

                    textureId = textureHandle[0];
                }
            }

            return textureId;
        }

    /**
     * Sets the bound texture's min filter and tells whether it takes mipmaps: OpenGL ES 2.0
     * mipmaps only power-of-two sizes, and samples other sizes only unmipmapped with clamped
     * edges.
     */
    private static boolean setMinFilter(int width, int height) {
        // Power-of-two test: 256 & 255 is 0, while 300 & 299 is 296, so a 300-pixel side disables
        // mipmaps.
        final boolean mipmaps = (width & (width - 1)) == 0 && (height & (height - 1)) == 0;
        // Must run while the target texture is bound to GL_TEXTURE_2D.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                mipmaps ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR);
        if (!mipmaps) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        return mipmaps;
    }

    	/**
    	 * Returns six X, Y, S, T vertices: the center, four corners, then the first corner again
    	 * to close the fan. The longer image side gets half-extent 0.15 and the shorter 0.15 *
    	 * shorter / longer, both times standardScale; e.g. width 200, height 100 gives scaleX 0.15
    	 * and scaleY 0.075. A square image takes the else branch and gets 0.15 on both.
    	 */
    	public static float[] getVertex(float width, float height, float standardScale){
                            	
        	float ratio; 
        	float scaleX;
        	float scaleY;

                                //calculate ratio
        	if(width > height){
        		ratio = (height/width);
        		// Dividing by 10 and multiplying by 1.5 equals 0.15 * ratio, keeping the image's
        		// aspect.
        		ratio = ratio/10f;
                   	
        		scaleX = 0.15f;
        		scaleY = ratio * 1.5f;
        	}else{
                                    	ratio = (width/height);
                                    	ratio = ratio/10f;
                    	scaleY = 0.15f;
                    	scaleX = ratio * 1.5f;			
                    }


                   scaleX = scaleX * standardScale;
                   scaleY = scaleY * standardScale;

                    // T is 1 on the bottom edge and 0 on top, so the bitmap's first row, uploaded
                    // at t = 0, shows at the top.
                    final float[] VERTEX_DATA_TEXTURE = { 
                                    // Order of coordinates: X, Y, S, T

                                    // Triangle Fan
                                    0f,    0f,           0.5f, 0.5f,
                                    -scaleX, -scaleY,           0f, 1f,
                                    scaleX, -scaleY,           1f, 1f,
                                    scaleX,   scaleY,           1f, 0f,
                                    -scaleX,   scaleY,           0f, 0f,
                                    -scaleX, -scaleY,           0f, 1f
                    };

                    return VERTEX_DATA_TEXTURE;
                    }

                    /**
                     * Same quad as the three-argument getVertex with standardScale 1.
                     */
                    public static float[] getVertex( float width, float height){
                                    	
                    	float ratio; 
                    	float scaleX;
                    	float scaleY;

                                            //calculate ratio
                    	if(width > height){
                    		ratio = (height/width);
                    		ratio = ratio/10f;
                               	
                    		scaleX = 0.15f;
                    		scaleY = ratio * 1.5f;
                    	}else{
                                                	ratio = (width/height);
                                                	ratio = ratio/10f;
                                	scaleY = 0.15f;
                                	scaleX = ratio * 1.5f;			
                                }

                    	final float[] VERTEX_DATA_TEXTURE = { 
                                            // Order of coordinates: X, Y, S, T

                                            // Triangle Fan
                                            0f,    0f,           0.5f, 0.5f,
                                            -scaleX, -scaleY,           0f, 1f,
                                            scaleX, -scaleY,           1f, 1f,
                                            scaleX,   scaleY,           1f, 0f,
                                            -scaleX,   scaleY,           0f, 0f,
                                            -scaleX, -scaleY,           0f, 1f
                            };

                            return VERTEX_DATA_TEXTURE;
                            }

            }
