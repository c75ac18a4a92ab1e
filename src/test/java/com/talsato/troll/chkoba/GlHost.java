package com.talsato.troll.chkoba;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.talsato.troll.chkoba.util.MatrixHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the GL host that Robolectric lacks: gives the device OpenGL ES 2.0, calls a renderer's
 * surface callbacks, and taps a GLSurfaceView through its touch listener, waiting for the GL
 * thread to run the queued handler.
 */
final class GlHost {

    private GlHost() {
    }

    static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return controller(activityClass, intent).get();
    }

    static <T extends Activity> ActivityController<T> controller(Class<T> activityClass, Intent intent) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setDeviceConfigurationInfo(info);
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    static void surface(GLSurfaceView.Renderer renderer, GLSurfaceView view) {
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
    }

    /** The centre, in renderer coordinates, of the square that matrix index of a renderer places. */
    static float[] squareCentre(Object renderer, String matrices, int index) {
        float[][] all = ReflectionHelpers.getField(renderer, matrices);
        float[] corners = MatrixHelper.multiplyPM(all[index], Constants.VERTEX_DATA_SQUARE);
        return new float[]{corners[0], corners[1]};
    }

    static void frames(GLSurfaceView.Renderer renderer, int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(null);
        }
    }

    /** Draws frames until the renderer's intro, which takes 2.5 s of real time, is over. */
    static void playIntro(GLSurfaceView.Renderer renderer) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!(boolean) ReflectionHelpers.getField(renderer, "matchStarted")) {
            assertTrue("intro did not end", System.currentTimeMillis() < end);
            renderer.onDrawFrame(null);
            Thread.sleep(40);
        }
    }

    /** Taps the point whose renderer coordinates are (x, y), each from -2 to 2. */
    static void tap(GLSurfaceView view, float x, float y) throws InterruptedException {
        float px = (x + 2) / 4 * view.getWidth();
        float py = (2 - y) / 4 * view.getHeight();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, px, py, 0));
        final CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(done::countDown);
        assertTrue("GL thread did not run the tap", done.await(5, TimeUnit.SECONDS));
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
