/*
 * Drives the SaludCronometro stopwatch screen through whole runs on Robolectric's clock. It starts
 * timing, feeds GPS fixes spaced by clock advances, sets a weight through a dialog, and checks the
 * time, distance, speed and calories shown. Saved runs are then read back in
 * SaludCronometroHistorial, where the records kept in the HistorialCronometroInfo preferences are
 * listed newest first. There they are deleted one at a time or all at once, and a picture goes to
 * Downloads once storage permission is granted. Each helper step ends with CuadernoSaludUi.idle so
 * that pending UI work runs before the next assertion.
 */
package com.ixletia.enlacesmil.kiosko;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stopwatch runs on Robolectric's clock and its GPS fixes come from ShadowLocationManager.
 * A Chronometer only ticks in a window shown on screen, so windows are marked visible, and the
 * Choreographer waits for the clock so that idling ends while the stopwatch runs.
 */
@RunWith(RobolectricTestRunner.class)
public class SaludCronometroTest {

	/**
	 * Location service of the test application; fix hands its simulated locations to this service.
	 */
	private LocationManager gps;

	@Before
	public void visibleWindowsAndGps() {
		System.setProperty("robolectric.areWindowsMarkedVisible", "true");
		ShadowChoreographer.setPaused(true);
		// Fine location is granted before any activity is built, so the screen receives GPS
		// updates without a permission prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	@After
	public void restore() {
		// Clearing the property and unpausing the Choreographer keeps these settings from leaking
		// into other test classes run in the same JVM.
		System.clearProperty("robolectric.areWindowsMarkedVisible");
		ShadowChoreographer.setPaused(false);
	}

	/**
	 * The clock moves first and the idle comes after, so work that falls due within the given time
	 * runs in that idle.
	 */
	private static void wait(Duration time) {
		ShadowSystemClock.advanceBy(time);
		CuadernoSaludUi.idle();
	}

	/**
	 * A GPS fix on the meridian 3° W, then five seconds (the code asks for 2 s and 21 m between
	 * fixes); the listener gets it as the clock moves on, before the stopwatch's next tick.
	 */
	private void fix(double latitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(-3.0);
		// Both timestamps come from the shadowed clock, so successive fixes are five seconds apart
		// by wall time and elapsed time alike.
		here.setTime(System.currentTimeMillis());
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(gps).simulateLocation(here);
		wait(Duration.ofSeconds(5));
	}

	private static void tap(Activity a, int button) {
		a.findViewById(button).performClick();
		CuadernoSaludUi.idle();
	}

	private static SaludCronometro open() {
		// setup runs create, start and resume, and the extra idle lets anything they posted run.
		SaludCronometro c = Robolectric.buildActivity(SaludCronometro.class).setup().get();
		CuadernoSaludUi.idle();
		return c;
	}

	private static String shown(Activity a) {
		// Four texts joined by spaces, e.g. "00:30:05 3,00 Km 6,00 0" for time, distance, speed
		// and calories.
		return CuadernoSaludUi.text(a, R.id.chronometer1) + " " + CuadernoSaludUi.text(a, R.id.distancia) + " " + CuadernoSaludUi.text(a, R.id.velocidad)
				+ " " + CuadernoSaludUi.text(a, R.id.calorias);
	}

	private static void weight(Activity a, String kilos) {
		// Tapping the weight field opens a dialog; type fills it and the neutral button confirms
		// it.
		tap(a, R.id.peso);
		CuadernoSaludUi.type(kilos);
		CuadernoSaludUi.press(BUTTON_NEUTRAL);
	}

	@Test
	public void runIsTimedMeasuredSavedListedAndDeleted() {
		SaludCronometro c = open();
		tap(c, R.id.btn_play);
		// The step from 40.0 to 40.001 is not counted: the 3,00 Km asserted below is just the
		// offset from 40.001, a latitude step of kilometres divided by 111.04.
		fix(40.0);
		fix(40.001);
		wait(Duration.ofMinutes(30));
		fix(40.001 + 3 / 111.04);
		// 3 km in half an hour gives a speed of 6,00; calories read 0 while no weight has been
		// set.
		assertEquals("00:30:05 3,00 Km 6,00 0", shown(c));
		weight(c, "70");
		// The five seconds are taken off because the fix adds its own five, so the clock lands on
		// 01:00:05.
		wait(Duration.ofMinutes(30).minusSeconds(5));
		fix(40.001 + 6 / 111.04);
		assertEquals("01:00:05 6,00 Km 6,00 432,58", shown(c));

		// While paused, ten minutes pass with no change to the shown time.
		tap(c, R.id.btn_pause);
		wait(Duration.ofMinutes(10));
		assertEquals("01:00:05", CuadernoSaludUi.text(c, R.id.chronometer1));
		tap(c, R.id.btn_play);
		wait(Duration.ofSeconds(55));
		// The 55 seconds after resuming make 01:00:05 + 55 s = 01:01:00, the time of the first
		// saved record; the minute after stop is not counted.
		tap(c, R.id.btn_stop);
		wait(Duration.ofMinutes(1));
		tap(c, R.id.guardar);
		// Saving the stopped run starts the history screen, and its intent is kept to open that
		// screen later.
		Intent history = shadowOf(c).getNextStartedActivity();
		assertEquals(SaludCronometroHistorial.class.getName(), history.getComponent().getClassName());

		// Play after a stop starts again from zero.
		tap(c, R.id.btn_play);
		assertEquals("00:00:00 0,00 Km 0,00 0", shown(c));
		wait(Duration.ofSeconds(90));
		tap(c, R.id.guardar);
		// A run saved while timing leaves play enabled for the next run.
		assertTrue(c.findViewById(R.id.btn_play).isEnabled());

		SaludCronometroHistorial h = Robolectric.buildActivity(SaludCronometroHistorial.class, history).setup().get();
		ListView list = h.findViewById(R.id.listado);
		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		String first = "Tiempo: 01:01:00 Distancia: 6,00 Km;Velocidad: 6,00 Kcal: 432,58 Peso: 70";
		// Newest record first: position 0 is the 90-second run, position 1 the first run.
		assertEquals(Arrays.asList(today, today), CuadernoSaludUi.rows(list, R.id.fecha));
		assertEquals(Arrays.asList("Tiempo: 00:01:30 Distancia: 0,00 Km", first.split(";")[0]), CuadernoSaludUi.rows(list, R.id.resultado));
		assertEquals(first.split(";")[1], CuadernoSaludUi.rows(list, R.id.detalle).get(1));

		// Long-clicking position 0 and confirming deletes the 90-second run and restarts the
		// history screen; the preference keeps only record 1 as id;date;result;detail followed by
		// the ;;;;; separator.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		CuadernoSaludUi.press(BUTTON_NEUTRAL);
		assertEquals(SaludCronometroHistorial.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1;" + today + ";" + first + ";;;;;", h.getSharedPreferences("HistorialCronometroInfo", 0).getString("valores", ""));

		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// Before the permission result arrives, nothing is written to Downloads.
		CuadernoSaludUi.menu(h, R.id.foto);
		assertFalse(downloads.exists() && downloads.list().length > 0);
		// Granting storage permission for request code 123 writes the picture.
		h.onRequestPermissionsResult(123, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		CuadernoSaludUi.idle();
		assertTrue(downloads.list()[0].matches("mikiosko\\d+\\.jpg"));
		// Eliminar clears every record, and the list then shows one row with an empty date.
		CuadernoSaludUi.menu(h, R.id.eliminar);
		CuadernoSaludUi.press(BUTTON_NEUTRAL);
		assertEquals("", h.getSharedPreferences("HistorialCronometroInfo", 0).getString("valores", null));
		assertEquals(Arrays.asList(""), CuadernoSaludUi.rows(list, R.id.fecha));
	}

	@Test
	public void aRunSavedWhileTimingIsFollowedByOneFromZero() {
		SaludCronometro c = open();
		tap(c, R.id.btn_play);
		fix(42.0);
		fix(42.001);
		wait(Duration.ofMinutes(30));
		fix(42.001 + 3 / 111.04);
		// Saving during timing and then pressing play shows zeros instead of continuing the saved
		// run.
		tap(c, R.id.guardar);
		tap(c, R.id.btn_play);
		assertEquals("00:00:00 0,00 Km 0,00 0", shown(c));
	}

	/** Runs saved 12 times: deleting the second leaves the twelfth, whose record ends the same. */
	@Test
	public void deletingARecordLeavesTheOneEndingTheSame() {
		SaludCronometro c = open();
		// Twelve saves without play store records numbered 1 to 12.
		for (int run = 0; run < 12; run++) {
			tap(c, R.id.guardar);
		}
		SaludCronometroHistorial h = Robolectric.buildActivity(SaludCronometroHistorial.class).setup().get();
		ListView list = h.findViewById(R.id.listado);
		// The list runs newest first, so position 10 holds record 2.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 10, 0);
		CuadernoSaludUi.press(BUTTON_NEUTRAL);
		String[] kept = h.getSharedPreferences("HistorialCronometroInfo", 0).getString("valores", "").split(";;;;;");
		// One record is gone, and the first and last entries are still records 12 and 1.
		assertEquals(11, kept.length);
		assertTrue(kept[0].startsWith("12;") && kept[10].startsWith("1;"));
	}

	/** One-hour runs at walking, running and cycling speed; each stop starts the next run from zero. */
	@Test
	public void distanceSpeedAndCaloriesFollowTheSpeedBands() {
		SaludCronometro c = open();
		weight(c, "70");
		// Each distance is covered in one hour, so speed equals kilometres; calories at 70 kg
		// differ from band to band.
		double[] kilometres = {3, 12, 20};
		String[] expected = {"01:00:05 3,00 Km 3,00 220,53", "01:00:05 12,00 Km 12,00 848,51", "01:00:05 20,00 Km 20,00 1400,20"};
		for (int run = 0; run < 3; run++) {
			tap(c, R.id.btn_play);
			fix(41.0);
			fix(41.001);
			wait(Duration.ofHours(1));
			fix(41.001 + kilometres[run] / 111.04);
			assertEquals(expected[run], shown(c));
			// Stop resets the screen, so the next run starts from zero.
			tap(c, R.id.btn_stop);
		}
	}
}
