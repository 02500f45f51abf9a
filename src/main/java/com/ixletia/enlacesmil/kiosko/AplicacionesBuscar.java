/*
 * Offers a grid of letters and digits and, when one is tapped, lists the launchable apps whose
 * labels start with it so one can be opened. cargagrid splits letras into dletras for
 * ImageAdapter2. A tap calls buscaplicacion, which queries launcher activities afresh each time,
 * builds parallel name and package strings, and shows the names in a dialog. The chosen row index
 * goes to bcargaplicacion, which looks it up in dpaquetes, so both lists must keep the same order
 * and length.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Collections;
import java.util.List;

public class AplicacionesBuscar extends AppCompatActivity {
	String nombre, nombreb;
	/**
	 * Splits on ';' into 36 cells, 26 letters then ten digits; each cell's position is its index
	 * in dletras.
	 */
	String letras = "A;B;C;D;E;F;G;H;I;J;K;L;M;N;O;P;Q;R;S;T;U;V;W;X;Y;Z;0;1;2;3;4;5;6;7;8;9";
	String bnombres = "";
	String bpaquetes = "";
	String inicio="";
	String[] dletras = { "" };
	String[] dpaquetes = { "" };
	LinearLayout l2;
	List<ResolveInfo> packs;
	ListView grid_main;
	GridView grid_main2;
	SharedPreferences userDetails2;
	SharedPreferences.Editor edit1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aplicaciones_buscar);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		toolbar.setNavigationIcon(R.drawable.backk);
		// The back arrow always returns to Aplicaciones with CLEAR_TOP.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(AplicacionesBuscar.this, Aplicaciones.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
		     }
		});
		getSupportActionBar().setTitle("Buscar aplicaciones");
		toolbar.setBackgroundColor(Color.rgb(130,119,23));
		
		cargagrid();
	}
	
	private void cargagrid() {	
		// dletras must be filled before the adapter is attached, because getCount reads its
		// length.
		dletras = letras.split(";");
		//Para pintar grid
		l2 = (LinearLayout) findViewById(R.id.llistado2);
		grid_main2=(GridView) findViewById(R.id.listado2);
		grid_main2.setAdapter(new ImageAdapter2(this));	
		grid_main2.setOnItemClickListener(new OnItemClickListener() {
			   public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			   {	
				   buscaplicacion(position);
			   }
		});
	}	
	
	public class ImageAdapter2 extends BaseAdapter {
		int registros;
	    public static final int ACTIVITY_CREATE=10;
	    Context mContext;

	    public ImageAdapter2(Context c) {
	        mContext = c;
	    }
	    
	    public int getCount() {
	    		registros = dletras.length;
	    		return registros;
	    }

	    public Object getItem(int position) {
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
	        	LayoutInflater inflater = getLayoutInflater();
	        	convertView = inflater.inflate(R.layout.aplicacionletras, null);
	        }        
	        TextView imagetitle=(TextView) convertView.findViewById(R.id.descripcion);  
            imagetitle.setText(dletras[position]);
	        return convertView;
	    }
	}
	
	private void buscaplicacion(Integer opcion) {
		bnombres = "";
		bpaquetes = "";
		// Lowercased to match the lowercased labels. Digits are unchanged, so "7" matches labels
		// that begin with 7.
		final String letra = dletras[opcion].toLowerCase();
		Toast.makeText(AplicacionesBuscar.this, "Cargando aplicaciones con "+letra.toUpperCase()+", espere por favor ...", Toast.LENGTH_SHORT).show();

		PackageManager pm = getPackageManager();
		Intent startupIntent = new Intent(Intent.ACTION_MAIN, null);
	    startupIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    packs = pm.queryIntentActivities(startupIntent, 0);
	    // Sorting by display name makes the dialog list alphabetical.
	    Collections.sort(packs,  new ResolveInfo.DisplayNameComparator(getPackageManager()));			
		for(int i = 0; i < packs.size(); i++)
		{
	        ResolveInfo p = packs.get(i);
	        nombreb = p.activityInfo.loadLabel(getPackageManager()).toString();
			nombre=nombreb;
			nombre=nombre.trim();
			nombre=nombre.toLowerCase(); 
			// Listed symbols are stripped before the first character is compared. For example,
			// "[Beta] Mapas" becomes "beta mapas" and is listed under B. A label left empty
			// starts with no letter and is not listed.
			nombre =nombre.replaceAll("[|?*<\":>+\\[\\]/']", "");
			// Labels containing "kiosko" or "ienlaces" are left out even when they start with the
			// chosen character.
			if (nombre.startsWith(letra) && nombre.indexOf("kiosko")<0 && nombre.indexOf("ienlaces")<0){
				// Names and packages are appended in step, so position "which" in the dialog
				// indexes the same entry in dpaquetes. A ';' in a label is dropped from the shown
				// name, so each label adds exactly one ';'-separated item.
				bnombres=bnombres+nombreb.replace(";", "")+";";
				bpaquetes=bpaquetes+p.activityInfo.packageName+";";
			}
		}
		// split drops the trailing empty item, so "Mapas;Mensajes;" gives two dialog rows and
		// dpaquetes holds the two matching packages. With no matches both strings are empty and
		// each splits into one empty item, so the dialog shows a single blank row.
		dpaquetes = bpaquetes.split(";");	
		
		CharSequence[] listItems = bnombres.split(";");
	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Selecciona:");
	    builder.setItems(listItems , new DialogInterface.OnClickListener() 
	    {
	        @Override
	        public void onClick(DialogInterface dialog, int which) 
	        {
	        	bcargaplicacion(which);
	        }
	    });
	    builder.show();
	}
	
	/**
	 * opcion is the chosen dialog row. When the package has no launch intent, the null return
	 * makes setFlags throw and the catch shows the failure toast.
	 */
	private void bcargaplicacion(Integer opcion) {
		PackageManager pm = null;
		try {	   
			final String aplicacion = dpaquetes[opcion];
			if (aplicacion!="" && aplicacion!=null){
				pm = getPackageManager();
				Intent i = pm.getLaunchIntentForPackage(aplicacion);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}	
        } catch (Exception e) {
        	Toast.makeText(AplicacionesBuscar.this, "No se ha podido iniciar la aplicación", Toast.LENGTH_SHORT).show();
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_aplicaciones_buscar, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the item with id inicio is handled; it opens Kiosko with CLEAR_TOP, and every call
		// returns the superclass result.
		int id = item.getItemId();

		if (id == R.id.inicio) {
			Intent i = new Intent();
			i.setClass(this, Kiosko.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		
		return super.onOptionsItemSelected(item);
	}
}
