/*
 * Robolectric test of the menu's buttons. It starts ChkobaActivity with a user id, runs its menu
 * renderer's surface callbacks through GlHost, then taps button centres and reads which activity
 * the menu started. A signed-in id opens the online or offline match and keeps the menu, while
 * "OFFLINE" sends an online tap to SignInActivity and finishes the menu.
 */
package com.talsato.troll.chkoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ChkobaActivityTest {

    // Button centres on the menu, in the renderer's -2..2 coordinates.
    private static final float ONLINE = 1.4f, OFFLINE = 0.1f, SETTINGS = -1.1f;

    private ChkobaActivity menu(String userId) {
        ChkobaActivity activity = GlHost.start(ChkobaActivity.class,
                new Intent().putExtra("USRID", userId));
        // The surface callbacks are called by hand because Robolectric gives the view no GL
        // surface of its own.
        GlHost.surface((GLSurfaceView.Renderer) ReflectionHelpers.getField(activity, "menuGLRenderer"),
                ReflectionHelpers.getField(activity, "glSurfaceView"));
        return activity;
    }

    private Intent tap(ChkobaActivity activity, float y) throws InterruptedException {
        // Taps at x = 0, so only y picks the button.
        GlHost.tap(ReflectionHelpers.getField(activity, "glSurfaceView"), 0, y);
        // getNextStartedActivity takes the intent off the shadow's queue, so each tap reads only
        // what it started itself, and null when it started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenTheOnlineMatchTheSignInOrTheOfflineMatch() throws Exception {
        ChkobaActivity signedIn = menu("user-1");
        Intent online = tap(signedIn, ONLINE);
        assertEquals(MatchActivityOnline.class.getName(), online.getComponent().getClassName());
        assertEquals("user-1", online.getStringExtra("USRID"));
        assertEquals(MatchActivity.class.getName(), tap(signedIn, OFFLINE).getComponent().getClassName());
        // The settings button starts no activity.
        assertNull(tap(signedIn, SETTINGS));
        assertFalse(signedIn.isFinishing());

        ChkobaActivity offline = menu("OFFLINE");
        assertEquals(SignInActivity.class.getName(), tap(offline, ONLINE).getComponent().getClassName());
        assertTrue(offline.isFinishing());
    }
}
