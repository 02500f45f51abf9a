/*
 * Exercises the offline screen, which lists links saved as one string in the MisPaginasInfo
 * preferences. Each test seeds that string and the KioskoInfo "volver" value before building the
 * activity. It then drives the list, its dialogs and the options menu with helpers shared from
 * KioskoTest, checking both the visible rows and the string written back. A record is ten
 * semicolon-separated fields whose last five are empty, so concatenating the constants forms a
 * stored list with no separator between records.
 */
package com.ixletia.enlacesmil.kiosko;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixletia.enlacesmil.kiosko.KioskoTest.answer;
import static com.ixletia.enlacesmil.kiosko.KioskoTest.longPress;
import static com.ixletia.enlacesmil.kiosko.KioskoTest.next;
import static com.ixletia.enlacesmil.kiosko.KioskoTest.prefs;
import static com.ixletia.enlacesmil.kiosko.KioskoTest.press;
import static com.ixletia.enlacesmil.kiosko.KioskoTest.row;
import static com.ixletia.enlacesmil.kiosko.KioskoTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

	/**
	 * A saved link record holds a type, a title, two copies of the address, a kind and then five
	 * empty fields; the trailing ";;;;;" is what lets records be joined by plain concatenation.
	 */
	static final String MARCA = "Externo;Marca;http://www.marca.com;http://www.marca.com;externo;;;;;";
	static final String AS = "Externo;As;http://as.com;http://as.com;externo;;;;;";
	/**
	 * The title and address are packed with plus, brackets, braces, dollar, asterisk and question
	 * marks; deleting this record as row 2 below must still leave the other two records exactly as
	 * they were.
	 */
	static final String ODD = "Externo;Q+A (1)? {Todo} $5 *;http://q.es/?a=[1]|2;http://q.es/?a=[1]|2;externo;;;;;";

	/**
	 * Both preferences are committed before setup() so they are already in place when the activity
	 * is created; "volver" decides where the toolbar back button leads ("2" to Opciones, "1" to
	 * Kiosko in the first test).
	 */
	private offline start(String pagina, String volver) {
		prefs("MisPaginasInfo").edit().putString("pagina", pagina).commit();
		prefs("KioskoInfo").edit().putString("volver", volver).commit();
		return Robolectric.buildActivity(offline.class).setup().get();
	}

	/**
	 * Clicks every ImageButton child of the toolbar, which is how the navigation button is reached
	 * without looking it up by id.
	 */
	private static void back(offline o) {
		Toolbar toolbar = o.findViewById(R.id.toolbar);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
		}
	}

	@Test
	public void listsTheSavedLinksTapOpensNavegadorAndLongPressDeletesOne() {
		// Three records give three rows, and row 1 shows the second record's title in descripcion
		// and its address in detalle.
		offline links = start(MARCA + AS + ODD, "2");
		ListView list = links.findViewById(R.id.listado);
		assertEquals(3, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("As", ((TextView) second.findViewById(R.id.descripcion)).getText().toString());
		assertEquals("http://as.com", ((TextView) second.findViewById(R.id.detalle)).getText().toString());

		// Tapping a row hands off to Navegador by writing the row's title and address, the colour
		// "yenlaces" and the menu "5" into NavegadorInfo.
		tap(list, 1);
		next(links, Navegador.class);
		assertEquals("As", prefs("NavegadorInfo").getString("titulo", ""));
		assertEquals("http://as.com", prefs("NavegadorInfo").getString("pagina", ""));
		assertEquals("yenlaces", prefs("NavegadorInfo").getString("color", ""));
		assertEquals("5", prefs("NavegadorInfo").getString("menu", ""));

		// The neutral button of the long-press dialog deletes the row; the negative button, used
		// next on row 0, keeps the count at two.
		longPress(list, 2);
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(MARCA + AS, prefs("MisPaginasInfo").getString("pagina", ""));
		longPress(list, 0);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, list.getAdapter().getCount());

		// With volver "2", back leads to Opciones; a second screen started with an empty list and
		// volver "1" goes back to Kiosko instead.
		back(links);
		next(links, Opciones.class);
		offline fromHome = start("", "1");
		back(fromHome);
		next(fromHome, Kiosko.class);
	}

	@Test
	public void menuAddsSortsSearchesAndDeletesAll() {
		offline links = start(MARCA + AS, "1");
		ListView list = links.findViewById(R.id.listado);

		shadowOf(links).clickMenuItem(R.id.anadir);
		answer("diario");
		answer("www.diario.es");
		assertEquals(MARCA + AS + "Externo;Diario;http://www.diario.es;http://www.diario.es;externo;;;;;",
				prefs("MisPaginasInfo").getString("pagina", ""));
		// After this second add, with title "x", the list still has three rows (two seeded plus
		// the first added), so this entry is not kept.
		shadowOf(links).clickMenuItem(R.id.anadir);
		answer("x");
		answer("www.otro.es");
		assertEquals(3, list.getAdapter().getCount());

		// Sorting orders the rows by title and rewrites the stored string in that same order.
		shadowOf(links).clickMenuItem(R.id.ordenar);
		assertEquals("As", row(list, 0));
		assertEquals("Diario", row(list, 1));
		assertEquals("Marca", row(list, 2));
		assertEquals(AS + "Externo;Diario;http://www.diario.es;http://www.diario.es;externo;;;;;" + MARCA,
				prefs("MisPaginasInfo").getString("pagina", ""));

		// Search opens Navegador on a fixed search page with menu "10".
		shadowOf(links).clickMenuItem(R.id.buscar);
		next(links, Navegador.class);
		assertEquals("http://www.google.es", prefs("NavegadorInfo").getString("pagina", ""));
		assertEquals("10", prefs("NavegadorInfo").getString("menu", ""));

		// Delete-all with neutral stores "" (the "x" default shows the key still exists), yet one
		// placeholder row remains, and tapping it starts no activity.
		shadowOf(links).clickMenuItem(R.id.eliminar);
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("", prefs("MisPaginasInfo").getString("pagina", "x"));
		assertEquals(1, list.getAdapter().getCount());
		tap(list, 0);
		assertNull(shadowOf(links).getNextStartedActivity());
	}
}
