/*
 * Robolectric tests for the Diccionario word-lookup screen. A word comes from the text box, from
 * voice recognition or from a history row. The lupa button opens a five-item dictionary dialog,
 * and a choice writes the page address and title into NavegadorInfo and starts Navegador. History
 * is stored in DiccionarioInfo's "palabrasg" as comma-terminated words, newest first. Long press
 * deletes one word, and menu items sort, clear or translate.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiccionarioTest {

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Seeds the history before the activity is built, so the screen loads it at start.
	 */
	private static Diccionario start(String palabras) {
		prefs("DiccionarioInfo").edit().putString("palabrasg", palabras).commit();
		return Robolectric.buildActivity(Diccionario.class).setup().get();
	}

	private static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page handed to Navegador, after checking that Navegador is the screen started. */
	private static String opened(Diccionario d) {
		// Consumes the next started activity, then returns the address that Diccionario stored for
		// Navegador.
		assertEquals(Navegador.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		return prefs("NavegadorInfo").getString("pagina", null);
	}

	private static String historia() {
		return prefs("DiccionarioInfo").getString("palabrasg", null);
	}

	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.titulo)).getText().toString();
	}

	@Test
	public void typedSpokenAndPickedWordsOpenTheChosenDictionaryAndAreKept() {
		Diccionario d = start("");
		EditText texto = d.findViewById(R.id.texto);
		ListView historial = d.findViewById(R.id.Historico);

		texto.setText("sol");
		d.findViewById(R.id.lupa).performClick();
		// The dictionary dialog offers five choices.
		assertEquals(5, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		choose(0);
		// Choice 0 appends the word to its address. The first looked-up word becomes the history
		// "sol,".
		assertEquals("http://dle.rae.es/?w=sol", opened(d));
		assertEquals("Diccionario", prefs("NavegadorInfo").getString("titulo", null));
		assertEquals("sol,", historia());

		d.findViewById(R.id.micro).performClick();
		ShadowActivity.IntentForResult voz = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voz.intent.getAction());
		Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<>(Arrays.asList("agua", "aguas")));
		shadowOf(d).receiveResult(voz.intent, android.app.Activity.RESULT_OK, answer);
		// The first recognition candidate fills the text box.
		assertEquals("agua", texto.getText().toString());
		d.findViewById(R.id.lupa).performClick();
		choose(3);
		assertEquals("http://es.wikipedia.org/wiki/agua", opened(d));
		// A new word goes in front of the older ones.
		assertEquals("agua,sol,", historia());
		assertEquals(2, historial.getAdapter().getCount());

		// Tapping history row 1 ("sol") offers the dictionaries for that word. Looking up a word
		// already stored leaves the history order as it was.
		historial.performItemClick(historial.getAdapter().getView(1, null, historial), 1, 0);
		choose(2);
		assertEquals("http://lema.rae.es/dpd/srv/search?key=sol", opened(d));
		assertEquals("agua,sol,", historia());

		// An empty text box still opens choice 4 with an empty query, but nothing is added to the
		// history.
		texto.setText("");
		d.findViewById(R.id.lupa).performClick();
		choose(4);
		assertEquals("http://www.mis-suenos.org/interpretaciones/buscar?text=", opened(d));
		assertEquals("agua,sol,", historia());
	}

	@Test
	public void longPressDeletesOneWordAndMenuSortsClearsAndTranslates() {
		Diccionario d = start("sol,agua,Zeta,luna,");
		ListView historial = d.findViewById(R.id.Historico);
		// Position 3 is "luna". Confirming with the neutral button removes just that word from
		// both the list and the preference.
		historial.getOnItemLongClickListener().onItemLongClick(historial, null, 3, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("sol,agua,Zeta,", historia());
		assertEquals(3, historial.getAdapter().getCount());

		shadowOf(d).clickMenuItem(R.id.ordenar);
		// "Zeta" sorts before "agua", which matches plain character order, where capitals come
		// before lower case.
		assertEquals("Zeta,agua,sol,", historia());
		assertEquals("Zeta", row(historial, 0));
		assertEquals("sol", row(historial, 2));

		shadowOf(d).clickMenuItem(R.id.traducir);
		// Translation choice 1 opens its site through a chooser with no word attached.
		choose(1);
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("http://www.wordreference.com/es/",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

		shadowOf(d).clickMenuItem(R.id.eliminar);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", historia());

		// Deleting "sol" must not touch "girasol", which ends with it.
		d = start("girasol,sol,");
		historial = d.findViewById(R.id.Historico);
		historial.getOnItemLongClickListener().onItemLongClick(historial, null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("girasol,", historia());
	}

	@Test
	public void aNewWordOnAFullHistoryKeepsTheNewest41AndAKnownWordIsNotRepeated() {
		StringBuilder words = new StringBuilder();
		// Seeds 41 words, p00 to p40.
		for (int i = 0; i <= 40; i++) {
			words.append(String.format("p%02d,", i));
		}
		Diccionario d = start(words.toString());
		EditText texto = d.findViewById(R.id.texto);
		texto.setText("nuevo");
		d.findViewById(R.id.lupa).performClick();
		choose(1);
		assertEquals("http://lema.rae.es/desen/srv/search?key=nuevo", opened(d));
		String[] kept = historia().split(",");
		// "nuevo" goes first and the oldest word, p40, is dropped, so the history keeps 41 words
		// with p39 last.
		assertEquals(41, kept.length);
		assertEquals("nuevo", kept[0]);
		assertEquals("p39", kept[40]);

		// p20 is already stored, so it is neither added again nor moved, and "nuevo" stays first.
		texto.setText("p20");
		d.findViewById(R.id.lupa).performClick();
		choose(0);
		assertEquals(41, historia().split(",").length);
		assertEquals("nuevo", historia().split(",")[0]);
	}
}
