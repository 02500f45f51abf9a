/*
 * Lists the press categories defined in menuEntries, building each row by splitting an entry into
 * type, drawable name and label. Tapping a row saves its position in the "ListaPosicionKiosko"
 * preferences. The local entry then opens Categoriaslocal; any other entry is written whole as
 * "tipo" into "KioskoInfo" before CategoriasDetalle opens. onCreate restores the saved scroll
 * position once, then clears it. The back arrow chooses Kiosko or Opciones from the "volverc" key.
 */
package com.ixletia.enlacesmil.kiosko;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Categorias extends AppCompatActivity {
	private String[] contenido;
	private  String volver;
	// Each entry: type;drawable name;label
	private String[] menuEntries = {
					"Local;menulocalsnew;Prensa Local",
					"Nacional;menunacionalsnew;Prensa Nacional",
					"Internacional;menuinternacionalsnew;Prensa Internacional",
					"Economía;menueconomiasnew;Economía",
					"Deportes;menudeportessnew;Deportes",
					"Corazón;menucorazonsnew;Corazón",
					"Moda;menumodasnew;Moda",
					"Tecnología;menutecnologiasnew;Tecnología",
					"Motor;menumotorsnew;Motor",
					"Cocina;menucocinasnew;Cocina",
					"Juegos;menujuegossnew;Juegos",
					"Ocio;menuociosnew;Ocio",
					"Viajes;menuviajessnew;Viajes",
					"Hogar;menuhogarsnew;Hogar",
					"Padres;menupadressnew;Padres",
					"Bodas;menubodassnew;Bodas"
	};
	SharedPreferences userDetailsLista;
	SharedPreferences.Editor editlista;
	String posicionguardada;
	Integer posiciona;
	ListView grid_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categorias);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		SharedPreferences userDetails = getSharedPreferences("KioskoInfo", MODE_PRIVATE);
		// cargapagina writes this value back as "volverc" while setting "volver" to "3", so this
		// screen's back target survives the trip to the detail screen.
		volver=userDetails.getString("volverc", "");
		toolbar.setNavigationIcon(R.drawable.backk);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(volver.equals("1")) {
					Intent i = new Intent();
					i.setClass(Categorias.this, Kiosko.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}else{
					Intent i = new Intent();
					i.setClass(Categorias.this, Opciones.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}

			}
		});
		getSupportActionBar().setTitle("Prensa y Revistas");
		toolbar.setBackgroundColor(Color.rgb(49, 27, 146));
		this.grid_main = (ListView) findViewById (R.id.listado);
		grid_main.setAdapter(new ImageAdapter(this));
		grid_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Remember the clicked position so the list can scroll back to it
				userDetailsLista = getSharedPreferences("ListaPosicionKiosko", MODE_PRIVATE);
				editlista = userDetailsLista.edit();
				editlista.clear();
				editlista.putString("posicion", Integer.toString(position));
				editlista.commit();
				// The position indexes menuEntries directly; the adapter's count is
				// menuEntries.length, so a tapped position is always in range.
				cargapagina(menuEntries[position]);
			}
		});
		// Restore the saved list position, then clear it
		posiciona=0;
		userDetailsLista = getSharedPreferences("ListaPosicionKiosko", MODE_PRIVATE);
		posicionguardada=userDetailsLista.getString("posicion", "");
		if (posicionguardada.equals("")){
			posiciona=0;
		}else{
			posiciona=Integer.parseInt(posicionguardada);}
		if(posiciona>0){
			grid_main.post(new Runnable() {
				@Override
				public void run() {
					grid_main.setSelectionFromTop(posiciona,0);
				}});}
		userDetailsLista = getSharedPreferences("ListaPosicionKiosko", MODE_PRIVATE);
		editlista = userDetailsLista.edit();
		editlista.clear();
		editlista.putString("posicion", "");
		editlista.commit();
	}

	private void cargapagina(String opcion) {
		// This compares the entire entry string, so editing the local entry's text in menuEntries
		// requires changing this literal to match.
		if (opcion.equals("Local;menulocalsnew;Prensa Local")) {
			Intent nuevoform = new Intent();
			nuevoform.setClass(this, Categoriaslocal.class);
			nuevoform.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(nuevoform);
		}else{
			SharedPreferences userDetails = getSharedPreferences("KioskoInfo", MODE_PRIVATE);
			SharedPreferences.Editor edit = userDetails.edit();
			// clear() removes every "KioskoInfo" key, which is why "volverc" is rewritten from the
			// field. Example: opened with "volverc" "1", tapping Deportes leaves tipo
			// "Deportes;menudeportessnew;Deportes", volverc "1" and volver "3".
			edit.clear();
			edit.putString("tipo", opcion);
			edit.putString("volverc", volver);
			edit.putString("volver", "3");
			edit.commit();
			Intent nuevoform = new Intent();
			nuevoform.setClass(this, CategoriasDetalle.class);
			nuevoform.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(nuevoform);}}

	public class ImageAdapter extends BaseAdapter {
		Context mContext;
		int registros;
		public static final int ACTIVITY_CREATE = 10;

		// Constructor
		public ImageAdapter(Context c){
			mContext = c;}

		@Override
		public int getCount() {
			// The row count follows the array length, so adding an entry to menuEntries adds a row
			// with no other change.
			registros=menuEntries.length;
			return registros;}

		@Override
		public Object getItem(int position) {
			return null;}

		@Override
		public long getItemId(int position) {
			return 0;}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater li = getLayoutInflater();
				convertView = li.inflate(R.layout.activity_categorias_iconos, null);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.titular);
			TextView nombre = (TextView) convertView.findViewById(R.id.descripcion);
			// The split yields type, drawable name and label at indices 0, 1 and 2. getIdentifier
			// resolves the name to a resource id at run time and returns 0 when no drawable has
			// that name.
			contenido = menuEntries[position].split(";");
			img.setImageResource(getResources().getIdentifier(contenido[1], "drawable", getPackageName()));
			nombre.setText(contenido[2]);
			return convertView;}}
}
