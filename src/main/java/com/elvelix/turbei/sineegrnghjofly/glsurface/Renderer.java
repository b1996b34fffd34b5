/*
 * Forwards the GLSurfaceView.Renderer callbacks to the abstract drawFrame, sizeChanged and
 * surfaceCreated hooks and logs surface events.
 */
package com.elvelix.turbei.sineegrnghjofly.glsurface;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * basic renderer
 *
 */
public abstract class Renderer implements GLSurfaceView.Renderer {

	public static EGLConfig configSpec ;

	public void onDrawFrame(GL10 gl) {
		drawFrame();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.w(this.getClass().getName(), "SurfaceChanged called");

		sizeChanged(width, height);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.w(this.getClass().getName(), "surfaceCreated called");

		surfaceCreated();
		// Set after surfaceCreated() runs, so inside that hook configSpec still holds the previous
		// config, or null the first time.
		configSpec = config;
	}

	// --Abstract methods-->
	
	public abstract int getState();
	

	// <--Abstract methods--

	// --More abstract methods-->
	abstract public void drawFrame();

	abstract public void sizeChanged(int width, int height);

	abstract public void surfaceCreated();
}
