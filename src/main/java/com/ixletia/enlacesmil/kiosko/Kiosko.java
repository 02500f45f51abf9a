/*
 * Runs the home screen of a link kiosk. The user's links live in the MiKioskoInfo preferences as
 * two strings, prensa1 and prensa; each is a run of entries that end in five semicolons, with the
 * fields category;title;description;url;icon. ImageAdapter shows prensa1 followed by prensa in a
 * ListView and reads the shared items array. Tapping a link moves it to the end of prensa1 unless
 * it is already there, then opens it either in a browser chooser or in Navegador. Long press, the
 * menu and the first-run dialog remove, add, sort, clear or seed entries; each rewrites both keys
 * and then calls refresca or refrescadestacados to re-split items and redraw. Tab views hand a
 * section choice to other activities through KioskoInfo, the Anuncios preferences carry a
 * timestamp and flags from salir to the next onCreate, and the banner loads only once consent
 * allows ads.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class Kiosko extends AppCompatActivity {

	/**
	 * Introductory panels, shown only while the kiosk holds no links; every visibility switch in
	 * this class looks them up again with findViewById before changing them.
	 */
	LinearLayout acceso, informacion;
	/**
	 * Reused for two panels in each switch: first the seleccion panel, then the inicial panel,
	 * which is the one made visible when links exist.
	 */
	LinearLayout seleccion;
	ScrollView scroll;
	TextView t0, t1, t2, t3, t4, t5;
	Button button11, button12;
	/**
	 * Handle and editor for whichever position file is being written at the moment
	 * (ListaPosicionInicial, ListaPosicionHorizontal and others); every use fetches them again, so
	 * no call relies on an earlier value.
	 */
	SharedPreferences userDetailsLista;
	SharedPreferences.Editor editlista;
	/**
	 * Saved list row and tab index, read in onCreate. They are kept in fields because the posted
	 * runnables read them after the stored values have already been blanked.
	 */
	Integer posiciona, posh;
	String posicionguardada;
	ListView grid_main;
	/**
	 * Entries of the list on screen, one per row. ImageAdapter reads its length and contents on
	 * every call, so replacing this array and notifying the adapter is how the list changes; it
	 * starts as one empty string, which gives a single blank row.
	 */
	private String[] items=new String[]{""};
	/**
	 * Fields of the row most recently drawn by ImageAdapter.getView, split on single semicolons.
	 */
	private String[] contenido;
	/**
	 * Scratch copy of one stored list while an entry is being cut out of it.
	 */
	private String palabras;
	ImageAdapter adapter;
	private AdView adView;
	/**
	 * In-memory copy of the imprime flag from the Anuncios preferences; onCreate falls back to S
	 * when none is stored.
	 */
	String imprime = "S";
	/**
	 * vienede mirrors the Anuncios key that salir sets to F and grabavienede resets to D; titulo1
	 * holds the title from the first add-link dialog until the URL dialog returns.
	 */
	String vienede = "D", titulo1;
	private ConsentInformation consentInformation;
	/**
	 * Set by the first call of initializeMobileAdsSdk, so the consent callback and the direct
	 * check in onCreate cannot both load the banner.
	 */
	private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kiosko);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Initialize the Google Mobile Ads SDK
		try {
			// Any exception from this early SDK start is swallowed, so the rest of the screen is
			// still built.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) { }
			});
		} catch (Exception ignored) { }

		toolbar.setNavigationIcon(R.drawable.kioskoicon);
		button11 = findViewById(R.id.categorias);
		// Opens the same Categorias route as the press tab, but without recording a tab position.
		button11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cargaopciones("3");
			}
		});
		button12 = findViewById(R.id.seleccionados);
		button12.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				seleccionados();
			}
		});
		t0 = findViewById(R.id.tiempo);
		t1 = findViewById(R.id.titulares);
		t2 = findViewById(R.id.prensa);
		t3 = findViewById(R.id.television);
		t4 = findViewById(R.id.radio);
		t5 = findViewById(R.id.masopciones);
		// Each tab first records its own index (0 here, up to 5) in ListaPosicionHorizontal,
		// clearing that file, so the next onCreate can scroll the tab strip back to it. The option
		// code passed on is that index plus one.
		t0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userDetailsLista = getSharedPreferences("ListaPosicionHorizontal", MODE_PRIVATE);
				editlista = userDetailsLista.edit();
				editlista.clear();
				editlista.putString("posh", Integer.toString(0));
				editlista.commit();
				cargaopciones("1");
			}
		});
		t1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userDetailsLista = getSharedPreferences("ListaPosicionHorizontal", MODE_PRIVATE);
				editlista = userDetailsLista.edit();
				editlista.clear();
				editlista.putString("posh", Integer.toString(1));
				editlista.commit();
				cargaopciones("2");
			}
		});
		t2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userDetailsLista = getSharedPreferences("ListaPosicionHorizontal", MODE_PRIVATE);
				editlista = userDetailsLista.edit();
				editlista.clear();
				editlista.putString("posh", Integer.toString(2));
				editlista.commit();
				cargaopciones("3");
			}
		});
		// Index 3 and option 4 open CategoriasDetalle with the television selection.
		t3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userDetailsLista = getSharedPreferences("ListaPosicionHorizontal", MODE_PRIVATE);
				editlista = userDetailsLista.edit();
				editlista.clear();
				editlista.putString("posh", Integer.toString(3));
				editlista.commit();
				cargaopciones("4");
			}
		});
		t4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userDetailsLista = getSharedPreferences("ListaPosicionHorizontal", MODE_PRIVATE);
				editlista = userDetailsLista.edit();
				editlista.clear();
				editlista.putString("posh", Integer.toString(4));
				editlista.commit();
				cargaopciones("5");
			}
		});
		// Last tab: index 5 and option 6, which opens Opciones.
		t5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userDetailsLista = getSharedPreferences("ListaPosicionHorizontal", MODE_PRIVATE);
				editlista = userDetailsLista.edit();
				editlista.clear();
				editlista.putString("posh", Integer.toString(5));
				editlista.commit();
				cargaopciones("6");
			}
		});
	    // When both saved lists are empty the kiosk has no links: the inicial panel is hidden and
	    // a dialog explains long presses and offers to seed the default list.
	    SharedPreferences userDetailsActivity = getSharedPreferences("MiKioskoInfo", MODE_PRIVATE);
	    String ponnube = userDetailsActivity.getString("prensa", ""); 
	    String ponnube1 = userDetailsActivity.getString("prensa1", "");
	    if (ponnube.equals("") && ponnube1.equals("")){
        	seleccion = findViewById(R.id.inicial);
       		seleccion.setVisibility(View.GONE);
			SharedPreferences userDetailsActivity2 = getSharedPreferences("MiKioskoPrimera", MODE_PRIVATE);
			String ponnube2 = userDetailsActivity2.getString("primera", "");
			// primera is written as N right after the dialog is shown, so the dialog appears only
			// while that key is still blank.
			if (ponnube2.equals("") || ponnube2 == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Kiosko.this);
				builder.setTitle("Informaci\u00f3n");
				builder.setMessage("Para a\u00f1adir o eliminar opciones, realice un clic (presi\u00f3n) largo, sobre la opci\u00f3n deseada, en cualquier secci\u00f3n de la aplicaci\u00f3n.");
				builder.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Accepting seeds the built-in list through seleccionados.
						seleccionados();
					}
				});
				builder.show();
				SharedPreferences.Editor editor2 = userDetailsActivity2.edit();
				editor2.clear();
				editor2.putString("primera", "N");
				editor2.commit();
			}
	    }else{
		    // With links stored, every introductory panel is hidden and inicial is shown; onResume
		    // and refresca repeat this same switch.
		    informacion = findViewById(R.id.informacion);
		    informacion.setVisibility(View.GONE);
		    acceso = findViewById(R.id.acceso);
		    acceso.setVisibility(View.GONE);
   		    seleccion = findViewById(R.id.seleccion);
   		    seleccion.setVisibility(View.GONE);
		    scroll = findViewById(R.id.ScrlView);
		    scroll.setVisibility(View.GONE);
		    seleccion = findViewById(R.id.inicial);
		    seleccion.setVisibility(View.VISIBLE);
	      }

		// prensa1 comes first, so opened, added or sorted links sit above prensa's entries.
		// Splitting on five semicolons drops the trailing empty piece:
		// "A;t;d;u;i;;;;;B;t;d;u;i;;;;;" gives two entries, while an empty string gives one empty
		// entry, drawn as a blank row.
		items = (ponnube1 + ponnube).split("\\;\\;\\;\\;\\;");
				
	    grid_main = findViewById(R.id.listado);
 	    // The adapter reads items directly, so later code swaps items and calls
 	    // notifyDataSetChanged instead of building a new adapter.
 	    adapter = new ImageAdapter(this);
 	    grid_main.setAdapter(adapter);

 	    grid_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parente, View view, int position, long arg3) {
    	      String[] comienza = { "" };
    	      // seleccionado keeps the entry without its terminator for cargapagina; seleccionado1
    	      // adds the five semicolons so that only a whole stored entry is matched.
    	      String seleccionado = items[position];
    	      String seleccionado1 = items[position] + ";;;;;";
    	      
    	      String anadido = "0";
    	      Integer merupos = 0;

    	      SharedPreferences userDetailsActivity = getSharedPreferences("MiKioskoInfo", MODE_PRIVATE);
    	  	  // palabras is prensa and the local ponnube is prensa1. Both are read again so that
    	  	  // the stored text is edited, not the items array.
    	  	  palabras = userDetailsActivity.getString("prensa", "");
    	  	  
      		  String ponnube = userDetailsActivity.getString("prensa1", "");
      		  
      		  // The seven characters ? + ( ) | [ ] are swapped for placeholder words in both the
      		  // clicked entry and the stored list. Both sides get the same substitution, so they
      		  // still match, and the words are turned back afterwards. The entry is then removed
      		  // as plain text (replace), so any other character in it, such as $ * { or \, matches
      		  // itself.
      		  seleccionado1 = seleccionado1.replaceAll("[?]","esunainterrogacion");
      		  palabras = palabras.replaceAll("[?]","esunainterrogacion");
      		  
      		  seleccionado1 = seleccionado1.replaceAll("[+]","esunmas");
      		  palabras = palabras.replaceAll("[+]","esunmas");
      		  
      		  seleccionado1 = seleccionado1.replaceAll("[(]","abreparentesis");
      		  palabras = palabras.replaceAll("[(]","abreparentesis");
      		  
      		  seleccionado1 = seleccionado1.replaceAll("[)]","cierraparentesis");
      		  palabras = palabras.replaceAll("[)]","cierraparentesis");
      		  
      		  seleccionado1 = seleccionado1.replaceAll("[|]","pipeline");
      		  palabras = palabras.replaceAll("[|]","pipeline");
      		  
      		  seleccionado1 = seleccionado1.replaceAll("\\[","abrecorchete");
      		  palabras = palabras.replaceAll("\\[","abrecorchete");
      		  
      		  seleccionado1 = seleccionado1.replaceAll("\\]","cierracorchete");
      		  palabras = palabras.replaceAll("\\]","cierracorchete");
      		  
      		  palabras = palabras.replace(seleccionado1, "");
      		  
      		  seleccionado1 = seleccionado1.replaceAll("esunainterrogacion","?");
      		  palabras = palabras.replaceAll("esunainterrogacion","?");
      		  
      		  seleccionado1 = seleccionado1.replaceAll("esunmas","+");
      		  palabras = palabras.replaceAll("esunmas","+");
      		  
      		  seleccionado1 = seleccionado1.replaceAll("abreparentesis","(");
      		  palabras = palabras.replaceAll("abreparentesis","(");
      		  
      		  seleccionado1 = seleccionado1.replaceAll("cierraparentesis",")");
      		  palabras = palabras.replaceAll("cierraparentesis",")");
      		  
      		  seleccionado1 = seleccionado1.replaceAll("pipeline","|");
      		  palabras = palabras.replaceAll("pipeline","|");
      		  
      		  seleccionado1 = seleccionado1.replaceAll("abrecorchete","[");
      		  palabras = palabras.replaceAll("abrecorchete","[");
      		  
      		  seleccionado1 = seleccionado1.replaceAll("cierracorchete","]");
      		  palabras = palabras.replaceAll("cierracorchete","]");

      		  SharedPreferences.Editor editor = userDetailsActivity.edit();
      		  // clear() empties the whole MiKioskoInfo file; only the two lists written below
      		  // survive the commit.
      		  editor.clear();
    
    	      // Taken fresh from items so that the presence test uses the entry exactly as listed.
    	      seleccionado1 = items[position] + ";;;;;"; 
      		  // An entry not yet in prensa1 is appended to its end, and merupos becomes its index
      		  // there. With prensa1 holding X and Y, adding Z gives three pieces and merupos 2;
      		  // because items is rebuilt as prensa1 followed by prensa, that is also its row on
      		  // the next load.
      		  if(ponnube.indexOf(seleccionado1) < 0){
    	    	  ponnube += seleccionado1;
    	    	  String[] corta;
    	    	  corta = ponnube.split("\\;\\;\\;\\;\\;");
    	    	  merupos = corta.length;
    	    	  merupos = merupos -1;
    	    	  anadido = "1";
    	    	  
    	    	  
      		  }else{
    	    	  anadido = "0";
      		  }
    	  	     	    	  	  
   	          // The tapped entry now lives in prensa1 and has been cut from prensa, so it is
   	          // listed once.
   	          editor.putString("prensa", palabras);
   	          editor.putString("prensa1", ponnube);
   	          editor.commit();
   	          
   	       // Row to scroll back to when the screen is next created: the new index for an entry
   	       // that was just moved, otherwise the tapped row.
   	       userDetailsLista = getSharedPreferences("ListaPosicionInicial", MODE_PRIVATE);
      	   editlista = userDetailsLista.edit();	
      	   editlista.clear();
           if(anadido.equals("1")){
   	           editlista.putString("posicion",  Integer.toString(merupos)); 
           }else{
   	           editlista.putString("posicion",  Integer.toString(position)); 
           }
      	   editlista.commit();
      		 
   	       // Called only after both preference files are committed, so the stored order is already
   	       // updated when the next screen starts.
   	       cargapagina(seleccionado);
	       }
	      });
	             
	    grid_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int posicion, long id) {
				
	      AlertDialog.Builder builder = new AlertDialog.Builder(Kiosko.this);
          builder.setTitle("Mi Kiosko");
          builder.setMessage("\u00bfEst\u00e1 seguro que quiere eliminar el enlace del inicio?");
	
	      builder.setNeutralButton("Aceptar",new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which){
	        	  // posicion is final so that this callback can use it; it indexes items as they
	        	  // stand when the button is pressed.
	        	  eliminarlargo(posicion);
	           }
	        });
            
			builder.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
	          }
	       });
	        
	        builder.show();
			// Returning true consumes the long press, so the tap listener does not also fire.
			return true;
		}
			 });
	    
		   // Restores the list row saved by the last tap; 0 or a blank value leaves the list at
		   // the top.
		   posiciona = 0;
		   userDetailsLista = getSharedPreferences("ListaPosicionInicial", MODE_PRIVATE);
		   posicionguardada = userDetailsLista.getString("posicion", ""); 
		   if(posicionguardada.equals("")){
			   posiciona = 0;
		   }else{
			   posiciona = Integer.parseInt(posicionguardada);
		   }
		   if(posiciona > 0){
		   // Posted so that the selection is applied once the list has been laid out, which
		   // happens after onResume has reset it to the top.
		   grid_main.post(new Runnable() {
               @Override public void run() {
            	   grid_main.setSelectionFromTop(posiciona, 0) ;
               }
           });
		   }
		   
		   // Same read for the tab strip; a blank value means the first tab.
		   posh = 0;
		   userDetailsLista = getSharedPreferences("ListaPosicionHorizontal", MODE_PRIVATE);
		   posicionguardada = userDetailsLista.getString("posh", ""); 
		   if(posicionguardada.equals("")){
			   posh = 0;
		   }else{
			   posh = Integer.parseInt(posicionguardada);
		   }
		   HorizontalScrollView hsv = findViewById(R.id.ScrollView);
		   hsv.post(new Runnable()
		    {
		       @Override
		        public void run()
		        {
		            // Indexes 0 to 2 scroll to the first tab view and 3 to 5 to the television
		            // view; any other value keeps the first tab.
		            View v = findViewById(R.id.tiempo);
		            if(posh == 0){
		            	v = findViewById(R.id.tiempo);
			        }
		            if(posh == 1){
		            	v = findViewById(R.id.tiempo);
			        }
		            if(posh == 2){
		            	v = findViewById(R.id.tiempo);
			        }	  
		            if(posh == 3){
		            	v = findViewById(R.id.television);
			        }
		            if(posh == 4){
		            	v = findViewById(R.id.television);
			        }
		            if(posh == 5){
		            	v = findViewById(R.id.television);
			        }
		            // getLeft and getTop are read inside the runnable because they are only known
		            // after layout.
		            int left = v.getLeft();
		            int top = v.getTop();
		             hsv.scrollTo(left, top);
		        }
		    });
		   
		           
		   // Every saved position file is blanked once read, so a position is restored only on the
		   // creation right after it was saved. The runnables above already hold the values in
		   // posiciona and posh, and any failure here is discarded.
		   try{
		   userDetailsLista = getSharedPreferences("ListaPosicionInicial", MODE_PRIVATE);
		   editlista = userDetailsLista.edit();	
		   editlista.clear();
		   editlista.putString("posicion",  "");
		   editlista.commit();
		   
		   userDetailsLista = getSharedPreferences("ListaPosicionHorizontal", MODE_PRIVATE);
		   editlista = userDetailsLista.edit();	
		   editlista.clear();
		   editlista.putString("posh",  "");
		   editlista.commit();
	   
		   userDetailsLista = getSharedPreferences("ListaPosicionKiosko", MODE_PRIVATE);
		   editlista = userDetailsLista.edit();	
		   editlista.clear();
		   editlista.putString("posicion",  "");
		   editlista.commit();
   
		   userDetailsLista = getSharedPreferences("ListaPosicion", MODE_PRIVATE);
		   editlista = userDetailsLista.edit();	
		   editlista.clear();
		   editlista.putString("posicion",  "");
		   editlista.commit();
     
		   userDetailsLista = getSharedPreferences("ListaPosicionEnlaces", MODE_PRIVATE);
		   editlista = userDetailsLista.edit();	
		   editlista.clear();
		   editlista.putString("posicion",  "");
		   editlista.commit();
		   
		   }catch(Exception ex){  }

		SharedPreferences userDetails = getSharedPreferences("Anuncios", MODE_PRIVATE);
		// A blank imprime counts as S.
		imprime = userDetails.getString("imprime", "");
		vienede = userDetails.getString("vienede", "");
		if(imprime.equals("") || imprime == null){
			imprime = "S";
		}
		// Only a start that follows salir (vienede F) with imprime N recomputes the flag through
		// comprueba.
		if (imprime.equals("N") && vienede.equals("F")) {
			comprueba();
		}
		// Marks later starts as not coming from salir, while keeping fecha and imprime.
		grabavienede();
		try{
			// Set tag for under age of consent. false means users are not under age
			// of consent.
			ConsentRequestParameters params = new ConsentRequestParameters
					.Builder()
					.setTagForUnderAgeOfConsent(false)
					.build();
			consentInformation = UserMessagingPlatform.getConsentInformation(this);
			// Runs asynchronously. On success the consent form is shown if the platform requires
			// one, and its callback starts ads when canRequestAds allows; a failed update is
			// ignored.
			consentInformation.requestConsentInfoUpdate(
					this,
					params,
					() -> {
						UserMessagingPlatform.loadAndShowConsentFormIfRequired(
								this,
								loadAndShowError -> {
									if (consentInformation.canRequestAds()) {
										initializeMobileAdsSdk();
									}
								}
						);
					},
					requestConsentError -> {
					});

			// Initialize ads right away if they can already be requested.
			if (consentInformation.canRequestAds()) {
				initializeMobileAdsSdk();
			}
		} catch (Exception ex) {  }

	}
    
    private void initializeMobileAdsSdk() {
		// getAndSet returns the previous value, so only the first caller gets past this check; any
		// later call returns at once.
		if (isMobileAdsInitializeCalled.getAndSet(true)) {
			return;
		}
		try{
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
				}
			});
			// The banner view is made visible and a default request is loaded; any exception
			// thrown here is swallowed.
			adView = (AdView)findViewById(R.id.adView);
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch (Exception ignored) { }
	}
    
	/**
	 * Removes the entry at row eltitulo from both stored lists, since an entry can be in either,
	 * then redraws. prensa1 is processed first and kept in restante, then prensa goes through the
	 * same placeholder round trip and literal replace. The row index refers to items as currently
	 * loaded.
	 */
	private void eliminarlargo(int eltitulo){
		
		Toast.makeText(this, "Eliminando, espere por favor ...", Toast.LENGTH_SHORT).show();
		
		String seleccionado = items[eltitulo] + ";;;;;";
		
		SharedPreferences userDetailsActivity = getSharedPreferences("MiKioskoInfo", MODE_PRIVATE);
	   	palabras = userDetailsActivity.getString("prensa1", "");
		
		seleccionado = seleccionado.replaceAll("[?]","esunainterrogacion");
		palabras = palabras.replaceAll("[?]","esunainterrogacion");
		
		seleccionado = seleccionado.replaceAll("[+]","esunmas");
		palabras = palabras.replaceAll("[+]","esunmas");
		
		seleccionado = seleccionado.replaceAll("[(]","abreparentesis");
		palabras = palabras.replaceAll("[(]","abreparentesis");
		
		seleccionado = seleccionado.replaceAll("[)]","cierraparentesis");
		palabras = palabras.replaceAll("[)]","cierraparentesis");
		
		seleccionado = seleccionado.replaceAll("[|]","pipeline");
		palabras = palabras.replaceAll("[|]","pipeline");
		
		seleccionado = seleccionado.replaceAll("\\[","abrecorchete");
		palabras = palabras.replaceAll("\\[","abrecorchete");
		
		seleccionado = seleccionado.replaceAll("\\]","cierracorchete");
		palabras = palabras.replaceAll("\\]","cierracorchete");
		
		palabras = palabras.replace(seleccionado,"");
		
		seleccionado = seleccionado.replaceAll("esunainterrogacion","?");
		palabras = palabras.replaceAll("esunainterrogacion","?");
		
		seleccionado = seleccionado.replaceAll("esunmas","+");
		palabras = palabras.replaceAll("esunmas","+");
		
		seleccionado = seleccionado.replaceAll("abreparentesis","(");
		palabras = palabras.replaceAll("abreparentesis","(");
		
		seleccionado = seleccionado.replaceAll("cierraparentesis",")");
		palabras = palabras.replaceAll("cierraparentesis",")");
		
		seleccionado = seleccionado.replaceAll("pipeline","|");
		palabras = palabras.replaceAll("pipeline","|");
		
		seleccionado = seleccionado.replaceAll("abrecorchete","[");
		palabras = palabras.replaceAll("abrecorchete","[");

		seleccionado = seleccionado.replaceAll("cierracorchete","]");
		palabras = palabras.replaceAll("cierracorchete","]");		
		
		// restante is prensa1 without the entry; palabras is now reused for prensa.
		String restante = palabras;
		 
    	palabras = userDetailsActivity.getString("prensa", "");
		
		seleccionado = seleccionado.replaceAll("[?]","esunainterrogacion");
		palabras = palabras.replaceAll("[?]","esunainterrogacion");
		
		seleccionado = seleccionado.replaceAll("[+]","esunmas");
		palabras = palabras.replaceAll("[+]","esunmas");
		
		seleccionado = seleccionado.replaceAll("[(]","abreparentesis");
		palabras = palabras.replaceAll("[(]","abreparentesis");
		
		seleccionado = seleccionado.replaceAll("[)]","cierraparentesis");
		palabras = palabras.replaceAll("[)]","cierraparentesis");
		
		seleccionado = seleccionado.replaceAll("[|]","pipeline");
		palabras = palabras.replaceAll("[|]","pipeline");
		
		seleccionado = seleccionado.replaceAll("\\[","abrecorchete");
		palabras = palabras.replaceAll("\\[","abrecorchete");
		
		seleccionado = seleccionado.replaceAll("\\]","cierracorchete");
		palabras = palabras.replaceAll("\\]","cierracorchete");
		
		palabras = palabras.replace(seleccionado,"");
		
		seleccionado = seleccionado.replaceAll("esunainterrogacion","?");
		palabras = palabras.replaceAll("esunainterrogacion","?");
		
		seleccionado = seleccionado.replaceAll("esunmas","+");
		palabras = palabras.replaceAll("esunmas","+");
		
		seleccionado = seleccionado.replaceAll("abreparentesis","(");
		palabras = palabras.replaceAll("abreparentesis","(");
		
		seleccionado = seleccionado.replaceAll("cierraparentesis",")");
		palabras = palabras.replaceAll("cierraparentesis",")");
		
		seleccionado = seleccionado.replaceAll("pipeline","|");
		palabras = palabras.replaceAll("pipeline","|");
		
		seleccionado = seleccionado.replaceAll("abrecorchete","[");
		palabras = palabras.replaceAll("abrecorchete","[");

		seleccionado = seleccionado.replaceAll("cierracorchete","]");
		palabras = palabras.replaceAll("cierracorchete","]");		
		
		SharedPreferences.Editor editor = userDetailsActivity.edit();
  		editor.clear();
  		
  		// A list of one row or none means this removal empties the kiosk, so both keys are
  		// blanked. Otherwise the trimmed lists are saved and passed on prensa1 first, as every
  		// other writer does.
  		if(items.length<=1){
  			editor.putString("prensa", "");
   	  		editor.putString("prensa1", "");
   	  		editor.commit();
  			refresca("");
  		}else{
  			editor.putString("prensa", palabras);
   	  		editor.putString("prensa1", restante);
   	  		editor.commit();
   	  		refresca(restante + palabras);
  		}
	}
	
	/**
	 * Rewrites Anuncios with vienede D while keeping fecha and imprime; clear() drops any other
	 * key. The local imprime shadows the field.
	 */
	private void grabavienede() {
		SharedPreferences userDetails = getSharedPreferences("Anuncios", MODE_PRIVATE);
		String fecha = userDetails.getString("fecha", "");
		String imprime = userDetails.getString("imprime", "");
		SharedPreferences.Editor editor = userDetails.edit();
		editor.clear();
		editor.putString("fecha", fecha);
		editor.putString("imprime", imprime);
		editor.putString("vienede", "D");
		editor.commit();
	}
	
	/**
	 * Recomputes imprime from the stored fecha: a fecha still ahead of now keeps it and sets N,
	 * while anything else restarts fecha at now with S.
	 */
	private void comprueba() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date fechaActual = new Date();
        
        SharedPreferences userDetails = getSharedPreferences("Anuncios", MODE_PRIVATE);
		String fecha = userDetails.getString("fecha", "");
		
		try {     
	        Date nuevaFecha = sdf.parse(fecha);
	        
	        // The difference is truncated to whole minutes, so only a fecha at least a full minute
	        // ahead counts as negative. -59,999 ms gives -59 s and 0 minutes (S); -60,000 ms gives
	        // -1 minute (N).
	        long diferenciaEn_ms = fechaActual.getTime() - nuevaFecha.getTime();
	        long segundos = diferenciaEn_ms / 1000;
	        long minutos = segundos / 60;
	        if(minutos < 0){
	        	imprime = "N";
	        	SharedPreferences.Editor editor = userDetails.edit();
	   	   		editor.clear();
	   	   		editor.putString("fecha", fecha);
	   	   		editor.putString("imprime", imprime);
	   	   		editor.putString("vienede", "D");
	   	   		editor.commit();
	        }else{
	        	imprime = "S";
	        	SharedPreferences.Editor editor = userDetails.edit();
	   	   		editor.clear();
	   	   		editor.putString("fecha", sdf.format(fechaActual.getTime()));
	   	   		editor.putString("imprime", imprime);
	   	   		editor.putString("vienede", "D");
	   	   		editor.commit();
	        }
	    } catch (Exception e) {
	    	// An empty or unparsable fecha makes parse throw, so it lands here and also restarts
	    	// fecha at now with S.
	    	imprime = "S";
	    	SharedPreferences.Editor editor = userDetails.edit();
   	   		editor.clear();
   	   		editor.putString("fecha", sdf.format(fechaActual.getTime()));
   	   		editor.putString("imprime", imprime);
   	   		editor.putString("vienede", "D");
   	   		editor.commit();
	    }
	}
	
	/**
	 * Same computation as comprueba but writing vienede F, so the next onCreate reruns comprueba;
	 * the activity then finishes.
	 */
	private void salir(){
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date fechaActual = new Date();
        
        SharedPreferences userDetails = getSharedPreferences("Anuncios", MODE_PRIVATE);
		String fecha = userDetails.getString("fecha", "");
		// No stored fecha: the clock starts now with S.
		if(fecha.equals("") || fecha == null){
			imprime = "S";
        	SharedPreferences.Editor editor = userDetails.edit();
   	   		editor.clear();
   	   		editor.putString("fecha", sdf.format(fechaActual.getTime()));
   	   		editor.putString("imprime", imprime);
   	   		editor.putString("vienede", "F");
   	   		editor.commit();
		}else{
			try {
				Date nuevaFecha = sdf.parse(fecha);
				long diferenciaEn_ms = fechaActual.getTime() - nuevaFecha.getTime();
				long segundos = diferenciaEn_ms / 1000;
				long minutos = segundos / 60;
				if (minutos < 0) {
					imprime = "N";
					SharedPreferences.Editor editor = userDetails.edit();
					editor.clear();
					editor.putString("fecha", fecha);
					editor.putString("imprime", imprime);
					editor.putString("vienede", "F");
					editor.commit();
				} else {
					imprime = "S";
					SharedPreferences.Editor editor = userDetails.edit();
					editor.clear();
					editor.putString("fecha", sdf.format(fechaActual.getTime()));
					editor.putString("imprime", imprime);
					editor.putString("vienede", "F");
					editor.commit();
				}
			} catch (Exception e) {
				imprime = "S";
				SharedPreferences.Editor editor = userDetails.edit();
				editor.clear();
				editor.putString("fecha", sdf.format(fechaActual.getTime()));
				editor.putString("imprime", imprime);
				editor.putString("vienede", "F");
				editor.commit();
			}
		}

	    finish();
	}
	
	/**
     * Intercepta el boton fisico back para salir guardando el estado de los anuncios.
     */
    @Override
   		public void onBackPressed(){
    	// salir finishes the activity itself; the default back handling in super is not called.
    	salir();
   	}
		
	@Override
	public void onResume() {
		// Runs after onCreate and on each return to this screen. It reads both lists again,
		// applies the same panel switch as onCreate without the first-run dialog, and rebuilds
		// items so the list matches the stored strings.
		super.onResume();
	    SharedPreferences userDetailsActivity = getSharedPreferences("MiKioskoInfo", MODE_PRIVATE);
	    String ponnube = userDetailsActivity.getString("prensa", ""); 
	    String ponnube1 = userDetailsActivity.getString("prensa1", "");
	    if (ponnube.equals("") && ponnube1.equals("")){
        	seleccion = findViewById(R.id.inicial);
       		seleccion.setVisibility(View.GONE);
	    }else{
		    informacion = findViewById(R.id.informacion);
		    informacion.setVisibility(View.GONE);
		    acceso = findViewById(R.id.acceso);
		    acceso.setVisibility(View.GONE);
   		    seleccion = findViewById(R.id.seleccion);
   		    seleccion.setVisibility(View.GONE);
		    scroll = findViewById(R.id.ScrlView);
		    scroll.setVisibility(View.GONE);
		    seleccion = findViewById(R.id.inicial);
		    seleccion.setVisibility(View.VISIBLE);
	      }

		items = (ponnube1 + ponnube).split("\\;\\;\\;\\;\\;");
	    
	    // Hiding, resetting the selection to the top, invalidating and notifying before showing
	    // the list again redraws every row from the new items.
	    grid_main.setVisibility(View.GONE);
	    grid_main.setSelectionAfterHeaderView();
	    grid_main.invalidateViews();
	    (adapter).notifyDataSetChanged();
	    grid_main.setVisibility(View.VISIBLE);
	 
    	}
	
	/**
	 * Switches panels for the list passed in and splits it into items again. Callers pass prensa1
	 * followed by prensa, or the empty literal after clearing everything.
	 */
	private void refresca(String listado){	
		// The first branch shows inicial and hides the introductory panels and ScrlView; the else
		// branch does the reverse, and it is the one the empty literal takes.
		if(listado != ""){
		    informacion = findViewById(R.id.informacion);
		    informacion.setVisibility(View.GONE);
		    acceso = findViewById(R.id.acceso);
		    acceso.setVisibility(View.GONE);
   		    seleccion = findViewById(R.id.seleccion);
   		    seleccion.setVisibility(View.GONE);
		    scroll = findViewById(R.id.ScrlView);
		    scroll.setVisibility(View.GONE);
		    seleccion = findViewById(R.id.inicial);
		    seleccion.setVisibility(View.VISIBLE);
		}else{
		    informacion = findViewById(R.id.informacion);
		    informacion.setVisibility(View.VISIBLE);
		    acceso = findViewById(R.id.acceso);
		    acceso.setVisibility(View.VISIBLE);
   		    seleccion = findViewById(R.id.seleccion);
   		    seleccion.setVisibility(View.VISIBLE);
		    scroll = findViewById(R.id.ScrlView);
		    scroll.setVisibility(View.VISIBLE);
		    seleccion = findViewById(R.id.inicial);
		    seleccion.setVisibility(View.GONE);
		}
		items = listado.split("\\;\\;\\;\\;\\;");
		
	    grid_main.setVisibility(View.GONE);
	    grid_main.setSelectionAfterHeaderView();
	    grid_main.invalidateViews();
	    (adapter).notifyDataSetChanged();
	    grid_main.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Same as refresca, then scrolls to the first row after layout; seleccionados uses it so the
	 * seeded list starts at the top.
	 */
	private void refrescadestacados(String listado){	
		if(listado != ""){
		    informacion = findViewById(R.id.informacion);
		    informacion.setVisibility(View.GONE);
		    acceso = findViewById(R.id.acceso);
		    acceso.setVisibility(View.GONE);
   		    seleccion = findViewById(R.id.seleccion);
   		    seleccion.setVisibility(View.GONE);
		    scroll = findViewById(R.id.ScrlView);
		    scroll.setVisibility(View.GONE);
		    seleccion = findViewById(R.id.inicial);
		    seleccion.setVisibility(View.VISIBLE);
		}else{
		    informacion = findViewById(R.id.informacion);
		    informacion.setVisibility(View.VISIBLE);
		    acceso = findViewById(R.id.acceso);
		    acceso.setVisibility(View.VISIBLE);
   		    seleccion = findViewById(R.id.seleccion);
   		    seleccion.setVisibility(View.VISIBLE);
		    scroll = findViewById(R.id.ScrlView);
		    scroll.setVisibility(View.VISIBLE);
		    seleccion = findViewById(R.id.inicial);
		    seleccion.setVisibility(View.GONE);
		}
		items = listado.split("\\;\\;\\;\\;\\;");
			
	    grid_main.setVisibility(View.GONE);
	    grid_main.setSelectionAfterHeaderView();
	    grid_main.invalidateViews();
	    (adapter).notifyDataSetChanged();
	    grid_main.setVisibility(View.VISIBLE);
	    
	    grid_main.post(new Runnable() {
			@Override
			public void run() {
				grid_main.setSelectionFromTop(0, 0);
			}
		});
	    
	}

	/**
	 * Draws one row per element of the outer items array, so its count changes as soon as items is
	 * replaced.
	 */
	public class ImageAdapter extends BaseAdapter {
	       public static final int ACTIVITY_CREATE = 10;
	       int registros;

	       Context mContext;
	       
	       public ImageAdapter(Context c) {
	           mContext = c;
	       }

	       public int getCount() {
	           // An empty list still counts one row, because splitting "" yields one empty string.
	           registros = items.length;
	           return registros;
	       }

	       public Object getItem(int position) {
	           // No item object or id is provided; the click handlers work from the position and
	           // items instead.
	           return null;
	       }

	       public long getItemId(int position) {
	           return 0;
	       }

	       public View getView(int position, View convertView, ViewGroup parent) {

	           // A recycled row is reused as it is; a new one is inflated without a parent.
	           if (convertView == null) {
	            convertView = getLayoutInflater().inflate(R.layout.kioskoresultadosiconos, null);
	           }
	          	           
	           ImageView imagen = convertView.findViewById(R.id.titular);
	           TextView thumbnail_text = convertView.findViewById(R.id.descripcion);   
	           TextView thumbnail_text1 = convertView.findViewById(R.id.detalle);
	           
               // Only an entry whose first semicolon comes after index 0 is filled, so the empty
               // entry leaves its row unfilled. A filled entry needs at least five fields.
               int pos = items[position].indexOf(";");
               if(pos > 0){
            	   // Rellena la fila con el icono, el titulo y la descripcion
            	   contenido = items[position].split("\\;");
            	   // The icon field names a drawable looked up by name at run time; getIdentifier
            	   // returns 0 when no drawable has that name.
            	   imagen.setImageResource(getResources().getIdentifier(contenido[4], "drawable", getPackageName()));  
            	   thumbnail_text.setText(contenido[1]);
            	   thumbnail_text1.setText(contenido[2]);
                }

	           return convertView;
	       }
	    }
	
	/**
	 * Hands a section choice to another activity through KioskoInfo: volver is always 1 and tipo
	 * carries the choice. Codes 1 to 6 open Mipueblo, Titulares, Categorias, CategoriasDetalle,
	 * radio and Opciones; any other code commits nothing and starts nothing.
	 */
	private void cargaopciones(String nopcion){
		
	   SharedPreferences userDetailsActivity = getSharedPreferences("KioskoInfo", MODE_PRIVATE);
	   SharedPreferences.Editor editor = userDetailsActivity.edit();
	   editor.clear();
	   editor.putString("volver", "1");
	   		
	   if(nopcion.equals("1")){
			   editor.putString("tipo", nopcion);
			   editor.commit();
			   Intent i = new Intent();
	           i.setClass(this, Mipueblo.class);
	           // FLAG_ACTIVITY_CLEAR_TOP: if the target is already in the task, the activities
	           // above it are closed and it is brought forward.
	           i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	           startActivity(i);
     }	
	   if(nopcion.equals("2")){
		   editor.putString("tipo", nopcion);
		   editor.commit();
		   Intent i = new Intent();
           i.setClass(this, Titulares.class);
           i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           startActivity(i);
	     }	
	   if(nopcion.equals("3")){
		   // Only the Categorias route also sets volverc.
		   editor.putString("volverc", "1");
		   editor.putString("tipo", nopcion);
		   editor.commit();
		   Intent i = new Intent();
           i.setClass(this, Categorias.class);
           i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           startActivity(i);
     	}
	   if(nopcion.equals("4")){
		   // CategoriasDetalle receives a tipo of three fields instead of the code.
		   editor.putString("tipo", "Televisi\u00f3n;menutelevisionnews;Televisi\u00f3n");
		   editor.commit();
		   Intent i = new Intent();
           i.setClass(this, CategoriasDetalle.class);
           i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           startActivity(i);
     }	
	   
	   if(nopcion.equals("5")){
		   editor.putString("tipo", nopcion);
		   editor.commit();
		   Intent i = new Intent();
           i.setClass(this, radio.class);
           i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           startActivity(i);
     }
	   if(nopcion.equals("6")){
		   editor.putString("tipo", nopcion);
		   editor.commit();
		   Intent i = new Intent();
           i.setClass(this, Opciones.class);
           i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           startActivity(i);
     }
	}
	
	/**
	 * Opens one entry, split on single semicolons into index 0 category, index 1 title and index 3
	 * URL.
	 */
	private void cargapagina(String nopcion){

		String todo = "";
		String[] comienza = { "" };
		String[] cortatiempo = nopcion.split("\\;");
		
		try{
			 todo = "0";
			 if(cortatiempo[0].equals(" Utilidades") || cortatiempo[0].equals("Utilidades")){ todo ="1"; }
    	     if(cortatiempo[1].indexOf(" Directo")> 0){ todo ="1"; }
    	     if(cortatiempo[3].equals("https://www.mitele.es")){ todo ="1"; }
    	     if(cortatiempo[3].equals("http://www.rtve.es/directo/la-1/")){ todo ="1"; }
    	     if(cortatiempo[3].equals("https://www.atresplayer.com")){ todo ="1"; }
    	     
    	     if(todo.equals("1")){
    	    	 startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(cortatiempo[3])), "Select Browser")); 	    	 
    	     }else{
    	    	 // Any other entry goes to Navegador through NavegadorInfo: title, page URL, a
    	    	 // fixed colores value and menu flag 1.
    	    	 SharedPreferences userDetailsActivity = getSharedPreferences("NavegadorInfo", MODE_PRIVATE);
    	    	   SharedPreferences.Editor editor = userDetailsActivity.edit();
    	    	   editor.clear();
    	    	   editor.putString("titulo",  cortatiempo[1]);
    	    	   editor.putString("colores", "11,56,97");
    	    	   editor.putString("menu", "1");
    	    	   editor.putString("pagina", cortatiempo[3]);
    	    	   editor.commit();

    	    	   Intent i = new Intent();
    	           i.setClass(this, Navegador.class);
    	           i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	           startActivity(i);  
    	     }
    	     
		}catch(Exception ex){
			// An entry with too few fields, such as the empty row, throws on the missing index and
			// ends here with a toast.
			Toast.makeText(this, "No se ha podido cargar la p\u00e1gina, perdone las molestias.", Toast.LENGTH_SHORT).show();  	
		}
	}
	
	/**
	 * Like the in-app branch of cargapagina, but with no external-browser checks; the search menu
	 * item passes it a fixed entry.
	 */
	private void cargapaginago(String nopcion){

		String[] comienza = { "" };
		String[] cortatiempo = nopcion.split("\\;");

		try{
    	    	 SharedPreferences userDetailsActivity = getSharedPreferences("NavegadorInfo", MODE_PRIVATE);
	    	   	 SharedPreferences.Editor editor = userDetailsActivity.edit();
	    	     editor.clear();
	    	     editor.putString("titulo",  cortatiempo[1]);
	    	     editor.putString("colores", "11,56,97");
	    	     editor.putString("menu", "1");
	    	     editor.putString("pagina", cortatiempo[3]);
	    	     editor.commit();

	    	   	 Intent i = new Intent();
	             i.setClass(this, Navegador.class);
	             i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	             startActivity(i);  
		} catch(Exception ex){	  
			Toast.makeText(this, "No se ha podido cargar la p\u00e1gina, perdone las molestias.", Toast.LENGTH_SHORT).show();  	
		}
	}
	
	/**
	 * Merges both lists, sorts them by title, stores the result in prensa1 and leaves prensa
	 * empty.
	 */
	private void ordenar(){

		ArrayList<String> elempresa2 = new ArrayList<String>();
		
        Toast.makeText(this, "Ordenando kiosko, espere por favor ...", Toast.LENGTH_SHORT).show();
        
        SharedPreferences userDetailsActivity = getSharedPreferences("MiKioskoInfo", MODE_PRIVATE);
        
        String ponnube = userDetailsActivity.getString("prensa1", "");
        String ponnube1 = userDetailsActivity.getString("prensa", "");
        String miruta = ponnube + ponnube1;
        
        // An empty store does nothing beyond the toast.
        if(!miruta.equals("")){
        	
           	SharedPreferences.Editor editor = userDetailsActivity.edit();
           	editor.clear();
        	
           	String[] itemscontenido = miruta.split("\\;\\;\\;\\;\\;");
        	for (int contador = 0; contador < itemscontenido.length; contador++) {
        				
        		String[] contenido=itemscontenido[contador].split("\\;");
        		// Each entry is wrapped as title + 88888888 + entry + ;;;;; + 999999999, so
        		// sorting the strings orders them by title and the entry can be cut back out.
        		// "N;Abc;d;u;i" becomes "Abc88888888N;Abc;d;u;i;;;;;999999999" and splits back to
        		// "N;Abc;d;u;i;;;;;". Each entry needs at least two fields.
        		String elemento1 = contenido[1] + "88888888" + itemscontenido[contador] + ";;;;;999999999";
        	    
        		elempresa2.add(elemento1);  
        	}
        		
    		// Strings are compared by UTF-16 code unit, so upper case sorts before lower case:
    		// "Zeta" comes before "alfa".
    		Collections.sort(elempresa2);
    		String listadovar = "";
    		for (int i = 0; i < elempresa2.size(); i++) {
    			String[] corta2=elempresa2.get(i).split("88888888");
    			String[] cortaurl=corta2[1].split("999999999");
    			listadovar += cortaurl[0];
    		}
    		elempresa2.clear(); 
    		   
    		editor.putString("prensa1", listadovar);
    		editor.putString("prensa", "");
  	   		editor.commit();
  	   		refresca(listadovar);
        }
	}
	
	private void eliminar(){
		
        // After confirmation both lists are blanked, and refresca("") brings back the introductory
        // panels.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Kiosko.this);
        builder.setTitle("Eliminar");
        builder.setMessage("\u00bfEst\u00e1s seguro que quieres eliminar todo?");
        builder.setNeutralButton("Aceptar",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              
              Toast.makeText(Kiosko.this, "Eliminando, espere por favor ...", Toast.LENGTH_SHORT).show();
        	  SharedPreferences userDetailsActivity = getSharedPreferences("MiKioskoInfo", MODE_PRIVATE);
          	  SharedPreferences.Editor editor = userDetailsActivity.edit();
          	  editor.clear();
          	  editor.putString("prensa", "");
          	  editor.putString("prensa1", "");
          	  editor.commit();
          	 refresca("");
            }
        });
        builder.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
          }
       });
        builder.show();
 
	}
	
	/**
	 * Replaces whatever is stored with the built-in list: it goes into prensa with prensa1
	 * emptied, and the saved row is blanked so that the seeded list opens at the top.
	 */
	private void seleccionados(){
		
		String miruta = "";
		
		SharedPreferences userDetailsActivity = getSharedPreferences("MiKioskoInfo", MODE_PRIVATE);
   	  	SharedPreferences.Editor editor = userDetailsActivity.edit();
   	  	editor.clear();
		
   	  	// Entries here are joined by five semicolons and a space, so every entry after the first
   	  	// starts with a space; cargapagina's category test allows for that.
   	  	miruta = "Nacional;20minutos;\u00daltima hora, local, en espa\u00f1a y el mundo.;http://m.20minutos.es;minutos;;;;; Nacional;Abc;Noticias de Espa\u00f1a y del mundo;http://www.abc.es;abc;;;;; Deportes;As;Noticias deportivas;http://as.com/m/;as;;;;; Econom\u00eda;Cincodias;Actualidad econ\u00f3mica;https://cincodias.elpais.com/;cincodias;;;;; Coraz\u00f3n;Diezminutos;\u00daltimas noticias del coraz\u00f3n;http://www.diezminutos.es;diezminutos;;;;; Nacional;ElConfidencial;El diario de los lectores influyentes;http://www.elconfidencial.com/;elconfidencial;;;;; Nacional;ElEspa\u00f1ol;Peri\u00f3dico digital independiente;http://www.elespanol.com;elespanol;;;;; Nacional;Elimparcial;Diario liberal e independiente;http://www.elimparcial.es;elimparcial;;;;; Nacional;Elmundo;Noticias - l\u00edder de informaci\u00f3n;http://www.elmundo.es/accesible/;elmundo;;;;; Nacional;Elpais;Noticias - el peri\u00f3dico global en espa\u00f1ol;http://elpais.com/;elpais;;;;; Nacional;ElPlural;Peri\u00f3dico digital progresista;http://www.elplural.com/;elplural;;;;; Moda;Elle;Encuentra lo \u00faltimo en tendencias y todo el glamour;http://www.elle.es;elle;;;;; Nacional;Estrelladigital;El primer diario digital en espa\u00f1ol;http://www.estrelladigital.es;estrelladigital;;;;; Econom\u00eda;Expansion;Actualidad econ\u00f3mica;http://www.expansion.com/;expansion;;;;; Cine;FilmAffinity;Cartelera, toda la actualidad y estrenos de cine;http://m.filmaffinity.com/es/main.php;filmaffinity;;;;; Tecnolog\u00eda;Gizmodo;Ultimas noticias en tecnolog\u00eda;http://es.gizmodo.com/;gizmodo;;;;; Coraz\u00f3n;Hola;Diario de actualidad, moda y belleza;http://www.hola.com;hola;;;;; Nacional;Huffington post;Noticias Huffington Post;http://www.huffingtonpost.es;huffingtonpost;;;;; Nacional;LaRazon;Noticias - edici\u00f3n digital;http://www.larazon.es;larazon;;;;; Nacional;LaVanguardia;Noticiasy \u00faltima hora en Catalu\u00f1a - espa\u00f1a y el mundo;http://www.lavanguardia.com/;lavanguardia;;;;; Coraz\u00f3n;Lecturas;Portada de revista;http://www.lecturas.com/;lecturas;;;;; Nacional;Libertaddigital;Noticias - \u00faltima hora - opini\u00f3n de Espa\u00f1a y el mundo;http://libertaddigital.com;libertaddigital;;;;; Loter\u00eda;LotoLuck;Todos los resultados de loter\u00eda;http://lotoluck.com;lotoluck;;;;; Deportes;Marca;Noticias deportivas;http://www.marca.com;marca;;;;; Moda;Marie-Claire;\u00daltimas tendencias de moda y belleza;http://www.marie-claire.es;marieclaire;;;;; Nacional;Meneame;Comenta las noticias, d\u00eda a d\u00eda;https://meneame.net;meneame;;;;; Juegos;Meristation;Revista de videojuegos, trucos y gu\u00edas en espa\u00f1ol;http://www.meristation.com/es;meristation;;;;; Deportes;Mundo deportivo;Noticias deportivas;http://www.mundodeportivo.com;mundodeportivo;;;;; Nacional;Okdiario;El sitio de los inconformistas;http://www.okdiario.com;okdiario;;;;; Nacional;Portadas prensa;Todas las portadas de la prensa;http://kiosko.net/es;kiosko;;;;; Coraz\u00f3n;Pronto;Actualidad rosa;http://www.pronto.es/;prontonew;;;;; Nacional;Publico;Noticias;http://publico.es;publico;;;;; Coraz\u00f3n;Semana;Noticias del coraz\u00f3n;http://www.semana.es;semana;;;;; Deportes;SoyMotor;Toda la actualidad de la f\u00f3rmula 1;http://soymotor.com/;laf1;;;;; Deportes;Sport;Noticias deportivas;http://sport.es;sport;;;;; Moda;Telva;Lo \u00faltimo en moda;http://www.telva.com/;telva;;;;; Televisi\u00f3n;Tvguia;Toda la programaci\u00f3n del d\u00eda;http://www.tvguia.es;tvguia;;;;;";		
		
        editor.putString("prensa", miruta);
        editor.putString("prensa1", "");
        editor.commit();
        
        userDetailsLista = getSharedPreferences("ListaPosicionInicial", MODE_PRIVATE);
   	    editlista = userDetailsLista.edit();	
   	    editlista.clear();
   	    editlista.putString("posicion",  "");
   	    editlista.commit();
        
        refrescadestacados(miruta);
	}
	
	private void anadirenlace(String ttitulo, String turl){
		
		String miruta="", listadovar = "";

		Toast.makeText(this, "A\u00f1adiendo enlace, espere por favor ...", Toast.LENGTH_SHORT).show();
		
		// Both inputs must be longer than one character, and the title must keep a character once
		// its semicolons are stripped. Otherwise nothing is saved, though the toast has already
		// appeared.
		if(ttitulo.length() > 1 && turl.length() > 1 && ttitulo.replaceAll(";", "").length() > 0){

		SharedPreferences userDetailsActivity = getSharedPreferences("MiKioskoInfo", MODE_PRIVATE);
	    String ponnube = userDetailsActivity.getString("prensa1", ""); 
	    String ponnube1 = userDetailsActivity.getString("prensa", "");
	    
	    SharedPreferences.Editor editor = userDetailsActivity.edit();
	    editor.clear();
	    
		// Semicolons are stripped because they separate fields, and the first character is
		// upper-cased: "mi web" becomes "Mi web".
		ttitulo=ttitulo.replaceAll(";", "");
		ttitulo=ttitulo.substring(0, 1).toUpperCase() + ttitulo.substring(1, ttitulo.length());
		turl=turl.replaceAll(";", "");
		if(turl.indexOf("http") < 0){
			turl = "http://" + turl;
		}
		// New links get category Externo and icon name externo and are appended to prensa1, so
		// they show above prensa's entries.
		miruta = "Externo;" + ttitulo + ";Enlace externo;" + turl +";externo";
		listadovar = ponnube + miruta + ";;;;;";
			
    	editor.putString("prensa1", listadovar);
    	editor.putString("prensa", ponnube1);
    	editor.commit();
    	refresca(listadovar + ponnube1);
	}
	
	}
	
	/**
	 * First of two chained dialogs. The title typed here goes to anadirurl, whose dialog asks for
	 * the URL and then calls anadirenlace; cancelling either dialog adds nothing.
	 */
	private void anadir() {

		final EditText txtUrl = new EditText(this);
		txtUrl.setHint("");

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
		builder.setTitle("T\u00edtulo del enlace");
		builder.setView(txtUrl);

		builder.setNeutralButton("Aceptar",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String url = txtUrl.getText().toString();
				anadirurl(url);
			}
		});

		builder.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.show();

	}
	private void anadirurl(String ttitulo1) {
		// Kept in a field so that the second dialog's callback can pass it on.
		titulo1 = ttitulo1;
		final EditText txtUrl = new EditText(this);
		txtUrl.setHint("");

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
		builder.setTitle("Url del enlace");
		builder.setView(txtUrl);

		builder.setNeutralButton("Aceptar",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String purl = txtUrl.getText().toString();
				anadirenlace(titulo1, purl);
			}
		});

		builder.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	
	private void configurar(){
		
	  Intent i = new Intent();
      i.setClass(this, Configuracion.class);
      i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(i);
		
	}
	
	private void opciones(){
		Intent i = new Intent();
        i.setClass(this, Opciones.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
	}
	
	private void guardados(){
		Intent i = new Intent();
		// Opens the offline screen with tipo 16 and volver 1 in KioskoInfo, written the same way
		// as cargaopciones.
		SharedPreferences userDetailsActivity = getSharedPreferences("KioskoInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = userDetailsActivity.edit();
		editor.clear();
		editor.putString("volver", "1");
		editor.putString("tipo", "16");
		editor.commit();
        i.setClass(Kiosko.this, offline.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
	}
	
	private void comparte(){
		// Shares a fixed text through the system chooser, with an empty chooser title.
		Intent i = (new Intent(android.content.Intent.ACTION_SEND));
  	    i.setType("text/plain");
  	    i.putExtra(android.content.Intent.EXTRA_TEXT, "Kiosko - Presnsa, revistas y utilidades en https://store.example/apps/kiosko");
  	    startActivity(Intent.createChooser(i, ""));
	}
	
	private URL getPrivacyUrl(){
			// Stays null if the URL constructor throws MalformedURLException.
			URL myUrl = null;
			try {
				myUrl = new URL("https://privacy.example/politica-de-privacidad");
			} catch (MalformedURLException ignored) {}
			return myUrl;
	}
	
	 /** Create the menu for the ActionBar on the top */
	@Override
      	public boolean onCreateOptionsMenu(Menu menu) {
		 MenuInflater inflater = getMenuInflater();
		 inflater.inflate(R.menu.menu_kiosko, menu);
		 return true;
	}
		 
	@Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	 // Handle item selection
	    	int id = item.getItemId();

		    // Each id is tested in turn with separate ifs, and the superclass handler still runs
		    // afterwards.
		    if(id == R.id.configurar){ configurar(); }
		    if(id == R.id.opciones){ opciones(); }
		    if(id == R.id.prensa){ cargaopciones("3"); }
		    if(id == R.id.radio){ cargaopciones("5"); }
		    if(id == R.id.guardados) { guardados(); }
		    // Search opens a fixed Utilidades entry inside Navegador through cargapaginago,
		    // bypassing the browser-chooser rule in cargapagina.
		    if(id == R.id.buscar){ cargapaginago("Utilidades;Google;Buscador y portal;http://www.google.es;google"); }
		    if(id == R.id.anadir){ anadir(); }
		    if(id == R.id.ordenar){ ordenar(); }
		    if(id == R.id.eliminar){ eliminar(); }
		    if(id == R.id.compartir){ comparte(); }
		    if(id == R.id.politica){
				startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/politica-de-privacidad")), "Select Browser"));
			}
		    // Same exit path as the back button, recording the ad timestamp before finishing.
		    if(id == R.id.salir){ salir(); }
			
		return super.onOptionsItemSelected(item);
	}

		 
}
