/*
 * Checks start-up and the activity lifecycle through JeuTest's helpers. Each test begins after
 * demarrer has run the splash to its end and set the main menu. The tests check that the menu and
 * its music come up, that a race lives through pause, resume and a recreated GL surface with the
 * same ship still moving, and that sprite and digit drawing run.
 */
package com.elvelix.turbei.sineegrnghjofly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.elvelix.turbei.sineegrnghjofly.glsurface.GLSurface;
import com.elvelix.turbei.sineegrnghjofly.models.Vaisseau;

import net.brironix.tools.BrironixTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class DemarrageTest extends JeuTest {

	@Test
	public void leSplashMeneAuMenuEtSaMusique() throws Exception {
		assertEquals(GLSurface.MENU, GLSurface.state);
		assertEquals(0, renderer.getState());
		String[][] menus = ReflectionHelpers.getStaticField(Menu.class, "menus");
		assertArrayEquals(new String[] { "Career", "Single race", "Settings", "Credits" }, menus[Menu.MAIN]);
		assertEquals(ShadowMediaPlayer.State.STARTED, musique().getState());
		// The player's data source must equal one built from the menu.MP3 asset descriptor.
		assertEquals(DataSource.toDataSource(activity.getAssets().openFd("menu.MP3")), musique().getDataSource());
		image();
	}

	@Test
	public void pauseReprisEtNouvelleSurfacePendantUneCourse() {
		controller.pause();
		// musique() reads the newest player, so the STARTED check below may see a new player
		// rather than the one ended here.
		assertEquals(ShadowMediaPlayer.State.END, musique().getState());
		controller.resume();
		nouvelleSurface();
		assertEquals(ShadowMediaPlayer.State.STARTED, musique().getState());

		// Career, then Enter twice, starts a race; 40 frames advance the game clock by 4 s.
		bouton(0);
		touche(android.view.KeyEvent.KEYCODE_ENTER);
		touche(android.view.KeyEvent.KEYCODE_ENTER);
		images(40);
		Vaisseau joueur = InGame.player;
		// Saved so that movement after the new surface can be proved.
		float distance = joueur.distance;
		assertEquals(1, InGame.state);

		controller.pause();
		controller.resume();
		nouvelleSurface();
		assertEquals(GLSurface.GAME, GLSurface.state);
		assertEquals(1, InGame.state);
		// Still the same Vaisseau instance, so the recreated surface did not rebuild the race.
		assertSame(joueur, InGame.player);
		images(5);
		assertTrue(InGame.player.distance > distance);

		controller.pause().stop().destroy();
		assertTrue(activity.isFinishing() || activity.isDestroyed());
	}

	@Test
	public void uneImageEntiereResteAuDemandeurEtLesChiffresSeDessinent() {
		// A Sprite made from the whole bitmap must not recycle it, so the caller can go on using
		// it.
		Bitmap image = BrironixTools.openBitmap("lock.png");
		new Sprite(1, 1, image, true, 0, 0, image.getWidth(), image.getHeight());
		assertFalse(image.isRecycled());
		// No assertion: these draws pass as long as they do not throw.
		GLSurface.menu.drawTime(1, 23, 0, 0);
		GLSurface.menu.drawNb(42, 3, 0, 0);
	}
}
