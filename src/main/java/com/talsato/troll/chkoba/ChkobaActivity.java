/*
 * Shows the main menu as a full-screen OpenGL ES 2.0 surface with an ad banner along the bottom,
 * and turns menu taps into screen changes. Touch events are mapped to renderer coordinates on the
 * UI thread. They are then handed to the menu renderer on the GL thread through queueEvent. When a
 * release returns a button code, the activity starts the online match (passing on the user id),
 * the sign-in screen or the offline match. The surface is paused and resumed along with the
 * activity.
 */
package com.talsato.troll.chkoba;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

public class ChkobaActivity extends Activity {
	private GLSurfaceView glSurfaceView;
	private boolean rendererSet = false;
	/**
	 * Built with the activity as its context and used both as the surface's renderer and as the
	 * target of every queued touch call.
	 */
	private final MenuGLRenderer menuGLRenderer = new MenuGLRenderer(this);

	public TurnBasedMatch mMatch;

	/**
	 * Taken from the launching intent's USRID extra; the value OFFLINE sends the first menu choice
	 * to sign-in instead of online play.
	 */
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//After getting extra details of user from intent
		if (getIntent().getExtras().getString("USRID") != null) {
			Log.w("USER", getIntent().getExtras().getString("USRID"));
		}
		userId = getIntent().getExtras().getString("USRID");
		//then setting up the main menu surface
		glSurfaceView = new GLSurfaceView(this);
		final ActivityManager activityManager = (ActivityManager) getSystemService(
				Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager
				.getDeviceConfigurationInfo();
		// reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means ES 2.0 or
		// newer.
		final boolean supportEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

		if (supportEs2) {
			// Request an OpenGL ES 2.0 compatible context.

			glSurfaceView.setEGLContextClientVersion(2);

			// Assign our renderer.
			glSurfaceView.setEGLConfigChooser(false);
			// The chooser above asks for a config without a depth buffer; setRenderer starts the
			// render thread, so rendererSet now lets onPause and onResume reach it.
			glSurfaceView.setRenderer(menuGLRenderer);
			rendererSet = true;
			glSurfaceView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean ret = false;
					if (event != null) {
						ret = true;
						// Averages the view-relative and raw screen positions, then scales them
						// into -2..2: with both at 810 on a 1080-wide view, 810/1080*4-2 gives 1.
						final float normalizedX = ((event.getX() + event
								.getRawX())
								/ 2
								/ v.getWidth()
								* 4
								- 2);
						// Negated so the top of the view maps to 2 and the bottom to -2, giving an
						// upward Y axis.
						final float normalizedY = -(((event.getY() + event
								.getRawY())
								/ 2
								/ v.getHeight()
								* 4 - 2));
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// queueEvent runs the call on the GL thread, so the touch reaches the
							// renderer on the same thread that draws it.
							glSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									menuGLRenderer.handleTouchDown(normalizedX,
											normalizedY);
								}
							});
						} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
							glSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									menuGLRenderer.handleTouchMove(normalizedX,
											normalizedY);
								}
							});
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							glSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									// The release result picks the action: 1 goes online or back
									// to sign-in, 2 opens the offline match, 3 does nothing yet.
									if (menuGLRenderer.handleTouchUp(normalizedX,
											normalizedY) == 1) {
										// An OFFLINE id cannot play online, so the sign-in screen
										// is started and this menu finished; any other id is
										// forwarded as USRID.
										if (!userId.equals("OFFLINE")) {
											//ONLINE
											Intent match = new Intent(ChkobaActivity.this, MatchActivityOnline.class);
											match.putExtra("USRID", userId);
											startActivity(match);
										} else {
											//OFFLINE
											Intent signInAgain = new Intent(ChkobaActivity.this, SignInActivity.class);
		    								startActivity(signInAgain);
		    								finish();
										}
									}
									if (menuGLRenderer.handleTouchUp(normalizedX,
											normalizedY) == 2) {
										//OFFLINE
										Intent offlineMatchIntent = new Intent(
			    									ChkobaActivity.this,
			    									MatchActivity.class);
		    								startActivity(offlineMatchIntent);
									}
									if (menuGLRenderer.handleTouchUp(normalizedX,
											normalizedY) == 3) {
										//BUTTON SETTINGS
										//do nothing for now
									}
								}
							});
						}
					}
					// True for any non-null event, so the surface keeps receiving the move and up
					// events that follow a down.
					return ret;
				}

			});

			final AdView adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout layout = new RelativeLayout(this);
			layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

			final RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			layout.addView(glSurfaceView);
			// Added after the surface so the banner draws over it, pinned bottom centre.
			layout.addView(adView, adParams);

			setContentView(layout);

		} 
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The surface only has a render thread when ES 2.0 was supported and setRenderer ran.
		if (rendererSet) {
			glSurfaceView.onPause();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (rendererSet) {
			glSurfaceView.onResume();
		}
	}

}
