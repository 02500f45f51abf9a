/*
 * Tests the town picker using the helpers it inherits from TownScreens. It covers browsing by
 * province, searching by name, voice input, GPS, and the history of consulted towns kept in
 * MipuebloInfo's "municipiosg". Choosing a town must store "code;name" and "lat;lon" in
 * LocalidadInfo and start MiPuebloTiempo. History entries are comma-terminated names with the
 * newest first.
 */
package com.ixletia.enlacesmil.kiosko;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MipuebloTest extends TownScreens {

	private Mipueblo open() {
		return start(Mipueblo.class, new Intent(app(), Mipueblo.class));
	}

	/**
	 * Checks the two LocalidadInfo values written for the chosen town and that the next started
	 * screen is the weather screen.
	 */
	private static void assertWeatherOf(Activity screen, String localidad, String posicion) {
		assertEquals(localidad, pref("LocalidadInfo", "localidad"));
		assertEquals(posicion, pref("LocalidadInfo", "posicion"));
		assertEquals(MiPuebloTiempo.class.getName(), screen(next(screen)));
	}

	@Test
	public void provinceAndNameSearchesStoreTheTownAndOpenItsWeather() {
		Mipueblo screen = open();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// At start the province list has 52 rows. Tapping Jaén replaces them with that province's
		// 14 rows.
		assertEquals(52, rows(screen, R.id.Provincias).size());

		tap(screen, R.id.Provincias, "Jaén");
		assertEquals(14, rows(screen, R.id.Provincias).size());
		tap(screen, R.id.Provincias, "Sabiote (Jaén)");
		assertWeatherOf(screen, "23075;Sabiote (Jaén)", "38.0697;-3.3136");
		// "opcion" keeps the province last browsed.
		assertEquals("Jaén", pref("MipuebloInfo", "opcion"));

		search(screen, 1);
		EditText name = screen.findViewById(R.id.texto);
		name.setText("il");
		// Two letters leave a single empty row. Three letters list the matching towns.
		assertEquals(Arrays.asList(""), rows(screen, R.id.Municipios));
		name.setText("ill");
		assertEquals(Arrays.asList("Melilla (Melilla)", "Sevilla (Sevilla)", "Villacarrillo (Jaén)", "Villanueva del Arzobispo (Jaén)"),
				rows(screen, R.id.Municipios));
		tap(screen, R.id.Municipios, "Villacarrillo (Jaén)");
		assertWeatherOf(screen, "23095;Villacarrillo (Jaén)", "38.1148;-3.0836");
		// The new town goes to the front of the comma-terminated history, and the Historico list
		// shows the same order.
		assertEquals("Villacarrillo (Jaén),Sabiote (Jaén),", pref("MipuebloInfo", "municipiosg"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Historico).getVisibility());
		assertEquals(Arrays.asList("Villacarrillo (Jaén)", "Sabiote (Jaén)"), rows(screen, R.id.Historico));
	}

	@Test
	public void voiceFillsTheSearchAndGpsFindsTheNearestTown() {
		Mipueblo screen = open();
		search(screen, 3);
		// Option 3 starts speech recognition for a result. Of the two candidates returned, the
		// first fills the text field and drives the search.
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		ArrayList<String> heard = new ArrayList<>(Arrays.asList("Úbeda", "Ubeda"));
		shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		idle();
		assertEquals("Úbeda", ((EditText) screen.findViewById(R.id.texto)).getText().toString());
		assertEquals(Arrays.asList("Úbeda (Jaén)"), rows(screen, R.id.Municipios));

		search(screen, 4);
		// Without the location permission, the first GPS attempt only explains and then requests
		// it.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, dialogAccepted(screen));
		shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		search(screen, 4);
		// A fix with no town found near it shows the error dialog, and accepting returns to the
		// province list.
		gpsFix(36.5, -9.0);
		assertEquals("No se ha podido localizar la posición.", shadowOf(dialog()).getMessage());
		accept();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Provincias).getVisibility());

		// Pressing GPS twice still leaves only one listener, and the fix unregisters it.
		search(screen, 4);
		search(screen, 4);
		assertEquals(1, gpsListeners());
		gpsFix(38.0702, -3.3130);
		assertEquals(0, gpsListeners());
		assertWeatherOf(screen, "23075;Sabiote (Jaén)", "38.0697;-3.3136");
		// Sabiote and Torreperogil lie 2.2 and 2.3 km away: no step of the radius leaves just one.
		search(screen, 4);
		gpsFix(38.0530, -3.3000);
		assertWeatherOf(screen, "23088;Torreperogil (Jaén)", "38.0345;-3.2877");
	}

	/** Without the permission, Localizar explains why and asks for it on Aceptar. */
	private static String dialogAccepted(Activity screen) {
		assertEquals("Se necesita permisos para acceder al GPS, si se quiere utilizar las opción de localización.",
				shadowOf(dialog()).getMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		return shadowOf(screen).getLastRequestedPermission().requestedPermissions[0];
	}

	@Test
	public void historyEntriesAreDeletedSortedAndClearedAndSurviveAnEmptySearch() {
		// The history is seeded directly in the stored comma-terminated format.
		history("Úbeda (Jaén),Baeza (Jaén),Rus (Jaén),");
		Mipueblo screen = open();
		search(screen, 1);
		((EditText) screen.findViewById(R.id.texto)).setText("xyz");
		assertEquals(Arrays.asList(""), rows(screen, R.id.Municipios));
		search(screen, 0);
		assertEquals(Arrays.asList("Úbeda (Jaén)", "Baeza (Jaén)", "Rus (Jaén)"), rows(screen, R.id.Historico));

		// A long tap followed by accept removes one entry. The screen is then rebuilt from its
		// started intent to show the new list.
		longTap(screen, R.id.Historico, "Baeza (Jaén)");
		accept();
		assertEquals("Úbeda (Jaén),Rus (Jaén),", pref("MipuebloInfo", "municipiosg"));
		screen = start(Mipueblo.class, next(screen));
		assertEquals(Arrays.asList("Úbeda (Jaén)", "Rus (Jaén)"), rows(screen, R.id.Historico));

		// Sorting puts "Rus" before "Úbeda".
		menu(screen, R.id.ordenar);
		assertEquals("Rus (Jaén),Úbeda (Jaén),", pref("MipuebloInfo", "municipiosg"));
		screen = start(Mipueblo.class, next(screen));
		tap(screen, R.id.Historico, "Úbeda (Jaén)");
		assertWeatherOf(screen, "23092;Úbeda (Jaén)", "38.0133;-3.3705");
		// Choosing a town already in the history leaves the order unchanged, unlike a new town,
		// which goes to the front.
		assertEquals("Rus (Jaén),Úbeda (Jaén),", pref("MipuebloInfo", "municipiosg"));

		// Deleting with confirmation empties "municipiosg". Sorting it afterwards gives a toast
		// and falls back to the province list.
		menu(screen, R.id.eliminar);
		accept();
		assertEquals("", pref("MipuebloInfo", "municipiosg"));
		screen = start(Mipueblo.class, next(screen));
		menu(screen, R.id.ordenar);
		assertEquals("Todavía no ha consultado municipios.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Provincias).getVisibility());
	}

	@Test
	public void searchAndWeatherLookUpFoldCaseAndAccentsButKeepTheEnye() {
		Mipueblo screen = open();
		search(screen, 1);
		EditText name = screen.findViewById(R.id.texto);
		// Upper-case and accented input matches the stored names, and "coruña" keeps its ñ when
		// matching.
		name.setText("JÓDAR");
		assertEquals(Arrays.asList("Jódar (Jaén)"), rows(screen, R.id.Municipios));
		name.setText("coruña");
		assertEquals(Arrays.asList("A Coruña (A Coruña)"), rows(screen, R.id.Municipios));
		name.setText("Ávila");
		tap(screen, R.id.Municipios, "Ávila (Ávila)");
		// The stored code keeps its leading zero.
		assertWeatherOf(screen, "05019;Ávila (Ávila)", "40.6565;-4.6818");
	}

	@Test
	public void theHistoryKeepsTheNewestFortyOneTowns() {
		// There are 41 seeded towns, and adding Rus makes 42. The newest 41 are kept: Rus, then
		// "Pueblo 1" through "Pueblo 40", so "Pueblo 41" is dropped.
		StringBuilder older = new StringBuilder();
		for (int i = 1; i <= 41; i++) {
			older.append("Pueblo ").append(i).append(" (Jaén),");
		}
		history(older.toString());
		Mipueblo screen = open();
		search(screen, 1);
		((EditText) screen.findViewById(R.id.texto)).setText("rus");
		tap(screen, R.id.Municipios, "Rus (Jaén)");
		String[] kept = pref("MipuebloInfo", "municipiosg").split(",");
		assertEquals(41, kept.length);
		assertArrayEquals(new String[] {"Rus (Jaén)", "Pueblo 1 (Jaén)"}, Arrays.copyOf(kept, 2));
		assertEquals("Pueblo 40 (Jaén)", kept[40]);
	}
}
