/*
 * Drives the Posicion screen, which saves named places as records in the InicioPosicionInfo
 * preference "inicioposicion" and lists them. Location is granted before each test, and fixes are
 * injected through the shadow LocationManager, then the main looper is idled so callbacks and
 * dialogs run. In a typical flow the test taps the position icon, delivers a fix, picks a type
 * from a five-item dialog, types a description and confirms, and the new record goes to the front
 * of the stored string. Tapping a row opens a dialog offering the map or a route, and the address
 * it builds is read from the chooser intent.
 */
package com.ixletia.enlacesmil.kiosko;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PosicionTest {

	/**
	 * A stored place record holds a type, a title, a timestamp, "Posicion: lat,lon" and an icon
	 * name; when seeding, the tests append ";;;;;" so each record ends the way records written by
	 * the screen do.
	 */
	private static final String COCHE = "Posicion;Coche;2026-01-02 10:00:00;Posicion: 40.4,-3.7;menumotorsnew";
	private static final String ALBA = "Posicion;Alba ;2026-01-03 11:00:00;Posicion: 41.38,2.17;menulocalsnew";
	/**
	 * The message expected whenever a GPS action is tried without fine location permission.
	 */
	private static final String GPS_PERMISSION =
			"Se necesita permisos para acceder al GPS, si se quiere utilizar las opción de localización.";
	/**
	 * The title keeps a trailing space, as titles written by the screen do (see "Casa rural ").
	 */
	private static final String MAR = "Posicion;Mar ;2026-01-04 12:00:00;Posicion: 36.72,-4.42;mimapa";

	/**
	 * Runs before each test so the screen can register for updates; the permission test overrides
	 * it by denying fine location.
	 */
	@Before
	public void grantLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	private static SharedPreferences store() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("InicioPosicionInfo", Context.MODE_PRIVATE);
	}

	/**
	 * Builds a GPS fix stamped with the current time and hands it to the shadow LocationManager's
	 * listeners. It then idles the main looper, so the screen's callback and any dialog it opens
	 * have run before the test goes on.
	 */
	private static void fix(Posicion p, double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		shadowOf(p.getSystemService(LocationManager.class)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The number of registered update listeners: one while the screen waits for a fix, zero once
	 * it has unregistered after receiving one.
	 */
	private static int listeners(Posicion p) {
		return shadowOf(p.getSystemService(LocationManager.class)).getLocationUpdateListeners().size();
	}

	private static String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.descripcion)).getText().toString();
	}

	/**
	 * Asserts that the screen launched a chooser and returns the data URI of the wrapped intent,
	 * that is, the map or route address it built.
	 */
	private static String chosenUrl(Posicion p) {
		Intent chooser = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
	}

	@Test
	public void gpsFixesAreSavedWithTypeAndDescriptionAndShownOnTheMap() {
		Posicion p = Robolectric.buildActivity(Posicion.class).setup().get();
		ListView list = p.findViewById(R.id.listado);
		// An empty store still shows one blank row.
		assertEquals("", title(list, 0));

		// Two taps in a row register only one listener, and no dialog or record appears until a
		// fix arrives.
		p.findViewById(R.id.iconoposicion).performClick();
		p.findViewById(R.id.iconoposicion).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("", store().getString("inicioposicion", ""));
		assertEquals(1, listeners(p));

		// The fix removes the listener and opens the type dialog with five choices; item 1 plus
		// "casa rural" yields a "Casa rural " record with icon menulocalsnew.
		fix(p, 40.4168, -3.7038);
		assertEquals(0, listeners(p));
		AlertDialog tipo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, shadowOf(tipo).getItems().length);
		shadowOf(tipo).clickOnItem(1);
		AlertDialog descripcion = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(descripcion).getView()).setText("casa rural");
		descripcion.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Tapping the description also starts a wait for a fix; type item 3 and then the negative
		// button save a record titled "Persona" without any typed text.
		p.findViewById(R.id.descricionposicion).performClick();
		fix(p, 41.3851, 2.1734);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The newest record comes first: Persona at the second fix, then Casa rural at the first,
		// each with its coordinates exactly as delivered and its type's icon.
		String saved = store().getString("inicioposicion", "");
		assertTrue(saved, saved.startsWith("Posicion;Persona;20"));
		assertTrue(saved, saved.contains(";Posicion: 41.3851,2.1734;menumodasnew;;;;;Posicion;Casa rural ;20"));
		assertTrue(saved, saved.endsWith(";Posicion: 40.4168,-3.7038;menulocalsnew;;;;;"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Persona", title(list, 0));
		assertEquals("Casa rural ", title(list, 1));

		// Row 1 is Casa rural, and dialog item 0 opens its coordinates on the map at zoom 14.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("https://maps.google.es/?q=40.4168,-3.7038&t=h&z=14&layer=t", chosenUrl(p));
	}

	@Test
	public void routeStartsFromANewFixAndTheBlankRowOpensNothing() {
		Posicion p = Robolectric.buildActivity(Posicion.class).setup().get();
		ListView list = p.findViewById(R.id.listado);
		// Clicking the blank row of an empty store shows no dialog.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertNull(ShadowDialog.getLatestDialog());

		// Seeds one record and rebuilds the screen so that it reads it.
		store().edit().putString("inicioposicion", COCHE + ";;;;;").commit();
		p = Robolectric.buildActivity(Posicion.class).setup().get();
		list = p.findViewById(R.id.listado);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Item 1 asks for a route: it waits for a fresh fix, uses it as the start and the stored
		// coordinates as the destination, and leaves the store unchanged.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		fix(p, 40.45, -3.68);
		assertEquals("https://maps.google.es/?f=d&hl=es&saddr=40.45,-3.68&daddr=40.4,-3.7", chosenUrl(p));
		assertEquals(COCHE + ";;;;;", store().getString("inicioposicion", ""));
	}

	@Test
	public void withoutLocationPermissionItExplainsAndAsksForIt() {
		// Only fine location is denied; coarse stays granted from grantLocation, yet both the
		// route option and the icon show the explanation instead.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		store().edit().putString("inicioposicion", COCHE + ";;;;;").commit();
		Posicion p = Robolectric.buildActivity(Posicion.class).setup().get();
		ListView list = p.findViewById(R.id.listado);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(GPS_PERMISSION, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

		p.findViewById(R.id.iconoposicion).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(GPS_PERMISSION, shadowOf(ask).getMessage().toString());
		// Confirming the explanation requests ACCESS_FINE_LOCATION alone.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
				shadowOf(p).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void aDescriptionWithSemicolonsOrRegexSignsKeepsItsFieldsAndIsDeletedWhole() {
		// MAR is seeded so that deleting the new record can be shown to leave it untouched.
		store().edit().putString("inicioposicion", MAR + ";;;;;").commit();
		Posicion p = Robolectric.buildActivity(Posicion.class).setup().get();
		ListView list = p.findViewById(R.id.listado);
		p.findViewById(R.id.iconoposicion).performClick();
		fix(p, 40.4168, -3.7038);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog descripcion = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(descripcion).getView()).setText("garaje; plaza $2");
		descripcion.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Garaje, plaza $2 ", title(list, 0));
		assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.detalle)).getText().toString().startsWith("20"));

		// A long press on row 0 confirmed with neutral removes the whole new record, dollar sign
		// included, and leaves exactly the seeded string.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MAR + ";;;;;", store().getString("inicioposicion", ""));
	}

	@Test
	public void longPressDeletesOnePlaceAndMenuSortsByTitleAndClearsAll() {
		// Three records, in the order Mar, Coche, Alba.
		store().edit().putString("inicioposicion", MAR + ";;;;;" + COCHE + ";;;;;" + ALBA + ";;;;;").commit();
		Posicion p = Robolectric.buildActivity(Posicion.class).setup().get();
		ListView list = p.findViewById(R.id.listado);

		// Deleting row 1 removes Coche from both the string and the list.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MAR + ";;;;;" + ALBA + ";;;;;", store().getString("inicioposicion", ""));
		assertEquals(2, list.getAdapter().getCount());

		// Sorting is by title, so "Alba " comes before "Mar ", and the store is rewritten in that
		// order.
		shadowOf(p).clickMenuItem(R.id.ordenar);
		assertEquals(ALBA + ";;;;;" + MAR + ";;;;;", store().getString("inicioposicion", ""));
		assertEquals("Alba ", title(list, 0));
		assertEquals("Mar ", title(list, 1));

		// Delete-all shows an AndroidX dialog, unlike the platform dialogs above, so it is fetched
		// through ShadowDialog and cast before neutral confirms it.
		shadowOf(p).clickMenuItem(R.id.eliminar);
		((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
				shadowOf(Looper.getMainLooper()).idle();
		// The key is set to "" rather than removed (a null default would reveal removal), and one
		// blank row remains.
		assertEquals("", store().getString("inicioposicion", null));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("", title(list, 0));
	}
}
