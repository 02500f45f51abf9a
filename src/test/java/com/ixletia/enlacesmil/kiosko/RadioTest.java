package com.ixletia.enlacesmil.kiosko;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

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
		try (Web web = new Web()) {
			radio screen = update();
			assertEquals("No se ha podido realizar la actualización.", ShadowToast.getTextOfLatestToast());
			String dial = RuntimeEnvironment.getApplication().getSharedPreferences("MiRadioEmisoras", 0).getString("emisorasinfo", "");
			assertTrue(dial.contains("Radio;Cadena 100;"));
			assertEquals(null, shadowOf(screen).getNextStartedActivity());
		}
	}
}
