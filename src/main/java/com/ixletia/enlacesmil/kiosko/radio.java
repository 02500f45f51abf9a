/*
 * Shows a list of radio stations built from a stored text and lets the user play one in the player
 * screen, open a headlines page, browse podcast sites, or refresh the list from a remote XML file.
 * The list is kept under the preference key emisorasinfo as records separated by five semicolons.
 * Each record is split by semicolons into category, name, description, stream URL and drawable
 * name. onCreate seeds the list when it is missing or short, and the adapter and the click handler
 * both index the same split array. A refresh downloads in an AsyncTask, saves the new text and
 * starts this screen again so onCreate reads it.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class radio extends AppCompatActivity {
	ImageButton button1, button2;
	ListView grid_main;
	String navigation;
	AlertDialog.Builder alertBox;
	/**
	 * volver comes from KioskoInfo and decides where the back arrow goes; it is also written back
	 * when opening the headlines page so that screen keeps the same return target.
	 */
	private String volver, contenido[];
	/**
	 * One raw record per list row, filled in onCreate from the stored text; getCount, getView and
	 * the click handler all index this array by the same position.
	 */
	private String [] emisoras =  {""};
	String[] lines ={""};
	String line="", value;
	/**
	 * Filled by cargaxml on the background thread and read by onPostExecute on the UI thread; it
	 * keeps the dial text of the last emisoras element parsed, or the empty literal on failure.
	 */
	String emisorasderadio="";

	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categorias_detalle);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The empty default means the back arrow falls through to the Opciones branch.
		SharedPreferences Pr = getSharedPreferences("KioskoInfo", 0);
		volver = Pr.getString("volver", "");


		toolbar.setNavigationIcon(R.drawable.backk);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the exact string "1" returns to Kiosko; any other value, including the
				// empty default, goes to Opciones, and FLAG_ACTIVITY_CLEAR_TOP removes screens
				// stacked above the target if it is already open.
				if (volver.equals("1"))
				{
					Intent in = new Intent(); in.setClass(radio.this, Kiosko.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				}
				else
				{
					Intent in = new Intent(); in.setClass(radio.this, Opciones.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				}

			}
		});
		getSupportActionBar().setTitle("Radio");
		toolbar.setBackgroundColor(Color.rgb(183, 28, 28));
//------- carga las emisoras en un array

		SharedPreferences prefe0 = getSharedPreferences("MiRadioEmisoras", 0);
		String texto0 = prefe0.getString("emisorasinfo", "");

		// A stored list shorter than 30 characters cannot hold even one full record, so it is
		// replaced by the built-in list below.
		if (texto0 == "" || texto0.length() < 30)
		{
			// Each record is category;name;description;stream URL;drawable name followed by five
			// semicolons. The first record is a heading row whose tap is handled separately in the
			// click listener, not a playable station.
			texto0= "Radio;Portadas;Titulares emisoras radio;Radio;sinformacion;;;;; " +
					"Radio;Cadena 100;Online cadena 100;https://flucast28-h-cloud.flumotion.com/cope/net1.mp3;cadena100;;;;; " +
					"Radio;Cadena Cope;Online cadena Cope;https://flucast-bl05.flumotion.com/cope/net1.mp3;cope;;;;; " +
					"Radio;Cadena Dial;Online cadena Dial;https://29073.live.streamtheworld.com/CADENADIAL.mp3;cadenadial;;;;; " +
					"Radio;Cadena Ser;Online cadena Ser;https://29073.live.streamtheworld.com/CADENASER.mp3;cadenaser;;;;; " +
					"Radio;EsRadio;Online EsRadio;http://livestreaming.esradio.fm/stream64.mp3;esradio;;;;; " +
					"Radio;Europa FM;Online Europa FM;https://atres-live.europafm.com/live/europafm/master.m3u8;europafm;;;;; " +
					"Radio;Kiss FM;Online Kiss FM;http://kissfm.kissfmradio.cires21.com/kissfm.mp3;kissfm;;;;; " +
					"Radio;LocaFm;Online Fun Radio;http://s3.we4stream.com:8045/liv;locafm;;;;; " +
					"Radio;Los 40 principales;Online Los 40 principales;https://29073.live.streamtheworld.com/LOS40.mp3;los40;;;;; " +
					"Radio;Los 40 classic;Los 40 classic;https://29073.live.streamtheworld.com/LOS40_CLASSIC.mp3;los40;;;;; " +
					"Radio;Los 40 urban;Los 40 urban;https://23553.live.streamtheworld.com/LOS40_URBAN.mp3;los40;;;;; " +
					"Radio;Radio Olé;Online Radio Olé;https://25253.live.streamtheworld.com/RADIOLEAAC.aac;radiole;;;;; " +
					"Radio;RockFM;Online Música Rock;https://flucast-bl05.flumotion.com/cope/rockfm-low.mp3;rockfm;;;;; " +
					"Radio;Rne Clásica;Online Radio clásica;https://rtvelivestream.akamaized.net/rtvesec/rne/rne_r2_main.m3u8;rtve;;;;; " +
					"Radio;Rne Nacional;Online Radio nacional;https://rtvelivestream.akamaized.net/rtvesec/rne/rne_r1_main.m3u8;rtve;;;;; " +
					"Radio;Rne Radio 3;Online Radio radio3;https://rtvelivestream.akamaized.net/rtvesec/rne/rne_r3_main.m3u8;rtve;;;;; " +
					"Radio;Rne Radio 4;Online Radio radio4;https://rtvelivestream.akamaized.net/rtvesec/rne/rne_r4_main.m3u8;rtve;;;;; " +
					"Radio;Rne Radio 5;Online Radio radio5;https://rtvelivestream.akamaized.net/rtvesec/rne/rne_r5_madrid_main.m3u8;rtve;;;;; " +
					"Radio;Rne Radio Exterior;Online Radio exterior;https://rtvelivestream.akamaized.net/rtvesec/rne/rne_re_main.m3u8;rtve;;;;; " +
					"Radio;Marca;Online Marca Málaga;http://malagafm.streaming-pro.com:8130/malagafmmobile;marca;;;;; " +
					"Radio;FlaixFM;Online FlaixFM;https://flaixfm.streaming-pro.com:8001/flaixfm.mp3;flaixfm;;;;; " +
					"Radio;Rac1;Online Rac1;https://25703.live.streamtheworld.com/RAC_1.mp3;rac1;;;;; " +
					"Radio;Rac105;Online Rac105;https://playerservices.streamtheworld.com/api/livestream-redirect/RAC105AAC.m3u8;rac105;;;;; " +
					"Radio;Rtva Canal Sur;Online Canal Sur;https://cdnlive.codev8.net/rtvalive/smil:channel9.smil/playlist.m3u8;canalsur;;;;; " +
					"Radio;Rtva Andalucía;Online Radio Andalucía;https://cdnlive.codev8.net/rtvalive/smil:channel34.smil/playlist.m3u8;canalsur;;;;; " +
					"Radio;Rtva Flamenco;Online Radio Flamenco;https://cdnlive.codev8.net/rtvalive/smil:channel7.smil/playlist.m3u8;canalsur;;;;; " +
					"Radio;Rtva Fiesta;Online Canal Fiesta;https://cdnlive.codev8.net/rtvalive/smil:channel5.smil/playlist.m3u8;canalsur;;;;;" +

					"Radio;Intereconomía;Web de Radio;https://streaming.intereconomia.com;intereconomia;;;;; " +
					"Radio;A punt Radio;Web oficial;https://bcovlive-a.akamaihd.net/0841326767184ef7acc0489071ec64da/eu-central-1/6057955885001/playlist_dvr.m3u8;apuntr;;;;; " +
					"Radio;Aragón Radio;Web oficial;https://cartv.streaming.aranova.es/hls/live/aragonradio_aragonradio1.m3u8;aragontelevision;;;;; " +
					"Radio;Catalunya Radio;Web oficial;https://directes-radio-int.ccma.cat/live-content/catalunya-radio-hls/bitrate_1.m3u8;cataradior;;;;; " +
					"Radio;Eitb Radio;Web oficial;https://multimedia.eitb.eus/live-content/radioeuskadi-hls/bitrate_1.m3u8;eitb;;;;; " +
					"Radio;Extremadura;Web oficial;https://klive.kaltura.com/s/env/cluster-1-d.live.nvp1/live/hls/p/5581662/e/1_2zizy6dv/tl/main/st/0/t/8OI63sdIWH6ZGVpx4cj5TQ/index-s32.m3u8;canalextremadura;;;;; " +
					"Radio;Crtvg Radio;Web oficial;http://wecast06-h-cloud.flumotion.com/radiogalega/live.mp3;crtvg;;;;; " +
					"Radio;IB3 Radio;Web oficial;http://streaming01.ib3radio.com:8000/ib3radio.mp3;ib3;;;;; " +
					"Radio;Onda Murcia;Web oficial;https://crmlive.redctnet.es/liveedge/orm/orm/playlist.m3u8;ondamurcia;;;;; " +
					"Radio;Rtpa Radio;Web oficial;https://cdnlive.codev8.net/rtpalive/smil:radio.smil/master.m3u8;rtpa;;;;; " +
					"Radio;Telemadrid Radio;Web oficial;https://tvradio-1-23-secure2.akamaized.net/master.m3u8;telemadrid;;;;; " +


					"Radio;RockSatelite;Madrid rock, pop;https://stream.tunerplay.com/listen/rocksatelite/rocksatelite.mp3;rsradio;;;;;" +
					"Radio;AdagioRadio;Madrid baroque, clasical, opera;https://stream.tunerplay.com/radio/8010/adagioradio.mp3;asradio;;;;;" +
					"Radio;SmoothJazz;MedRadio Jazz, smooth jazz;https://smoothjazz.cdnstream1.com/2585_128.mp3;medradio;;;;; "+

					"Radio;SpektraFM;Online Música 80 y 90;http://stm1.emiteonline.com:8008/spektrafm;spektra;;;;; " +
					"Radio;Radio María;La radio de la virgen;http://dreamsiteradiocp.com:8060/stream.mp3;microfono;;;;; " +
					"Radio;Capital Radio;Radio económica;http://capitalradio-live.flumotion.com/capital-radio/capitalradio.mp3;microfono;;;;; " +
					"Radio;Dance Radio;Música Dance;https://25273.live.streamtheworld.com/LOS40AAC.aac;microfono;;;;; " +
					"Radio;HitFm;Radio musical;http://hitfm.kissfmradio.cires21.com/hitfm.mp3;microfono;;;;; " +
					"Radio;Radio Capital;Música de todos los tiempos;http://streaming.martiproduccions.com:8000/capitalhd;microfono;;;;; " +
					"Radio;Radio Country;Música Country;http://streaming.radiostreamlive.com/radiocountrylive_devices;microfono;;;;; " +
					"Radio;Radio Rock On;Rock Classic;http://streaming.radiostreamlive.com/radiorockon_devices;microfono;;;;; " +
					"Radio;Radio Latina;Música Latina;http://185.23.192.118:8000/stream.mp3;microfono;;;;; " +
					"Radio;Radio Love;Love Songs;http://streaming.radiostreamlive.com/radiolovelive_devices;microfono;;;;; " +
					"Radio;Sonic Fm;Música electrónica;https://streams.cloudcast.media/radio/8000/listen.mp3;microfono;;;;; " +
					"Radio;XtraFm;Costa Blanca;https://stream.jfkradio.es/xtrafm;microfono;;;;; " +
					"Radio;RockRock;Música Rock;http://streaming.radiostreamlive.com/radiorockon_devices;microfono;";

		}
		// The chosen text, stored or built-in, is written back every time. clear() drops any other
		// keys in MiRadioEmisoras, and commit() writes synchronously before the list is built.
		SharedPreferences.Editor editor = prefe0.edit();
		editor.clear();
		editor.putString("emisorasinfo", texto0);
		editor.commit();

		// For example "Radio;A;B;U;i;;;;; Radio;C;D;V;j" splits into "Radio;A;B;U;i" and "
		// Radio;C;D;V;j". The leading space only reaches field 0, which the list never reads, and
		// a trailing single semicolon on the last record leaves an empty tail that split drops.
		emisoras = texto0.split(";;;;;");
		grid_main = (ListView) findViewById(R.id.listado);
		grid_main.setAdapter(new ImageAdapter(this));

		grid_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Row 0 is the heading record, so it opens the category detail screen with a fixed
				// tipo instead of the player.
				if (position == 0) {
					SharedPreferences pref0 = getSharedPreferences("KioskoInfo", 0);
					SharedPreferences.Editor editor = pref0.edit();
					// clear() wipes every KioskoInfo key, so volver is written again to keep the
					// back-navigation choice for the next screens.
					editor.clear();
					editor.putString("tipo", "Portadas;menuradionews");
					editor.putString("volver", volver);
					editor.commit();
					Intent in = new Intent();
					in.setClass(radio.this, CategoriasDetalle.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				} else {
					// The whole raw record is passed on; cargapagina picks the fields it needs by
					// index.
					cargapagina(emisoras[position]);

				}
			}

		});
	   // -------------------------------- PUBLICIDAD GOOGLE
	   //definimos y pedimos la configuracion  de usuario, si imprime o no anuncios segun los ajustes

		SharedPreferences pr = this.getSharedPreferences("Anuncios", Context.MODE_PRIVATE);
		// A missing or empty setting counts as "S", so ads load unless the user stored another
		// value; any error while loading the ad is swallowed so the list still works.
		String imprime = pr.getString("imprime", "");
		if (imprime.equals("") || imprime==null) imprime="S";
		if (imprime.equals("S")) {
			try {
				adView = (AdView) findViewById(R.id.adView);
				adView.setVisibility(View.VISIBLE);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			} catch (Exception mistake) {
			}
		}

	   //----  FIN PUBLICIDAD GOOGLE

    }

	/**
	 * Hands the chosen station to the player through ReproductorInfo and opens Reproductor. The
	 * record must split into at least five fields, since indexes 1, 3 and 4 are read. The previous
	 * stream URL is kept under antiguo, so the player can tell the old station from the new one.
	 */
	private void cargapagina(String opcion) {
		String [] opc= {""};
		opc = opcion.split(";");
		SharedPreferences prefe0 = getSharedPreferences("ReproductorInfo", 0);
		String texto10 = prefe0.getString("radio", "");
		// On the very first selection there is no previous URL, so antiguo and radio both get the
		// chosen URL. On a later pick, antiguo holds the URL stored by the pick before it.
		if (texto10.equals("")) texto10=opc[3];

		SharedPreferences.Editor editor = prefe0.edit();
	   // clear() runs after the old URL was read, so nothing but these four keys survives in
	   // ReproductorInfo.
	   editor.clear();
		editor.putString("antiguo", texto10);
	   editor.putString("emisora", opc[1]);
	  editor.putString("iconoradio", opc[4]);
		editor.putString("radio", opc[3]);
	editor.commit();

		Intent in = new Intent();
		in.setClass(radio.this, Reproductor.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);

	}

	/**
	 * Asks for confirmation before refreshing. Only Aceptar starts the download; Cancelar does
	 * nothing and the dialog simply closes.
	 */
	private void actualiza() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Actualizar");
		builder.setMessage("¿Quieres actualizar el dial de las emisoras?");
		builder.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				Toast.makeText(radio.this, "Actualizando emisoras, espere por favor ...", Toast.LENGTH_SHORT).show();
				new ProgressTask().execute();


			}
		});
		builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		builder.show();

	}


	/**
	 * Runs on the ProgressTask worker thread, so it must not touch views. For every radio element
	 * and every emisoras element inside it, it takes the text of the first dial child. Each match
	 * overwrites emisorasderadio, so the last one wins, and that text is stored as the new station
	 * list in the five-semicolon record format.
	 */
	private void cargaxml() {
		/// carga el XML Y GUARDA LA INFORMACION EN UN STRING
		try {
			String link = "http://news-portal.example/img/emisoras.xml";
			URL url = new URL(link);
			Document doc;
			DocumentBuilderFactory Fact = DocumentBuilderFactory.newInstance();
			// sin DOCTYPE ni entidades externas en el XML descargado
			try {
				// Rejecting DOCTYPE declarations stops the downloaded file from pulling in
				// external entities. A parser without this feature throws, and the code goes on
				// with only the setting below.
				Fact.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException unsupported) {
				// el parser no admite la opción
			}
			Fact.setExpandEntityReferences(false);
			DocumentBuilder Builder = Fact.newDocumentBuilder();
			// The stream is closed once parsed, whether or not the parse succeeds.
			try (InputStream in = url.openStream()) {
				doc = Builder.parse(new InputSource(in));
			}
			doc.getDocumentElement().normalize();
			// getElementsByTagName searches all descendants, so radio and emisoras elements are
			// found at any depth, not only as direct children.
			NodeList items = doc.getElementsByTagName("radio");
			for (int i = 0; i < items.getLength(); i++) {
				Node node = items.item(i);
				if (node.getNodeType() == Element.ELEMENT_NODE) {
					Element element = (Element) node;
					//	 elementos emisoras del XML
					NodeList elementoc = element.getElementsByTagName("emisoras");
					for (int j = 0; j < elementoc.getLength(); j++) {
						Element element2 = (Element) elementoc.item(j);
						// A dial element with no child node yields the empty string. A missing
						// dial element makes item(0) null and lands in the catch below.
						if (element2.getElementsByTagName("dial").item(0).hasChildNodes()) {
							emisorasderadio = element2.getElementsByTagName("dial").item(0).getFirstChild().getNodeValue();
						} else {
							emisorasderadio = "";
						}
					}
				}
			}
		} catch(Exception e){
// Any failure, network, parse or a missing element, leaves the empty literal, which onPostExecute
// takes as a failed update.
emisorasderadio="";
		}
	}

   // -------------------------------------------------------------- INICIO CLASIS ASINCRONA
   private class ProgressTask extends AsyncTask<Void, Void, Boolean> {

	   /**
	    * cargaxml already catches its own exceptions; the result is always true and onPostExecute
	    * decides success from emisorasderadio instead.
	    */
	   @Override
	   protected Boolean doInBackground(Void... arg0) {

		   try {
			   cargaxml();

		   } catch (Exception e) {
		   }

		   return true;
	   }


	   /**
	    * Runs on the UI thread after the download. On success it replaces the stored list and
	    * starts this activity again so onCreate splits the new text. Otherwise it only shows a
	    * failure toast and the current list stays.
	    */
	   protected void onPostExecute(Boolean resul) {
		   if (emisorasderadio != "")
		   {
			   SharedPreferences prefe = getSharedPreferences("MiRadioEmisoras", 0);
			   SharedPreferences.Editor editor = prefe.edit();
			   editor.clear();
			   editor.putString("emisorasinfo", emisorasderadio);
			   editor.commit();
			   Toast.makeText(radio.this, "Fin de la actualización.", Toast.LENGTH_SHORT).show();
			   Intent in = new Intent();
			   in.setClass(radio.this, radio.class);
			   in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			   startActivity(in);
		   }
		   else
		   {
			   Toast.makeText(radio.this, "No se ha podido realizar la actualización.", Toast.LENGTH_SHORT).show();
		   }

	   }

   }


   // -------------------------------------------------------------- META EL CONTENIDO EL GRID
	public class ImageAdapter extends BaseAdapter {
		public static final int ACTIVITY_CREATE = 10;
		int registros;
		Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		/**
		 * The row count follows emisoras directly, so replacing that array changes the count on
		 * the next layout pass.
		 */
		public int getCount() {
			registros = emisoras.length;
			return registros;
		}

		/**
		 * No item object or id is needed; the click listener works from the position alone.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row keeps its layout and only has its image and two texts replaced below.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.kioskoresultadosiconos, null);

			final ImageView imagen = (ImageView) convertView.findViewById(R.id.titular);
			TextView descripcion = (TextView) convertView.findViewById(R.id.descripcion);
			TextView detalle = (TextView) convertView.findViewById(R.id.detalle);
			// The record is split again on every bind; fields 1, 2 and 4 feed the title, the
			// description and the icon name.
			contenido = emisoras[position].split(";");
			// The icon is looked up by name among the app's drawables; a name with no matching
			// drawable gives 0.
			int icono = getResources().getIdentifier(contenido[4], "drawable", getPackageName());
			imagen.setImageResource(icono);
			descripcion.setText(contenido[1]);
			detalle.setText(contenido[2]);

			return convertView;
		}

	} // end class ImageAdapter

  // -------------------------------------------------------------- PODCAST


	public class DialogButtonClickHandler implements DialogInterface.OnClickListener{
		/**
		 * Does nothing; a dialog button closes its dialog by itself, so Cerrar needs no extra
		 * work.
		 */
		@Override
		public void onClick(DialogInterface dialog, int clicked){
		}
	}


	/**
	 * Lists twelve podcast sources. The tapped index selects a web page that opens through a
	 * browser chooser, so the order of the labels must match the index checks below.
	 */
	private void podcast() {
		final CharSequence[] items = { "Cadena 100", "Cadena Cope", "Cadena Dial", "Cadena Ser", "EsRadio", "Europa FM", "Kiss FM", "Los 40 Principales", "Melodía FM", "Onda Cero", "RNE", "Radio Marca" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Podcast:");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Each index 0 to 11 has exactly one branch, and an unknown index opens nothing.
				if (item == 0) {
					startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW",
							Uri.parse("https://www.cadena100.es/podcasts")), "Select Browser"));
				}
				if (item == 1) {
					startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW",
							Uri.parse("https://www.cope.es/podcasts")), "Select Browser"));
				}
				if (item == 2) {
					startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW",
							Uri.parse("https://play.cadenadial.com/alacarta/")), "Select Browser"));
				}
				if (item == 3) {
					startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW",
							Uri.parse("https://cadenaser.com/ser/podcasts/")), "Select Browser"));
				}
				if (item == 4) {
					startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW",
							Uri.parse("https://esradio.libertaddigital.com/podcast.html")), "Select Browser"));
				}
				if (item == 5) {
					startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW",
							Uri.parse("https://www.europafm.com/podcast/")), "Select Browser"));
				}
				if (item == 6) {
					startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW",
							Uri.parse("https://www.kissfm.es/tag/podcast/")), "Select Browser"));
				}
				if (item == 7) {
					startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW",
							Uri.parse("https://play.los40.com/alacarta/")), "Select Browser"));
				}
				if (item == 8) {
					startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW",
							Uri.parse("http://www.melodia-fm.com/podcast/")), "Select Browser"));
				}
				if (item == 9) {
					startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW",
							Uri.parse("https://www.ondacero.es/podcast/")), "Select Browser"));
				}
				if (item == 10) {
					startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW",
							Uri.parse("http://www.rtve.es/m/alacarta/rne/")), "Select Browser"));
				}
				if (item == 11) {
					startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW",
							Uri.parse("https://www.marca.com/radio/programas.html")), "Select Browser"));
				}

			}
		});
		// Cerrar uses the empty handler, so pressing it only dismisses the dialog.
		builder.setPositiveButton("Cerrar", new DialogButtonClickHandler());
		builder.show();
	}


	// Preparar el menú de 3 puntos-----------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu supplies the podcast, actualizar and inicio items handled in
		// onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.menu_radio, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == R.id.podcast) {
			podcast();
		}
		if (id == R.id.actualizar) {
			actualiza();
		}
		if (id == R.id.inicio) {
			Intent in = new Intent(); in.setClass(radio.this, Kiosko.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}

		// Every selection, handled or not, is also passed to the superclass, and its result is
		// returned.
		return super.onOptionsItemSelected(item);
	}


}
