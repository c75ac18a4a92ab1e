/*
 * Draws a pause overlay in OpenGL ES 2.0: a background quad, resume and quit buttons, yes and no
 * buttons, and an "are you sure" banner, each with its own texture. onSurfaceCreated sets
 * blending, builds the shader and loads the six textures; onSurfaceChanged builds a
 * projection-times-view matrix and from it one full matrix per element in smvpMatrix; onDrawFrame
 * clears and draws every element in a fixed order. One square shape is rebound and drawn four
 * times for the buttons, each time with a different matrix and texture.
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

public class PauseGLRenderer implements GLSurfaceView.Renderer {
    /**
     * Counts drawn frames from 1 and stops at 50.
     */
    private int intScoreAnimation = 1;

    // Initialise the matrices and Matrices array
    private float[] svMatrix = new float[16]; // Pause view Matrix
    private float[] spMatrix = new float[16]; // Pause projection Matrix
    private float[] svpMatrix = new float[16]; // The pause projection * view Matrix
    private float[] smMatrix = new float[16]; // Pause model Matrix
    /**
     * Index 0 is the background, 1 resume, 2 quit, 3 yes, 4 no and 5 the banner; drawPauseTextures
     * reads them in that order.
     */
    private float[][] smvpMatrix = new float[6][16]; // The pause [projection * view * model] per element

    private Context context;

    // Textures
    private int imgPauseBackground, imgPauseRUSure, imgPauseResume, imgPauseQuit, imgPauseYes, imgPauseNo;

    // The pause menu shapes
    private Rekt pauseCircle, pauseRUSure, pauseBackground;

    private TextureShaderProgram textureProgram;

    public PauseGLRenderer(Context context) {
        pauseBackground = new Rekt(Constants.VERTEX_DATA_BACKGROUND);
        pauseRUSure = new Rekt(Constants.VERTEX_DATA_RUSURE);
        pauseCircle = new Rekt(Constants.VERTEX_DATA_SQUARE);

        this.context = context;
    }

    /**
     * Texture creation needs a current GL context, which is why onSurfaceCreated calls this rather
     * than the constructor.
     */
    public void loadPauseTextures() {
        imgPauseRUSure = TextureLoader.loadTexture(context, R.drawable.pause_ays);
        imgPauseBackground = TextureLoader.loadTexture(context, R.drawable.pause_background);
        imgPauseQuit = TextureLoader.loadTexture(context, R.drawable.pause_quit);
        imgPauseResume = TextureLoader.loadTexture(context, R.drawable.pause_resume);
        imgPauseYes = TextureLoader.loadTexture(context, R.drawable.pause_yes);
        imgPauseNo = TextureLoader.loadTexture(context, R.drawable.pause_no);
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // Clears to opaque green; only areas no drawn quad covers will show it.
        GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1);
        GLES20.glEnable(GL10.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        textureProgram = new TextureShaderProgram(context);
        loadPauseTextures();
    }

    /**
     * Fills indices 1 to 5 from any given view-projection matrix; index 0 is set only in
     * onSurfaceChanged. Scales here are halved fractions: 0.85 / 2 = 0.425 for quit, 0.35 / 2 =
     * 0.175 for yes and no, which sit 0.275 left and right of centre.
     */
    public void updatePauseMatrices(float[] vpMatrix) {
        // Resume button
        Matrix.setIdentityM(smMatrix, 0);
        Matrix.translateM(smMatrix, 0, 0f, 0.35f, 0f);
        Matrix.scaleM(smMatrix, 0, 0.45f, 0.45f, 0f);
        Matrix.multiplyMM(smvpMatrix[1], 0, vpMatrix, 0, smMatrix, 0);

        // Quit button
        Matrix.setIdentityM(smMatrix, 0);
        Matrix.translateM(smMatrix, 0, 0f, -0.2f, 0f);
        Matrix.scaleM(smMatrix, 0, 0.85f / 2f, 0.85f / 2f, 0f);
        Matrix.multiplyMM(smvpMatrix[2], 0, vpMatrix, 0, smMatrix, 0);

        // Yes button
        Matrix.setIdentityM(smMatrix, 0);
        Matrix.translateM(smMatrix, 0, -0.55f / 2f, -0.5f, 0f);
        Matrix.scaleM(smMatrix, 0, 0.35f / 2f, 0.35f / 2f, 0f);
        Matrix.multiplyMM(smvpMatrix[3], 0, vpMatrix, 0, smMatrix, 0);

        // No button
        Matrix.setIdentityM(smMatrix, 0);
        Matrix.translateM(smMatrix, 0, 0.55f / 2f, -0.5f, 0f);
        Matrix.scaleM(smMatrix, 0, 0.35f / 2f, 0.35f / 2f, 0f);
        Matrix.multiplyMM(smvpMatrix[4], 0, vpMatrix, 0, smMatrix, 0);

        // "Are you sure" banner
        Matrix.setIdentityM(smMatrix, 0);
        Matrix.translateM(smMatrix, 0, 0f, -0.475f, 0f);
        Matrix.scaleM(smMatrix, 0, 1f / 2f, 1f / 2f, 0f);
        Matrix.multiplyMM(smvpMatrix[5], 0, vpMatrix, 0, smMatrix, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        // The viewport covers the whole surface.
        GLES20.glViewport(0, 0, width, height);
        float ratio = (float) width / height;

        MatrixHelper.perspectiveM(spMatrix, 45, ratio, 1, -1);
        // Camera at z = 2.15 looking at the origin with y up, so quads at z = 0 are 2.15 away.
        Matrix.setLookAtM(svMatrix, 0, 0, 0, 2.15f, 0f, 0f, 0f, 0f, 1f, 0.0f);
        Matrix.multiplyMM(svpMatrix, 0, spMatrix, 0, svMatrix, 0);

        // Pause background
        Matrix.setIdentityM(smMatrix, 0);
        // The background uses an identity model, so its matrix is just projection times view.
        Matrix.multiplyMM(smvpMatrix[0], 0, svpMatrix, 0, smMatrix, 0);

        updatePauseMatrices(svpMatrix);
    }

    public void drawPauseTextures() {
        textureProgram.useProgram();

        textureProgram.setUniforms(smvpMatrix[0], imgPauseBackground, 1.0f);
        pauseBackground.bindData(textureProgram);
        pauseBackground.draw();

        textureProgram.setUniforms(smvpMatrix[1], imgPauseResume, 1.0f);
        // The same square is rebound before each draw because the texture and matrix change
        // between the four buttons.
        pauseCircle.bindData(textureProgram);
        pauseCircle.draw();

        textureProgram.setUniforms(smvpMatrix[2], imgPauseQuit, 1.0f);
        pauseCircle.bindData(textureProgram);
        pauseCircle.draw();

        textureProgram.setUniforms(smvpMatrix[3], imgPauseYes, 1.0f);
        pauseCircle.bindData(textureProgram);
        pauseCircle.draw();

        textureProgram.setUniforms(smvpMatrix[4], imgPauseNo, 1.0f);
        pauseCircle.bindData(textureProgram);
        pauseCircle.draw();

        // The banner is drawn last, so it blends over the yes and no buttons wherever they
        // overlap.
        textureProgram.setUniforms(smvpMatrix[5], imgPauseRUSure, 1.0f);
        pauseRUSure.bindData(textureProgram);
        pauseRUSure.draw();
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);

        drawPauseTextures();

        // Stops at 50 so the counter never grows past that value.
        if (intScoreAnimation < 50) {
            intScoreAnimation++;
        }
    }
}
