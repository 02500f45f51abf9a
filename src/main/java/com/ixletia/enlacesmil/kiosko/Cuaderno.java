/*
 * Runs five color-coded notebooks, each a list of short notes stored as one string under
 * "palabrasg" in its own preferences file, with the chosen color kept in "CuadernoInfo". onCreate
 * picks the layout and file for the chosen notebook, loads its string into palabras and entries,
 * and ImageAdapter draws one list row per entry. Each record is "text;style;style" and ends with
 * the separator ";;;;;;". Every change (add, edit, style, delete, shopping-list toggle, sort,
 * clear all) builds a new string, commits it and calls refresca, which re-splits it and redraws
 * the list. The options menu also offers voice notes, sharing and a screenshot saved to Downloads.
 */
package com.ixletia.enlacesmil.kiosko;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Cuaderno extends AppCompatActivity {
	
	LinearLayout fondo;
	/**
	 * Preferences file "CuadernoInfo"; its "opcion" key names the notebook color shown, and an
	 * empty value means yellow.
	 */
	private SharedPreferences settings1;
	/**
	 * Reused for each notebook file that onCreate checks for content.
	 */
	private SharedPreferences settings;
	TextView oamarillo;
	/**
	 * Scratch reference to whichever tab label is being marked: "*" means that notebook holds
	 * notes, " " means it is empty.
	 */
	TextView textof;
	TextView onaranja;
	TextView overde;
	TextView orosa;
	TextView oazul;
	private static final int HELLO_ID = 1;
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;
	/**
	 * In-memory copy of the current notebook's stored string. guardar, guardarcompra,
	 * eliminarcompra, modificar and compartirlista build on this copy rather than rereading the
	 * file, so it must match what was last committed; eliminar and ordenar reread the file first.
	 */
	private String palabras;
	/**
	 * Records of palabras split on the separator, one per list row, indexed by row position; null
	 * when the notebook is empty, which the adapter counts as zero rows.
	 */
	private String[] entries;
	/**
	 * Fields of one record split on ";". It is shared scratch between the style actions and the
	 * adapter's getView, so each reader uses it right after splitting.
	 */
	private String[] parts;
	ImageAdapter adapter;
	ListView grid_main;
	/**
	 * Name of the preferences file of the notebook shown, set in onCreate to one of the five
	 * Cuaderno names; all later reads and writes of notes use it.
	 */
	String opcioninfo;
	/**
	 * Raw color choice read from CuadernoInfo; getView uses it again to pick the row layout.
	 */
	String opcion;
	/**
	 * The "volver" value from KioskoInfo: "1" sends the back arrow to Kiosko, anything else to
	 * Opciones.
	 */
	String volver;
	private AdView adView;
	
	 /**
	  * Products offered by the shopping-list dialog, 82 entries matched one for one by the
	  * check-state array in listacompra. The index the dialog reports on a toggle selects the
	  * entry here.
	  */
	 String[] milistac = {
			    	"Pan","Biscotes","Pan de sanwhich","Pan de hamburguesa","Pan de perrito",
			    	"Harina","Café","Cola Cao","Nesquik","Té","Manzanilla",
			    	"Huevos",
			    	"Leche","Yogurt","Yogurt desnatado","Queso","Tranchetes",
			  	    "Lechuga","Tomates","Zanahorias","Judias Verdes","Patatas","Cebollas","Ajos",
				    "Embutido","Jamón Serrano","Jamón Cocido","Salchichón","Paquete de chorizo","Pavo","Lomo","Mortadela","Chopped",
				    "Agua","Zumo","Coca Cola","Pepsi","Cerveza","Refrescos","Vino",
				    "Pasta","Macarrones","Tallarines","Spaghetti","Arroz","Garbanzos","Lentejas","Tomate Frito",
				    "Conservas","Atún","Sardinas","Mejillones",
				    "Fruta","Manzanas","Peras","Kiwi","Naranjas",
				    "Picoteo","Patatas fritas","Kikos","Almendras","Cacahuetes","Palomitas","Pipas",
				    "Pescado","Calamares","Gambas",
				    "Carne","Pollo","Pechuga Pollo","Alitas de pollo","Muslos de Pollo","Filete Ternera","Cinta de Lomo","Chorizo","Morcilla","Costillas",
				    "Productos Limpieza","Sal lavavajillas","Detergente","Suavizante",
				    "Comida para mascota"
					};
	     
	    Calendar calendar = Calendar.getInstance(); 
		
		
		AlertDialog.Builder alertbox111111;
	String valor;
	Bitmap bitmap;
	File imagePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		settings1 = getSharedPreferences("CuadernoInfo", 0);
		opcion = settings1.getString("opcion", "");
		// An empty choice falls back to yellow. Each branch sets the layout and the preferences
		// file name used for this notebook.
		if (opcion.equals("") || opcion == null || opcion.equals("amarillo")){
			setContentView(R.layout.activity_cuaderno);
			opcioninfo = "CuadernoAmarillo";
			fondo = (LinearLayout) findViewById(R.id.micuaderno);
		}
		if (opcion.equals("verde")){
			setContentView(R.layout.activity_cuaderno_verde);
			opcioninfo = "CuadernoVerde";
			fondo = (LinearLayout) findViewById(R.id.micuaderno);
		}
		if (opcion.equals("rosa")){
			setContentView(R.layout.activity_cuaderno_rosa);
			opcioninfo = "CuadernoRosa";
			fondo = (LinearLayout) findViewById(R.id.micuaderno);
		}
		if (opcion.equals("naranja")){
			setContentView(R.layout.activity_cuaderno_naranja);
			opcioninfo = "CuadernoNaranja";
			fondo = (LinearLayout) findViewById(R.id.micuaderno);
		}
		if (opcion.equals("azul")){
			setContentView(R.layout.activity_cuaderno_azul);
			opcioninfo = "CuadernoAzul";
			fondo = (LinearLayout) findViewById(R.id.micuaderno);
		}
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        SharedPreferences settings5 = getSharedPreferences("KioskoInfo", 0);
	    volver = settings5.getString("volver", "");
        
        toolbar.setNavigationIcon( R.drawable.backk );
		// The parent is started with FLAG_ACTIVITY_CLEAR_TOP, so when it is already in the task
		// the activities above it, this one included, are closed instead of stacking another copy.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	if (volver.equals("1")){
		                Intent intent = new Intent();
		    			intent.setClass(Cuaderno.this, Kiosko.class);  
		    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		    			startActivity(intent); 
	            	} else {
	            		Intent intent = new Intent();
		    			intent.setClass(Cuaderno.this, Opciones.class);  
		    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		    			startActivity(intent); 
	            	}
	            }
	        });
        // Fixed brown toolbar color, RGB 121, 85, 72, for all five notebooks.
        int color=Color.rgb(121, 85, 72);
        toolbar.setBackgroundColor(color);
        // Marks each of the five tabs: "*" when its notebook holds a record, blank when its string
        // is empty or only one separator. These checks overwrite palabras, so the current notebook
        // must be loaded after them.
        settings = getSharedPreferences("CuadernoAmarillo", 0);
		palabras = settings.getString("palabrasg", "");
		if (palabras == null || palabras.equals("") || palabras.equals(";;;;;;")){
			textof = (TextView) findViewById(R.id.amarillo);
	    	textof.setText(" ");
		} else {
			textof = (TextView) findViewById(R.id.amarillo);
	    	textof.setText("*");
		}
		settings = getSharedPreferences("CuadernoVerde", 0);
		palabras = settings.getString("palabrasg", "");
		if (palabras == null || palabras.equals("") || palabras.equals(";;;;;;")){
			textof = (TextView) findViewById(R.id.verde);
	    	textof.setText(" ");
		} else {
			textof = (TextView) findViewById(R.id.verde);
	    	textof.setText("*");
		}
		settings = getSharedPreferences("CuadernoAzul", 0);
		palabras = settings.getString("palabrasg", "");
		if (palabras == null || palabras.equals("") || palabras.equals(";;;;;;")){
			textof = (TextView) findViewById(R.id.azul);
	    	textof.setText(" ");
		} else {
			textof = (TextView) findViewById(R.id.azul);
	    	textof.setText("*");
		}
		settings = getSharedPreferences("CuadernoNaranja", 0);
		palabras = settings.getString("palabrasg", "");
		if (palabras == null || palabras.equals("") || palabras.equals(";;;;;;")){
			textof = (TextView) findViewById(R.id.naranja);
	    	textof.setText(" ");
		} else {
			textof = (TextView) findViewById(R.id.naranja);
	    	textof.setText("*");
		}
		settings = getSharedPreferences("CuadernoRosa", 0);
		palabras = settings.getString("palabrasg", "");
		if (palabras == null || palabras.equals("") || palabras.equals(";;;;;;")){
			textof = (TextView) findViewById(R.id.rosa);
	    	textof.setText(" ");
		} else {
			textof = (TextView) findViewById(R.id.rosa);
	    	textof.setText("*");
		}
		
		// Loaded last so that palabras ends up holding the current notebook's string, which the
		// edit methods build on.
		settings = getSharedPreferences(opcioninfo, 0);
		palabras = settings.getString("palabrasg", "");
		if (palabras == null || palabras.equals("") || palabras.equals(";;;;;;")){
			entries = null;
		} else {
			entries = palabras.split(";;;;;;");
		}
		
		// Each tab click commits the new color before relaunching this activity, so the new
		// onCreate reads it and switches layout and preferences file. clear() empties CuadernoInfo
		// at commit, leaving only "opcion".
		oamarillo =(TextView)findViewById(R.id.amarillo);
		oamarillo.setOnClickListener(new View.OnClickListener() {
			 
			@Override
            public void onClick(View arg0) {
            	 SharedPreferences.Editor editor = settings1.edit();
 				editor.clear();
 				editor.putString("opcion", "amarillo");
 				editor.commit();
 				
            	Intent intent = new Intent();
 	    		intent.setClass(Cuaderno.this, Cuaderno.class);  
 	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
 	    		startActivity(intent);  
            }
	    });
		overde =(TextView)findViewById(R.id.verde);
		overde.setOnClickListener(new View.OnClickListener() {
			 
			@Override
            public void onClick(View arg0) {
            	 SharedPreferences.Editor editor = settings1.edit();
 				editor.clear();
 				editor.putString("opcion", "verde");
 				editor.commit();
 				
            	Intent intent = new Intent();
 	    		intent.setClass(Cuaderno.this, Cuaderno.class);  
 	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
 	    		startActivity(intent);  
            }
	    });
		
		orosa =(TextView)findViewById(R.id.rosa);
		orosa.setOnClickListener(new View.OnClickListener() {
			 
			@Override
            public void onClick(View arg0) {
            	 SharedPreferences.Editor editor = settings1.edit();
 				editor.clear();
 				editor.putString("opcion", "rosa");
 				editor.commit();
 				
            	Intent intent = new Intent();
 	    		intent.setClass(Cuaderno.this, Cuaderno.class);  
 	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
 	    		startActivity(intent);  
            }
	    });
		onaranja =(TextView)findViewById(R.id.naranja);
		onaranja.setOnClickListener(new View.OnClickListener() {
			 
			@Override
            public void onClick(View arg0) {
            	 SharedPreferences.Editor editor = settings1.edit();
 				editor.clear();
 				editor.putString("opcion", "naranja");
 				editor.commit();
 				
            	Intent intent = new Intent();
 	    		intent.setClass(Cuaderno.this, Cuaderno.class);  
 	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
 	    		startActivity(intent);  
            }
	    });
		
		oazul =(TextView)findViewById(R.id.azul);
		oazul.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View arg0) {
            	 SharedPreferences.Editor editor = settings1.edit();
				editor.clear();
				editor.putString("opcion", "azul");
				editor.commit();
            	Intent intent = new Intent();
 	    		intent.setClass(Cuaderno.this, Cuaderno.class);  
 	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
 	    		startActivity(intent);
            }
	    });
		
		grid_main = (ListView) findViewById(R.id.listado);
		
		adapter = new ImageAdapter(this);   
		grid_main.setAdapter(adapter);
		
		// A tap on a row opens the action menu for that row's position in entries.
		grid_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		    	opciones(position);
		    }

		});
		
		// The banner is shown unless "Anuncios" holds an "imprime" value other than "S"; an empty
		// value counts as "S". Any failure while loading it is ignored and the screen works
		// without the banner.
		SharedPreferences settings2 = getSharedPreferences("Anuncios", 0);
		String imprime = settings2.getString("imprime", "");
		if (imprime.equals("") || imprime == null){
		    imprime = "S";
		}
		if (imprime.equals("S")){
			try {
				adView = (AdView)this.findViewById(R.id.adView);
				adView.setVisibility(View.VISIBLE);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}catch (Exception e)
			{ }
		}

	}
	
	/**
	 * Re-splits the given stored string into entries and redraws the list; "" empties it. Hiding,
	 * resetting the selection, invalidating and showing again make every visible row be rebuilt
	 * through getView. Example: "Pan;normal;normal;;;;;;Leche;bold;hint;;;;;;" gives two entries,
	 * because split drops the trailing empty piece.
	 */
	private void refresca(String listado){
	     
	     if (listado.equals("")){
	    	 entries = null;
	     } else {
	    	 entries = listado.split(";;;;;;");	    	 
	     }
	     
	     this.grid_main.setVisibility(View.GONE);
	     grid_main.setSelectionAfterHeaderView();
	     grid_main.invalidateViews();
	     adapter.notifyDataSetChanged();      	
	     this.grid_main.setVisibility(View.VISIBLE);
	     
	}
	
	/**
	 * Shows every product in milistac as a checkable list. Checking an item adds it to the
	 * notebook at once and unchecking removes it, through DialogSelectionClickHandler. The check
	 * states start all false on each opening, whatever the notebook already holds.
	 */
	private void listacompra(){
		
		CharSequence[] items = milistac;
		final boolean estado[] = new boolean[82]; //array de tipo booleano para conocer el estado de seleccion de cada opcion.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Selecciona:");
		builder.setMultiChoiceItems(items,estado,new DialogSelectionClickHandler());
		
		builder.setPositiveButton("Cerrar",new DialogButtonClickHandler());
		
		builder.show();
	}
	public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener {
		public void onClick(DialogInterface dialog, int clicked, boolean selected) {
			if (selected) {
				guardarcompra(milistac[clicked]);     
			} else {
				eliminarcompra(milistac[clicked]);      
			}
		}
	};

	/**
	 * Every toggle is already saved when it happens; the button only dismisses the dialog.
	 */
	public class DialogButtonClickHandler implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int clicked) {
		switch (clicked) {          //en este caso los botones como tal no tienen ninguna accion definida
		case DialogInterface.BUTTON_POSITIVE:
		    break;
		    
		}
		}
	};
	
	/**
	 * Item order matters: muestraopciones maps indexes 0 to 5 to delete, edit, bold, strike, reset
	 * and share.
	 */
	private void opciones(final Integer posicion){
		CharSequence[] items = {"Eliminar", "Editar", "Resaltar","Tachar","Limpiar","Compartir"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Selecciona:");
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        muestraopciones(posicion,item);
		    }
		});
		builder.show();
	}
	
	private void muestraopciones(final Integer posicion,final Integer opcion){
		
		if (opcion == 0){
			eliminar(posicion);
		}
		
		if (opcion == 1){
			// Editing passes the full record, so the note dialog can replace it while keeping its
			// two style fields.
			anadir(entries[posicion]);
		}
		if (opcion == 2){
			resaltar(posicion);
		}
		if (opcion == 3){
			tachar(posicion);
		}
		if (opcion == 4){
			limpiar(posicion);
		}
		
		if (opcion == 5){
			compartirnota(entries[posicion]);
		}
		
	}
	
	/**
	 * Keeps the text and the strike field and sets the middle field to bold: "Pan;normal;hint"
	 * becomes "Pan;bold;hint". The old record is passed so modificar can find it.
	 */
	private void resaltar(Integer posicion){		
		parts = this.entries[posicion].split(";");
		modificar(parts[0]+";bold;"+parts[2],this.entries[posicion]);
	}
	
	/**
	 * "Pan;bold;normal" becomes "Pan;bold;hint", which getView draws struck through.
	 */
	private void tachar(Integer posicion){		
		parts = this.entries[posicion].split(";");
		modificar(parts[0]+";"+parts[1]+";hint",this.entries[posicion]);
	}
	
	/**
	 * Resets both style fields: "Pan;bold;hint" becomes "Pan;normal;normal".
	 */
	private void limpiar(Integer posicion){		
		parts = this.entries[posicion].split(";");
		modificar(parts[0]+";normal;normal",this.entries[posicion]);
	}
	
	/**
	 * Rereads the stored string and removes this record with its trailing separator wherever it
	 * stands as a whole record; the record is matched as plain text, not as a pattern. When nothing
	 * is left, "" is stored and the tab's star marker is cleared.
	 */
	private void eliminar(Integer posicion){
		
		// Removing the record together with its separator keeps the rest well formed: taking
		// "Pan;normal;normal;;;;;;" out of "Pan;normal;normal;;;;;;Leche;bold;normal;;;;;;" leaves
		// "Leche;bold;normal;;;;;;".
		String ante = this.entries[posicion]+";;;;;;";
		
		SharedPreferences settings = getSharedPreferences(opcioninfo, 0);
		palabras = settings.getString("palabrasg", "");
		palabras = palabras.replaceAll("(?<=^|;;;;;;)" + Pattern.quote(ante), "");
        // A lone separator counts as empty and is turned into "" before saving.
        if (palabras.equals("") || palabras.equals(";;;;;;")){
        	entries = null;
        	palabras = "";
        	if (opcioninfo.equals("CuadernoAmarillo")){
        		textof = (TextView) findViewById(R.id.amarillo);
        		textof.setText(" ");
        	}
        	if (opcioninfo.equals("CuadernoVerde")){
        		textof = (TextView) findViewById(R.id.verde);
        		textof.setText(" ");
        	}
        	if (opcioninfo.equals("CuadernoAzul")){
        		textof = (TextView) findViewById(R.id.azul);
        		textof.setText(" ");
        	}
        	
        	if (opcioninfo.equals("CuadernoRosa")){
        		textof = (TextView) findViewById(R.id.rosa);
        		textof.setText(" ");
        	}
        	
        	if (opcioninfo.equals("CuadernoNaranja")){
        		textof = (TextView) findViewById(R.id.naranja);
        		textof.setText(" ");
        	}
        }
        // clear() empties the notebook file at commit, so only the new "palabrasg" remains.
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.putString("palabrasg", palabras);
        editor.commit();
        refresca(palabras);
	}
	
	/**
	 * Removes a product unchecked in the shopping-list dialog. It rebuilds the record the way
	 * guardarcompra stores it, so only the unstyled form such as "Pollo;normal;normal" is matched,
	 * and a bolded or struck copy stays. The search runs on the in-memory palabras.
	 */
	private void eliminarcompra(String contenido){
		
		SharedPreferences settings;
		valor = contenido;				
		// The first letter is capitalized to match what guardarcompra stored.
		String mayus = valor.substring(0,1).toUpperCase();		
		valor = mayus+valor.substring(1,valor.length())+";normal;normal;;;;;;";
					
		// Only a whole record counts: "Pollo" must not match the end of "Pechuga Pollo".
		if((";;;;;;"+palabras).indexOf(";;;;;;"+valor) < 0)
		{
			//El dato no existe
		}
		else
		{
			settings = getSharedPreferences(opcioninfo, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.clear();
	        
			// Every whole-record copy of the product is removed.
			palabras = palabras.replaceAll("(?<=^|;;;;;;)" + Pattern.quote(valor), "");
			
			if (palabras.equals("") || palabras.equals(";;;;;;")){
	        	entries = null;
	        	if (opcioninfo.equals("CuadernoAmarillo")){
	        		textof = (TextView) findViewById(R.id.amarillo);
	        		textof.setText(" ");
	        	}
	        	if (opcioninfo.equals("CuadernoVerde")){
	        		textof = (TextView) findViewById(R.id.verde);
	        		textof.setText(" ");
	        	}
	        	if (opcioninfo.equals("CuadernoAzul")){
	        		textof = (TextView) findViewById(R.id.azul);
	        		textof.setText(" ");
	        	}
	        	
	        	if (opcioninfo.equals("CuadernoRosa")){
	        		textof = (TextView) findViewById(R.id.rosa);
	        		textof.setText(" ");
	        	}
	        	
	        	if (opcioninfo.equals("CuadernoNaranja")){
	        		textof = (TextView) findViewById(R.id.naranja);
	        		textof.setText(" ");
	        	}
	        }
			editor.putString("palabrasg", palabras);
	        editor.commit();
			refresca(palabras);
		}
	}
	
	/**
	 * A product whose unstyled record is already a whole record of palabras is not added again. The
	 * new record is unstyled and appended at the end.
	 */
	private void guardarcompra(String contenido){
		
		SharedPreferences settings;
		valor = contenido;				
		String mayus = valor.substring(0,1).toUpperCase();		
		valor = mayus+valor.substring(1,valor.length())+";normal;normal";
		
		// Prefixing palabras with a separator lets the first record match the same way as the
		// others: "Pan;normal;normal" is found in ";;;;;;Pan;normal;normal;;;;;;" at index 0.
		if((";;;;;;"+palabras).indexOf(";;;;;;"+valor+";;;;;;") >= 0)
		{
			//El dato ya existe
		}
		else
		{
			settings = getSharedPreferences(opcioninfo, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.clear();
	        
			// Appended with its own closing separator, so every record still ends in ";;;;;;".
			palabras = palabras+valor+";;;;;;";		
			editor.putString("palabrasg", palabras);
	        editor.commit();
	        
	        // The current notebook's tab is marked as holding notes.
	        if (opcioninfo.equals("CuadernoAmarillo")){
        		textof = (TextView) findViewById(R.id.amarillo);
        		textof.setText("*");
        	}
        	if (opcioninfo.equals("CuadernoVerde")){
        		textof = (TextView) findViewById(R.id.verde);
        		textof.setText("*");
        	}
        	if (opcioninfo.equals("CuadernoAzul")){
        		textof = (TextView) findViewById(R.id.azul);
        		textof.setText("*");
        	}
        	
        	if (opcioninfo.equals("CuadernoRosa")){
        		textof = (TextView) findViewById(R.id.rosa);
        		textof.setText("*");
        	}
        	
        	if (opcioninfo.equals("CuadernoNaranja")){
        		textof = (TextView) findViewById(R.id.naranja);
        		textof.setText("*");
        	}
			refresca(palabras);
		}
	}
	
	/**
	 * Adds a new unstyled note from the note dialog or from voice input, like guardarcompra but
	 * with a toast while saving. An identical unstyled note is not added twice, and the first
	 * letter is capitalized: "leche" is stored as "Leche;normal;normal;;;;;;".
	 */
	private void guardar(String contenido){
		
		SharedPreferences settings;
		valor = contenido;				
		String mayus = valor.substring(0,1).toUpperCase();		
		valor = mayus+valor.substring(1,valor.length())+";normal;normal";
		
		if((";;;;;;"+palabras).indexOf(";;;;;;"+valor+";;;;;;") >= 0)
		{
			//El dato ya existe
		}
		else
		{
			Toast.makeText(Cuaderno.this,"Guardando, espere por favor ...", Toast.LENGTH_SHORT).show();
			settings = getSharedPreferences(opcioninfo, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.clear();
	        
			palabras = palabras+valor+";;;;;;";		
			editor.putString("palabrasg", palabras);
	        editor.commit();
	        
	        if (opcioninfo.equals("CuadernoAmarillo")){
        		textof = (TextView) findViewById(R.id.amarillo);
        		textof.setText("*");
        	}
        	if (opcioninfo.equals("CuadernoVerde")){
        		textof = (TextView) findViewById(R.id.verde);
        		textof.setText("*");
        	}
        	if (opcioninfo.equals("CuadernoAzul")){
        		textof = (TextView) findViewById(R.id.azul);
        		textof.setText("*");
        	}
        	
        	if (opcioninfo.equals("CuadernoRosa")){
        		textof = (TextView) findViewById(R.id.rosa);
        		textof.setText("*");
        	}
        	
        	if (opcioninfo.equals("CuadernoNaranja")){
        		textof = (TextView) findViewById(R.id.naranja);
        		textof.setText("*");
        	}
			refresca(palabras);
		}
	}
	
	/**
	 * Replaces every whole record equal to the old record ante with contenido, first letter
	 * capitalized. Both are taken as plain text, and a record that only ends with ante's text is
	 * left alone. The separators stay in place because ante does not include them.
	 */
	private void modificar(String contenido,String ante){
		
		SharedPreferences settings;
		settings = getSharedPreferences(opcioninfo, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();		
		valor = contenido;				
		String mayus = valor.substring(0,1).toUpperCase();		
		valor = mayus+valor.substring(1,valor.length());		
        // quoteReplacement keeps any "$" or "\" in the new text literal. Example: ante
        // "Pan;normal;normal" and contenido "Pan;bold;normal" turn "Pan;normal;normal;;;;;;" into
        // "Pan;bold;normal;;;;;;".
        palabras = palabras.replaceAll("(?<=^|;;;;;;)" + Pattern.quote(ante) + "(?=;;;;;;)", Matcher.quoteReplacement(valor));
        editor.putString("palabrasg", palabras);
        editor.commit();
        refresca(palabras);
	}
	
	/**
	 * Sends only the record's text field, without its styles, to a share chooser.
	 */
	private void compartirnota(String cadcom){
		
		String contenido;
		contenido = cadcom;
		String[] com;
		com = contenido.split(";");
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, com[0]);
		startActivity(Intent.createChooser(i, ""));     
		
	}
	
	/**
	 * Shares the text fields of all records, one per line, through a share chooser; nothing
	 * happens when the notebook is empty. Example: "Pan;bold;normal;;;;;;Leche;normal;hint;;;;;;"
	 * is sent as "Pan" and "Leche" on separate lines.
	 */
	private void compartirlista(){
		
		if (palabras == null || palabras.equals("") || palabras.equals(";;;;;;")){
			
		} else {			
			String contenido = "";
			String[] com;
			String[] parts;
			Integer cont = 0;
			
			com = palabras.split(";;;;;;");

			while (cont < com.length) {
				parts = com[cont].split(";");				
				contenido = contenido+parts[0]+System.getProperty("line.separator");
				cont = cont + 1;
			}
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_TEXT, contenido);
			startActivity(Intent.createChooser(i, ""));
		}
	}
	
	/**
	 * Sorts the records as plain strings after turning Spanish month and weekday names into codes
	 * that sort in calendar order: months become "01MES" to "12MES", weekdays "13MES01SEM" to
	 * "13MES07SEM". It rereads the stored string, sorts, decodes the names back and commits the
	 * result as the new palabras.
	 */
	private void ordenar(){
		
		String fechas = "";				
		String[] com;
		String[] com2;
		String[] parts;
		Integer cont = 0;
		// Marker appended after each record's separator; splitting a sorted item on it gives back
		// "record;;;;;;".
		Integer numero = 999999999;
		
		List <String> myList = new ArrayList<String>();
		
		Toast.makeText(Cuaderno.this,"Ordenando, espere por favor ...", Toast.LENGTH_SHORT).show();
		
		SharedPreferences settings = getSharedPreferences(opcioninfo, 0);
		String contactos = settings.getString("palabrasg", "");	
		
		
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
	        
		com = contactos.split(";;;;;;");
		while (cont < com.length) {
			
			// Names are replaced wherever they occur in the record when followed by ":" or by a
			// space, so "5 Enero: pan" becomes "5 01MES: pan".
			com[cont] = com[cont].replaceAll("Enero:","01MES:");
			com[cont] = com[cont].replaceAll("Febrero:","02MES:");
			com[cont] = com[cont].replaceAll("Marzo:","03MES:");
			com[cont] = com[cont].replaceAll("Abril:","04MES:");
			com[cont] = com[cont].replaceAll("Mayo:","05MES:");
			com[cont] = com[cont].replaceAll("Junio:","06MES:");
			com[cont] = com[cont].replaceAll("Julio:","07MES:");
			com[cont] = com[cont].replaceAll("Agosto:","08MES:");
			com[cont] = com[cont].replaceAll("Septiembre:","09MES:");
			com[cont] = com[cont].replaceAll("Octubre:","10MES:");
			com[cont] = com[cont].replaceAll("Noviembre:","11MES:");
			com[cont] = com[cont].replaceAll("Diciembre:","12MES:");
			
			// Weekday codes share the prefix 13MES, which places them after every month; their own
			// number orders Monday to Sunday.
			com[cont] = com[cont].replaceAll("Lunes:","13MES01SEM:");
			com[cont] = com[cont].replaceAll("Martes:","13MES02SEM:");
			com[cont] = com[cont].replaceAll("Miércoles:","13MES03SEM:");
			com[cont] = com[cont].replaceAll("Jueves:","13MES04SEM:");
			com[cont] = com[cont].replaceAll("Viernes:","13MES05SEM:");
			com[cont] = com[cont].replaceAll("Sábado:","13MES06SEM:");
			com[cont] = com[cont].replaceAll("Domingo:","13MES07SEM:");
			
			com[cont] = com[cont].replaceAll("Enero ","01MES ");
			com[cont] = com[cont].replaceAll("Febrero ","02MES ");
			com[cont] = com[cont].replaceAll("Marzo ","03MES ");
			com[cont] = com[cont].replaceAll("Abril ","04MES ");
			com[cont] = com[cont].replaceAll("Mayo ","05MES ");
			com[cont] = com[cont].replaceAll("Junio ","06MES ");
			com[cont] = com[cont].replaceAll("Julio ","07MES ");
			com[cont] = com[cont].replaceAll("Agosto ","08MES ");
			com[cont] = com[cont].replaceAll("Septiembre ","09MES ");
			com[cont] = com[cont].replaceAll("Octubre ","10MES ");
			com[cont] = com[cont].replaceAll("Noviembre ","11MES ");
			com[cont] = com[cont].replaceAll("Diciembre ","12MES ");
			
			// Only records that now hold a code followed by ":" get their date part rewritten;
			// split(":", 2) keeps any later colons inside the note text.
			if (com[cont].indexOf("MES:") > 0){
				parts = com[cont].split(":", 2);
				// Two-digit days followed by a space are first parked as four digits so that the
				// single-digit padding below cannot reach them; otherwise "21 " would contain "1 "
				// and become "201 ". Example: "5 01MES" becomes "05 01MES", while "21 01MES" goes
				// to "2100 01MES" and back to "21 01MES".
				parts[0] = parts[0].replaceAll("10 ", "1000 ");
				parts[0] = parts[0].replaceAll("11 ", "1100 ");
				parts[0] = parts[0].replaceAll("12 ", "1200 ");
				parts[0] = parts[0].replaceAll("13 ", "1300 ");
				parts[0] = parts[0].replaceAll("14 ", "1400 ");
				parts[0] = parts[0].replaceAll("15 ", "1500 ");
				parts[0] = parts[0].replaceAll("16 ", "1600 ");
				parts[0] = parts[0].replaceAll("17 ", "1700 ");
				parts[0] = parts[0].replaceAll("18 ", "1800 ");
				parts[0] = parts[0].replaceAll("19 ", "1900 ");
				parts[0] = parts[0].replaceAll("20 ", "2000 ");
				parts[0] = parts[0].replaceAll("21 ", "2100 ");
				parts[0] = parts[0].replaceAll("22 ", "2200 ");
				parts[0] = parts[0].replaceAll("23 ", "2300 ");
				parts[0] = parts[0].replaceAll("24 ", "2400 ");
				parts[0] = parts[0].replaceAll("25 ", "2500 ");
				parts[0] = parts[0].replaceAll("26 ", "2600 ");
				parts[0] = parts[0].replaceAll("27 ", "2700 ");
				parts[0] = parts[0].replaceAll("28 ", "2800 ");
				parts[0] = parts[0].replaceAll("29 ", "2900 ");
				parts[0] = parts[0].replaceAll("30 ", "3000 ");
				parts[0] = parts[0].replaceAll("31 ", "3100 ");
				
				parts[0] = parts[0].replaceAll("1 ", "01 ");
				parts[0] = parts[0].replaceAll("2 ", "02 ");
				parts[0] = parts[0].replaceAll("3 ", "03 ");
				parts[0] = parts[0].replaceAll("4 ", "04 ");
				parts[0] = parts[0].replaceAll("5 ", "05 ");
				parts[0] = parts[0].replaceAll("6 ", "06 ");
				parts[0] = parts[0].replaceAll("7 ", "07 ");
				parts[0] = parts[0].replaceAll("8 ", "08 ");
				parts[0] = parts[0].replaceAll("9 ", "09 ");
				parts[0] = parts[0].replaceAll("1000 ", "10 ");
				parts[0] = parts[0].replaceAll("1100 ", "11 ");
				parts[0] = parts[0].replaceAll("1200 ", "12 ");
				parts[0] = parts[0].replaceAll("1300 ", "13 ");
				parts[0] = parts[0].replaceAll("1400 ", "14 ");
				parts[0] = parts[0].replaceAll("1500 ", "15 ");
				parts[0] = parts[0].replaceAll("1600 ", "16 ");
				parts[0] = parts[0].replaceAll("1700 ", "17 ");
				parts[0] = parts[0].replaceAll("1800 ", "18 ");
				parts[0] = parts[0].replaceAll("1900 ", "19 ");
				parts[0] = parts[0].replaceAll("2000 ", "20 ");
				parts[0] = parts[0].replaceAll("2100 ", "21 ");
				parts[0] = parts[0].replaceAll("2200 ", "22 ");
				parts[0] = parts[0].replaceAll("2300 ", "23 ");
				parts[0] = parts[0].replaceAll("2400 ", "24 ");
				parts[0] = parts[0].replaceAll("2500 ", "25 ");
				parts[0] = parts[0].replaceAll("2600 ", "26 ");
				parts[0] = parts[0].replaceAll("2700 ", "27 ");
				parts[0] = parts[0].replaceAll("2800 ", "28 ");
				parts[0] = parts[0].replaceAll("2900 ", "29 ");
				parts[0] = parts[0].replaceAll("3000 ", "30 ");
				parts[0] = parts[0].replaceAll("3100 ", "31 ");
				
				// Swaps "day month" to "month day" so the month code leads the sort key. A month
				// without a day, or with more words before it, is left as written.
				com2 = parts[0].split(" ");
				if (com2.length == 2){
					parts[0] = com2[1]+" "+com2[0];
				}
				
				// Example: "5 Enero: pan;normal;normal" reaches this point as "01MES 05:
				// pan;normal;normal", which sorts by month and then by zero-padded day.
				com[cont] = parts[0]+":"+parts[1];
			}
			
			myList.add(com[cont]+";;;;;;"+numero);
			
			cont = cont + 1;
		}
		// String order compares UTF-16 code units, so the digit codes sort before notes that start
		// with a capital letter.
		Collections.sort(myList);
		String[] comparte;
	    String miselec = "";
	    for (int i = 0; i < myList.size(); i++) {
	    	miselec = myList.get(i);
	    	comparte = miselec.split(""+numero);
	    	
	    	// Decoding restores the names but not the word order: the example above is stored as
	    	// "Enero 05: pan;normal;normal;;;;;;".
	    	comparte[0] = comparte[0].replaceAll("01MES","Enero");
	    	comparte[0] = comparte[0].replaceAll("02MES","Febrero");
	    	comparte[0] = comparte[0].replaceAll("03MES","Marzo");
	    	comparte[0] = comparte[0].replaceAll("04MES","Abril");
	    	comparte[0] = comparte[0].replaceAll("05MES","Mayo");
	    	comparte[0] = comparte[0].replaceAll("06MES","Junio");
	    	comparte[0] = comparte[0].replaceAll("07MES","Julio");
	    	comparte[0] = comparte[0].replaceAll("08MES","Agosto");
	    	comparte[0] = comparte[0].replaceAll("09MES","Septiembre");
	    	comparte[0] = comparte[0].replaceAll("10MES","Octubre");
	    	comparte[0] = comparte[0].replaceAll("11MES","Noviembre");
	    	comparte[0] = comparte[0].replaceAll("12MES","Diciembre");
	    	
	    	comparte[0] = comparte[0].replaceAll("13MES01SEM","Lunes");
	    	comparte[0] = comparte[0].replaceAll("13MES02SEM","Martes");
	    	comparte[0] = comparte[0].replaceAll("13MES03SEM","Miércoles");
	    	comparte[0] = comparte[0].replaceAll("13MES04SEM","Jueves");
	    	comparte[0] = comparte[0].replaceAll("13MES05SEM","Viernes");
	    	comparte[0] = comparte[0].replaceAll("13MES06SEM","Sábado");
	    	comparte[0] = comparte[0].replaceAll("13MES07SEM","Domingo");
	        // comparte[0] still ends with the separator, so concatenation rebuilds a well-formed
	        // string.
	        fechas = fechas+comparte[0];
	    }
	    myList.clear();
		
		// An empty notebook sorts as one empty record; it is stored as "", the empty notebook's
		// value, so that the next note is not preceded by an empty row.
		if (fechas.equals(";;;;;;")){
			fechas = "";
		}
		palabras = fechas;
		editor.putString("palabrasg", palabras);
        editor.commit();
        refresca(palabras);
		
	}
	
	/**
	 * Asks for confirmation. Only Aceptar empties the notebook's stored string, clears its tab
	 * marker and empties the list; Cancelar changes nothing.
	 */
	private void eliminartodo(){
		
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Eliminar");
		alertbox.setMessage("¿Estás seguro que quieres eliminar todo?");

		alertbox.setNeutralButton("Aceptar",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
			
			SharedPreferences settings;
			
			Toast.makeText(Cuaderno.this,"Eliminando todo, espere por favor ...", Toast.LENGTH_SHORT).show();
			
			settings = getSharedPreferences(opcioninfo, 0);
			palabras = "";
			SharedPreferences.Editor editor = settings.edit();
			editor.clear();
	        editor.putString("palabrasg", palabras);
	        editor.commit();
	        
	        
	        
	        if (opcioninfo.equals("CuadernoAmarillo")){
        		textof = (TextView) findViewById(R.id.amarillo);
        		textof.setText(" ");
        	}
        	if (opcioninfo.equals("CuadernoVerde")){
        		textof = (TextView) findViewById(R.id.verde);
        		textof.setText(" ");
        	}
        	if (opcioninfo.equals("CuadernoAzul")){
	    		textof = (TextView) findViewById(R.id.azul);
	    		textof.setText(" ");
        	}
        	
        	if (opcioninfo.equals("CuadernoRosa")){
	    		textof = (TextView) findViewById(R.id.rosa);
	    		textof.setText(" ");
        	}
        	
        	if (opcioninfo.equals("CuadernoNaranja")){
	    		textof = (TextView) findViewById(R.id.naranja);
	    		textof.setText(" ");
        	}
			refresca("");			
		}});
				  
				
				alertbox.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				     public void onClick(DialogInterface dialog, int which) {
				    	 
				     }
				});
				alertbox.show();
	}
	
	/**
	 * Draws entries into the ListView, reading the activity's entries and opcion directly, so
	 * refresca only has to replace entries and notify it. getItem and getItemId are not used for
	 * lookup: a click passes the position to opciones, which indexes entries.
	 */
	public class ImageAdapter extends BaseAdapter { 
		int registros;
		public static final int ACTIVITY_CREATE = 10;
		Context mContext;
	    
		public ImageAdapter(Context c) {
			mContext = c;
	
		}
		            
		public int getCount() {				
	    	if (entries != null){
				registros = entries.length;				
	    	} else {
	    		registros = 0;
	    	}
			return registros;
		}
	
		public Object getItem(int position) {
			return null;
		}
	
		public long getItemId(int position) {
			return 0;
		}
	
		// crea la fila de cada nota con el diseño del cuaderno elegido
		public View getView(int position, View convertView, ViewGroup parent) {
				
			View listItem = convertView;

			// A row is inflated only when no recycled view is given, with the layout for the
			// notebook's color. A color change relaunches the activity with a new adapter, so
			// recycled rows never mix two colors.
			if (listItem == null) {
				LayoutInflater inflater = getLayoutInflater();
				listItem = null;
				if (opcion.equals("") || opcion == null || opcion.equals("amarillo")){
					listItem = inflater.inflate(R.layout.cuadernoiconos, null);
				}
				if (opcion.equals("verde")){
					listItem = inflater.inflate(R.layout.cuadernoiconosverde, null);
				}
				if (opcion.equals("rosa")){
					listItem = inflater.inflate(R.layout.cuadernoiconosrosa, null);
				}
				if (opcion.equals("naranja")){
					listItem = inflater.inflate(R.layout.cuadernoiconosnaranja, null);
				}
				if (opcion.equals("azul")){
					listItem = inflater.inflate(R.layout.cuadernoiconosazul, null);
				}
			}
			
			TextView titulo = (TextView)listItem.findViewById(R.id.titulo);
			if (entries != null){
				parts = entries[position].split(";");
				titulo.setText(parts[0]);
				// Plain, unstruck text is restored before the record's fields are applied, because
				// a recycled row still carries the previous row's style.
				titulo.setTypeface(null, Typeface.NORMAL);
				
				if (parts.length >= 2){
					titulo.setPaintFlags(titulo.getPaintFlags()& ~Paint.STRIKE_THRU_TEXT_FLAG);
					// "Pan;bold;hint" is drawn bold and struck through; "normal" in either field
					// leaves that style off.
					if (parts[1].equals("bold")){
						titulo.setTypeface(null, Typeface.BOLD);
					}							
					if (parts[2].equals("hint")){
						titulo.setPaintFlags(titulo.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
					}
				}
			}
			return listItem;
		}
	
	}
	
	/**
	 * Opens the note editor. Given "", it creates a note; given a stored record, it shows that
	 * record's text and on Aceptar replaces the record, keeping its two style fields. Empty input
	 * does nothing.
	 */
	private void anadir(final String anterior) {
			final String[] parts = anterior.split(";");
			
			// Several lines are allowed; the record format reserves only ";" and the separator
			// built from it.
			final EditText txtnota = new EditText(Cuaderno.this);
			txtnota.setText(parts[0]);
			txtnota.setSingleLine(false);	
			
			txtnota.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
			AlertDialog.Builder alertbox222 = new AlertDialog.Builder(this);
			alertbox222.setTitle("Nota:");
			alertbox222.setView(txtnota);
			alertbox222.setNeutralButton("Aceptar",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						String notatexto = txtnota.getText().toString();
						if (notatexto.length() > 0){
							// ';' is the field separator and would split the record. Parentheses,
							// '*', '?', '[', ']', '+', '|' and a few other signs are dropped too.
							String notaerror0 = notatexto.replaceAll(";","");
							String notaerror01 = notaerror0.replaceAll("¿","");
							String notaerror = notaerror01.replaceAll("\\(","");
							String notaerror1 = notaerror.replaceAll("\\)","");
							notaerror0 = notaerror1.replaceAll("\\*","");
							notatexto = notaerror0.replaceAll("[|?*<\">+\\[\\]/']","");
							// The menu passes the string literal "", which is one interned object,
							// so this reference test sends new notes to guardar; a record taken
							// from entries is a separate string and goes to modificar.
							if (anterior != ""){
								modificar(notatexto+";"+parts[1]+";"+parts[2], anterior);
							} else {
								guardar(notatexto);
							}
						}						
					}
					
				});
				  
				
				alertbox222.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				     public void onClick(DialogInterface dialog, int which) {

				     }
				});
				alertbox222.show();
				
	}
	
	/**
	 * Starts free-form speech recognition; the spoken text comes back in onActivityResult under
	 * VOICE_RECOGNITION_REQUEST_CODE.
	 */
	private void startVoiceRecognitionActivity() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Buscar por voz");
        startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful recognition is used; its first candidate is saved as a new note
		// through guardar.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
			String buscar =	data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0).toString();
			guardar(buscar);
		}
	}
	
	private  final int REQUEST_CODE_ASK_PERMISSIONS = 123;
	/**
	 * Asks for storage write access when it is not granted. When the system reports that no
	 * rationale is needed, an explanation dialog is shown first and the request is made from its
	 * Aceptar button; otherwise the request is made at once. Both paths use
	 * REQUEST_CODE_ASK_PERMISSIONS.
	 */
	private void pidepermisoswrite() {
		 int permissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);     	
		 if (permissionCheck != PackageManager.PERMISSION_GRANTED) {			 
			 if (!ActivityCompat.shouldShowRequestPermissionRationale(Cuaderno.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {			        
		           showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de escritura.",
		                   new DialogInterface.OnClickListener() {
		                       @Override
		                       public void onClick(DialogInterface dialog, int which) {
		                          ActivityCompat.requestPermissions(Cuaderno.this,new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },REQUEST_CODE_ASK_PERMISSIONS);
		                       }
		                   });
		           return;
		       }
			 ActivityCompat.requestPermissions(Cuaderno.this,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_ASK_PERMISSIONS);
		  }
    }
	
	/**
	 * Same flow as pidepermisoswrite, for read access and with its own message.
	 */
	private void pidepermisosread() {
		 int permissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE);     	
		 if (permissionCheck != PackageManager.PERMISSION_GRANTED) {			 
			 if (!ActivityCompat.shouldShowRequestPermissionRationale(Cuaderno.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {			        
		           showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de lectura.",
		                   new DialogInterface.OnClickListener() {
		                       @Override
		                       public void onClick(DialogInterface dialog, int which) {
		                          ActivityCompat.requestPermissions(Cuaderno.this,new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },REQUEST_CODE_ASK_PERMISSIONS);
		                       }
		                   });
		           return;
		       }
			 ActivityCompat.requestPermissions(Cuaderno.this,new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_CODE_ASK_PERMISSIONS);
		  }
    }
	
	/**
	 * Two-button dialog; Cancelar has no listener and only dismisses it.
	 */
	private void showMessageOKCancelreadwrite(String message, DialogInterface.OnClickListener okListener) {
	    new AlertDialog.Builder(Cuaderno.this)
	            .setMessage(message)
	            .setPositiveButton("Aceptar", okListener)
	            .setNegativeButton("Cancelar", null)
	            .create()
	            .show();
	}
	
	/**
	 * Searches launcher activities for the first whose label, trimmed and lowercased, contains a
	 * gallery or photos word in English or Spanish, and opens that app; when none matches, only
	 * the toast appears.
	 */
	private void buscapaquetec(){
		Toast.makeText(Cuaderno.this, "Galería", Toast.LENGTH_SHORT).show();
		Intent i = new Intent(Intent.ACTION_MAIN, null);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
        String paquete = "";
        List<ResolveInfo> availableActivities = getPackageManager().queryIntentActivities(i, 0);
        for(int y=0;y<availableActivities.size();y++){
                    ResolveInfo ri = availableActivities.get(y);
                    String minombre = ri.activityInfo.loadLabel(getPackageManager()).toString();
                    minombre = minombre.trim();
                    minombre = minombre.toLowerCase();
                    if (minombre.indexOf("gallery") >=0 || minombre.indexOf("galería") >=0 || minombre.indexOf("galeria") >=0 || minombre.indexOf("photos") >=0 || minombre.indexOf("fotos") >=0){
                           paquete = ri.activityInfo.packageName;
                           cargapaquete(paquete);
                           break;
                    }
        }
    }
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK starts the other app in its own task.
	 */
	private void cargapaquete(String paquete){
		
		Intent en1 = getPackageManager().getLaunchIntentForPackage(paquete);
        en1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(en1);
		
    }
	
	/**
	 * Returns the drawing cache of the window's root view, so the picture includes the toolbar and
	 * the list; the cache stays enabled after the call.
	 */
	public Bitmap takeScreenshot() {
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the public Downloads folder, named "mikiosko"
     * plus a random number from 0 to 9999, for example "mikiosko4821.jpg". After writing it asks
     * the media scanner to index the file and offers to open a gallery app; a file error is shown
     * as a toast instead.
     */
    public void saveBitmap(Bitmap bitmap) {
        imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/mikiosko"+String.valueOf((int) (Math.random()*10000))+".jpg");
        
        FileOutputStream fos;
        try {
        	fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            galleryAddPic(imagePath);
            alertbox111111 = new AlertDialog.Builder(this);
        	alertbox111111.setTitle("Compartir");
        	alertbox111111.setMessage("¿Quieres abrir la galería para compartir la foto?");
        	alertbox111111.setNeutralButton("Aceptar",new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface arg0, int arg1) {
    			buscapaquetec();
    		}});
    	
    		alertbox111111.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
				}
    		});
		
    		alertbox111111.show();
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "Screen Shot: " + e.getMessage(),Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
           Toast.makeText(this, "Screen Shot: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Broadcasts a media scan request for the file so gallery apps can list it.
     */
    private void galleryAddPic(File mCurrentPhotoPath) {
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    Uri contentUri = Uri.fromFile(mCurrentPhotoPath);
	    mediaScanIntent.setData(contentUri);
	    sendBroadcast(mediaScanIntent);
	}

    private void capturafoto(){
    	
    	// Runtime permission requests are made only above API 22, where runtime permissions exist.
    	// While writing is not allowed yet, the picture is taken once the write request is answered
    	// (onRequestPermissionsResult).
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
    	{
    		pidepermisoswrite();
    		pidepermisosread();
    		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) return;
    	}
    	
    	bitmap = takeScreenshot();
        saveBitmap(bitmap);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	// The write request that capturafoto made: the picture is taken now, whatever the answer.
    	if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
    		bitmap = takeScreenshot();
    		saveBitmap(bitmap);
    	}
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu items are handled in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.menu_cuaderno, menu);
		return true;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        int id = item.getItemId();
        
            // Each item id is checked on its own; anadir("") opens an empty editor for a new note,
            // and actualizar sorts the notebook.
            if (id == R.id.foto) {
            	capturafoto();
            }
        
            if (id == R.id.nota) {
            	anadir("");
            }
        
            if (id == R.id.notavoz) {
            	startVoiceRecognitionActivity();
            }
        
            if (id == R.id.eliminar) {
            	eliminartodo();
            }
        
        	if (id == R.id.actualizar) {
        		ordenar();
        }
        
            if (id == R.id.lista) {
            	listacompra();
            }
            
            if (id == R.id.compartir) {
            	compartirlista();
            }
        

        return super.onOptionsItemSelected(item);
    }
	
}
