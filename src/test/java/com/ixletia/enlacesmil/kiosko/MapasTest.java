/*
 * Robolectric test of the map list screen. Each of the first eight rows is checked for its label
 * and clicked, and the Navegador started from the resulting intent is built so its toolbar title
 * and loaded URL can be checked. The ninth row goes out through a chooser instead. The test then
 * checks that exit and back lead to Kiosko, and it rebuilds the list to see where it scrolls,
 * which depends on the "volver" value in KioskoInfo.
 */
package com.ixletia.enlacesmil.kiosko;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapasTest {

	@Test
	public void nineRowsOpenTheirPagesAndTheListComesBackToTheLastOne() {
		// Each entry holds the label shown in the list, the title Navegador shows, and the URL its
		// WebView loads. Only eight are listed, because row 8 is checked on its own.
		String[][] rows = {
				{"Mapa del tiempo", "MapaTiempo", "http://www.aemet.es/es/eltiempo/prediccion/espana?a=pb#tab1"},
				{"Mapa Radar Península", "RadarPenínsula", "http://www.aemet.es/es/eltiempo/observacion/radar?opc1=12"},
				{"Mapa Radar Canarias", "RadarCanarias", "http://www.aemet.es/es/eltiempo/observacion/radar?w=1&p=ca"},
				{"Mapa de provincias", "Provincias", "file:///android_asset/costas.png"},
				{"Mapa de comunidades", "Comunidades", "file:///android_asset/comunidades.png"},
				{"Mapa de continentes", "Continentes", "file:///android_asset/continentes.png"},
				{"Capitales por provincia", "Capitales", "file:///android_asset/capitales.html"},
				{"Capitales por país", "CapitalesPais", "file:///android_asset/capitalesmundo.html"}};
		// The first screen is built with "volver" set to "1". The last part of the test clears it
		// to compare.
		TraficoTest.prefs("KioskoInfo").edit().putString("volver", "1").commit();
		Mapas mapas = Robolectric.buildActivity(Mapas.class).setup().get();
		ListView list = mapas.findViewById(R.id.listatiempo);
		// The adapter holds nine rows while the array holds eight. The loop covers positions 0 to
		// 7, and position 8 is clicked after it.
		assertEquals(9, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			// Passing a null convertView makes the adapter inflate a fresh row, so the label comes
			// from the adapter and not from a laid-out list.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.descripcion)).getText().toString());
			// The click goes to the list's item listener. Its intent is then used to build a real
			// Navegador, so the title and URL are the ones that screen would use.
			list.performItemClick(row, i, 0);
			Intent open = shadowOf(mapas).getNextStartedActivity();
			assertEquals(Navegador.class.getName(), open.getComponent().getClassName());
			Navegador navegador = Robolectric.buildActivity(Navegador.class, open).setup().get();
			assertEquals(rows[i][1], navegador.getSupportActionBar().getTitle().toString());
			assertEquals(rows[i][2], shadowOf((WebView) navegador.findViewById(R.id.webkit)).getLastLoadedUrl());
		}
		// Row 8 is clicked with a null view, so its listener must not need the row view.
		list.performItemClick(null, 8, 0);
		assertEquals("https://www.google.es/maps", TraficoResultadosMenuTest.chosen(mapas));

		// While "volver" is "1", both the salir item and the toolbar back arrow start Kiosko.
		TraficoTest.menu(mapas, R.id.salir);
		assertEquals(Kiosko.class.getName(), shadowOf(mapas).getNextStartedActivity().getComponent().getClassName());
		TraficoTest.back((Toolbar) mapas.findViewById(R.id.toolbar));
		assertEquals(Kiosko.class.getName(), shadowOf(mapas).getNextStartedActivity().getComponent().getClassName());

		// The last row opened was 8; a new list comes back to it, and the one after starts at the top.
		TraficoTest.prefs("KioskoInfo").edit().putString("volver", "").commit();
		mapas = Robolectric.buildActivity(Mapas.class).setup().get();
		// Idling the main looper runs any posted scroll work before the positions are read.
		shadowOf(Looper.getMainLooper()).idle();
		list = mapas.findViewById(R.id.listatiempo);
		assertEquals(8, list.getLastVisiblePosition());
		// With "volver" empty, back starts Opciones instead of Kiosko.
		TraficoTest.back((Toolbar) mapas.findViewById(R.id.toolbar));
		assertEquals(Opciones.class.getName(), shadowOf(mapas).getNextStartedActivity().getComponent().getClassName());
		mapas = Robolectric.buildActivity(Mapas.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) mapas.findViewById(R.id.listatiempo)).getFirstVisiblePosition());
	}
}
