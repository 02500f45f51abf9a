/*
 * Checks where Titulares navigates. The fuentes menu opens TitularesCheck and inicio goes to
 * Kiosko, while the toolbar's back arrow and the back key go to Kiosko or Opciones depending on
 * the volver value stored in KioskoInfo. next reads the class of the activity each action started.
 * A second test makes InterstitialAd loading report an ad at once and checks that back still
 * follows volver.
 */
package com.ixletia.enlacesmil.kiosko;

import android.content.Context;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TitularesMenuTest {

	static String next(Titulares titulares) {
		// Takes the next started intent, so each action is checked right after it happens.
		return shadowOf(titulares).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void screenshotSourcesBackAndInicio() throws Exception {
		// No sources chosen yet: the screen shows its hint and fetches nothing.
		TraficoTest.prefs("KioskoInfo").edit().putString("volver", "1").commit();
		// volver is committed before the screen is built, and the screen reads it from there.
		Titulares titulares = Robolectric.buildActivity(Titulares.class).setup().get();

		TraficoResultadosMenuTest.screenshot(titulares);
		TraficoTest.menu(titulares, R.id.fuentes);
		assertEquals(TitularesCheck.class.getName(), next(titulares));
		// With volver 1, both the toolbar arrow and the back key lead to Kiosko.
		TraficoTest.back((Toolbar) titulares.findViewById(R.id.toolbar));
		assertEquals(Kiosko.class.getName(), next(titulares));
		titulares.onBackPressed();
		assertEquals(Kiosko.class.getName(), next(titulares));

		TraficoTest.prefs("KioskoInfo").edit().putString("volver", "2").commit();
		// A new screen is built to pick up volver 2.
		titulares = Robolectric.buildActivity(Titulares.class).setup().get();
		TraficoTest.back((Toolbar) titulares.findViewById(R.id.toolbar));
		assertEquals(Opciones.class.getName(), next(titulares));
		titulares.onBackPressed();
		assertEquals(Opciones.class.getName(), next(titulares));
		TraficoTest.menu(titulares, R.id.inicio);
		assertEquals(Kiosko.class.getName(), next(titulares));
	}

	/** An interstitial that loads (the stand-in's show then reports it could not be shown). */
	@Implements(InterstitialAd.class)
	public static class LoadedAd {
		@Implementation
		protected static void load(Context context, String id, AdRequest request, InterstitialAdLoadCallback callback) {
			// Reports a loaded ad at once, with an InterstitialAd made through its no-argument
			// constructor by reflection.
			callback.onAdLoaded(ReflectionHelpers.callConstructor(InterstitialAd.class));
		}
	}

	@Test
	@Config(shadows = LoadedAd.class, instrumentedPackages = "com.google.android.gms.ads")
	public void afterTheAdBackGoesWhereTheSettingSays() {
		TraficoTest.prefs("KioskoInfo").edit().putString("volver", "2").commit();
		Titulares titulares = Robolectric.buildActivity(Titulares.class).setup().get();
		// With an ad loaded, back still leads to Opciones as volver 2 says.
		titulares.onBackPressed();
		assertEquals(Opciones.class.getName(), next(titulares));
		TraficoTest.menu(titulares, R.id.inicio);
		assertEquals(Kiosko.class.getName(), next(titulares));
	}
}
