/*
 * Shows a multi-day weather forecast for the locality saved in shared preferences, with one list
 * row per day or half-day. onCreate reads the locality and starts ProgressTask. Its background
 * step cargaxml either downloads the forecast XML and flattens it into delimited strings, or
 * leaves them empty so onPostExecute loads the cached copy. onPostExecute turns those strings into
 * parallel arrays through damefechatexto and dameicono, and the inner ImageAdapter draws the rows
 * from them. A menu action saves a screenshot once storage permission is handled and offers to
 * open a gallery app.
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
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MiPuebloTiempo extends AppCompatActivity {
	
	/**
	 * Shown in onCreate before the forecast task starts, and dismissed at the end of
	 * onPostExecute.
	 */
	private ProgressDialog dialog;
    Intent intent;
    Integer wk = 2;
    String interhora;
    String intervalo;
    String intervaloradar;
    String dias;
    String mess;
    String annos;
    Integer dia;
    Integer mes;
    Integer anno;
    Integer mdia;
    Integer mmes;
    Integer manno;
    Integer mhora;
    /**
     * Second ";" field of the stored locality string, shown as the screen title.
     */
    String municipio = "";
    /**
     * Captured once when the activity is created. Every later time check (cache age, AM/PM choice,
     * past-day filter) reads this same instant, not the current clock.
     */
    Calendar c = Calendar.getInstance();
    /**
     * After onCreate this holds only the first ";" field. That value goes into the forecast file
     * name and into the cache preference name, so each locality has its own cache.
     */
    String localidad = "";
    TextView nombre;	
    TextView mapageneral;
    TextView radargeneral;
    TextView posigeneral;
    /**
     * Split of the stored "localidad" on ";". It needs at least two parts, or onCreate falls into
     * its error dialog.
     */
    String[] cargadatos = {""};	
    String[] iconos = {""};
    String[] fecha = {""};
    String[] fechacompleta = {""};
    String[] descripcion = {""};
    String[] detalle = {""};
    String[] detalletemperatura = {""};
    /**
     * Count of forecast days already shown. damefechatexto adds it to today's weekday, so it
     * starts at zero and grows only for shown days.
     */
    Integer numerodelasemana = 0;
    /**
     * The nine strings from fechas to temperaturas hold the flattened forecast. Each has one
     * ";"-terminated group per day, and inside a group one ","-terminated value per XML entry. For
     * example, probabilidades reads "0,10,20,;5,;" for a day with three entries followed by a day
     * with one. cargaxml fills them or they are read from the cache, and they are stored back
     * under the same keys.
     */
    String fechas = "";
    String estados = "";
    String vientodireccion = "";
    String temperaturas2 = "";
    String humedad = "";
    String termica = "";
    String vientovelocidad = "";
    String probabilidades = "";
    String temperaturas = "";
    /**
     * In the normal path these strings gain one ";"-terminated entry per list row in
     * onPostExecute. They are then split into the arrays the adapter reads, so their entries have
     * to stay in step.
     */
    String dfechas = "";
    String dfechascompleta = "";
    String ddescripcion = "";
    String ddetalle = "";
    String ddetalletemperatura = "";
    String diconos = "";
    /**
     * fechastextodetalle split at click time. It has one entry per row, giving the forecast-day
     * index passed to the detail screen.
     */
    String[] cfechasdetalle  = {""};
    String[] cfechas  = {""};
    String[] cdescripcion  = {""};
    String[] cdetalle1  = {""};
    String[] cdetalle2  = {""};
    String[] ccdescripcion  = {""};
    String[] ccdetalle1  = {""};
    String[] ccdetalle2  = {""};
    /**
     * fechatexto and diaenletra are outputs of damefechatexto, and iconotexto is the output of
     * dameicono. Callers read them right after each call, so they only hold the latest day's
     * values.
     */
    String fechatexto = "";
    String fechastextodetalle = "";
    String diaenletra = "";
    String iconotexto = "";
    /**
     * Cache preferences for the current locality. They are opened in onCreate before the task
     * starts, because both cargaxml and onPostExecute read them.
     */
    SharedPreferences userDetails2;
	SharedPreferences userDetailsDetalle;	
	SharedPreferences.Editor edit1;
	SharedPreferences.Editor editdetalle;
	/**
	 * Cache timestamp as "year,month,day,hour", with the month zero-based as Calendar gives it.
	 * onPostExecute writes it after a download and cargaxml compares it.
	 */
	String horac = "";
	String posicion = "";
	/**
	 * Stored "posicion" split on ";". The map shortcuts pass its first two entries as latitude and
	 * longitude.
	 */
	String[] posi  = {""};
    /**
     * Set to "S" by onPostExecute when the first forecast day is shown. It decides whether the
     * second day is drawn as two half-day rows or takes the first day's role.
     */
    String imprime = "N";
    
    ListView grid_main;
    ImageAdapter adapter;
    
    
    /**
     * Request code used for both storage permission requests.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    AlertDialog.Builder alertbox111111;
    Bitmap bitmap;
	File imagePath;	
	
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_mi_pueblo_tiempo);
		 
		 Toolbar mToolbar = findViewById(R.id.toolbar);
	        setSupportActionBar(mToolbar);
	        mToolbar.setNavigationIcon(R.drawable.backk);
	        // The back arrow returns to Mipueblo with CLEAR_TOP, so activities stacked above an
	        // existing Mipueblo are finished.
	        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                Intent intent = new Intent();
	 				intent.setClass(MiPuebloTiempo.this, Mipueblo.class);
	 				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 				startActivity(intent);
	            }
	        });
	        mToolbar.setBackgroundColor(Color.rgb(13, 71, 161));
			
		    // Everything that depends on the stored locality runs inside this try. A missing or
		    // malformed value, such as a "localidad" without ";", shows the error dialog and
		    // returns before the task or ads start.
		    try {
		            			    
			    SharedPreferences userDetails = getSharedPreferences("LocalidadInfo", Context.MODE_PRIVATE);
				localidad = userDetails.getString("localidad", "");				
				posicion = userDetails.getString("posicion", "");
				// A stored "localidad" of "A;B" gives localidad "A", used as the code, and
				// municipio "B", used as the title.
				cargadatos = localidad.split(";"); 				
				posi = posicion.split(";");				
				localidad = cargadatos[0];
				municipio = cargadatos[1];
				// Today's date as zero-padded strings. Calendar months are zero-based, hence the
				// +1, and a single digit like 3 becomes "03".
				anno = c.get(Calendar.YEAR);
			    mes = c.get(Calendar.MONTH)+1;
				dia = c.get(Calendar.DAY_OF_MONTH);
				annos = anno.toString();
				mess = mes.toString();
				dias = dia.toString();
				if (mess.length() == 1)
				     {
				     	mess = "0"+mess;
				     }
				if (dias.length() == 1)
				     {
				     	dias = "0"+dias;
				     }
				
				// Picks one of two image names by hour: the first from 13:00 onward, the second
				// before that.
				if (c.get(Calendar.HOUR_OF_DAY) > 12)
				{
					intervalo = "1224_p01wesp0.jpg";
				}
				else
				{
					intervalo = "0012_p01wesp0.jpg";
				}
								
				
				// Hour minus two, as two digits. At 9 this gives "07". Before 02:00 the value is
				// negative ("-2" or "-1"), which already has two characters and stays as it is.
				interhora = String.valueOf(c.get(Calendar.HOUR_OF_DAY)-2);																	
				if (interhora.length()< 2)
				     {
					interhora = "0"+interhora;
				     } 
				
				// Every hour branch assigns the same radar page, so this value does not depend on
				// the time.
				if (c.get(Calendar.HOUR_OF_DAY) > 1)
				{					
                    intervaloradar = "http://www.aemet.es/es/eltiempo/observacion/radar";
				}
				else if (c.get(Calendar.HOUR_OF_DAY) == 1)
				{					
                    intervaloradar = "http://www.aemet.es/es/eltiempo/observacion/radar";
				}  
				else
				{
                    intervaloradar = "http://www.aemet.es/es/eltiempo/observacion/radar";
				}  
								
				   		
				nombre = (TextView) findViewById(R.id.eltiempoen);
				nombre.setText(municipio);
				// The dialog stays up until onPostExecute dismisses it, whether data arrived or
				// not.
				dialog = new ProgressDialog(this); 
		    	dialog.setMessage("Accediendo a la información elaborada por la Agencia Estatal de Meteorología (Ministerio de Agricultura, Alimentación y Medio Ambiente). Espere por favor ...");
		    	dialog.show();
				
				
				// The icon and text shortcuts come in pairs with identical actions: general
				// forecast page, radar page, and a map of the stored position.
				ImageView iconod = (ImageView) findViewById(R.id.iconod);
		        iconod.setOnClickListener(new OnClickListener(){
		        	  public void onClick(View arg0) 
		           {
		        		cargapagina("http://www.aemet.es/es/eltiempo/prediccion/espana?a=pb#tab1");
		        	  }});
		        
		        ImageView iconor = (ImageView) findViewById(R.id.iconor);
		        iconor.setOnClickListener(new OnClickListener(){
		        	  public void onClick(View arg0) 
		           {
		        		cargapagina(intervaloradar);
		        	  }});
		        
		        ImageView iconoh = (ImageView) findViewById(R.id.iconoh);
		        iconoh.setOnClickListener(new OnClickListener(){
		        	  public void onClick(View arg0) 
		           {
		        		cargamapa(posi[0],posi[1]);
		        	  }});
		        		    
		        mapageneral = (TextView) findViewById(R.id.tiempogeneral);							
				mapageneral.setOnClickListener(new OnClickListener(){
	         	public void onClick(View arg0) 
	 			{
	         		cargapagina("http://www.aemet.es/es/eltiempo/prediccion/espana?a=pb#tab1");
	         	}});
				
				radargeneral = (TextView) findViewById(R.id.radargeneral);							
				radargeneral.setOnClickListener(new OnClickListener(){
	         	public void onClick(View arg0) 
	 			{
	         		cargapagina(intervaloradar);
	         	}});
				
				posigeneral = (TextView) findViewById(R.id.tiempolocalizar);							
				posigeneral.setOnClickListener(new OnClickListener(){
	         	public void onClick(View arg0) 
	 			{
	         		cargamapa(posi[0],posi[1]);
	         	}});
							
				// The adapter reads the activity's arrays, which hold a single empty entry until
				// onPostExecute fills them. The list therefore starts with one blank row.
				grid_main = (ListView) findViewById(R.id.listatiempo);
				adapter = new ImageAdapter(this);
		    	grid_main.setAdapter(adapter);
				
				// The clicked position indexes fechastextodetalle, which has one entry per row, so
				// a position maps to the forecast day its row belongs to. The value goes to the
				// detail screen through LocalidadDetalle, cleared first so only this key remains.
				// Before onPostExecute, fechastextodetalle is "" and splits to [""], so a click
				// then stores "".
				grid_main.setOnItemClickListener(new OnItemClickListener() 
	         	   {
	         	   public void onItemClick(AdapterView<?> parent,
	         	     View v, int position, long id) 
	         	   {
	         	    cfechasdetalle = fechastextodetalle.split(";");
	         	    userDetailsDetalle = getSharedPreferences("LocalidadDetalle", Context.MODE_PRIVATE);
	         	   editdetalle = userDetailsDetalle.edit();
	         	   editdetalle.clear();
	         	   editdetalle.putString("detalle", cfechasdetalle[position]);
	         	   editdetalle.commit();
	         	   Intent intent = new Intent();
	        	   intent.setClass(MiPuebloTiempo.this, MiPuebloTiempoDetalle.class);
	        	   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	   startActivity(intent); 
	         	  }
	         	  });
				
				
				// Cache key snapshot. Here the month is zero-based, unlike mes above, and horac is
				// written in the same form so the two stay comparable.
				manno = c.get(Calendar.YEAR);
			    mmes = c.get(Calendar.MONTH);
				mdia = c.get(Calendar.DAY_OF_MONTH);
				mhora = c.get(Calendar.HOUR_OF_DAY);
				// The preference name includes the locality code, so switching locality uses a
				// separate cache.
				userDetails2 = getSharedPreferences("DetalleTiempoInfo" + localidad,Context.MODE_PRIVATE);
                // The task has to start after userDetails2 and the snapshot fields are set, since
                // cargaxml reads both on the background thread.
                new ProgressTask().execute();
                
                // Ads flag: a missing or empty "imprime" counts as "S", and any other value
                // returns before the ad block below runs.
                userDetails = getSharedPreferences("Anuncios", Context.MODE_PRIVATE);
				String imp = userDetails.getString("imprime", "");
				if (imp.equals("") || imp == null)
				{
					imp = "S";
				}
				else
				{
					imp = userDetails.getString("imprime", "");
				}
												
				// Sin anuncios si no está activado
				if (!imp.equals("S"))
				{
					return;
				}
				 
			} // try
		    catch (Exception e) {
				// Error path: the dialog's button returns to Mipueblo, and the return skips the ad
				// block.
				AlertDialog.Builder alertbox111 = new AlertDialog.Builder(this);
		        alertbox111.setTitle("El tiempo");
		        alertbox111.setMessage("No se ha podido acceder al tiempo. Inténtelo de nuevo. Perdone las molestias.");
		        alertbox111.setNeutralButton("Aceptar", new
		         		 DialogInterface.OnClickListener() 
		        {
		         	public void onClick(DialogInterface arg0, int arg1) 
		 			{
		         		intent = new Intent();
		        		intent.setClass(MiPuebloTiempo.this, Mipueblo.class);
		        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        		startActivity(intent);
		         	}});
		        alertbox111.show();
		        return;
			}
		
		    // Any failure while loading the ad is ignored, so it cannot affect the forecast
		    // screen.
		    try {
		    	
		    	  adView = (AdView) findViewById(R.id.adView);
		    	  adView.setVisibility(View.VISIBLE);
				  AdRequest adRequest = new AdRequest.Builder().build();
				  adView.loadAd(adRequest);
		    	
				}
				catch (Exception e)
				{
				}
		 
	}
	
	/**
	 * Runs on the task's background thread. It decides whether the cache is recent enough and, if
	 * not, downloads the forecast and flattens it into the nine shared strings. When it skips the
	 * download, fechas stays empty, which tells onPostExecute to read the cache.
	 */
	private void cargaxml()
    {
        String[] nodosx  = {""};
        String edita = "";  
        try 
        {
        	// A missing timestamp forces a download, and so does a stored fechas containing
        	// "conexión" after its first character.
        	horac = userDetails2.getString("horac", "");
        	String fechasguardadas = userDetails2.getString("fechas", "");
        	// Solo se descarga de nuevo si lo guardado no es de hoy o tiene dos horas o más
        	if (horac == "" || fechasguardadas.indexOf("conexión") > 0)
        	{
        		edita = "si";
        	}
        	else
        	{
        		// The cache is kept only when year, month and day match the snapshot and the hour
        		// difference is under 2. With a stored hour of 9, current hour 10 gives 1 and
        		// keeps it, while 11 gives 2 and downloads. A stored hour later than now gives a
        		// negative difference, which also keeps the cache.
        		nodosx = horac.split(",");
        		Integer mmhora = Integer.parseInt(nodosx[3]);
        		Integer mmenos = mhora - mmhora;   	        		
        		if ((nodosx[0].equals(manno.toString())) && (nodosx[1].equals(mmes.toString())) && (nodosx[2].equals(mdia.toString())) && (mmenos < 2))
        		{
        			edita = "no";
        		}
        		else
        		{
        			edita = "si";
        		}
        	}
			
        	if (edita.equals("si"))
        	{
        	// The stored locality code goes straight into the requested file name.
        	String xmlUrl = "https://www.aemet.es/xml/municipios/localidad_"+localidad+".xml";

            // DOM parsing loads the whole document. The stream is closed in finally even when
            // parsing throws, and the exception then reaches the outer catch.
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = builderFactory.newDocumentBuilder();        
            /*Conectamos con la url y obtenemos un xml*/        
            URL url = new URL(xmlUrl);
            InputStream stream = url.openStream();
            InputSource is = new InputSource(stream);
            /*Generamos el objeto de la clase Document que será el xml completo*/
            Document document;
            try { document = builder.parse(is); } finally { stream.close(); }

            // normalize merges adjacent text nodes, so getFirstChild below returns a value's full
            // text.
            document.getDocumentElement().normalize();
            // Each "dia" element adds exactly one ";" group to every one of the nine strings, in
            // document order. Group i of each string therefore belongs to the same day.
            NodeList nListZ = document.getElementsByTagName("dia");
             String edo = "";

            for (int y = 0; y < nListZ.getLength(); y++) 
            {
                Node nNodeZ = nListZ.item(y);

                //Comprobamos el tipo de nodo
                if (nNodeZ.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElementZ = (Element) nNodeZ;
                    
                    // getElementsByTagName searches all descendants of this day in document order.
                    // nListt and nLists are the same temperature list, read two ways below.
                    NodeList nListf = eElementZ.getElementsByTagName("prob_precipitacion");
                    NodeList nListe = eElementZ.getElementsByTagName("estado_cielo");
                    NodeList nListt = eElementZ.getElementsByTagName("temperatura");
                    NodeList nLists = eElementZ.getElementsByTagName("temperatura");
                    NodeList nListr = eElementZ.getElementsByTagName("sens_termica");
                    NodeList nListw = eElementZ.getElementsByTagName("humedad_relativa");
                    NodeList nListv = eElementZ.getElementsByTagName("viento");
                    
                        	// This is the same node as eElementZ. Its "fecha" attribute is kept as
                        	// text, and damefechatexto later expects it as "yyyy-mm-dd".
                        	Element n1z = (Element) nListZ.item(y);
                        	    fechas = fechas+n1z.getAttribute("fecha")+";";
                        	    
                                 // An empty probability element is written as "0", so the entry
                                 // count always equals the element count.
                                 for (int jif = 0; jif < nListf.getLength(); jif++) 
                                 {
                               	  
                                Node n1f = nListf.item(jif);
                                //Nodo sólo si tiene hijo.
                                if (n1f.hasChildNodes()==true)
                                {
                               	  probabilidades = probabilidades + n1f.getFirstChild().getNodeValue() +",";
                                }
                                else
                                {
                               	  probabilidades = probabilidades +"0,";
                                }
                                 }
                        	    probabilidades = probabilidades + ";";       
                                	
                              	  // A sky element with content contributes its "descripcion"
                              	  // attribute. An empty one becomes "Despejado noche", which
                              	  // dameicono maps to the clear icon.
                              	  for (int jie = 0; jie < nListe.getLength(); jie++) 
                                    {    
                                 Node n1e = nListe.item(jie);
                                 if (n1e.hasChildNodes()==true)
                                 {
                                Element n3e = (Element) n1e;                               	 
                               	 edo = n3e.getAttribute("descripcion");
                               	 
                               	 estados = estados + edo+",";
                                 }
                                 else
                                 {
                              	   estados = estados +"Despejado noche,";
                                 }
                                 
                               	
                                 }
                                 
                                 estados = estados + ";";
                                 // Only the first maxima and minima of each temperatura are kept.
                                 // The minimum is appended without a trailing comma, so a day
                                 // reads like "20,12;" and splitting on "," gives the max at index
                                 // 0 and the min at index 1. A temperatura lacking either child
                                 // makes item(0) null, and the call throws into the outer catch.
                                 for (int jit = 0; jit < nListt.getLength(); jit++) 
                                 {
                               	 Element nElement = (Element) nListt.item(jit);
                                
                                if (nElement.getElementsByTagName("maxima").item(0).hasChildNodes()==true)
                                {
                               	 temperaturas = temperaturas + nElement.getElementsByTagName("maxima").item(0).getFirstChild().getNodeValue()+",";
                                 }
                                 else
                                 {
                               	  temperaturas = temperaturas + "--,";
                                 }
                                 
                                if (nElement.getElementsByTagName("minima").item(0).hasChildNodes()==true)
                                 {
                                	temperaturas = temperaturas + nElement.getElementsByTagName("minima").item(0).getFirstChild().getNodeValue();
                                 }
                                 else
                                 {
                                	 temperaturas = temperaturas + "--,";
                                 }
                               	 }
                                 temperaturas = temperaturas + ";";                                
                               
                                 // Keeps every element child of each temperatura in order,
                                 // including maxima and minima as well as any further readings.
                                 // The node-type check skips whitespace text nodes.
                                 for (int js = 0; js < nLists.getLength(); js++) 
                                 {
                                Node n1e = nLists.item(js);
                               	  NodeList nListfa = n1e.getChildNodes();
                                for (int ts = 0; ts < nListfa.getLength(); ts++)
                                {
                               	 Node nNoz = nListfa.item(ts);

                                if (nNoz.getNodeType() != Node.ELEMENT_NODE) continue;
                            
                                if (nNoz.hasChildNodes()==true)
                                {
                               	  temperaturas2 = temperaturas2 + nNoz.getFirstChild().getNodeValue()+",";
                                }
                                else
                                {
                                	temperaturas2 = temperaturas2 + "--,";
                                }
                                }
                                 }
                                 temperaturas2 = temperaturas2 + ";";
                                 
                                 // Same flattening for the children of sens_termica; an empty
                                 // child becomes "--".
                                 for (int jr = 0; jr < nListr.getLength(); jr++) 
                                 {
                               	Node nNorr = nListr.item(jr);
                                NodeList nListrr = nNorr.getChildNodes();
                                for (int tr = 0; tr < nListrr.getLength(); tr++)
                                {
                               	 Node nNorra = nListrr.item(tr);

                                if (nNorra.getNodeType() != Node.ELEMENT_NODE) continue;
                            
                                if (nNorra.hasChildNodes()==true)
                                {
                               	  termica = termica + nNorra.getFirstChild().getNodeValue()+",";
                                }
                                else
                                {
                                	termica = termica + "--,";
                                }
                                }
                                 }
                                 termica = termica + ";";   
                                 
                                 // Same flattening for the children of humedad_relativa.
                                 for (int jj = 0; jj < nListw.getLength(); jj++) 
                                 {
                               	Node nNord = nListw.item(jj);
                                NodeList nListrd = nNord.getChildNodes();
                                for (int dd = 0; dd < nListrd.getLength(); dd++)
                                {
                               	 Node nNorda = nListrd.item(dd);

                                if (nNorda.getNodeType() != Node.ELEMENT_NODE) continue;
                            
                                if (nNorda.hasChildNodes()==true)
                                {
                               	  humedad = humedad + nNorda.getFirstChild().getNodeValue()+",";
                                }
                                else
                                {
                                	humedad = humedad + "--,";
                                }
                                }
                                
                                 }
                                 humedad = humedad + ";";   
                                 // Direction and speed are written as a pair, so both strings get
                                 // the same number of entries. If direction has text but velocidad
                                 // is absent or empty, the null node throws into the outer catch.
                                 for (int jv = 0; jv < nListv.getLength(); jv++) 
                                 {
                               	 Element nElement = (Element) nListv.item(jv);
                               	 
                                if (nElement.getElementsByTagName("direccion").item(0).hasChildNodes()==true)
                                {
                               	vientodireccion = vientodireccion + nElement.getElementsByTagName("direccion").item(0).getFirstChild().getNodeValue()+",";
                               	vientovelocidad = vientovelocidad + nElement.getElementsByTagName("velocidad").item(0).getFirstChild().getNodeValue()+",";
                                }
                                else
                                {
                               	 vientodireccion = vientodireccion + "--,";
                               	vientovelocidad = vientovelocidad + "--,";
                                }
                                 }
                                 vientodireccion = vientodireccion + ";";
                                 vientovelocidad = vientovelocidad + ";";
                } //elementy
              
            } //fin bucle y
            
        	} // if
        } //try
        catch (Exception e) 
        {
        	// A forecast read only in part is not kept: with fechas empty, onPostExecute loads
        	// the stored copy instead.
        	fechas = "";
        } //Catch
    }
	
/**
 * Maps a sky description to a drawable name stored in iconotexto. Each night variant shares the
 * day icon, matches are exact and case-sensitive, and any unknown text, including an empty one,
 * falls back to "nuboso". ImageAdapter.getView looks the result up by name among the drawables.
 */
private void dameicono(String edo, String prob)
{
	String icono = "";
	if (edo.equals("Despejado"))
	{
		icono = "despejado";
	}
	if (edo.equals("Despejado noche"))
	{
		icono = "despejado";
	}
	if (edo.equals("Poco nuboso"))
	{
		icono = "poconuboso";
	}
	if (edo.equals("Poco nuboso noche"))
	{
		icono = "poconuboso";
	}
	if (edo.equals("Intervalos nubosos"))
	{
		icono = "intervalosnubosos";
	}
	if (edo.equals("Intervalos nubosos noche"))
	{
		icono = "intervalosnubosos";
	}
	if (edo.equals("Nuboso"))
	{
		icono = "nuboso";
	}
	if (edo.equals("Bruma"))
	{
		icono = "nuboso";
	}
	if (edo.equals("Nuboso noche"))
	{
		icono = "nuboso";
	}
   if (edo.equals("Muy nuboso"))
	{
		icono = "muynuboso";
	}
   if (edo.equals("Cubierto"))
	{
		icono = "cubierto";
	}
   if (edo.equals("Nubes altas"))
	{
		icono = "poconuboso";
	}
   if (edo.equals("Nubes altas noche"))
	{
		icono = "poconuboso";
	}
   if (edo.equals("Intervalos nubosos con lluvia escasa"))
	{
		icono = "intervalosnubososconlluviaescasa";
	}
   if (edo.equals("Intervalos nubosos con lluvia escasa noche"))
	{
		icono = "intervalosnubososconlluviaescasa";
	}
   if (edo.equals("Nuboso con lluvia escasa"))
	{
		icono = "nubosoconlluviaescasa";
	}
   if (edo.equals("Nuboso con lluvia escasa noche"))
	{
		icono = "nubosoconlluviaescasa";
	}   
   if (edo.equals("Muy nuboso con lluvia escasa"))
	{
		icono = "muynubosoconlluviaescasa";
	}
   if (edo.equals("Cubierto con lluvia escasa"))
	{
		icono = "cubiertoconlluviaescasa";
	}
   if (edo.equals("Intervalos nubosos con lluvia"))
	{
		icono = "intervalosnubososconlluvia";
	}
   if (edo.equals("Intervalos nubosos con lluvia noche"))
	{
		icono = "intervalosnubososconlluvia";
	}
   if (edo.equals("Nuboso con lluvia"))
	{
		icono = "nubosoconlluvia";
	}
   if (edo.equals("Nuboso con lluvia noche"))
	{
		icono = "nubosoconlluvia";
	}   
   if (edo.equals("Muy nuboso con lluvia"))
	{
		icono = "muynubosoconlluvia";
	}
   if (edo.equals("Cubierto con lluvia"))
	{
		icono = "cubiertoconlluvia";
	}
   if (edo.equals("Intervalos nubosos con nieve escasa"))
	{
		icono = "intervalosnubososconnieveescasa";
	}
   if (edo.equals("Intervalos nubosos con nieve escasa noche"))
	{
		icono = "intervalosnubososconnieveescasa";
	}
   if (edo.equals("Nuboso con nieve escasa"))
	{
		icono = "nubosoconnieveescasa";
	}
   if (edo.equals("Nuboso con nieve escasa noche"))
	{
		icono = "nubosoconnieveescasa";
	}   
   if (edo.equals("Muy nuboso con nieve escasa"))
	{
		icono = "muynubosoconnieveescasa";
	}
   if (edo.equals("Cubierto con nieve escasa"))
	{
		icono = "cubiertoconnieveescasa";
	}
   if (edo.equals("Intervalos nubosos con nieve"))
	{
		icono = "intervalosnubososconnieve";
	}
   if (edo.equals("Intervalos nubosos con nieve noche"))
	{
		icono = "intervalosnubososconnieve";
	}
   if (edo.equals("Nuboso con nieve"))
	{
		icono = "nubosoconnieve";
	}
   if (edo.equals("Nuboso con nieve noche"))
	{
		icono = "nubosoconnieve";
	}   
   if (edo.equals("Muy nuboso con nieve"))
	{
		icono = "muynubosoconnieve";
	}
   if (edo.equals("Cubierto con nieve"))
	{
		icono = "cubiertoconnieve";
	}
   if (edo.equals("Intervalos nubosos con tormenta"))
	{
		icono = "intervalosnubososcontormenta";
	}
   if (edo.equals("Intervalos nubosos con tormenta noche"))
	{
		icono = "intervalosnubososcontormenta";
	}
   if (edo.equals("Nuboso con tormenta"))
	{
		icono = "nubosocontormenta";
	}
   if (edo.equals("Nuboso con tormenta noche"))
	{
		icono = "nubosocontormenta";
	} 
   if (edo.equals("Muy nuboso con tormenta"))
	{
		icono = "nubosocontormenta";
	}
   if (edo.equals("Cubierto con tormenta"))
	{
		icono = "cubiertocontormenta";
	}
   if (edo.equals("Intervalos nubosos con tormenta y lluvia escasa"))
	{
		icono = "intervalosnubososcontormentaylluviaescasa";
	}
   if (edo.equals("Intervalos nubosos con tormenta y lluvia escasa noche"))
	{
		icono = "intervalosnubososcontormentaylluviaescasa";
	}
   if (edo.equals("Nuboso con tormenta y lluvia escasa"))
	{
		icono = "nubosocontormentaylluviaescasa";
	}
   if (edo.equals("Nuboso con tormenta y lluvia escasa noche"))
	{
		icono = "nubosocontormentaylluviaescasa";
	}
   if (edo.equals("Muy nuboso con tormenta y lluvia escasa"))
	{
		icono = "muynubosocontormentaylluviaescasa";
	}
   if (edo.equals("Cubierto con tormenta y lluvia escasa"))
	{
		icono = "cubiertocontormentaylluviaescasa";
	}
	  
   if (icono.equals(""))
	{
	 icono = "nuboso";
	}
   
   iconotexto = icono;	
}	

/**
 * Turns a "yyyy-mm-dd" forecast date into fechatexto ("dd Month yyyy", with the Spanish month
 * name) and diaenletra (weekday name), or clears both when the date counts as past. The weekday is
 * not computed from the date: it is today's weekday plus numerodelasemana, so shown days are named
 * in sequence starting from today.
 */
private void damefechatexto(String fechastemporales, Integer indicedia)
{
	// The fixed offsets need a ten-character date. A shorter string throws
	// StringIndexOutOfBoundsException, which the catch in onPostExecute turns into the
	// no-connection row.
	String ano = fechastemporales.substring(0,4);
	String mes= fechastemporales.substring(5,7);
	String dia= fechastemporales.substring(8,10);
	if (mes.length() == 1)
     {
     	mes = "0"+mes;
     }
	
	// This local mess shadows the field of the same name.
	String mess = "";
		if (mes.equals("01"))
		{
		mess = "Enero";
		}
		if (mes.equals("02"))
		{
		mess = "Febrero";
		}
		if (mes.equals("03"))
		{
		mess = "Marzo";
		}
		if (mes.equals("04"))
		{
		mess = "Abril";
		}
		if (mes.equals("05"))
		{
		mess = "Mayo";
		}
		if (mes.equals("06"))
		{
		mess = "Junio";
		}
		if (mes.equals("07"))
		{
		mess = "Julio";
		}
		if (mes.equals("08"))
		{
		mess = "Agosto";
		}
		if (mes.equals("09"))
		{
		mess = "Septiembre";
		}
		if (mes.equals("10"))
		{
		mess = "Octubre";
		}
		if (mes.equals("11"))
		{
		mess = "Noviembre";
		}
		if (mes.equals("12"))
		{
		mess = "Diciembre";
		}
		 // Today's month (made one-based), weekday (1 = Sunday) and day of month, all from the
		 // activity's fixed Calendar.
		 String diasc = "";
		 Integer dayWeek0 = c.get(Calendar.MONTH);
		 Integer dayWeekmes = Integer.parseInt(mes);
		 Integer dayWeek0m = dayWeek0 + 1;
		 dayWeek0 = c.get(Calendar.DAY_OF_WEEK);
		 Integer dayWeek0d = c.get(Calendar.DAY_OF_MONTH);	
		 Integer dayWeekdia = Integer.parseInt(dia);
		 // restofecha compares days of the month only. In the same month, a negative difference
		 // counts as past. In a different month, a positive difference also counts as past, for
		 // example forecast day 30 while today is the 2nd. A different month with a negative
		 // difference, such as day 1 while today is the 30th, is shown.
		 Integer restofecha = dayWeekdia - dayWeek0d;
		 		 
			// Fechas ya pasadas no se muestran
			if (((restofecha < 0) && (dayWeek0m == dayWeekmes)) || ((dayWeekmes != dayWeek0m) && (restofecha > 0)))
			{
				fechatexto = "";
				diaenletra = "";
			}
			else
			{
				// Wraps into 1..7. With today Friday (6) and two days already shown, 6 + 2 = 8
				// becomes 1, Sunday.
				Integer versemanat2 = dayWeek0 + numerodelasemana;
				if (versemanat2 > 7)
       		 	{
       		 		versemanat2 = versemanat2-7;
       		 	}
				if (versemanat2 < 1)
      		 	{
					versemanat2 = versemanat2+7;
      		 	}
				
			      switch (versemanat2) {
		            case 1:
		                diasc = "Domingo";
		                break;
		            case 2:
		                diasc = "Lunes";
		                break;
		            case 3:
		                diasc = "Martes";
		                break;
		            case 4:
		                diasc = "Miércoles";
		                break;
		            case 5:
		                diasc = "Jueves";
		                break;
		            case 6:
		                diasc = "Viernes";
		                break;
		            case 7:
		                diasc = "Sábado";
		                break;
			        	}
			    // Counted only for shown days, so hidden past days do not shift the weekday names.
			    numerodelasemana = numerodelasemana+1;
			    // The month name comes from the two-digit month text; any value outside 01 to 12
			    // leaves it empty.
			    fechatexto = dia + " " + mess + " " + ano;
			    diaenletra = diasc;
		   }
}

/**
 * Opens a Google Maps query for "lat,long" at zoom 10 in an app the user picks from a chooser. The
 * coordinates are concatenated unchanged.
 */
private void cargamapa(String lati, String longi)
{
	
	final String myLatlang = lati+","+longi;
    final String url = "https://maps.google.es/?q="+myLatlang+"&t=h&z=10&layer=t";       
    final Intent internet1 = 
        new Intent(android.content.Intent.ACTION_VIEW, 
            Uri.parse(url));        
    startActivity( 
        Intent.createChooser(internet1, "Select Browser")); 
}

/**
 * Hands the page to Navegador through the NavegadorInfo preferences. clear() drops keys from any
 * earlier call, and commit() writes synchronously, so the values are stored before Navegador
 * starts.
 */
private void cargapagina(String pagina)
{
	     	SharedPreferences.Editor editnav = getSharedPreferences("NavegadorInfo", Context.MODE_PRIVATE).edit();
		    editnav.clear();
		   	editnav.putString("titulo", "MapaTiempo");
			editnav.putString("menu", "4");	        		
	    	editnav.putString("pagina", pagina);
	    	editnav.putString("color", "ytiempo");
	    	editnav.commit();	    	
	    	
	    	Intent intent = new Intent();
			intent.setClass(MiPuebloTiempo.this, Navegador.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent); 	  
}

/**
 * Moves the network and parsing work off the main thread. The boolean result is always true and
 * onPostExecute does not read it; it checks whether fechas is empty instead.
 */
private class ProgressTask extends AsyncTask<Void, Void, Boolean>
{
	
    protected Boolean doInBackground(Void... arg0) 
    {
    	// Any exception escaping cargaxml is dropped here, leaving fechas as cargaxml left it.
    	try
    	{
    	cargaxml();
    	}
    	catch(Exception e){}
    	
    	return (true);
    }
    
    /**
     * Runs on the main thread, so it can use the preferences, arrays and list directly. It first
     * settles where the nine strings come from, then builds the rows.
     */
    protected void onPostExecute(Boolean resul) 
    {
    	try {
    	 // An empty fechas means nothing was downloaded, either because the cache was still valid
    	 // or because the download or its reading failed, so the stored copy is loaded instead.
    	 if (fechas.equals(""))
    	 {
    		fechas = userDetails2.getString("fechas", "");
    	    estados = userDetails2.getString("estados", "");
    	    probabilidades = userDetails2.getString("probabilidades", "");
    	    temperaturas = userDetails2.getString("temperaturas", ""); 
    	    vientodireccion = userDetails2.getString("vientodireccion", "");
    	    vientovelocidad = userDetails2.getString("vientovelocidad", "");
    	    temperaturas2 = userDetails2.getString("temperaturas2", "");
    	    humedad = userDetails2.getString("humedad", "");
    	    termica = userDetails2.getString("termica", "");    	    
    	 }    	 
    	 else         	 
    	 {    		 
    		 // A fresh download replaces the whole cache and stamps horac with the snapshot taken
    		 // in onCreate, which starts the two-hour window.
    		 edit1 = userDetails2.edit();
    		 edit1.clear();
    		 edit1.putString("fechas", fechas);		 
			 edit1.putString("estados", estados);
			 edit1.putString("probabilidades", probabilidades);			         	
	         edit1.putString("temperaturas", temperaturas);	         
	         edit1.putString("vientodireccion", vientodireccion);
			 edit1.putString("vientovelocidad", vientovelocidad);			         	
	         edit1.putString("temperaturas2", temperaturas2);
	         edit1.putString("humedad", humedad);
			 edit1.putString("termica", termica);			         	
	         edit1.putString("horac", manno.toString()+","+mmes.toString()+","+mdia.toString()+","+mhora.toString());
	         edit1.commit();
    	 }
    	 // Still empty after the cache read means there is no data at all, so a single "Sin
    	 // conexión" row is shown. These strings split on "," into one-entry arrays, and
    	 // fechacompleta and detalletemperatura keep their one empty entry, so every array the
    	 // adapter reads has length 1.
    	 if (fechas.equals(""))
    	 {
    		 diconos = "lluvia,";
		         	dfechas = "Sin conexión,";
		        	ddescripcion = "Perdone las molestias.,";
		        	ddetalle = "";
		        	iconos = diconos.split(",");
		        	fecha = dfechas.split(",");
		        	descripcion = ddescripcion.split(",");
		        	detalle = ddetalle.split(",");  
    	 }
        	else
        	{
        		// The loop runs over the days in cfechas and indexes the other per-day arrays at
        		// the same g0. A cache with fewer groups in estados, probabilidades or
        		// temperaturas therefore throws and ends in the catch below.
        		cfechas = fechas.split(";");
        		cdescripcion = estados.split(";");
        		cdetalle1 = probabilidades.split(";");
        		cdetalle2 = temperaturas.split(";");	
        		for (Integer g0=0; g0 < cfechas.length; g0++) 
        	   {
        	       ccdescripcion = cdescripcion[g0].split(",");
        	       ccdetalle1 = cdetalle1[g0].split(",");
        	       ccdetalle2 = cdetalle2[g0].split(","); 
        	       
        	       final String fechastemporales = cfechas[g0];        	       
        	       // Sets fechatexto and diaenletra for this day. An empty fechatexto means the
        	       // day is past and produces no rows.
        	       damefechatexto(fechastemporales,g0);
        	       if (fechatexto != "")
        	       {
     			  // For the first day, entry 1 is labelled AM and entry 2 PM. From 12:00 on only
     			  // the PM row is added; before that, both. Each row adds "0" to
     			  // fechastextodetalle, so detail clicks land on day 0.
     			  if (g0 == 0)
     					 {     	   
     					// Marks the first day as on screen, so the second day below is shown in
     					// full as AM and PM.
     					imprime = "S";
     					 if (c.get(Calendar.HOUR_OF_DAY) > 11) 
     					 {
     					 String ce = ccdescripcion[2];
    				     String cd = ccdetalle1[2];
    				     dameicono(ce, cd);
                 		 diconos = diconos + iconotexto + ";";
                 		 dfechas = dfechas + diaenletra +" (PM);";
                 		 dfechascompleta = dfechascompleta +  fechatexto + ";";
                 		 ddescripcion = ddescripcion + ccdescripcion[2] + ";";
                 		 ddetalle = ddetalle +"Prob. Lluvia: " + ccdetalle1[2] + "%;";
                 		 // Every row of a day uses entries 0 and 1 of that day's temperaturas
                 		 // group, its maximum and minimum.
                 		 ddetalletemperatura = ddetalletemperatura +"Máx: " + ccdetalle2[0] + "  Mín: " + ccdetalle2[1] +";";
                 		 fechastextodetalle = fechastextodetalle +0+";";
     					 }
     					 else
     					 {
     					 String ce = ccdescripcion[1];
     		   	         String cd = ccdetalle1[1];
     		     	     dameicono(ce, cd);
                 		 diconos = diconos + iconotexto + ";";
                 		 dfechas = dfechas + diaenletra +" (AM);";
                 		 dfechascompleta = dfechascompleta +  fechatexto + ";";
                 		 ddescripcion = ddescripcion + ccdescripcion[1] + ";";
                 		 ddetalle = ddetalle +"Prob. Lluvia: " + ccdetalle1[1] + "%;";
                 		 ddetalletemperatura = ddetalletemperatura +"Máx: " + ccdetalle2[0] + "  Mín: " + ccdetalle2[1] +";";
                 		 
                 		 
                 		String ce1 = ccdescripcion[2];
     		   	        String cd1 = ccdetalle1[2];
     		   	        dameicono(ce1, cd1);
                		 diconos = diconos + iconotexto + ";";
                		 dfechas = dfechas + diaenletra +" (PM);";
                		 dfechascompleta = dfechascompleta +  fechatexto + ";";
                		 ddescripcion = ddescripcion + ccdescripcion[2] + ";";
                		 ddetalle = ddetalle +"Prob. Lluvia: " + ccdetalle1[2] + "%;";
                		 ddetalletemperatura = ddetalletemperatura +"Máx: " + ccdetalle2[0] + "  Mín: " + ccdetalle2[1] +";";
     					 fechastextodetalle = fechastextodetalle +0+";";
     					 fechastextodetalle = fechastextodetalle +0+";";                 		 
     					 }
     					 }
     	else if ((g0 == 1) && (imprime.equals("S")))
     	 {

        	   // Second day when the first is shown: always two half-day rows, each recorded as
        	   // day "1".
        	   String ce1 = ccdescripcion[1];
	   	       String cd1 = ccdetalle1[1];
	   	       dameicono(ce1, cd1);
    		   diconos = diconos + iconotexto + ";";
    		   dfechas = dfechas + diaenletra + " (AM);";
    		   dfechascompleta = dfechascompleta +  fechatexto + ";";
    		   ddescripcion = ddescripcion + ccdescripcion[1] + ";";
    		   ddetalle = ddetalle +"Prob. Lluvia: " + ccdetalle1[1] + "%;";
    		   ddetalletemperatura = ddetalletemperatura +"Máx: " + ccdetalle2[0] + "  Mín: " + ccdetalle2[1] +";";
    		   
    		   String ce2 = ccdescripcion[2];
		   	   String cd2 = ccdetalle1[2];
		   	   dameicono(ce2, cd2);
			   diconos = diconos + iconotexto + ";";
    		   dfechas = dfechas + diaenletra + " (PM);";
    			   dfechascompleta = dfechascompleta +  fechatexto + ";";
    			   ddescripcion = ddescripcion + ccdescripcion[2] + ";";
    			   ddetalle = ddetalle +"Prob. Lluvia: " + ccdetalle1[2] + "%;";
    			   ddetalletemperatura = ddetalletemperatura +"Máx: " + ccdetalle2[0] + "  Mín: " + ccdetalle2[1] +";";
                 
                 fechastextodetalle = fechastextodetalle +"1"+";";
                 fechastextodetalle = fechastextodetalle +"1"+";";     			
       }
       else if ((g0 == 1) && (!imprime.equals("S")))
       {

    	   // Second day when the first was hidden as past: it takes the first day's role with the
    	   // same hour rule for AM/PM, recorded as day "1".
    	   if (c.get(Calendar.HOUR_OF_DAY) > 11) 
			 {
			 String ce1 = ccdescripcion[2];
		   	 String cd1 = ccdetalle1[2];
		   	 dameicono(ce1, cd1);
    		 diconos = diconos + iconotexto + ";";
    		 dfechas = dfechas + diaenletra + " (PM);";
    		 dfechascompleta = dfechascompleta +  fechatexto + ";";
    		 ddescripcion = ddescripcion + ccdescripcion[2] + ";";
    		 ddetalle = ddetalle +"Prob. Lluvia: " + ccdetalle1[2] + "%;";
    	     ddetalletemperatura = ddetalletemperatura +"Máx: " + ccdetalle2[0] + "  Mín: " + ccdetalle2[1] +";";
    		 fechastextodetalle = fechastextodetalle +"1"+";";
			 }
			 else
			 {
			 String ce11 = ccdescripcion[1];
   	         String cd11 = ccdetalle1[1];
   	         dameicono(ce11, cd11);
    		 diconos = diconos + iconotexto + ";";
    		 dfechas = dfechas + diaenletra + " (AM);";
    		 dfechascompleta = dfechascompleta +  fechatexto + ";";
    		 ddescripcion = ddescripcion + ccdescripcion[1] + ";";
    		 ddetalle = ddetalle +"Prob. Lluvia: " + ccdetalle1[1] + "%;";
    	     ddetalletemperatura = ddetalletemperatura +"Máx: " + ccdetalle2[0] + "  Mín: " + ccdetalle2[1] +";";
    	     String ce12 = ccdescripcion[2];
		   	 String cd12 = ccdetalle1[2];
		   	 dameicono(ce12, cd12);
			 diconos = diconos + iconotexto + ";";
    		 dfechas = dfechas + diaenletra + " (PM);";
    			     dfechascompleta = dfechascompleta +  fechatexto + ";";
    			     ddescripcion = ddescripcion + ccdescripcion[2] + ";";
    			     ddetalle = ddetalle +"Prob. Lluvia: " + ccdetalle1[2] + "%;";
    			     ddetalletemperatura = ddetalletemperatura +"Máx: " + ccdetalle2[0] + "  Mín: " + ccdetalle2[1] +";";
    		 fechastextodetalle = fechastextodetalle +1+";";
    		 fechastextodetalle = fechastextodetalle +1+";";
			 }
       }
     	else
     	{
     		// Later days get one row from entry 0, without an AM/PM label, and fechastextodetalle
     		// records g0 itself. In the morning with seven days all shown there are 9 rows, and
     		// fechastextodetalle reads "0;0;1;1;2;3;4;5;6;", so clicking the fourth row passes
     		// "1".
     		String ce = ccdescripcion[0];
  	        String cd = ccdetalle1[0];
  	        dameicono(ce, cd);
     		diconos = diconos + iconotexto + ";";
     		dfechas = dfechas + diaenletra + ";";
     		dfechascompleta = dfechascompleta +  fechatexto + ";";
     		 ddescripcion = ddescripcion + ccdescripcion[0] + ";";
     		 ddetalle = ddetalle +"Prob. Lluvia: " + ccdetalle1[0] + "%;";
     		 ddetalletemperatura = ddetalletemperatura +"Máx: " + ccdetalle2[0] + "  Mín: " + ccdetalle2[1] +";";
     		 fechastextodetalle = fechastextodetalle +g0.toString()+";";
     	}
        	       }
        	}
        		
        		// split drops trailing empty strings, so the final ";" of each string adds no
        		// extra entry.
        		iconos = diconos.split(";");
             	fecha = dfechas.split(";");
             	fechacompleta = dfechascompleta.split(";");
             	descripcion = ddescripcion.split(";");
             	detalle = ddetalle.split(";");  
             	detalletemperatura = ddetalletemperatura.split(";"); 
        	}
             
        	  
		      } catch (Exception e) 
     	        {
		    	  // Any failure while building rows, such as a day with fewer than three comma
		    	  // entries, replaces the list with the single "Sin conexión" row, built as in the
		    	  // no-data case.
		    	  diconos = "lluvia,";
		         	dfechas = "Sin conexión,";
		        	ddescripcion = "Perdone las molestias.,";
		        	ddetalle = "";
		        	iconos = diconos.split(",");
		        	fecha = dfechas.split(",");
		        	descripcion = ddescripcion.split(",");
		        	detalle = ddetalle.split(",");  
		    	  
     	        }
    	
    	
		// Dismisses only while the activity is not finishing and the dialog is still showing.
		if (dialog != null && !isFinishing() && dialog.isShowing())
		{
			dialog.dismiss();
		}
		// Redraws the rows from the new arrays and moves the list back to its first row.
		grid_main.invalidateViews();
		grid_main.setSelectionAfterHeaderView();
	    adapter.notifyDataSetChanged();
      
    }

}

/**
 * Inner class, so it reads the activity's arrays directly. getCount uses fecha.length, and getView
 * indexes iconos, fechacompleta, descripcion, detalle and detalletemperatura at the same position,
 * so all of them need at least as many entries as fecha.
 */
public class ImageAdapter extends BaseAdapter {
	
	public static final int ACTIVITY_CREATE = 10;
	
	String sinano;
	Context mContext;
	int registros;


	public ImageAdapter(Context c) {
		mContext = c;
	}

	/**
	 * Recomputed on each call, so the count follows whichever fecha array is current when
	 * notifyDataSetChanged runs.
	 */
	public int getCount() {
		registros=fecha.length;
		return registros;
	}

	/**
	 * Rows are drawn from the arrays by position, so no item object or distinct id is provided.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Reuses a recycled row view when the list offers one. Icon, texts and background are all
		// set on every call, so no value from an earlier row remains.
		if(convertView==null){ 
			LayoutInflater inflaterformulario = getLayoutInflater();
	  		
			convertView = inflaterformulario.inflate(R.layout.mipueblotiempoiconos, null);
		}
		ImageView imagen1;
		TextView textofe;
		TextView textofec;
		TextView textoti;
		
		
		imagen1 = (ImageView) convertView.findViewById(R.id.estadotiempo);			
		textofe = (TextView) convertView.findViewById(R.id.fecha);
		textofec = (TextView) convertView.findViewById(R.id.descripcion);
		textoti = (TextView) convertView.findViewById(R.id.detalle);		
	    
			// The icon name is resolved among the drawables at run time.
			imagen1.setImageResource(getResources().getIdentifier(iconos[position] , "drawable", getPackageName()));
			
			// fechacompleta holds "dd Month yyyy". Dropping the last five characters removes the
			// space and the four-digit year, leaving "dd Month", which is shown in parentheses
			// after the day label.
			sinano = fechacompleta[position];
			
			// Se quita el año de la fecha
			if (sinano.length() > 5)
			{
				sinano = sinano.substring(0, sinano.length() - 5);
				
			}
			if (sinano != "")
			{
				sinano = " ("+sinano+")";
				textofe.setText(fecha[position]+sinano);			
			}
			else
			{
				textofe.setText(fecha[position]);
			}
			
			textofec.setText(descripcion[position]);	
			textoti.setText(detalle[position]+"  "+detalletemperatura[position]);
			// Rows whose label contains "(" (the AM and PM rows) get a light grey background; all
			// others are white.
			if (fecha[position].indexOf("(") > 0)
			{
				convertView.setBackgroundColor(Color.rgb(246, 246, 246));
			}
			else
			{
				convertView.setBackgroundColor(Color.rgb(255, 255, 255));
			}
		
		return convertView;
	}
}

    
    /**
     * Enables the drawing cache on the window's root view and returns the cached bitmap of what is
     * on screen at the time of the call.
     */
    public Bitmap takeScreenshot() 
    {
    	   View rootView = findViewById(android.R.id.content).getRootView();
    	   rootView.setDrawingCacheEnabled(true);
    	   return rootView.getDrawingCache();
    }
    
    /**
     * Writes the bitmap as a quality-100 JPEG into the public Downloads folder. The file is named
     * "mikiosko" plus a random number from 0 to 9999. It then registers the file with the media
     * scanner and asks whether to open a gallery app. Open or write errors only show a toast with
     * the exception message.
     */
    public void saveBitmap(Bitmap pBitmap) 
    {
    	   imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/mikiosko" +  String.valueOf((int)(Math.random()*10000)) + ".jpg");
    	   try 
    	   {
    	        FileOutputStream fos = new FileOutputStream(imagePath);
    	        pBitmap.compress(CompressFormat.JPEG, 100, fos);
    	        fos.flush();
    	        fos.close();
    	        galleryAddPic(imagePath);
    	        // Aceptar opens a gallery app through buscapaquetec; Cancelar just closes the
    	        // dialog.
    	        alertbox111111 = new AlertDialog.Builder(this);
    	        alertbox111111.setTitle("Compartir");
    	        alertbox111111.setMessage("¿Quieres abrir la galería para compartir la foto?");
    	        alertbox111111.setNeutralButton("Aceptar", new
    	         	   DialogInterface.OnClickListener() 
    	        {
    	        	public void onClick(DialogInterface arg0, int arg1) 
    				{
    	        		buscapaquetec();
    	         	}});
    	        alertbox111111.setNegativeButton("Cancelar", new
  	         		 DialogInterface.OnClickListener() 
  	        {
  	         	public void onClick(DialogInterface arg0, int arg1) 
  				{
  	         	}});
  	        alertbox111111.show();
    	   } 
    	   catch (FileNotFoundException e) 
    	   {
    	        Toast.makeText(this, "Screen Shot: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    	   } 
    	   catch (IOException e) 
    	   {
    	        Toast.makeText(this, "Screen Shot: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    	   }
    }
    
    // Adds the saved picture to the gallery
  	private void galleryAddPic(File mCurrentPhotoPath) {
  		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
  		Uri contentUri = Uri.fromFile(mCurrentPhotoPath);
  		mediaScanIntent.setData(contentUri);
  		this.sendBroadcast(mediaScanIntent);
  	}
  	
  	
  	private void capturafoto()
  	{
  		// Runtime permissions only exist from API 23. While writing is not allowed yet, the
  		// picture is taken once the write request is answered (onRequestPermissionsResult).
  		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
	   	{
  			// Both requests are made on every capture while access is missing. Only the answer to
  			// the write request starts a capture.
  			pidepermisoswrite();
  			pidepermisosread();
  			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) return;
	   	}
  		bitmap = takeScreenshot();
  		saveBitmap(bitmap);
  	}

  	@Override
  	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  	{
  		// Both storage requests share one request code, so the permission name, not requestCode,
  		// decides whether a capture follows.
  		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  		// The write request that capturafoto made: the picture is taken now, whatever the answer.
  		if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
  		{
  			bitmap = takeScreenshot();
  			saveBitmap(bitmap);
  		}
  	}
  	
     /**
      * Asks for write access only when it is not yet granted. When the system reports no rationale
      * is needed, an explanation dialog comes first and its OK button makes the request; otherwise
      * the request is made at once. Cancel makes no request, so no answer arrives and no picture
      * is taken.
      */
     private void pidepermisoswrite() {
         if (ContextCompat.checkSelfPermission( MiPuebloTiempo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
     	{
          if (!ActivityCompat.shouldShowRequestPermissionRationale( MiPuebloTiempo.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
     		showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de escritura.",
     				new DialogInterface.OnClickListener() {
     			@Override
     			public void onClick(DialogInterface dialog, int which) {
     				ActivityCompat.requestPermissions( MiPuebloTiempo.this,
     						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
     						REQUEST_CODE_ASK_PERMISSIONS);
     			}
     		});
     		return;
     }
     else
     {
          ActivityCompat.requestPermissions( MiPuebloTiempo.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                 REQUEST_CODE_ASK_PERMISSIONS);
     }  
     }
        }
     
     /**
      * Same flow for read access. Its answer reaches onRequestPermissionsResult but does not start
      * a capture.
      */
     private void pidepermisosread() {
         if (ContextCompat.checkSelfPermission( MiPuebloTiempo.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
     	{
          if (!ActivityCompat.shouldShowRequestPermissionRationale( MiPuebloTiempo.this,Manifest.permission.READ_EXTERNAL_STORAGE)) {
     		showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de lectura.",
     				new DialogInterface.OnClickListener() {
     			@Override
     			public void onClick(DialogInterface dialog, int which) {
     				ActivityCompat.requestPermissions( MiPuebloTiempo.this,
     						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
     						REQUEST_CODE_ASK_PERMISSIONS);
     			}
     		});
     		return;
     }
     else
     {
          ActivityCompat.requestPermissions( MiPuebloTiempo.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                 REQUEST_CODE_ASK_PERMISSIONS);
     }  
     }
        }
     
     /**
      * Two-button dialog: OK runs the given listener, and Cancel only closes it.
      */
     private void showMessageOKCancelreadwrite(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder( MiPuebloTiempo.this)
                .setMessage(message)
                .setPositiveButton("Aceptar", okListener)
                .setNegativeButton("Cancelar", null)
                .create()
                .show();
    } 
	
	// Busca y abre la galería
	private void buscapaquetec()
    {
    	// The toast appears whether or not a gallery app is found.
    	Toast.makeText(this, "Galería", Toast.LENGTH_SHORT).show();
        // Lists every launcher activity and opens the first whose trimmed, lower-cased label
        // contains one of the gallery or photo keywords. The order is the one
        // queryIntentActivities returns, and if no label matches, nothing opens.
        final Intent mainIntentm = new Intent(Intent.ACTION_MAIN, null);
        mainIntentm.addCategory(Intent.CATEGORY_LAUNCHER);
        
                List<ResolveInfo> packagesc = getPackageManager().queryIntentActivities(
                        mainIntentm, 0);

                    for (int i = 0; i < packagesc.size(); i++) 
                    {
                        ResolveInfo applicationInfo = packagesc.get(i);

                        final String title = applicationInfo.activityInfo.loadLabel(getPackageManager()).toString();

                        final String title1 = title.trim();
                        final String title2 = title1.toLowerCase();

                       if ((title2.indexOf("gallery") >= 0) || (title2.indexOf("galería") >= 0) || (title2.indexOf("galeria") >= 0) || (title2.indexOf("photos") >= 0) || (title2.indexOf("fotos") >= 0))
                       {
                    	   String packCont = applicationInfo.activityInfo.packageName;                    
                    	   cargapaquete(packCont);
                           
                    	   break;
                       }
                    }

    	
    }
	
	private void cargapaquete(String app)
	{
		// Starts the package's launch intent as a new task.
		final Intent i9 = getPackageManager().getLaunchIntentForPackage(app);
		i9.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i9);
	}
	
 
    
    /**
     * Both menu items are checked independently, and the call always falls through to the
     * superclass. "Salir" returns to Kiosko with CLEAR_TOP.
     */
    public boolean onOptionsItemSelected(MenuItem item) 
    {	    
    	int itempulsado = item.getItemId();
	       if (itempulsado == R.id.foto)
    	   {
    		  capturafoto();
    	   }   	      
    	   if (itempulsado == R.id.salir)
    	   {
    		   Intent intent = new Intent();
   			   intent.setClass(MiPuebloTiempo.this, Kiosko.class);
   			   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   			   startActivity(intent); 
    	   }    	 

    	return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mipueblotiempo, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

}
