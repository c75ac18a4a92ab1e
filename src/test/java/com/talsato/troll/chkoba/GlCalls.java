package com.talsato.troll.chkoba;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's GLES20 shadow that also notes, per bound texture, what a device's GL would get:
 * "draw 5", "mipmap 5", "param 5 pname value". A test names it in its Config and clears calls.
 */
@Implements(GLES20.class)
public class GlCalls extends ShadowGLES20 {

    static final List<String> calls = new ArrayList<>();
    private static int bound;

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        bound = texture;
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        calls.add("draw " + bound);
    }

    @Implementation
    protected static void glGenerateMipmap(int target) {
        calls.add("mipmap " + bound);
    }

    @Implementation
    protected static void glTexParameteri(int target, int pname, int param) {
        calls.add("param " + bound + " " + pname + " " + param);
    }
}
