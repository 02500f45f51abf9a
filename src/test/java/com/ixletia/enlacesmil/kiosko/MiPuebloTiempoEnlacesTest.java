/*
 * Tests the links on the town weather screen. town() seeds the prefs the screen reads and makes
 * AsyncTasks run inline. opensInNavegador() clicks a view and checks what it leaves in
 * NavegadorInfo. One test covers the map, radar and locate views and takes screenshots of the
 * screen and its detail screen. The other checks the error shown when the stored town has no code.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiPuebloTiempoEnlacesTest {

	/**
	 * These are the pages the map and radar views are expected to leave in NavegadorInfo for
	 * Navegador to load.
	 */
	static final String AEMET_MAP = "http://www.aemet.es/es/eltiempo/prediccion/espana?a=pb#tab1";
	static final String RADAR = "http://www.aemet.es/es/eltiempo/observacion/radar";

	/** The town Mipueblo hands on, with a forecast cache stamped now, so the screen does not fetch. */
	static void town() {
		// localidad is stored as "code;name" and posicion as "lat;lon". The screen title shows
		// only the name part, and the code 23050 also names the cache prefs written below.
		TraficoTest.prefs("LocalidadInfo").edit().putString("localidad", "23050;Jaén (Jaén)")
				.putString("posicion", "37.7665;-3.7899").commit();
		Calendar now = Calendar.getInstance();
		// horac is written as "year,month,day,hour" from the current time. Calendar.MONTH is
		// zero-based, so January is written as 0. The stamp matches the current hour, so the cache
		// counts as fresh.
		TraficoTest.prefs("DetalleTiempoInfo23050").edit().putString("horac", now.get(Calendar.YEAR) + ","
				+ now.get(Calendar.MONTH) + "," + now.get(Calendar.DAY_OF_MONTH) + "," + now.get(Calendar.HOUR_OF_DAY)).commit();
		// With this executor, AsyncTask work runs on the calling thread, so it has finished before
		// the assertions run.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void opensInNavegador(MiPuebloTiempo tiempo, int view, String page) {
		tiempo.findViewById(view).performClick();
		Intent open = shadowOf(tiempo).getNextStartedActivity();
		assertEquals(Navegador.class.getName(), open.getComponent().getClassName());
		// The page, title and colour reach Navegador through NavegadorInfo and not through intent
		// extras, so they are read back from that file.
		SharedPreferences navegador = TraficoTest.prefs("NavegadorInfo");
		assertEquals(page, navegador.getString("pagina", ""));
		assertEquals("MapaTiempo", navegador.getString("titulo", ""));
		assertEquals("ytiempo", navegador.getString("color", ""));
	}

	@Test
	public void weatherMapRadarLocationAndScreenshots() throws Exception {
		town();
		MiPuebloTiempo tiempo = Robolectric.buildActivity(MiPuebloTiempo.class).setup().get();
		assertEquals("Jaén (Jaén)", ((TextView) tiempo.findViewById(R.id.eltiempoen)).getText().toString());

		// The map and radar each have two clickable views, a label and an icon, and both open the
		// same page.
		opensInNavegador(tiempo, R.id.tiempogeneral, AEMET_MAP);
		opensInNavegador(tiempo, R.id.iconod, AEMET_MAP);
		opensInNavegador(tiempo, R.id.radargeneral, RADAR);
		opensInNavegador(tiempo, R.id.iconor, RADAR);
		// The locate link turns posicion "37.7665;-3.7899" into "q=37.7665,-3.7899", with the
		// semicolon replaced by a comma. Both tiempolocalizar and iconoh must offer it.
		String map = "https://maps.google.es/?q=37.7665,-3.7899&t=h&z=10&layer=t";
		tiempo.findViewById(R.id.tiempolocalizar).performClick();
		assertEquals(map, TraficoResultadosMenuTest.chosen(tiempo));
		tiempo.findViewById(R.id.iconoh).performClick();
		assertEquals(map, TraficoResultadosMenuTest.chosen(tiempo));

		TraficoResultadosMenuTest.screenshot(tiempo);
		// The detail screen is built after LocalidadDetalle's "detalle" is set to "0".
		TraficoTest.prefs("LocalidadDetalle").edit().putString("detalle", "0").commit();
		TraficoResultadosMenuTest.screenshot(Robolectric.buildActivity(MiPuebloTiempoDetalle.class).setup().get());
	}

	@Test
	public void aTownWithoutItsCodeIsToldAndLeadsBackToMipueblo() {
		// The localidad value has no "code;" part and posicion is empty, which should trigger the
		// error dialog.
		TraficoTest.prefs("LocalidadInfo").edit().putString("localidad", "Jaén").putString("posicion", "").commit();
		MiPuebloTiempo tiempo = Robolectric.buildActivity(MiPuebloTiempo.class).setup().get();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No se ha podido acceder al tiempo. Inténtelo de nuevo. Perdone las molestias.",
				shadowOf(error).getMessage().toString());
		error.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The looper is idled so the work queued by the neutral button has run before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Mipueblo.class.getName(), shadowOf(tiempo).getNextStartedActivity().getComponent().getClassName());
	}
}
