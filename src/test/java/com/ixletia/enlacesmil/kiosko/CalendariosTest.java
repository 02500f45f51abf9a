/*
 * Taps each row of the Calendarios list and checks where it leads. Eleven rows start a screen, and
 * the rows that start Navegador first write a page and a title into the NavegadorInfo preferences.
 * The Escolar row instead sends a VIEW intent through a chooser.
 */
package com.ixletia.enlacesmil.kiosko;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendariosTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets a freshly built screen.
	 */
	private final Calendarios screen = Robolectric.buildActivity(Calendarios.class).setup().get();

	/**
	 * Finds the row whose descripcion text equals the label and taps it. It then idles the main
	 * looper so that posted work runs, and returns the started intent. The test fails if no row
	 * has that label.
	 */
	private Intent tap(String label) {
		ListView list = screen.findViewById(R.id.listado);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.descripcion)).getText().toString().equals(label)) {
				list.performItemClick(row, i, 0);
				shadowOf(Looper.getMainLooper()).idle();
				return shadowOf(screen).getNextStartedActivity();
			}
		}
		throw new AssertionError("no row " + label);
	}

	private static SharedPreferences navegador() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("NavegadorInfo", Context.MODE_PRIVATE);
	}

	@Test
	public void eachRowOpensItsScreenOrPage() {
		// The list has twelve rows: the eleven in the table and Escolar.
		assertEquals(12, ((ListView) screen.findViewById(R.id.listado)).getAdapter().getCount());
		// Each entry holds a label, the class started, and the pagina and titulo expected. Both
		// are null where a screen other than Navegador starts.
		String[][] rows = {
				{"Laboral", "CalendarioLaboral", null, null},
				{"Clásico", "Navegador", "file:///android_asset/calendario.html", "Clásico"},
				{"Liga", "Navegador", "http://kiosk.example/sp/futbolmovil.html", "Fútbol"},
				{"Fórmula1", "Calendarioformulauno", null, null},
				{"MotoGp", "Calendariomotogp", null, null},
				{"Lunar", "Navegador", "http://www.tutiempo.net/luna/fases.htm", "Fases Luna"},
				{"Horóscopo", "Navegador", "http://www.esperanzagraciaoficial.es/", "Horóscopo"},
				{"Nombres", "Navegador", "file:///android_asset/nombres.html", "Nombres"},
				{"Uefa", "Navegador", "http://es.uefa.com/", "Uefa"},
				{"Fifa", "Navegador", "http://es.fifa.com/", "Fifa"},
				{"Acb", "Navegador", "http://acb.com/calendario.php", "Acb"}};
		for (String[] row : rows) {
			// The preferences are cleared before each tap, so a null result shows that the row
			// wrote nothing.
			navegador().edit().clear().commit();
			assertEquals(row[0], "com.ixletia.enlacesmil.kiosko." + row[1], tap(row[0]).getComponent().getClassName());
			assertEquals(row[0], row[2], navegador().getString("pagina", null));
			assertEquals(row[0], row[3], navegador().getString("titulo", null));
		}
		Intent chooser = tap("Escolar");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://kiosk.example/sp/escolar.html", view.getDataString());
		// Tapping Escolar also stores "2" as posicion in the ListaPosicion preferences.
		assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("ListaPosicion", Context.MODE_PRIVATE)
				.getString("posicion", null));
	}
}
