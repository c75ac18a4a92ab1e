package com.talsato.troll.chkoba;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.talsato.troll.chkoba.util.MatrixHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The score and pause overlays, drawn on a surface that the test hosts. */
@RunWith(RobolectricTestRunner.class)
public class OverlayRendererTest {

    private static float[] centre(Object renderer, String matrices, int index) {
        float[][] all = ReflectionHelpers.getField(renderer, matrices);
        float[] corners = MatrixHelper.multiplyPM(all[index], Constants.VERTEX_DATA_SQUARE);
        return new float[]{corners[0], corners[1]};
    }

    @Test
    public void theScorePanelSlidesToTheCentreAndThePauseButtonsAreLaidOut() {
        ScoreGLRenderer score = new ScoreGLRenderer(RuntimeEnvironment.getApplication());
        score.onSurfaceCreated(null, null);
        score.onSurfaceChanged(null, 1080, 1920);
        assertNotEquals(0, (int) ReflectionHelpers.getField(score, "numberAtlas"));
        assertNotEquals(0, (int) ReflectionHelpers.getField(score, "imgScoreDots"));
        float[] start = centre(score, "mvpMatrix", 6);
        for (int frame = 0; frame < 49; frame++) {
            score.onDrawFrame(null);
        }
        float[] slid = centre(score, "mvpMatrix", 6);
        // The panel starts off screen and slides 49 of 50 steps back towards the centre.
        assertTrue(start[0] > 2 && start[1] < -2);
        assertEquals(0, slid[0], start[0] / 40);
        assertEquals(0, slid[1], -start[1] / 40);
        score.onDrawFrame(null);
        assertArrayEquals(slid, centre(score, "mvpMatrix", 6), 0f);

        PauseGLRenderer pause = new PauseGLRenderer(RuntimeEnvironment.getApplication());
        pause.onSurfaceCreated(null, null);
        pause.onSurfaceChanged(null, 1080, 1920);
        pause.onDrawFrame(null);
        assertNotEquals(0, (int) ReflectionHelpers.getField(pause, "imgPauseResume"));
        float[] resume = centre(pause, "smvpMatrix", 1), quit = centre(pause, "smvpMatrix", 2);
        float[] yes = centre(pause, "smvpMatrix", 3), no = centre(pause, "smvpMatrix", 4);
        assertTrue(resume[1] > quit[1] && quit[1] > yes[1]);
        assertEquals(yes[1], no[1], 1e-6f);
        assertTrue(yes[0] < 0 && no[0] > 0);
    }
}
