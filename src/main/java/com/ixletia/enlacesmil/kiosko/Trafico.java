/*
 * Shows a fixed list of provinces and a second list of the ones already chosen, both read from the
 * string table below. Picking a row from either list adds the row's full string to a
 * comma-terminated history in the "MiTraficoInfo" preferences if it is not already there. It then
 * stores that string as "localidad" in "TraficoInfo" and opens TraficoResultados. The history is
 * read once in onCreate. So each deletion relaunches this activity with CLEAR_TOP to rebuild the
 * second list from the saved preferences.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Trafico extends AppCompatActivity {
	
	// Mochilas
	private SharedPreferences settings;
	/**
	 * Comma-terminated concatenation of whole provinceData rows, mirrored from the "provincias"
	 * preference; cargapagina appends to it and tests it for duplicates.
	 */
	private String provincias;
	/**
	 * Scratch buffer shared by both adapters; each getView overwrites it with the split fields of
	 * the row being drawn.
	 */
	private String[] contenido;
	/**
	 * Read from "KioskoInfo" in onCreate; the value "1" sends the back arrow to Kiosko, and
	 * anything else, including the empty default, sends it to Opciones.
	 */
	private String volver;
	
	// Componentes
    ListView grid_main;
    ListView grid_main1; // mis consultadas
	
	/**
	 * The history split on commas, or null when nothing has been saved; the second list's size and
	 * click positions index straight into it.
	 */
	private String[] consultados;
	
	/**
	 * Each row holds five semicolon-separated fields; only field 1 is shown in the lists, and the
	 * whole row string is what gets saved and passed on.
	 */
	private String[] provinceData={
			"10;A Coruña;CORUÑA;43.37126143;-8.38961768",
			"08;Alacant/Alicante;ALICANTE;38.34669886;-0.48199034",
			"05;Albacete;ALBACETE;38.99708557;-1.85450894",
			"01;Almería;ALMERIA;36.84018741;-2.46289106",
			"14;Araba/Álava;ARABA;42.85168983;-2.67146384",
			"03;Asturias;ASTURIAS;43.36341648;-5.84229641",
			"06;Ávila;AVILA;40.6570506;-4.69637065",
			"09;Badajoz;BADAJOZ;38.87998333;-6.96963852",
			"07;Barcelona;BARCELONA;41.38537055;2.17749375",
			"14;Bizkaia;BIZKAIA;43.25831121;-2.9226067",
			"06;Burgos;BURGOS;42.34225249;-3.70287187",
			"09;Cáceres;CACERES;39.47438896;-6.36985318",
			"01;Cádiz;CADIZ;36.52299275;-6.28279132",
			"04;Cantabria;CANTABRIA;43.46405308;-3.80341279",
			"08;Castelló/Castellón;CASTELLON;39.98757746;-0.0356757",
			"18;Ceuta;CEUTA;35.889398878;-5.305434617",
			"05;Ciudad Real;CIUDAD REAL;38.9877387;-3.93001622",
			"01;Córdoba;CORDOBA;37.88079307;-4.77900934",
			"05;Cuenca;CUENCA;40.07772015;-2.13026416",
			"14;Gipuzkoa;GIPUZKOA;43.31826602;-1.98064369",
			"07;Girona;GIRONA;41.98296553;2.82524882",
			"01;Granada;GRANADA;37.1776762;-3.59874059",
			"05;Guadalajara;GUADALAJARA;40.6355294;-3.1608075",
			"01;Huelva;HUELVA;37.26130185;-6.94904636",
			"02;Huesca;HUESCA;42.14174323;-0.4071945",
			"16;Illes Balears;BALEARS;39.5723222;2.65292029",
			"01;Jaén;JAEN;37.76643343;-3.7890695",
			"15;La Rioja;RIOJA;42.46756459;-2.44436653",
			"17;Las Palmas;LAS PALMAS;28.099378545;-15.413368411",
			"06;León;LEON;42.60024726;-5.5656729",
			"07;Lleida;LLEIDA;41.6163992;0.62181416",
			"10;Lugo;LUGO;43.010263;-7.55668422",
			"11;Madrid;MADRID;40.40959359;-3.68629173",
			"01;Málaga;MALAGA;36.72161589;-4.41867321",
			"19;Melilla;MELILLA;35.29615629;-2.94116073",
			"12;Murcia;MURCIA;37.98558647;-1.1273314",
			"13;Navarra;NAVARRA;42.81520591;-1.64388828",
			"10;Ourense;OURENSE;42.33771657;-7.86219852",
			"06;Palencia;PALENCIA;42.00897291;-4.53325375",
			"10;Pontevedra;PONTEVEDRA;42.43499118;-8.64647746",
			"06;Salamanca;SALAMANCA;40.96854919;-5.66400457",
			"17;Santa Cruz de Tenerife;SANTA CRUZ;28.462854082;-16.247206286",
			"06;Segovia;SEGOVIA;40.95103868;-4.1239144",
			"01;Sevilla;SEVILLA;37.38746395;-5.99117347",
			"06;Soria;SORIA;41.76441545;-2.46495888",
			"07;Tarragona;TARRAGONA;41.12023888;1.25959656",
			"02;Teruel;TERUEL;40.34529792;-1.10803768",
			"05;Toledo;TOLEDO;39.85835178;-4.0230008",
			"08;València/Valencia;VALENCIA;39.476529;-0.37445698",
			"06;Valladolid;VALLADOLID;41.65347767;-4.72199825",
			"06;Zamora;ZAMORA;41.50030569;-5.75355902",
			"02;Zaragoza;ZARAGOZA;41.65758599;-0.87804592"};
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Inicializar
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trafico);
		
		// Leer el componente
	    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		// Leer la mochila donde está el valor
		volver=getSharedPreferences("KioskoInfo", 0).getString("volver",""); // proviene del kiosko o de opciones
		
		// Preparar el botón para ir hacia atras
		toolbar.setNavigationIcon(R.drawable.backk);
		// Both branches start the target with CLEAR_TOP, so the destination is chosen only by the
		// value of volver read above.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dependiendo de dónde vengamos
				if (volver.equals("1")) {
					Intent i =  new Intent();
        			i.setClass(Trafico.this,Kiosko.class);
        			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			startActivity(i);   
				} else {
					Intent i =  new Intent();
        			i.setClass(Trafico.this,Opciones.class);
        			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			startActivity(i);    
				}
			}
		});
		// Nos preparamos los colores y el título dado que la activity es muy simple
		getSupportActionBar().setTitle("Tráfico");
		toolbar.setBackgroundColor(Color.rgb(117,117,117)); // Mejor ponerlo a gris
		
		// Cargar los datos guardados
		settings = getSharedPreferences("MiTraficoInfo", 0);
		provincias = settings.getString("provincias","");
		// String.split drops the trailing empty piece, so "a,b," yields two entries; an empty
		// string is mapped to null instead, which the second adapter treats as zero rows.
		if (provincias!=null && !provincias.isEmpty()) {
			consultados=provincias.split(",");
		} else {
			consultados=null;
		}
		
		// Componentes
		grid_main = (ListView) findViewById(R.id.listado) ; 
		grid_main.setAdapter(new ImageAdapter(this)); 
		// The adapter's getItem returns null, so the click handler takes the row string from
		// provinceData by position.
		grid_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {

				String opcion=provinceData[position];
				cargapagina(opcion);
				
			}
		});
		
		grid_main1 = (ListView) findViewById(R.id.listado1) ; 
		grid_main1.setAdapter(new ImageAdapter1(this)); 
		// Shortcut rows come from consultados in saved order, oldest first.
		grid_main1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
			
				// Los accesos directos
				String opcion=consultados[position];
				cargapagina(opcion);
				
			}
				
		});
		// A long press asks for confirmation and removes only the pressed entry; returning true
		// keeps the normal click from also firing.
		grid_main1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(AdapterView<?> parent,
											View v, final int posicion, long id) {

								AlertDialog.Builder dialogo = new AlertDialog.Builder(Trafico.this);
								dialogo.setTitle("Mi Kiosko");
								dialogo.setMessage("¿Está seguro que quiere eliminar el acceso directo?");
								dialogo.setNeutralButton("Aceptar",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												eliminarlargo(posicion);
											}
										});
								dialogo.setNegativeButton("Cancelar",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
											}
										});
								dialogo.show();

								return true;
									
							} // fin onItemLongClick
				});
	}
	
	/**
	 * Deletes one history entry and restarts this activity so both lists are built again from the
	 * updated preferences.
	 */
	private void eliminarlargo(int x) {
		
		Toast.makeText(this, "Eliminando provincias, espere por favor ...", Toast.LENGTH_SHORT).show();
		// Appending the comma matches the exact stored token, so a row that is the prefix of
		// nothing else is removed as a whole.
		String eliminar=consultados[x]+",";
		SharedPreferences preferencias = getSharedPreferences("MiTraficoInfo", 0);
		provincias=preferencias.getString("provincias","");
		// String.replace removes every occurrence of the token, not just the one at position x.
		provincias=provincias.replace(eliminar,"");
		SharedPreferences.Editor editor = preferencias.edit();    
		// clear() wipes the whole "MiTraficoInfo" file before the single key is written back, so
		// this file holds nothing but "provincias".
		editor.clear();    
	    editor.putString("provincias", provincias);
	    editor.commit();
		Intent i =  new Intent();
		i.setClass(Trafico.this,Trafico.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);    	
		}
		
	/**
	 * Records the chosen row in the history, hands it to the results screen through preferences,
	 * and starts that screen. Example: with an empty history, picking the Madrid row makes
	 * provincias that row followed by one comma.
	 */
	private void cargapagina(String opcion) {
		// The search includes the trailing comma, so a row already in the history is not appended
		// a second time.
		if (provincias.indexOf(opcion+",")<0) {
			provincias=provincias+opcion+",";
			// agrego al provincias
			SharedPreferences.Editor editor = getSharedPreferences("MiTraficoInfo", 0).edit();    
			editor.clear();    
			editor.putString("provincias", provincias);
			editor.commit();
		}
		
		// Guardo la provincia
		SharedPreferences.Editor editor = getSharedPreferences("TraficoInfo", 0).edit();    
		// Clearing "TraficoInfo" first leaves "localidad" as its only key; TraficoResultados is
		// expected to read the row from there rather than from the intent.
		editor.clear();    
		editor.putString("localidad", opcion);
		editor.commit();
		// Arranco la nueva
		Intent i =  new Intent();
		// The row string is not attached to the intent; the commit above must finish before the
		// activity starts, which commit() guarantees by writing synchronously.
		i.setClass(Trafico.this,TraficoResultados.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);    
	}
	
	/**
	 * Asks for confirmation, then empties the whole history and relaunches this activity so the
	 * second list shows no rows.
	 */
	private void eliminar() {
		AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
		dialogo.setTitle("Eliminar");
		dialogo.setMessage("¿Estás seguro que quieres eliminar todas las provincias consultadas?");
		dialogo.setNeutralButton("Aceptar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Ya recargo el listado 
						// Eliminar todo
						Toast.makeText(Trafico.this, "Eliminando provincias, espere por favor ...", Toast.LENGTH_SHORT).show();
						SharedPreferences.Editor editor = getSharedPreferences("MiTraficoInfo", 0).edit();    
						editor.clear();    
						// Storing an empty string rather than removing the key makes onCreate take
						// the null branch and show an empty shortcut list.
						editor.putString("provincias", "");
						editor.commit();
						Intent i =  new Intent();
						i.setClass(Trafico.this,Trafico.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);      	
					}
				});
		dialogo.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialogo.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_trafico, menu);
		return true;
	}
	
	/**
	 * The three ids are checked independently, and every selection, handled or not, still reaches
	 * the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
	    if (id == R.id.mapatrafico) {
	    	String url = "https://maps.google.es/?t=h&z=6&layer=t"; 
	    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
	    	// The chooser lets the user pick which app opens the fixed map URL.
	    	startActivity(Intent.createChooser(intent, "Select Browser"));
	    }
		if (id == R.id.eliminar) {
			eliminar();
		}
	    if (id == R.id.inicio) {
	    	Intent j =  new Intent();
    		j.setClass(Trafico.this,Kiosko.class);
    		j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(j);
        }
	    return super.onOptionsItemSelected(item);
	}	
	
	/**
	 * Feeds the full province list; every row uses the traficoiconos layout with only its title
	 * text set.
	 */
	public class ImageAdapter extends BaseAdapter {
		int registros;
		Context mContext;
		public static final int ACTIVITY_CREATE=10;
		
		public ImageAdapter(Context c) { // Inicio
		   mContext = c; // Context es el contexto en mi caso mi activity
		}

		/**
		 * The count is always the fixed table length, so positions passed to getView and to the
		 * click handler stay within provinceData.
		 */
		public int getCount() {
			registros=provinceData.length;
			return registros; // Obtenemos la longitud del array
		}
		
		/**
		 * Item and id are not provided; callers use the position directly against the arrays.
		 */
		public Object getItem(int position) {
			return null;
		}
		
		public long getItemId(int position) {
			return 0;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
         
			View vi=convertView;
			
	        // A recycled view is reused as is and only its title is replaced; a new one is
	        // inflated only when none is offered.
	        if(convertView==null)
	            vi = getLayoutInflater().inflate(R.layout.traficoiconos, null);
	        
		    TextView textView1 = (TextView) vi.findViewById(R.id.titulo);
		    // Field 1 of the semicolon split is the display name; the other fields are not shown.
		    contenido=provinceData[position].split(";");
		    textView1.setText(contenido[1]);
		    
			return vi;
		}

	}
	
	/**
	 * Same row layout as ImageAdapter, but backed by the saved history in consultados.
	 */
	public class ImageAdapter1 extends BaseAdapter {
		int registros;
		Context mContext;
		public static final int ACTIVITY_CREATE=10;
		
		public ImageAdapter1(Context c) { // Inicio
		   mContext = c; // Context es el contexto en mi caso mi activity
		}

		/**
		 * A null history reports zero rows, so getView and the click handlers are never called for
		 * it.
		 */
		public int getCount() {
		    
			if (consultados!=null) {
			registros=consultados.length;
			} else {
				registros=0;
			}
			
			return registros; // Obtenemos la longitud del array
		}
		
		public Object getItem(int position) {
			return null;
		}
		
		public long getItemId(int position) {
			return 0;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
         
			View vi=convertView;
			
	        if(convertView==null)
	            vi = getLayoutInflater().inflate(R.layout.traficoiconos, null);
	        
		    TextView textView1 = (TextView) vi.findViewById(R.id.titulo);
			// The null check repeats the guard in getCount; with zero rows reported, getView is
			// not normally reached when consultados is null.
			if (consultados!=null) {
		    contenido=consultados[position].split(";");
		    textView1.setText(contenido[1]);
			}
			return vi;
		}

	}
}
