/*
 * Checks TitularesCheck, the screen where headline sources are ticked. Tapping a row toggles its
 * checkbox, writes the chosen sources to FuentesTitularesInfo and clears the horac stamp in
 * DetalleTitularesInfo, so Titulares fetches anew. The chosen feeds are then served through Web
 * and read with TitularesTest helpers. Finally, Eliminar empties the choices and restarts the
 * screen with no box ticked.
 */
package com.ixletia.enlacesmil.kiosko;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.ixletia.enlacesmil.kiosko.TitularesTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TitularesCheckTest {

	private static int index(ListView list, String source) {
		int i = 0;
		// Linear search by source name; the name must be in the list, since nothing else stops the
		// loop.
		while (!((CheckItemDetails) list.getAdapter().getItem(i)).getName().equals(source)) {
			i++;
		}
		return i;
	}

	/** Taps the row of that source as a user would; returns the tapped row's box. */
	private static CheckBox tap(ListView list, String source) {
		int i = index(list, source);
		View row = list.getAdapter().getView(i, null, list);
		// The position also serves as the row id, and the clicked view is this freshly built row,
		// so the returned box shows the state the click left.
		list.performItemClick(row, i, i);
		return row.findViewById(R.id.checkBox1);
	}

	@Test
	public void tappingTogglesSourcesTitularesShowsThemAndEliminarClearsAll() throws Exception {
		// An old stamp is stored first so that its clearing to empty can be seen.
		prefs("DetalleTitularesInfo").edit().putString("horac", "2000,0,1,0").commit();
		TitularesCheck check = Robolectric.buildActivity(TitularesCheck.class).setup().get();
		ListView list = check.findViewById(R.id.checklistV_main);
		assertTrue(tap(list, "El periodico de aragon").isChecked());
		int aragon = index(list, "El periodico de aragon");
		// Building the Aragon row on top of the next row's view mimics recycling while scrolling;
		// the tick and the black name must come from the item, not from the reused view.
		View scrolled = list.getAdapter().getView(aragon, list.getAdapter().getView(aragon + 1, null, list), list);
		assertTrue(((CheckBox) scrolled.findViewById(R.id.checkBox1)).isChecked());
		assertEquals(Color.BLACK, ((TextView) scrolled.findViewById(R.id.name)).getCurrentTextColor());
		assertTrue(tap(list, "Love").isChecked());
		tap(list, "Hola");
		// Two taps on Hola tick and untick it, so it is absent from the stored list.
		assertFalse(tap(list, "Hola").isChecked());
		// Records are id;name;url followed by ;;;;;, with Love before Aragon even though Aragon
		// was tapped first.
		assertEquals("3003;Love;https://www.revistalove.es/feed/;;;;;7035;El periodico de aragon;http://www.zetaestaticos.com/aragon/rss/portada_es.xml;;;;;",
				prefs("FuentesTitularesInfo").getString("fuentestitulares", ""));
		assertEquals("", prefs("DetalleTitularesInfo").getString("horac", null));

		try (Web web = new Web("www.revistalove.es/feed/index", "www.elperiodicodearagon.com/rss")) {
			// Love's 08:00 headline comes before Aragón's 07:00.
			assertEquals("[Love uno | Love (hoy 08:00:00) | menucorazonsnew | love, "
					+ "Aragón uno | El periodico de aragon (hoy 07:00:00) | menulocalsnew | elperiodicodearagon]",
					TitularesTest.rows(TitularesTest.start()).toString());
		}

		check.onOptionsItemSelected(new RoboMenuItem(R.id.eliminar));
		// Confirming Eliminar clears the sources and restarts the screen; Web.idle lets pending
		// work finish first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Web.idle();
		assertEquals("", prefs("FuentesTitularesInfo").getString("fuentestitulares", null));
		Intent again = shadowOf(check).getNextStartedActivity();
		ListView fresh = Robolectric.buildActivity(TitularesCheck.class, again).setup().get().findViewById(R.id.checklistV_main);
		CheckBox love = fresh.getAdapter().getView(index(fresh, "Love"), null, fresh).findViewById(R.id.checkBox1);
		assertFalse(love.isChecked());
	}
}
