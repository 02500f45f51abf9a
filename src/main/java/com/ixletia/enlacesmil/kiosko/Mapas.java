/*
 * Shows a fixed nine-row menu of weather, radar and reference maps, and opens the chosen one. Rows
 * 0 to 7 are shown in the in-app Navegador: cargapagina writes the title, color, menu code and
 * address to "NavegadorInfo" before starting it. Row 8 opens in an external browser through a
 * chooser. When a row is clicked its position is saved to "ListaPosicion". The next onCreate
 * scrolls back to that row and then clears the saved value. onCreate also builds date, hour and
 * radar address strings from the clock, and shows an ad banner unless ads are turned off in
 * preferences.
 */
package com.ixletia.enlacesmil.kiosko;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;


public class Mapas extends AppCompatActivity {
	ImageButton button3;
	ImageButton button4;
    String mess;
    String annos;
    String dias;
    String intervalo;
    String intervaloradar;
    String intervaloradarca;
    String interhora;
    Integer anno;
    Integer mes;
    Integer dia;
    String posicionguardada;
    Integer posiciona;
    Bitmap bitmap;
    Bitmap imagen;
    /**
     * Captured when the activity object is created, so every date and hour value below reflects
     * that moment.
     */
    Calendar calendario = Calendar.getInstance();
    Intent intent;
    private AdView adView;
    private String volver;

    SharedPreferences userDetailsLista;
    SharedPreferences.Editor editlista;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapas);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

        SharedPreferences volvera;
        volvera = getSharedPreferences("KioskoInfo", Context.MODE_PRIVATE);
        volver = volvera.getString("volver","");

        toolbar.setNavigationIcon(R.drawable.backk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				if(volver.equals("1")){
					Intent i = new Intent();
					i.setClass(Mapas.this, Kiosko.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}else{
					Intent i = new Intent();
					i.setClass(Mapas.this, Opciones.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
            }
        });
        toolbar.setBackgroundColor(Color.rgb(255,152,0));

   
            anno = calendario.get(Calendar.YEAR);
	    	// Calendar.MONTH counts from 0, hence the +1; both month and day are padded to two
	    	// digits, so March 5 gives "03" and "05".
	    	mes = calendario.get(Calendar.MONTH)+1;
	        dia = calendario.get(Calendar.DAY_OF_MONTH);
	        annos = anno.toString();
	        mess = mes.toString();
	        dias =dia.toString();
	        if(mess.length()==1){
	        	mess = "0" + mess;
	        }
	        if(dias.length()==1){
	        	dias = "0" + dias;
	        }
	        
	        
	        // Hours 13 to 23 pick the first file name; hours 0 to 12 pick the second.
	        if(calendario.get(Calendar.HOUR_OF_DAY)> 12){
					    	intervalo = "1224_p01wesp0.jpg";
					    }else{
		         		intervalo = "0012_p01wesp0.jpg";
                       }
	               // Two hours before the current hour, padded to two digits, so hour 9 gives
	               // "07".
	               interhora =  String.valueOf(calendario.get(Calendar.HOUR_OF_DAY)-2);
	               if(interhora.length()<2){
	               	interhora = "0" + interhora;
	               }

               // All three branches set the same address, so row 1 opens the same page at any
               // hour; the block below does the same for row 2.
               if(calendario.get(Calendar.HOUR_OF_DAY)> 1){
                   intervaloradar = "http://www.aemet.es/es/eltiempo/observacion/radar?opc1=12";
               }else if(calendario.get(Calendar.HOUR_OF_DAY) == 1){
                   intervaloradar = "http://www.aemet.es/es/eltiempo/observacion/radar?opc1=12";
               }else{
                   intervaloradar = "http://www.aemet.es/es/eltiempo/observacion/radar?opc1=12";
               }

               if(calendario.get(Calendar.HOUR_OF_DAY)> 1){
                   intervaloradarca = "http://www.aemet.es/es/eltiempo/observacion/radar?w=1&p=ca";
               }else if(calendario.get(Calendar.HOUR_OF_DAY) == 1){
                   intervaloradarca = "http://www.aemet.es/es/eltiempo/observacion/radar?w=1&p=ca";
               }else{
                   intervaloradarca = "http://www.aemet.es/es/eltiempo/observacion/radar?w=1&p=ca";
               }

		   grid_main = (ListView) findViewById(R.id.listatiempo); 
     	   grid_main.setAdapter(new ImageAdapter(this));
     	grid_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
     		 public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                 // The clicked position is saved before leaving, so the next creation of this
                 // screen can scroll back to it.
                 userDetailsLista = getSharedPreferences("ListaPosicion",Context.MODE_PRIVATE);
                 editlista = userDetailsLista.edit();
                 editlista.clear();
                 editlista.putString("posicion" , Integer.toString(position));
                 editlista.commit();
				// Row 8 is the only one sent to an external browser; rows 0 to 7 pass their own
				// position so cargapagina can choose the title.
				switch(position){
				case 0: cargapagina("http://www.aemet.es/es/eltiempo/prediccion/espana?a=pb#tab1",position);
					break;
                    case 1: cargapagina(intervaloradar,position);
					break;
                    case 2: cargapagina(intervaloradarca,position);
					break;
					case 3: cargapagina("file:///android_asset/costas.png",position);
					break;
					case 4: cargapagina("file:///android_asset/comunidades.png",position);
					break;
					case 5: cargapagina("file:///android_asset/continentes.png",position);
					break;
				case 6: cargapagina("file:///android_asset/capitales.html",position);
					break;
				case 7: cargapagina("file:///android_asset/capitalesmundo.html",position);
					break;

                    case 8: cargapaginanav("https://www.google.es/maps");
                        break;
				}
			}
        });

        // Restore: no saved value or 0 leaves the list at the top; otherwise the scroll is posted
        // so it runs after the list has been laid out.
        posiciona = 0;
        userDetailsLista = getSharedPreferences("ListaPosicion",Context.MODE_PRIVATE);
        posicionguardada = userDetailsLista.getString("posicion", "" );
        if(posicionguardada.equals("")){
            posiciona = 0;
        }else{
            posiciona = Integer.parseInt(posicionguardada);
        }
        if(posiciona>0) {
            grid_main.post(new Runnable() {
                @Override
                public void run() {
                    grid_main.setSelectionFromTop(posiciona, 0);
                }

            });
        }
        // The saved position is cleared right after it is read, so only the first opening after a
        // click restores it and later openings start at the top.
        userDetailsLista = getSharedPreferences("ListaPosicion",Context.MODE_PRIVATE);
        editlista = userDetailsLista.edit();
        editlista.clear();
        editlista.putString("posicion" , "");
        editlista.commit();

		SharedPreferences anun;
		anun = getSharedPreferences("Anuncios",Context.MODE_PRIVATE);
		String imprime = anun.getString("imprime","");
		// A missing key is treated as "S", so the banner loads unless another value was stored;
		// exceptions while loading are ignored.
		if(imprime.equals("")|| imprime ==null){
			imprime = "S";
		}
		if(imprime.equals("S")){
			try{
			adView = (AdView) findViewById(R.id.adView);
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest= new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			}catch(Exception e){
	
			}
		}
	}

	private void cargapagina(String cadena, Integer position) {// abre la pagina en el navegador interno
		SharedPreferences prefs = getSharedPreferences("NavegadorInfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// clear() removes the previous page's keys; every caller passes a position from 0 to 7,
		// and each of these gets a title below.
		editor.clear();
		if(position == 0){
			editor.putString("titulo","MapaTiempo");
		}
        if(position == 1){
            editor.putString("titulo","RadarPenínsula");
        }
        if(position == 2){
            editor.putString("titulo","RadarCanarias");
        }
		if(position == 3){
			editor.putString("titulo","Provincias");
		}
		if(position == 4){
			editor.putString("titulo","Comunidades");
		}
		if(position == 5){
			editor.putString("titulo","Continentes");	
		}
		if(position == 6){
			editor.putString("titulo","Capitales");
		}
		if(position == 7){
			editor.putString("titulo","CapitalesPais");
		}

		editor.putString("color", "ymapas");		
		editor.putString("menu", "9");
		editor.putString("pagina", cadena);
		// commit() writes synchronously, so the values are stored before Navegador is started on
		// the next lines.
		editor.commit();
		
		Intent i = new Intent();
		i.setClass(Mapas.this, Navegador.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

    private void cargapaginanav(String cadena) {// abre la pagina en un navegador externo
        // The chooser makes the system ask which app opens the address each time.
        Intent i = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(cadena)), "Select Browser");
        startActivity(i);
    }
	

	/**
	 * Set in onCreate and used later by the posted scroll Runnable.
	 */
	ListView grid_main;
	    public class ImageAdapter extends BaseAdapter {
	    	
	    	Context mContext;
	    	public static final int ACTIVITY_CREATE = 10 ;	    	
			public  ImageAdapter(Context context) {			    mContext = context;		   			    

			}
			
	    	public int getCount() {
	    		
	    		
	    		// Fixed at nine; positions 0 to 8 each have a case here in getView and in the
	    		// click switch in onCreate.
	    		return 9;
	    	
	    	}

	    	public Object getItem(int position) {
	    		return null;
	    	}

	    	public long getItemId(int position) {
	    		return 0;
	    	}
	    	@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new view is inflated only when none is recycled; every position sets both the
				// icon and the text, so a reused row never keeps its old content.
				if (convertView == null){
					LayoutInflater inflater = getLayoutInflater();					
					convertView = inflater.inflate(R.layout.mipueblotiempogeneraliconos, null);
					
				}
				
					ImageView mapatiempo = (ImageView) convertView.findViewById(R.id.mapadeltiempo);
					TextView descrip = (TextView) convertView.findViewById(R.id.descripcion);

					switch(position){
					case 0: 
						mapatiempo.setImageResource(R.drawable.aemet);
						descrip.setText("Mapa del tiempo");
						break;
					case 1: 
						mapatiempo.setImageResource(R.drawable.aemet);
						descrip.setText("Mapa Radar Península");
						 break;
                    case 2:
                        mapatiempo.setImageResource(R.drawable.aemet);
                        descrip.setText("Mapa Radar Canarias");
                        break;
                    case 3:
						mapatiempo.setImageResource(R.drawable.provincias);
						descrip.setText("Mapa de provincias");
						 break;
				case 4:
					mapatiempo.setImageResource(R.drawable.comunidades);
					descrip.setText("Mapa de comunidades");
					break;
				case 5: 
						mapatiempo.setImageResource(R.drawable.continentes);
						descrip.setText("Mapa de continentes");
					break;
				case 6: 
						mapatiempo.setImageResource(R.drawable.miposicion);
						descrip.setText("Capitales por provincia");
					break;
				case 7: 
						mapatiempo.setImageResource(R.drawable.mimapa);
						descrip.setText("Capitales por país");
					break;
                    case 8:
                        mapatiempo.setImageResource(R.drawable.google);
                        descrip.setText("Google Maps");
                        break;
					}
	    	 return convertView;
	    	 }	
	    }

	    @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.menu_calendarios, menu);
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
	        switch (id) {
	        case R.id.salir:
					Intent i = new Intent();
					i.setClass(Mapas.this, Kiosko.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
	        break;
	   }
			return super.onOptionsItemSelected(item);
		}

		
}
