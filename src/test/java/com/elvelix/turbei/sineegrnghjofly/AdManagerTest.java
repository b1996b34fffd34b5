/*
 * Checks through reflection that only the first AdManager.start sets the static provider. Calls
 * made before any start leave it null, and a second start with keyB keeps the same instance and
 * its keyA. stop, resume and setMode then change that instance's running flag and mode.
 */
package com.elvelix.turbei.sineegrnghjofly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ft.pe.v.b;

import mm.j.nulc.p.AdManager;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class AdManagerTest {

	@Test
	public void seulLePremierDemarrageCreeLeFournisseur() {
		// These run before any start, so each must go through with no provider and create none.
		AdManager.stop();
		AdManager.resume();
		AdManager.update(1, 2);
		AdManager.setMode(1);
		assertNull(ReflectionHelpers.getStaticField(AdManager.class, "provider"));

		AdManager.start(null, AdManager.keyA);
		b fournisseur = ReflectionHelpers.getStaticField(AdManager.class, "provider");
		AdManager.start(null, AdManager.keyB);
		assertEquals(fournisseur, ReflectionHelpers.getStaticField(AdManager.class, "provider"));
		assertEquals(AdManager.keyA, fournisseur.key);
		assertTrue(fournisseur.running);
		AdManager.stop();
		assertFalse(fournisseur.running);
		AdManager.resume();
		assertTrue(fournisseur.running);
		AdManager.setMode(2);
		assertEquals(2, fournisseur.mode);
	}
}
