/*
 * Shows a fixed list of twelve calendar and sports entries, and opens the screen that matches the
 * tapped row. Tapping a row first saves its position in the "ListaPosicion" preferences. It then
 * starts one of three things: a dedicated activity, the Navegador screen set up through
 * "NavegadorInfo" preferences, or a system chooser for an external browser. onCreate reads the
 * saved position back, scrolls to it and then clears it, so the scroll is restored once after
 * returning. The back arrow goes to Kiosko or Opciones depending on the "volver" value in
 * "KioskoInfo". Row indices in the click switch and in ImageAdapter.getView must stay aligned.
 */
package com.ixletia.enlacesmil.kiosko;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Calendarios extends AppCompatActivity  {
	/**
	 * Read once in onCreate; "1" sends the back arrow to Kiosko, and any other value, including
	 * the empty default, sends it to Opciones.
	 */
	private  String volver;
	SharedPreferences userDetailsLista;
	SharedPreferences.Editor editlista;
	String posicionguardada;
	/**
	 * Kept as a field rather than a local because the posted Runnable reads it after onCreate has
	 * returned.
	 */
	Integer posiciona;
	ListView grid_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendarios);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The value is captured at creation only, so a later change to "volver" is not seen until
		// this activity is created again.
		SharedPreferences userDetails = getSharedPreferences("KioskoInfo", MODE_PRIVATE);
		volver=userDetails.getString("volver", "");
		toolbar.setNavigationIcon(R.drawable.backk);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(volver.equals("1")) {
					Intent i = new Intent();
					i.setClass(Calendarios.this, Kiosko.class);
					// With CLEAR_TOP, an existing instance of the target in the task is brought
					// forward and the activities above it are finished, instead of a new copy
					// being stacked.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}else{
					Intent i = new Intent();
					i.setClass(Calendarios.this, Opciones.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}

			}
		});
		toolbar.setBackgroundColor(Color.rgb(96, 125, 139));
		this.grid_main = (ListView) findViewById (R.id.listado);
		// The adapter's twelve rows are indexed the same way as the click switch below, so adding
		// an entry means updating both switches and ITEMS.
		grid_main.setAdapter(new ImageAdapter(this));
		grid_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Remember the clicked position so the list can scroll back to it
				userDetailsLista = getSharedPreferences("ListaPosicion", MODE_PRIVATE);
				editlista = userDetailsLista.edit();
				// clear() drops every key in this file before the write, so it only ever holds the
				// latest tapped position.
				editlista.clear();
				editlista.putString("posicion", Integer.toString(position));
				// commit() writes synchronously, so the position is stored before the next screen
				// starts and is there when this activity is created again.
				editlista.commit();
				// Example: tapping the third row gives position 2, which opens that page in an
				// external browser through a chooser instead of the internal Navegador screen.
				switch (position) {
					case 0:
						cargacalendariolaboral();
						break;
					case 1:
						cargapaginacal("file:///android_asset/calendario.html");
						break;
					case 2:
						cargapaginanav("http://kiosk.example/sp/escolar.html");
						break;
					case 3:
						cargapaginafutbol("http://kiosk.example/sp/futbolmovil.html");
						break;
					case 4:
						cargapaginaformula1();
						break;
					case 5:
						cargapaginamotogp();
						break;
					case 6:
						cargapagina("http://www.tutiempo.net/luna/fases.htm","Fases Luna");
						break;
					case 7:
						cargapagina("http://www.esperanzagraciaoficial.es/","Horóscopo");
						break;
					case 8:
						cargapaginanombres("file:///android_asset/nombres.html");
						break;
					case 9:
						cargapagina("http://es.uefa.com/","Uefa");
						break;
					case 10:
						cargapagina("http://es.fifa.com/","Fifa");
						break;
					case 11:
						cargapagina("http://acb.com/calendario.php","Acb");
						break;
					default:
						break;
				}}
		});
		// Restore the saved list position, then clear it
		posiciona=0;
		userDetailsLista = getSharedPreferences("ListaPosicion", MODE_PRIVATE);
		posicionguardada=userDetailsLista.getString("posicion", "");
		// An empty string means there is no saved position, either on a first visit or because an
		// earlier restore already consumed it.
		if (posicionguardada.equals("")){
			posiciona=0;
		}else{
			// Values written by the click handler are either Integer.toString results or the empty
			// string, and this branch handles both.
			posiciona=Integer.parseInt(posicionguardada);}
		// Row 0 is already at the top, so no scroll is queued for it.
		if(posiciona>0){
			// post() queues the scroll on the view's message queue, so it runs after onCreate
			// finishes and the list has its adapter rows.
			grid_main.post(new Runnable() {
				@Override
				public void run() {
					grid_main.setSelectionFromTop(posiciona,0);
				}});}
		// Clearing right after reading makes the restore one-shot: a saved "5" scrolls to row 5
		// now, but a later fresh open finds "" and starts at the top.
		userDetailsLista = getSharedPreferences("ListaPosicion", MODE_PRIVATE);
		editlista = userDetailsLista.edit();
		editlista.clear();
		editlista.putString("posicion", "");
		editlista.commit();}

	private void cargacalendariolaboral() {
		Intent nuevoform = new Intent();
		nuevoform.setClass(this, CalendarioLaboral.class);
		nuevoform.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(nuevoform);}

	/**
	 * Hands the page to Navegador through the "NavegadorInfo" preferences rather than intent
	 * extras. clear() removes keys left over from an earlier launch. This method differs from
	 * cargapaginafutbol, cargapaginanombres and cargapagina only in the title it writes.
	 */
	private void cargapaginacal(String opcion) {
		SharedPreferences userDetails = getSharedPreferences("NavegadorInfo", MODE_PRIVATE);
		SharedPreferences.Editor edit = userDetails.edit();
		edit.clear();
		edit.putString("titulo", "Clásico");
		edit.putString("color", "ycalendario");
		edit.putString("menu", "6");
		edit.putString("pagina", opcion);
		edit.commit();
		Intent nuevoform = new Intent();
		nuevoform.setClass(this, Navegador.class);
		nuevoform.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(nuevoform);}

	private void cargapaginafutbol(String opcion) {
		SharedPreferences userDetails = getSharedPreferences("NavegadorInfo", MODE_PRIVATE);
		SharedPreferences.Editor edit = userDetails.edit();
		edit.clear();
		edit.putString("titulo", "Fútbol");
		edit.putString("color", "ycalendario");
		edit.putString("menu", "6");
		edit.putString("pagina", opcion);
		edit.commit();
		Intent nuevoform = new Intent();
		nuevoform.setClass(this, Navegador.class);
		nuevoform.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(nuevoform);}

	private void cargapaginaformula1() {
		Intent nuevoform = new Intent();
		nuevoform.setClass(this, Calendarioformulauno.class);
		nuevoform.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(nuevoform);}

	private void cargapaginamotogp() {
		Intent nuevoform = new Intent();
		nuevoform.setClass(this, Calendariomotogp.class);
		nuevoform.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(nuevoform);}

	private void cargapaginanombres(String opcion) {
		SharedPreferences userDetails = getSharedPreferences("NavegadorInfo", MODE_PRIVATE);
		SharedPreferences.Editor edit = userDetails.edit();
		edit.clear();
		edit.putString("titulo", "Nombres");
		edit.putString("color", "ycalendario");
		edit.putString("menu", "6");
		edit.putString("pagina", opcion);
		edit.commit();
		Intent nuevoform = new Intent();
		nuevoform.setClass(this, Navegador.class);
		nuevoform.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(nuevoform);}

	/**
	 * Wraps an implicit ACTION_VIEW intent in a chooser so the user picks an outside app each
	 * time; no preferences are written on this path.
	 */
	private void cargapaginanav(String opcion) {
		startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
						Uri.parse(opcion)),
				"Select Browser"));}

	/**
	 * The general form of the Navegador launchers, with the title passed in instead of fixed; the
	 * color tag and menu value "6" are the same as in the others.
	 */
	private void cargapagina(String opcion,String titul) {
		SharedPreferences userDetails = getSharedPreferences("NavegadorInfo", MODE_PRIVATE);
		SharedPreferences.Editor edit = userDetails.edit();
		edit.clear();
		edit.putString("titulo", titul);
		edit.putString("color", "ycalendario");
		edit.putString("menu", "6");
		edit.putString("pagina", opcion);
		edit.commit();
		Intent nuevoform = new Intent();
		nuevoform.setClass(this, Navegador.class);
		nuevoform.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(nuevoform);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_calendarios, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The exit item jumps back to Kiosko; the superclass result is still returned for every
		// item.
		if (item.getItemId() == R.id.salir) {
			Intent nuevoform = new Intent();
			nuevoform.setClass(this, Kiosko.class);
			nuevoform.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(nuevoform);
		}
		return super.onOptionsItemSelected(item);
	}



	/**
	 * Supplies the twelve rows; each row's icon and label come from a switch on its position, not
	 * from a data list.
	 */
	public class ImageAdapter extends BaseAdapter {
		Context mContext;
		public static final int ACTIVITY_CREATE = 10;
		/**
		 * Must equal the number of cases in getView and in the activity's click switch.
		 */
		private  final int ITEMS = 12;

		// Constructor
		public ImageAdapter(Context c){
			mContext = c;}

		@Override
		public int getCount() {
			return ITEMS;}

		@Override
		public Object getItem(int position) {
			// Rows carry no data object and all share id 0; the click handler works from the
			// position alone.
			return null;}

		@Override
		public long getItemId(int position) {
			return 0;}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, and only a missing one is inflated. Each case from 0
			// to 11 sets both the text and the image, so no recycled row keeps stale content.
			if (convertView == null) {
				LayoutInflater li = getLayoutInflater();
				convertView = li.inflate(R.layout.mipueblotiempogeneraliconos, null);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.mapadeltiempo);
			TextView nombre = (TextView) convertView.findViewById(R.id.descripcion);

			switch(position) {
				case 0:
					nombre.setText("Laboral");
					img.setImageResource(R.drawable.wlaboral);
					break;
				case 1:
					nombre.setText("Clásico");
					img.setImageResource(R.drawable.wdate);
					break;
				case 2:
					nombre.setText("Escolar");
					img.setImageResource(R.drawable.wlaboral);
					break;
				case 3:
					nombre.setText("Liga");
					img.setImageResource(R.drawable.wfutbol);
					break;
				case 4:
					nombre.setText("Fórmula1");
					img.setImageResource(R.drawable.formulaunoblack);
					break;
				case 5:
					nombre.setText("MotoGp");
					img.setImageResource(R.drawable.motogpblackk);
					break;
				case 6:
					nombre.setText("Lunar");
					img.setImageResource(R.drawable.lunar);
					break;
				case 7:
					nombre.setText("Horóscopo");
					img.setImageResource(R.drawable.horoscopo);
					break;
				case 8:
					nombre.setText("Nombres");
					img.setImageResource(R.drawable.wnombres);
					break;
				case 9:
					nombre.setText("Uefa");
					img.setImageResource(R.drawable.uefa);
					break;
				case 10:
					nombre.setText("Fifa");
					img.setImageResource(R.drawable.fifa);
					break;
				case 11:
					nombre.setText("Acb");
					img.setImageResource(R.drawable.acb);
					break;
				default:
					break;
			}
			return convertView;}}

}
