/*
 * Draws the score modal with OpenGL ES 2.0: a fixed background and player number, plus five
 * circles with icons and marks, a dots layer and a shadow that slide into place over the first
 * frames. The GLSurfaceView callbacks drive all of it. onSurfaceCreated sets blending and loads
 * the shader, number and textures. onSurfaceChanged builds one static view-projection and one
 * offset view-projection, and onDrawFrame steps the offset camera, then draws. Per-element
 * transforms are cached in mvpMatrix and rebuilt by updateScoreMatrices from the offset
 * view-projection whenever it changes, with mMatrix as shared scratch.
 */
package com.talsato.troll.chkoba;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.talsato.troll.chkoba.objects.Numz;
import com.talsato.troll.chkoba.objects.Rekt;
import com.talsato.troll.chkoba.programs.TextureShaderProgram;
import com.talsato.troll.chkoba.util.MatrixHelper;
import com.talsato.troll.chkoba.util.TextureLoader;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL Renderer class is in charge of OpenGL rendering.
 * This class is used when display score modal.
 * Adapt openGL models to the view.
 * Load and get texturesID.
 */
public class ScoreGLRenderer implements GLSurfaceView.Renderer {

    // Application context
    private Context context;

    // Numbers handling
    private Numz number;
    private int numberAtlas;

    // GL objects handling
    private TextureShaderProgram textureProgram;

    // Score elements
    private int imgScoreBackground;
    private int imgScoreShadow;
    private int imgScoreDots;
    private int imgScoreHaya;
    private int imgScoreBermela;
    private int imgScoreDinary;
    private int imgScoreCards;
    private int imgScoreChkoba;
    private int imgScoreHave;
    private int imgScoreNotHave;
    private int imgCircle;
    private int imgCircle1;
    private Rekt scoreBackground;
    private Rekt scoreShadow;
    private Rekt scoreDots;
    private Rekt scoreHaya;
    private Rekt scoreBermela;
    private Rekt scoreDinary;
    private Rekt scoreCards;
    private Rekt scoreChkoba;
    private Rekt scoreMarkLeft;
    private Rekt scoreMarkRight;
    private Rekt circle;
    /**
     * Frame counter for the slide-in; it starts at 1 and animation stops once it reaches 50, which
     * gives 49 animated frames.
     */
    private int intAnimation = 1;

    // Matrices
    private float[] vMatrix = new float[16];
    /**
     * View matrix that is shifted on every animated frame; it feeds vp1Matrix and so drives slots
     * 1 to 7 of mvpMatrix.
     */
    private float[] v1Matrix = new float[16];
    private float[] pMatrix = new float[16];
    private float[] vpMatrix = new float[16];
    private float[] vp1Matrix = new float[16];
    /**
     * Scratch model matrix reused for every element, so each use must begin with setIdentityM or
     * it would carry over the previous element's transform.
     */
    private float[] mMatrix = new float[16];
    /**
     * Cached MVP per element: slot 0 comes from the static vpMatrix and serves the background and
     * number. Slots 1 to 5 hold the five circles, 6 the dots and 7 the shadow, all from the moving
     * view.
     */
    private float[][] mvpMatrix = new float[8][16];

    /**
     * Builds the quads from vertex constants only, and the single circle quad is shared by all
     * five circles; textures and the shader wait for onSurfaceCreated.
     */
    public ScoreGLRenderer(Context context) {
        scoreBackground = new Rekt(Constants.VERTEX_DATA_BACKGROUND);
        scoreShadow = new Rekt(Constants.VERTEX_DATA_SHADOW);
        scoreDots = new Rekt(Constants.VERTEX_DATA_DOTS);
        scoreHaya = new Rekt(Constants.VERTEX_DATA_HAYA);
        scoreBermela = new Rekt(Constants.VERTEX_DATA_BERMELA);
        scoreDinary = new Rekt(Constants.VERTEX_DATA_DINARY);
        scoreCards = new Rekt(Constants.VERTEX_DATA_CARDS);
        scoreChkoba = new Rekt(Constants.VERTEX_DATA_CHKOBA);
        scoreMarkLeft = new Rekt(Constants.VERTEX_DATA_XORLEFT);
        scoreMarkRight = new Rekt(Constants.VERTEX_DATA_XORRIGHT);
        circle = new Rekt(Constants.VERTEX_DATA_SQUARE);

        this.context = context;
    }

    /**
     * Load and get textures id
     */
    public void loadScoreTextures() {
        // Each load needs a current GL context, so this runs from onSurfaceCreated on the GL
        // thread; the returned ids belong to that context, which is why they are loaded again
        // whenever the surface is recreated.
        numberAtlas = TextureLoader.loadTexture(context, R.drawable.nums);
        imgScoreBackground = TextureLoader.loadTexture(context, R.drawable.score_background);
        imgScoreShadow = TextureLoader.loadTexture(context, R.drawable.score_shadow);
        imgCircle = TextureLoader.loadTexture(context, R.drawable.score_circle1);
        imgCircle1 = TextureLoader.loadTexture(context, R.drawable.score_circle2);
        imgScoreDots = TextureLoader.loadTexture(context, R.drawable.score_dots);
        imgScoreBermela = TextureLoader.loadTexture(context, R.drawable.score_bermela);
        imgScoreHaya = TextureLoader.loadTexture(context, R.drawable.score_haya);
        imgScoreDinary = TextureLoader.loadTexture(context, R.drawable.score_dinary);
        imgScoreCards = TextureLoader.loadTexture(context, R.drawable.score_cards);
        imgScoreChkoba = TextureLoader.loadTexture(context, R.drawable.score_chkoba);
        imgScoreHave = TextureLoader.loadTexture(context, R.drawable.score_right);
        imgScoreNotHave = TextureLoader.loadTexture(context, R.drawable.score_false);
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        /**
         * CAREFUL:
         * GlClearColor and GlEnable enable texture drawing by blending the background alpha
         * color
         */
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        // Source alpha weights the new pixel and one minus it weights the old one, so transparent
        // parts of each texture let earlier draws show through; with no depth test set here, draw
        // order alone decides what covers what.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        /**
         * Create shader and number and load textures
         */
        textureProgram = new TextureShaderProgram(context);
        // The number object gets its texture only at draw time, when numberAtlas is bound through
        // setUniforms.
        number = new Numz(44);
        loadScoreTextures();
    }

    /**
     * Update model view projection matrices
     * @param vpMatrix : View Projection matrix
     */
    public void updateScoreMatrices(float[] vpMatrix) {
        /**
         * Circle 1
         */
        Matrix.setIdentityM(mMatrix, 0);
        // Each block resets mMatrix, moves and scales the quad, then premultiplies by the given
        // view-projection into its own slot; a z scale of 0 flattens the quad onto z = 0. The
        // vpMatrix here is the parameter, which hides the field, and callers pass vp1Matrix.
        Matrix.translateM(mMatrix, 0, -0.155f, 0.59f,0.0f);
        Matrix.scaleM(mMatrix, 0, 0.38f, 0.38f,0.0f);
        Matrix.multiplyMM(mvpMatrix[1], 0, vpMatrix, 0, mMatrix, 0);

        /**
         * Circle 2
         */
        Matrix.setIdentityM(mMatrix, 0);
        Matrix.translateM(mMatrix, 0, -0.155f, -0.01f,0.0f);
        Matrix.scaleM(mMatrix, 0, 0.38f, 0.38f,0.0f);
        Matrix.multiplyMM(mvpMatrix[2], 0, vpMatrix, 0, mMatrix, 0);

        /**
         * Circle 3
         */
        Matrix.setIdentityM(mMatrix, 0);
        Matrix.translateM(mMatrix, 0, -0.151f, -0.59f,0.0f);
        Matrix.scaleM(mMatrix, 0, 0.38f, 0.38f,0.0f);
        Matrix.multiplyMM(mvpMatrix[3], 0, vpMatrix, 0, mMatrix, 0);

        /**
         * Circle 4
         */
        Matrix.setIdentityM(mMatrix, 0);
        // Circles 4 and 5 form a right column at x 0.15, with rows at 0.295 and -0.295, halfway
        // between the left column's rows at 0.59, -0.01 and -0.59.
        Matrix.translateM(mMatrix, 0, 0.15f, 0.295f,0.0f);
        Matrix.scaleM(mMatrix, 0, 0.38f, 0.38f,0.0f);
        Matrix.multiplyMM(mvpMatrix[4], 0, vpMatrix, 0, mMatrix, 0);

        /**
         * Circle 5
         */
        Matrix.setIdentityM(mMatrix, 0);
        Matrix.translateM(mMatrix, 0, 0.15f, -0.295f,0.0f);
        Matrix.scaleM(mMatrix, 0, 0.38f, 0.38f,0.0f);
        Matrix.multiplyMM(mvpMatrix[5], 0, vpMatrix, 0, mMatrix, 0);

        /**
         * Score dots
         */
        Matrix.setIdentityM(mMatrix, 0);
        // No translation, so the dots stay centred on the view and only shrink to 89 percent.
        Matrix.scaleM(mMatrix, 0, 0.89f, 0.89f,0.0f);
        Matrix.multiplyMM(mvpMatrix[6], 0, vpMatrix, 0, mMatrix, 0);

        /**
         * Score shadow
         */
        Matrix.setIdentityM(mMatrix, 0);
        Matrix.translateM(mMatrix, 0, 0.45f, -0.485f,0.0f);
        Matrix.scaleM(mMatrix, 0, 1.25f, 1.3f,0.0f);
        Matrix.multiplyMM(mvpMatrix[7], 0, vpMatrix, 0, mMatrix, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // The aspect ratio is width over height, so the projection matches the viewport shape.
        MatrixHelper.perspectiveM(pMatrix, 45f, (float) width / height, 1f, -1f);
        // Camera at z 2.15, looking at the origin with y up; the vpMatrix built from it never
        // changes afterwards.
        Matrix.setLookAtM(vMatrix, 0, 0f, 0f, 2.15f, 0f, 0f, 0f, 0f, 1f, 0f);
        Matrix.multiplyMM(vpMatrix, 0, pMatrix, 0, vMatrix, 0);

        Matrix.setIdentityM(mMatrix, 0);
        Matrix.translateM(mMatrix, 0, 0f, 0f, 0f);
        Matrix.multiplyMM(mvpMatrix[0], 0, vpMatrix, 0, mMatrix, 0);

        // v1Matrix is rebuilt from the same camera and then offset by (2, -2), so the moving
        // elements start off to one side; onDrawFrame walks this offset back, counting its frames
        // from the start again.
        Matrix.setLookAtM(v1Matrix, 0, 0f, 0f, 2.15f, 0f, 0f, 0f, 0f, 1f, 0f);
        Matrix.translateM(v1Matrix, 0, 2f, -2f, 0f);
        intAnimation = 1;
        Matrix.multiplyMM(vp1Matrix, 0, pMatrix, 0, v1Matrix, 0);

        // Must follow the vp1Matrix update so the element slots hold the starting offset before
        // the first frame is drawn.
        updateScoreMatrices(vp1Matrix);
    }

    /**
     * Draw score textures
     */
    public void drawScoreTextures() {
        // Layering follows call order under the blending set in onSurfaceCreated: background, then
        // shadow, then for each circle its disc, its icon and, for circles 2 to 5, a mark on top.
        textureProgram.useProgram();

        // Background
        textureProgram.setUniforms(mvpMatrix[0], imgScoreBackground, 1.0f);
        scoreBackground.bindData(textureProgram);
        scoreBackground.draw();

        // Shadow
        textureProgram.setUniforms(mvpMatrix[7], imgScoreShadow, 1.0f);
        scoreShadow.bindData(textureProgram);
        scoreShadow.draw();

        // Circle1
        textureProgram.setUniforms(mvpMatrix[1], imgCircle, 1.0f);
        // The circle quad is shared, so it is bound again before each draw.
        circle.bindData(textureProgram);
        circle.draw();
        // Each icon reuses its circle's slot, so it moves together with the circle.
        textureProgram.setUniforms(mvpMatrix[1], imgScoreDinary, 1.0f);
        scoreDinary.bindData(textureProgram);
        scoreDinary.draw();

        // Circle2
        textureProgram.setUniforms(mvpMatrix[2], imgCircle, 1.0f);
        circle.bindData(textureProgram);
        circle.draw();
        textureProgram.setUniforms(mvpMatrix[2], imgScoreBermela, 1.0f);
        scoreBermela.bindData(textureProgram);
        scoreBermela.draw();
        // Marks are fixed per circle, either imgScoreHave or imgScoreNotHave; circles 2 and 3 use
        // the left mark quad, and 4 and 5 use the right one.
        textureProgram.setUniforms(mvpMatrix[2], imgScoreHave, 1.0f);
        scoreMarkLeft.bindData(textureProgram);
        scoreMarkLeft.draw();

        // Circle3
        textureProgram.setUniforms(mvpMatrix[3], imgCircle, 1.0f);
        circle.bindData(textureProgram);
        circle.draw();
        textureProgram.setUniforms(mvpMatrix[3], imgScoreChkoba, 1.0f);
        scoreChkoba.bindData(textureProgram);
        scoreChkoba.draw();
        textureProgram.setUniforms(mvpMatrix[3], imgScoreNotHave, 1.0f);
        scoreMarkLeft.bindData(textureProgram);
        scoreMarkLeft.draw();

        // Circle4
        textureProgram.setUniforms(mvpMatrix[4], imgCircle1, 1.0f);
        circle.bindData(textureProgram);
        circle.draw();
        textureProgram.setUniforms(mvpMatrix[4], imgScoreHaya, 1.0f);
        scoreHaya.bindData(textureProgram);
        scoreHaya.draw();
        textureProgram.setUniforms(mvpMatrix[4], imgScoreNotHave, 1.0f);
        scoreMarkRight.bindData(textureProgram);
        scoreMarkRight.draw();

        // Circle5
        textureProgram.setUniforms(mvpMatrix[5], imgCircle1, 1.0f);
        circle.bindData(textureProgram);
        circle.draw();
        textureProgram.setUniforms(mvpMatrix[5], imgScoreCards, 1.0f);
        scoreCards.bindData(textureProgram);
        scoreCards.draw();
        textureProgram.setUniforms(mvpMatrix[5], imgScoreHave, 1.0f);
        scoreMarkRight.bindData(textureProgram);
        scoreMarkRight.draw();

        // Dots
        textureProgram.setUniforms(mvpMatrix[6], imgScoreDots, 1.0f);
        scoreDots.bindData(textureProgram);
        scoreDots.draw();

        // Player score
        textureProgram.setUniforms(mvpMatrix[0], numberAtlas, 1.0f);
        number.bindDraw(textureProgram);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        // Only the colour buffer is cleared; the shown setup uses no depth buffer.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        /**
         * Animate camera view
         */
        if (intAnimation < 50) {
            Matrix.translateM(v1Matrix, 0, -0.04f, 0.04f,0.0f);
            Matrix.multiplyMM(vp1Matrix, 0, pMatrix, 0, v1Matrix, 0);
            updateScoreMatrices(vp1Matrix);
            intAnimation++;
        }

        // Render scene textures
        drawScoreTextures();
    }
}
