package com.ixletia.enlacesmil.kiosko;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TitularesMenuTest {

	static String next(Titulares titulares) {
		return shadowOf(titulares).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void screenshotSourcesBackAndInicio() throws Exception {
		// No sources chosen yet: the screen shows its hint and fetches nothing.
		TraficoTest.prefs("KioskoInfo").edit().putString("volver", "1").commit();
		Titulares titulares = Robolectric.buildActivity(Titulares.class).setup().get();

		TraficoResultadosMenuTest.screenshot(titulares);
		TraficoTest.menu(titulares, R.id.fuentes);
		assertEquals(TitularesCheck.class.getName(), next(titulares));
		TraficoTest.back((Toolbar) titulares.findViewById(R.id.toolbar));
		assertEquals(Kiosko.class.getName(), next(titulares));
		titulares.onBackPressed();
		assertEquals(Kiosko.class.getName(), next(titulares));

		TraficoTest.prefs("KioskoInfo").edit().putString("volver", "2").commit();
		titulares = Robolectric.buildActivity(Titulares.class).setup().get();
		TraficoTest.back((Toolbar) titulares.findViewById(R.id.toolbar));
		assertEquals(Opciones.class.getName(), next(titulares));
		titulares.onBackPressed();
		assertEquals(Opciones.class.getName(), next(titulares));
		TraficoTest.menu(titulares, R.id.inicio);
		assertEquals(Kiosko.class.getName(), next(titulares));
	}
}
