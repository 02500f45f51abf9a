/*
 * Covers the radio station list. Rows come either from a stored dial string in MiRadioEmisoras or
 * from a built-in list of 55 entries. Tapping a station records it in ReproductorInfo and starts
 * Reproductor, while row 0 opens a page list through KioskoInfo. The update menu fetches a dial
 * from a stubbed Web server, stores it and restarts the screen, and a toast reports success or
 * failure.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

	/**
	 * These fields are built per test instance, after Robolectric has set up the application.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences player = context.getSharedPreferences("ReproductorInfo", 0);
	/**
	 * The stream address of row 2, stored both as the current stream and as "antiguo".
	 */
	private static final String COPE = "https://flucast-bl05.flumotion.com/cope/net1.mp3";

	/**
	 * Clicks a row by position with a null view and returns the activity started in response, or
	 * null if none was.
	 */
	private static Intent tap(radio screen, int position) {
		((ListView) screen.findViewById(R.id.listado)).performItemClick(null, position, 0);
		return shadowOf(screen).getNextStartedActivity();
	}

	private static String name(radio screen, int position) {
		ListView rows = screen.findViewById(R.id.listado);
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.descripcion)).getText().toString();
	}

	@Test
	public void stationsOpenThePlayerRowZeroTheWebsitesAndPodcastAPage() {
		context.getSharedPreferences("KioskoInfo", 0).edit().putString("volver", "2").commit();
		radio screen = Robolectric.buildActivity(radio.class).setup().get();
		assertEquals(55, ((ListView) screen.findViewById(R.id.listado)).getAdapter().getCount());
		assertEquals("Cadena Cope", name(screen, 2));

		// Row 2 is a station; its name, icon key and stream are saved for Reproductor to read.
		assertEquals(Reproductor.class.getName(), tap(screen, 2).getComponent().getClassName());
		assertEquals("Cadena Cope", player.getString("emisora", null));
		assertEquals("cope", player.getString("iconoradio", null));
		assertEquals(COPE, player.getString("radio", null));
		assertEquals(COPE, player.getString("antiguo", null));
		// Picking row 4 changes "emisora" but leaves "antiguo" at the row 2 stream.
		tap(screen, 4);
		assertEquals("Cadena Ser", player.getString("emisora", null));
		assertEquals(COPE, player.getString("antiguo", null));

		// Row 0 stores tipo "Portadas;menuradionews"; the intent it returns builds a
		// CategoriasDetalle list of 13 rows whose back button returns to radio.
		Intent portadas = tap(screen, 0);
		assertEquals("Portadas;menuradionews", context.getSharedPreferences("KioskoInfo", 0).getString("tipo", null));
		assertEquals("2", context.getSharedPreferences("KioskoInfo", 0).getString("volver", null));
		CategoriasDetalle webs = Robolectric.buildActivity(CategoriasDetalle.class, portadas).setup().get();
		assertEquals(13, ((ListView) webs.findViewById(R.id.listado)).getAdapter().getCount());
		assertEquals(radio.class.getName(), CategoriasTest.back(webs));

		// Podcast dialog item 3 opens a chooser on a podcast page.
		shadowOf(screen).clickMenuItem(R.id.podcast);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("https://cadenaser.com/ser/podcasts/",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
	}

	@Test
	public void aStoredDialIsKeptUnlessItIsShorterThanThirtyCharacters() {
		SharedPreferences dial = context.getSharedPreferences("MiRadioEmisoras", 0);
		// Two records, the first ending with ";;;;;" followed by a space before the next record.
		String two = "Radio;Portadas;Titulares;Radio;sinformacion;;;;; Radio;Mia;Online Mia;http://mia.example/a.mp3;microfono";
		dial.edit().putString("emisorasinfo", two).commit();
		radio stored = Robolectric.buildActivity(radio.class).setup().get();
		// At more than thirty characters, the stored dial is used as is, giving two rows.
		assertEquals(2, ((ListView) stored.findViewById(R.id.listado)).getAdapter().getCount());
		assertEquals("Mia", name(stored, 1));

		// A shorter value is discarded: the 55 built-in stations are shown and written back, and
		// they split into 55 records on ";;;;;".
		dial.edit().putString("emisorasinfo", "Radio;Mia;x;y;microfono").commit();
		radio builtIn = Robolectric.buildActivity(radio.class).setup().get();
		assertEquals(55, ((ListView) builtIn.findViewById(R.id.listado)).getAdapter().getCount());
		assertEquals(55, dial.getString("emisorasinfo", "").split(";;;;;").length);
	}

	/**
	 * Opens the screen, selects actualizar directly through onOptionsItemSelected, confirms with
	 * neutral and waits for Web's background work.
	 */
	private static radio update() {
		radio screen = Robolectric.buildActivity(radio.class).setup().get();
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.actualizar));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Web.idle();
		return screen;
	}

	@Test
	public void actualizarStoresTheNewDialAndRelistsTheStations() throws Exception {
		// Web serves a dial file, so afterwards the stored dial ends with the new station and the
		// screen restarts itself; the relisted screen shows three rows with that station last.
		try (Web web = new Web("news-portal.example/img/emisoras.xml")) {
			radio screen = update();
			String dial = RuntimeEnvironment.getApplication().getSharedPreferences("MiRadioEmisoras", 0).getString("emisorasinfo", "");
			assertTrue(dial.endsWith("Radio;Onda Nueva;Radio de pruebas;https://radio.example/onda.mp3;microfono"));
			assertEquals("Fin de la actualización.", ShadowToast.getTextOfLatestToast());
			Intent restart = shadowOf(screen).getNextStartedActivity();
			assertEquals(radio.class.getName(), restart.getComponent().getClassName());

			radio relisted = Robolectric.buildActivity(radio.class, restart).setup().get();
			ListView list = relisted.findViewById(R.id.listado);
			assertEquals(3, list.getAdapter().getCount());
			TextView name = list.getAdapter().getView(2, null, list).findViewById(R.id.descripcion);
			assertEquals("Onda Nueva", name.getText().toString());
		}
	}

	@Test
	public void actualizarWithNoDialOnTheServerKeepsTheStations() throws Exception {
		// With nothing served, the failure toast shows, the stored dial still holds the built-in
		// stations and no restart happens.
		try (Web web = new Web()) {
			radio screen = update();
			assertEquals("No se ha podido realizar la actualización.", ShadowToast.getTextOfLatestToast());
			String dial = RuntimeEnvironment.getApplication().getSharedPreferences("MiRadioEmisoras", 0).getString("emisorasinfo", "");
			assertTrue(dial.contains("Radio;Cadena 100;"));
			assertEquals(null, shadowOf(screen).getNextStartedActivity());
		}
	}
}
