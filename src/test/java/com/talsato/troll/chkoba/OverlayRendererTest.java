package com.talsato.troll.chkoba;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The score and pause overlays, drawn on a surface that the test hosts. */
@RunWith(RobolectricTestRunner.class)
public class OverlayRendererTest {

    @Test
    public void theScorePanelSlidesToTheCentreAndThePauseButtonsAreLaidOut() {
        ScoreGLRenderer score = new ScoreGLRenderer(RuntimeEnvironment.getApplication());
        score.onSurfaceCreated(null, null);
        score.onSurfaceChanged(null, 1080, 1920);
        assertNotEquals(0, (int) ReflectionHelpers.getField(score, "numberAtlas"));
        assertNotEquals(0, (int) ReflectionHelpers.getField(score, "imgScoreDots"));
        float[] start = GlHost.squareCentre(score, "mvpMatrix", 6);
        for (int frame = 0; frame < 49; frame++) {
            score.onDrawFrame(null);
        }
        float[] slid = GlHost.squareCentre(score, "mvpMatrix", 6);
        // The panel starts off screen and slides 49 of 50 steps back towards the centre.
        assertTrue(start[0] > 2 && start[1] < -2);
        assertEquals(0, slid[0], start[0] / 40);
        assertEquals(0, slid[1], -start[1] / 40);
        score.onDrawFrame(null);
        assertArrayEquals(slid, GlHost.squareCentre(score, "mvpMatrix", 6), 0f);

        PauseGLRenderer pause = new PauseGLRenderer(RuntimeEnvironment.getApplication());
        pause.onSurfaceCreated(null, null);
        pause.onSurfaceChanged(null, 1080, 1920);
        pause.onDrawFrame(null);
        assertNotEquals(0, (int) ReflectionHelpers.getField(pause, "imgPauseResume"));
        float[] resume = GlHost.squareCentre(pause, "smvpMatrix", 1), quit = GlHost.squareCentre(pause, "smvpMatrix", 2);
        float[] yes = GlHost.squareCentre(pause, "smvpMatrix", 3), no = GlHost.squareCentre(pause, "smvpMatrix", 4);
        assertTrue(resume[1] > quit[1] && quit[1] > yes[1]);
        assertEquals(yes[1], no[1], 1e-6f);
        assertTrue(yes[0] < 0 && no[0] > 0);
    }
}
