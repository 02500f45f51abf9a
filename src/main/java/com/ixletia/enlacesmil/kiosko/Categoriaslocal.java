/*
 * Lists the regions in the regions array as text-only rows. Tapping a row saves its position in
 * the "ListaPosicionKiosko" file shared with Categorias. It then writes the region entry as "tipo"
 * into "KioskoInfo" and opens CategoriasDetalle. The "volverc" value read at creation is written
 * back unchanged, so Categorias keeps its own back target across the round trip. onCreate restores
 * the saved scroll position once, then clears it.
 */
package com.ixletia.enlacesmil.kiosko;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Categoriaslocal extends AppCompatActivity {
	private String[] contenido;
	private  String volver;
	// Each entry: type;region label
	private String[] regions = {
					"Local;Andalucía",
					"Local;Andorra",
					"Local;Aragón",
					"Local;Asturias",
					"Local;Andorra",
					"Local;Baleares",
					"Local;Canarias",
					"Local;Cantabria",
					"Local;Castilla la Mancha",
					"Local;Castilla y León",
					"Local;Cataluña",
					"Local;Ceuta y Melilla",
					"Local;Comunidad de Madrid",
					"Local;Comunidad Valenciana",
					"Local;Extremadura",
					"Local;Galicia",
					"Local;Gibraltar",
					"Local;La Rioja",
					"Local;Murcia",
					"Local;Navarra",
					"Local;País Vasco"
	};

	SharedPreferences userDetailsLista;
	SharedPreferences.Editor editlista;
	String posicionguardada;
	Integer posiciona;
	ListView grid_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categoriaslocal);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		SharedPreferences userDetails = getSharedPreferences("KioskoInfo", MODE_PRIVATE);
		// Not used for this screen's own back arrow; it is only carried forward in cargapagina.
		volver=userDetails.getString("volverc", "");
		toolbar.setNavigationIcon(R.drawable.backk);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow always returns to Categorias, whatever "volverc" holds.
				Intent i = new Intent();
				i.setClass(Categoriaslocal.this, Categorias.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		toolbar.setBackgroundColor(Color.rgb(49, 27, 146));
		getSupportActionBar().setTitle("Local");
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
				// The adapter's count is regions.length, so a tapped position always indexes
				// inside the array.
				cargapagina(regions[position]);
			}
		});
		// Restore the saved list position, then clear it
		posiciona=0;
		// An empty value means there is nothing to restore; row 0 needs no scroll. A larger number
		// is scrolled to after layout through post().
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
		// Clearing right after reading makes the restore one-shot, so a fresh visit starts at the
		// top.
		userDetailsLista = getSharedPreferences("ListaPosicionKiosko", MODE_PRIVATE);
		editlista = userDetailsLista.edit();
		editlista.clear();
		editlista.putString("posicion", "");
		editlista.commit();}

	private void cargapagina(String opcion) {
		SharedPreferences userDetails = getSharedPreferences("KioskoInfo", MODE_PRIVATE);
		SharedPreferences.Editor edit = userDetails.edit();
		// clear() wipes all "KioskoInfo" keys before the three writes. Example: tapping Galicia
		// leaves tipo "Local;Galicia", volverc unchanged and volver "3".
		edit.clear();
		edit.putString("tipo", opcion);
		edit.putString("volverc", volver);
		edit.putString("volver", "3");
		edit.commit();
		Intent nuevoform = new Intent();
		nuevoform.setClass(this, CategoriasDetalle.class);
		nuevoform.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(nuevoform);}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_categoriaslocal, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The exit item jumps straight to Kiosko, skipping Categorias; the superclass result is
		// still returned.
		if (item.getItemId() == R.id.salir) {
			Intent nuevoform = new Intent();
			nuevoform.setClass(this, Kiosko.class);
			nuevoform.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(nuevoform);
		}
		return super.onOptionsItemSelected(item);
	}

	public class ImageAdapter extends BaseAdapter {
		Context mContext;
		int registros;
		public static final int ACTIVITY_CREATE = 10;

		// Constructor
		public ImageAdapter(Context c){
			mContext = c;}

		@Override
		public int getCount() {
			registros=regions.length;
			return registros;}

		@Override
		public Object getItem(int position) {
			return null;}

		@Override
		public long getItemId(int position) {
			return 0;}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled; because every position sets its text, a reused row never keeps an
			// old label.
			if (convertView == null) {
				LayoutInflater li = getLayoutInflater();
				convertView = li.inflate(R.layout.local, null);
			}
			TextView nombre = (TextView) convertView.findViewById(R.id.titulo);
			// Splits the entry on ";"; only index 1, the label, is displayed.
			contenido = regions[position].split(";");
			nombre.setText(contenido[1]);
			return convertView;}}
}
