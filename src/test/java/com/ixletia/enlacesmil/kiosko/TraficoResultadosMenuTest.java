/*
 * Tests the toolbar actions of TraficoResultados. The map button and the web menu each start a
 * chooser, and the test checks the address in the wrapped intent. The photo menu is taken through
 * its storage permission dialogs to a JPEG in Downloads, a media-scan broadcast and an offer to
 * share, and back returns to Trafico. The incidents task is given to an executor that drops it, so
 * the screen never loads the feed.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TraficoResultadosMenuTest {

	/** Follows a chooser that the activity started to the address it offers. */
	static String chosen(Activity activity) {
		// The started activity must be a chooser, and the address comes from the intent it wraps
		// in EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
	}

	/** A launcher app that is no gallery, and one whose label says so in capitals. */
	static void installGallery() throws Exception {
		ShadowPackageManager manager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Only the second label contains GALERÍA, and it is written in capitals with an accent.
		// The test expects that app to be the one opened.
		for (String[] app : new String[][] {{"org.notas", "Notas"}, {"org.galeria", "Mi GALERÍA"}}) {
			ComponentName main = new ComponentName(app[0], app[0] + ".Main");
			// The activity is added first and its label set afterwards; `addOrUpdateActivity`
			// stores the label.
			ActivityInfo info = manager.addActivityIfNotPresent(main);
			info.nonLocalizedLabel = app[1];
			manager.addOrUpdateActivity(info);
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			// The MAIN/LAUNCHER filter makes each app show up as a launcher activity.
			manager.addIntentFilterForActivity(main, launcher);
		}
	}

	/**
	 * Taps menu foto with no storage permission: only the two requests are explained, no picture
	 * yet. Accepts the write request and answers it, then checks the picture written to Downloads
	 * and handed to the media scanner, and takes up the offer to share it: the gallery opens in its
	 * own task.
	 */
	static void screenshot(Activity activity) throws Exception {
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// Counts the dialogs shown before the tap, so `before` and `before + 1` point at the two
		// dialogs the tap opens.
		int before = ShadowDialog.getShownDialogs().size();
		TraficoTest.menu(activity, R.id.foto);
		shadowOf(Looper.getMainLooper()).idle();
		// Two explanation dialogs appear and no picture is written yet. The second one speaks of
		// read permission, and the first one's positive button leads to the request.
		assertEquals(before + 2, ShadowDialog.getShownDialogs().size());
		assertTrue(CapturaReglasTest.message(before + 1).contains("permisos de lectura"));
		((AlertDialog) ShadowDialog.getShownDialogs().get(before)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		// Answers the last request with a single PERMISSION_GRANTED, whatever permissions it asked
		// for.
		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		shadowOf(Looper.getMainLooper()).idle();
		File[] files = downloads.listFiles();
		assertEquals(1, files.length);
		// Expects the name "mikiosko", then one to four digits, then ".jpg".
		assertTrue(files[0].getName().matches("mikiosko\\d{1,4}\\.jpg"));
		assertTrue(files[0].length() > 0);
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		// The last broadcast sent must be the media-scanner scan of exactly this file's path.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
		assertEquals(files[0].getAbsolutePath(), sent.get(sent.size() - 1).getData().getPath());
		// The deletion must succeed, so Downloads is left empty again.
		assertTrue(files[0].delete());
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("¿Quieres abrir la galería para compartir la foto?", shadowOf(share).getMessage().toString());
		// The launcher apps are installed only at this point, just before the share offer is
		// accepted.
		installGallery();
		share.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals("org.galeria", gallery.getComponent().getPackageName());
		// Compares the whole flags value, so NEW_TASK must be the only flag set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, gallery.getFlags());
	}

	@Test
	public void provinceMapWebScreenshotAndBack() throws Exception {
		// The incidents feed is another job: its task is held back and never reaches the network.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		TraficoTest.prefs("TraficoInfo").edit().putString("localidad", TraficoTest.MALAGA).commit();
		TraficoResultados resultados = Robolectric.buildActivity(TraficoResultados.class).setup().get();
		// The title shows the second field of the stored record.
		assertEquals("Málaga", ((TextView) resultados.findViewById(R.id.eltraficoen)).getText().toString());

		resultados.findViewById(R.id.traficogeneral).performClick();
		// The coordinates come from the record's fourth and fifth fields. For MALAGA they give
		// q=36.72161589,-4.41867321, followed by the fixed t=h&z=6&layer=t.
		assertEquals("https://maps.google.es/?q=36.72161589,-4.41867321&t=h&z=6&layer=t", chosen(resultados));
		TraficoTest.menu(resultados, R.id.iraweb);
		assertEquals("http://www.dgt.es", chosen(resultados));

		screenshot(resultados);

		TraficoTest.back((Toolbar) resultados.findViewById(R.id.toolbar));
		Intent back = shadowOf(resultados).getNextStartedActivity();
		assertEquals(Trafico.class.getName(), back.getComponent().getClassName());
		// The back arrow starts Trafico with FLAG_ACTIVITY_CLEAR_TOP as its only flag.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
	}
}
