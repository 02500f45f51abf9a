/*
 * Walks through the health calculator. The SaludCalculadora form collects each value through a
 * dialog, validates the values on calcular and stores them as one semicolon-joined string in
 * CalculadoraInfo. SaludResultados computes BMI, waist-to-height ratio and body fat from that
 * string. SaludHistorial keeps saved results in HistorialCalculadoraInfo, and CuadernoSaludUi
 * supplies the dialog and list helpers.
 */
package com.ixletia.enlacesmil.kiosko;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaludCalculadoraTest {

	/**
	 * Opens a field's value dialog, types the value and confirms with neutral.
	 */
	private static void answer(Activity a, int field, String value) {
		a.findViewById(field).performClick();
		CuadernoSaludUi.idle();
		CuadernoSaludUi.type(value);
		CuadernoSaludUi.press(BUTTON_NEUTRAL);
	}

	/** Taps calcular and returns the form's message, closing its dialog. */
	private static String calcular(Activity a) {
		a.findViewById(R.id.calcular).performClick();
		CuadernoSaludUi.idle();
		String message = shadowOf(CuadernoSaludUi.dialog()).getMessage().toString();
		CuadernoSaludUi.press(BUTTON_NEUTRAL);
		return message;
	}

	/**
	 * Takes the next started activity off the queue and asserts it is the expected screen.
	 */
	private static void started(Activity a, Class<?> expected) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
	}

	/**
	 * Saving asks for a name and then opens the history screen.
	 */
	private static void guardar(SaludResultados r, String name) {
		r.findViewById(R.id.guardar).performClick();
		CuadernoSaludUi.idle();
		CuadernoSaludUi.type(name);
		CuadernoSaludUi.press(BUTTON_NEUTRAL);
		started(r, SaludHistorial.class);
	}

	@Test
	public void formGivesResultsThatAreKeptListedAndDeletedInTheHistory() {
		SaludCalculadora form = Robolectric.buildActivity(SaludCalculadora.class).setup().get();
		// With no sex chosen, calcular reports that before anything else.
		assertEquals("Tienes que seleccionar el sexo: Masculino o Femenino)", calcular(form));
		form.findViewById(R.id.isexo).performClick();
		CuadernoSaludUi.idle();
		CuadernoSaludUi.item(0);
		// An empty weight is rejected.
		answer(form, R.id.peso, "");
		assertEquals("El dato de peso no es correcto", calcular(form));
		// The ipeso button opens two dialogs in turn, 80 and then 5, which is stored as 80.5.
		form.findViewById(R.id.ipeso).performClick();
		CuadernoSaludUi.idle();
		CuadernoSaludUi.type("80");
		CuadernoSaludUi.press(BUTTON_NEUTRAL);
		CuadernoSaludUi.type("5");
		CuadernoSaludUi.press(BUTTON_NEUTRAL);
		// A height of "1,80" is stored as 180 centimetres, while the age "cuarenta" is rejected
		// below.
		answer(form, R.id.altura, "1,80");
		answer(form, R.id.edad, "cuarenta");
		assertEquals("El dato de edad no es correcto", calcular(form));
		answer(form, R.id.edad, "40");
		answer(form, R.id.cintura, "90");
		answer(form, R.id.cuello, "38");
		answer(form, R.id.cadera, "100");
		form.findViewById(R.id.calcular).performClick();
		CuadernoSaludUi.idle();
		// Valid input stores sex;weight;height;age;waist;neck;hip; and opens the results.
		assertEquals("Masculino;80.5;180;40;90;38;100;",
				form.getSharedPreferences("CalculadoraInfo", 0).getString("valores", null));
		started(form, SaludResultados.class);
		answer(form, R.id.altura, "1,8");
		form.findViewById(R.id.calcular).performClick();
		assertEquals("Masculino;80.5;180;40;90;38;100;",
				form.getSharedPreferences("CalculadoraInfo", 0).getString("valores", null));

		SaludResultados results = Robolectric.buildActivity(SaludResultados.class).setup().get();
		assertEquals("Sexo: M, Edad: 40, Peso: 80,5 Altura: 180, Cintura: 90, Cuello: 38, Cadera: 100",
				CuadernoSaludUi.text(results, R.id.misdatos));
		// Worked example: 80.5 / 1.8² = 24.85 for BMI and 90 / 180 = 0.50 for the ratio, both
		// shown with a decimal comma.
		assertEquals(Arrays.asList("24,85", "Peso normal", "0,50", "Grasa Abdominal", "19,93", "Aceptable"), texts(results));
		guardar(results, "Juan");
		// The semicolon in "Ana;" is dropped when listed ("Ana"), while the brackets in the next
		// name are kept.
		guardar(results, "Ana;");
		guardar(results, "Eva [tarde]");

		SaludHistorial history = Robolectric.buildActivity(SaludHistorial.class).setup().get();
		ListView list = history.findViewById(R.id.listado);
		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		// Rows are newest first, each prefixed with today's date in yyyy/MM/dd format.
		assertEquals(Arrays.asList(today + " Eva [tarde]", today + " Ana", today + " Juan"), CuadernoSaludUi.rows(list, R.id.fecha));
		assertEquals("IMC: 24,85 PCA: 0,50 PGC: 19,93", CuadernoSaludUi.rows(list, R.id.resultado).get(2));
		assertEquals(CuadernoSaludUi.text(results, R.id.misdatos), CuadernoSaludUi.rows(list, R.id.detalle).get(2));

		// Deleting row 1 (Ana) leaves two records joined by ";;;;;".
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		CuadernoSaludUi.press(BUTTON_NEUTRAL);
		assertEquals(Arrays.asList(today + " Eva [tarde]", today + " Juan"), CuadernoSaludUi.rows(list, R.id.fecha));
		String kept = history.getSharedPreferences("HistorialCalculadoraInfo", 0).getString("valores", "");
		assertEquals(2, kept.split(";;;;;").length);
		assertTrue(kept.contains(" Eva [tarde];") && kept.contains(" Juan;"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		CuadernoSaludUi.press(BUTTON_NEUTRAL);
		assertEquals(Arrays.asList(today + " Juan"), CuadernoSaludUi.rows(list, R.id.fecha));

		// Saving a picture needs storage permission, and exactly one jpg named mikiosko plus
		// digits must land in Downloads.
		shadowOf(history.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		CuadernoSaludUi.menu(history, R.id.foto);
		String[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).list();
		assertEquals(1, saved.length);
		assertTrue(saved[0].matches("mikiosko\\d+\\.jpg"));

		// Delete-all leaves the key empty and one blank row.
		CuadernoSaludUi.menu(history, R.id.eliminar);
		CuadernoSaludUi.press(BUTTON_NEUTRAL);
		assertEquals("", history.getSharedPreferences("HistorialCalculadoraInfo", 0).getString("valores", null));
		assertEquals(Arrays.asList(""), CuadernoSaludUi.rows(list, R.id.fecha));
	}

	private static java.util.List<String> texts(Activity a) {
		return Arrays.asList(CuadernoSaludUi.text(a, R.id.imc), CuadernoSaludUi.text(a, R.id.rimc), CuadernoSaludUi.text(a, R.id.pca), CuadernoSaludUi.text(a, R.id.rpca),
				CuadernoSaludUi.text(a, R.id.pgc), CuadernoSaludUi.text(a, R.id.rpgc));
	}

	/** BMI, waist/height ratio and body fat with their labels, by sex, adult or minor, with or without measures. */
	@Test
	public void resultsFollowTheFormulasAndBandsOfEachSexAndAge() {
		// Each case is the stored values followed by the expected BMI, ratio and body fat, each
		// with its label. For example, 60 / 1.65² = 22.04 and 95 / 1.70² = 32.87. When the
		// measures are "--", ratio and fat show "--" with empty labels, and at ages 15 and 12 a
		// BMI of 19.53 is "Sobrepeso" while 13.33 is "Bajo peso".
		String[][] cases = {
				{"Femenino;60.0;165;30;70;32;95;", "22,04", "Normal", "0,42", "Normal", "25,10", "Aceptable"},
				{"Masculino;95.0;170;50;100;40;90;", "32,87", "Obesidad", "0,59", "Grasa Abdominal", "27,02", "Obesidad"},
				{"Masculino;50.0;160;15;--;--;--;", "19,53", "Sobrepeso", "--", "", "--", ""},
				{"Femenino;30.0;150;12;--;--;--;", "13,33", "Bajo peso", "--", "", "--", ""},
		};
		for (String[] c : cases) {
			RuntimeEnvironment.getApplication().getSharedPreferences("CalculadoraInfo", 0).edit().putString("valores", c[0]).commit();
			SaludResultados results = Robolectric.buildActivity(SaludResultados.class).setup().get();
			assertEquals(c[0], Arrays.asList(c).subList(1, 7), texts(results));
		}
	}
}
