/*
 * Tests Trafico's province screen. Tapping a province stores its record as TraficoInfo "localidad"
 * and adds it to the MiTraficoInfo "provincias" history, and the next launch shows that history as
 * the consulted list. The test also covers removing one entry, clearing them all, the map menu,
 * and where back goes depending on KioskoInfo "volver". The records and helpers here are reused by
 * the other Trafico tests.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TraficoTest {

	/**
	 * A record has fields separated by semicolons. Rows show the second field, and the map uses
	 * the fourth and fifth as latitude and longitude.
	 */
	static final String JAEN = "01;Jaén;JAEN;37.76643343;-3.7890695";
	static final String MALAGA = "01;Málaga;MALAGA;36.72161589;-4.41867321";

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.titulo)).getText().toString();
	}

	/** Taps the toolbar's back arrow, as a user would. */
	static void back(Toolbar toolbar) {
		// Clicks each ImageButton child of the toolbar; the navigation arrow is one of them.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
	}

	/** Taps an item of the screen's own menu, as the toolbar shows it. */
	static void menu(Activity activity, int item) {
		// Idles first so work posted during setup has run before the toolbar menu is read.
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
		// A missing item fails here instead of the action silently doing nothing.
		assertNotNull(menu.findItem(item));
		menu.performIdentifierAction(item, 0);
	}

	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void provincesAreConsultedKeptRemovedAndCleared() {
		// With "1" back leads to Kiosko, and with "2" to Opciones, as checked at the end.
		prefs("KioskoInfo").edit().putString("volver", "1").commit();
		Trafico trafico = Robolectric.buildActivity(Trafico.class).setup().get();
		ListView provinces = trafico.findViewById(R.id.listado);
		assertEquals(52, provinces.getAdapter().getCount());
		assertEquals("A Coruña", row(provinces, 0));
		assertEquals("Zaragoza", row(provinces, 51));
		assertEquals(0, ((ListView) trafico.findViewById(R.id.listado1)).getAdapter().getCount());

		// A null view is enough here, because the screen acts on the position; 26 is Jaén.
		provinces.performItemClick(null, 26, 0);
		Intent opened = shadowOf(trafico).getNextStartedActivity();
		assertEquals(TraficoResultados.class.getName(), opened.getComponent().getClassName());
		assertEquals(JAEN, prefs("TraficoInfo").getString("localidad", ""));
		// Taps Málaga (33) and then Jaén again. The history stays "JAEN,MALAGA,": each entry ends
		// with a comma and the repeated tap adds nothing.
		provinces.performItemClick(null, 33, 0);
		provinces.performItemClick(null, 26, 0);
		assertEquals(JAEN + "," + MALAGA + ",", prefs("MiTraficoInfo").getString("provincias", ""));

		trafico = Robolectric.buildActivity(Trafico.class).setup().get();
		ListView consulted = trafico.findViewById(R.id.listado1);
		assertEquals(2, consulted.getAdapter().getCount());
		// The consulted list keeps the history order, so Málaga is at position 1.
		assertEquals("Málaga", row(consulted, 1));
		consulted.performItemClick(null, 1, 0);
		assertEquals(MALAGA, prefs("TraficoInfo").getString("localidad", ""));
		assertEquals(TraficoResultados.class.getName(), shadowOf(trafico).getNextStartedActivity().getComponent().getClassName());

		consulted.getOnItemLongClickListener().onItemLongClick(consulted, null, 0, 0);
		// The negative button cancels and leaves the history as it was.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(JAEN + "," + MALAGA + ",", prefs("MiTraficoInfo").getString("provincias", ""));
		consulted.getOnItemLongClickListener().onItemLongClick(consulted, null, 0, 0);
		// The neutral button removes Jaén, leaving "MALAGA,", and the screen starts Trafico again
		// to refresh.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(MALAGA + ",", prefs("MiTraficoInfo").getString("provincias", ""));
		assertEquals(Trafico.class.getName(), shadowOf(trafico).getNextStartedActivity().getComponent().getClassName());
		trafico = Robolectric.buildActivity(Trafico.class).setup().get();
		assertEquals("Málaga", row((ListView) trafico.findViewById(R.id.listado1), 0));

		menu(trafico, R.id.eliminar);
		press(DialogInterface.BUTTON_NEUTRAL);
		// The default "x" shows that clearing stores an empty string and does not remove the key.
		assertEquals("", prefs("MiTraficoInfo").getString("provincias", "x"));
		trafico = Robolectric.buildActivity(Trafico.class).setup().get();
		assertEquals(0, ((ListView) trafico.findViewById(R.id.listado1)).getAdapter().getCount());

		menu(trafico, R.id.mapatrafico);
		Intent chooser = shadowOf(trafico).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent map = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// With no province chosen, the map address has no q parameter.
		assertEquals("https://maps.google.es/?t=h&z=6&layer=t", map.getDataString());

		back((Toolbar) trafico.findViewById(R.id.toolbar));
		assertEquals(Kiosko.class.getName(), shadowOf(trafico).getNextStartedActivity().getComponent().getClassName());
		prefs("KioskoInfo").edit().putString("volver", "2").commit();
		trafico = Robolectric.buildActivity(Trafico.class).setup().get();
		back((Toolbar) trafico.findViewById(R.id.toolbar));
		assertEquals(Opciones.class.getName(), shadowOf(trafico).getNextStartedActivity().getComponent().getClassName());
	}
}
