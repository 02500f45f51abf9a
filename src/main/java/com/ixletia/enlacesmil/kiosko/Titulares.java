/*
 * Shows a list of news headlines gathered from the feeds the user picked, and lets the user open a
 * row, share it, reorder or reload the list, or capture the screen. onCreate reads the chosen
 * sources and saved state from SharedPreferences, then starts ProgressTask. Its background step
 * either reuses the stored list or calls cargaxml once per source to download and parse each feed.
 * cargaxml appends raw dated records to descripcionesord; the task sorts and trims them and
 * rewrites them into display rows in descripciones and links in detalles. onPostExecute saves or
 * restores these, splits them into cdescripcion and cdetalle, and refreshes the list through
 * ImageAdapter. Leaving the screen goes through an interstitial ad when one is loaded, then to
 * Kiosko or Opciones.
 */
package com.ixletia.enlacesmil.kiosko;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Titulares extends AppCompatActivity {
    /**
     * Set only by the load callback in onCreate, and cleared when the ad is shown or fails to
     * load, so a non-null value means an ad is ready to show.
     */
    private InterstitialAd mInterstitialAd;
    private AdView adView;
 	AlertDialog.Builder alertBox;
	/**
	 * Progress bar shown while ProgressTask runs. It is created in onCreate or cargadatos only
	 * when there are sources to read, and dismissed in onPostExecute or onDestroy.
	 */
	private ProgressDialog dialog;
    ListView grid_main;
	ImageAdapter adapter;
	/**
	 * Sources from fuentestitulares split on ";;;;;". rfuentes1 holds the fields of one source
	 * split on ";": index 1 is the name put into periodico and index 2 the feed address.
	 */
	String[] rfuentes;
	String[] rfuentes1;
	SharedPreferences prefsTemporal;
	SharedPreferences.Editor editorTemporal;
	SharedPreferences prefsDetalle;
	SharedPreferences.Editor editorDetalle;
	SharedPreferences prefsOrden;
	SharedPreferences.Editor editorOrden;
    /**
     * Whole list text, one record per ";;;;" ending. During a download it first holds raw dated
     * records and is then rewritten into display rows; it is what gets stored under
     * "descripciones".
     */
    String descripciones = "";
    /**
     * Raw records of the source being read. cargaxml appends to it, and doInBackground resets it
     * before each source and keeps only its newest twelve.
     */
    String descripcionesord = "";
    /**
     * Links of the rows, each ended by ";;;;", in the same order as descripciones, so index n of
     * both splits belongs to the same row.
     */
    String detalles = "";
    /**
     * Split forms of descripciones and detalles that the adapter and the click listeners read by
     * position. They start as one empty element, so the list has a row count before any data
     * arrives.
     */
    String[] cdescripcion = {""}, cdetalle = {""};
    /**
     * Saved list of chosen sources. A length of 10 or less counts as no sources: no download
     * starts and a hint row is shown instead.
     */
    String fuentestitulares;
    String posicionguardada;
    /**
     * Row to scroll back to after loading, taken from the TitularesPosicion preference. It is
     * reset to 0 whenever a fresh download happens.
     */
    Integer posiciona;
    /**
     * Name of the source being read. cargaxml uses it to choose the feed address, the parser
     * options, the entry tag and the coloured label.
     */
    String periodico;
    private String volver;
    /**
     * Taken once when the activity is created. manno, mmes, mdia and mhora are read from it, and
     * the adapter uses it to decide which dates are today.
     */
    Calendar calendario = Calendar.getInstance();
    Integer manno;
    /**
     * Month from Calendar.MONTH, which counts from 0. It is stored that way in horac and compared
     * the same way, so the base of the count doesn't affect the freshness check.
     */
    Integer mmes;
    Integer mdia;
    Integer mhora;
    /**
     * Time of the last download as read from the "horac" preference: year, month, day and hour
     * joined by commas.
     */
    String horac="";
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    Bitmap bitmap;
    File imagePath;
    /**
     * Ordering of the list: "F" merges all rows newest first, and "P" keeps them grouped by source
     * in the order of fuentestitulares.
     */
    String tipoorden = "";
    /**
     * "si" makes ProgressTask download again even when the stored list is recent enough. It is set
     * on the first run and by cargadatos.
     */
    String recarga = "no";
    // Destino tras cerrar el anuncio: Opciones si lo mostró displayInterstitial1, si no Kiosko.
    private boolean aopciones = false;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titulares);

        // Inicializar el toolbar
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        // Recuperar el destino de vuelta guardado en preferencias
        SharedPreferences preferenciasVolver = getSharedPreferences("KioskoInfo", Context.MODE_PRIVATE);
        // The value "1" sends the back arrow and the back key toward Kiosko. Any other value,
        // including a missing one, sends them through displayInterstitial1 toward Opciones.
        volver = preferenciasVolver.getString("volver", "");

        // Configurar la flecha para volver atrás dependiendo del valor de volver
        toolbar.setNavigationIcon(R.drawable.backk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (volver.equals("1")) {
                    // Volver al kiosko
                    displayInterstitial();
                }
                else{
                    // Volver a opciones
                    displayInterstitial1();
                }
            }
        });
        // Cambiar color del toolbar
        toolbar.setBackgroundColor(Color.rgb(33, 33, 33));

        // Si es la primera vez que se accede, crear las variables, si no, recuperar de la información existente
    	posiciona=0;
        // The saved row is the one the user last tapped. It is only applied after the list data
        // arrives, in onPostExecute.
        SharedPreferences preferenciastemporal = getSharedPreferences("TitularesPosicion", Context.MODE_PRIVATE);
   		posicionguardada=preferenciastemporal.getString("posicion","");
        if (posicionguardada.equals("")) {
        	posiciona=0;
        }
        else
        	posiciona=Integer.parseInt(posicionguardada);
        
    	grid_main = (ListView) findViewById(R.id.listatitulares);
		// The adapter reads cdescripcion directly, so new rows appear by replacing that array and
		// notifying the adapter.
		adapter = new ImageAdapter(this);
		grid_main.setAdapter(adapter);
		grid_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Rows and links come from separate splits, so a tap opens a page only when a link
                // exists at the same index.
                if (cdetalle.length > position) {
                    // The position is committed before the page opens, so coming back to this
                    // screen scrolls to the tapped headline unless a download resets it first.
                    prefsTemporal = getSharedPreferences("TitularesPosicion",Context.MODE_PRIVATE);
                    editorTemporal = prefsTemporal.edit();
                    editorTemporal.clear();

                    editorTemporal.putString("posicion", Integer.toString(position));

                    editorTemporal.commit();

                    cargapagina(cdetalle[position]);
                }
            }
        });
		grid_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, final int posicion, long id) {
                // Same index guard as the tap listener. The shared text combines the row's
                // description and the link at that position.
                if(cdetalle.length > posicion) {
                    alertBox = new AlertDialog.Builder(Titulares.this);
                    alertBox.setTitle("Mi Kiosko");
                    alertBox.setMessage("¿Quieres compartir la noticia?");
                    alertBox.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogo1, int id) {
                            // The shared text is the row as shown, without its markup, followed
                            // by " - " and its link.
                            comparte(Html.fromHtml(cdescripcion[posicion].replace(";;:;;", " ")) + " - " + cdetalle[posicion]);
                        }
                    });
                    alertBox.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogo1, int id) {
                        }
                    });
                    alertBox.show();
                }
                // Returning true consumes the long press, so the normal click listener does not
                // also open the page.
                return true;
            }
        });
		
    	// With no saved order, the default "F" is saved and recarga is set to "si". The very first
    	// visit therefore downloads instead of trusting any stored list.
    	SharedPreferences preferencesorden = getSharedPreferences("TipoOrden", Context.MODE_PRIVATE);
   		tipoorden=preferencesorden.getString("orden","");
   		if (tipoorden.equals("")) {
   			prefsOrden = getSharedPreferences("TipoOrden", Context.MODE_PRIVATE);		
            editorOrden = prefsOrden.edit();
	 	    editorOrden.clear();
	 		    editorOrden.putString("orden", "F");
 		    editorOrden.commit();
 		   tipoorden= "F";
 		   recarga="si";
   		}	
    	
    	SharedPreferences preferencesfuentes = getSharedPreferences("FuentesTitularesInfo", Context.MODE_PRIVATE);
   		fuentestitulares=preferencesfuentes.getString("fuentestitulares","");
   		// The dialog is shown before the task starts, so the progress updates published from
   		// doInBackground have a bar to fill.
   		if (fuentestitulares.length() > 10) {
   			dialog = new ProgressDialog(this);
	        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);	
	        dialog.setMessage("Actualizando titulares.\nEspere por favor ...");
	 		dialog.show();        
	 		
   		}
   		else {
   			// The hint ends with ";;:;; " so the adapter finds a second field after splitting.
   			// With no ";;;;" the split gives a single row, and the empty detalles splits into one
   			// empty link.
   			descripciones = "Para agregar titulares pulse en el icono superior de puntos y seleccione la fuente de los titulares.;;:;; ";
  		    detalles = "";
			cdescripcion = descripciones.split(";;;;");			        
			cdetalle = detalles.split(";;;;");		 		
	 	}
	    
	    // These values are compared with the stored horac in doInBackground to decide whether the
	    // stored list is still fresh, and they are saved as the new horac after a download.
	    manno=calendario.get(Calendar.YEAR);
	    mmes=calendario.get(Calendar.MONTH);
	    mdia=calendario.get(Calendar.DAY_OF_MONTH);
	    mhora=calendario.get(Calendar.HOUR_OF_DAY);
	    
	    // prefsDetalle must be set before ProgressTask runs, because both doInBackground and
	    // onPostExecute read from it.
	    prefsDetalle = getSharedPreferences("DetalleTitularesInfo", Context.MODE_PRIVATE);

	    if (fuentestitulares.length() > 10) {
			// The task starts only after prefsDetalle and the calendar fields are set, since
			// doInBackground reads both.
			new ProgressTask().execute();
		}

        // Comprobación de anuncios; si no se recupera de preferences, activado por defecto
		SharedPreferences qimprime = getSharedPreferences("Anuncios",Context.MODE_PRIVATE);
		// The "imprime" preference turns ads on with "S", and an empty value counts as "S". Any
		// other value leaves the banner as the layout defines it and loads no interstitial.
		String imprime =qimprime.getString("imprime", "");
		if (imprime.equals("") || imprime == null) {
			imprime = "S";
		}
		if (imprime.equals("S")) {
			try {
				// The banner and the interstitial are both requested only here. Any exception
				// while setting them up is ignored, and the screen then works without ads.
				adView = findViewById(R.id.adView);
				adView.setVisibility(View.VISIBLE);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);

				AdRequest adRequest2 = new AdRequest.Builder().build();
				// The interstitial is loaded once per creation of the screen. Once shown it is not
				// reloaded, so later exits navigate directly.
				InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest2,
						new InterstitialAdLoadCallback() {
							@Override
							public void onAdLoaded(InterstitialAd interstitialAd) {
								// The mInterstitialAd reference will be null until
								// an ad is loaded.
								mInterstitialAd = interstitialAd;
								// Navigation runs from these callbacks, so it happens only after
								// the ad has closed or could not be shown.
								mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
									@Override
									public void onAdDismissedFullScreenContent() {
										// After the ad closes, or fails to show, navigation goes
										// where the back or Inicio tap that showed it was headed.
										if (aopciones) { accion1(); } else { accion(); }
									}

									@Override
									public void onAdFailedToShowFullScreenContent(AdError adError) {
										if (aopciones) { accion1(); } else { accion(); }
									}

									@Override
									public void onAdShowedFullScreenContent() {
										// Clearing the reference once the ad is shown stops the
										// same ad from being shown twice. The dismiss callback
										// still runs later and navigates.
										mInterstitialAd = null;
									}
								});
							}

							@Override
							public void onAdFailedToLoad(LoadAdError loadAdError) {
								// With no ad, displayInterstitial and displayInterstitial1
								// navigate at once.
								mInterstitialAd = null;
							}
						});

				} catch (Exception e) {
				}
        }
	    
    }  //Cierre del OnCreate
    

    // Acción del back button
	@Override
	public void onBackPressed() {

		// Mostrar anuncio y navegar a destino en base a la preferencia "volver"
		if (volver.equals("1")) {
			// The system back action is replaced entirely. super.onBackPressed is never called, so
			// this screen leaves only by starting Kiosko or Opciones.
			displayInterstitial();
		}else{
			displayInterstitial1();
		}
	}

	/**
	 * Leads toward Kiosko. When an ad is loaded it sets aopciones to false before showing it, so
	 * the ad callback calls accion; with no ad it calls accion directly.
	 */
	public void displayInterstitial() {
		if (mInterstitialAd != null) {
			aopciones = false;
			mInterstitialAd.show(Titulares.this);
		}
		else {
			accion();
		}
	}

	/**
	 * Same as displayInterstitial but leads to Opciones, with aopciones set to true before the ad
	 * is shown.
	 */
	public void displayInterstitial1() {
		if (mInterstitialAd != null) {
			aopciones = true;
			mInterstitialAd.show(Titulares.this);
		}
		else {
			accion1();
		}
	}

	public void accion1() {
		// Intent a Opciones
		Intent intent = new Intent();
		intent.setClass(Titulares.this, Opciones.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an Opciones already in the task, if there is one, and
		// closes the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void accion() {
		// Intent a Kiosko
		Intent intent = new Intent();
		intent.setClass(Titulares.this, Kiosko.class);
		// Same flag as accion1, applied to Kiosko.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * Handler for the Cerrar button of the ordering dialog. It takes no action, and the dialog
	 * closes on its own when the button is pressed.
	 */
	public class DialogButtonClickHandler implements DialogInterface.OnClickListener
	{        
		@Override
		public void onClick( DialogInterface dialog, int clicked)
		{                    
			switch (clicked) 
			{
			case DialogInterface.BUTTON_POSITIVE:     
				break;
			}
		}
	}

	// Funcion principal de lectura y parseo de XML
	private void cargaxml(String xml) {
		// Downloads one feed and appends one raw record per item to descripcionesord, so periodico
		// must be set first. Any failure, from the connection to parsing, is caught at the end; a
		// bad feed then adds fewer records or none, and doInBackground goes on with the next
		// source.
		try {
			// Sustituir direcciones antiguas de las fuentes por las actuales
			if (xml.equals("http://news.google.es/news?pz=1&cf=all&ned=es&hl=es&output=rss")) {
				xml = "https://news.google.es/news?pz=1&cf=all&ned=es&hl=es&output=rss";
			}
			if (xml.equals("http://news.google.es/news?pz=1&cf=all&ned=es&hl=es&output=rss")) {
				xml = "https://news.google.es/news?pz=1&cf=all&ned=es&hl=es&output=rss";
			}
			if (xml.equals("http://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=s&output=rss")) {
				xml = "https://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=s&output=rss";
			}
			if (xml.equals("http://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=e&output=rss")) {
				xml = "https://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=e&output=rss";
			}
			if (xml.equals("http://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=e&output=rss")) {
				xml = "https://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=e&output=rss";
			}
			if (xml.equals("http://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=t&output=rss")) {
				xml = "https://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=t&output=rss";
			}
			if (xml.equals("http://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=b&output=rss")) {
				xml = "https://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=b&output=rss";
			}
			if (xml.equals("http://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=m&output=rss")) {
				xml = "https://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=m&output=rss";
			}
			if (xml.equals("http://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=ir&output=rss")) {
				xml = "https://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=ir&output=rss";
			}
			if (xml.equals("http://20minutos.feedsportal.com/c/32489/f/478284/index.rss")) {
				xml = "https://www.20minutos.es/rss/";
			}
			if (xml.equals("http://ep00.epimg.net/rss/elpais/portada.xml")) {
				xml = "https://ep00.epimg.net/rss/elpais/portada.xml";
			}
			if (xml.equals("http://www.efe.com/efe/espana/1/rss")) {
				xml = "https://www.efe.com/efe/espana/1/rss";
			}
			if (xml.equals("http://www.estrelladigital.es/rss/last")) {
				xml = "https://www.estrelladigital.es/rss/last";
			}
			if (xml.equals("http://feeds.feedburner.com/euronews/es/home/")) {
				xml = "https://feeds.feedburner.com/euronews/es/home/";
			}
			if (xml.equals("http://www.huffingtonpost.es/feeds/index.xml")) {
				xml = "https://www.huffingtonpost.es/feeds/index.xml";
			}
			if (xml.equals("http://feeds2.feedburner.com/libertaddigital/portada")) {
				xml = "https://feeds2.feedburner.com/libertaddigital/portada";
			}
			if (xml.equals("http://www.infolibre.es/index.php/mod.portadas/mem.rss")) {
				xml = "https://www.infolibre.es/index.php/mod.portadas/mem.rss";
			}
			if (xml.equals("http://www.abc.es/rss/ticker.aspx?sc=abc_ultima")) {
				xml = "https://www.abc.es/rss/feeds/abc_ultima.xml";
			}
			if (xml.equals("http://elmundo.feedsportal.com/elmundo/rss/portada.xml")) {
				xml = "http://estaticos.elmundo.es/elmundo/rss/portada.xml";
			}
			if (xml.equals("http://www.huffingtonpost.es/feeds/verticals/spain/index.xml")) {
				xml = "https://www.huffingtonpost.es/feeds/index.xml";
			}
			if (xml.equals("http://www.larazon.es/RSS-portlet/feed/la-razon/portada")) {
				xml = "https://www.larazon.es/rss/espana.xml";
			}
			if (xml.equals("http://feeds.feedburner.com/lavanguardia/home")) {
				xml = "https://www.lavanguardia.com/mvc/feed/rss/home";
			}
			if (xml.equals("http://meneame.feedsportal.com/rss")) {
				xml = "https://www.meneame.net/rss";
			}
			if (xml.equals("http://www.vice.com/es/rss")) {
				xml = "https://www.vice.com/es/rss";
			}
			if (xml.equals("http://feeds.feedburner.com/mundodeportivo-titulares")) {
				xml = "https://www.mundodeportivo.com/feed/rss/home";
			}
			if (xml.equals("http://as.com/rss/tags/ultimas_noticias.xml")) {
				xml = "https://as.com/rss/tags/ultimas_noticias.xml";
			}
			if (xml.equals("http://marca.feedsportal.com/rss/portada.xml")) {
				xml = "http://estaticos.marca.com/rss/portada.xml";
			}
			if (xml.equals("http://www.caranddriverthef1.com/feed/formula1.xml")) {
				xml = "http://www.caranddriver.es/rss/index";
			}
			if (xml.equals("http://www.laf1.es/rss_laf1.xml")) {
				xml = "https://soymotor.com/rss.xml";
			}
			if (xml.equals("http://www.sport.es/es/rss/last_news/rss.xml")) {
				xml = "https://www.sport.es/es/rss/last_news/rss.xml";
			}
			if (xml.equals("http://www.sportyou.es/blog/feed")) {
				xml = "https://www.sportyou.es/blog/feed";
			}
			if (xml.equals("http://www.diezminutos.es/rss/feed/site")) {
				xml = "https://www.diezminutos.es/rss/all.xml";
			}
			if (xml.equals("http://www.hola.com/rss.xml")) {
				xml = "https://www.hola.com/rss.xml";
			}
			if (xml.equals("http://feeds.feedburner.com/Muyinteresantees")) {
				xml = "https://www.muyinteresante.es/rss";
			}
			if (xml.equals("http://feeds.feedburner.com/adslzone")) {
				xml = "https://feeds.feedburner.com/adslzone";
			}
			if (xml.equals("http://feeds.feedburner.com/andro4all")) {
				xml = "https://feeds.feedburner.com/andro4all";
			}
			if (xml.equals("http://feeds.feedburner.com/Androidsis")) {
				xml = "https://feeds.feedburner.com/Androidsis";
			}
			if (xml.equals("http://feeds.feedburner.com/elandroidelibre")) {
				xml = "https://feeds.feedburner.com/elandroidelibre";
			}
			if (xml.equals("http://feeds2.feedburner.com/ElBlogDeEnriqueDans")) {
				xml = "https://feeds2.feedburner.com/ElBlogDeEnriqueDans";
			}
			if (xml.equals("http://www.pcworld.es/rss/rss_portada")) {
				xml = "https://www.pcworld.es/novedades/rss";
			}
			if (xml.equals("http://feeds2.feedburner.com/Wwwhatsnew")) {
				xml = "https://feeds2.feedburner.com/Wwwhatsnew";
			}
			if (xml.equals("http://www.tendencias21.net/xml/syndication.rss")) {
				xml = "https://www.tendencias21.net/xml/syndication.rss";
			}
			if (xml.equals("http://com.cincodias.feedsportal.com/17029")) {
				xml = "https://cincodias.elpais.com/rss/cincodias/ultimas_noticias.xml";
			}
			if (xml.equals("http://rss.eleconomista.es/c/32496/f/479371/index.rss")) {
				xml = "http://www.eleconomista.es/rss/rss-economia.php";
			}
			if (xml.equals("http://expansion.feedsportal.com/rss/portada.xml")) {
				xml = "http://estaticos.expansion.com/rss/portada.xml";
			}
			if (xml.equals("http://www.eldiadevalladolid.com/rss/DVPortada.xml")) {
				xml = "https://www.eldiadevalladolid.com/rss/DVPortada.xml";
			}
			if (xml.equals("http://www.diariopalentino.es/rss/DPPortada.xml")) {
				xml = "https://www.diariopalentino.es/rss/DPPortada.xml";
			}
			if (xml.equals("http://www.diariodeavila.es/rss/DAPortada.xml")) {
				xml = "https://www.diariodeavila.es/rss/DAPortada.xml";
			}
			if (xml.equals("http://www.diariodeburgos.es/rss/DBPortada.xml")) {
				xml = "https://www.diariodeburgos.es/rss/DBPortada.xml";
			}
			if (xml.equals("http://www.ara.cat/rss/politica/")) {
				xml = "https://www.ara.cat/rss/politica/";
			}
			if (xml.equals("http://www.berria.eus/rss/politika.xml")) {
				xml = "https://www.berria.eus/rss/politika.xml";
			}
			if (xml.equals("http://www.canarias7.es/rsstitulares.cfm?sec=portada")) {
				xml = "https://www.canarias7.es/rss/portada.xml";
			}
			if (xml.equals("http://www.catalunyapress.cat/feed/all")) {
				xml = "https://www.catalunyapress.cat/feed/all";
			}
			if (xml.equals("http://www.diariandorra.ad/rss")) {
				xml = "https://www.diariandorra.ad/rss";
			}
			if (xml.equals("http://www.diariodeboadilla.es/index.php?option=com_obrss&task=feed&id=1:diario-de-boadilla")) {
				xml = "https://www.diariodeboadilla.es/index.php?option=com_obrss&task=feed&id=1:diario-de-boadilla";
			}
			if (xml.equals("http://www.diariodecadiz.es/rss/articles.php")) {
				xml = "https://www.diariodecadiz.es/rss/";
			}
			if (xml.equals("http://www.diariodenavarra.es/index.php/mod.portadas/mem.rss")) {
				xml = "https://www.diariodenavarra.es/index.php/mod.portadas/mem.rss";
			}
			if (xml.equals("http://www.diariodepozuelo.es/index.php?option=com_obrss&task=feed&id=1")) {
				xml = "https://www.diariodepozuelo.es/index.php?option=com_obrss&task=feed&id=1";
			}
			if (xml.equals("http://www.diariodesevilla.es/rss/articles.php")) {
				xml = "https://www.diariodesevilla.es/rss/";
			}
			if (xml.equals("http://www.diariodeteruel.es/rss.aspx")) {
				xml = "https://www.diariodeteruel.es/rss/rss.asp";
			}
			if (xml.equals("http://www.diarioinformacion.com/elementosInt/rss/12")) {
				xml = "https://www.diarioinformacion.com/elementosInt/rss/12";
			}
			if (xml.equals("http://www.diariovasco.com/rss/feeds/ultima.xml")) {
				xml = "https://www.diariovasco.com/rss/2.0/portada";
			}
			if (xml.equals("http://www.eladelantado.com/rss.xml")) {
				xml = "https://www.eladelantado.com/feed/";
			}
			if (xml.equals("http://www.elcomercio.es/rss/2.0/portada")) {
				xml = "https://www.elcomercio.es/rss/2.0/portada";
			}
			if (xml.equals("http://www.eldiariomontanes.es/rss/2.0/portada")) {
				xml = "https://www.eldiariomontanes.es/rss/2.0/portada";
			}
			if (xml.equals("http://www.elidealgallego.com/rss/last")) {
				xml = "https://www.elidealgallego.com/rss";
			}
			if (xml.equals("http://www.elperiodico.com/es/rss/rss_portada.xml")) {
				xml = "https://www.elperiodico.com/es/rss/rss_portada.xml";
			}
			if (xml.equals("http://elprogreso.galiciae.com/noticias/rss")) {
				xml = "https://www.elprogreso.es/rss";
			}
			if (xml.equals("http://www.europasur.es/rss/articles.php")) {
				xml = "https://www.europasur.es/rss/";
			}
			if (xml.equals("http://www.farodevigo.es/elementosInt/rss/AlMinuto")) {
				xml = "https://www.farodevigo.es/rss";
			}
			if (xml.equals("http://www.naiz.eus/eu/rss/news.rss")) {
				xml = "http://www.naiz.eus/eu/rss/news.rss";
			}
			if (xml.equals("http://www.granadahoy.com/rss/articles.php")) {
				xml = "https://www.granadahoy.com/rss/";
			}
			if (xml.equals("http://www.heraldo.es/index.php/mod.portadas/mem.rss")) {
				xml = "https://www.heraldo.es/rss/";
			}
			if (xml.equals("http://www.heraldodesoria.es/index.php/mod.portadas/mem.rss")) {
				xml = "https://www.heraldo.es/rss/";
			}
			if (xml.equals("http://www.huelvainformacion.es/rss/articles.php")) {
				xml = "https://www.huelvainformacion.es/rss/";
			}
			if (xml.equals("http://www.ideal.es/granada/rss/2.0/portada")) {
				xml = "https://www.ideal.es/rss/2.0/portada";
			}
			if (xml.equals("http://www.malagahoy.es/rss/articles.php")) {
				xml = "https://www.malagahoy.es/rss/";
			}
			if (xml.equals("http://www.naiz.eus/eu/rss/news.rss")) {
				xml = "https://www.naiz.eus/eu/rss/news.rss";
			}
			if (xml.equals("http://www.heraldo.es/index.php/mod.portadas/mem.rss")) {
				xml = "https://www.heraldo.es/rss/";
			}
			if (xml.equals("http://www.huelvainformacion.es/rss/articles.php")) {
				xml = "https://www.huelvainformacion.es/rss/";
			}
			if (xml.equals("http://www.ideal.es/granada/rss/2.0/portada")) {
				xml = "https://www.ideal.es/rss/2.0/?section=ultima-hora";
			}
			if (xml.equals("http://www.laopinion.es/elementosInt/rss/4")) {
				xml = "https://www.laprovincia.es/elementosInt/rss/4?orig=laopinion";
			}
			if (xml.equals("http://www.laopinioncoruna.es/elementosInt/rss/2")) {
				xml = "https://www.laopinioncoruna.es/elementosInt/rss/2";
			}
			if (xml.equals("http://www.laprovincia.es/elementosInt/rss/3")) {
				xml = "https://www.laprovincia.es/elementosInt/rss/3";
			}
			if (xml.equals("http://elchedigital.es/rss.xml")) {
				xml = "https://www.diarioinformacion.com/elementosInt/rss/13";
			}
			if (xml.equals("http://www.lavozdelanzarote.com/rss/last")) {
				xml = "https://www.lavozdelanzarote.com/rss";
			}
			if (xml.equals("http://www.lavozdelapalma.com/feed/")) {
				xml = "http://lavozdelapalma.com/feed/";
			}
			if (xml.equals("http://www.malagahoy.es/rss/articles.php")) {
				xml = "https://www.malagahoy.es/rss/";
			}
			if (xml.equals("http://zetaestaticos.com/cordoba/rss/portada_es.xml")) {
				xml = "https://www.diariocordoba.com/rss";
			}
			if (xml.equals("http://zetaestaticos.com/mediterraneo/rss/portada_es.xml")) {
				xml = "https://www.elperiodicomediterraneo.com/rss";
			}
			if (xml.equals("https://www.levante-emv.com/elementosInt/rss/AlMinuto")) {
				xml = "https://www.levante-emv.com/rss";
			}
			if (xml.equals("http://zetaestaticos.com/badajoz/rss/portada_es.xml")) {
				xml = "https://lacronicadebadajoz.elperiodicoextremadura.com/rss";
			}
			if (xml.equals("http://zetaestaticos.com/extremadura/rss/portada_es.xml")) {
				xml = "https://www.elperiodicoextremadura.com/rss";
			}
			if (xml.equals("http://www.zetaestaticos.com/aragon/rss/portada_es.xml")) {
				xml = "https://www.elperiodicodearagon.com/rss";
			}

			if (xml.equals("http://www.diarideterrassa.es/elementosInt/rss/2")) {
				xml = "https://www.diarideterrassa.com/feed/";
			}

			// The name-based addresses come after the address mapping and override it. For these
			// names the stored address is ignored and the address set here is used.
			if (periodico.equals("20minutos")) {
				xml = "https://www.20minutos.es/rss/";
			}
			if (periodico.equals("Abc")) {
				xml = "https://www.abc.es/rss/feeds/abc_ultima.xml";
			}
			if (periodico.equals("Elmundo")) {
				xml = "https://e00-elmundo.uecdn.es/elmundo/rss/portada.xml";
			}
			if (periodico.equals("Elpais")) {
				xml = "https://feeds.elpais.com/mrss-s/pages/ep/site/elpais.com/portada";
			}
			if (periodico.equals("ElIndependiente")) {
				xml = "https://www.elindependiente.com/feed/";
			}
			if (periodico.equals("Estrelladigital")) {
				xml = "https://www.estrelladigital.es/rss";
			}
			if (periodico.equals("Huffingtonpost")) {
				xml = "https://www.huffingtonpost.es/feeds/index.xml";
			}
			if (periodico.equals("LaRazon")) {
				xml = "https://www.larazon.es/arcio/rss/category/espana/";
			}
			if (periodico.equals("LaVanguardia")) {
				xml = "https://www.lavanguardia.com/newsml/home.xml";
			}
			if (periodico.equals("Libertaddigital")) {
				xml = "https://feeds2.feedburner.com/libertaddigital/portada";
			}
			if (periodico.equals("Meneame")) {
				xml = "https://www.meneame.net/rss";
			}
			if (periodico.equals("PeriodistaDigital")) {
				xml = "http://feeds.feedburner.com/PDPortada";
			}
			if (periodico.equals("ElPeriodico")) {
				xml = "https://www.elperiodico.com/es/rss/rss_portada.xml";
			}
			if (periodico.equals("As")) {
				xml = "https://as.com/rss/tags/ultimas_noticias.xml";
			}
			if (periodico.equals("CarAndDriverF1")) {
				xml = "https://www.caranddriver.com/es/rss/all.xml/";
			}
			if (periodico.equals("SoyMotor")) {
				xml = "https://soymotor.com/rss.xml";
			}
			if (periodico.equals("Marca")) {
				xml = "https://e00-marca.uecdn.es/rss/portada.xml";
			}
			if (periodico.equals("MundoDeportivo")) {
				xml = "https://www.mundodeportivo.com/feed/rss/home";
			}
			if (periodico.equals("Sport")) {
				xml = "https://www.sport.es/rss/last-news/news.xml";
			}
			if (periodico.equals("Sportyou")) {
				xml = "https://www.sportyou.es/noticias/feed";
			}
			if (periodico.equals("Diezminutos")) {
				xml = "https://www.diezminutos.es/rss/all.xml";
			}
			if (periodico.equals("Hola")) {
				xml = "https://www.hola.com/rss.xml";
			}
			if (periodico.equals("Fotogramas")) {
				xml = "https://www.fotogramas.es/rss/all.xml/";
			}
			if (periodico.equals("Espinof")) {
				xml = "http://feeds.weblogssl.com/espinof";
			}
			if (periodico.equals("Gizmodo")) {
				xml = "https://es.gizmodo.com/rss";
			}
			if (periodico.equals("Adslzone")) {
				xml = "https://feeds.feedburner.com/adslzone";
			}
			if (periodico.equals("Elandroidelibre")) {
				xml = "https://feeds.feedburner.com/elandroidelibre";
			}
			if (periodico.equals("ElBlogDeEnriqueDans")) {
				xml = "https://feeds2.feedburner.com/ElBlogDeEnriqueDans";
			}
			if (periodico.equals("Muyinteresante")) {
				xml = "https://www.muyinteresante.es/rss";
			}
			if (periodico.equals("Quo")) {
				xml = "https://www.quo.es/feed/";
			}
			if (periodico.equals("Love")) {
				xml = "https://www.revistalove.es/feed/";
			}
			if (periodico.equals("Wwhatsnew")) {
				xml = "https://feeds2.feedburner.com/Wwwhatsnew";
			}
			if (periodico.equals("Tendencias21")) {
				xml = "https://www.tendencias21.net/xml/syndication.rss";
			}
			if (periodico.equals("Xataka")) {
				xml = "http://feeds.weblogssl.com/xataka2";
			}
			if (periodico.equals("Cincodias")) {
				xml = "https://cincodias.elpais.com/rss/cincodias/ultimas_noticias.xml";
			}
			if (periodico.equals("Eleconomista")) {
				xml = "https://www.eleconomista.es/rss/rss-seleccion-ee.php";
			}
			if (periodico.equals("Expansion")) {
				xml = "https://e00-expansion.uecdn.es/rss/portada.xml";
			}
			if (periodico.equals("Correofarmaceutico")) {
				xml = "https://www.diariomedico.com/rss.xml";
			}
			if (periodico.equals("Diariomedico")) {
				xml = "https://www.diariomedico.com/rss.xml";
			}
			if (periodico.equals("VozPopuli")) {
				xml = "https://www.vozpopuli.com/feed";
			}


			// galerry counts element nodes starting from 1. Items are read only while it is below
			// 100, so at most 99 items per feed become records.
			Integer galerry = 1;
			String text = "";

			URL url = new URL(xml);
			URLConnection connection = url.openConnection();
			// Opening the connection gives up after 8000 ms and throws. The outer catch turns that
			// into no records for this source.
			connection.setConnectTimeout(8000);
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Evitar la resolución de entidades externas
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}
			// Coalescing makes the parser join CDATA sections with the text around them into a
			// single text node. For these sources, getFirstChild below then returns the whole
			// title.
			if (periodico.equals("ElImparcial") || periodico.equals("ElConfidencial") || periodico.equals("20minutos") || periodico.equals("Huffingtonpost")) {
				factory.setCoalescing(true);
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The stream comes from the connection that has the timeout, and is closed once read.
			InputStream stream = connection.getInputStream();
			Document xmlDoc;
			try { xmlDoc = builder.parse(new InputSource(stream)); } finally { stream.close(); }
			// normalize merges adjacent text nodes, which also helps getFirstChild return complete
			// text.
			xmlDoc.getDocumentElement().normalize();
			NodeList nodeList;
			// Entries are "entry" for one source, "NewsItem" for another and "item" for all the
			// rest. A feed that uses some other tag yields an empty list and no records.
			if (periodico.equals("ElConfidencial")) {
				nodeList = xmlDoc.getElementsByTagName("entry");
			} else {
				if (periodico.equals("LaVanguardia")) {
					nodeList = xmlDoc.getElementsByTagName("NewsItem");
				} else {
					nodeList = xmlDoc.getElementsByTagName("item");
				}
			}

		// These hold per-item values across iterations. textperiodico is set on the first item and
		// keeps that value for the rest, since periodico does not change within one call.
		String textperiodico = "";
		String textfecha = "";
   		String url2 = "";
		
		for (int i = 0; i < nodeList.getLength(); i++) {
			if(galerry.intValue() < 100){
				Node node = nodeList.item(i);

				// getElementsByTagName returns elements only, so this check does not drop any
				// item.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element fstElmnt = (Element) node;

					// Titles come from "title", or from "mi:shortTitle" when the item has none.
					// getElementsByTagName searches all descendants, and the loop below keeps the
					// text of the last match.
					NodeList nameList = fstElmnt.getElementsByTagName("title");

					if (nameList.getLength() == 0) {
						nameList = fstElmnt.getElementsByTagName("mi:shortTitle");
					}

					// The counter goes up before the title is read, so an item counts toward the
					// 99 whether or not it yields any text.
					galerry = galerry + 1;
					for (int s = 0; s < nameList.getLength(); s++) {
						Node fstNmElmnt1 = nameList.item(s);

						if (fstNmElmnt1.hasChildNodes()) {
							// For this source the title text is the second child node. If that
							// child is missing, getNodeValue throws and the first child is used
							// instead.
							if (periodico.equals("EsDiario")) {
								try {
									text = fstNmElmnt1.getChildNodes().item(1)
											.getNodeValue();
								} catch (Exception e) {
									text = fstNmElmnt1.getFirstChild().getNodeValue();
								}
							} else {
								text = fstNmElmnt1.getFirstChild().getNodeValue();
							}
							// Tabs and line breaks are removed from this source's titles.
							if (periodico.equals("ElImparcial")) {
								text = text.replace("\t", "").replace("\n", "");
							}
						} else {
							text = "";
						}
					}

					// The label is the source name wrapped in a font tag whose colour depends on
					// the name; six colours are used in all. The adapter later searches this label
					// for the name to pick the row icons.
					if (periodico.equals("20minutos")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}
					if (periodico.equals("Abc")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}
					if (periodico.equals("Elmundo")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}
					if (periodico.equals("EsDiario")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}
					if (periodico.equals("Elpais")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}
					if (periodico.equals("Estrelladigital")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}
					if (periodico.equals("Huffingtonpost")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}
					if (periodico.equals("LaRazon")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}
					if (periodico.equals("LaVanguardia")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}
					if (periodico.equals("Libertaddigital")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}
					if (periodico.equals("Meneame")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}
					if (periodico.equals("PeriodistaDigital")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}
					if (periodico.equals("ElPeriodico")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}

					if (periodico.equals("Nius")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}
					if (periodico.equals("Publico")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}
					if (periodico.equals("ElConfidencial")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}
					if (periodico.equals("ElImparcial")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}
					if (periodico.equals("ElPlural")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}

					if (periodico.equals("ElDiario")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}
					if (periodico.equals("As")) {
						textperiodico="<font  color=#C0392B>"+periodico+"</font>";
					}
					if (periodico.equals("CarAndDriverF1")) {
						textperiodico="<font  color=#C0392B>"+periodico+"</font>";
					}
					if (periodico.equals("SoyMotor")) {
						textperiodico="<font  color=#C0392B>"+periodico+"</font>";
					}
					if (periodico.equals("Marca")) {
						textperiodico="<font  color=#C0392B>"+periodico+"</font>";
					}
					if (periodico.equals("MundoDeportivo")) {
						textperiodico="<font  color=#C0392B>"+periodico+"</font>";
					}
					if (periodico.equals("Sport")) {
						textperiodico="<font  color=#C0392B>"+periodico+"</font>";
					}
					if (periodico.equals("Sportyou")) {
						textperiodico="<font  color=#C0392B>"+periodico+"</font>";
					}
					if (periodico.equals("Cuore")) {
						textperiodico="<font  color=#F08080>"+periodico+"</font>";
					}
					if (periodico.equals("Diezminutos")) {
						textperiodico="<font  color=#F08080>"+periodico+"</font>";
					}
					if (periodico.equals("Hola")) {
						textperiodico="<font  color=#F08080>"+periodico+"</font>";
					}
					if (periodico.equals("Love")) {
						textperiodico="<font  color=#F08080>"+periodico+"</font>";
					}
					if (periodico.equals("Fotogramas")) {
						textperiodico="<font  color=#34495E>"+periodico+"</font>";
					}
					if (periodico.equals("Espinof")) {
						textperiodico="<font  color=#34495E>"+periodico+"</font>";
					}
					if (periodico.equals("Gizmodo")) {
						textperiodico="<font  color=#7D3C98>"+periodico+"</font>";
					}
					if (periodico.equals("Adslzone")) {
						textperiodico="<font  color=#7D3C98>"+periodico+"</font>";
					}
					if (periodico.equals("Elandroidelibre")) {
						textperiodico="<font  color=#7D3C98>"+periodico+"</font>";
					}
					if (periodico.equals("ElBlogDeEnriqueDans")) {
						textperiodico="<font  color=#7D3C98>"+periodico+"</font>";
					}
					if (periodico.equals("Muyinteresante")) {
						textperiodico="<font  color=#7D3C98>"+periodico+"</font>";
					}
					if (periodico.equals("Quo")) {
						textperiodico="<font  color=#7D3C98>"+periodico+"</font>";
					}
					if (periodico.equals("Wwhatsnew")) {
						textperiodico="<font  color=#7D3C98>"+periodico+"</font>";
					}
					if (periodico.equals("Tendencias21")) {
						textperiodico="<font  color=#7D3C98>"+periodico+"</font>";
					}
					if (periodico.equals("Xataka")) {
						textperiodico="<font  color=#7D3C98>"+periodico+"</font>";
					}
					if (periodico.equals("Cincodias")) {
						textperiodico="<font  color=#0B5345>"+periodico+"</font>";
					}
					if (periodico.equals("Eleconomista")) {
						textperiodico="<font  color=#0B5345>"+periodico+"</font>";
					}
					if (periodico.equals("Expansion")) {
						textperiodico="<font  color=#0B5345>"+periodico+"</font>";
					}
					if (periodico.equals("Correofarmaceutico")) {
						textperiodico="<font  color=#0B5345>"+periodico+"</font>";
					}
					if (periodico.equals("Diariomedico")) {
						textperiodico="<font  color=#0B5345>"+periodico+"</font>";
					}

					// Names with no colour of their own get the first colour. textperiodico is
					// empty only on the first item, so this runs at most once per call.
					if (textperiodico.equals("")) {
						textperiodico="<font  color=#1B4F72>"+periodico+"</font>";
					}
					url2="";
					
					// The link comes from "link". If there is none, "guid" is tried, and then
					// "DeriveredFrom". A headline with none of them gets an empty link, written
					// as about:blank in its record below.
					NodeList nameList2 = fstElmnt.getElementsByTagName("link");
					if (nameList2.getLength() == 0) {
						nameList2 = fstElmnt.getElementsByTagName("guid");
						if (nameList2.getLength() == 0) {
							nameList2 = fstElmnt.getElementsByTagName("DeriveredFrom");

						}
						if (nameList2.getLength() == 0) {
							url2 = "";
						} else {
							// For guid or DeriveredFrom the loop keeps the text of the last
							// matching element, whereas in the link case only the first element
							// counts.
							for (int s = 0; s < nameList2.getLength(); s++) {
								Node fstNmElmnt1 = nameList2.item(s);
								if (fstNmElmnt1.hasChildNodes()) {
									url2 = fstNmElmnt1.getFirstChild()
											.getNodeValue();
								} else {
									url2 = "";
								}
							}
						}
					}
					else {
						for (int s = 0; s < nameList2.getLength(); s++) {
							Node fstNmElmnt1 = nameList2.item(s);
							if (fstNmElmnt1.hasChildNodes()) {
								// Only the first "link" element sets the address: its text, or
								// its "href" attribute (Atom) when it has no text.
								if (s ==0) {
									url2 = fstNmElmnt1.getFirstChild().getNodeValue();
								}

							} else if (s == 0) {
								url2 = ((Element) fstNmElmnt1).getAttribute("href");
							}
						}
					}


					// The date comes from the first tag present among pubDate, dc:created,
					// DateLine and FirstCreated. If there is none, or the last match has no text,
					// a fixed fallback string is used.
					NodeList pubnameList = fstElmnt.getElementsByTagName("pubDate");
					if (pubnameList.getLength() == 0) {
						pubnameList = fstElmnt.getElementsByTagName("dc:created");
						if (pubnameList.getLength() == 0) {
							pubnameList = fstElmnt.getElementsByTagName("DateLine");
						}
						if (pubnameList.getLength() == 0) {
							pubnameList = fstElmnt.getElementsByTagName("FirstCreated");
						}
						if (pubnameList.getLength() == 0) {
							// The fallback string has the shape of the first pattern below, so it
							// parses to a real date rather than becoming the all-zero date.
							textfecha="Fri, 01 Jan 2000 00:00:01 +0100";
						}
						else {
							for (int s = 0; s < pubnameList.getLength(); s++) {
								Node fstNmElmnt1 = pubnameList.item(s);
								if (fstNmElmnt1.hasChildNodes()) {
									textfecha = fstNmElmnt1.getFirstChild().getNodeValue() ;
								}
								else {
									textfecha="Fri, 01 Jan 2000 00:00:01 +0100";
								}
							}
						}
					}
					else {
						for (int s = 0; s < pubnameList.getLength(); s++) {
							Node fstNmElmnt1 = pubnameList.item(s);
							if (fstNmElmnt1.hasChildNodes()) {
								textfecha = fstNmElmnt1.getFirstChild().getNodeValue() ;
							}
							else {
								textfecha = "Fri, 01 Jan 2000 00:00:01 +0100";
							}
						}
					}
					
					// The date text is tried against eight patterns in turn, each only when all
					// the earlier ones failed. Every success gives yyyy/MM/dd HH:mm:ss in the
					// device's time zone, 19 characters padded with zeros, so rows sort by time as
					// plain strings.
					String textfechaf = "";
					Integer año = 0, mes = 0, día = 0, hora1 = 0, min = 0, seg = 0;

					try {
						// Locale.ENGLISH lets day and month names such as "Mon" or "Jan" parse
						// whatever the device language is. parse reads from the start of the text
						// and ignores anything after a match.
						Date fecha = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(textfecha);
						Calendar calendario = Calendar.getInstance();
						calendario.setTime(fecha);
						año = calendario.get(Calendar.YEAR);
						// Two-digit years come out below 100, so 2000 is added: a parsed 25
						// becomes 2025.
						if (año < 100) {
							año = año + 2000;
						}
						// Calendar.MONTH counts from 0, so 1 is added: month index 2 prints as
						// "03".
						mes = calendario.get(Calendar.MONTH) + 1;
						día= calendario.get(Calendar.DAY_OF_MONTH);
						hora1 = calendario.get(Calendar.HOUR_OF_DAY);
						min = calendario.get(Calendar.MINUTE);
						seg = calendario.get(Calendar.SECOND);
						textfechaf=String.format("%04d", año)+"/"+String.format("%02d", mes)+"/"+String.format("%02d", día)+" "+String.format("%02d", hora1)+":"+String.format("%02d", min)+":"+String.format("%02d", seg);
					} catch (Exception e) {
						textfechaf="";
					}

					if (textfechaf.equals("")) {
						try {
							// Covers a day name with no space after the comma and no zone. From
							// this pattern on, the text is trimmed before parsing.
							Date fecha = new SimpleDateFormat("EEE,d MMM yyyy HH:mm:ss",Locale.ENGLISH).parse(textfecha.trim());
							Calendar calendario = Calendar.getInstance();
							calendario.setTime(fecha);
							año = calendario.get(Calendar.YEAR);
							if (año < 100) {
								año = año + 2000;
							}
							mes = calendario.get(Calendar.MONTH) + 1;
							día= calendario.get(Calendar.DAY_OF_MONTH);
							hora1 = calendario.get(Calendar.HOUR_OF_DAY);
							min = calendario.get(Calendar.MINUTE);
							seg = calendario.get(Calendar.SECOND);
							textfechaf=String.format("%04d", año)+"/"+String.format("%02d", mes)+"/"+String.format("%02d", día)+" "+String.format("%02d", hora1)+":"+String.format("%02d", min)+":"+String.format("%02d", seg);
						} catch (Exception e) {
							textfechaf="";
						}
					}

					if (textfechaf.equals("")) {
						try {
							// Like the first pattern, but without the day name.
							Date fecha = new SimpleDateFormat("d MMM yyyy HH:mm:ss Z",Locale.ENGLISH).parse(textfecha.trim());
							Calendar calendario = Calendar.getInstance();
							calendario.setTime(fecha);
							año = calendario.get(Calendar.YEAR);
							if (año < 100) {
								año = año + 2000;
							}
							mes = calendario.get(Calendar.MONTH) + 1;
							día= calendario.get(Calendar.DAY_OF_MONTH);
							hora1 = calendario.get(Calendar.HOUR_OF_DAY);
							min = calendario.get(Calendar.MINUTE);
							seg = calendario.get(Calendar.SECOND);
							textfechaf=String.format("%04d", año)+"/"+String.format("%02d", mes)+"/"+String.format("%02d", día)+" "+String.format("%02d", hora1)+":"+String.format("%02d", min)+":"+String.format("%02d", seg);
						} catch (Exception e) {
							textfechaf="";
						}
					}

					if (textfechaf.equals("")) {
						try {
							// Covers ISO-style date and time with a zone written right after the
							// seconds.
							Date fecha = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz",Locale.ENGLISH).parse(textfecha.trim());
							Calendar calendario = Calendar.getInstance();
							calendario.setTime(fecha);
							año = calendario.get(Calendar.YEAR);
							if (año < 100) {
								año = año + 2000;
							}
							mes = calendario.get(Calendar.MONTH) + 1;
							día= calendario.get(Calendar.DAY_OF_MONTH);
							hora1 = calendario.get(Calendar.HOUR_OF_DAY);
							min = calendario.get(Calendar.MINUTE);
							seg = calendario.get(Calendar.SECOND);
							textfechaf=String.format("%04d", año)+"/"+String.format("%02d", mes)+"/"+String.format("%02d", día)+" "+String.format("%02d", hora1)+":"+String.format("%02d", min)+":"+String.format("%02d", seg);
						} catch (Exception e) {
							textfechaf="";
						}
					}

					if (textfechaf.equals("")) {
						try {
							// The "+01" here, and the "+02" in the next pattern, are literal text,
							// not a zone. The offset is matched but not applied, and the time is
							// read in the device's zone.
							Date fecha = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+01",Locale.ENGLISH).parse(textfecha.trim());
							Calendar calendario = Calendar.getInstance();
							calendario.setTime(fecha);
							año = calendario.get(Calendar.YEAR);
							if (año < 100) {
								año = año + 2000;
							}
							mes = calendario.get(Calendar.MONTH) + 1;
							día= calendario.get(Calendar.DAY_OF_MONTH);
							hora1 = calendario.get(Calendar.HOUR_OF_DAY);
							min = calendario.get(Calendar.MINUTE);
							seg = calendario.get(Calendar.SECOND);
							textfechaf=String.format("%04d", año)+"/"+String.format("%02d", mes)+"/"+String.format("%02d", día)+" "+String.format("%02d", hora1)+":"+String.format("%02d", min)+":"+String.format("%02d", seg);
						} catch (Exception e) {
							textfechaf="";
						}
					}

					if (textfechaf.equals("")) {
						try {
							Date fecha = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+02",Locale.ENGLISH).parse(textfecha.trim());
							Calendar calendario = Calendar.getInstance();
							calendario.setTime(fecha);
							año = calendario.get(Calendar.YEAR);
							if (año < 100) {
								año = año + 2000;
							}
							mes = calendario.get(Calendar.MONTH) + 1;
							día= calendario.get(Calendar.DAY_OF_MONTH);
							hora1 = calendario.get(Calendar.HOUR_OF_DAY);
							min = calendario.get(Calendar.MINUTE);
							seg = calendario.get(Calendar.SECOND);
							textfechaf=String.format("%04d", año)+"/"+String.format("%02d", mes)+"/"+String.format("%02d", día)+" "+String.format("%02d", hora1)+":"+String.format("%02d", min)+":"+String.format("%02d", seg);
						} catch (Exception e) {
							textfechaf="";
						}
					}

					if (textfechaf.equals("")) {
						try {
							// Covers date and time separated by a space, with no zone.
							Date fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH).parse(textfecha.trim());
							Calendar calendario = Calendar.getInstance();
							calendario.setTime(fecha);
							año = calendario.get(Calendar.YEAR);
							if (año < 100) {
								año = año + 2000;
							}
							mes = calendario.get(Calendar.MONTH) + 1;
							día= calendario.get(Calendar.DAY_OF_MONTH);
							hora1 = calendario.get(Calendar.HOUR_OF_DAY);
							min = calendario.get(Calendar.MINUTE);
							seg = calendario.get(Calendar.SECOND);
							textfechaf=String.format("%04d", año)+"/"+String.format("%02d", mes)+"/"+String.format("%02d", día)+" "+String.format("%02d", hora1)+":"+String.format("%02d", min)+":"+String.format("%02d", seg);
						} catch (Exception e) {
							textfechaf="";
						}
					}

					if (textfechaf.equals("")) {
						try {
							// Covers the day-name form followed by a zone name.
							Date fecha = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss zzz",Locale.ENGLISH).parse(textfecha);
							Calendar calendario = Calendar.getInstance();
							calendario.setTime(fecha);
							año = calendario.get(Calendar.YEAR);
							if (año < 100) {
								año = año + 2000;
							}
							mes = calendario.get(Calendar.MONTH) + 1;
							día= calendario.get(Calendar.DAY_OF_MONTH);
							hora1 = calendario.get(Calendar.HOUR_OF_DAY);
							min = calendario.get(Calendar.MINUTE);
							seg = calendario.get(Calendar.SECOND);
							textfechaf=String.format("%04d", año)+"/"+String.format("%02d", mes)+"/"+String.format("%02d", día)+" "+String.format("%02d", hora1)+":"+String.format("%02d", min)+":"+String.format("%02d", seg);
						} catch (Exception e) {
							textfechaf="";
						}
					}

					// Nothing matched, so the date becomes 0000/00/00 00:00:00. It sorts after
					// real dates in newest-first order, and doInBackground shows such rows without
					// a date.
					if (textfechaf.equals("")) {
						año = 0;
						mes = 0;
						día = 0;
						hora1 = 0;
						min = 0;
						seg = 0;
						textfechaf=String.format("%04d", año)+"/"+String.format("%02d", mes)+"/"+String.format("%02d", día)+" "+String.format("%02d", hora1)+":"+String.format("%02d", min)+":"+String.format("%02d", seg);
					}

					// Each headline becomes one record: the formatted date, the title, the
					// coloured source label and the link, separated by ";;:;;" and ended by
					// ";;;;". For example: "<font color=#666666>yyyy/MM/dd HH:mm:ss</font>
					// ;;:;;<font color=#111111>Title</font> ;;:;;<font
					// color=#1B4F72>Name</font>;;:;;link;;;;". The date comes first and is
					// fixed-width, so plain string sorting orders records by time. The field
					// separator contains no ";;;;", so splitting on ";;;;" never cuts a record
					// apart. A headline without link gets about:blank, as the "Sin conexión" row
					// does: an empty link would run ";;:;;" into ";;;;", and the split would cut
					// the record short and lose the whole refresh.
					if (url2.equals("")) {
						url2 = "about:blank";
					}
					descripcionesord=  descripcionesord+"<font color=#666666>"+textfechaf+"</font> "+";;:;;"+"<font color=#111111>"+text+"</font> "+";;:;;"+ textperiodico+";;:;;"+url2+";;;;";
					// An empty record is added per item here, but doInBackground rebuilds detalles
					// from the links once all sources are read.
					detalles=  detalles+";;;;";
				}
			}
		}

		} catch (Exception e) {

		}
	}

	// Devuelve la fecha de ayer
	public static String getYesterdayDate() {
		// Uses the same yyyy/MM/dd shape as the row dates, so ImageAdapter can replace yesterday's
		// date with "ayer". add(-1) also moves across month and year ends: day 1 of a month gives
		// the last day of the month before.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Calendar calendario = Calendar.getInstance();
		calendario.add(Calendar.DAY_OF_MONTH, -1);
		return sdf.format(calendario.getTime());
	}

	// Funcion para abrir la página web escogida en el navegador
    private void cargapagina(String web) {
		// Clears NavegadorInfo, writes the title, menu, colour and page address, and commits
		// before Navegador starts, so the values are saved by then.
		SharedPreferences preferenciasnavegador = getSharedPreferences("NavegadorInfo", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = preferenciasnavegador.edit();
	    editor.clear();
	    editor.putString("titulo","Titulares");
	    editor.putString("menu","3");
	    editor.putString("color","ytitulares");
	    editor.putString("pagina",web);
	    editor.commit();

	    Intent intent = new Intent();
		intent.setClass(Titulares.this, Navegador.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
  	}


	
	/**
	 * Refreshes the headlines off the main thread. doInBackground builds descripciones and
	 * detalles and publishes progress after each source; onPostExecute, back on the main thread,
	 * stores or restores them and updates the list. All state is shared with the activity through
	 * its fields.
	 */
	private class ProgressTask extends AsyncTask<Void, Integer, Boolean> {
        protected void onProgressUpdate(Integer... progress) {  
            // progress[0] is a percentage from 0 to 100, which matches the default maximum of a
            // horizontal ProgressDialog.
            dialog.setProgress(progress[0]);  
        }  
         protected void onPostExecute(Boolean result) {  	        	          
        	  // An empty descripciones means either that no download took place because the stored
        	  // list was still fresh, or that nothing was gathered. In both cases the stored rows
        	  // and links are read back; otherwise the new lists and the current time are saved.
        	  if (descripciones.equals("")) {
        		  descripciones = prefsDetalle.getString("descripciones", "");
        		  detalles = prefsDetalle.getString("detalles", "");
        	  }
        	  else {
        		  editorDetalle = prefsDetalle.edit();
        		  editorDetalle.clear();
        		  editorDetalle.putString("descripciones", descripciones);
        		  editorDetalle.putString("detalles", detalles);
        		  // Saved as year,month,day,hour from the creation-time fields, with the month
        		  // counting from 0, in the same form doInBackground splits on commas.
        		  editorDetalle.putString("horac", manno.toString()+","+mmes.toString()+","+mdia.toString()+","+mhora.toString());
        		  editorDetalle.commit();
        	  } 
        	  // With nothing stored either, a single "Sin conexión" row is shown, and its link is
        	  // about:blank.
        	  if (descripciones.equals("")) {
        		  descripciones = "Sin conexión;;:;; "+";;;;";
        		  detalles = "about:blank" +";;;;";
        		  cdescripcion = descripciones.split(";;;;");			        
        		  cdetalle = detalles.split(";;;;");	
        	  }
        	  else {
        		  cdescripcion = descripciones.split(";;;;");			        
        		  cdetalle = detalles.split(";;;;");	
        	  }

        	  
        	   // The dialog is touched only while it exists, is showing, and the activity is not
        	   // finishing.
        	   if ((dialog!=null) && !isFinishing()&&dialog.isShowing()) {
       			dialog.dismiss(); 
       		}
        	  
       		// The list goes back to the top and the adapter is notified, so getCount and getView
       		// read the new cdescripcion.
       		grid_main.invalidateViews();
       		grid_main.setSelectionAfterHeaderView();
			adapter.notifyDataSetChanged();
			if (posiciona>0) {
				// The scroll to the saved row is posted so it runs after the list lays out the new
				// rows. posiciona is 0 after any download, so only a reused list restores the
				// position.
				grid_main.post(new Runnable() {
					@Override
					public void run() {
						grid_main.setSelectionFromTop(posiciona,0);
					}
				});
			}
        }
        @Override  
        protected Boolean doInBackground(Void... params) {  
        	Boolean result = false; 
        	String[] cfuentes = {""};
	   		// horac is read on every run, so after a download in this session the next run
	   		// compares against the time just saved.
	   		horac=prefsDetalle.getString("horac","");

	   		String actuexp="no";
	   		// The stored list is reused only when a download time exists, no forced reload was
	   		// asked for, the stored date equals today and fewer than 2 hours have passed. Example:
	   		// stored hour 9 and now 10 gives 1, so the list is reused; at 11 the difference is 2
	   		// and a download starts.
	   		if ((horac!="")&&(recarga.equals("no"))) {
		   		String [] aux2=horac.split(",");
		   		Integer horatime = Integer.parseInt(aux2[3]);
		   		Integer res = mhora - horatime;

		   		if ((!aux2[0].equals(manno.toString()))||(!aux2[1].equals(mmes.toString()))||(!aux2[2].equals(mdia.toString()))||(res >=2)) {
		   				actuexp="si";
		   		}
		   	}
	   		else {
	   			actuexp="si";
	   		}

	   		if (actuexp.equals("si")) {
		   		// A fresh download starts from the top, so the saved position is reset to 0.
		   		prefsTemporal = getSharedPreferences("TitularesPosicion",Context.MODE_PRIVATE);
        		editorTemporal = prefsTemporal.edit();
        		editorTemporal.clear();
	 			editorTemporal.putString("posicion", "0");				
	 			editorTemporal.commit();
	 			posiciona=0;

				periodico="";
				// Each source is read in turn: its name goes into periodico for cargaxml, and its
				// raw records are collected in descripcionesord.
				rfuentes = fuentestitulares.split(";;;;;");
	        	Integer i = 0;
	        	int total = rfuentes.length;
				while (i < rfuentes.length) {
					descripcionesord="";
					rfuentes1 = rfuentes[i].split(";");
					periodico=rfuentes1[1];
					
					// The seven news-search addresses listed here are requested over https by
					// replacing "http". Every other address goes to cargaxml as stored.
					if ((!rfuentes1[2].equals("http://news.google.es/news?pz=1&cf=all&ned=es&hl=es&output=rss"))&&
							(!rfuentes1[2].equals("http://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=s&output=rss"))&&
							(!rfuentes1[2].equals("http://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=t&output=rss"))&&
							(!rfuentes1[2].equals("http://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=e&output=rss"))&&
							(!rfuentes1[2].equals("http://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=m&output=rss"))&&
							(!rfuentes1[2].equals("http://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=ir&output=rss"))&&
							(!rfuentes1[2].equals("http://news.google.es/news?pz=1&cf=all&ned=es&hl=es&topic=b&output=rss")))
					 {
						cargaxml(rfuentes1[2]); 
					 }
					 else {
						cargaxml(rfuentes1[2].replace("http","https")); 
					 }
					 // The source's records are sorted newest first, which works because each
					 // record starts with its date, and only the first 12 are kept. Example: a
					 // feed with 30 items adds 12 rows and one with 5 adds all 5.
					 if (descripcionesord!="") {
						 ArrayList<String> finalList = new ArrayList<String>();
						 String [] listori=descripcionesord.split(";;;;");
						 descripcionesord="";
						 Integer x = 0;
						 while (x < listori.length) {
							finalList.add(listori[x]);
							x=x+1;
						 }
						 Collections.sort(finalList,Collections.reverseOrder());		        
							 x = 0;
						        while (x < finalList.size()) {
		   							String entrada = finalList.get(x);
		   							if (x < 12) {
		   								try{
		   									descripcionesord = descripcionesord + entrada + ";;;;";	
		   								}catch (Exception e){
		   										       		    		 
		   								}	
		   							}
		   							x=x+1;
						        }
						 finalList.clear();			 
					 }
					 // Records of all sources are joined in the order of fuentestitulares.
					 descripciones=  descripciones+descripcionesord;
					 // Progress is a percentage after each source: with 4 sources it goes 25, 50,
					 // 75, 100.
					 publishProgress((int) (((i+1) / (float) total) * 100));  
					 i=i+1;
				}		        
	 		}
	        ArrayList<String> finalList = new ArrayList<String>();
            try {
		        // At this point descripciones holds raw records from a download, or is empty when
		        // nothing was downloaded. This block rewrites raw records into display rows and
		        // collects the links.
		        if (descripciones!="") {
		        	String [] listori=descripciones.split(";;;;");
		        	descripciones="";
		        	detalles="";
		        	Integer x = 0;
		        	while (x < listori.length) {
		        		finalList.add(listori[x]);
		        	  	x=x+1;
		        	}
		        	// With "F" all sources are merged newest first. With "P" the per-source blocks
		        	// keep their order, and each block is already newest first.
		        	if (tipoorden.equals("F")) {
		        		Collections.sort(finalList,Collections.reverseOrder());		        
		        	}
		        	x = 0;
		        	while (x < finalList.size()) {
		        		String entrada = finalList.get(x);
		        		// Fields of a raw record: 0 is the dated font tag, 1 the title, 2 the
		        		// source label and 3 the link.
		        		String [] entradal=entrada.split(";;:;;");
                         try {
                             // The date prefix "<font color=#666666>" is 20 characters long, so
                             // characters 20 to 24 are the year. A year of 0000 marks an unparsed
                             // date, and such rows get no date. The others become title ;;:;;
                             // label (dated tag).
                             if (!entradal[0].substring(20, 24).equals("0000")) {
                                 descripciones = descripciones + entradal[1] + ";;:;;" + entradal[2] + " (" + entradal[0].trim() + ");;;;";
                             } else {
                                 descripciones = descripciones + entradal[1] + ";;:;;" + entradal[2] + ";;;;";
                             }
                         }catch (Exception e){
                             // When the record is too short for substring, the date is appended
                             // anyway.
                             descripciones = descripciones + entradal[1] + ";;:;;" + entradal[2] + " (" + entradal[0].trim() + ");;;;";
                         }

	        			// The link is kept separately, at the same index as its row in
	        			// descripciones.
	        			detalles=  detalles+entradal[3]+";;;;";
	        			x=x+1;
		        	}	        
					finalList.clear();	
		        }
            }catch (Exception e) {
				// Any failure while rebuilding empties both lists, so onPostExecute falls back to
				// the stored ones.
				descripciones="";
				detalles="";
			}
        	result= true;    	
			return result;     
        }  
	 }

	// Funcion para abrir la ventana de compartir
 	private void comparte(String parametro) {
		// Shares plain text through the system chooser. If the chooser cannot be started, a toast
		// is shown and the screen stays as it is.
		try{
		 	Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, parametro);
			this.startActivity(Intent.createChooser(sharingIntent, ""));
		}
		catch(Exception e) {
			Toast.makeText(this,"No se ha podido compartir, perdone las molestias.", Toast.LENGTH_SHORT).show();
		}
	}

	// Funcion para pedir permiso si es necesario
	private void pidepermisoswrite() {
		// Both permission helpers use the same request code. The screenshot waits for the answer
		// to the write request (onRequestPermissionsResult).
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// When the system offers no rationale of its own, the app's dialog explains first and
			// requests only if Aceptar is pressed. Otherwise the permission is requested straight
			// away.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de escritura.",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityCompat.requestPermissions(Titulares.this,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_ASK_PERMISSIONS);
							}
						});
				return;
			}
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },REQUEST_CODE_ASK_PERMISSIONS);
		}
		}

	// Funcion para pedir permiso si es necesario
	private void pidepermisosread() {
		// Same flow as pidepermisoswrite, for read access. onRequestPermissionsResult does not act
		// on this request, because it only reacts to a write request.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de lectura.",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityCompat.requestPermissions(Titulares.this,new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_CODE_ASK_PERMISSIONS);
							}
						});
				return;
			}
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },REQUEST_CODE_ASK_PERMISSIONS);
		}
	    }

	
	/**
	 * Two-button dialog: Aceptar runs okListener and Cancelar just closes it.
	 */
	private void showMessageOKCancelreadwrite(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton("Aceptar", okListener)
				.setNegativeButton("Cancelar", null).create().show();
	}



	// Buscar la galeria del móvil
	private void buscapaquetec() {
		// The toast appears before the search, whether or not a gallery is found.
		Toast.makeText(this,"Galería", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Lists launcher activities and opens the first one whose lower-cased label contains any
		// of the gallery words. With no match, nothing is opened.
		final List pkgAppsList = getPackageManager().queryIntentActivities(intent, 0);
		for (int i = 0; i < pkgAppsList.size(); i++) {
			ResolveInfo info = (ResolveInfo)pkgAppsList.get(i);
			String appName = info.activityInfo.loadLabel(getPackageManager()).toString().trim().toLowerCase();

	        if (appName.indexOf("gallery") >= 0||appName.indexOf("galería") >= 0||appName.indexOf("galeria") >= 0||appName.indexOf("photos") >= 0||appName.indexOf("fotos") >= 0) {
	        	cargapaquete(info.activityInfo.packageName);
	        	break;
	        }
		}
	}

	// Cargar la galeria del móvil
	private void cargapaquete(String paquete) {
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(paquete);
		// The app's launch activity starts in a new task, apart from this one.
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(launchIntent);
	}

	public Bitmap takeScreenshot() {
		// Captures the whole window by turning on the root view's drawing cache and returning that
		// cache as a bitmap.
		View rootView = findViewById(android.R.id.content).getRootView();
		rootView.setDrawingCacheEnabled(true);
		return rootView.getDrawingCache();
	}

	public void saveBitmap(Bitmap bitmapsave) {

		// Files go to the public Downloads folder, named mikiosko plus a whole number from 0 to
		// 9999, for example mikiosko4821.jpg.
		imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/mikiosko"+String.valueOf((int) (Math.random() * 10000))+".jpg");

		try {
			FileOutputStream fos = new FileOutputStream(imagePath);
			// Written as JPEG at quality 100. The stream is flushed and closed before the media
			// scan, so the file is complete when it is scanned.
			bitmapsave.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			// The scan broadcast lets gallery apps list the picture before the user is offered to
			// open one.
			galleryAddPic(imagePath);

			alertBox = new AlertDialog.Builder(this);
			alertBox.setTitle("Compartir");
			alertBox.setMessage("¿Quieres abrir la galería para compartir la foto?");
			alertBox.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogo1, int id) {
					buscapaquetec();
				}
			});
			alertBox.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogo1, int id) {
				}
			});
			alertBox.show();

		} catch (FileNotFoundException e) {
			Toast.makeText(this, "Screen Shot: " + e.getMessage(), Toast.LENGTH_SHORT).show();

		} catch (IOException e) {
			Toast.makeText(this, "Screen Shot: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private void galleryAddPic(File mCurrentPhotoPath) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// The broadcast carries a file URI for the saved image.
		Uri contentUri = Uri.fromFile(mCurrentPhotoPath);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}


	private void capturafoto(){

		// Permisos de lectura y escritura (Android 6 y posteriores). Sin permiso de escritura, la
		// captura se hace al responder a la petición (onRequestPermissionsResult).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			// LOLLIPOP_MR1 is API level 22. The read request follows the write request, and the
			// screenshot still waits only on write access.
			pidepermisoswrite();
			pidepermisosread();
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) return;
		}

		// Hacer captura
		bitmap = takeScreenshot();
		saveBitmap(bitmap);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// La petición de escritura de capturafoto: la captura se hace ahora, sea cual sea la respuesta.
		if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			bitmap = takeScreenshot();
			saveBitmap(bitmap);
		}
	}

	/**
	 * Forces a new download. It resets the scroll, shows a fresh progress dialog, sets recarga to
	 * "si" so the freshness check is skipped, and clears both lists so onPostExecute saves the new
	 * result. With no sources it does nothing.
	 */
	private void cargadatos(){
		if (fuentestitulares.length() > 10) {
			grid_main.setSelectionFromTop(0,0);
			dialog = new ProgressDialog(Titulares.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage("Actualizando titulares.\nEspere por favor ...");
			dialog.show();

			prefsDetalle = getSharedPreferences("DetalleTitularesInfo", Context.MODE_PRIVATE);

			recarga="si";

			descripciones = "";
			detalles = "";

			new ProgressTask().execute();	
		}
	}

	// Mostrar opciones para ordenar o actualizar las noticias
	private void ordenar() {
		// Item 0 saves order "F", item 1 saves "P" and item 2 only reloads. Ordering needs the raw
		// dated records, which exist only during a download, so both order choices also call
		// cargadatos.
		CharSequence []  opciones = {"Ordenar por fecha y hora","Ordenar por tipo prensa","Actualizar titulares ahora"} ;

	    AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
	    MyAlertDialog.setTitle("Ordenar / actualizar:");

	    DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	if (which == 0) {				
			   		prefsOrden = getSharedPreferences("TipoOrden", Context.MODE_PRIVATE);		
		   			editorOrden = prefsOrden.edit();
		 			editorOrden.clear();
		    		editorOrden.putString("orden", "F");
				
		   			editorOrden.commit();	
		   			
		   			tipoorden= "F";
		   			cargadatos();
	        	}
	        	if (which == 1) {				
			   		prefsOrden = getSharedPreferences("TipoOrden", Context.MODE_PRIVATE);		
		   			editorOrden = prefsOrden.edit();
		 			editorOrden.clear();
		    		editorOrden.putString("orden", "P");
				
		   			editorOrden.commit();	
		   			
		   			tipoorden= "P";
		   			cargadatos();
	        	}
	        	
	        	if (which == 2) {
		    			cargadatos();		
	        	}	
	         }
	      };     

	     MyAlertDialog.setItems(opciones, OkClick);
	        
	     MyAlertDialog.setPositiveButton("Cerrar",new DialogButtonClickHandler());

	     
	   	MyAlertDialog.show();
 			
	}

	@Override
	public void onDestroy() {   	
		// Dismissing here keeps the progress dialog from outliving the activity's window.
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		super.onDestroy();			
	}  
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_titulares, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Ordenar / actualizar noticias
		if (id == R.id.ordenar) {
			ordenar();
		}
		// Captura de pantalla
		if (id == R.id.foto) {
			capturafoto();
		}

		// Navegar a la selección de fuentes de las noticias
		if (id == R.id.fuentes) {
		    // Opens the source picker with FLAG_ACTIVITY_CLEAR_TOP, the same flag used for the
		    // other screens.
		    Intent intent = new Intent();
		    intent.setClass(Titulares.this, TitularesCheck.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			}

		// Inicio
		if (id == R.id.inicio) {
			// Volver al kiosko
			displayInterstitial();
		}

		// Every item falls through to the superclass, and its result is returned whether or not
		// one of the ids above matched.
		return super.onOptionsItemSelected(item);
	}

    // Adaptador del ListView de titulares
	public class ImageAdapter extends BaseAdapter {
		/**
		 * Scratch values reused by every getView call for the row being filled.
		 */
		String[] divide = {""};
		String fecha = "";
		String texto = "";
		String tipo = "";
		String icono = "";

		Context mContext;
		/**
		 * Last count returned by getCount.
		 */
		int registros;
		Integer anno, mes, dia;

		public ImageAdapter(Context c) {
			super();
			mContext = c;
		}
		
		public int getCount() {
			// The row count is the number of records in cdescripcion, so replacing that array and
			// notifying the adapter changes the rows.
			return registros= cdescripcion.length;
		}

		/**
		 * getItem and getItemId are not used for the rows; the listeners read cdescripcion and
		 * cdetalle by position.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public static final int ACTIVITY_CREATE = 10;

		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled row views are reused, so their views are filled again on each call.
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.titularesiconos, null);
			}
			ImageView vistaTipo = convertView.findViewById(R.id.tipo);
			ImageView vistaIcono = convertView.findViewById(R.id.icono);
			TextView textView = convertView.findViewById(R.id.descripcion);
			TextView vistaFecha = convertView.findViewById(R.id.fecha);

			try {
				texto="";
				// divide[0] is the title shown in the main text. divide[1] is the source label
				// followed by the date, as in label (yyyy/MM/dd HH:mm:ss).
				textView.setText(Html.fromHtml((divide = cdescripcion[position].split(";;:;;"))[0]));
				texto = divide[1];

				// Today's date is built from the activity's calendario in the same yyyy/MM/dd
				// shape as the rows. The date part of a row from today becomes "hoy" followed by
				// its time.
				anno = calendario.get(Calendar.YEAR);
				mes = calendario.get(Calendar.MONTH) + 1;
				dia = calendario.get(Calendar.DAY_OF_MONTH);
				fecha = String.format("%04d", anno) + "/" + String.format("%02d", mes) + "/" + String.format("%02d", dia);
				texto = texto.replaceAll(fecha, "hoy");

				// Yesterday's date becomes "ayer" the same way.
				fecha = getYesterdayDate();
				texto = texto.replaceAll(fecha, "ayer");

				vistaFecha.setText(Html.fromHtml(texto));

				// The checks below look for source names in the label text. indexOf must be above
				// 0, which the text allows because it starts with a font tag. Every check runs, so
				// when several names match the last one wins; a name that contains another must
				// come after it to win.
				tipo = "";
				icono = "";
				if (texto.indexOf("20minutos") > 0) {
					tipo="menunacionalsnew";
					icono="minutos";
				}
				if (texto.indexOf("Abc") > 0) {
					tipo="menunacionalsnew";
					icono="abc";
				}
				if (texto.indexOf("Efe") > 0) {
					tipo="menunacionalsnew";
					icono="efenew";
				}
				if (texto.indexOf("ElEspanol") > 0) {
					tipo="menunacionalsnew";
					icono="elespanol";
				}
				if (texto.indexOf("Elmundo") > 0) {
					tipo="menunacionalsnew";
					icono="elmundo";
				}
				if (texto.indexOf("Elpais") > 0) {
					tipo="menunacionalsnew";
					icono="elpais";
				}
				if (texto.indexOf("ElPeriodico") > 0) {
					tipo="menulocalsnew";
					icono="elperiodico";
				}
				if (texto.indexOf("ElIndependiente") > 0) {
					tipo="menunacionalsnew";
					icono="elindependiente";
				}
				if (texto.indexOf("Estrelladigital") > 0) {
					tipo="menunacionalsnew";
					icono="estrelladigital";
				}
				if (texto.indexOf("Euronews") > 0) {
					tipo="menunacionalsnew";
					icono="euronewsnew";
				}
				if (texto.indexOf("Europapress") > 0) {
					tipo="menunacionalsnew";
					icono="europapress";
				}
				if (texto.indexOf("Huffingtonpost") > 0) {
					tipo="menunacionalsnew";
					icono="huffingtonpost";
				}
				if (texto.indexOf("Infolibre") > 0) {
					tipo="menunacionalsnew";
					icono="infolibrenew";
				}
				if (texto.indexOf("LaRazon") > 0) {
					tipo="menunacionalsnew";
					icono="larazon";
				}
				if (texto.indexOf("LaVanguardia") > 0) {
					tipo="menunacionalsnew";
					icono="lavanguardia";
				}
				if (texto.indexOf("Libertaddigital") > 0) {
					tipo="menunacionalsnew";
					icono="libertaddigital";
				}
				if (texto.indexOf("Meneame") > 0) {
					tipo="menunacionalsnew";
					icono="meneame";
				}
				if (texto.indexOf("Nius") > 0) {
					tipo="menunacionalsnew";
					icono="nius";
				}
				if (texto.indexOf("OKdiario") > 0) {
					tipo="menunacionalsnew";
					icono="okdiario";
				}
				if (texto.indexOf("Periodista digital") > 0) {
					tipo="menunacionalsnew";
					icono="periodistadigital";
				}
				if (texto.indexOf("PeriodistaDigital") > 0) {
					tipo="menunacionalsnew";
					icono="periodistadigital";
				}
				if (texto.indexOf("VozPopuli") > 0) {
					tipo="menunacionalsnew";
					icono="vozpopuli";
				}

				if (texto.indexOf("As") > 0) {
					tipo="menudeportessnew";
					icono="as";
				}
				if (texto.indexOf("Car and driver f1") > 0) {
					tipo="menudeportessnew";
					icono="caranddriverf1";
				}
				if (texto.indexOf("CarAndDriverF1") > 0) {
					tipo="menudeportessnew";
					icono="caranddriverf1";
				}
				if (texto.indexOf("La Formula1") > 0) {
					tipo="menudeportessnew";
					icono="laf1";
				}
				if (texto.indexOf("SoyMotor") > 0) {
					tipo="menudeportessnew";
					icono="laf1";
				}
				if (texto.indexOf("Marca") > 0) {
					tipo="menudeportessnew";
					icono="marca";
				}
				if (texto.indexOf("Sport") > 0) {
					tipo="menudeportessnew";
					icono="sport";
				}
				if (texto.indexOf("Sportyou") > 0) {
					tipo="menudeportessnew";
					icono="sportyou";
				}

				if (texto.indexOf("Cuore") > 0) {
					tipo="menucorazonsnew";
					icono="revistacuore";
				}
				if (texto.indexOf("Diezminutos") > 0) {
					tipo="menucorazonsnew";
					icono="diezminutos";
				}
				if (texto.indexOf("Hola") > 0) {
					tipo="menucorazonsnew";
					icono="hola";
				}
				if (texto.indexOf("Love") > 0) {
					tipo="menucorazonsnew";
					icono="love";
				}

				if (texto.indexOf("Espinof") > 0) {
					tipo="menuociosnew";
					icono="blogdecine";
				}
				if (texto.indexOf("Fotogramas") > 0) {
					tipo="menuociosnew";
					icono="fotogramas";
				}

				if (texto.indexOf("Adslzone") > 0) {
					tipo="menutecnologiasnew";
					icono="adslzone";
				}
				if (texto.indexOf("Andro4all") > 0) {
					tipo="menutecnologiasnew";
					icono="andronew";
				}
				if (texto.indexOf("Androidsis") > 0) {
					tipo="menutecnologiasnew";
					icono="androidsis";
				}
				if (texto.indexOf("Elandroidelibre") > 0) {
					tipo="menutecnologiasnew";
					icono="elandroidelibre";
				}
				if (texto.indexOf("Gizmodo") > 0) {
					tipo="menutecnologiasnew";
					icono="gizmodo";
				}
				if (texto.indexOf("ElBlogDeEnriqueDans") > 0) {
					tipo="menutecnologiasnew";
					icono="enriquenew";
				}
				if (texto.indexOf("Muyinteresante") > 0) {
					tipo="menutecnologiasnew";
					icono="muyinteresante";
				}
				if (texto.indexOf("Pcworld") > 0) {
					tipo="menutecnologiasnew";
					icono="pcworld";
				}
				if (texto.indexOf("Quo") > 0) {
					tipo="menutecnologiasnew";
					icono="quo";
				}
				if (texto.indexOf("Wwhatsnew") > 0) {
					tipo="menutecnologiasnew";
					icono="wwwhatsnew";
				}
				if (texto.indexOf("Tendencias21") > 0) {
					tipo="menutecnologiasnew";
					icono="tendencias21";
				}
				if (texto.indexOf("Xataka") > 0) {
					tipo="menutecnologiasnew";
					icono="xataka";
				}

				if (texto.indexOf("Cincodias") > 0) {
					tipo="menueconomiasnew";
					icono="cincodias";
				}
				if (texto.indexOf("Eleconomista") > 0) {
					tipo="menueconomiasnew";
					icono="eleconomista";
				}
				if (texto.indexOf("Expansion") > 0) {
					tipo="menueconomiasnew";
					icono="expansion";
				}

				if (texto.indexOf("Correofarmaceutico") > 0) {
					tipo="menubodassnew";
					icono="correofarmaceutico";
				}
				if (texto.indexOf("Diariomedico") > 0) {
					tipo="menubodassnew";
					icono="diariomedico";
				}

				if (texto.indexOf("Ara") > 0) {
					tipo="menulocalsnew";
					icono="aranew";
				}
				if (texto.indexOf("Badajoz") > 0) {
					tipo="menulocalsnew";
					icono="lacronicabadajoznew";
				}
				if (texto.indexOf("Berria") > 0) {
					tipo="menulocalsnew";
					icono="berrianew";
				}
				if (texto.indexOf("Canarias 24horas") > 0) {
					tipo="menulocalsnew";
					icono="canarias24horas";
				}
				if (texto.indexOf("Canarias7") > 0) {
					tipo="menulocalsnew";
					icono="canarias7";
				}
				if (texto.indexOf("Catalunyapress") > 0) {
					tipo="menulocalsnew";
					icono="catalunyapressnew";
				}
				if (texto.indexOf("Cordoba") > 0) {
					tipo="menulocalsnew";
					icono="diariocordoba";
				}
				if (texto.indexOf("Diariandorra") > 0) {
					tipo="menulocalsnew";
					icono="diariandorranew";
				}
				if (texto.indexOf("Diarideterrassa") > 0) {
					tipo="menulocalsnew";
					icono="diarideterrassanew";
				}
				if (texto.indexOf("Diario c\u00f3rdoba") > 0) {
					tipo="menulocalsnew";
					icono="diariocordoba";
				}
				if (texto.indexOf("Diario de \u00e1vila") > 0) {
					tipo="menulocalsnew";
					icono="diariodeavila";
				}
				if (texto.indexOf("Diario de avila") > 0) {
					tipo="menulocalsnew";
					icono="diariodeavila";
				}
				if (texto.indexOf("Diario de boadilla") > 0) {
					tipo="menulocalsnew";
					icono="diariodeboadillanew";
				}
				if (texto.indexOf("Diario de burgos") > 0) {
					tipo="menulocalsnew";
					icono="diariodeburgos";
				}
				if (texto.indexOf("Diario de cadiz") > 0) {
					tipo="menulocalsnew";
					icono="diariobahiadecadiz";
				}
				if (texto.indexOf("Diario de navarra") > 0) {
					tipo="menulocalsnew";
					icono="diariodenavarra";
				}
				if (texto.indexOf("Diario de pozuelo") > 0) {
					tipo="menulocalsnew";
					icono="diariodepozuelonew";
				}
				if (texto.indexOf("Diario de sevilla") > 0) {
					tipo="menulocalsnew";
					icono="diariodesevilla";
				}
				if (texto.indexOf("Diario de teruel") > 0) {
					tipo="menulocalsnew";
					icono="diariodeteruel";
				}
				if (texto.indexOf("Diario informaci\u00f3n") > 0) {
					tipo="menulocalsnew";
					icono="diarioinformacion";
				}
				if (texto.indexOf("Diario informacion") > 0) {
					tipo="menulocalsnew";
					icono="diarioinformacion";
				}
				if (texto.indexOf("Diario palentino") > 0) {
					tipo="menulocalsnew";
					icono="diariopalentino";
				}
				if (texto.indexOf("Diario vasco") > 0) {
					tipo="menulocalsnew";
					icono="diariovasco";
				}
				if (texto.indexOf("El adelantado") > 0) {
					tipo="menulocalsnew";
					icono="eladelantado";
				}

				if (texto.indexOf("El comercio digital") > 0) {
					tipo="menulocalsnew";
					icono="elcomerciodigital";
				}
				if (texto.indexOf("Eldiadevalladolid") > 0) {
					tipo="menulocalsnew";
					icono="diariodevalladolid";
				}
				if (texto.indexOf("El diario montanes") > 0) {
					tipo="menulocalsnew";
					icono="eldiariomontanes";
				}
				if (texto.indexOf("Elidealgallego") > 0) {
					tipo="menulocalsnew";
					icono="elidealgallegonew";
				}
				if (texto.indexOf("El periodico") > 0) {
					tipo="menulocalsnew";
					icono="elperiodico";
				}
				if (texto.indexOf("El periodico de aragon") > 0) {
					tipo="menulocalsnew";
					icono="elperiodicodearagon";
				}
				if (texto.indexOf("El periodico extremadura") > 0) {
					tipo="menulocalsnew";
					icono="elperiodicoextremadura";
				}
				if (texto.indexOf("El periodico mediterraneo") > 0) {
					tipo="menulocalsnew";
					icono="elperiodicomediterraneo";
				}
				if (texto.indexOf("Elprogreso") > 0) {
					tipo="menulocalsnew";
					icono="elprogresonew";
				}
				if (texto.indexOf("Europa sur") > 0) {
					tipo="menulocalsnew";
					icono="europasur";
				}
				if (texto.indexOf("Faro de vigo") > 0) {
					tipo="menulocalsnew";
					icono="farodevigo";
				}
				if (texto.indexOf("Gara") > 0) {
					tipo="menulocalsnew";
					icono="naiznew";
				}
				if (texto.indexOf("Granadahoy") > 0) {
					tipo="menulocalsnew";
					icono="granadahoynew";
				}
				if (texto.indexOf("Heraldo") > 0) {
					tipo="menulocalsnew";
					icono="heraldo";
				}
				if (texto.indexOf("Huelva informacion") > 0) {
					tipo="menulocalsnew";
					icono="huelvainformacion";
				}
				if (texto.indexOf("Ideal") > 0) {
					tipo="menulocalsnew";
					icono="ideal";
				}

				if (texto.indexOf("Laopinion") > 0) {
					tipo="menulocalsnew";
					icono="laopiniondemalaga";
				}
				if (texto.indexOf("Laopinioncoruna") > 0) {
					tipo="menulocalsnew";
					icono="laopinioncorunanew";
				}
				if (texto.indexOf("Laprovincia") > 0) {
					tipo="menulocalsnew";
					icono="laprovincianew";
				}
				if (texto.indexOf("Lavozdelanzarote") > 0) {
					tipo="menulocalsnew";
					icono="lavozdelanzarote";
				}
				if (texto.indexOf("Lavozdelapalma") > 0) {
					tipo="menulocalsnew";
					icono="lavozdelapalmanew";
				}
				if (texto.indexOf("Malagahoy") > 0) {
					tipo="menulocalsnew";
					icono="malagahoynew";
				}
				if (texto.indexOf("Las provincias") > 0) {
					tipo="menulocalsnew";
					icono="lasprovincias";
				}
				if (texto.indexOf("Laveupv") > 0) {
					tipo="menulocalsnew";
					icono="laveupvnew";
				}
				if (texto.indexOf("Levante-emv") > 0) {
					tipo="menulocalsnew";
					icono="levanteemv";
				}
				if (texto.indexOf("Hoy") > 0) {
					tipo="menulocalsnew";
					icono="hoy";
				}

				if (texto.indexOf("ElPlural") > 0) {
					tipo="menunacionalsnew";
					icono="elplural";
				}
				if (texto.indexOf("Publico") > 0) {
					tipo="menunacionalsnew";
					icono="publico";
				}
				if (texto.indexOf("ElDiario") > 0) {
					tipo="menunacionalsnew";
					icono="eldiario";
				}
				if (texto.indexOf("ElConfidencial") > 0) {
					tipo="menunacionalsnew";
					icono="elconfidencial";
				}
				if (texto.indexOf("ElImparcial") > 0) {
					tipo="menunacionalsnew";
					icono="elimparcial";
				}
				if (texto.indexOf("EsDiario") > 0) {
					tipo="menunacionalsnew";
					icono="esdiario";
				}

				if (texto.indexOf("DiarioFarma") > 0) {
					tipo="menunacionalsnew";
					icono="diariofarma";
				}
				if (texto.indexOf("Ecoteuve") > 0) {
					tipo="menunacionalsnew";
					icono="ecoteuve";
				}
				if (texto.indexOf("CineMasComics") > 0) {
					tipo="menunacionalsnew";
					icono="cinemascomics";
				}
				// Asignar iconos; si no hay coincidencia, iconos por defecto
				if ((tipo != "") && (icono != "")) {
					vistaTipo.setImageResource(getResources().getIdentifier(tipo, "drawable", getPackageName()));
					vistaIcono.setImageResource(getResources().getIdentifier(icono, "drawable", getPackageName()));
				} else {
					vistaTipo.setImageResource(getResources().getIdentifier("menunacionalsnew", "drawable", getPackageName()));
					vistaIcono.setImageResource(getResources().getIdentifier("rsstitu", "drawable", getPackageName()));
				}
			}
			catch (Exception e) {
			}
			// Any error while filling the row is swallowed, and the view is returned as far as it
			// was filled.
			return convertView;
		}
	    }
}
