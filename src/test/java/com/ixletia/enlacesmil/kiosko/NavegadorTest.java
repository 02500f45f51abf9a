/*
 * Tests the in-app browser. start() rewrites NavegadorInfo with the title, colour, menu and page
 * before building Navegador, which reads them from there. follow() pushes two entries onto the
 * shadow WebView's history to mimic a followed link. The tests cover back stepping through history
 * before leaving to the screen chosen by "menu", the menu actions (open outside, share, reload,
 * save link, save to kiosk, volver, salir), screenshots to Downloads, and local pages.
 */
package com.ixletia.enlacesmil.kiosko;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static com.ixletia.enlacesmil.kiosko.KioskoTest.chosen;
import static com.ixletia.enlacesmil.kiosko.KioskoTest.next;
import static com.ixletia.enlacesmil.kiosko.KioskoTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavegadorTest {

	static final String PAGE = "http://www.marca.com";
	static final String NEXT = "http://www.marca.com/futbol";

	private Navegador start(String titulo, String color, String menu, String pagina) {
		// clear() stops keys from an earlier start in the same test from carrying over into this
		// one.
		prefs("NavegadorInfo").edit().clear().putString("titulo", titulo).putString("color", color)
				.putString("menu", menu).putString("pagina", pagina).commit();
		return Robolectric.buildActivity(Navegador.class).setup().get();
	}

	private static ShadowWebView web(Navegador n) {
		return shadowOf((WebView) n.findViewById(R.id.webkit));
	}

	/** The user follows a link from the first page. */
	private static void follow(Navegador n) {
		// Two entries are pushed so there is a previous page: PAGE becomes the back target and
		// NEXT the current one.
		web(n).pushEntryToHistory(PAGE);
		web(n).pushEntryToHistory(NEXT);
	}

	@Test
	public void loadsThePageWithTitleAndColourAndBackWalksHistoryBeforeLeavingToItsMenu() {
		Navegador nav = start("Marca", "ytiempo", "5", PAGE);
		Toolbar toolbar = nav.findViewById(R.id.toolbar);
		assertEquals(PAGE, web(nav).getLastLoadedUrl());
		assertEquals("Marca", nav.getSupportActionBar().getTitle().toString());
		// Colour "ytiempo" gives this toolbar background. An empty colour gives the default
		// checked further down.
		assertEquals(Color.rgb(13, 71, 161), ((ColorDrawable) toolbar.getBackground()).getColor());

		follow(nav);
		// The first back press steps the WebView back to PAGE and starts nothing. The second has
		// no history left, so it leaves to the screen for menu "5".
		nav.onBackPressed();
		assertEquals(PAGE, ((WebView) nav.findViewById(R.id.webkit)).getUrl());
		assertNull(shadowOf(nav).getNextStartedActivity());
		nav.onBackPressed();
		next(nav, offline.class);
		// On leaving, the WebView loads about:blank.
		assertEquals("about:blank", web(nav).getLastLoadedUrl());
		// Back on this screen after it released its page, the start page is opened or shared.
		shadowOf(nav).clickMenuItem(R.id.iraweb);
		assertEquals(PAGE, chosen(nav).getDataString());
		shadowOf(nav).clickMenuItem(R.id.compartir);
		assertEquals(PAGE, chosen(nav).getStringExtra(Intent.EXTRA_TEXT));

		Navegador home = start("Google", "", "1", "http://www.google.es");
		assertEquals(Color.parseColor("#3F51B5"), ((ColorDrawable) ((Toolbar) home.findViewById(R.id.toolbar)).getBackground()).getColor());
		home.onBackPressed();
		next(home, Kiosko.class);
	}

	@Test
	public void menuOpensSharesReloadsSavesAndLeaves() {
		Navegador nav = start("Marca", "yprensa", "2", PAGE);
		follow(nav);
		shadowOf(nav).clickMenuItem(R.id.iraweb);
		// After the followed link, opening outside and sharing both use the current page, NEXT,
		// not the start page.
		assertEquals(NEXT, chosen(nav).getDataString());
		shadowOf(nav).clickMenuItem(R.id.compartir);
		Intent share = chosen(nav);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(NEXT, share.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(nav).clickMenuItem(R.id.actualizar);
		assertEquals(1, web(nav).getReloadInvocations());

		// Each link record has ';'-separated fields ending in empty ones. guardar appends a record
		// built from the current URL: "Externo", the URL with a capital first letter ("http"
		// becomes "Http") as title, the URL twice, "externo", then the empty fields.
		prefs("MisPaginasInfo").edit().putString("pagina", "Externo;Uno;http://uno.es;http://uno.es;externo;;;;;").commit();
		shadowOf(nav).clickMenuItem(R.id.guardar);
		assertEquals("Externo;Uno;http://uno.es;http://uno.es;externo;;;;;Externo;Http://www.marca.com/futbol;" + NEXT + ";" + NEXT + ";externo;;;;;",
				prefs("MisPaginasInfo").getString("pagina", ""));
		// guardari writes the link to "prensa1" and leaves "prensa" unchanged.
		prefs("MiKioskoInfo").edit().putString("prensa", KioskoTest.ABC + KioskoTest.END).commit();
		shadowOf(nav).clickMenuItem(R.id.guardari);
		assertEquals("Externo;Http://www.marca.com/futbol;Enlace externo;" + NEXT + ";externo;;;;;", prefs("MiKioskoInfo").getString("prensa1", ""));
		assertEquals(KioskoTest.ABC + KioskoTest.END, prefs("MiKioskoInfo").getString("prensa", ""));

		// volver first steps back in history. With none left it leaves to CategoriasDetalle for
		// menu "2", while salir goes to Kiosko.
		shadowOf(nav).clickMenuItem(R.id.volver);
		assertEquals(PAGE, ((WebView) nav.findViewById(R.id.webkit)).getUrl());
		shadowOf(nav).clickMenuItem(R.id.volver);
		next(nav, CategoriasDetalle.class);
		shadowOf(nav).clickMenuItem(R.id.salir);
		next(nav, Kiosko.class);
	}

	@Test
	public void fotoSavesAScreenshotToDownloadsAndOffersTheGallery() {
		// Storage is mounted and both storage permissions are granted, so foto can write its file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		downloads.mkdirs();
		Navegador nav = start("Marca", "yprensa", "2", PAGE);
		shadowOf(nav).clickMenuItem(R.id.foto);

		// Exactly one file named mikiosko plus digits plus .jpg must appear, and it must not be
		// empty.
		File[] shots = downloads.listFiles((d, name) -> name.matches("mikiosko\\d+\\.jpg"));
		assertEquals(1, shots.length);
		File shot = shots[0];
		assertTrue(shot.length() > 0);
		// The first broadcast asks the media scanner to index the shot by its path.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(shot.getPath(), scan.getData().getPath());
		assertEquals("\u00bfQuieres abrir la galer\u00eda para compartir la foto?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void fotoWithoutStoragePermissionWaitsForTheAnswerToTheWriteRequest() throws Exception {
		// Unlike the test above, no storage permission is granted here before foto runs.
		TraficoResultadosMenuTest.screenshot(start("Marca", "yprensa", "2", PAGE));
	}

	@Test
	public void localPagesAreNeitherSavedNorOpenedOutsideAndMeneameGoesToHttps() {
		Navegador local = start("Calendario", "ycalendario", "6", "file:///android_asset/calendario.html");
		// Local asset pages turn off the wide viewport, while the meneame page has it on.
		assertEquals(false, ((WebView) local.findViewById(R.id.webkit)).getSettings().getUseWideViewPort());
		shadowOf(local).clickMenuItem(R.id.guardar);
		// A file URL cannot be saved, so a toast is shown and "pagina" stays empty. Opening
		// outside and sharing start nothing either.
		assertEquals("No se ha podido a\u00f1adir el enlace.", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs("MisPaginasInfo").getString("pagina", ""));
		shadowOf(local).clickMenuItem(R.id.iraweb);
		shadowOf(local).clickMenuItem(R.id.compartir);
		assertNull(shadowOf(local).getNextStartedActivity());

		Navegador meneame = start("Meneame", "", "1", "http://meneame.net");
		// The page stored with http is loaded over https.
		assertEquals("https://meneame.net", web(meneame).getLastLoadedUrl());
		assertEquals(true, ((WebView) meneame.findViewById(R.id.webkit)).getSettings().getUseWideViewPort());
	}
}
