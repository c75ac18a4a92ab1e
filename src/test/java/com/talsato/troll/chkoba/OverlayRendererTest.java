/*
 * Runs the score and pause renderers with GlCalls shadowing the GL calls, which records them as
 * strings such as "draw <id>", "param <id> <name> <value>" and "mipmap <id>" for the tests to
 * search. GlHost.squareCentre reads a square's centre from a renderer's matrix field; the tests
 * use it to follow the score panel and to place the pause buttons. Tests clear GlCalls.calls just
 * before the step they check, since the list keeps entries from earlier calls.
 */
package com.talsato.troll.chkoba;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_LINEAR_MIPMAP_LINEAR;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talsato.troll.chkoba.util.TextureLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The score and pause overlays, drawn on a surface that the test hosts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlCalls.class)
public class OverlayRendererTest {

    @Test
    public void theScorePanelSlidesToTheCentreAndThePauseButtonsAreLaidOut() {
        ScoreGLRenderer score = new ScoreGLRenderer(RuntimeEnvironment.getApplication());
        score.onSurfaceCreated(null, null);
        // The surface must be created and then sized before drawing; 1080 by 1920 sets the layout
        // that the centres are measured in.
        score.onSurfaceChanged(null, 1080, 1920);
        // Non-zero texture ids show that the textures were loaded when the surface was created.
        assertNotEquals(0, (int) ReflectionHelpers.getField(score, "numberAtlas"));
        assertNotEquals(0, (int) ReflectionHelpers.getField(score, "imgScoreDots"));
        // Square 6 is the panel; its centre is read before any frame so the slide can be measured.
        float[] start = GlHost.squareCentre(score, "mvpMatrix", 6);
        for (int frame = 0; frame < 49; frame++) {
            score.onDrawFrame(null);
        }
        float[] slid = GlHost.squareCentre(score, "mvpMatrix", 6);
        // The panel starts off screen and slides 49 of 50 steps back towards the centre.
        assertTrue(start[0] > 2 && start[1] < -2);
        // The tolerance scales with the start point, so a panel starting at x = 4 must end within
        // 0.1 of the centre.
        assertEquals(0, slid[0], start[0] / 40);
        assertEquals(0, slid[1], -start[1] / 40);
        // Clearing here leaves only the next frame's calls in the list.
        GlCalls.calls.clear();
        score.onDrawFrame(null);
        // A 50th frame leaves the panel exactly where it was after 49, so it has stopped sliding.
        assertArrayEquals(slid, GlHost.squareCentre(score, "mvpMatrix", 6), 0f);
        assertTrue(GlCalls.calls.contains("draw " + ReflectionHelpers.getField(score, "imgScoreDots")));
        // A new surface (rotation, resume) slides the panel in again.
        score.onSurfaceChanged(null, 1080, 1920);
        GlHost.frames(score, 49);
        // After a new surface, the same 49 frames bring the panel back to the same place.
        assertArrayEquals(slid, GlHost.squareCentre(score, "mvpMatrix", 6), 1e-5f);

        PauseGLRenderer pause = new PauseGLRenderer(RuntimeEnvironment.getApplication());
        pause.onSurfaceCreated(null, null);
        pause.onSurfaceChanged(null, 1080, 1920);
        GlCalls.calls.clear();
        // One frame is enough for the pause background to be drawn.
        pause.onDrawFrame(null);
        assertNotEquals(0, (int) ReflectionHelpers.getField(pause, "imgPauseResume"));
        assertTrue(GlCalls.calls.contains("draw " + ReflectionHelpers.getField(pause, "imgPauseBackground")));
        // Squares 1 to 4 are resume, quit, yes and no.
        float[] resume = GlHost.squareCentre(pause, "smvpMatrix", 1), quit = GlHost.squareCentre(pause, "smvpMatrix", 2);
        float[] yes = GlHost.squareCentre(pause, "smvpMatrix", 3), no = GlHost.squareCentre(pause, "smvpMatrix", 4);
        // Resume sits above quit, and quit above the yes and no row; yes and no share one height,
        // with yes left of centre and no right of it.
        assertTrue(resume[1] > quit[1] && quit[1] > yes[1]);
        assertEquals(yes[1], no[1], 1e-6f);
        assertTrue(yes[0] < 0 && no[0] > 0);
    }

    @Test
    public void texturesOfEverySizeAreCompleteOnOpenGlEs2() {
        Context context = RuntimeEnvironment.getApplication();
        GlCalls.calls.clear();
        // 90 x 160 and 320 x 192: ES 2.0 samples such textures only unmipmapped and clamped.
        int[] unevenSizes = {TextureLoader.loadTexture(context, R.drawable.pause_background),
                TextureLoader.loadTextureVertex(context, R.drawable.deck)[0]};
        // Each uneven texture must get linear filtering and clamping on both axes, and no mipmap.
        for (int id : unevenSizes) {
            assertTrue(GlCalls.calls.contains("param " + id + " " + GL_TEXTURE_MIN_FILTER + " " + GL_LINEAR));
            assertTrue(GlCalls.calls.contains("param " + id + " " + GL_TEXTURE_WRAP_S + " " + GL_CLAMP_TO_EDGE));
            assertTrue(GlCalls.calls.contains("param " + id + " " + GL_TEXTURE_WRAP_T + " " + GL_CLAMP_TO_EDGE));
            assertFalse(GlCalls.calls.contains("mipmap " + id));
        }
        // A power-of-two texture instead gets a mipmap filter and a generated mipmap.
        int powerOfTwo = TextureLoader.loadTexture(context, R.drawable.pause_yes); // 128 x 64
        assertTrue(GlCalls.calls.contains("param " + powerOfTwo + " " + GL_TEXTURE_MIN_FILTER + " " + GL_LINEAR_MIPMAP_LINEAR));
        assertTrue(GlCalls.calls.contains("mipmap " + powerOfTwo));
    }
}
