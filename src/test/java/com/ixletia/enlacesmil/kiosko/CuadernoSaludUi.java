package com.ixletia.enlacesmil.kiosko;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on a screen: menu items, dialog fields and buttons, list rows. */
final class CuadernoSaludUi {

	/** Runs what is due, a frame later: a frame lets the views' traversal release the queue. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Picks an item of the toolbar's options menu, which the screen inflates a few frames after it starts. */
	static void menu(Activity activity, int id) {
		for (int frame = 0; frame < 3; frame++) {
			idle();
		}
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		assertNotNull(toolbar.getMenu().findItem(id));
		toolbar.getMenu().performIdentifierAction(id, 0);
		idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types into the EditText that the code put into the latest dialog. */
	static void type(String text) {
		EditText field = find(dialog().getWindow().getDecorView(), EditText.class);
		field.setText(text);
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static void item(int position) {
		shadowOf(dialog()).clickOnItem(position);
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of each row's view with the given id. */
	static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
