/*
 * Checks the Titulares headline screen against feeds served by Web. Sources come from
 * FuentesTitularesInfo, rows are merged newest first or grouped by source, and the fetch time is
 * stored in DetalleTitularesInfo as horac. rows turns each list row into text with its icons'
 * resource names, and start builds the screen and waits on Web so the fetch has finished. The
 * tests cover opening and sharing a headline, the ordering choice, reuse of the cache under two
 * hours, a headline without a link and failing servers. TitularesCheckTest also uses these
 * helpers.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TitularesTest {

	/**
	 * Paths passed to Web for the Diario vasco and El adelantado feeds.
	 */
	static final String DV = "www.diariovasco.com/rss/2.0/portada", EA = "www.eladelantado.com/feed/index";

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Espinof's server answers 404: its headlines are simply missing. */
	static void chooseSources() {
		// Each record is id;name;url followed by ;;;;;.
		prefs("FuentesTitularesInfo").edit().putString("fuentestitulares", "3006;Espinof;http://feeds.weblogssl.com/espinof;;;;;"
				+ "7027;Diario vasco;http://www.diariovasco.com/rss/feeds/ultima.xml;;;;;7028;El adelantado;http://www.eladelantado.com/rss.xml;;;;;").commit();
	}

	/** Each row as "title | source (date) | type icon | source icon". */
	static List<String> rows(Titulares screen) {
		ListView list = screen.findViewById(R.id.listatitulares);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The description is trimmed, and the date text carries the source name as source
			// (date).
			rows.add(((TextView) row.findViewById(R.id.descripcion)).getText().toString().trim() + " | "
					+ ((TextView) row.findViewById(R.id.fecha)).getText() + " | " + icon(row, R.id.tipo) + " | " + icon(row, R.id.icono));
		}
		return rows;
	}

	private static String icon(View row, int id) {
		ImageView view = row.findViewById(id);
		// Names the resource the drawable was created from, e.g. menulocalsnew.
		return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	static Titulares start() {
		Titulares screen = Robolectric.buildActivity(Titulares.class).setup().get();
		// Web.idle waits for the fetch, so rows sees its result.
		Web.idle();
		return screen;
	}

	@Test
	public void mergesTheSourcesByDateOpensAndSharesAHeadlineAndOrdersBySource() throws Exception {
		chooseSources();
		try (Web web = new Web(DV, EA)) {
			Titulares screen = start();
			List<String> rows = rows(screen);
			// Espinof gives no rows, leaving two Ea and three Dv headlines.
			assertEquals(5, rows.size());
			assertEquals("Ea uno | El adelantado (hoy 10:30:00) | menulocalsnew | eladelantado", rows.get(0));
			assertEquals("Dv uno | Diario vasco (hoy 09:00:00) | menulocalsnew | diariovasco", rows.get(1));
			assertEquals("Dv dos | Diario vasco (ayer 20:00:00) | menulocalsnew | diariovasco", rows.get(2));
			// A headline older than yesterday shows its full date as yyyy/mm/dd, here two days
			// back at 08:00.
			assertTrue(rows.get(3), rows.get(3).startsWith("Ea dos | El adelantado (" + String.format("%1$tY/%1$tm/%1$td 08:00:00)", Web.day(-2, 8, 0))));
			// The undated headline comes last and is not labelled ayer.
			assertTrue(rows.get(4), rows.get(4).startsWith("Dv sin fecha | Diario vasco (") && !rows.get(4).contains("ayer"));
			Calendar now = Calendar.getInstance();
			// Calendar.MONTH counts from zero, so January is stored as 0.
			assertEquals(now.get(Calendar.YEAR) + "," + now.get(Calendar.MONTH) + "," + now.get(Calendar.DAY_OF_MONTH) + ","
					+ now.get(Calendar.HOUR_OF_DAY), prefs("DetalleTitularesInfo").getString("horac", ""));

			ListView list = screen.findViewById(R.id.listatitulares);
			// Row 1 is Dv uno: its link goes to NavegadorInfo and Navegador opens.
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			assertEquals(Navegador.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			assertEquals("https://www.diariovasco.com/dv-uno.html", prefs("NavegadorInfo").getString("pagina", ""));

			list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			Web.idle();
			// Sharing starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent.
			Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			String text = share.getStringExtra(Intent.EXTRA_TEXT);
			// The shared text is title, source and date, then the link, with no markup left in it.
			assertTrue(text, text.startsWith("Ea uno El adelantado (") && !text.contains("<") && !text.contains(";;:;;")
					&& text.endsWith(") - https://www.eladelantado.com/ea-uno/"));

			screen.onOptionsItemSelected(new RoboMenuItem(R.id.ordenar));
			// Item 1 of the order dialog stores P and groups rows by source, Dv before Ea, each
			// group newest first with the undated one last.
			shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
			Web.idle();
			assertEquals("P", prefs("TipoOrden").getString("orden", ""));
			rows = rows(screen);
			assertEquals("Dv uno,Dv dos,Dv sin fecha,Ea uno,Ea dos", String.join(",", titles(rows)));
		}
	}

	private static List<String> titles(List<String> rows) {
		List<String> titles = new ArrayList<>();
		for (String row : rows) {
			titles.add(row.split(" \\| ")[0]);
		}
		return titles;
	}

	@Test
	public void reusesTheCacheForUnderTwoHoursThenFetchesAgain() throws Exception {
		chooseSources();
		try (Web web = new Web(EA)) {
			assertEquals("Ea uno,Ea dos", String.join(",", titles(rows(start()))));
		}
		// The stamp is year,month,day,hour; moving the hour back by one or two tests the cache
		// age.
		String[] stamp = prefs("DetalleTitularesInfo").getString("horac", "").split(",");
		String day = stamp[0] + "," + stamp[1] + "," + stamp[2] + ",";
		int hour = Integer.parseInt(stamp[3]);
		try (Web web = new Web(DV, EA)) {
			// One hour old: the cache is reused, and Dv's headlines do not appear even though they
			// are now served.
			prefs("DetalleTitularesInfo").edit().putString("horac", day + (hour - 1)).commit();
			assertEquals("Ea uno,Ea dos", String.join(",", titles(rows(start()))));
			// Two hours old: the screen fetches anew and shows five rows.
			prefs("DetalleTitularesInfo").edit().putString("horac", day + (hour - 2)).commit();
			assertEquals(5, rows(start()).size());
		}
	}

	@Test
	public void aHeadlineWithoutLinkKeepsTheOthers() throws Exception {
		prefs("FuentesTitularesInfo").edit().putString("fuentestitulares", "9999;Prueba;http://www.prueba.example/rss;;;;;").commit();
		try (Web web = new Web("www.prueba.example/rss")) {
			Titulares screen = start();
			// The linkless headline keeps its row, and Con enlace still opens its own link.
			assertEquals("Sin enlace,Con enlace", String.join(",", titles(rows(screen))));
			ListView list = screen.findViewById(R.id.listatitulares);
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			assertEquals("https://www.prueba.example/con-enlace/", prefs("NavegadorInfo").getString("pagina", ""));
		}
	}

	@Test
	public void aFailingServerShowsTheCacheOrElseSinConexion() throws Exception {
		chooseSources();
		// With no feed served and no cache, a single Sin conexión row is shown.
		try (Web web = new Web()) {
			List<String> rows = rows(start());
			assertEquals(1, rows.size());
			assertTrue(rows.get(0), rows.get(0).startsWith("Sin conexión | "));
		}
		try (Web web = new Web(EA)) {
			// A successful fetch fills the cache with Ea's headlines.
			start();
		}
		// The old stamp makes the cache stale, so a fetch is tried; it fails, and the cached rows
		// are shown instead.
		prefs("DetalleTitularesInfo").edit().putString("horac", "2000,0,1,0").commit();
		try (Web web = new Web()) {
			assertEquals("Ea uno,Ea dos", String.join(",", titles(rows(start()))));
		}
	}
}
