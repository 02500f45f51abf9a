/*
 * Tests the Calendarioformulauno and Calendariomotogp screens. They check that once the race dates
 * are past, only the full-calendar row is left, and that rows and buttons start Navegador after
 * writing titulo, menu and pagina into the NavegadorInfo preferences. They also check the
 * screenshot menu item, with and without storage permissions. The screenshot checks themselves
 * live in TraficoResultadosMenuTest.screenshot and TraficoResultadosMenuTest.installGallery.
 */
package com.ixletia.enlacesmil.kiosko;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The race lists hold 2022 dates and the screens compare them with the device's real date, which
 * Robolectric does not set: every check here holds on any date from 2023 to 2099.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarioCarrerasTest {

	/**
	 * Returns the text of the TextView with the given id.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the view and returns the page handed to Navegador with its title and menu. */
	private static String open(Activity a, int id) {
		a.findViewById(id).performClick();
		return handed(a);
	}

	/**
	 * Asserts that the next started activity is Navegador, then joins titulo, menu and pagina with
	 * single spaces. A missing key adds an empty part.
	 */
	private static String handed(Activity a) {
		assertEquals(Navegador.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		android.content.SharedPreferences nav = a.getSharedPreferences("NavegadorInfo", Context.MODE_PRIVATE);
		return nav.getString("titulo", "") + " " + nav.getString("menu", "") + " " + nav.getString("pagina", "");
	}

	/**
	 * Builds the last row anew, records its descripcion and detalle, taps it and returns
	 * "descripcion / detalle -> handed page".
	 */
	private static String tapLastRow(Activity a) {
		ListView list = a.findViewById(R.id.listado);
		int last = list.getAdapter().getCount() - 1;
		android.view.View row = list.getAdapter().getView(last, null, list);
		String shown = ((TextView) row.findViewById(R.id.descripcion)).getText() + " / "
				+ ((TextView) row.findViewById(R.id.detalle)).getText();
		// The built row is passed as the clicked view, together with its position.
		list.performItemClick(row, last, 0);
		return shown + " -> " + handed(a);
	}

	@Test
	public void formulaUnoListsTheRemainingRacesAndOpensRaceResultsAndStandings() {
		Calendarioformulauno f1 = Robolectric.buildActivity(Calendarioformulauno.class).setup().get();
		// With no race left after today, the countdown shows "--".
		assertEquals("Next Race en: --", text(f1, R.id.nextrace));
		// The last row opens the full calendar under the title FormulaUno with menu 7. The
		// resultados and clasificacion buttons keep that title and menu.
		assertEquals("Calendario completo / Todas las carreras -> FormulaUno 7 https://www.formula1.com", tapLastRow(f1));
		assertEquals("FormulaUno 7 https://www.formula1.com/en/racing/2020.html", open(f1, R.id.resultados));
		assertEquals("FormulaUno 7 https://www.formula1.com/en/drivers.html", open(f1, R.id.clasificacion));
	}

	@Test
	public void motoGpListsTheRemainingRacesAndOpensRaceAndResults() {
		Calendariomotogp motogp = Robolectric.buildActivity(Calendariomotogp.class).setup().get();
		assertEquals("Next Race en: --", text(motogp, R.id.nextrace));
		// Calendariomotogp uses the title MotoGp and menu 8 for both its row and its resultados
		// button.
		assertEquals("Calendario completo / Todas las carreras -> MotoGp 8 http://www.motogp.com/es/calendar", tapLastRow(motogp));
		assertEquals("MotoGp 8 https://www.motogp.com/es/Results+Statistics", open(motogp, R.id.resultados));
	}

	@Test
	public void withoutStorageAccessTheScreenshotWaitsForTheAnswer() throws Exception {
		// No storage permission is granted here. Both screens go through the same screenshot
		// check.
		for (Class<? extends Activity> screen : new Class[] {Calendarioformulauno.class, Calendariomotogp.class}) {
			TraficoResultadosMenuTest.screenshot(Robolectric.buildActivity(screen).setup().get());
		}
	}

	@Test
	public void screenshotIsSavedToDownloadsAndAceptarOpensTheGallery() throws Exception {
		// Both storage permissions are granted up front, so no request dialog comes before the
		// save.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// Installs an app that the gallery intent can resolve to.
		TraficoResultadosMenuTest.installGallery();
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// The shadow Downloads folder may not exist yet, and the picture needs it.
		assertTrue(downloads.isDirectory() || downloads.mkdirs());

		for (Class<? extends Activity> screen : new Class[] {Calendarioformulauno.class, Calendariomotogp.class}) {
			Activity a = Robolectric.buildActivity(screen).setup().get();
			// The files are counted for each screen, so each screen must add exactly one picture.
			int before = downloads.list().length;
			shadowOf(a).clickMenuItem(R.id.foto);
			assertEquals(before + 1, downloads.list().length);
			// Index 0 is the new picture only if it is the sole file. Deleting it keeps that true
			// for the next screen.
			File saved = downloads.listFiles()[0];
			assertTrue(saved.getName(), saved.getName().matches("mikiosko\\d+\\.jpg") && saved.length() > 0);
			saved.delete();
			AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Compartir", shadowOf(share).getTitle().toString());
			// The neutral button opens the gallery, and idle lets the intent it sends go out.
			share.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("org.galeria", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
		}
	}
}
