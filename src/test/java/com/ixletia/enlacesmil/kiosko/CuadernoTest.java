/*
 * Robolectric tests for the Cuaderno notebook screen, driven through CuadernoSaludUi's menu,
 * dialog and row helpers. Each colour keeps its notes in its own preference file under
 * "palabrasg", one note at a time as "text;weight;paint" followed by six semicolons. The chosen
 * colour is stored in CuadernoInfo's "opcion", and picking a tab starts a new Cuaderno, which the
 * test then reopens. The tests also cover row options, the shopping list, voice input, sharing
 * through a chooser and date sorting.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.speech.RecognizerIntent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CuadernoTest {

	/**
	 * Tab tests pass the intent the previous screen started, so the new screen opens the notebook
	 * that was just chosen.
	 */
	private Cuaderno open(Intent intent) {
		return Robolectric.buildActivity(Cuaderno.class, intent).setup().get();
	}

	/**
	 * Adds a note through the menu's text dialog. The stored text is capitalised, so "pan" becomes
	 * "Pan", and an empty answer adds no row.
	 */
	private static void note(Cuaderno c, String text) {
		CuadernoSaludUi.menu(c, R.id.nota);
		CuadernoSaludUi.type(text);
		CuadernoSaludUi.press(BUTTON_NEUTRAL);
	}

	/** Taps a row and picks one of Eliminar, Editar, Resaltar, Tachar, Limpiar, Compartir. */
	private static void option(Cuaderno c, int row, int option) {
		// The idle lets the work queued by the row click run before item() picks from the latest
		// dialog.
		shadowOf((ListView) c.findViewById(R.id.listado)).performItemClick(row);
		CuadernoSaludUi.idle();
		CuadernoSaludUi.item(option);
	}

	/** Ticks or unticks a product of the shopping list. */
	private static void tick(ListView products, int product) {
		// Passes the row's position as both position and id.
		products.performItemClick(products.getAdapter().getView(product, null, products), product, product);
		CuadernoSaludUi.idle();
	}

	/**
	 * Read from the adapter each time, so it shows the list as it is after the last action.
	 */
	private static ArrayList<String> notes(Cuaderno c) {
		return new ArrayList<>(CuadernoSaludUi.rows(c.findViewById(R.id.listado), R.id.titulo));
	}

	/**
	 * Raw stored string, or null when the notebook file has no "palabrasg" key.
	 */
	private static String stored(Activity a, String notebook) {
		return a.getSharedPreferences(notebook, 0).getString("palabrasg", null);
	}

	/**
	 * Consumes the next started activity, which must be a chooser, and returns the text of the
	 * share intent it wraps.
	 */
	private static String shared(Activity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void eachColourTabOpensItsOwnNotebookAndMarksTheOnesWithNotes() {
		Cuaderno c = open(new Intent());
		note(c, "pan");
		int[] tabs = {R.id.verde, R.id.azul, R.id.naranja, R.id.rosa, R.id.amarillo};
		String[] colours = {"verde", "azul", "naranja", "rosa", "amarillo"};
		String[] files = {"CuadernoVerde", "CuadernoAzul", "CuadernoNaranja", "CuadernoRosa", "CuadernoAmarillo"};
		for (int i = 0; i < tabs.length; i++) {
			// "*" marks a notebook with notes and " " an empty one. Each of the first four tabs is
			// checked before its own note is added.
			assertEquals(i < 4 ? " " : "*", CuadernoSaludUi.text(c, tabs[i]));
			c.findViewById(tabs[i]).performClick();
			assertEquals(colours[i], c.getSharedPreferences("CuadernoInfo", 0).getString("opcion", null));
			Intent relaunch = shadowOf(c).getNextStartedActivity();
			assertEquals(Cuaderno.class.getName(), relaunch.getComponent().getClassName());
			c = open(relaunch);
			if (i < 4) {
				assertEquals("*", CuadernoSaludUi.text(c, R.id.amarillo));
				assertEquals(new ArrayList<String>(), notes(c));
				note(c, "nota " + colours[i]);
				assertEquals("*", CuadernoSaludUi.text(c, tabs[i]));
				// Each colour file gets the capitalised text with both style fields "normal".
				assertEquals("Nota " + colours[i] + ";normal;normal;;;;;;", stored(c, files[i]));
			}
		}
		// After the last tab the yellow notebook still holds only Pan, and all five tabs are now
		// marked.
		assertEquals(Arrays.asList("Pan"), notes(c));
		for (int tab : tabs) {
			assertEquals("*", CuadernoSaludUi.text(c, tab));
		}
	}

	@Test
	public void notesAreAddedEditedStyledSharedAndDeleted() {
		Cuaderno c = open(new Intent());
		note(c, "pan");
		note(c, "leche (entera)?");
		note(c, "");
		// "leche (entera)?" loses its brackets and question mark, and the empty note adds nothing.
		assertEquals(Arrays.asList("Pan", "Leche entera"), notes(c));

		// Editar, option 1, opens a dialog already holding the note's current text.
		option(c, 0, 1);
		assertEquals("Pan", CuadernoSaludUi.find(CuadernoSaludUi.dialog().getWindow().getDecorView(), android.widget.EditText.class).getText().toString());
		CuadernoSaludUi.type("pan integral");
		CuadernoSaludUi.press(BUTTON_NEUTRAL);
		// Resaltar sets the second field to bold. Tachar sets the third field to "hint", which the
		// row draws with a strike-through.
		option(c, 0, 2);
		option(c, 1, 3);
		assertEquals("Pan integral;bold;normal;;;;;;Leche entera;normal;hint;;;;;;", stored(c, "CuadernoAmarillo"));
		ListView list = c.findViewById(R.id.listado);
		TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.titulo);
		TextView second = list.getAdapter().getView(1, null, list).findViewById(R.id.titulo);
		assertEquals(Typeface.BOLD, first.getTypeface().getStyle());
		assertTrue((second.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// Limpiar resets only the third field. The first note's bold is left alone.
		option(c, 1, 4);
		assertEquals("Pan integral;bold;normal;;;;;;Leche entera;normal;normal;;;;;;", stored(c, "CuadernoAmarillo"));

		// Compartir shares just that row's text.
		option(c, 1, 5);
		assertEquals("Leche entera", shared(c));
		option(c, 0, 0);
		assertEquals(Arrays.asList("Leche entera"), notes(c));
		assertEquals("Leche entera;normal;normal;;;;;;", stored(c, "CuadernoAmarillo"));

		// Clearing the whole notebook stores "" rather than removing the key, and it takes the
		// mark off the yellow tab.
		CuadernoSaludUi.menu(c, R.id.eliminar);
		CuadernoSaludUi.press(BUTTON_NEUTRAL);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("", stored(c, "CuadernoAmarillo"));
		assertEquals(" ", CuadernoSaludUi.text(c, R.id.amarillo));
	}

	@Test
	public void aNoteEndingAnotherOrHoldingSignsIsSavedStyledAndDeletedAlone() {
		Cuaderno c = open(new Intent());
		note(c, "llamar a Ana");
		note(c, "ana");
		note(c, "pagar 20$ {luz}");
		assertEquals(Arrays.asList("Llamar a Ana", "Ana", "Pagar 20$ {luz}"), notes(c));
		option(c, 1, 2);
		option(c, 2, 3);
		assertEquals("Llamar a Ana;normal;normal;;;;;;Ana;bold;normal;;;;;;Pagar 20$ {luz};normal;hint;;;;;;", stored(c, "CuadernoAmarillo"));
		option(c, 1, 0);
		option(c, 1, 0);
		assertEquals("Llamar a Ana;normal;normal;;;;;;", stored(c, "CuadernoAmarillo"));
	}

	@Test
	public void aProductEndingAnotherIsTickedAndUntickedOnItsOwn() {
		Cuaderno c = open(new Intent());
		CuadernoSaludUi.menu(c, R.id.lista);
		ListView products = CuadernoSaludUi.dialog().getListView();
		tick(products, 69);
		tick(products, 68);
		assertEquals(Arrays.asList("Pechuga Pollo", "Pollo"), notes(c));
		tick(products, 68);
		assertEquals(Arrays.asList("Pechuga Pollo"), notes(c));
	}

	@Test
	public void shoppingListAndVoiceNotesGoIntoTheNotebookAndAreSharedAsOneList() {
		Cuaderno c = open(new Intent());
		CuadernoSaludUi.menu(c, R.id.notavoz);
		Intent recogniser = shadowOf(c).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recogniser.getAction());
		shadowOf(c).receiveResult(recogniser, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("llamar al médico", "llamar al medico"))));
		CuadernoSaludUi.idle();

		CuadernoSaludUi.menu(c, R.id.lista);
		ListView products = CuadernoSaludUi.dialog().getListView();
		// The shopping-list dialog offers 82 products.
		assertEquals(82, products.getAdapter().getCount());
		// Product 12 is ticked twice, which unticks it. Only 0 and 81 are added, after the voice
		// note and in tick order, once the positive button is pressed.
		for (int product : new int[] {0, 12, 81, 12}) {
			tick(products, product);
		}
		CuadernoSaludUi.press(BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Llamar al médico", "Pan", "Comida para mascota"), notes(c));

		CuadernoSaludUi.menu(c, R.id.compartir);
		// Compartir from the menu joins all notes, each followed by the platform line separator,
		// including the last.
		String nl = System.getProperty("line.separator");
		assertEquals("Llamar al médico" + nl + "Pan" + nl + "Comida para mascota" + nl, shared(c));
	}

	@Test
	public void sortPutsDatedNotesInDateOrderAndKeepsTheirTextAndStyle() {
		Cuaderno c = open(new Intent());
		// Sorting an empty notebook first must not fail.
		CuadernoSaludUi.menu(c, R.id.actualizar);
		for (String text : new String[] {"pan", "Lunes: gimnasio", "12 Marzo: dentista", "5 Marzo: cita 10:30",
				"Domingo: comida", "21 Enero: ITV", "3 Diciembre: cena", "Marzo: seguro", "Pagar el seguro Marzo: banco"}) {
			note(c, text);
		}
		// Row 3 is "5 Marzo: cita 10:30", made bold so the check below can see whether its style
		// survives the sort.
		option(c, 3, 2);
		CuadernoSaludUi.menu(c, R.id.actualizar);
		// "12 Marzo" is rewritten "Marzo 12", with the day padded to two digits. Dated notes sort
		// by month and then day, and a month-only note follows that month's days. Weekday notes
		// come next, Lunes before Domingo. The note where the month is not at the start and the
		// undated note come last.
		assertEquals(Arrays.asList("Enero 21: ITV", "Marzo 05: cita 10:30", "Marzo 12: dentista", "Marzo: seguro", "Diciembre 03: cena",
				"Lunes: gimnasio", "Domingo: comida", "Pagar el seguro Marzo: banco", "Pan"), notes(c));
		assertTrue(stored(c, "CuadernoAmarillo").contains(";;;;;;Marzo 05: cita 10:30;bold;normal;;;;;;"));
	}

	@Test
	public void screenshotIsSavedToDownloadsOnceWritingIsAnswered() throws Exception {
		Cuaderno c = open(new Intent());
		note(c, "pan");
		TraficoResultadosMenuTest.screenshot(c);
	}
}
