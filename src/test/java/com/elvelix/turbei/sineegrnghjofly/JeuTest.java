package com.elvelix.turbei.sineegrnghjofly;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.elvelix.turbei.sineegrnghjofly.glsurface.GLSurface;

import java.util.ArrayList;
import java.util.List;

import net.brironix.tools.Brironix2D3D;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts JumpyBall under Robolectric and plays the GL thread's part on the renderer it set.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JeuTest {
	ActivityController<JumpyBall> controller;
	JumpyBall activity;
	GLSurface surface;
	SplashScreen renderer;
	/** Every MediaPlayer the app made, newest last */
	List<ShadowMediaPlayer> lecteurs = new ArrayList<>();

	@Before
	public void demarrer() {
		// Every media source reports 4000 ms of duration and no preparation delay, so players
		// prepare and start at once without real files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		// Keeps each player the app creates, so musique() can return the newest one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> lecteurs.add(shadow));
		// These statics are reset before each test so one test's ship, race state or view choice
		// does not carry into the next.
		InGame.cockpitView = false;
		InGame.state = 0;
		InGame.paused = false;
		InGame.vaisseau = 0;
		controller = Robolectric.buildActivity(JumpyBall.class).setup();
		activity = controller.get();
		surface = (GLSurface) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		nouvelleSurface();
		GLSurface.menu.setState(Menu.MAIN);
	}

	/** A new GL surface: created, sized 800x480, then the splash runs to its end. */
	void nouvelleSurface() {
		// Read again on each call, so after a resume the frames go to whatever renderer the
		// surface then holds.
		renderer = ReflectionHelpers.getField(surface, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		// With iniTime at 0 the splash counts as long started, so this third frame ends it.
		renderer.iniTime = 0;
		renderer.onDrawFrame(null);
	}

	/** One frame, 100 ms later on the game's clock */
	void image() {
		// Both clocks move back 100 ms, so the game sees 100 ms pass without the test waiting.
		Brironix2D3D.timec -= 100;
		Brironix2D3D.time -= 100;
		renderer.onDrawFrame(null);
	}

	void images(int n) {
		for (int i = 0; i < n; i++)
			image();
	}

	void toucher(float x, float y) {
		surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Touches button i (0 to 3) of a menu screen */
	void bouton(int i) {
		// Buttons are 80 px apart from y = 174 on the 800x480 surface; button 2 is touched at
		// (100, 334).
		toucher(100, 174 + 80 * i);
	}

	void touche(int code) {
		activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	ShadowMediaPlayer musique() {
		// Throws if the app has not made a player yet.
		return lecteurs.get(lecteurs.size() - 1);
	}
}
