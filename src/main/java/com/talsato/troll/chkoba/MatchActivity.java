/*
 * Runs an offline match on a full-screen OpenGL ES 2.0 surface with a bottom ad banner. Touches
 * are mapped to -2..2 renderer coordinates and queued onto the GL thread. Accelerometer shakes
 * reach the renderer through a shake detector. The back key is handed to the renderer rather than
 * closing the activity. Side settings saved in preferences are passed to the renderer before the
 * surface starts, and the shake listener, surface and banner are paused, resumed and destroyed
 * along with the activity.
 */
package com.talsato.troll.chkoba;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talsato.troll.chkoba.util.ShakeDetector;

public class MatchActivity extends Activity{
	private GLSurfaceView glSurfaceView;
	private boolean rendererSet = false;
	private final OfflineMatchGLRenderer 
		matchGlRenderer = new OfflineMatchGLRenderer(this);
	AdRequest adRequest;
	AdView adView;
	RelativeLayout layout;
	RelativeLayout.LayoutParams adParams;
	private EEGLConfig configChooser;
	private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;
    private SharedPreferences sharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	 // ShakeDetector initialization
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	    	// The detector is registered in onResume and unregistered in onPause, so shakes reach
	    	// the renderer only while the activity is in front.
	    	mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	    	mShakeDetector = new ShakeDetector();
	    	mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

	    		@Override
	    		public void onShake(int count) {
	    			matchGlRenderer.handleShakeEvent(count);
	    		
	    		}
	    	});
		configChooser = new EEGLConfig();
		// Window features must be requested before setContentView, which runs later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		glSurfaceView = new GLSurfaceView(this);
		//Passing the saved side settings from the preferences to the offline match
		matchGlRenderer.setAccesories(
			MainApplication.preferences.getInt("RightSide", 0), 
			MainApplication.preferences.getInt("LeftSide", 0)
		);

		// Same ES 2.0 check as the menu: reqGlEsVersion 0x20000 stands for version 2.0.
		final ActivityManager activityManager = (ActivityManager) getSystemService(
				Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager
				.getDeviceConfigurationInfo();
		final boolean supportEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

		if (supportEs2) {
			// Request an OpenGL ES 2.0 compatible context.

			glSurfaceView.setEGLContextClientVersion(2);

			// Assign our renderer.
			if (configChooser != null) glSurfaceView.setEGLConfigChooser(configChooser);
			else glSurfaceView.setEGLConfigChooser(false);
			// The custom chooser asks for multisampling; setRenderer starts the render thread, and
			// rendererSet then guards the lifecycle calls on the surface and banner.
			glSurfaceView.setRenderer(matchGlRenderer);
			rendererSet = true;
			glSurfaceView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean ret = false;
					if (event != null) {
						ret = true;
						// The averaged view and raw position is scaled to -2..2; for example, x at
						// the centre of a 1080-wide view gives 540/1080*4-2 = 0.
						final float normalizedX = ((event.getX() + event
								.getRawX())
								/ 2
								/ v.getWidth()
								* 4
								- 2);
						// Negated so upward on screen is positive Y.
						final float normalizedY = -(((event.getY() + event
								.getRawY())
								/ 2
								/ v.getHeight()
								* 4 - 2));
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							glSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									matchGlRenderer.handleTouchDown(normalizedX,
											normalizedY);
								}
							});
						} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
							glSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									matchGlRenderer.handleTouchMove(normalizedX,
											normalizedY);
								}
							});
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							// The value returned by handleTouchUp is not used on this screen.
							glSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									matchGlRenderer.handleTouchUp(normalizedX,
											normalizedY);
								}
							});
						}
					}
					// Consuming every non-null event keeps the move and up events coming after a
					// down.
					return ret;
				}

			});
			// The banner is kept in fields so onPause, onResume and onDestroy can pause, resume
			// and destroy it.
			adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setBackgroundColor(Color.TRANSPARENT);
		layout = new RelativeLayout(this);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		adParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		layout.addView(glSurfaceView);
		layout.addView(adView, adParams);

		setContentView(layout);
		} else {
			// Without ES 2.0 no content view is set and rendererSet stays false, so the lifecycle
			// methods skip the surface and banner.
			Toast.makeText(
					this, "Device doesn't support the game :(", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Closes the activity only when the renderer's killMatch returns true.
	 */
	public void onKillMatch() {
		if (matchGlRenderer.killMatch()) {
			finish();
		}
	}


	@Override
	protected void onPause() {
		// Unregistered before the activity pauses so the accelerometer stops delivering while the
		// activity is hidden.
		mSensorManager.unregisterListener(mShakeDetector);
		super.onPause();
		if (rendererSet) {
			adView.pause();
			glSurfaceView.onPause();
		}
	}
	@Override
	protected void onResume() {
		// SENSOR_DELAY_UI samples at a rate suited to UI updates; this registration pairs with the
		// unregister in onPause.
		mSensorManager.registerListener(mShakeDetector, mAccelerometer,	SensorManager.SENSOR_DELAY_UI);
		super.onResume();
		if (rendererSet) {
			glSurfaceView.onResume();
			adView.resume();
		}
	}
	@Override
	protected void onDestroy() {
		// The banner is made with the surface, so rendererSet tells that it exists.
		if (rendererSet) {
			adView.destroy();
		}
		super.onDestroy();
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Only the first back press (repeat count 0) goes to the renderer, and returning true
        // keeps the default handling from closing the activity. Held repeats and other keys go to
        // the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
           	matchGlRenderer.onBackPressed();
		Log.w("wat", "onKeyDown");
		return true;
    		} else {return super.onKeyDown(keyCode, event);}
    }
}
