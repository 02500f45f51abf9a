/*
 * Tests CalendarioLaboral with the TownScreens helpers. A town can be chosen from the province
 * list, a typed name, speech, a GPS fix or the history, and every way ends with Navegador opened
 * on that town's holiday page for the current year. The history is kept in the MipuebloInfo
 * preference "municipiosg" as comma-ended town labels and is shown in the Historico list.
 */
package com.ixletia.enlacesmil.kiosko;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarioLaboralTest extends TownScreens {

	/**
	 * Starts the screen from an explicit intent.
	 */
	private CalendarioLaboral open() {
		return start(CalendarioLaboral.class, new Intent(app(), CalendarioLaboral.class));
	}

	/** The town's holiday page of this year opens in Navegador. */
	private static void assertCalendarOf(Activity screen, String prov, String loc) {
		// The page is built from the current year, the province code and the town code followed by
		// "0000".
		assertEquals("http://www.seg-social.es/Internet_1/Masinformacion/CalendarioLaboral/Fiestas/index.htm?Ejercicio="
				+ Calendar.getInstance().get(Calendar.YEAR) + "&prov=" + prov + "&loc=" + loc + "0000",
				pref("NavegadorInfo", "pagina"));
		assertEquals("Laboral", pref("NavegadorInfo", "titulo"));
		assertEquals(Navegador.class.getName(), screen(next(screen)));
	}

	@Test
	public void eachTownSearchOpensTheTownsHolidayCalendar() {
		CalendarioLaboral screen = open();
		// The province list has 52 rows. A first tap opens a province and a second tap picks a
		// town in it, so Úbeda gives province 23 and town 23092.
		assertEquals(52, rows(screen, R.id.Provincias).size());
		tap(screen, R.id.Provincias, "Jaén");
		tap(screen, R.id.Provincias, "Úbeda (Jaén)");
		assertCalendarOf(screen, "23", "23092");

		// Search option 1 is the typed-name search. With "va" only the empty row is shown, while
		// "val" lists two towns in the order asserted.
		search(screen, 1);
		EditText name = screen.findViewById(R.id.texto);
		name.setText("va");
		assertEquals(Arrays.asList(""), rows(screen, R.id.Municipios));
		name.setText("val");
		assertEquals(Arrays.asList("Valladolid (Valladolid)", "València (València/Valencia)"), rows(screen, R.id.Municipios));
		tap(screen, R.id.Municipios, "València (València/Valencia)");
		assertCalendarOf(screen, "46", "46250");

		// Option 3 asks the speech recognizer. Its candidates are handed back by receiveResult,
		// and Linares is then offered as a town.
		search(screen, 3);
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Linares", "Lunares"))));
		idle();
		tap(screen, R.id.Municipios, "Linares (Jaén)");
		assertCalendarOf(screen, "23", "23055");

		// Location permission is granted so that option 4 can listen for GPS fixes.
		shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		search(screen, 4);
		// Option 4 is chosen twice, yet only one listener is registered.
		search(screen, 4);
		assertEquals(1, gpsListeners());
		// A fix that matches no town removes the listener and shows the not-located message.
		// Accepting it leaves the history list visible.
		gpsFix(36.5, -9.0);
		assertEquals(0, gpsListeners());
		assertEquals("No se ha podido localizar la posición.", shadowOf(dialog()).getMessage());
		accept();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Historico).getVisibility());
		search(screen, 4);
		// The fix 40.43, -3.71 picks town 28079.
		gpsFix(40.43, -3.71);
		assertCalendarOf(screen, "28", "28079");
		// The history lists the towns opened so far, the most recent first.
		assertEquals(Arrays.asList("Madrid (Madrid)", "Linares (Jaén)", "València (València/Valencia)", "Úbeda (Jaén)"),
				rows(screen, R.id.Historico));
		search(screen, 4);
		gpsFix(38.0530, -3.3000);
		assertCalendarOf(screen, "23", "23088");
	}

	@Test
	public void historyEntriesAreDeletedSortedAndClearedAndSurviveAnEmptySearch() {
		// The history is seeded with three towns before the screen opens.
		history("Úbeda (Jaén),Baeza (Jaén),Rus (Jaén),");
		CalendarioLaboral screen = open();
		// A typed search that matches nothing shows the empty row and leaves the history as it
		// was.
		search(screen, 1);
		((EditText) screen.findViewById(R.id.texto)).setText("rus");
		((EditText) screen.findViewById(R.id.texto)).setText("xyz");
		assertEquals(Arrays.asList(""), rows(screen, R.id.Municipios));
		search(screen, 0);
		assertEquals(Arrays.asList("Úbeda (Jaén)", "Baeza (Jaén)", "Rus (Jaén)"), rows(screen, R.id.Historico));

		// A long tap asks to delete the entry, and accepting it removes only that town from the
		// preference.
		longTap(screen, R.id.Historico, "Baeza (Jaén)");
		accept();
		assertEquals("Úbeda (Jaén),Rus (Jaén),", pref("MipuebloInfo", "municipiosg"));
		// The screen is built again from the intent it started, so it shows the stored history.
		screen = start(CalendarioLaboral.class, next(screen));
		// The ordenar menu item sorts the stored labels and puts Rus before Úbeda.
		menu(screen, R.id.ordenar);
		assertEquals("Rus (Jaén),Úbeda (Jaén),", pref("MipuebloInfo", "municipiosg"));
		screen = start(CalendarioLaboral.class, next(screen));
		assertEquals(Arrays.asList("Rus (Jaén)", "Úbeda (Jaén)"), rows(screen, R.id.Historico));
		tap(screen, R.id.Historico, "Rus (Jaén)");
		assertCalendarOf(screen, "23", "23074");

		// The eliminar menu item, once confirmed, empties the whole history.
		menu(screen, R.id.eliminar);
		accept();
		assertEquals("", pref("MipuebloInfo", "municipiosg"));
		screen = start(CalendarioLaboral.class, next(screen));
		// With an empty history, eliminar only shows a toast, and the province list is the one
		// visible.
		menu(screen, R.id.eliminar);
		assertEquals("Todavía no ha consultado municipios.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Provincias).getVisibility());
	}
}
