/*
 * Tests the screenshot rules on TraficoResultados and Titulares. Without storage permissions, the
 * foto menu item first explains why they are needed and then requests them. Once they are granted,
 * a saved picture leads to a dialog offering the gallery. With no gallery app, the dialog's button
 * only shows a toast. When the write fails, a toast appears and no dialog is shown.
 */
package com.ixletia.enlacesmil.kiosko;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the screenshot jobs rest on: permissions asked first, a failed write, no gallery. */
@RunWith(RobolectricTestRunner.class)
public class CapturaReglasTest {

	/**
	 * Returns the message of the dialog at that index among all dialogs shown. The callers count
	 * from a size taken before their action.
	 */
	static String message(int shown) {
		return shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(shown)).getMessage().toString();
	}

	@Test
	public void storagePermissionsAreExplainedAndAskedOnlyWhenMissing() {
		// A no-op executor stops the screen's own background tasks from running, so only the menu
		// action is tested.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		// TraficoResultados is given a stored localidad before it is built.
		TraficoTest.prefs("TraficoInfo").edit().putString("localidad", TraficoTest.JAEN).commit();
		TraficoResultados resultados = Robolectric.buildActivity(TraficoResultados.class).setup().get();
		int before = ShadowDialog.getShownDialogs().size();
		// Two dialogs are shown, one for write and then one for read.
		TraficoTest.menu(resultados, R.id.foto);
		assertEquals("Si quiere capturar foto se necesita permisos de escritura.", message(before));
		assertEquals("Si quiere capturar foto se necesita permisos de lectura.", message(before + 1));
		((AlertDialog) ShadowDialog.getShownDialogs().get(before)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadowOf(resultados).getLastRequestedPermission().requestedPermissions);

		shadowOf(resultados.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// With both permissions granted, one dialog is added and it offers the gallery.
		before = ShadowDialog.getShownDialogs().size();
		TraficoTest.menu(resultados, R.id.foto);
		assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
		assertEquals("¿Quieres abrir la galería para compartir la foto?", message(before));
	}

	@Test
	public void aFailedWriteIsToldAndNoGalleryMeansOnlyAToast() throws Exception {
		Titulares titulares = Robolectric.buildActivity(Titulares.class).setup().get();
		shadowOf(titulares.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		TraficoTest.menu(titulares, R.id.foto);
		// No gallery app is installed, so the neutral button shows the "Galería" toast and starts
		// nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Galería", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(titulares).getNextStartedActivity());

		// Every name the picture may take is held by a folder, so the write fails.
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		for (int i = 0; i < 10000; i++) {
			new File(downloads, "mikiosko" + i + ".jpg").mkdir();
		}
		int before = ShadowDialog.getShownDialogs().size();
		TraficoTest.menu(titulares, R.id.foto);
		// The failure toast begins "Screen Shot: ", and no dialog is added.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Screen Shot: "));
		assertEquals(before, ShadowDialog.getShownDialogs().size());
	}
}
