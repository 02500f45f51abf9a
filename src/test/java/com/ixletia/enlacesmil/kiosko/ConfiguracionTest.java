/*
 * Robolectric tests for the Configuracion screen. Guardar exports a set of preference values to
 * mikiosko.txt in the public Downloads directory, and recuperar imports that file back into the
 * same preferences. FIELDS lists each preference file and key, the value written before export and
 * the value expected after import. The first test checks the exported file byte for byte,
 * overwrites the preferences and then imports. The second test covers storage being unavailable
 * and damaged files. Both tests share the `file` prepared by downloads(), and they borrow prefs
 * and press from KioskoTest.
 */
package com.ixletia.enlacesmil.kiosko;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.ixletia.enlacesmil.kiosko.KioskoTest.prefs;
import static com.ixletia.enlacesmil.kiosko.KioskoTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracionTest {

	/**
	 * Goes between the pieces of the exported file and also after the last one, which is why the
	 * expected text below ends with one more SEP.
	 */
	static final String SEP = "b;b;b;b;b;b";
	// file, key, value before export, value after import
	static final String[][] FIELDS = {
			{"InicioPosicionInfo", "inicioposicion", "Madrid;40.4;-3.7", "Madrid;40.4;-3.7"},
			{"DetalleAplicacionesInfo", "inicio", "com.a;com.b", "com.a;com.b"},
			{"MipuebloInfo", "municipiosg", "Sevilla;Cadiz", "Sevilla;Cadiz"},
			{"MiTraficoInfo", "provincias", "ab", ""},
			{"MiKioskoInfo", "prensa", KioskoTest.ABC + KioskoTest.END, KioskoTest.ABC + KioskoTest.END},
			{"MiKioskoInfo", "prensa1", KioskoTest.MARCA + KioskoTest.END, KioskoTest.MARCA + KioskoTest.END},
			{"FuentesTitularesInfo", "fuentestitulares", "elpais;marca", "elpais;marca"},
			{"CuadernoAmarillo", "palabrasg", "pan;leche", "pan;leche"},
			{"CuadernoVerde", "palabrasg", "", ""},
			{"CuadernoAzul", "palabrasg", ";;;;;;", ""},
			{"CuadernoRosa", "palabrasg", "cita;lunes", "cita;lunes"},
			{"DiccionarioInfo", "palabrasg", "sol", "sol"},
			{"HistorialCalculadoraInfo", "valores", "70;1.80", "70;1.80"},
			{"HistorialCronometroInfo", "valores", "00:10:00", "00:10:00"},
			{"MisPaginasInfo", "pagina", "Externo;Uno;http://uno.es;http://uno.es;externo;;;;;", "Externo;Uno;http://uno.es;http://uno.es;externo;;;;;"},
	};

	/**
	 * Export target, rebuilt before each test; the second test also writes its own damaged copies
	 * here.
	 */
	private File file;

	/**
	 * mkdirs matters for the second test, whose Files.write needs the Downloads directory to exist
	 * before any export has created it.
	 */
	@Before
	public void downloads() {
		// Set back to mounted before each test, because the second test switches it to removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		file = new File(dir, "mikiosko.txt");
	}

	/**
	 * Most callers match with startsWith, since the dialogs add more text after the part they
	 * check.
	 */
	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void guardarExportsTheSettingsAndRecuperarReadsThemBack() throws Exception {
		Configuracion conf = Robolectric.buildActivity(Configuracion.class).setup().get();
		// With no file yet, confirming recuperar with the neutral button leads to a dialog saying
		// an export must come first.
		conf.findViewById(R.id.recuperar).performClick();
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(message().startsWith("Primero tienes que haber realizado una exportaci\u00f3n"));

		for (String[] f : FIELDS) prefs(f[0]).edit().putString(f[1], f[2]).commit();
		conf.findViewById(R.id.guardar).performClick();
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(message().startsWith("Se ha guardado la configuraci\u00f3n"));
		// The five notebooks form one piece, each followed by fifteen dashes: "pan;leche", then a
		// space for CuadernoVerde's empty value, a space for CuadernoAzul's ";;;;;;", then
		// "cita;lunes", and a space for the fifth notebook, which FIELDS leaves unset.
		String notebooks = "pan;leche--------------- --------------- ---------------cita;lunes--------------- ---------------";
		// Twelve pieces, each followed by SEP. MiTraficoInfo's "ab" is written as a single space,
		// so on import it comes back as "", as FIELDS' last column expects.
		String expected = String.join(SEP, "Madrid;40.4;-3.7", "com.a;com.b", "Sevilla;Cadiz", " ",
				KioskoTest.ABC + KioskoTest.END, KioskoTest.MARCA + KioskoTest.END, "elpais;marca", notebooks, "sol",
				"70;1.80", "00:10:00", "Externo;Uno;http://uno.es;http://uno.es;externo;;;;;") + SEP;
		assertEquals(expected, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

		// The extra "otra" key shows whether import clears a preference file or only sets its own
		// keys.
		for (String[] f : FIELDS) prefs(f[0]).edit().putString(f[1], "cambiado").putString("otra", "x").commit();
		conf.findViewById(R.id.recuperar).performClick();
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("Se ha realizado con \u00e9xito la recuperaci\u00f3n.", message());
		for (String[] f : FIELDS) assertEquals(f[0] + "/" + f[1], f[3], prefs(f[0]).getString(f[1], null));
		// The key the export never held is gone, so import replaces MiKioskoInfo's whole content
		// rather than merging into it.
		assertEquals(null, prefs("MiKioskoInfo").getString("otra", null));
	}

	@Test
	public void noStorageGivesItsMessageAShortFileImportsNothingAndOneWithoutFiveNotebooksStopsHalfway() throws Exception {
		Configuracion conf = Robolectric.buildActivity(Configuracion.class).setup().get();
		// Storage is removed only after setup, so the screen starts normally and just the save
		// fails, leaving no file behind.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		conf.findViewById(R.id.guardar).performClick();
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(message().startsWith("No se ha podido realizar el guardado."));
		assertFalse(file.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A file with two pieces instead of twelve: recuperar reports failure and leaves prensa as
		// MARCA.
		Files.write(file.toPath(), ("otro archivo" + SEP + "sin doce trozos").getBytes(StandardCharsets.UTF_8));
		prefs("MiKioskoInfo").edit().putString("prensa", KioskoTest.MARCA).commit();
		conf.findViewById(R.id.recuperar).performClick();
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(message().startsWith("No se ha podido realizar la recuperaci\u00f3n."));
		assertEquals(KioskoTest.MARCA, prefs("MiKioskoInfo").getString("prensa", ""));

		// Twelve pieces, but the notebook piece has no dash separators. Import writes the pieces
		// before it, such as prensa and fuentestitulares, then stops. DiccionarioInfo keeps
		// "antes", and the latest dialog is still the confirmation, so no result message follows.
		Files.write(file.toPath(), (String.join(SEP, "Madrid;40", "com.a;com.b", "Sevilla", "Madrid", KioskoTest.ABC,
				KioskoTest.MARCA, "elpais", "un solo cuaderno", "sol", "1;2", "00:10", "Externo;Uno") + SEP).getBytes(StandardCharsets.UTF_8));
		prefs("DiccionarioInfo").edit().putString("palabrasg", "antes").commit();
		conf.findViewById(R.id.recuperar).performClick();
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(KioskoTest.ABC, prefs("MiKioskoInfo").getString("prensa", ""));
		assertEquals("elpais", prefs("FuentesTitularesInfo").getString("fuentestitulares", ""));
		assertEquals("antes", prefs("DiccionarioInfo").getString("palabrasg", ""));
		assertTrue(message().startsWith("\u00bfEst\u00e1 seguro"));
	}
}
