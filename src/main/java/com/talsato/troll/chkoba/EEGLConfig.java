/*
 * Picks an EGL configuration for an ES 2.0 surface with 8-bit red, green and blue channels and
 * 2-sample multisampling. It returns the first match, or null when the display offers none.
 */
package com.talsato.troll.chkoba;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EEGLConfig implements GLSurfaceView.EGLConfigChooser {
	@Override
	public EGLConfig chooseConfig(EGL10 egl10, EGLDisplay eglDisplay) {
		EGLConfig config = null;
		// Attribute/value pairs closed by EGL_NONE; the 13 slots hold six pairs plus the
		// terminator.
		int[] configSpec = new int[13];
		configSpec[0] = EGL10.EGL_RED_SIZE;
		configSpec[1] = 8;
		configSpec[2] = EGL10.EGL_GREEN_SIZE;
		configSpec[3] = 8;
		configSpec[4] = EGL10.EGL_BLUE_SIZE;
		configSpec[5] = 8;
		configSpec[6] = EGL10.EGL_RENDERABLE_TYPE;
		configSpec[7] = EGL14.EGL_OPENGL_ES2_BIT;
		configSpec[8] = EGL10.EGL_SAMPLE_BUFFERS;
		configSpec[9] = 1;
		configSpec[10] = EGL10.EGL_SAMPLES;
		configSpec[11] = 2;
		configSpec[12] = EGL10.EGL_NONE;
		
		EGLConfig[] eglConfigs = new EGLConfig[1]; 
		int[] num_config = new int[1]; 
		// Only one config is requested; num_config reports how many matched.
		egl10.eglChooseConfig(eglDisplay, configSpec, eglConfigs, 
			eglConfigs.length, num_config);
		if (num_config[0] == 0) {
			Log.d("Log", "Bad OGL config");
		} else { 
			// get the one we really want if found: 
			config = eglConfigs[0]; 
		} 
		
		return config;
	} 
}
