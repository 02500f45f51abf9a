/*
 * Checks the Opciones grid: it must have twenty cells, each with an image, and tapping cell p must
 * start that cell's screen and write KioskoInfo "tipo", "volver" and "volverc". The expected tipo
 * is the cell's 1-based number, unless the detalle table maps that number to a title;icon;title
 * string.
 */
package com.ixletia.enlacesmil.kiosko;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixletia.enlacesmil.kiosko.KioskoTest.next;
import static com.ixletia.enlacesmil.kiosko.KioskoTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class OpcionesTest {

	@Test
	public void eachCellOpensItsSectionWithKioskoInfoSet() {
		Opciones opciones = Robolectric.buildActivity(Opciones.class).setup().get();
		GridView grid = opciones.findViewById(R.id.opciones);
		// The target activity of each cell, in grid order; several cells share CategoriasDetalle
		// and differ only by the tipo they store.
		Class<?>[] screens = {Mipueblo.class, Titulares.class, CategoriasDetalle.class, radio.class, Categorias.class,
				CategoriasDetalle.class, CategoriasDetalle.class, Calendarios.class, CategoriasDetalle.class,
				CategoriasDetalle.class, Mapas.class, SpeakingAndroid.class, Diccionario.class, SaludCalculadora.class,
				Cuaderno.class, Posicion.class, Trafico.class, Aplicaciones.class, SaludCronometro.class, offline.class};
		// Pairs of a cell number and the tipo stored in its place; for example, cell index 2 gives
		// "3", which is replaced by the Televisión string, while cell index 0 keeps "1".
		String[] detalle = {"3", "Televisi\u00f3n;menutelevisionnews;Televisi\u00f3n", "6", "Cine;menucinenews;Cine",
				"7", "Loter\u00eda;menuloterianews;Loter\u00eda", "9", "Salud;menusaludnews;Salud",
				"10", "Utilidades;menuutilidadesnews;Utilidades"};
		assertEquals(20, grid.getAdapter().getCount());
		for (int p = 0; p < 20; p++) {
			android.view.View cell = grid.getAdapter().getView(p, null, grid);
			assertNotNull(((android.widget.ImageView) cell.findViewById(R.id.imagen)).getDrawable());
			grid.performItemClick(cell, p, 0);
			next(opciones, screens[p]);
			String tipo = Integer.toString(p + 1);
			// Steps through the pairs two at a time; a number missing from the table keeps its
			// plain digits.
			for (int d = 0; d < detalle.length; d += 2) {
				if (detalle[d].equals(tipo)) tipo = detalle[d + 1];
			}
			assertEquals(tipo, prefs("KioskoInfo").getString("tipo", ""));
			assertEquals("2", prefs("KioskoInfo").getString("volver", ""));
			// Only cell index 4 (Categorias) sets volverc to "2"; the preferences persist across
			// iterations, so every later cell must read back empty again.
			assertEquals(p == 4 ? "2" : "", prefs("KioskoInfo").getString("volverc", ""));
		}
		assertEquals("Mis Enlaces", ((TextView) grid.getAdapter().getView(19, null, grid).findViewById(R.id.descripcion)).getText().toString());
	}
}
