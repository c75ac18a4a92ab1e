/*
 * Presses one of the sign-in screen's buttons and checks that the activity finishes and starts
 * ChkobaActivity with a "USRID" extra. Button 1 passes the uid of the FirebaseAuth current user,
 * and button 2 passes "OFFLINE".
 */
package com.talsato.troll.chkoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /**
     * Builds a new activity on every press; the button index counts the children of the content
     * view's first child.
     */
    private Intent press(int button) {
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        ViewGroup layout = activity.findViewById(android.R.id.content);
        ((ViewGroup) layout.getChildAt(0)).getChildAt(button).performClick();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChkobaActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void signingInOrGoingOnOfflineOpensTheMenuWithTheUserId() {
        String userId = press(1).getStringExtra("USRID");
        assertNotEquals("OFFLINE", userId);
        // The current user is read after the press, so the uid checked is the one that signing in
        // produced.
        assertEquals(com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getUid(), userId);
        assertEquals("OFFLINE", press(2).getStringExtra("USRID"));
    }
}
