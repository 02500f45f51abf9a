/*
 * Tests the town forecast list and its hour-by-hour detail while a Web instance set up for the
 * Jaén forecast path is open. start() stores the town and builds the screen. row() flattens one
 * list row into text plus its icon name, and day() builds the date labels the screen should show.
 * The second test closes the Web between runs and backdates the cache stamp. It checks that a town
 * with earlier data still lists it, while an unseen town shows "Sin conexión".
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static com.ixletia.enlacesmil.kiosko.TitularesTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiPuebloTiempoTest {

	/**
	 * This is the forecast path for municipality code 23050, the code stored with Jaén.
	 */
	static final String JAEN = "www.aemet.es/xml/municipios/localidad_23050.xml";

	private static MiPuebloTiempo start(String town) {
		// posicion stays fixed while the town varies from call to call.
		prefs("LocalidadInfo").edit().putString("localidad", town).putString("posicion", "37.7796;-3.7849").commit();
		MiPuebloTiempo screen = Robolectric.buildActivity(MiPuebloTiempo.class).setup().get();
		Web.idle();
		return screen;
	}

	/** Row as "date | text | detail | icon"; the date like the screen's: "Viernes (18 Diciembre)". */
	private static String row(ListView list, int position, int... ids) {
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder text = new StringBuilder();
		for (int id : ids) {
			text.append(((TextView) row.findViewById(id)).getText()).append(" | ");
		}
		ImageView icon = row.findViewById(R.id.estadotiempo);
		// getCreatedFromResId gives the resource the icon drawable was loaded from.
		// getResourceEntryName turns that into a name such as "despejado", so the icon can be
		// compared as text.
		return text + icon.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	private static String day(int days, String pattern) {
		StringBuilder text = new StringBuilder();
		// The date is formatted in the es_ES locale and each space-separated word gets an
		// upper-case first letter. For example, "05 marzo" becomes "05 Marzo", and the digits stay
		// as they are.
		for (String word : new SimpleDateFormat(pattern, new Locale("es", "ES")).format(Web.day(days, 12, 0).getTime()).split(" ")) {
			text.append(text.length() > 0 ? " " : "").append(word.substring(0, 1).toUpperCase()).append(word.substring(1));
		}
		return text.toString();
	}

	private static ListView days(Activity screen) {
		return screen.findViewById(R.id.listatiempo);
	}

	@Test
	public void listsTheComingDaysAndOpensADayHourByHour() throws Exception {
		try (Web web = new Web(JAEN)) {
			MiPuebloTiempo screen = start("23050;Jaén (Jaén)");
			ListView list = days(screen);
			// From 12:00 the list has 4 rows and otherwise 5. The first row then carries the PM
			// forecast instead of the AM one.
			boolean afternoon = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 11;
			assertEquals(afternoon ? 4 : 5, list.getAdapter().getCount());
			int[] texts = {R.id.fecha, R.id.descripcion, R.id.detalle};
			assertEquals(afternoon
					? day(0, "EEEE") + " (PM) (" + day(0, "dd MMMM") + ") | Nuboso con lluvia escasa | Prob. Lluvia: 30%  Máx: 14  Mín: 3 | nubosoconlluviaescasa"
					: day(0, "EEEE") + " (AM) (" + day(0, "dd MMMM") + ") | Poco nuboso | Prob. Lluvia: 10%  Máx: 14  Mín: 3 | poconuboso",
					row(list, 0, texts));
			// The rows are today (AM and PM, or PM only), tomorrow AM, tomorrow PM, and the day
			// after. So count - 3 points at tomorrow AM in both cases: 4 - 3 = 1 and 5 - 3 = 2.
			int tomorrow = list.getAdapter().getCount() - 3;
			assertEquals(day(1, "EEEE") + " (AM) (" + day(1, "dd MMMM") + ") | Muy nuboso | Prob. Lluvia: 40%  Máx: 12  Mín: 6 | muynuboso",
					row(list, tomorrow, texts));
			assertEquals(day(2, "EEEE") + " (" + day(2, "dd MMMM") + ") | Despejado | Prob. Lluvia: 5%  Máx: 15  Mín: 2 | despejado",
					row(list, tomorrow + 2, texts));

			// The click starts the detail screen, and its intent is used to build the detail
			// activity.
			list.performItemClick(list.getAdapter().getView(tomorrow, null, list), tomorrow, tomorrow);
			Intent next = shadowOf(screen).getNextStartedActivity();
			Activity detail = Robolectric.buildActivity(MiPuebloTiempoDetalle.class, next).setup().get();
			assertEquals(day(1, "EEEE") + " (" + day(1, "dd MMMM yyyy") + ")", ((TextView) detail.findViewById(R.id.diacompleto)).getText());
			assertEquals("Máx: 12  Mín: 6", ((TextView) detail.findViewById(R.id.temperatura)).getText());
			ListView hours = days(detail);
			// The day's detail lists 25 hourly rows. Row 0 is 0:00 and row 12 is 12:00.
			assertEquals(25, hours.getAdapter().getCount());
			int[] hourly = {R.id.horas, R.id.descripcion, R.id.viento};
			assertEquals("0:00 - Prob. Lluvia: 35% | Nuboso noche | Viento: S   Vel.: 10 Km/h   Temp.: 6\nHumedad: 90%    Sens. Térmica: 4 | nubosonoche",
					row(hours, 0, hourly));
			assertEquals("12:00 - Prob. Lluvia: 70% | Cubierto con lluvia | Viento: SO   Vel.: 25 Km/h   Temp.: 11\nHumedad: 75%    Sens. Térmica: 10 | cubiertoconlluvia",
					row(hours, 12, hourly));
		}
	}

	@Test
	public void aFailingServerShowsTheTownsCacheOrElseSinConexion() throws Exception {
		try (Web web = new Web(JAEN)) {
			// This first run, with the Jaén forecast available, gives the town data to fall back
			// on.
			start("23050;Jaén (Jaén)");
		}
		// Backdating horac makes the Jaén cache old, so the next start does not treat it as fresh.
		prefs("DetalleTiempoInfo23050").edit().putString("horac", "2000,0,1,0").commit();
		// This Web is built without a path, which this test uses as the failing server.
		try (Web web = new Web()) {
			ListView list = days(start("23050;Jaén (Jaén)"));
			// Jaén still shows its stored forecast. The last row's "Despejado" matches the
			// day-after row from the first test.
			assertEquals("Despejado", ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.descripcion)).getText());
			// Linares (23055) has no earlier data, so its list holds a single "Sin conexión" row.
			list = days(start("23055;Linares (Jaén)"));
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("Sin conexión", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.fecha)).getText());
		}
	}
}
