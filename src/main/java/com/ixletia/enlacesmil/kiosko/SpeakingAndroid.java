/*
 * Phrasebook screen: the user picks a topic, then a phrase, and the device's text-to-speech engine
 * speaks it. onCreate reads three preference files: the back-arrow target, the language code, and
 * a one-shot phrase handed in under ReproduceInfo. It then builds two stacked ListViews. Picking a
 * topic fills mopciones000/mopciones999 from the parallel Spanish and English arrays and swaps in
 * the second list, whose clicks copy a phrase into the text field. The engine is built in steps:
 * ProgressTask launches the voice-data check, onActivityResult creates TextToSpeech on success,
 * and onInit picks the locale; until then myTTS is null and playback ends in speakWords' error
 * toast.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

/**
 * The engine, both adapters and the current topic's phrase arrays are fields because the listeners
 * and adapters created in onCreate read them long after onCreate returns.
 */
public class SpeakingAndroid extends AppCompatActivity{

	EditText texto;																							//texto a hablar	
	private TextToSpeech myTTS;																			    //tts	
	/**
	 * Filled by splitting the ReproduceInfo value on ';'; starting as one empty string keeps index
	 * 0 readable.
	 */
	String[] palabras={""};
	/**
	 * Raw ReproduceInfo value before it is split into palabras.
	 */
	String words;
	/**
	 * Topic names shown by the first list, split from mopciones in onCreate; their order decides
	 * which entry of mopciones111 and mopciones112 each row selects.
	 */
	String[] opciones={""};
	/**
	 * Spanish phrases of the chosen topic; ImageAdapter1 counts and draws these. The single empty
	 * entry is what the phrase list holds before any topic is picked.
	 */
	String[] mopciones000={""};
	/**
	 * English phrases of the chosen topic, read at the same position as mopciones000 when the
	 * language code is US, so both splits need matching order and at least as many English
	 * entries.
	 */
	String[] mopciones999={""};
	/**
	 * Seventeen ';'-separated topic names; position i here must match entry i of mopciones111 and
	 * mopciones112, because the topic click position indexes both arrays directly.
	 */
	String mopciones="A que hora;Aeropuerto;Alojamiento;Ayuda;Bancos;Colores;Compras;Generales;Indicaciones;La hora;Nombres de sitios;Numeros;Problemas;Restaurante;Saludos;Tiendas de ropa;Transporte";
	/**
	 * One ';'-separated string of Spanish phrases per topic; the phrase-list click reads phrase j
	 * from this string and from the matching mopciones112 string, so each pair must sit at the
	 * same position.
	 */
	String[] mopciones111={"Ahora;Mas tarde;Antes;Despues;Mañana;Ayer;En la mañana;La tarde;En la tarde;La noche;minuto;hora;dia;semana;mes;año;Diario;Semanalmente;Mensualmente;Anualmente;Domingo;Lunes;Martes;Miércoles;Jueves;Viernes;Sábado;Hoy;Ayer;Mañana;Esta semana;La semana pasada;La próxima semana;Enero;Febrero;Marzo;Abril;Mayo;Junio;Julio;Agosto;Septiembre;Octubre;Noviembre;Diciembre",
	"Vuelo;numero de vuelo;despegar;aterrizar;el sitio donde se hace el checkin;sala de salida;sala de llegadas;recogida de equipaje;inspección de pasaportes;sin impuestos;tarjeta de embarque;embarcar;puerta de embarcar;viajeros en transito;alquilar de coches;parking de estancia de corto estancia;parking de larga estancia;sitio de estancia de pocos minutos;aduanas;nada para declarar;Donde esta el checkin para el vuelo a londres;Hizo su equipaje usted mismo;Ha dejado su equipaje en algun momento solo;En que puerta sale el vuelo para londres;A que hora embarcamos",
	"Tiene habitaciones disponibles;Cuánto cuesta una habitación para dos personas;El cuarto cuenta con;sábanas;baño;teléfono;televisión;Me permite ver la habitación primero;Tiene alguna habitación;más tranquila;más grande;más limpia;más barata;Bien, me quedo;Me quedaré por noches;Me puede sugerir otro hotel;Tiene caja fuerte;Está incluido el desayuno;A qué hora es el desayuno;Por favor limpie mi habitación;Me puede despertar a las;Quiero registrar mi salida",
	"Habla español;Si;No;Lo siento;Yo no hablo inglés;No entiendo;Podría hablar más despacio;Repita por favor;Puedo hacerle una preguna;Me puede ayudar por favor;De acuerdo;Por supuesto;Donde está el;Muchas gracias;Quién;Qué;Por qué;Cuándo;Dónde;Cómo",
	"Dónde está el banco más cercano;Acepta Euros;Quisiera cambiar unos Euros;Cuál es la tasa de cambio;Dónde firmo;Dónde hay un cajero automático",
	"Negro;Blanco;Gris;Rojo;Amarillo;Verde;Naranja;Morado;Marrón",
	"Quiero;Cuanto vale;Cuanto es;Cuanto cuesta;Cuanto son estos;Puedo pagar con tarjeta;Se aceptan devoluciones;Quiero el ticket por favor;Le puedo ayudar;Solo estoy mirando gracias;Tienes;Algo mas;Vais a recibir mas este semana;Lo siento no tenemos mas",
	"Hay alguien que hable inglés;Podría hablar más despacio;Comprendo;No comprendo;Podría traducir esto para mí;Escriba, por favor;Dónde está;Cuándo llega el tren;Cuántos hay;Por qué;Para quién es;Cuándo son los almacenes abiertos;Hay autobúses para ir a la ciudad;Podemos tomar eso;Puede enseñarme eso;Puedo ayudarle;Puede ayudarme;Cómo esta usted;Hola , yo soy;Podria hablar con el;Puedo dejar un mensaje;Por favor, dígale que;Cuándo va a volver;él;ella",
	"Dónde esta;la estación de trenes;la estación de autobuses;el aerpouerto;el centro de la ciudad;los suburbios;el hostel;el hotel;Donde puedo encontrar muchos;restaurantes;bares;lugares de interés;Me lo puede mostrar en el mapa;Calle;Vuelta a la izquierda;Vuelta a la derecha;Izquierda;Derecha;Todo derecho;Hacia el;Pasando el;Antes de el;Busque la;Norte;Sur;Este;Oeste",
	"Qué hora es;Son las tres;Tres y cuarto;Tres y media;Cuarto para las tres;Tres y diez;Diez para las tres;Es medianoche;Mediodía;Hace cinco minutos;En media hora;Desde las siete;Después de las nueve;Antes de las nueve;A que hora empieza",
	"Farmacia;Optico;Papeleria;Estanco;Supermercado;Panaderia;Carniceria;Joyeria",
	"Uno;dos;tres;cuatro;cinco;seis;siete;ocho;nueve;diez;once;doce;trece;catorce;quince;dieciseis;diecisiete;dieciocho;diecinueve;veinte;veintiuno;veintidos;veintinueve;treinta;cuarenta;cincuenta;sesenta;setenta;ochenta;noventa;cien;ciento uno;ciento diez;ciento veinte;doscientos;novecientos;mil",
	"Déjame en paz;No me toques;Voy a llamar a la policía;Ladrón;Ayuda;Necesito su ayuda;Es una emergencia;Estoy perdido;He perdido mi bolsa;Estoy enfermo;Estoy herido;Necesito un doctor;Puedo usar su teléfono",
	"Una mesa para uno por favor;Me permite ver el menú por favor;Hay especialidad de la casa;Desayuno;Almuerzo;Quiero;Pollo;Res;Pescado;Salmon;Atún;Bacalao;Mariscos;Langosta;Almejas;Ostras;Mejillones;Caracoles;Jamón;Puerco;Salchicha;Queso;Huevos;Ensalada;Vegetales frescos;Fruta fresca;Pan;Pan tostado;Tallarines;Arroz;Frijoles;Me da un vaso de;Me da una taza de;Me da una botella de;Café;Té;Jugo;Agua mineral;Agua;Cerveza;Vino;Me da un poco de;Sal;Pimienta negra;Mantequilla;Diculpe camarero;Ya he acabado;Estuvo delicioso;Por favor retire los platos;La cuenta por favor;Cuánto es;Está incluido el servicio;Esto es para usted;Hay menu del dia;Que quiere para beber;primer plato;segundo plato;postre;Quiero;Quiero un vaso de agua por favor;Quiero la cuenta por favor;Puedo pagar con tarjeta",
	"Buenos días;Buenas tardes;Hola;Buenas noches;Adiós;Hasta luego;Por favor;Gracias;De nada;Disculpe;No importa;Cómo estás;Bien, gracias;Cómo te llamas;Me llamo;Gusto en conocerte;Perdón;Ayuda;Dónde está el baño",
	"Me lo puedo probar por favor;Me los puedo probar por favor;Tienes esto en otro color;Hay otras tallas en el almacen;Tienes esto en otra talla;Donde estan los probadores",
	"Quisiera un billete de ida y vuelta;Cuánto cuesta un vuelo;A qué hora llegamos;Su billete por favor;Lleva exceso de equipaje;Estoy aquí de vacaciones;Estoy de tránsito;Estoy com mi familia;He perdido mi equipaje;Por favor, abra esta maleta;Dónde está la salida;Cómo se va al hotel;Deme un billete a;A dónde va este autobús;Cuándo sale el tren a;Lléveme a;Cuánto cuesta llegar a;Lléveme ahi por favor"};
	/**
	 * English counterparts of mopciones111 in the same topic order; only copied into the field
	 * when the language code is US.
	 */
	String[] mopciones112={"Now;Later;Before;After;Tomorrow;Yesterday;In the morning;The afternoon;In the night;The night;minute;hour;day;week;month;year;Daily;Weekly;Monthly;Yearly;Sunday;Monday;Tuesday;Wednesday;Thursday;Friday;Saturday;Today;Yesterday;Tomorrow;This week;Last week;Next week;January;February;March;April;May;June;July;August;September;October;November;December",
	"Flight;flight number;take off;land;checkin desk;departure lounge;arrivals;baggage reclaim;passport control;duty free;boarding card;board;boarding gate;passengers in transit;car hire;short stay carpark;long stay carpark;drop off area;customs;nothing to declare;Where is the checkin desk for the flight to London;Did you pack your luggage yourself;Have you left your luggage unattended at anytime;Which gate is the flight to London leaving from;What time will we be boarding",
	"Do you have any rooms available;How much is a room for one person;Does the room come with;bedsheets;a bathroom;a phone;a TV;May I see the room first;Do you have anything;quieter;bigger;cleaner;cheaper;OK, I will take it;I will stay for nights;Can you suggest another hotel;Do you have a safe;Is the breakfast included;What time is breakfast served;Please clean my room;Can you wake me at;I want to check out",
	"Do you speak spanish;Yes;No;I am sorry;I do not speak english;I do not understand;Could you speak slower;Could you please repeat that;Can I ask you a question;Could you please help me;Ok;Of course;Where is the;Thank you very much;Who;What;Why;When;Where;How",
	"Where is the closest bank;Do you accept Euros;I would like to change some Euros;What is the exchange rate;Where do I sign;Where is an automatic teller machine",
	"Black;white;Grey;Red;Yellow;Green;Orange;Purple;Brown",
	"Can I have;How much is that;How much is it;How much does it cost;How much are they;Can I pay by credit card;Can I get a refund;Can I have the receipt please;Can I help you;I am just looking thanks;Have you got any;Do you want anything else;Will you be getting anymore in this week;Sorry it is out of stock",
	"Does anyone here speak English;Could you speak more slowly;I understand;I do not understand;Can you translate this for me;Please write it down;Where is it;When does the train arrive;How many are there;Why is that;Who is it for;When are the stores open;Are there any buses going into town;Can we have that;Can you show me that;Can I help you;Can you help me;How are you;Hello, i am;I would like to speak to;Can I leave a message;Please, tell him that;When is he going to be back;he;she",
	"Where is;the train station;the bus station;the airport;the downtown;the suburbs;the youth hostel;the hotel;Where are there a lot of;restaurants;bars;sites to see;Can you show me on the map;Street;Turn left;Turn right;Left;Right;Straight ahead;Towards the;Past the;Before the;Watch for the;North;South;East;West",
	"What time is it;Three oclock;Quarter past three;Half past three;Quarter to three;Ten past three;Ten to three;It is midnight;Noon;Five minutes ago;In half an hour;From seven;After nine;Before nine;What time does it begin",
	"Chemist;Optician;Stationer;Newsagent;Supermarket;Baker;Butcher;Jeweller",
	"One;two;three;four;five;six;seven;eight;nine;ten;eleven;twelve;thirteen;fourteen;fifteen;sixteen;seventeen;eighteen;nineteen;twenty;twenty one;twenty two;twenty nine;thirty;forty;fifty;sixty;seventy;eighty;ninety;one hundred;one hundred and;one hundred and ten;one hundred and twenty;two hundred;nine hundred;one thousand",
	"Leave me alone;Do not touch me;I will call the police;Thief;Help;I need your help;It is an emergency;I am lost;I have lost my purse;I am sick;I am injured;I need a doctor;Can I use your phone",
	"A table for one person, please;Can I look at the menu, please;Is there a house speciality;Breakfast;Lunch;I want;Chicken;Beef;Fish;Salmon;Tuna;Cod;Seafood;Lobster;Clams;Oysters;Mussels;Snails;Ham;Pork;Sausage;Cheese;Eggs;salad;Fresh vegetables;Fresh fruit;Bread;Toast;Noodles;Rice;Beans;May I have a glass of;May I have a cup of;May I have a bottle of;Coffee;Tea;Juice;Bubbly water;Water;Beer;wine;May I have some;Salt;Black pepper;Butter;Excuse me, waiter;I am finished;It was delicious;Please clear the plates;The check, please;How much is it;Is the service included;This is for you;Is there a set menu;What would you like to drink;Starter;Main Course;Dessert;Can I have;Can I have a glass of water please;Can I have the bill please;Can I pay by card",
	"Good morning;Good afternoon;Hello;Good night;Goodbye Bye;See you later;Please;Thank you Thanks;You are welcome;Excuse me;It does not matter;How are you;Fine, thank you;What is your name;My name is;Nice to meet you;I am sorry;Help;Where is the toalet",	              
	"Can I try it on please;Can I try them on please;Have you got this in a different colour;Have you got different sizes in stock;Have you got this in a different size;Where are the fitting rooms",                                            
	"I would like one round trip ticket;How much is a flight to;What time do we arrive;Your ticket please;You have excess luggage;I am here on vacation;I am in transit;I am with my family;I have lost my baggage;Please open this suitcase;Where is the exit;How do I get to the hotel;Please give me a ticket;Where is this bus going to;When does the train to;Take me to;How much does it cost to get to;Take me there please"};                                             
	/**
	 * Read from KioskoInfo: "1" sends the back arrow to Kiosko; any other value, including the
	 * empty default, sends it to Opciones.
	 */
	private String volver;
	/**
	 * "US" selects the English phrases and the US locale; any other value is treated as Spanish.
	 */
	String miidioma;		
	private AdView adView;
	ImageButton button4;
	ImageButton button5;
	ImageButton button6;
	ImageButton button7;
	/**
	 * grid_main lists topics and grid_main1 lists the chosen topic's phrases; only one is visible
	 * at a time, switched by the topic click and by button6.
	 */
	ListView grid_main;
	ListView grid_main1;		
	ImageAdapter adapter;     
	ImageAdapter1 adapter1;    

	/**
	 * Ties the voice-data check started by ProgressTask to its result in onActivityResult.
	 */
	private int MY_DATA_CHECK_CODE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speaking_android);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		SharedPreferences prefs = getSharedPreferences("KioskoInfo",Context.MODE_PRIVATE);
	  	volver=prefs.getString("volver", "");					//si volver a paguinas principales
		toolbar.setNavigationIcon(R.drawable.backk);	  	
    	toolbar.setNavigationOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Both branches use CLEAR_TOP, so when the target already sits in the
						// task's back stack, the activities above it, this one included, are
						// closed.
						if(volver.equals("1")){
							Intent btsig=new Intent();
							btsig.setClass(SpeakingAndroid.this, Kiosko.class);
							btsig.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(btsig);					
						}else{
							Intent btsig=new Intent();
							btsig.setClass(SpeakingAndroid.this, Opciones.class);
							btsig.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(btsig);					
						}
					}
				});
    	toolbar.setBackgroundColor(Color.rgb(244, 67, 54));		
		
		//idioma
		SharedPreferences prefe = getSharedPreferences("IdiomaInfo", Context.MODE_PRIVATE);
		// Empty when no language has been stored yet; onInit reads the same key again once the
		// engine is ready.
		miidioma=prefe.getString("idioma", "");	
		if(miidioma.equals("") && miidioma==null){
			miidioma="ES";
		}		
		//tomar texto palabras a traducir
		SharedPreferences prfs = getSharedPreferences("ReproduceInfo",Context.MODE_PRIVATE);
		// Only the first ';'-separated piece is shown: "hola;adiós" gives palabras = ["hola",
		// "adiós"] and the field shows "hola"; an empty value splits to [""] and leaves the field
		// blank.
		words=prfs.getString("palabra", "");	
		palabras=words.split(";");
		texto=findViewById(R.id.texto);
		texto.setText(palabras[0]);
		//borrar shared
		SharedPreferences preferences = getSharedPreferences("ReproduceInfo",Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.clear();
        editor.putString("palabra", "");
        editor.commit();    
        //historico cargar Opciones                
    	opciones=mopciones.split(";");		
		//boton reproducir
		button4 = (ImageButton) findViewById(R.id.reproducir);
    	// Speaks whatever the field holds at press time, whether typed by the user or copied from
    	// the phrase list.
    	button4.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				textoavoz();
            }
         });	 		
		//boton borrar texto
		button5=findViewById(R.id.borratexto); 
    	button5.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				texto.setText("");
            }
         });	
		//boton regresar indices
		button6=findViewById(R.id.menuprincipal); 
    	// Goes back from a topic's phrases to the topic list: swaps the lists' visibility, scrolls
    	// the topic list back to its top, hides this button again and clears the field.
    	button6.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Visibilidad de menu                 
                grid_main1.setVisibility(View.GONE);
                grid_main.setVisibility(View.VISIBLE);
                grid_main.invalidateViews();     
                grid_main.setSelectionAfterHeaderView();                
                adapter.notifyDataSetChanged();                    
                button6.setVisibility(View.GONE);      
                texto.setText("");
            }
         });	   
		// Hidden at start because the topic list is what shows first.
		button6.setVisibility(View.GONE);		
		//boton cambiar idiomas
		button7=findViewById(R.id.cambiar); 
    	button7.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent btsig=new Intent();
				btsig.setClass(SpeakingAndroid.this, SpeakingEAndroid.class);
				btsig.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(btsig);	        			
            }
        });
    	
        // menu historial
        grid_main=findViewById(R.id.Historico);
        adapter=new ImageAdapter(this);
        grid_main.setAdapter(adapter);
        grid_main.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int posicion,long arg3) {            	
            	// posicion is the row in opciones and indexes both phrase arrays; tapping index 5
            	// (Colores) loads "Negro;Blanco;…" and "Black;white;…", each split into nine
            	// entries.
            	mopciones000=mopciones111[posicion].split(";");							//opcion elejida Opciones000 (es)
            	mopciones999=mopciones112[posicion].split(";");							//opcion elejida Opciones999 (en)               
                // Visibilidad de menu                 
            	grid_main.setVisibility(View.GONE);
                grid_main1.setVisibility(View.VISIBLE);
                grid_main1.invalidateViews();     
                grid_main1.setSelectionAfterHeaderView();                
                // Makes ImageAdapter1 re-read mopciones000 for its count and rows now that the
                // arrays were replaced above.
                adapter1.notifyDataSetChanged();                    
                button6.setVisibility(View.VISIBLE);                   
            }
    	});
        //listado opciones del Historial
        grid_main1=findViewById(R.id.misopciones);
        adapter1=new ImageAdapter1(this);
        grid_main1.setAdapter(adapter1);
    	grid_main1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int posicion,long arg3) {            	            	
            	// Rows always display the Spanish text; only the copy into the field follows the
            	// language code, taking the English entry at the same position for US.
            	if(miidioma.equals("US")){                    			            						            		
            		texto.setText(mopciones999[posicion]); 				//opcion elegida en
            	}else{                 
            		texto.setText(mopciones000[posicion]); 				//opcion elegida es
            	}
            }
    	});
        // Hidden until a topic is chosen.
        grid_main1.setVisibility(View.GONE); 
		//tts
		//comprobar o instalar tts
        ProgressTask task = new ProgressTask();
        task.execute();		
		//anuncios iniciar
		String imprime;        
		SharedPreferences preferencias = getSharedPreferences("Anuncios",Context.MODE_PRIVATE);
		imprime=preferencias.getString("imprime", "");	
		// A missing preference comes back as "", which maps to "S", so ads load by default; any
		// other stored value skips the request.
		if(imprime.equals("") || imprime==null){
			imprime="S";
		}
		if(imprime.equals("S")){// ads
			// Any failure finding the view or loading the ad is swallowed and the rest of the
			// screen keeps working.
			try{				                
				adView = (AdView)findViewById(R.id.adView);
                adView.setVisibility(View.VISIBLE);   
				AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
			}catch(Exception e){} 
		}		
	}
	
	//menu idioma
	private void idioma(){  
		// Item 0 stores "ES" and item 1 stores "US" under IdiomaInfo; clear() first removes every
		// other key in that file.
		CharSequence[] items = {"Español","Inglés"};    
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);    
	    builder.setTitle("Idioma:");    
	    builder.setItems(items, new DialogInterface.OnClickListener() {    
		    public void onClick(DialogInterface dialog, int item) {    
		      if(item==0){
		    	  SharedPreferences preferencias = getSharedPreferences("IdiomaInfo",Context.MODE_PRIVATE);
		          Editor editor = preferencias.edit();
		          editor.clear();							   
		          editor.putString("idioma", "ES");
		          editor.commit();
		          // The current engine is stopped and released before this activity is started
		          // again with CLEAR_TOP; the activity started here reads the new code in onCreate
		          // and onInit and builds its own engine.
		          if(myTTS != null){
		        	  myTTS.stop();
		        	  myTTS.shutdown(); 
		          }
		          Intent btsig=new Intent();
		          btsig.setClass(SpeakingAndroid.this, SpeakingAndroid.class);
		          btsig.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		          startActivity(btsig);
		          
		      } 
		      // Same steps as item 0, storing "US".
		      if(item==1){  
		    	  SharedPreferences preferencias = getSharedPreferences("IdiomaInfo",Context.MODE_PRIVATE);
		          Editor editor = preferencias.edit();
		          editor.clear();							            
		          editor.putString("idioma", "US");
		          editor.commit();
		          if(myTTS != null){
		        	  myTTS.stop();
		        	  myTTS.shutdown(); 
		          }
		          Intent btsig=new Intent();
		          btsig.setClass(SpeakingAndroid.this, SpeakingAndroid.class);
		          btsig.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		          startActivity(btsig);
                  
		      }    
	    }});
	    
	    AlertDialog alert = builder.create();   
	    alert.show();  
	}
	
	//texto a voz
	private void textoavoz(){
		// Reads the field when play is pressed, so later edits and phrase picks are what gets
		// spoken.
		String myText1=(texto.getText()).toString();
		speakWords(myText1);
	}

	@Override
	public void onDestroy(){
		// myTTS is null when the voice-data check failed or never returned, and then there is no
		// engine to stop.
		if(myTTS != null){
			myTTS.stop();				//parar tss
			myTTS.shutdown();			//apagar tts	        	  
		}
		super.onDestroy();
	}
	
	//reproducir palabra
	private void speakWords(String speech){
		try{
			// QUEUE_FLUSH drops anything still playing or queued, so a second press restarts
			// speech instead of queuing it. While myTTS is still null the call throws, and the
			// catch shows the apology toast.
			myTTS.speak(speech, TextToSpeech.QUEUE_FLUSH, null);
		}catch(Exception e){
			Toast.makeText(SpeakingAndroid.this, "No se ha podido reproducir, perdone las molestias.", Toast.LENGTH_SHORT).show();	   
		}
	}
	
	//tts
	@Override
    protected void onActivityResult(
        int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored; only the check launched by ProgressTask is
        // handled.
        if (requestCode == MY_DATA_CHECK_CODE) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // The engine is created only when voice data is present. Its listener hands on to
                // this activity's onInit, which sets the chosen language.
                myTTS = new TextToSpeech(this,
                    new OnInitListener() {
                        @Override
                        public void onInit(int initStatus) {
                            SpeakingAndroid.this.onInit(initStatus);
                        }
                    });
            }
            else {
                //missing data, install it
                try{
                	// Runs when the check reports missing voice data; if no activity can open the
                	// install screen, the exception is swallowed and myTTS stays null, so later
                	// play presses show the toast from speakWords.
                	Intent installIntent = new Intent();
                	installIntent.setAction(
                		TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                	startActivity(installIntent);
                }catch(Exception e){}
            }
        }
    }
	
	//tts
	public void onInit(int initStatus){
		//idioma
		SharedPreferences preferenci = getSharedPreferences("IdiomaInfo", Context.MODE_PRIVATE);
		// Read again at init time so the locale follows whatever IdiomaInfo holds when the engine
		// becomes ready.
		miidioma=preferenci.getString("idioma", "");	
		if(miidioma.equals("") && miidioma==null){
			miidioma="ES";
		}
        
        // The locale is set only after a successful init: "US" takes Locale.US, otherwise Spanish
        // with the ESP region is tried, then Spanish alone. If neither check returns
        // LANG_AVAILABLE, setLanguage is never called and the engine keeps its default language.
        if(initStatus == TextToSpeech.SUCCESS){
		    if(miidioma.equals("US")){
                myTTS.setLanguage(Locale.US);
		    }else{
		    	if(myTTS.isLanguageAvailable(new Locale("spa", "ESP")) == TextToSpeech.LANG_AVAILABLE)
		    		myTTS.setLanguage(new Locale("spa", "ESP"));
				else if(myTTS.isLanguageAvailable(new Locale("spa")) == TextToSpeech.LANG_AVAILABLE)
					myTTS.setLanguage(new Locale("spa"));                    
		    }
		}else if (initStatus == TextToSpeech.ERROR){
			// A status that is neither SUCCESS nor ERROR shows nothing.
			Toast.makeText(this, "Lo siento, no se ha podido reproducir ...", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Its only job is to start the voice-data check for a result; that result reaches the activity
	 * through onActivityResult, not through onPostExecute.
	 */
	private class ProgressTask extends AsyncTask<Void, Void, Boolean> {
        protected Boolean doInBackground(Void... arg0) {
            try{		
				Intent checkIntent = new Intent();     //comprobar si es tiene informacion de idioma sino instalarla
				checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
				// Returns true once the launch call comes back without throwing; onPostExecute
				// ignores the value.
				startActivityForResult(checkIntent,MY_DATA_CHECK_CODE);
				return true;
            }
            catch (Exception e) {
                return false;
            }
        }
        protected void onPostExecute(Boolean resul) {}
    }
	
	//menu java fichero principal
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_speakingandroid, menu);
		// Returning true makes the inflated menu show.
		return true;
	}
			
	//menu java accesos
	public boolean onOptionsItemSelected(MenuItem item) {
		// The two ids are checked separately and the method always ends in the superclass call,
		// whose result it returns.
		if (item.getItemId() == R.id.idioma) {
			idioma();
	    }  		
	    // Always goes to Kiosko with CLEAR_TOP, whatever the volver preference used by the back
	    // arrow holds.
	    if (item.getItemId() == R.id.salir) {
			Intent btsig=new Intent();
			btsig.setClass(SpeakingAndroid.this, Kiosko.class);
			btsig.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(btsig); 			 
		}  	   
	    return super.onOptionsItemSelected(item);
	}
	//listado
	public class ImageAdapter extends BaseAdapter{
           public static final int ACTIVITY_CREATE=10;
           /**
            * Only keeps the last count returned by getCount.
            */
           int registros;
		   Context mContext;
           
           public ImageAdapter(Context c){
        	   mContext = c;
           }
           /**
            * Equals the number of topic names split from mopciones.
            */
           public int getCount(){
			   return registros=opciones.length;			   
           }
           /**
            * Rows carry no object or id; the click listener works from the row position alone.
            */
           public Object getItem(int posicion){	    	    	  
	          return null;	    	      
            }	    
	        public long getItemId(int posicion){
	           return 0;
            }	    	
            public View getView(int posicion, View arg1, ViewGroup arg2){               
            	// A recycled row view is reused as is and only a missing one is inflated; either
            	// way its titulo text is overwritten for this position.
            	if(arg1==null){
            		LayoutInflater inflater=getLayoutInflater();   				   
            		arg1=inflater.inflate(R.layout.diccionariohistorial, null);     					     
	            }
	            TextView tviAP = (TextView) arg1.findViewById(R.id.titulo); 
                tviAP.setText(opciones[posicion]);                         	                 
	            return arg1;
            }         
	}		
	// listado opciones
	public class ImageAdapter1 extends BaseAdapter {
		public static final int ACTIVITY_CREATE = 10;
		int registros;
		Context mContext;

		public ImageAdapter1(Context c) {
			mContext = c;
		}

		/**
		 * Counts the Spanish array of the chosen topic; before any topic is picked this is 1, from
		 * the single empty entry.
		 */
		public int getCount() {
			return registros = mopciones000.length;
		}

		public Object getItem(int posicion) {
			return null;
		}

		public long getItemId(int posicion) {
			return 0;
		}

		/**
		 * Recycles rows the same way as ImageAdapter.getView; the label is the Spanish phrase
		 * whatever the language code.
		 */
		public View getView(int posicion, View arg1, ViewGroup arg2) {
			if (arg1 == null) {
				LayoutInflater inflater = getLayoutInflater();
				arg1 = inflater
						.inflate(R.layout.diccionariohistorial, null);
			}
			TextView tviAPA = (TextView) arg1.findViewById(R.id.titulo);
			tviAPA.setText(mopciones000[posicion]);
			return arg1;
		}
	}
	
}
