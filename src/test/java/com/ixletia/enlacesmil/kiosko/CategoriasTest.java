/*
 * Tests the press category screens. Categorias lists the categories, Categoriaslocal lists the
 * regions, and CategoriasDetalle lists the links of the chosen category. The choice moves between
 * screens through the "tipo" entry of the KioskoInfo preferences. The "volver" and "volverc"
 * entries there decide where the toolbar back button leads. A link either starts Navegador, after
 * writing titulo, pagina, color and menu into NavegadorInfo, or opens an outside browser through a
 * chooser. A long tap can save a link into the MiKioskoInfo preferences.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoriasTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences kiosko = context.getSharedPreferences("KioskoInfo", 0);
	private final SharedPreferences navegador = context.getSharedPreferences("NavegadorInfo", 0);

	/** Taps a row and returns the intent it started; the next screen is then built from it. */
	private static Intent tap(Activity screen, int position) {
		// No view is passed. The screens tested here act on the position alone.
		ListView rows = screen.findViewById(R.id.listado);
		rows.performItemClick(null, position, 0);
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Builds the row for the position anew and reads the text of the given view.
	 */
	private static String text(Activity screen, int position, int id) {
		ListView rows = screen.findViewById(R.id.listado);
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
	}

	/**
	 * Clicks each ImageButton in the toolbar, which is its navigation button, and returns the
	 * class of the activity that was started.
	 */
	static String back(AppCompatActivity screen) {
		Toolbar toolbar = screen.findViewById(R.id.toolbar);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Asserts that the intent targets CategoriasDetalle, then builds that screen from it.
	 */
	private static CategoriasDetalle open(Intent intent) {
		assertEquals(CategoriasDetalle.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CategoriasDetalle.class, intent).setup().get();
	}

	@Test
	public void categoryListsItsLinksOpensOneInNavegadorAndSavesOneToMiKiosko() {
		// With volverc set to "2", back from Categorias goes to Opciones. Tapping a category
		// leaves volverc unchanged.
		kiosko.edit().putString("volverc", "2").putString("volver", "2").commit();
		// An existing "prensa" entry, which a save must not overwrite.
		context.getSharedPreferences("MiKioskoInfo", 0).edit().putString("prensa", "P").commit();
		Categorias categorias = Robolectric.buildActivity(Categorias.class).setup().get();
		assertEquals(16, ((ListView) categorias.findViewById(R.id.listado)).getAdapter().getCount());
		assertEquals("Deportes", text(categorias, 4, R.id.descripcion));

		// Row 4 stores its tipo, and the detail screen takes its title from it.
		CategoriasDetalle deportes = open(tap(categorias, 4));
		assertEquals("Deportes;menudeportessnew;Deportes", kiosko.getString("tipo", null));
		assertEquals("2", kiosko.getString("volverc", null));
		assertEquals("Deportes", deportes.getSupportActionBar().getTitle());
		ListView rows = deportes.findViewById(R.id.listado);
		assertEquals(18, rows.getAdapter().getCount());
		assertEquals("As", text(deportes, 1, R.id.descripcion));
		// Link rows also show an image.
		assertNotNull(((ImageView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.titular)).getDrawable());

		assertEquals(Navegador.class.getName(), tap(deportes, 1).getComponent().getClassName());
		assertEquals("As", navegador.getString("titulo", null));
		assertEquals("https://as.com/", navegador.getString("pagina", null));
		assertEquals("yprensa", navegador.getString("color", null));
		assertEquals("2", navegador.getString("menu", null));

		// The entry for row 0 is its fields joined by ';', ending in four empty fields.
		String acb = "Deportes;Acb;Toda la actualidad de la ACB;http://www.acb.com;acb;;;;;";
		// Row 0 is saved twice through the long-tap dialog's neutral button. Afterwards prensa1
		// holds the entry and prensa is unchanged.
		for (int twice = 0; twice < 2; twice++) {
			rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		SharedPreferences mikiosko = context.getSharedPreferences("MiKioskoInfo", 0);
		assertEquals(acb, mikiosko.getString("prensa1", null));
		assertEquals("P", mikiosko.getString("prensa", null));

		// Back from the detail screen goes to Categorias, and back from Categorias, with volverc
		// "2", goes to Opciones.
		assertEquals(Categorias.class.getName(), back(deportes));
		assertEquals(Opciones.class.getName(), back(categorias));
	}

	@Test
	public void regionListsOnlyThatRegionsPressAndBackGoesToTheRegions() {
		// With volverc set to "1", back from Categorias goes to Kiosko.
		kiosko.edit().putString("volverc", "1").commit();
		Categorias categorias = Robolectric.buildActivity(Categorias.class).setup().get();
		// Row 0 opens Categoriaslocal instead of a detail list.
		Intent local = tap(categorias, 0);
		assertEquals(Categoriaslocal.class.getName(), local.getComponent().getClassName());
		Categoriaslocal regiones = Robolectric.buildActivity(Categoriaslocal.class, local).setup().get();
		assertEquals(21, ((ListView) regiones.findViewById(R.id.listado)).getAdapter().getCount());
		// Region rows show their name in titulo, not in descripcion. Row 15 is Galicia.
		assertEquals("Galicia", text(regiones, 15, R.id.titulo));

		CategoriasDetalle galicia = open(tap(regiones, 15));
		// A region stores its tipo as "Local;" followed by its name, and its detail screen lists
		// 14 links.
		assertEquals("Local;Galicia", kiosko.getString("tipo", null));
		assertEquals(14, ((ListView) galicia.findViewById(R.id.listado)).getAdapter().getCount());
		assertEquals("Atlantico", text(galicia, 0, R.id.descripcion));
		assertEquals(Categoriaslocal.class.getName(), back(galicia));
		assertEquals(Categorias.class.getName(), back(regiones));
		assertEquals(Kiosko.class.getName(), back(categorias));
	}

	@Test
	public void televisionAndUtilityLinksGoToAnOutsideBrowserAndTheRestToNavegador() {
		// The detail screen is built with no intent, so it reads tipo and volver from the
		// preferences alone.
		kiosko.edit().putString("volver", "1").putString("tipo", "Televisión;menutelevisionnews;Televisión").commit();
		CategoriasDetalle tv = Robolectric.buildActivity(CategoriasDetalle.class).setup().get();
		assertEquals("MiTele", text(tv, 15, R.id.descripcion));
		// Rows 13 to 16 each send a VIEW intent through a chooser, while row 0 starts Navegador
		// with the colour ytelevision.
		for (int chooser : new int[] {13, 14, 15, 16}) {
			Intent started = tap(tv, chooser);
			assertEquals(Intent.ACTION_CHOOSER, started.getAction());
			assertEquals(Intent.ACTION_VIEW, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		}
		assertEquals(Navegador.class.getName(), tap(tv, 0).getComponent().getClassName());
		assertEquals("ytelevision", navegador.getString("color", null));
		// With volver set to "1", back goes to Kiosko; with "2", it goes to Opciones.
		assertEquals(Kiosko.class.getName(), back(tv));

		kiosko.edit().putString("volver", "2").putString("tipo", "Utilidades;menuutilidadesnews;Utilidades").commit();
		CategoriasDetalle utilidades = Robolectric.buildActivity(CategoriasDetalle.class).setup().get();
		// In Utilidades, row 0 also goes out through a chooser.
		assertEquals(Intent.ACTION_CHOOSER, tap(utilidades, 0).getAction());
		assertEquals(Opciones.class.getName(), back(utilidades));
	}
}
