/*
 * Robolectric tests for the Kiosko home screen, plus static helpers that other tests reuse. The
 * link list is built from two MiKioskoInfo strings, "prensa1" listed first and "prensa" after it.
 * Each link is five semicolon-separated fields, category, title, description, address and a last
 * short name, closed by END, with links concatenated directly. Tests cover tapping, which moves a
 * link into prensa1 and opens Navegador or a chooser, plus deleting, sorting, adding, section
 * tabs, menu items and the ad state kept in "Anuncios".
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KioskoTest {

	/**
	 * Fixture links. Rows show the second field, and a tap passes the fourth on as the address.
	 */
	static final String ABC = "Nacional;Abc;Noticias de Espa\u00f1a;http://www.abc.es;abc";
	static final String MARCA = " Deportes;Marca;Noticias deportivas;http://www.marca.com;marca";
	static final String GOOGLE = " Utilidades;Google;Buscador y portal;http://www.google.es;google";
	static final String MITELE = "Televisi\u00f3n;MiTele;Telecinco, cuatro;https://www.mitele.es;mitele";
	/**
	 * Closes every link entry. Without it the fixture strings would not match what the screen
	 * stores.
	 */
	static final String END = ";;;;;";

	/**
	 * Also used by ConfiguracionTest through a static import.
	 */
	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button of the latest dialog, framework or appcompat. */
	static void press(int which) {
		// Covers both the framework and the appcompat AlertDialog. Any other dialog type fails the
		// cast.
		Dialog d = ShadowDialog.getLatestDialog();
		View b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(which)
				: ((androidx.appcompat.app.AlertDialog) d).getButton(which);
		b.performClick();
		idle();
	}

	/** Types into the latest dialog's text box and presses Aceptar. */
	static void answer(String text) {
		// Fills the first EditText found in the dialog's view tree. The neutral button is the one
		// that accepts.
		editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(text);
		press(DialogInterface.BUTTON_NEUTRAL);
	}

	/**
	 * Depth-first search that returns the first EditText reached, or null when the tree holds
	 * none.
	 */
	static EditText editText(View v) {
		if (v instanceof EditText) return (EditText) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = editText(((ViewGroup) v).getChildAt(i));
				if (e != null) return e;
			}
		}
		return null;
	}

	/**
	 * Builds a fresh row view for the position. The link title is shown in its descripcion view.
	 */
	static String row(ListView list, int position) {
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(R.id.descripcion)).getText().toString();
	}

	/**
	 * Uses id 0 and then runs queued work, so the resulting dialogs or started activities can be
	 * checked.
	 */
	static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		idle();
	}

	/**
	 * Calls the long-click listener directly with a freshly built row view.
	 */
	static void longPress(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, 0);
		idle();
	}

	/**
	 * Each call consumes one started activity, so calls must follow the order the screen started
	 * them in.
	 */
	static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Returns the intent wrapped by the chooser, which must be the next started activity.
	 */
	static Intent chosen(Activity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/**
	 * Kept so tests can pause and resume the screen and have it rebuild its list from the
	 * preferences.
	 */
	private ActivityController<Kiosko> controller;

	/**
	 * Also sets MiKioskoPrimera's "primera" to "N". The launch test, which seeds nothing, instead
	 * gets a hint dialog and the default links.
	 */
	private Kiosko start(String prensa1, String prensa) {
		prefs("MiKioskoInfo").edit().putString("prensa1", prensa1).putString("prensa", prensa).commit();
		prefs("MiKioskoPrimera").edit().putString("primera", "N").commit();
		controller = Robolectric.buildActivity(Kiosko.class).setup();
		return controller.get();
	}

	@Test
	public void startsFromTheManifestAndLoadsTheDefaultLinksOnAceptar() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity kiosko = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		hint.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ListView links = kiosko.findViewById(R.id.listado);
		assertEquals(View.VISIBLE, kiosko.findViewById(R.id.inicial).getVisibility());
		assertEquals(37, links.getAdapter().getCount());
		View first = links.getAdapter().getView(0, null, links);
		assertEquals("20minutos", ((TextView) first.findViewById(R.id.descripcion)).getText().toString());
		assertNotNull(((ImageView) first.findViewById(R.id.titular)).getDrawable());
	}

	@Test
	public void tapOpensNavegadorOrTheChooserAndMovesTheLinkToTheTop() {
		Kiosko kiosko = start("", ABC + END + MARCA + END + GOOGLE + END + MITELE + END);
		ListView links = kiosko.findViewById(R.id.listado);

		// Row 1 is Marca from prensa. The tap opens it in Navegador with menu "1" and moves it out
		// of prensa to the end of prensa1.
		tap(links, 1);
		next(kiosko, Navegador.class);
		SharedPreferences nav = prefs("NavegadorInfo");
		assertEquals("Marca", nav.getString("titulo", ""));
		assertEquals("http://www.marca.com", nav.getString("pagina", ""));
		assertEquals("1", nav.getString("menu", ""));
		assertEquals(MARCA + END, prefs("MiKioskoInfo").getString("prensa1", ""));
		assertEquals(ABC + END + GOOGLE + END + MITELE + END, prefs("MiKioskoInfo").getString("prensa", ""));

		// Rows are rebuilt only on resume, after which Marca is listed first.
		controller.pause().resume();
		assertEquals("Marca", row(links, 0));
		assertEquals("Abc", row(links, 1));

		// Google and MiTele open through the chooser instead, and Navegador's stored title stays
		// Marca.
		tap(links, 2);
		assertEquals("http://www.google.es", chosen(kiosko).getDataString());
		tap(links, 3);
		assertEquals("https://www.mitele.es", chosen(kiosko).getDataString());
		assertEquals("Marca", nav.getString("titulo", ""));
	}

	@Test
	public void longPressDeletesOneLinkAndEliminarDeletesThemAll() {
		Kiosko kiosko = start(MARCA + END, ABC + END + GOOGLE + END);
		ListView links = kiosko.findViewById(R.id.listado);

		// Row 1 is Abc, the first prensa entry after prensa1's Marca. Deleting it leaves Google as
		// row 1.
		longPress(links, 1);
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(2, links.getAdapter().getCount());
		assertEquals("Google", row(links, 1));
		assertEquals(MARCA + END, prefs("MiKioskoInfo").getString("prensa1", ""));
		assertEquals(GOOGLE + END, prefs("MiKioskoInfo").getString("prensa", ""));

		shadowOf(kiosko).clickMenuItem(R.id.eliminar);
		press(DialogInterface.BUTTON_NEUTRAL);
		// The "x" defaults tell an emptied string from a missing key. Both lists end up "".
		assertEquals("", prefs("MiKioskoInfo").getString("prensa1", "x") + prefs("MiKioskoInfo").getString("prensa", "x"));
		assertEquals(View.GONE, kiosko.findViewById(R.id.inicial).getVisibility());
		assertEquals(View.VISIBLE, kiosko.findViewById(R.id.seleccion).getVisibility());
	}

	@Test
	public void ordenarSortsBothListsByTitleIntoPrensa1() {
		Kiosko kiosko = start(MARCA + END + GOOGLE + END, MITELE + END + ABC + END);
		ListView links = kiosko.findViewById(R.id.listado);

		shadowOf(kiosko).clickMenuItem(R.id.ordenar);

		// Both lists are merged and sorted by title (Abc, Google, Marca, MiTele) into prensa1, and
		// prensa is emptied.
		assertEquals(ABC + END + GOOGLE + END + MARCA + END + MITELE + END, prefs("MiKioskoInfo").getString("prensa1", ""));
		assertEquals("", prefs("MiKioskoInfo").getString("prensa", "x"));
		assertEquals("Abc", row(links, 0));
		assertEquals("MiTele", row(links, 3));
	}

	@Test
	public void anadirAddsALinkThroughTwoDialogsAndSkipsAnEmptyTitle() {
		Kiosko kiosko = start(MARCA + END, ABC + END);
		ListView links = kiosko.findViewById(R.id.listado);

		shadowOf(kiosko).clickMenuItem(R.id.anadir);
		answer("diario; de hoy");
		answer("www.diario.es");
		assertEquals(MARCA + END + "Externo;Diario de hoy;Enlace externo;http://www.diario.es;externo" + END,
				prefs("MiKioskoInfo").getString("prensa1", ""));
		assertEquals(ABC + END, prefs("MiKioskoInfo").getString("prensa", ""));
		assertEquals(3, links.getAdapter().getCount());
		assertEquals("Diario de hoy", row(links, 1));

		shadowOf(kiosko).clickMenuItem(R.id.anadir);
		// With an empty title nothing is added, although an address is still given.
		answer("");
		answer("www.otro.es");
		assertEquals(3, links.getAdapter().getCount());
		assertFalse(prefs("MiKioskoInfo").getString("prensa1", "").contains("otro"));
	}

	@Test
	public void sectionTabsAndCategoriasOpenTheirSections() {
		Kiosko kiosko = start("", "");
		int[] tabs = {R.id.tiempo, R.id.titulares, R.id.prensa, R.id.television, R.id.radio, R.id.masopciones};
		Class<?>[] screens = {Mipueblo.class, Titulares.class, Categorias.class, CategoriasDetalle.class, radio.class, Opciones.class};
		String[] tipos = {"1", "2", "3", "Televisi\u00f3n;menutelevisionnews;Televisi\u00f3n", "5", "6"};
		// Each tab starts its screen and writes its tipo, "volver" set to "1" and its tab index
		// into "posh". The Televisión tipo is a longer compound value.
		for (int t = 0; t < tabs.length; t++) {
			kiosko.findViewById(tabs[t]).performClick();
			next(kiosko, screens[t]);
			assertEquals(tipos[t], prefs("KioskoInfo").getString("tipo", ""));
			assertEquals("1", prefs("KioskoInfo").getString("volver", ""));
			assertEquals(Integer.toString(t), prefs("ListaPosicionHorizontal").getString("posh", ""));
		}
		// The categorias button sets "volverc" where the tabs set "volver".
		kiosko.findViewById(R.id.categorias).performClick();
		next(kiosko, Categorias.class);
		assertEquals("3", prefs("KioskoInfo").getString("tipo", ""));
		assertEquals("1", prefs("KioskoInfo").getString("volverc", ""));
	}

	@Test
	public void menuOpensScreensSharesAndSalirRecordsTheExit() {
		Kiosko kiosko = start("", ABC + END);
		shadowOf(kiosko).clickMenuItem(R.id.configurar);
		next(kiosko, Configuracion.class);
		shadowOf(kiosko).clickMenuItem(R.id.opciones);
		next(kiosko, Opciones.class);
		shadowOf(kiosko).clickMenuItem(R.id.prensa);
		next(kiosko, Categorias.class);
		assertEquals("3", prefs("KioskoInfo").getString("tipo", ""));
		shadowOf(kiosko).clickMenuItem(R.id.radio);
		next(kiosko, radio.class);
		assertEquals("5", prefs("KioskoInfo").getString("tipo", ""));
		shadowOf(kiosko).clickMenuItem(R.id.guardados);
		next(kiosko, offline.class);
		assertEquals("16", prefs("KioskoInfo").getString("tipo", ""));
		shadowOf(kiosko).clickMenuItem(R.id.buscar);
		next(kiosko, Navegador.class);
		assertEquals("http://www.google.es", prefs("NavegadorInfo").getString("pagina", ""));
		assertEquals("Google", prefs("NavegadorInfo").getString("titulo", ""));
		shadowOf(kiosko).clickMenuItem(R.id.compartir);
		Intent share = chosen(kiosko);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Kiosko - "));
		shadowOf(kiosko).clickMenuItem(R.id.politica);
		assertEquals(Intent.ACTION_VIEW, chosen(kiosko).getAction());

		// Salir finishes the screen and records "F" in vienede and "S" in imprime, which the last
		// test relies on.
		shadowOf(kiosko).clickMenuItem(R.id.salir);
		assertTrue(kiosko.isFinishing());
		assertEquals("F", prefs("Anuncios").getString("vienede", ""));
		assertEquals("S", prefs("Anuncios").getString("imprime", ""));
	}

	@Test
	public void linksWithRegexCharactersAreMovedAndDeletedAndAKnownLinkIsNotRepeated() {
		// The title and description are full of regex metacharacters and must be matched as plain
		// text when the link is moved or deleted.
		String odd = "Ocio;Q+A (radio)? a $5 *;{Todo} [y] | nada;http://q.es/?a=1+2;q";
		Kiosko kiosko = start(MARCA + END, ABC + END + odd + END);
		ListView links = kiosko.findViewById(R.id.listado);

		// Marca is already in prensa1, so tapping it neither repeats it nor changes the order.
		tap(links, 0);
		assertEquals(MARCA + END, prefs("MiKioskoInfo").getString("prensa1", ""));
		// The odd link is moved to the end of prensa1, and its "+" reaches Navegador unchanged.
		tap(links, 2);
		assertEquals(MARCA + END + odd + END, prefs("MiKioskoInfo").getString("prensa1", ""));
		assertEquals(ABC + END, prefs("MiKioskoInfo").getString("prensa", ""));
		assertEquals("http://q.es/?a=1+2", prefs("NavegadorInfo").getString("pagina", ""));

		controller.pause().resume();
		// After resume row 1 is the odd link, and deleting it leaves only Marca in prensa1.
		longPress(links, 1);
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(MARCA + END, prefs("MiKioskoInfo").getString("prensa1", ""));
		assertEquals(2, links.getAdapter().getCount());

		longPress(links, 0);
		// The negative button cancels, so both rows stay.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, links.getAdapter().getCount());
	}

	@Test
	public void adStateFollowsTheSavedDateAfterAnExitThroughSalir() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// One hour, 3600000 ms, ahead of now.
		String future = sdf.format(new Date(System.currentTimeMillis() + 3600000L));
		// Arriving after a Salir exit with a future ad date keeps imprime "N", keeps the date and
		// sets vienede to "D".
		prefs("Anuncios").edit().putString("fecha", future).putString("imprime", "N").putString("vienede", "F").commit();
		start("", ABC + END);
		assertEquals("N", prefs("Anuncios").getString("imprime", ""));
		assertEquals(future, prefs("Anuncios").getString("fecha", ""));
		assertEquals("D", prefs("Anuncios").getString("vienede", ""));

		// With a past date, starting again sets imprime to "S" and replaces the stored date.
		prefs("Anuncios").edit().putString("fecha", "2020-01-01 00:00:00").putString("vienede", "F").commit();
		Robolectric.buildActivity(Kiosko.class).setup();
		assertEquals("S", prefs("Anuncios").getString("imprime", ""));
		assertFalse(prefs("Anuncios").getString("fecha", "").startsWith("2020"));
	}
}
