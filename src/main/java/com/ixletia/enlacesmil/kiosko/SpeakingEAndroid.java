/*
 * Shows a two-level list of travel phrases, lets the user put one in a text box, and speaks the
 * box's text through the platform TextToSpeech engine. A tap on a category copies the English and
 * Spanish phrase strings at the same index into two arrays. The second list's adapter and click
 * handler read those arrays, and a menu button swaps the lists back. The engine is built only in
 * onActivityResult, after a data-check activity started by ProgressTask reports success, so myTTS
 * stays null until then. Language, back target, an incoming phrase and ad display are read from
 * SharedPreferences files in onCreate.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
 * Control de Speaking English - Frases
 *
 */

public class SpeakingEAndroid extends AppCompatActivity {

	//Palabras recibidas para reproducir
	String[] palabras = { "" };

	//Array para el grid pricipal
	String[] opciones = { "" };

	//Array para el grid 1
	String[] mopciones000 = { "" };

	//Array para el grid 1
	String[] mopciones999 = { "" };

	/**
	 * Seventeen category names, split in onCreate into opciones for the first list. The category
	 * at position n pairs with entry n of mopciones111 (English) and mopciones112 (Spanish), so
	 * adding or moving a category means editing all three arrays in the same order. For example,
	 * position 1, "Airport", selects the strings starting "Flight" and "Vuelo". These names are
	 * shown in English whatever language is set.
	 */
	String mopciones = "What time;Airport;Accommodation;Help;Banks;" + "Colors;Shopping;General;Directions;Time;"
			+ "Names of sites;Numbers;Problems;Restaurant;Regards;Clothing Stores;Transport";
	//Traducion del Ingles al espanol array de mopciones111
	String[] mopciones112 = {
			"Ahora;Mas tarde;Antes;Despues;Mañana;Ayer;En la mañana;La tarde;En la tarde;La noche;minuto;hora;dia;semana;mes;año;Diario;Semanalmente;Mensualmente;Anualmente;Domingo;Lunes;Martes;Miércoles;Jueves;Viernes;Sábado;Hoy;Ayer;Mañana;Esta semana;La semana pasada;La próxima semana;Enero;Febrero;Marzo;Abril;Mayo;Junio;Julio;Agosto;Septiembre;Octubre;Noviembre;Diciembre",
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
			"Quisiera un billete de ida y vuelta;Cuánto cuesta un vuelo;A qué hora llegamos;Su billete por favor;Lleva exceso de equipaje;Estoy aquí de vacaciones;Estoy de tránsito;Estoy com mi familia;He perdido mi equipaje;Por favor, abra esta maleta;Dónde está la salida;Cómo se va al hotel;Deme un billete a;A dónde va este autobús;Cuándo sale el tren a;Lléveme a;Cuánto cuesta llegar a;Lléveme ahi por favor" };
	//Array para el grid 1
	String[] mopciones111 = {
			"Now;Later;Before;After;Tomorrow;Yesterday;In the morning;The afternoon;In the night;The night;minute;hour;day;week;month;year;Daily;Weekly;Monthly;Yearly;Sunday;Monday;Tuesday;Wednesday;Thursday;Friday;Saturday;Today;Yesterday;Tomorrow;This week;Last week;Next week;January;February;March;April;May;June;July;August;September;October;November;December",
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
			"I would like one round trip ticket;How much is a flight to;What time do we arrive;Your ticket please;You have excess luggage;I am here on vacation;I am in transit;I am with my family;I have lost my baggage;Please open this suitcase;Where is the exit;How do I get to the hotel;Please give me a ticket;Where is this bus going to;When does the train to;Take me to;How much does it cost to get to;Take me there please" };

	/**
	 * Holds the phrase to be spoken. It is filled from an incoming phrase, a list tap or typing,
	 * and emptied by the clear and back-to-categories buttons.
	 */
	EditText texto;
	/**
	 * button4 speaks, button5 clears the text, button6 returns from phrases to categories and is
	 * visible only while the phrase list is, and button7 opens SpeakingAndroid.
	 */
	ImageButton button4, button5, button6, button7;
	/**
	 * grid_main lists categories and grid_main1 lists the phrases of the chosen category; the
	 * click handlers and button6 keep just one of them visible.
	 */
	ListView grid_main, grid_main1;

	/**
	 * Phrase-list adapter; it reads mopciones000 on every call, so it must be notified after that
	 * array is replaced.
	 */
	ImageAdapter1 adapter1;
	/**
	 * Category-list adapter over opciones.
	 */
	ImageAdapter adapter;

	/**
	 * words is the raw string taken from ReproduceInfo; miidioma is "ES" or "US" and selects both
	 * the translation put in the text box and the speech locale.
	 */
	String words, miidioma;
	/**
	 * Null until the data check passes in onActivityResult; uses are either null-guarded or inside
	 * the catch in speakWords.
	 */
	private TextToSpeech myTTS;

	/**
	 * Request code that links the engine check launched by ProgressTask to the matching branch in
	 * onActivityResult.
	 */
	private int MY_DATA_CHECK_CODE = 1;
	/**
	 * The "volver" value from KioskoInfo; "1" sends the back arrow to Kiosko, and anything else,
	 * including the empty default, sends it to Opciones.
	 */
	private String volver;

	/**
	 * Looked up and loaded only when ads are enabled.
	 */
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speaking_eandroid);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		SharedPreferences mispreferencias = getSharedPreferences("KioskoInfo", 0);
		volver = mispreferencias.getString("volver", "");

		toolbar.setNavigationIcon(R.drawable.backk);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// volver was read once in onCreate, so a change to the stored value made later has
				// no effect on this instance.
				if (volver.equals("1")) {
					Intent i = new Intent();
					i.setClass(SpeakingEAndroid.this, Kiosko.class);
					// With FLAG_ACTIVITY_CLEAR_TOP, if the target is already in the task the
					// activities above it are finished, so going back does not stack another copy.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else {
					Intent j = new Intent();
					j.setClass(SpeakingEAndroid.this, Opciones.class);
					j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(j);
				}
			}
		});
		toolbar.setBackgroundColor(Color.rgb(244, 67, 54));

		SharedPreferences mispreferencias1 = getSharedPreferences("IdiomaInfo", 0);
		miidioma = mispreferencias1.getString("idioma", "");
		// An empty stored value, which is the default when nothing has been chosen, falls back to
		// Spanish.
		if (miidioma.equals("") || miidioma == null) miidioma = "ES";

		SharedPreferences sharedPreferences = getSharedPreferences("ReproduceInfo", 0);
		words = sharedPreferences.getString("palabra", "");
		// "".split(";") still yields one empty element, so palabras[0] exists even when nothing
		// was passed. For "Hello;Hola", only "Hello" reaches the text box.
		palabras = words.split(";");

		texto = (EditText) findViewById(R.id.texto);
		texto.setText(palabras[0]);

		// ReproduceInfo is emptied right after reading, so an incoming phrase appears only on this
		// launch; a later entry, including the relaunch done by idioma(), starts with an empty
		// text box.
		SharedPreferences mispreferencias2 = getSharedPreferences("ReproduceInfo", 0);
		SharedPreferences.Editor misdatos = mispreferencias2.edit();
		misdatos.clear();
		misdatos.putString("palabra", "");
		misdatos.commit();

		// Must run before the category adapter is attached, because that adapter's getCount reads
		// opciones.
		opciones = mopciones.split(";");

		button4 = (ImageButton) findViewById(R.id.reproducir);
		button4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Speaks whatever the box holds now, including anything the user typed.
				textoavoz();
			}
		});
		
		button5 = (ImageButton) findViewById(R.id.borratexto);
		button5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				texto.setText("");
			}
		});
		
		button6 = (ImageButton) findViewById(R.id.menuprincipal);
		button6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps back to the categories, refreshes their rows, scrolls to the top, then
				// hides this button and clears the text box.
				grid_main1.setVisibility(View.GONE);
				grid_main.setVisibility(View.VISIBLE);
				grid_main.invalidateViews();
				grid_main.setSelectionAfterHeaderView();
				adapter.notifyDataSetChanged();
				button6.setVisibility(View.GONE);
				texto.setText("");
			}
		});

		// Hidden at start because the category list is shown first.
		button6.setVisibility(View.GONE);
		
		button7 = (ImageButton) findViewById(R.id.cambiar);
		button7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(SpeakingEAndroid.this, SpeakingAndroid.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Opens SpeakingAndroid with the same clear-top flag used by the back navigation.
				startActivity(i);
			}
		});

		grid_main = (ListView) findViewById(R.id.Historico);
		adapter = new ImageAdapter(this);
		grid_main.setAdapter(adapter);

		grid_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Both arrays are re-split from the pair at pos on every category tap.
				// grid_main1's adapter counts mopciones000, so the Spanish entry at the same index
				// needs at least as many ';' pieces, or a phrase tap in Spanish mode throws an
				// index error. For "Colors" (pos 5) both split into nine colour names.
				mopciones000 = mopciones111[pos].split(";");
				mopciones999 = mopciones112[pos].split(";");

				grid_main.setVisibility(View.GONE);
				grid_main1.setVisibility(View.VISIBLE);

				// invalidateViews and notifyDataSetChanged rebuild the rows from the new array,
				// and setSelectionAfterHeaderView returns the list to its first row instead of
				// keeping the previous scroll position.
				grid_main1.invalidateViews();
				grid_main1.setSelectionAfterHeaderView();
				adapter1.notifyDataSetChanged();

				button6.setVisibility(View.VISIBLE);
			}
		});

		// grid_main1 is assigned here, after grid_main's listener refers to it; that listener runs
		// only on a tap, which happens after onCreate has returned.
		grid_main1 = (ListView) findViewById(R.id.misopciones);
		adapter1 = new ImageAdapter1(this);
		grid_main1.setAdapter(adapter1);

		grid_main1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// "ES" puts the Spanish text in the box and any other value puts the English. The
				// same pos is valid in both arrays because both were split from the same category.
				if (miidioma.equals("ES")) {
					texto.setText(mopciones999[pos]);
				} else {
					texto.setText(mopciones000[pos]);
				}
			}
		});

		// Stays hidden until a category is tapped.
		grid_main1.setVisibility(View.GONE);

		// Funcion para Los Speakings
		ProgressTask task = new ProgressTask();
		// Starts the engine check. Until its result arrives, pressing play reaches the catch in
		// speakWords and shows the apology toast.
		task.execute();

		SharedPreferences mispreferencias33 = getSharedPreferences("Anuncios", 0);
		String imprime = mispreferencias33.getString("imprime", "");
		// A missing setting counts as "S", so ads show unless some other value is stored.
		if (imprime.equals("") || imprime == null) {
			imprime = "S";
		}

		if (imprime.equals("S")) {
			// Any failure finding or loading the banner is ignored, and the screen works without
			// it.
			try {
				adView = (AdView) this.findViewById(R.id.adView);

				adView.setVisibility(View.VISIBLE);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			} catch (Exception ex) {
			}
		}

	}

	// Para elegir el idioma usuario
	private void idioma() {
		// Position 0 maps to "ES" and position 1 to "US" in the click handler below.
		CharSequence[] items = { "Español", "Inglés" };
		AlertDialog.Builder builder = new AlertDialog.Builder(SpeakingEAndroid.this);
		builder.setTitle("Idioma:");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					SharedPreferences sharedPreferences = getSharedPreferences("IdiomaInfo", 0);
					SharedPreferences.Editor misdatos = sharedPreferences.edit();
					// clear() removes every key in IdiomaInfo before the new language is written.
					misdatos.clear();
					misdatos.putString("idioma", "ES");
					misdatos.commit();
					// The current engine is released because the relaunched screen builds its own
					// and applies the new locale in onInit.
					if (myTTS != null) {
						myTTS.stop();
						myTTS.shutdown();
					}
					Intent i = new Intent();
					// Relaunches this same activity; with clear-top the current instance is
					// finished and a new one runs onCreate, rereading the language and repeating
					// the engine check.
					i.setClass(SpeakingEAndroid.this, SpeakingEAndroid.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}

				// Same steps with "US", which onInit maps to Locale.US.
				if (which == 1) {
					SharedPreferences sharedPreferences = getSharedPreferences("IdiomaInfo", 0);
					SharedPreferences.Editor misdatos = sharedPreferences.edit();
					misdatos.clear();
					misdatos.putString("idioma", "US");
					misdatos.commit();
					if (myTTS != null) {
						myTTS.stop();
						myTTS.shutdown();
					}
					Intent i = new Intent();
					i.setClass(SpeakingEAndroid.this, SpeakingEAndroid.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
		});
		builder.show();
	}

	// Para convertir el texto del editText a Voz
	private void textoavoz() {
		// Passes the box's current contents, possibly empty, to the engine.
		speakWords(texto.getText().toString());
	}

	@Override
	public void onDestroy() {
		// Releases the engine; the null guard covers a check that never passed or never returned.
		if (myTTS != null) {
			myTTS.stop();
			myTTS.shutdown();
		}
		super.onDestroy();
	}

	// Funcion para repooducir
	private void speakWords(String speech) {
		try {
			// QUEUE_FLUSH drops anything still being spoken, so each press starts the new text at
			// once. The catch also covers myTTS still being null.
			myTTS.speak(speech, TextToSpeech.QUEUE_FLUSH, null);
		} catch (Exception ex) {
			Toast.makeText(this, "No se ha podido reproducir, perdone las molestias.", Toast.LENGTH_SHORT).show();
		}
	}

	// Funcion para Los Speakings
	private class ProgressTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// Only launches the platform check activity; its outcome arrives through
			// onActivityResult, and this task's Boolean is ignored because onPostExecute does
			// nothing.
			try {
				Intent checkTTSIntent = new Intent();
				checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
				startActivityForResult(checkTTSIntent, MY_DATA_CHECK_CODE);
				return true;
			} catch (Exception ex) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean resul) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MY_DATA_CHECK_CODE) {
			// When voice data is present the engine is built and its init callback forwarded to
			// onInit. Otherwise the platform installer is opened and myTTS stays null for this
			// instance.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				myTTS = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						SpeakingEAndroid.this.onInit(status);
					}
				});
			} else {
				try {
					Intent installIntent = new Intent();
					installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					startActivity(installIntent);
				} catch (Exception ex) {
				}
			}
		}
	}

	public void onInit(int status) {
		SharedPreferences mispreferencias = getSharedPreferences("IdiomaInfo", 0);
		// Rereads the stored language rather than relying on the field, with the same fallback to
		// "ES".
		miidioma = mispreferencias.getString("idioma", "");
		if (miidioma.equals("") || miidioma == null) miidioma = "ES";

		if (status == TextToSpeech.SUCCESS) {
			// "US" uses Locale.US; any other value takes the Spanish path.
			if (miidioma.equals("US")) {
				myTTS.setLanguage(Locale.US);
			} else {
				// Tries Spanish with the Spain country code, then Spanish alone. Each check must
				// return exactly LANG_AVAILABLE, and if neither does, the engine keeps its default
				// language.
				if (myTTS.isLanguageAvailable(new Locale("spa", "ESP")) == TextToSpeech.LANG_AVAILABLE) {
					myTTS.setLanguage(new Locale("spa", "ESP"));
				} else {
					if (myTTS.isLanguageAvailable(new Locale("spa")) == TextToSpeech.LANG_AVAILABLE) {
						myTTS.setLanguage(new Locale("spa"));
					}
				}
			}
		} else if (status == TextToSpeech.ERROR) {
			// An ERROR status only shows a toast; no locale is set.
			Toast.makeText(this, "Lo siento, no se ha podido reproducir ...", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflated menu supplies the idioma and salir items handled below.
		getMenuInflater().inflate(R.menu.menu_speakingeandroid, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Both checks run in turn, then the call falls through to the superclass for any other
		// item.
		if (id == R.id.idioma) {
			idioma();
		}

		// Exit always goes to Kiosko, regardless of volver.
		if (id == R.id.salir) {
			Intent i = new Intent();
			i.setClass(SpeakingEAndroid.this, Kiosko.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the phrase rows from mopciones000, reusing the diccionariohistorial row layout.
	 */
	public class ImageAdapter1 extends BaseAdapter {

		public static final int ACTIVITY_CREATE = 10;
		int registros;
		Context mContext;

		public ImageAdapter1(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			// The count is recomputed from the current array on every call, so a category tap
			// takes effect once notifyDataSetChanged triggers a re-layout.
			registros = mopciones000.length;
			return registros;
		}

		@Override
		public Object getItem(int position) {
			// Click handlers work from the position alone, so no item object or id is supplied.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// Reuses a recycled row when one is handed in and inflates a new one only otherwise.
			if (convertView == null) {
				LayoutInflater li = getLayoutInflater();
				v = li.inflate(R.layout.diccionariohistorial, null);
			}

			TextView myTitle = (TextView) v.findViewById(R.id.titulo);
			// Rows always show the English text; in Spanish mode the translation appears only in
			// the text box after a tap.
			myTitle.setText(mopciones000[position]);

			return v;
		}
	}

	/**
	 * Builds the category rows from opciones with the same row layout as the phrase list.
	 */
	public class ImageAdapter extends BaseAdapter {

		public static final int ACTIVITY_CREATE = 10;
		int registros;
		Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			// With the seventeen categories this returns 17; the value does not change after
			// onCreate.
			registros = opciones.length;
			return registros;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (convertView == null) {
				LayoutInflater li = getLayoutInflater();
				v = li.inflate(R.layout.diccionariohistorial, null);
			}
			TextView myTitle = (TextView) v.findViewById(R.id.titulo);
			// Position n here is the index the category click handler uses in both phrase arrays.
			myTitle.setText(opciones[position]);

			return v;
		}
	}
}
