/*
 * Serves the DGT incident feeds through Web and checks the rows TraficoResultados shows for a
 * province: the description, the detail and the name of the icon resource. When no item matches
 * the province, or nothing is served, the screen shows a single "Sin incidencias" row. The screen
 * is opened by tapping Trafico's province list, so it receives the intent Trafico itself builds.
 */
package com.ixletia.enlacesmil.kiosko;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TraficoResultadosTest {

	/**
	 * Positions in Trafico's alphabetical list of 52 provinces. TraficoTest taps position 26 and
	 * gets Jaén.
	 */
	private static final int ALMERIA = 3, HUESCA = 24, JAEN = 26;

	/** Taps the province in Trafico and starts the screen it asks for. */
	private static ListView incidents(int province) {
		Trafico trafico = Robolectric.buildActivity(Trafico.class).setup().get();
		ListView provinces = trafico.findViewById(R.id.listado);
		// Passes the position as the id as well.
		provinces.performItemClick(provinces.getAdapter().getView(province, null, provinces), province, province);
		Intent next = shadowOf(trafico).getNextStartedActivity();
		TraficoResultados screen = Robolectric.buildActivity(TraficoResultados.class, next).setup().get();
		// Web runs tasks at once on this thread, and the idle then delivers the results they
		// posted to the main thread.
		Web.idle();
		return screen.findViewById(R.id.listatrafico);
	}

	private static String[] row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		ImageView icon = row.findViewById(R.id.estadotrafico);
		return new String[] {((TextView) row.findViewById(R.id.descripcion)).getText().toString(),
				((TextView) row.findViewById(R.id.detalle)).getText().toString(),
				icon.getDrawable() == null ? "" : icon.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId())};
	}

	@Test
	public void listsTheIncidentsOfTheChosenProvinceWithTheIconOfTheirLevel() throws Exception {
		// Only this feed file is served; any other request gets a 404.
		try (Web web = new Web("infocar.dgt.es/etraffic/rss_ca_1.xml")) {
			ListView list = incidents(JAEN);
			assertEquals(2, list.getAdapter().getCount());
			assertEquals("RETENCIÓN A-4 km 298 Bailén|Sentido DECRECIENTE Kilometración|traficorojo", String.join("|", row(list, 0)));
			assertEquals("NIEBLA A-316 km 12 Martos|AMBOS carriles|traficometeoamarillo", String.join("|", row(list, 1)));
		}
	}

	@Test
	public void aSemicolonInATitleAndALastItemWithoutDescription() throws Exception {
		try (Web web = new Web("infocar.dgt.es/etraffic/rss_ca_2.xml")) {
			ListView list = incidents(HUESCA);
			assertEquals(2, list.getAdapter().getCount());
			assertEquals("ACCIDENTE N-240 km 12, un carril cortado|Sentido CRECIENTE Kilometración|traficorojo", String.join("|", row(list, 0)));
			assertEquals("NIEVE A-23 km 640 Jaca|AMBOS carriles|traficometeonegro", String.join("|", row(list, 1)));
		}
	}

	@Test
	public void sinIncidenciasWhenNoneMatchTheProvinceOrTheFeedFails() throws Exception {
		try (Web web = new Web("infocar.dgt.es/etraffic/rss_ca_1.xml")) {
			ListView list = incidents(ALMERIA);
			// No item in this feed matches Almería, so the list holds only the placeholder row.
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("Sin incidencias", row(list, 0)[0]);
		}
		// With no files served, the feed request gets a 404 and the screen falls back to the
		// placeholder.
		try (Web web = new Web()) {
			ListView list = incidents(JAEN);
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("Sin incidencias", row(list, 0)[0]);
		}
	}
}
