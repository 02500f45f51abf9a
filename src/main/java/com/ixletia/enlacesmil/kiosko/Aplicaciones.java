/*
 * Shows the device's launchable apps as a grid of icons and labels, and opens the one tapped.
 * onCreate shows a progress dialog and starts ProgressTask. The task either reuses a list cached
 * in the "DetalleAplicacionesInfo" preferences or scans launcher activities and caches the result.
 * onPostExecute then closes the dialog and calls cargagrid, so the grid is attached only after
 * dinicio is filled. dinicio is shared by the task, ImageAdapter and cargaplicacion, and a tapped
 * grid position indexes it directly.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Collections;
import java.util.List;

public class Aplicaciones extends AppCompatActivity {
	
	String nombre, nombreb;
	String inicio="";
	/**
	 * Entries of the form "label;package", one per grid cell; ProgressTask replaces this array
	 * before the grid is attached.
	 */
	String[] dinicio = { "" };
	/**
	 * Scratch result of splitting one dinicio entry, with [0] the label and [1] the package;
	 * getView and cargaplicacion both overwrite it.
	 */
	String[] aplicacion = { "" };
	ListView grid_main;
	GridView grid_main2;
	LinearLayout l1;
	List<ResolveInfo> packs;
	private ProgressDialog dialog;
	private AdView adView;
	SharedPreferences userDetails2;
	SharedPreferences.Editor edit1;
	/**
	 * Read from the "volver" key in "KioskoInfo": "1" sends the back arrow to Kiosko, and any
	 * other value, including a missing one, sends it to Opciones.
	 */
	private String volver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aplicaciones);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		SharedPreferences userDetails1 = getSharedPreferences("KioskoInfo", Context.MODE_PRIVATE);
		volver = userDetails1.getString("volver", "");
		
		toolbar.setNavigationIcon(R.drawable.backk);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (volver.equals("1")){
					Intent i = new Intent();
					i.setClass(Aplicaciones.this, Kiosko.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}else{
					Intent i = new Intent();
					i.setClass(Aplicaciones.this, Opciones.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);					
				}
				
		     }
		});	
		getSupportActionBar().setTitle("Aplicaciones");	
		toolbar.setBackgroundColor(Color.rgb(130,119,23));
		
		// This local shadows the field of the same name and only reads the cache; an empty value
		// makes ProgressTask rescan.
		SharedPreferences userDetails2 = getSharedPreferences("DetalleAplicacionesInfo", Context.MODE_PRIVATE);
		inicio = userDetails2.getString("inicio", "");

		dialog = new ProgressDialog(Aplicaciones.this);
		dialog.setMessage("Cargando aplicaciones, espere por favor ...");
		dialog.show();
		
		// Load the launcher apps in the background
		new ProgressTask().execute();
		
		SharedPreferences userDetails4 = getSharedPreferences("Anuncios", Context.MODE_PRIVATE);
		String ianuncio = userDetails4.getString("imprime", "");
		String imprime = "";
		// A missing or empty "imprime" value counts as "S", so the banner loads by default. Any
		// other value leaves adView untouched, and exceptions while loading it are swallowed.
		if (ianuncio.equals("") || ianuncio ==null){imprime = "S";	}else{imprime = ianuncio;}
		
		if (imprime.equals("S")){
			try{	
				adView = (AdView) findViewById(R.id.adView);
				adView.setVisibility(View.VISIBLE);
	            AdRequest  adRequest = new AdRequest.Builder().build();
	            adView.loadAd(adRequest);
			} catch (Exception e) {
			}
		}
	}
	
	private void cargagrid() {	
		//Para pintar grid
		l1 = (LinearLayout) findViewById(R.id.llistado);
		grid_main2=(GridView) findViewById(R.id.listado);
		// The grid position goes straight to cargaplicacion as an index into dinicio.
		grid_main2.setAdapter(new ImageAdapter(this));	
		grid_main2.setOnItemClickListener(new OnItemClickListener() {
			   public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			   {	
				   cargaplicacion(position);
			   }
		});
	}	
		
	public class ImageAdapter extends BaseAdapter {
		int registros;
	    public static final int ACTIVITY_CREATE=10;
	    Context mContext;

	    public ImageAdapter(Context c) {
	        mContext = c;
	    }
	    
	    /**
	     * When no app passes the filter, inicio stays empty and splits into one empty entry, so a
	     * single blank cell is shown.
	     */
	    public int getCount() {
	    	if (dinicio==null){
    			registros = 0;
    		}else{
    			registros = dinicio.length;
    		}
    		return registros;
	    }

	    public Object getItem(int position) {
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }

	    /**
	     * An entry with no package part throws on aplicacion[1]. The catch then leaves the
	     * inflated or recycled view as it was. The icon is the package's application icon.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
	        	LayoutInflater inflater = getLayoutInflater();
	        	convertView = inflater.inflate(R.layout.aplicacionesiconos, null);
	        }
	        ImageView imageView=(ImageView) convertView.findViewById(R.id.titular);        
	        TextView imagetitle=(TextView) convertView.findViewById(R.id.descripcion);  
	        try {
	        	if (dinicio!=null){	        		
	            	aplicacion = dinicio[position].split(";");
	            	imageView.setImageDrawable(getPackageManager().getApplicationIcon(aplicacion[1]));	
	            	imagetitle.setText(aplicacion[0]);
            	}
            } catch (Exception e) {
	        }	              
	        return convertView;
	    }
	}
	
	private void cargaplicacion(Integer opcion) {
		PackageManager pm = null;
		try {	   
			// getLaunchIntentForPackage returns null for a package with no launch activity, so
			// setFlags throws and the catch shows the failure toast. NEW_TASK opens the app in its
			// own task.
			aplicacion = dinicio[opcion].split(";");
			pm = getPackageManager();
			Intent i = pm.getLaunchIntentForPackage(aplicacion[1]);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
        } catch (Exception e) {
        	Toast.makeText(Aplicaciones.this, "No se ha podido iniciar la aplicación", Toast.LENGTH_SHORT).show();
        }
	}
	
	private class ProgressTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(final Void... args) {
			// The scan runs only while the cached "inicio" value is empty; once it is stored,
			// later visits reuse it.
			if (inicio.equals("") || inicio ==null){
				inicio = ""; 
				PackageManager pm = getPackageManager();
				Intent startupIntent = new Intent(Intent.ACTION_MAIN, null);
			    startupIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			    packs = pm.queryIntentActivities(startupIntent, 0);
				// Sorting by display name keeps the grid alphabetical. Labels containing "kiosko"
				// in any letter case are skipped.
				Collections.sort(packs,  new ResolveInfo.DisplayNameComparator(getPackageManager()));			
				for(int i = 0; i < packs.size(); i++)
	            {
	                ResolveInfo p = packs.get(i);
				    nombreb = p.activityInfo.loadLabel(getPackageManager()).toString();
	    			nombre=nombreb;
	    			nombre=nombre.trim();
	    			nombre=nombre.toLowerCase();
	    			if (nombre.indexOf("kiosko")<0){
	    				// Each kept app appends "label;package;;;;;". For example, two apps give
	    				// "Mapas;a.maps;;;;;Reloj;a.clock;;;;;".
	    				inicio=inicio+nombreb+";"+p.activityInfo.packageName+";;;;;";
	    			}
	            }
				
				userDetails2 = getSharedPreferences("DetalleAplicacionesInfo", Context.MODE_PRIVATE);
				edit1 = userDetails2.edit();
				// clear() removes every other key in this preference file before the list is
				// written; commit() writes synchronously on the background thread.
				edit1.clear();
				edit1.putString("inicio", inicio); 
				edit1.commit();
			}
			// Every occurrence of "null" is removed first. split drops the trailing empty piece,
			// so the example above gives ["Mapas;a.maps", "Reloj;a.clock"].
			inicio = inicio.replace("null", "");
		    dinicio  = inicio.split(";;;;;");
			return true;	
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			// Dismiss the progress dialog
			if ( dialog!= null && dialog.isShowing()){
				dialog.dismiss();
			}
			cargagrid();
		}
	}

	@Override
	public void onDestroy(){
		// The dialog is closed here as well in case the activity is destroyed before the task
		// finishes.
		if ( dialog!= null && dialog.isShowing() ){
			dialog.dismiss();
			}
		super.onDestroy();

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_aplicaciones, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each matching id starts its screen with CLEAR_TOP; the result always comes from the
		// superclass.
		int id = item.getItemId();

		if (id == R.id.buscar) {
			Intent i = new Intent();
			i.setClass(this, AplicacionesBuscar.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		
		if (id == R.id.seleccionar) {
			Intent i = new Intent();
			i.setClass(this, AplicacionesCheck.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		
		if (id == R.id.inicio) {
			Intent i = new Intent();
			i.setClass(this, Kiosko.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		
		return super.onOptionsItemSelected(item);
	}
}
