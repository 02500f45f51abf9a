/*
 * Robolectric tests for three app screens, Aplicaciones, AplicacionesBuscar and AplicacionesCheck,
 * run against fake launcher apps registered in the shadow package manager. The grid loads its list
 * in an AsyncTask that is sent to a paused executor, so a test must run that executor and then
 * idle the main looper before it reads the grid. The grid and the check screen share the "inicio"
 * string in the DetalleAplicacionesInfo preferences. The grid writes it and the check screen
 * rewrites it, and the last test checks that a grid built later shows only what the check screen
 * left there.
 */
package com.ixletia.enlacesmil.kiosko;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AplicacionesTest {

	/**
	 * This is the application context. The shadow package manager the tests install into is the
	 * same one the screens query.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Queued AsyncTask work waits here until runAll, so each test decides when the app list is
	 * loaded.
	 */
	private final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void launcherApps() {
		// This must be set before any screen is built; otherwise its tasks would go to the default
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		// The apps are installed out of label order, so the tests can see that the screens sort
		// them: Mapas, Notas, Reloj.
		install("Reloj", "x.reloj");
		install("Notas", "x.notas");
		install("Mapas", "x.mapas");
	}

	/**
	 * Registers one activity named pkg + ".Main" under the package, with a MAIN/LAUNCHER filter,
	 * the given label and a red icon, so a launcher query returns it as an installed app.
	 */
	private void install(String label, String pkg) {
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		// addActivityIfNotPresent returns the ActivityInfo, and the label is set on it directly,
		// with no string resource.
		pm.addActivityIfNotPresent(main).nonLocalizedLabel = label;
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
		pm.setApplicationIcon(pkg, new ColorDrawable(Color.RED));
	}

	/**
	 * Builds a new row for the position, passing no view to reuse, and reads its descripcion text.
	 */
	private static String label(AdapterView<?> grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.descripcion)).getText().toString();
	}

	@Test
	public void gridListsTheLauncherAppsCachesThemAndLaunchesTheTappedOne() {
		Aplicaciones screen = Robolectric.buildActivity(Aplicaciones.class).setup().get();
		// The background load runs first, then idle delivers its result on the main thread. If
		// either step is skipped, the grid stays empty.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		AdapterView<?> grid = screen.findViewById(R.id.listado);
		// The three apps appear sorted by label: Mapas at 0, Notas at 1 and Reloj at 2.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Mapas", label(grid, 0));
		assertEquals("Reloj", label(grid, 2));
		// Each app becomes six ';'-ended fields: its label, its package and four empty fields, in
		// grid order.
		assertEquals("Mapas;x.mapas;;;;;Notas;x.notas;;;;;Reloj;x.reloj;;;;;",
				context.getSharedPreferences("DetalleAplicacionesInfo", 0).getString("inicio", null));

		// Position 1 is Notas. The started intent names its package and carries only
		// FLAG_ACTIVITY_NEW_TASK.
		grid.performItemClick(null, 1, 0);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals("x.notas", started.getComponent().getPackageName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());

		// Reloj is removed after the grid was built, so its row is still shown. Tapping it starts
		// nothing and shows the toast.
		shadowOf(context.getPackageManager()).removePackage("x.reloj");
		grid.performItemClick(null, 2, 0);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("No se ha podido iniciar la aplicación", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns the items of the last shown alert dialog as plain strings.
	 */
	private static List<String> offered() {
		List<String> items = new ArrayList<>();
		for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
			items.add(item.toString());
		}
		return items;
	}

	@Test
	public void buscarListsTheAppsOfTheTappedLetterAndLaunchesTheChosenOne() {
		// Radio gives the letter R a second app.
		install("Radio", "x.radio");
		AplicacionesBuscar screen = Robolectric.buildActivity(AplicacionesBuscar.class).setup().get();
		AdapterView<?> letters = screen.findViewById(R.id.listado2);
		// The positions used here fit A to Z at 0 to 25 and digits at 26 to 35: R is 17, Z is 25,
		// B is 1, K is 10 and 7 is 33.
		assertEquals(36, letters.getAdapter().getCount());

		// R offers Radio and Reloj in label order, and item 1 launches Reloj.
		letters.performItemClick(null, 17, 0);
		assertEquals(Arrays.asList("Radio", "Reloj"), offered());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("x.reloj", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());

		// A letter with no apps still offers a single empty item, and choosing that item starts
		// nothing.
		letters.performItemClick(null, 25, 0);
		assertEquals(Arrays.asList(""), offered());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void buscarFilesLabelsUnderTheirFirstLetterWithoutSymbolsAndLeavesOutThisApp() {
		// These labels start with symbols or a digit, and the last one has no letter or digit at
		// all.
		install("[Beta] Brújula", "x.brujula");
		install("7 Minutos", "x.siete");
		install("[]", "x.vacio");
		AplicacionesBuscar screen = Robolectric.buildActivity(AplicacionesBuscar.class).setup().get();
		AdapterView<?> letters = screen.findViewById(R.id.listado2);

		// The brackets are passed over, so the label is filed under B. Position 33 files "7
		// Minutos" under its digit.
		letters.performItemClick(null, 1, 0);
		assertEquals(Arrays.asList("[Beta] Brújula"), offered());
		letters.performItemClick(null, 33, 0);
		assertEquals(Arrays.asList("7 Minutos"), offered());
		letters.performItemClick(null, 10, 0);
		assertEquals(Arrays.asList(""), offered());
	}

	@Test
	public void checkTogglesAppsInTheGridsListAndDropsOnesNoLongerInstalled() {
		// The cache is seeded with Notas and with a package that is never installed.
		SharedPreferences cache = context.getSharedPreferences("DetalleAplicacionesInfo", 0);
		cache.edit().putString("inicio", "Notas;x.notas;;;;;Viejo;x.viejo;;;;;").commit();
		// Building the check screen already drops the uninstalled entry, before any tap.
		AplicacionesCheck check = Robolectric.buildActivity(AplicacionesCheck.class).setup().get();
		ListView rows = check.findViewById(R.id.checklistV_main);
		assertEquals("Notas;x.notas;;;;;", cache.getString("inicio", null));
		// There is one row per launcher app, ticked when its package is in the cache.
		assertEquals(3, rows.getAdapter().getCount());
		// Rows are found by name because their order is not asserted.
		int notas = row(rows, "Notas"), reloj = row(rows, "Reloj");
		assertTrue(box(rows, notas).isChecked());
		assertFalse(box(rows, reloj).isChecked());

		// Ticking Reloj adds its entry after Notas.
		rows.performItemClick(rows.getChildAt(reloj), reloj, 0);
		assertTrue(box(rows, reloj).isChecked());
		// Notas's row is offered as convertView, yet Reloj's row comes back ticked and in black
		// text, so the adapter returns the row it built for that position.
		View scrolled = rows.getAdapter().getView(reloj, rows.getChildAt(notas), rows);
		assertTrue(((CheckBox) scrolled.findViewById(R.id.checkBox1)).isChecked());
		assertEquals(Color.BLACK, ((TextView) scrolled.findViewById(R.id.name)).getCurrentTextColor());
		assertEquals("Notas;x.notas;;;;;Reloj;x.reloj;;;;;", cache.getString("inicio", null));
		// Unticking Notas removes its entry and leaves only Reloj.
		rows.performItemClick(rows.getChildAt(notas), notas, 0);
		assertFalse(box(rows, notas).isChecked());
		assertEquals("Reloj;x.reloj;;;;;", cache.getString("inicio", null));

		// A grid built afterwards reads the cache the check screen wrote and shows Reloj alone.
		Aplicaciones screen = Robolectric.buildActivity(Aplicaciones.class).setup().get();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> grid = screen.findViewById(R.id.listado);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("Reloj", label(grid, 0));
	}

	/**
	 * Returns the index of the visible child whose name text matches, and fails with that name if
	 * no child matches.
	 */
	private static int row(ListView rows, String name) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * The child index stands for the adapter position only while the list shows its first row at
	 * the top.
	 */
	private static CheckBox box(ListView rows, int i) {
		return rows.getChildAt(i).findViewById(R.id.checkBox1);
	}
}
