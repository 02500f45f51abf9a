/*
 * Lets the user pick which news feeds appear in the headlines, from a fixed catalog of
 * "code;name;url" entries. The chosen feeds are kept in the private preferences file
 * FuentesTitularesInfo as one string under fuentestitulares. That string is a run of
 * "code;name;url;;;;;" records. onCreate loads the string, GetSearchResults marks each catalog row
 * checked when its record occurs in it, and each row tap adds or removes the record, re-sorts the
 * string and saves it. Each tap also empties the DetalleTitularesInfo preferences, and the menu
 * either clears every selection after a confirmation dialog or returns to Kiosko.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Collections;

public class TitularesCheck extends AppCompatActivity {
    
	/**
	 * Handle on FuentesTitularesInfo, which holds the selected-feed string; edit1 is reopened and
	 * cleared on every tap before the rebuilt string is written back.
	 */
	SharedPreferences userDetails;
	SharedPreferences.Editor edit1;

	/**
	 * Handle on DetalleTitularesInfo, which each tap wipes and refills with empty descripciones,
	 * detalles and horac values.
	 */
	SharedPreferences userDetails2;
	SharedPreferences.Editor edit2;
	
	/**
	 * In-memory copy of the saved selection, read in onCreate before GetSearchResults uses it and
	 * rewritten on each tap; records are joined by their ";;;;;" terminators with no other
	 * separator.
	 */
	String fuentestitulares;

	/**
	 * Catalog shown in the list, one row per entry in this order, each "code;name;url". A clicked
	 * row's position indexes straight into this array, so the order must match the one
	 * GetSearchResults builds. Codes repeat (1006 and 1030 each appear twice), so a selection is
	 * matched by its whole record rather than by its code.
	 */
	String[] fuentes = {
			"1001;20minutos;http://20minutos.feedsportal.com/c/32489/f/478284/index.rss",												
			"1002;Abc;http://www.abc.es/rss/ticker.aspx?sc=abc_ultima",
			"1015;ElDiario;https://www.eldiario.es/rss/",									
			"1006;ElEspanol;https://www.elespanol.com/rss/",
			"1004;Elmundo;http://elmundo.feedsportal.com/elmundo/rss/portada.xml",
			"1007;ElIndependiente;https://www.elindependiente.com/feed/",
			"1005;Elpais;http://ep00.epimg.net/rss/elpais/portada.xml",
			"1018;ElPlural;https://www.elplural.com/uploads/feeds/feed_elplural_es.xml",
			"1012;ElPeriodico;http://www.elperiodico.com/es/rss/rss_portada.xml",
            "1030;EsDiario;https://www.esdiario.com/rss/articulos.xml",
			"1006;Estrelladigital;http://www.estrelladigital.es/rss/last",
            "1030;Huffingtonpost;http://www.huffingtonpost.es/feeds/verticals/spain/index.xml",
			"1008;LaRazon;http://www.larazon.es/RSS-portlet/feed/la-razon/portada",
			"1009;LaVanguardia;http://feeds.feedburner.com/lavanguardia/home",
			"1010;Libertaddigital;http://feeds2.feedburner.com/libertaddigital/portada",
			"1020;Meneame;http://meneame.feedsportal.com/rss",
            "1035;Nius;https://www.niusdiario.es/rss.xml",
            "1021;OKdiario;https://okdiario.com/feed",
			"1011;PeriodistaDigital;http://feeds.periodistadigital.com/PDPortada",
            "1016;Publico;https://www.publico.es/rss/",
            "1060;VozPopuli;https://www.vozpopuli.com/rss/",
			"2001;As;http://as.com/rss/tags/ultimas_noticias.xml",
			"2002;Car and driver f1;http://www.caranddriverthef1.com/feed/formula1.xml",
			"2004;La Formula1;http://www.laf1.es/rss_laf1.xml",
			"2005;Marca;http://marca.feedsportal.com/rss/portada.xml",
			"2007;Sport;http://www.sport.es/es/rss/last_news/rss.xml",
			"2008;Sportyou;http://www.sportyou.es/blog/feed",
			"3001;Cuore;http://www.revistacuore.com/web/feed?pn=120245",
            "3002;Diezminutos;http://www.diezminutos.es/rss/feed/site",
            "3004;Hola;http://www.hola.com/rss.xml",
			"3003;Love;https://www.revistalove.es/feed/",
            "3007;CineMasComics;https://www.cinemascomics.com/feed/",
			"3009;Ecoteuve;https://ecoteuve.eleconomista.es/rss/rss-ecoteuve.php",
			"3006;Espinof;http://feeds.weblogssl.com/espinof",
			"3005;Fotogramas;https://www.fotogramas.es/rss/all.xml/",
			"4001;Adslzone;http://feeds.feedburner.com/adslzone",
			"4020;Andro4all;http://feeds.feedburner.com/andro4all",
			"4040;Androidsis;http://feeds.feedburner.com/Androidsis",
			"4002;Elandroidelibre;http://feeds.feedburner.com/elandroidelibre",
			"4100;Gizmodo;https://es.gizmodo.com/rss",
			"4030;ElBlogDeEnriqueDans;http://feeds2.feedburner.com/ElBlogDeEnriqueDans",
			"4008;Muyinteresante;http://feeds.feedburner.com/Muyinteresantees",
			"4009;Pcworld;http://www.pcworld.es/rss/rss_portada",
			"4010;Quo;http://www.quo.es/rss/feed/site",
			"4011;Wwhatsnew;http://feeds2.feedburner.com/Wwwhatsnew",
			"4012;Tendencias21;http://www.tendencias21.net/xml/syndication.rss",
			"4013;Xataka;http://feeds.weblogssl.com/xataka2",
			"5001;Cincodias;http://com.cincodias.feedsportal.com/17029",
			"5003;Eleconomista;http://rss.eleconomista.es/c/32496/f/479371/index.rss",
			"5004;Expansion;http://expansion.feedsportal.com/rss/portada.xml",
			"6003;DiarioFarma;https://www.diariofarma.com/feed",
			"6002;Diariomedico;http://www.diariomedico.com/services/rss",
			"9001;Ara;http://www.ara.cat/rss/politica/",
			"9027;Badajoz;http://zetaestaticos.com/badajoz/rss/portada_es.xml",
			"9002;Berria;http://www.berria.eus/rss/politika.xml",
			"7003;Canarias 24horas;http://feeds.feedburner.com/Canarias24horascom",
			"7004;Canarias7;http://www.canarias7.es/rsstitulares.cfm?sec=portada",
			"9003;Catalunyapress;http://www.catalunyapress.cat/feed/all",
			"9010;Cordoba;http://zetaestaticos.com/cordoba/rss/portada_es.xml",
			"9005;Diariandorra;http://www.diariandorra.ad/rss",
			"9007;Diarideterrassa;http://www.diarideterrassa.es/elementosInt/rss/2",
			"7010;Diario c\u00f3rdoba;http://zetaestaticos.com/cordoba/rss/portada_es.xml",
			"7011;Diario de \u00e1vila;http://www.diariodeavila.es/rss/DAPortada.xml",
			"9009;Diario de boadilla;http://www.diariodeboadilla.es/index.php?option=com_obrss&task=feed&id=1:diario-de-boadilla" ,
			"7012;Diario de burgos;http://www.diariodeburgos.es/rss/DBPortada.xml",
			"7013;Diario de cadiz;http://www.diariodecadiz.es/rss/articles.php",
			"7018;Diario de navarra;http://www.diariodenavarra.es/index.php/mod.portadas/mem.rss",
			"9012;Diario de pozuelo;http://www.diariodepozuelo.es/index.php?option=com_obrss&task=feed&id=1" ,
			"7020;Diario de sevilla;http://www.diariodesevilla.es/rss/articles.php",
			"7021;Diario de teruel;http://www.diariodeteruel.es/rss.aspx",
			"7024;Diario informaci\u00f3n;http://www.diarioinformacion.com/elementosInt/rss/12",
			"7025;Diario palentino;http://www.diariopalentino.es/rss/DPPortada.xml",
			"7027;Diario vasco;http://www.diariovasco.com/rss/feeds/ultima.xml",
			"7028;El adelantado;http://www.eladelantado.com/rss.xml",
			"7050;El comercio digital;http://www.elcomercio.es/rss/2.0/portada",
			"9018;Eldiadevalladolid;http://www.eldiadevalladolid.com/rss/DVPortada.xml",
			"7051;El diario montanes;http://www.eldiariomontanes.es/rss/2.0/portada",
			"9019;Elidealgallego;http://www.elidealgallego.com/rss/last",
			"7034;El periodico;http://www.elperiodico.com/es/rss/rss_portada.xml",
			"7035;El periodico de aragon;http://www.zetaestaticos.com/aragon/rss/portada_es.xml",
			"7036;El periodico extremadura;http://zetaestaticos.com/extremadura/rss/portada_es.xml",
			"7037;El periodico mediterraneo;http://zetaestaticos.com/mediterraneo/rss/portada_es.xml" ,
			"9017;Elprogreso;http://elprogreso.galiciae.com/noticias/rss",
			"7040;Europa sur;http://www.europasur.es/rss/articles.php",
			"7041;Faro de vigo;http://www.farodevigo.es/elementosInt/rss/AlMinuto",
			"9023;Gara;http://www.naiz.eus/eu/rss/news.rss",
			"9024;Granadahoy;http://www.granadahoy.com/rss/articles.php",
			"7043;Heraldo;http://www.heraldo.es/index.php/mod.portadas/mem.rss",
			"7045;Hoy;https://www.hoy.es/rss/2.0/portada",
			"7046;Huelva informacion;http://www.huelvainformacion.es/rss/articles.php",
			"7053;Ideal;http://www.ideal.es/granada/rss/2.0/portada",
			"9030;Laopinion;http://www.laopinion.es/elementosInt/rss/4",
			"9025;Laopinioncoruna;http://www.laopinioncoruna.es/elementosInt/rss/2",
			"9026;Laprovincia;http://www.laprovincia.es/elementosInt/rss/3",
			"9028;Lavozdelanzarote;http://www.lavozdelanzarote.com/rss/last",
			"9029;Lavozdelapalma;http://www.lavozdelapalma.com/feed/",
			"9040;Malagahoy;http://www.malagahoy.es/rss/articles.php",
			"9070;Las provincias;https://www.lasprovincias.es/rss/2.0/?section=ultima-hora",
			"9080;Laveupv;http://www.laveupv.com/rss",
			"9090;Levante-emv;https://www.levante-emv.com/elementosInt/rss/AlMinuto"

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_titulares_check);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.backk);
		
		// The back arrow returns to Titulares; FLAG_ACTIVITY_CLEAR_TOP closes this screen and any
		// others above Titulares if Titulares is already in the task.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() 
		{
			@Override
            public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(TitularesCheck.this, Titulares.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
            }
        });
		toolbar.setBackgroundColor(Color.rgb(33, 33, 33));

		Toast.makeText(this, "Cargando fuentes, espere por favor ...", Toast.LENGTH_SHORT).show();
		
		userDetails = getSharedPreferences("FuentesTitularesInfo", MODE_PRIVATE);
		// A missing key gives an empty string, so on first launch every row starts unchecked.
		fuentestitulares = userDetails.getString("fuentestitulares",	"");
		
		
		// Must run after fuentestitulares is loaded, because it sets each row's checked state from
		// that string.
		ArrayList<CheckItemDetails> searchResults = GetSearchResults();							
		final ListView lv = (ListView) findViewById(R.id.checklistV_main);		
		lv.setAdapter(new CheckItemListBaseAdapter(this, searchResults));
		
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> a, View v,int position, long id)
			{			
				ArrayList<String> myListItems =new ArrayList<String>();
				String[] seleccion = fuentes[position].split(";");
				String seleccion1 = seleccion[0] + ";" +	seleccion[1] + ";" +	seleccion[2] + ";;;;;";
				
				// The checkbox and text colour are changed directly on the tapped row view, using
				// the same black/gray scheme as GetSearchResults.
				CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox1);
				TextView cc = (TextView) v.findViewById(R.id.name);
				
				// "?" is masked so it is not taken as a regex quantifier by replaceAll
				String search1 = seleccion1.replaceAll("[?]", "esunainterrogacion");
				fuentestitulares = fuentestitulares.replaceAll("[?]", "esunainterrogacion");
				// If the record is already present, the tap deselects it: replaceAll cuts it out,
				// and because replaceAll reads search1 as a pattern, the masking above is needed.
				if (fuentestitulares.indexOf(search1) >= 0)
				{
					fuentestitulares = fuentestitulares.replaceAll(search1, "");
					// Any deselection also strips two MundoDeportivo records that have no row in
					// the catalog. Removing the http As row also removes an https As record, so
					// those records leave the saved string too.
					fuentestitulares = fuentestitulares.replaceAll("2006;MundoDeportivo;http://feeds.feedburner.com/mundodeportivo-titulares;;;;;", "");
					fuentestitulares = fuentestitulares.replaceAll("2006;Mundo deportivo;http://feeds.feedburner.com/mundodeportivo-titulares;;;;;", "");
					if (search1.equals("2001;As;http://as.com/rss/tags/ultimas_noticias.xml;;;;;")) fuentestitulares = fuentestitulares.replaceAll("2001;As;https://as.com/rss/tags/ultimas_noticias.xml;;;;;", "");
					cb.setChecked(false);
					cc.setTextColor(Color.GRAY);
				}
				else 
				{
					// If the record is absent, the tap selects it: the record is appended to the
					// end, and the sort below puts it in place.
					fuentestitulares = fuentestitulares + search1;
					cb.setChecked(true);
					cc.setTextColor(Color.BLACK);
				}
				
				// Restores the real question marks before anything is sorted or saved.
				search1 = search1.replaceAll("esunainterrogacion", "?");
				fuentestitulares = fuentestitulares.replaceAll("esunainterrogacion", "?");
					
				    edit1 = userDetails.edit();
				    // Clearing the editor means that after commit the file holds only the
				    // rewritten fuentestitulares key.
				    edit1.clear();
					
					
					// Splits the string into records and tags each with ";;;;;999999999". After
					// the sort, only the text before 999999999 is kept, so each record gets its
					// ;;;;; terminator back. The order is plain string order, so "1002;Abc;..."
					// sorts before "2001;As;...". An empty string splits into one empty piece, so
					// removing the only selected record leaves ";;;;;".
					seleccion = fuentestitulares.split(";;;;;");
					 for(int s=0;	s<seleccion.length;s++)
                	 {	
                		 myListItems.add(seleccion[s] + ";;;;;999999999");                		 
                	}
                	
                	Collections.sort(myListItems);
                	
                	fuentestitulares = "";
                	
                	for  (int p=0;	p<myListItems.size();p++)
                	{
                		fuentestitulares = fuentestitulares + myListItems.get(p).split("999999999")[0];
                	}
                	
                	myListItems.clear();
					
					
					edit1.putString("fuentestitulares", fuentestitulares);
					// commit() writes synchronously, so the new selection is stored before the
					// handler goes on.
					edit1.commit(); 
					
					// Every change to the selection empties DetalleTitularesInfo and resets
					// descripciones, detalles and horac to empty strings.
					userDetails2 = getSharedPreferences("DetalleTitularesInfo",	MODE_PRIVATE);
					
					edit2 = userDetails2.edit();					
					edit2.clear();		
					
					edit2.putString("descripciones", "");
					edit2.putString("detalles", "");
					edit2.putString("horac", "");					
					edit2.commit();	
			}  
		});		
	}
	
	
	/**
	 * Asks for confirmation, then empties the saved selection and starts this activity again with
	 * FLAG_ACTIVITY_CLEAR_TOP, so the list is rebuilt from the empty string with every row
	 * unchecked.
	 */
	private void eliminar() 
	{				
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Eliminar");
		builder.setMessage("\u00bfEst\u00e1s seguro que quieres eliminar todo?");

		String positiveText = "Aceptar";
		// The confirm action sits on the neutral button, not the positive one.
		builder.setNeutralButton(positiveText,
		new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				Toast.makeText(TitularesCheck.this, "Eliminando, espere por favor ...", Toast.LENGTH_SHORT).show();
				
					// This is a local handle that shadows the field. The fuentestitulares field is
					// not reset here; the relaunch below reloads it as empty.
					SharedPreferences userDetails = getSharedPreferences("FuentesTitularesInfo", MODE_PRIVATE);
				    SharedPreferences.Editor edit = userDetails.edit();
				    edit.clear();		
					    
					edit.putString("fuentestitulares", "");
					edit.commit();	

	        		Intent intent = new Intent();
                	intent.setClass(TitularesCheck.this, TitularesCheck.class);
                	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	startActivity(intent);
		            				
			}
		});

		String negativeText = "Cancelar";
		builder.setNegativeButton(negativeText,
		new DialogInterface.OnClickListener() 
		{
			// Cancel only dismisses the dialog and saves nothing.
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		});

		AlertDialog dialog = builder.create();
		// display dialog
		dialog.show();
		
		
		
	}

	
	/**
	 * Builds one CheckItemDetails for each catalog entry, in array order and named by the entry's
	 * second field. A row is checked with black text when its full "code;name;url;;;;;" record
	 * occurs in fuentestitulares, and unchecked and gray otherwise. fuentestitulares must be
	 * loaded before this runs.
	 */
	private ArrayList<CheckItemDetails> GetSearchResults() 
	{
		ArrayList<CheckItemDetails> results = new ArrayList<CheckItemDetails>();
		
		CheckItemDetails objdetails = new CheckItemDetails();
		
		for (int p=0; p<fuentes.length;	p++)
		{
		
		String[] seleccion = fuentes[p].split(";");
		String seleccion1 = seleccion[0] + ";" +	seleccion[1] + ";" +	seleccion[2] + ";;;;;";		
		
		objdetails = new CheckItemDetails();
		objdetails.setName(seleccion[1]);
		// Uses plain indexOf rather than a regex, so no question-mark masking is needed here,
		// unlike in the click handler.
		if (fuentestitulares.indexOf(seleccion1) >= 0)
		{
			objdetails.setSelected(true);
			objdetails.setColor(Color.BLACK);
		}
		else 
		{
			objdetails.setSelected(false);
			objdetails.setColor(Color.GRAY);
		}
		results.add(objdetails);
		}
		return results;
	}
	

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_titularescheck, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle presses on the action bar items
		
		int id = item.getItemId();

		// Both ids are tested separately, and the superclass handler is called after either one.
		if (id == R.id.eliminar) 
		{
			eliminar();
		}
		if (id == R.id.inicio) 
		{
			// The home action jumps back to Kiosko and closes any activities above it in the task.
			Intent intent = new Intent();
			intent.setClass(TitularesCheck.this, Kiosko.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}

}
