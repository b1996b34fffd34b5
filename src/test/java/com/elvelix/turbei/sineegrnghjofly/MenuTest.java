/*
 * Drives the menus with JeuTest's touch and key helpers and checks, after each step, the menu
 * screen, the Tracks and InGame statics, alert messages and saved preferences. Button i sits at y
 * = 174 + 80i, so button 3 is at y 414; other touches use fixed spots on the 800x480 surface.
 * demarrer resets only four InGame fields, so each test sets the Tracks statics it relies on
 * itself.
 */
package com.elvelix.turbei.sineegrnghjofly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.elvelix.turbei.sineegrnghjofly.glsurface.GLSurface;
import com.elvelix.turbei.sineegrnghjofly.levels.Tracks;

import net.brironix.tools.Brironix2D3D;
import net.brironix.tools.BrironixTools;
import net.brironix.tools.audio.RokonAudio;
import net.brironix.tools.audio.RokonMusic;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class MenuTest extends JeuTest {

	int etat() {
		return GLSurface.menu.getState();
	}

	/**
	 * Needs a dialog to have been shown, since it reads the latest one.
	 */
	String dernierMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void menuPrincipalAuToucherEtAuClavier() {
		bouton(3);
		assertEquals(Menu.CREDITS, etat());
		// On the credits screen this touch leads back to MAIN.
		toucher(100, 300);
		assertEquals(Menu.MAIN, etat());
		bouton(2);
		assertEquals(Menu.SETTINGS, etat());
		touche(KeyEvent.KEYCODE_BACK);
		assertEquals(Menu.MAIN, etat());
		bouton(0);
		assertEquals(Menu.CAREER, etat());
		touche(KeyEvent.KEYCODE_BACK);

		// Keyboard path: two downs and Enter reach the race-type screen, then one up and Enter
		// opens ship selection with Tracks.currentMode set to 2.
		touche(KeyEvent.KEYCODE_DPAD_DOWN);
		touche(KeyEvent.KEYCODE_DPAD_DOWN);
		touche(KeyEvent.KEYCODE_ENTER);
		assertEquals(Menu.RACETYPE, etat());
		touche(KeyEvent.KEYCODE_DPAD_UP);
		touche(KeyEvent.KEYCODE_ENTER);
		assertEquals(Menu.VAISSEAUX, etat());
		assertEquals(2, Tracks.currentMode);
		touche(KeyEvent.KEYCODE_BACK);
		assertEquals(Menu.MAIN, etat());

		// This spot on the main menu starts an activity with a web address as its data and
		// finishes the app.
		toucher(600, 420);
		assertEquals("http://www.gamestudio.example", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dialogueDeSortie() {
		// The MENU key asks to quit. idle() runs the main looper so that the dialog's posted work
		// is done before the checks. The negative button keeps the app running, while the positive
		// one finishes it and puts GLSurface.state back to SPLASH_SCREEN.
		touche(KeyEvent.KEYCODE_MENU);
		AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit the game?", dernierMessage());
		dialogue.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		touche(KeyEvent.KEYCODE_MENU);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertEquals(GLSurface.SPLASH_SCREEN, GLSurface.state);
	}

	@Test
	public void reglagesGardesDansLesPreferences() {
		// Mode 0 is the private preferences store of the activity.
		SharedPreferences prefs = activity.getPreferences(0);
		bouton(2);
		bouton(0);
		assertEquals(Menu.SETTINGSSON, etat());
		// The first toggle mutes and stores soundOn false; a second toggle unmutes.
		bouton(0);
		assertTrue(RokonAudio.mute);
		assertFalse(prefs.getBoolean("soundOn", true));
		// lastDone[6] is zeroed before each vibrate call. After that call, the flux field of
		// InGame.blam reads 0 while muted and nonzero once sound is back.
		Brironix2D3D.lastDone[6] = 0;
		BrironixTools.vibrate();
		assertEquals(0, (int) ReflectionHelpers.getField(InGame.blam, "flux"));
		bouton(0);
		assertFalse(RokonAudio.mute);
		Brironix2D3D.lastDone[6] = 0;
		BrironixTools.vibrate();
		assertNotEquals(0, (int) ReflectionHelpers.getField(InGame.blam, "flux"));

		// Music off ends the newest player; turning it back on stores true and starts a new
		// player.
		bouton(1);
		assertFalse(RokonMusic.musicOn);
		assertFalse(prefs.getBoolean("musicOn", true));
		assertEquals(ShadowMediaPlayer.State.END, musique().getState());
		bouton(1);
		assertTrue(prefs.getBoolean("musicOn", false));
		assertEquals(ShadowMediaPlayer.State.STARTED, musique().getState());
		bouton(2);
		assertFalse(BrironixTools.vibrate);
		assertFalse(prefs.getBoolean("vibrate", true));
		touche(KeyEvent.KEYCODE_BACK);

		// Back on Settings: button 1 stores cockpitView, 3 stores lowEnd and 2 opens control
		// settings. There, button 2 sets controlMode 1 and returns to Settings. Reopening it and
		// pressing 3 shows the key help and stores controlMode2 as 2.
		bouton(1);
		assertTrue(prefs.getBoolean("cockpitView", false));
		bouton(3);
		assertTrue(prefs.getBoolean("lowEnd", false));
		bouton(2);
		assertEquals(Menu.SETTINGSCONTROL, etat());
		bouton(2);
		assertEquals(1, InGame.controlMode);
		assertEquals(Menu.SETTINGS, etat());
		bouton(2);
		bouton(3);
		assertTrue(dernierMessage().startsWith("Left: left arrow"));
		assertEquals(2, prefs.getInt("controlMode2", 0));

		// Clearing the statics and then calling init proves that the stored preferences are read
		// back.
		InGame.cockpitView = false;
		Brironix2D3D.LOW_END_DEVICE = false;
		InGame.controlMode = 0;
		BrironixTools.init(activity);
		assertTrue(InGame.cockpitView);
		assertTrue(Brironix2D3D.LOW_END_DEVICE);
		assertEquals(2, InGame.controlMode);
		assertFalse(BrironixTools.vibrate);
	}

	@Test
	public void courseSimpleRefuseCeQuiEstVerrouille() {
		// A best of 75 for track 0 in mode 1 is shown as 01:15 (75 = 60 + 15).
		activity.getPreferences(0).edit().putInt("best0m1", 75).commit();
		Tracks.currentTrack = 0;
		bouton(1);
		bouton(1);
		assertEquals(Menu.VAISSEAUX, etat());
		assertEquals(1, Tracks.currentMode);
		// The ship to the right is locked, so confirming leaves the screen unchanged; the touch at
		// (100, 240) steps back to ship 0.
		touche(KeyEvent.KEYCODE_DPAD_RIGHT);
		bouton(3);
		assertEquals("This ship is locked.", dernierMessage());
		assertEquals(Menu.VAISSEAUX, etat());
		toucher(100, 240);
		assertEquals(0, InGame.vaisseau);
		bouton(3);
		assertEquals(Menu.LEVELS, etat());
		assertEquals("01:15", ReflectionHelpers.getStaticField(Menu.class, "lScore"));
		image();

		// Track 1 has no stored best and is locked. After stepping left to track 0, confirming
		// starts the game with that track's settings and ends the menu music.
		toucher(400, 240);
		assertEquals(1, Tracks.currentTrack);
		assertEquals("none yet", ReflectionHelpers.getStaticField(Menu.class, "lScore"));
		bouton(3);
		assertEquals("This track is locked.", dernierMessage());
		touche(KeyEvent.KEYCODE_DPAD_LEFT);
		bouton(3);
		assertEquals(GLSurface.GAME, GLSurface.state);
		assertEquals(4, InGame.state);
		assertEquals(1, InGame.mode);
		assertEquals(0, Tracks.currentBaseship);
		assertEquals(1.05, Tracks.currentLvlSpeed, 0);
		assertEquals(ShadowMediaPlayer.State.END, musique().getState());
	}

	@Test
	public void carriereRefuseUnNiveauVerrouille() {
		// With two levels and two ships unlocked, Career opens on level 1 and the level to its
		// right is refused.
		Tracks.nbUnlocked = 2;
		Tracks.nbShipUnlocked = 2;
		bouton(0);
		assertEquals(Menu.CAREER, etat());
		assertEquals(1, Tracks.currentLvl);
		image();
		touche(KeyEvent.KEYCODE_DPAD_RIGHT);
		bouton(3);
		assertEquals("This level is locked.", dernierMessage());
		assertEquals(Menu.CAREER, etat());
		// Stepping back and confirming opens ship selection preset to the base ship of level 1.
		toucher(100, 240);
		bouton(3);
		assertEquals(Menu.VAISSEAUX, etat());
		assertEquals(Tracks.lvlBaseship[1], InGame.vaisseau);
		image();
		bouton(3);
		// Starting copies the type, track, environment and speed of level 1 from the Tracks
		// tables.
		assertEquals(GLSurface.GAME, GLSurface.state);
		assertEquals(Tracks.lvlType[1], InGame.mode);
		assertEquals(Tracks.lvlTrack[1], Tracks.currentTrack);
		assertEquals(Tracks.trackEnv[Tracks.lvlTrack[1]], InGame.circuitId);
		assertEquals(Tracks.lvlSpeed[1], Tracks.currentLvlSpeed, 0);
	}
}
