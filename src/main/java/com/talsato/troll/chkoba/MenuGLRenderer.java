/*
 * Draws a menu screen in OpenGL ES 2.0: a full background quad and four textured quads stacked
 * down the centre, and maps a touch point to the quad it falls on. onSurfaceCreated turns on
 * blending and loads the shader and the five textures, onSurfaceChanged builds one
 * projection-times-model matrix per quad into mpMatrix, and onDrawFrame draws each quad with its
 * matrix and texture. intersects projects the square vertex data through matrices 1 to 4, so hit
 * testing follows the same layout as drawing. onSurfaceCreated must run before onDrawFrame,
 * because textureProgram and the texture ids are only set there.
 */
package com.talsato.troll.chkoba;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.talsato.troll.chkoba.objects.Rekt;
import com.talsato.troll.chkoba.programs.TextureShaderProgram;
import com.talsato.troll.chkoba.util.MatrixHelper;
import com.talsato.troll.chkoba.util.TextureLoader;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MenuGLRenderer implements GLSurfaceView.Renderer {

    private Context context;

    // Textures list
    private int imgBackground,
            imgFirstButton,
            imgSecondButton, imgThirdButton, imgShnaboo;

    // Initialise the matrices
    private final float[] pMatrix = new float[16]; // Projection Matrix
    /**
     * Scratch model matrix, reused for every quad, so each block in onSurfaceChanged must reset it
     * to identity before translating.
     */
    private final float[] mMatrix = new float[16]; // Model Matrix
    /**
     * Index 0 is the background, 1 to 3 the three buttons and 4 the shnaboo quad; the same indices
     * are what intersects returns.
     */
    private final float[][] mpMatrix = new float[5][16]; //Model and Projection Matrices Array, Each Button has its own matrix

    // Vertex buffers and arrays
    private final Rekt background, firstButton, secondButton, thirdButton, shnaboo;

    private TextureShaderProgram textureProgram;

    private float aspectRatio;
    private int width;
    private int height;

    /**
     * Only vertex data is built here; the shader program and textures need a current GL context
     * and are created later in onSurfaceCreated.
     */
    public MenuGLRenderer(Context context) {

        background = new Rekt(Constants.VERTEX_DATA_BACKGROUND);
        firstButton = new Rekt(Constants.VERTEX_DATA_SQUARE);
        secondButton = new Rekt(Constants.VERTEX_DATA_SQUARE);
        thirdButton = new Rekt(Constants.VERTEX_DATA_SQUARE);
        shnaboo = new Rekt(Constants.VERTEX_DATA_SHNABOO);

        // Stores the context passed in the constructor
        this.context = context;
    }

    // Blending is turned on so the alpha of transparent PNGs works
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1);
        GLES20.glEnable(GL10.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Creating the program and loading textures here ties them to the current GL context.
        textureProgram = new TextureShaderProgram(context);

        imgBackground = TextureLoader.loadTexture(context, R.drawable.menu_background);
        imgFirstButton = TextureLoader.loadTexture(context, R.drawable.first_button);
        imgSecondButton = TextureLoader.loadTexture(context, R.drawable.second_button);
        imgThirdButton = TextureLoader.loadTexture(context, R.drawable.third_button);
        imgShnaboo = TextureLoader.loadTexture(context, R.drawable.shnaboo);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        this.width = width;
        this.height = height;
        // Kept as fields together with width and height; the projection below recomputes the same
        // ratio, for example 1080 by 1920 gives 0.5625.
        aspectRatio = (float) width / (float) height;

        // Positions are relative, with the height being the base

        MatrixHelper.perspectiveM(pMatrix, 45, (float) width / (float) height, 1, -1);

        Matrix.setIdentityM(mMatrix, 0);

        // Every quad sits at the same depth of -2.15, so only its x, y and scale differ; the
        // background keeps scale 1.
        Matrix.translateM(mMatrix, 0, 0f, 0f, -2.15f);
        Matrix.multiplyMM(mpMatrix[0], 0, pMatrix, 0, mMatrix, 0);

        Matrix.setIdentityM(mMatrix, 0);
        Matrix.translateM(mMatrix, 0, 0f, 0.57f, -2.15f);
        // translateM then scaleM gives model = T * S, so vertices are scaled first and the 0.57
        // offset itself is not scaled: a vertex at x = 1 lands at x = 0.45. A z scale of 0
        // flattens the quad onto the z = -2.15 plane.
        Matrix.scaleM(mMatrix, 0, 0.45f, 0.45f, 0f);
        Matrix.multiplyMM(mpMatrix[1], 0, pMatrix, 0, mMatrix, 0);

        Matrix.setIdentityM(mMatrix, 0);
        Matrix.translateM(mMatrix, 0, 0f, 0.03f, -2.15f);
        Matrix.scaleM(mMatrix, 0, 0.45f, 0.45f, 0f);
        Matrix.multiplyMM(mpMatrix[2], 0, pMatrix, 0, mMatrix, 0);

        Matrix.setIdentityM(mMatrix, 0);
        Matrix.translateM(mMatrix, 0, 0f, -0.435f, -2.15f);
        Matrix.scaleM(mMatrix, 0, 0.3f, 0.3f, 0f);
        Matrix.multiplyMM(mpMatrix[3], 0, pMatrix, 0, mMatrix, 0);

        Matrix.setIdentityM(mMatrix, 0);
        Matrix.translateM(mMatrix, 0, 0f, -0.76f, -2.15f);
        Matrix.scaleM(mMatrix, 0, 0.23f, 0.23f, 0f);
        Matrix.multiplyMM(mpMatrix[4], 0, pMatrix, 0, mMatrix, 0);

    }

    // Here i check which matrix is intersecting with the finger position
    public int intersects(float x, float y) {
        float[] nPvertices;
        int optionSelected = -1;
        // Starts at 1 so the background (index 0) can never be selected; the first quad that
        // contains the point wins because of the break.
        for (int i = 1; i < mpMatrix.length; i++) {
            nPvertices = MatrixHelper.multiplyPM(mpMatrix[i], Constants.VERTEX_DATA_SQUARE);
            // The accepted x range runs from element 4 to element 4 reflected about element 0, so
            // it is centred on element 0: with element 0 at 0.2 and element 4 at 0.1, x must lie
            // in 0.1 to 0.3. Element 16 must also equal element 4 for the test to pass.
            if (nPvertices[2 * 8] == nPvertices[4] && x <= nPvertices[0] + nPvertices[0] - nPvertices[4] && x >= nPvertices[4]) {
                // Same centred range for y, built from elements 1 and 5.
                if (y <= nPvertices[1] + nPvertices[1] - nPvertices[5] && y >= nPvertices[5]) {
                    optionSelected = i;
                    break;
                }
                else  optionSelected = -1;
            }
            else optionSelected = -1;
        }
        return optionSelected;
    }

    // Meant for a scroll effect, does nothing
    public void handleTouchDown(float x, float y) {

    }

    // Returns the index of the touched option, or -1
    public int handleTouchUp(float x, float y) {
        return intersects(x, y);
    }

    // Meant for a scroll effect, does nothing
    public void handleTouchMove(float x, float y) {

    }

    // Draw objects
    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);
        textureProgram.useProgram();

        // Background is drawn first so the buttons, drawn later, blend over it with the
        // source-alpha function set in onSurfaceCreated.
        textureProgram.setUniforms(mpMatrix[0], imgBackground, 1.0f);
        background.bindData(textureProgram);
        background.draw();

        textureProgram.setUniforms(mpMatrix[1], imgFirstButton, 1.0f);
        firstButton.bindData(textureProgram);
        firstButton.draw();

        textureProgram.setUniforms(mpMatrix[2], imgSecondButton, 1.0f);
        secondButton.bindData(textureProgram);
        secondButton.draw();

        textureProgram.setUniforms(mpMatrix[3], imgThirdButton, 1.0f);
        thirdButton.bindData(textureProgram);
        thirdButton.draw();

        textureProgram.setUniforms(mpMatrix[4], imgShnaboo, 1.0f);
        shnaboo.bindData(textureProgram);
        shnaboo.draw();
    }
}
