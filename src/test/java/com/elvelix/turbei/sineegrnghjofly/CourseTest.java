/*
 * Plays whole races through the menus and the frame loop inherited from JeuTest, then checks
 * InGame's static state and the end-of-race dialog. The helpers choose a career level or a single
 * race, wait out the start countdown, and steer by setting player.ecart between frames. The tests
 * cover winning against opponents, running out of time after leaving the track, losing every
 * shield in endless mode, each steering mode with the weapon, and pausing.
 */
package com.elvelix.turbei.sineegrnghjofly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.elvelix.turbei.sineegrnghjofly.glsurface.GLSurface;
import com.elvelix.turbei.sineegrnghjofly.levels.Tracks;
import com.elvelix.turbei.sineegrnghjofly.models.Vaisseau;

import net.brironix.tools.Brironix2D3D;
import net.brironix.tools.BrironixTools;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

public class CourseTest extends JeuTest {

	/** Career level lvl, from the main menu to the end of the start countdown */
	void carriere(int lvl) {
		// These counters are static and shared by every test, so they are set again here: this
		// level and its base ship are unlocked, with one track.
		Tracks.nbUnlocked = lvl + 1;
		Tracks.nbShipUnlocked = Tracks.lvlBaseship[lvl] + 1;
		Tracks.nbTrackUnlocked = 1;
		bouton(0);
		bouton(3);
		bouton(3);
		depart();
	}

	/** Single race of type type on track 0 with ship 0 */
	void courseSimple(int type) {
		Tracks.currentTrack = 0;
		bouton(1);
		bouton(type);
		bouton(3);
		bouton(3);
		depart();
	}

	void depart() {
		image();
		// The first frame turns the requested race (state 4) into the countdown (state 5) through
		// nouvelleCourse, and the next 30 frames must use up its 3000 ms before state becomes 1.
		assertEquals(5, InGame.state);
		images(30);
		assertEquals(1, InGame.state);
	}

	/** Drives in the middle of the track until the race is over */
	void piloterAuCentre() {
		for (int i = 0; i < 3000 && InGame.state == 1; i++) {
			// Recentring before each frame keeps the player inside DEMI_LARGEUR, so avancer never
			// halves the speed; the 3000-frame cap stops a race that never ends.
			InGame.player.ecart = 0;
			image();
		}
	}

	String finDeCourse() {
		toucher(400, 240);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	int chrono() {
		return Brironix2D3D.minute * 60 + Brironix2D3D.second;
	}

	@Test
	public void courseGagneeDebloqueLeNiveauSuivant() {
		SharedPreferences prefs = activity.getPreferences(0);
		prefs.edit().putInt("best0m0", 5).commit();
		carriere(0);
		assertEquals(InGame.NB_ADVERSAIRES, InGame.adversaires.length);
		// pos starts at adversaires.length+1 = 6 and stays there at the start, since every
		// opponent begins ahead of the player at 6*(i+1).
		assertEquals(6, InGame.pos);
		piloterAuCentre();
		assertEquals(3, InGame.state);
		assertTrue(InGame.finished);
		assertEquals(1, InGame.pos);
		int temps = chrono();
		assertTrue(temps > 25 && temps < 40);
		// Once finir(3) has run, drawFrame puts minute and second back after time() whenever state
		// isn't 1, so 20 more frames leave the chrono as it was.
		images(20);
		assertEquals(temps, chrono());

		String message = finDeCourse();
		assertTrue(message, message.startsWith("Race over\nYou won! Time: 00:" + temps + "\nA new level is unlocked!"));
		assertEquals(5, prefs.getInt("best0m0", -1));
		// Winning level 0 is expected to unlock level 1 with its ship and track: lvlBaseship[1]+1
		// = 2 and lvlTrack[1]+1 = 2.
		assertEquals(2, Tracks.nbUnlocked);
		assertEquals(Tracks.lvlBaseship[1] + 1, Tracks.nbShipUnlocked);
		assertEquals(Tracks.lvlTrack[1] + 1, Tracks.nbTrackUnlocked);
		assertEquals(2, prefs.getInt("unlockedtracks", 0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("scores.php5?code="));
	}

	@Test
	public void tempsEcouleApresDesSortiesDePiste() {
		// Resets BrironixTools' static vibrator and lastVib fields before the race, so the
		// vibration measured below comes from this test.
		ReflectionHelpers.setStaticField(BrironixTools.class, "vibrator", null);
		ReflectionHelpers.setStaticField(BrironixTools.class, "lastVib", 0L);
		courseSimple(1);
		InGame.controlMode = 2;
		// Holding the right key in keyboard mode should keep braquage at its right-hand maximum,
		// so ecart keeps passing DEMI_LARGEUR and each time avancer clamps it to 5 and halves the
		// speed.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		for (int i = 0; i < 400 && InGame.state == 1; i++)
			image();
		assertEquals(2, InGame.state);
		assertFalse(InGame.finished);
		// The time trial ends through finir(2) once minute*60+second reaches limite, 30 s here, so
		// finished stays false.
		assertEquals(30, chrono());
		// The last frame's drift leaves ecart somewhere between the clamp value 5 and the limit 6,
		// hence the tolerance of 1.
		assertEquals(InGame.DEMI_LARGEUR - 1, InGame.player.ecart, 1);
		assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		assertTrue(finDeCourse().startsWith("You lost"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(GLSurface.MENU, GLSurface.state);
		assertEquals(Menu.LEVELS, GLSurface.menu.getState());
	}

	@Test
	public void sansFinLesObstaclesCoutentLesBoucliers() {
		carriere(2);
		assertEquals(2, InGame.mode);
		Vaisseau premier = InGame.obstacles[0];
		// (720, 420) lies in the weapon button region x >= 680, y >= 380, so doTouchUp calls
		// launchWeapon, which spends one of the 3 missiles.
		toucher(720, 420);
		assertEquals(InGame.NB_MISSILES - 1, InGame.player.missiles);
		assertNotNull(InGame.player.missile);
		for (int i = 0; i < 30 && InGame.player.missile != null; i++)
			image();
		assertNull(InGame.player.missile);
		// The missile meets the first obstacle, at distance 60, and replacer moves it 40 to 80
		// past the farthest one, which starts at 60+5*50 = 310, so it ends up last.
		assertTrue(premier.distance > InGame.obstacles[InGame.NB_OBSTACLES - 1].distance - 1);

		for (int i = 0; i < 3000 && InGame.state == 1; i++) {
			Vaisseau proche = InGame.obstacles[0];
			for (Vaisseau o : InGame.obstacles)
				if (o.distance < proche.distance)
					proche = o;
			// Matching the nearest obstacle's ecart makes the |distance| < 2 and |ecart| < 2 check
			// hit. Each hit costs one of the 3 shields, and the third sets gameOver and calls
			// finir(2).
			InGame.player.ecart = proche.ecart;
			image();
		}
		assertEquals(2, InGame.state);
		assertTrue(InGame.gameOver);
		assertEquals(0, InGame.boucliers);
		assertTrue(InGame.scoreInfini > 0);

		String message = finDeCourse();
		assertTrue(message, message.contains("Score: " + InGame.scoreInfini));
		assertEquals(InGame.scoreInfini, activity.getPreferences(0).getInt("best0m2", -1));
	}

	@Test
	public void pilotageDansChaqueModeEtArme() {
		courseSimple(0);
		SensorManager capteurs = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometre = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(capteurs).addSensor(accelerometre);
		float[] inclinaison = { -3.35f, 0, 9.2f };
		// Modes 0 and -1 both steer from lastZ, yet the same tilt is expected to push ecart right
		// in mode 0 and left in mode -1.
		for (int mode = 0; mode >= -1; mode--) {
			InGame.controlMode = mode;
			InGame.player.ecart = 0;
			surface.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometre)
					.setValues(inclinaison).build());
			image();
			assertEquals(mode == 0 ? 1 : -1, Math.signum(InGame.player.ecart), 0);
		}

		InGame.controlMode = 1;
		InGame.player.ecart = 0;
		// (600, 200) is outside the weapon button and right of x = 400, so doTouchDown sets lastZT
		// to 30 and one frame moves ecart to the right.
		surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 200, 0));
		image();
		assertTrue(InGame.player.ecart > 1);
		surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 600, 200, 0));
		assertEquals(0, InGame.lastZT, 0);

		InGame.controlMode = 2;
		InGame.player.ecart = 0;
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		image();
		assertTrue(InGame.player.ecart < -1);
		activity.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(0, InGame.lastZT, 0);

		touche(KeyEvent.KEYCODE_ENTER);
		assertEquals(InGame.NB_MISSILES - 1, InGame.player.missiles);
		float[] vitesses = new float[InGame.NB_ADVERSAIRES];
		// Speeds are saved before each frame, so the hit frame, in which avancer multiplies one
		// opponent's speed by 0.3, shows a drop below half.
		for (int i = 0; i < 100 && InGame.player.missile != null; i++) {
			for (int a = 0; a < vitesses.length; a++)
				vitesses[a] = InGame.adversaires[a].vitesse;
			image();
		}
		int ralentis = 0;
		for (int a = 0; a < vitesses.length; a++)
			if (InGame.adversaires[a].vitesse < vitesses[a] * .5f)
				ralentis++;
		// avancer slows only the nearest opponent the missile passed in that frame and then
		// removes the missile, so exactly one is counted.
		assertEquals(1, ralentis);
	}

	@Test
	public void pauseReprendreEtQuitter() {
		courseSimple(0);
		image();
		touche(KeyEvent.KEYCODE_BACK);
		assertTrue(InGame.paused);
		float distance = InGame.player.distance;
		int temps = chrono();
		images(15);
		// While paused, drawFrame skips avancer and restores minute and second after time(), so
		// neither distance nor chrono moves.
		assertEquals(distance, InGame.player.distance, 0);
		assertEquals(temps, chrono());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(InGame.paused);
		image();
		assertTrue(InGame.player.distance > distance);

		touche(KeyEvent.KEYCODE_BACK);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(InGame.paused);
		// The positive button leaves the race for the menu, where the music is expected to be
		// playing.
		assertEquals(GLSurface.MENU, GLSurface.state);
		assertEquals(ShadowMediaPlayer.State.STARTED, musique().getState());
	}
}
