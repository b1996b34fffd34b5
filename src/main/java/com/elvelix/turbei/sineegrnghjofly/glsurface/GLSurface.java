/*
 * Connects an OpenGL view to the game by turning accelerometer readings, key presses and touches
 * into input for the static InGame and Menu objects. The shared static state (splash, game or
 * menu) decides which of them gets the input. Touch coordinates are rescaled from screen pixels to
 * the fixed 2D layout before they are passed on. At the end of a race, doWinLose records unlocks
 * and best scores through BrironixTools, builds the result text and shows a dialog that returns to
 * the menu or opens a score page. inGame and menu must be set before state becomes GAME or MENU,
 * because the handlers use them without null checks.
 */
package com.elvelix.turbei.sineegrnghjofly.glsurface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elvelix.turbei.sineegrnghjofly.InGame;
import com.elvelix.turbei.sineegrnghjofly.JumpyBall;
import com.elvelix.turbei.sineegrnghjofly.Menu;
import com.elvelix.turbei.sineegrnghjofly.Messages;
import com.elvelix.turbei.sineegrnghjofly.R;
import com.elvelix.turbei.sineegrnghjofly.SplashScreen;
import com.elvelix.turbei.sineegrnghjofly.levels.Tracks;

import net.brironix.tools.Brironix2D3D;
import net.brironix.tools.BrironixTools;

public class GLSurface extends GLSurfaceView implements
		SensorEventListener, SurfaceHolder.Callback {

	public Context context;
	/**
	 * Shared by every instance and by the dialog listeners, and selects whether menu or inGame
	 * gets input; in SPLASH_SCREEN, touches and key presses reach neither.
	 */
	public static int state = GLSurface.SPLASH_SCREEN;
	public static InGame inGame = null;
	public static Menu menu = null;
	public static final int SPLASH_SCREEN = 1;
	public static final int GAME = 2;
	public static final int MENU = 3;
	/**
	 * Any value other than portrait makes onSensorChanged swap the x and y axes.
	 */
	public static int defOrientation;

	public void initSplash() {
		// GLSurfaceView accepts setRenderer only once per view, so this must be the only renderer
		// ever set on it.
		this.setRenderer(new SplashScreen(false, super.getContext(),this));
	}

	public GLSurface(Context cont, int width, int height) {
		super(cont);
		this.context = cont;
		// These sizes are the divisors of the touch scaling, so they must be nonzero before any
		// touch arrives.
		Brironix2D3D.width = width;
		Brironix2D3D.height = height;
		this.setKeepScreenOn(true);
	}

	/**
	 * Last two tilt angles in degrees, newest in lastZ_raw1; both start at 0, so the first reading
	 * is compared against 0.
	 */
	private float lastZ_raw1;
	private float lastZ_raw2;

	public void onSensorChanged(SensorEvent event) {
		synchronized (this) {
			float a = 1.5f;

			int sensorType = event.sensor.getType();
			float x, y, z;

			if (sensorType == Sensor.TYPE_ACCELEROMETER) {

				x = event.values[0];
				y = event.values[1];
				z = event.values[2];

				float n;
				// outside portrait the device axes are swapped
				if (defOrientation != Configuration.ORIENTATION_PORTRAIT) {
					x = event.values[1];
					y = -event.values[0];
				}

				// tilt angle from the normalised y component
				n = y / (float) Math.sqrt(x * x + y * y + z * z);

				z = (float) Math.toDegrees(Math.asin(-n));

				if (z > 90f) {
					z = 180f - z;
				}
				if (z < -90f) {
					z = -180f - z;
				}

				lastZ_raw2 = lastZ_raw1;
				lastZ_raw1 = z;

				// smooth small changes between readings
				if ((Math.abs(z - lastZ_raw2)) < 1.5) {
					z = (lastZ_raw2 + lastZ_raw1) * 0.5f;
				}

				// Scaled by a=1.5 and signed by control mode, so -30 degrees gives lastZ 45 in
				// mode 0 and -45 in mode -1; other modes leave lastZ untouched.
				if (InGame.controlMode == 0)
					InGame.lastZ = -(z) * a;
				if (InGame.controlMode == -1)
					InGame.lastZ = (z) * a;
			}
		}
	}

	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		boolean res = false;

		if (state == GLSurface.MENU) {
			res = menu.doKeyDown(keyCode, msg, context);

		} else {
			// Keyboard steering works only while InGame.state is 1 and control mode is 2, and sets
			// a fixed steer of -30 or 30 that onKeyUp clears.
			if (state == GLSurface.GAME && InGame.state == 1
					&& InGame.controlMode == 2) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
						|| keyCode == KeyEvent.KEYCODE_A
						|| keyCode == KeyEvent.KEYCODE_Q) {
					InGame.lastZT = -30;
					res = true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
						|| keyCode == KeyEvent.KEYCODE_P
						|| keyCode == KeyEvent.KEYCODE_Z
						|| keyCode == KeyEvent.KEYCODE_W) {
					InGame.lastZT = 30;
					res = true;
				} else if (keyCode == KeyEvent.KEYCODE_SPACE
						|| keyCode == KeyEvent.KEYCODE_ENTER
						|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					InGame.player.launchWeapon();
					res = true;
				}
			}
			if (keyCode == KeyEvent.KEYCODE_HOME) {

			} else if (keyCode == KeyEvent.KEYCODE_BACK
					|| (keyCode == KeyEvent.KEYCODE_MENU && state == GLSurface.GAME)) {
				// game states 2 and 3: the race is over
				if (state == GLSurface.GAME
						&& (inGame.getState() == 2 || inGame
								.getState() == 3)) {
					doWinLose();
				} else if (state == GLSurface.GAME) {
					InGame.paused = true;
					// Pauses the race; the negative button resumes it and restores InGame.state 1
					// if the game was in state 5, and the positive button goes to the menu if one
					// exists.
					new AlertDialog.Builder(context)
							.setMessage(
									Messages.getString(R.string.GLSurfaceViewS3))
							.setNegativeButton(
									Messages.getString(R.string.GLSurfaceViewS4),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											if (GLSurface.state == GLSurface.GAME
													&& GLSurface.inGame
															.getState() == 5) {
												InGame.state = 1;
											}
											InGame.paused = false;
										}

									})
							.setPositiveButton(
									Messages.getString(R.string.GLSurfaceViewS5),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											InGame.paused = false;

											if (menu != null) {
												state = GLSurface.MENU;
												menu.load();
											}
										}

									}).show();
				}
				// Back and menu keys are reported as not consumed, even when a dialog was shown.
				res = false;
			}
		}
		return res;

	}

	public boolean onKeyUp(int keyCode, KeyEvent msg) {

		boolean res = false;

		if (state == GLSurface.GAME && InGame.state == 1
				&& InGame.controlMode == 2) {
			// The steer is cleared only if lastZT still holds this key's direction, so releasing
			// left while right is held keeps the right steer.
			if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					|| keyCode == KeyEvent.KEYCODE_A
					|| keyCode == KeyEvent.KEYCODE_Q)
					&& InGame.lastZT == -30) {
				InGame.lastZT = 0;
				res = true;
			} else if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
					|| keyCode == KeyEvent.KEYCODE_P
					|| keyCode == KeyEvent.KEYCODE_Z || keyCode == KeyEvent.KEYCODE_W)
					&& InGame.lastZT == 30) {
				InGame.lastZT = 0;
				res = true;
			}

		}
		return res;
	}

	/**
	 * Also called for ACTION_MOVE, so a drag sends a stream of down events at the new positions.
	 */
	private void doTouchDown(float x, float y) {
		// scale to the 800x480 reference layout
		x = Brironix2D3D.width2D * x / Brironix2D3D.width;
		y = Brironix2D3D.height2D * y / Brironix2D3D.height;
		if (state == GLSurface.MENU) {
			menu.doTouchDown(x, y, context);
		} else if (state == GLSurface.GAME) {
			inGame.doTouchDown(x, y, context);
		}
	}

	void doTouchUp(float x, float y) {

		x = Brironix2D3D.width2D * x / Brironix2D3D.width;
		y = Brironix2D3D.height2D * y / Brironix2D3D.height;

		if (state == GLSurface.MENU) {
			menu.doTouchUp(x, y, context);
		} else if (state == GLSurface.GAME) {

			// When JumpyBall.blackberry is set, a tap in the top-right corner of the scaled layout
			// becomes a back key press with a null event.
			if (x > 704 && y < 96 && JumpyBall.blackberry) {
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			} else {
				// Once the race is over, any other tap ends it through doWinLose and does not
				// reach inGame.
				if (inGame.getState() == 2
						|| inGame.getState() == 3) {
					doWinLose();
				} else {
					inGame.doTouchUp(x, y, context);
				}
			}
		}

	}

	public boolean onTouchEvent(final MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			doTouchDown(event.getX(), event.getY());
		} else if (action == MotionEvent.ACTION_MOVE) {
			doTouchDown(event.getX(), event.getY());
		} else if (action == MotionEvent.ACTION_UP) {
			doTouchUp(event.getX(), event.getY());
		}

		// Returning true for every action, ACTION_DOWN included, keeps the move and up events of
		// the gesture coming to this view.
		return true;
	}

	/**
	 * Tracks.mode 0 uses per-level targets from Tracks; the other branch uses fixed ones (place 3
	 * or better in mode 0, InGame.state 3 in mode 1, more than 0 points in mode 2).
	 */
	void doWinLose() {

		int visedScore = 0;
		int score = 0;
		String bs = "best";
		boolean canSubmit = false;

		String l1;
		String l2;
		String l3 = "";

		int track;

		if (Tracks.mode == 0) {
			track = Tracks.lvlTrack[Tracks.currentLvl];
			visedScore = Tracks.lvlScore[Tracks.currentLvl];
			menu.setState(Menu.CAREER);
			// Unlocks only from the newest unlocked level, never the last one. Example: currentLvl
			// 2, nbUnlocked 3, nbLvls 10 gives nbUnlocked 4, and the ship and track counts then
			// grow to cover index 3, never shrinking thanks to Math.max.
			if (Tracks.currentLvl == Tracks.nbUnlocked - 1
					&& Tracks.currentLvl != Tracks.nbLvls - 1) {
				if ((Tracks.currentMode == 0 && InGame.pos <= visedScore)
						|| (Tracks.currentMode == 1 && InGame.state == 3)
						|| (Tracks.currentMode == 2 && InGame.scoreInfini > visedScore)) {
					l3 = Messages.getString(R.string.GLSurfaceViewS8);
					Tracks.nbUnlocked = Math.min(Tracks.nbUnlocked + 1,
							Tracks.nbLvls);

					Tracks.nbShipUnlocked = Math.max(
							Tracks.lvlBaseship[Tracks.nbUnlocked - 1] + 1,
							Tracks.nbShipUnlocked);
					Tracks.nbTrackUnlocked = Math.max(
							Tracks.lvlTrack[Tracks.nbUnlocked - 1] + 1,
							Tracks.nbTrackUnlocked);

					BrironixTools.setValue("unlockedtracks", Tracks.nbUnlocked);
					BrironixTools.setValue("unlockedships", Tracks.nbShipUnlocked);
					BrironixTools.setValue("unlockedsolotracks", Tracks.nbTrackUnlocked);
				}
			}
		} else {
			track = Tracks.currentTrack;

			if (Tracks.currentMode == 0) {
				visedScore = 3;
			} else if (Tracks.currentMode == 1) {
				visedScore = 30;
			} else if (Tracks.currentMode == 2) {
				visedScore = 0;
			}
			menu.setState(Menu.LEVELS);
		}

		// Key per track and mode, e.g. track 4 in mode 1 gives "best4m1"; a stored -1 means there
		// is no record yet.
		bs += track;
		bs += "m";
		bs += Tracks.currentMode;

		l1 = Messages.getString(R.string.GLSurfaceViewS13);

		int currentScore = BrironixTools.getIntValue(bs, -1);

		// Mode 2 keeps the highest score. Modes 0 and 1 keep the lowest time in seconds, and only
		// when the goal was met; 2:05 is stored as 125 and replaces 130.
		if (Tracks.currentMode == 2) {
			if (currentScore == -1 || currentScore < InGame.scoreInfini) {
				l1 = Messages.getString(R.string.GLSurfaceViewS15);
				BrironixTools.setValue(bs, InGame.scoreInfini);
			}
		} else if ((Tracks.currentMode == 0 && InGame.pos <= visedScore)
				|| (Tracks.currentMode == 1 && InGame.state == 3)) {
			if (currentScore == -1
					|| currentScore > Brironix2D3D.minute * 60 + Brironix2D3D.second) {
				l1 = Messages.getString(R.string.GLSurfaceViewS15);
				BrironixTools.setValue(bs, Brironix2D3D.minute * 60
						+ Brironix2D3D.second);
			}

		}

		// Submission is allowed only for first place in mode 0, state 3 in mode 1 or beating
		// visedScore in mode 2; times are zero-padded, so minute 3 second 7 shows as 03:07.
		if (Tracks.currentMode == 0 && InGame.pos == 1) {
			l2 = Messages.getString(R.string.GLSurfaceViewS17);
			if (Brironix2D3D.minute < 10)
				l2 += "0";
			l2 += Brironix2D3D.minute;
			l2 += ":";
			if (Brironix2D3D.second < 10)
				l2 += "0";
			l2 += Brironix2D3D.second;
			canSubmit = true;
			score = (Brironix2D3D.minute) * 60 + Brironix2D3D.second;
		} else if (Tracks.currentMode == 0
				&& InGame.pos <= visedScore) {
			l2 = Messages.getString(R.string.GLSurfaceViewS21);
			l2 += InGame.pos;
		} else if (Tracks.currentMode == 1
				&& InGame.state == 3) {
			l2 = Messages.getString(R.string.GLSurfaceViewS22);
			if (Brironix2D3D.minute < 10)
				l2 += "0";
			l2 += Brironix2D3D.minute;
			l2 += ":";
			if (Brironix2D3D.second < 10)
				l2 += "0";
			l2 += Brironix2D3D.second;
			canSubmit = true;
			score = (Brironix2D3D.minute) * 60 + Brironix2D3D.second;
		} else if (Tracks.currentMode == 2
				&& InGame.scoreInfini > visedScore) {
			l2 = Messages.getString(R.string.GLSurfaceViewS26);
			l2 += InGame.scoreInfini;
			canSubmit = true;
			score = InGame.scoreInfini;
		} else {
			// Goal missed, so both lines are replaced by the failure texts, with scoreInfini added
			// whatever the mode.
			l1 = Messages.getString(R.string.GLSurfaceViewS28);
			l2 = Messages.getString(R.string.GLSurfaceViewS29);
			l2 += InGame.scoreInfini;
		}
		if (Tracks.mode == 0) {
			menu.loadLevelInfo(Tracks.currentLvl);
		} else {
			menu.loadLevelInfo(Tracks.currentTrack);
		}

		// encoded score with a check digit for the score submission
		int baseCode = (score + 1759) * 29;
		int namecode = baseCode + 10000000 * ((baseCode % 10000000 / 17) % 10);

		// A random id below 10000000 is drawn only when none is stored, and writing it back makes
		// every later call reuse it.
		int userId = BrironixTools.getIntValue("userid", (int) (Math.random()
				* 10000000));

		BrironixTools.setValue("userid", userId);

		if (canSubmit) {
			// The positive button opens the score page with code, id, mode, track and ship, then
			// sets state to MENU.
			new AlertDialog.Builder(context)
					.setMessage(
							l1 + "\n" + l2 + "\n" + l3 + "\n"
									+ Messages.getString(R.string.GLSurfaceViewS37))
					.setNegativeButton(Messages.getString(R.string.GLSurfaceViewS38),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									state = GLSurface.MENU;
									menu.load();
								}

							})
					.setPositiveButton(Messages.getString(R.string.GLSurfaceViewS39),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									Intent i = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://www.game-scores.example/scores.php5?code="
													+ namecode
													+ "&p=TurboFly&userid="
													+ userId
													+ "&mode="
													+ Tracks.currentMode
													+ "&level="
													+ Tracks.currentTrack
													+ "&ship="
													+ Tracks.currentBaseship));
									((Activity) GLSurface.this.context)
											.startActivity(i);
									state = GLSurface.MENU;
								}

							}).show();

		} else {
			new AlertDialog.Builder(context)
					.setMessage(
							l1 + "\n" + l2 + "\n" + l3 + "\n"

					)
					.setNegativeButton(Messages.getString(R.string.GLSurfaceViewS49),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									state = GLSurface.MENU;
									menu.load();
								}

							}).show();
		}

		// When JumpyBall.essai is set, a second dialog is shown as well; its positive button opens
		// JumpyBall.fullURL and then calls BrironixTools.exit().
		if (JumpyBall.essai) {
			final Activity ct = (Activity) context;
			new AlertDialog.Builder(context)
					.setMessage(
							Messages.getString(R.string.GLSurfaceViewS50)
									+ Messages.getString(R.string.GLSurfaceViewS51))
					.setNegativeButton(Messages.getString(R.string.GLSurfaceViewS52), null)
					.setPositiveButton(Messages.getString(R.string.GLSurfaceViewS53),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									Intent i = new Intent(
											"android.intent.action.VIEW",
											Uri.parse(JumpyBall.fullURL));
									ct.startActivity(i);
									BrironixTools.exit();
								}

							}).show();
		}

	}

}
