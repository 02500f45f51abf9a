/*
 * Tests the town screens (Mipueblo, CalendarioLaboral) under Robolectric by acting on them the way
 * a user would, with towns taken from pueblos.csv. `start` holds the screen's AsyncTask on a
 * paused executor during setup, then runs it and idles the main looper so its results reach the
 * screen. The other helpers find list rows by the text of their `R.id.titulo` view, tap rows and
 * menus, press dialog buttons, send GPS fixes and read the intents a screen starts. Most helpers
 * that act idle the main looper afterwards, so callbacks have already run when the test asserts.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Drives the town screens (Mipueblo, CalendarioLaboral) as a user would, towns from pueblos.csv. */
abstract class TownScreens {

	/**
	 * Queues every AsyncTask handed to it and runs none of them until `runAll` is called; each
	 * instance of this class has its own executor.
	 */
	private final PausedExecutorService background = new PausedExecutorService();

	/** Starts the screen and lets its AsyncTask (the first-run load of the towns) run to its end. */
	<T extends Activity> T start(Class<T> screen, Intent intent) {
		// The executor has to be swapped in before `buildActivity`, so the task the screen starts
		// during setup is queued here and does not run on the default executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// `runAll` runs the queued task bodies on the test thread, and `idle` then delivers
		// whatever they posted to the main looper, such as onPostExecute.
		background.runAll();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void history(String entries) {
		// `commit` writes synchronously, so a screen started after this call already reads the
		// "municipiosg" history.
		app().getSharedPreferences("MipuebloInfo", Context.MODE_PRIVATE).edit().putString("municipiosg", entries).commit();
	}

	static String pref(String file, String key) {
		return app().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}

	static List<String> rows(Activity activity, int list) {
		ListView view = activity.findViewById(list);
		ListAdapter adapter = view.getAdapter();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each call passes null as convertView, so the adapter inflates a fresh row, and only
			// the `titulo` text is collected.
			texts.add(((TextView) adapter.getView(i, null, view).findViewById(R.id.titulo)).getText().toString());
		}
		return texts;
	}

	static void tap(Activity activity, int list, String row) {
		ListView view = activity.findViewById(list);
		// The row must be among the listed titles: the position clicked is its index in the list
		// `rows` returns.
		int i = rows(activity, list).indexOf(row);
		view.performItemClick(view.getAdapter().getView(i, null, view), i, 0);
		idle();
	}

	static void longTap(Activity activity, int list, String row) {
		ListView view = activity.findViewById(list);
		int i = rows(activity, list).indexOf(row);
		// Calls the long-click listener directly, so the list must already have one set.
		view.getOnItemLongClickListener().onItemLongClick(view, view.getAdapter().getView(i, null, view), i, 0);
		idle();
	}

	static void menu(Activity activity, int item) {
		shadowOf(activity).clickMenuItem(item);
		idle();
	}

	/** Menu buscar, then 0 Consultados, 1 Nombre, 2 Provincia, 3 Por voz, 4 Localizar. */
	static void search(Activity activity, int by) {
		menu(activity, R.id.buscar);
		// `by` is the item's index in the latest dialog, which is the search chooser opened by
		// `buscar`.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(by);
		idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static void accept() {
		// On these screens the confirming choice is the neutral button.
		press(DialogInterface.BUTTON_NEUTRAL);
	}

	static void gpsFix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		// The simulated fix goes to the listeners registered with LocationManager, and `idle` lets
		// their callbacks run.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
	}

	/** GPS listeners the screen still has registered. */
	static int gpsListeners() {
		return shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size();
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static String screen(Intent intent) {
		// Only works for an explicit intent; an implicit one has no component.
		return intent.getComponent().getClassName();
	}
}
