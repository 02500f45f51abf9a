/*
 * Keeps a history of searched words and opens each search as a dictionary, encyclopedia or
 * dream-meaning page in the in-app browser. The history is one comma-separated string under
 * "palabrasg" in the "DiccionarioInfo" preferences. It is split into listaPalabras, which
 * ImageAdapter shows as rows. A word typed or spoken into the box goes to opciones() to choose a
 * source. muestraopciones() then puts the word at the top of the on-screen list, and cargapagina()
 * saves the capped list, writes the page address to "NavegadorInfo" and starts Navegador. A long
 * press deletes one word, and the menu offers translators, sorting or deleting all words.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Diccionario extends AppCompatActivity{
        /**
         * Ties the speech recognizer launched in startVoiceRecognitionActivity to the check in
         * onActivityResult; results carrying any other request code are ignored there.
         */
        private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;
   private EditText txtMessage;
   private SharedPreferences settings;
   /**
    * In-memory copy of the stored history; after muestraopciones prepends a word it can run ahead
    * of what is saved until cargapagina writes it.
    */
   private String palabras ;
   private String pagina;
   ImageAdapter adapter;
   /**
    * Read by position in ImageAdapter and in both click handlers, so it must always match the rows
    * on screen; refresca replaces it.
    */
   private String[] listaPalabras;
    private AdView adView;
   ListView grid_main;
   String volver;
   ImageButton button4;
   ImageButton button7;


   @Override
 protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diccionario);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

       SharedPreferences volvera;
       volvera = getSharedPreferences("KioskoInfo", Context.MODE_PRIVATE);
       // Read once at creation: "1" makes the back arrow go to Kiosko; any other value, including
       // a missing key, goes to Opciones.
       volver = volvera.getString("volver","");

       toolbar.setNavigationIcon(R.drawable.backk);
       toolbar.setNavigationOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if(volver.equals("1")){
                   Intent i = new Intent();
                   i.setClass(Diccionario.this, Kiosko.class);
                   // With CLEAR_TOP, if the target activity is already in the task, the activities
                   // above it are finished instead of a new copy being stacked.
                   i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                   startActivity(i);
               }else{
                   Intent i = new Intent();
                   i.setClass(Diccionario.this, Opciones.class);
                   i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                   startActivity(i);
               }
           }
       });
       toolbar.setBackgroundColor(Color.rgb(0,0,0));

    settings = getSharedPreferences("DiccionarioInfo" , MODE_PRIVATE);
    palabras = settings.getString("palabrasg", "" );
         // Trailing empty pieces are dropped by split, so "sol,luna," gives {"sol","luna"}.
         listaPalabras = palabras.split(",");


     txtMessage = (EditText) findViewById(R.id.texto);

     button4 = (ImageButton) findViewById(R.id.lupa);
     button4.setOnClickListener(new View.OnClickListener() {
         public void onClick(View arg0) {
             opciones();
         }

     });

     button7 = (ImageButton) findViewById(R.id.micro);
     button7.setOnClickListener(new View.OnClickListener() {
         public void onClick(View arg0) {
             startVoiceRecognitionActivity();
         }
     });


     grid_main = (ListView) findViewById(R.id.Historico);
     adapter = new ImageAdapter(this);
     grid_main.setAdapter(adapter);
     grid_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
             EditText textView = (EditText)findViewById(R.id.texto);
             // Tapping a history row copies its word into the box and opens the source dialog, so
             // the search runs again on that word.
             textView.setText(listaPalabras[position], EditText.BufferType.EDITABLE);
             opciones();
                  }
     });
                    grid_main.setOnItemLongClickListener(
                         new AdapterView.OnItemLongClickListener() {

                             // Only "Aceptar" deletes; returning true consumes the long press so
                             // the normal item click does not also fire.
                             public boolean onItemLongClick(AdapterView<?> adapter, View v, final int posicion, long id) {
                                 AlertDialog.Builder builder = new AlertDialog.Builder(Diccionario.this);
                                 builder.setTitle("Mi Kiosko");
                                 builder.setMessage("¿Está seguro que quiere eliminar el acceso directo?");
                                 builder.setNeutralButton("Aceptar",
                                         new DialogInterface.OnClickListener() {
                                             public void onClick(DialogInterface dialog, int which) {
                                                 eliminarlargo(posicion);
                                             }
                                         });
                                 builder.setNegativeButton("Cancelar",
                                         new DialogInterface.OnClickListener() {
                                             public void onClick(DialogInterface dialog, int which) {

                                             }
                                         });


                                 builder.show();
                                 return true;
                             }
                         }
                 );
       SharedPreferences anun;
       anun = getSharedPreferences("Anuncios", Context.MODE_PRIVATE);
       String imprime = anun.getString("imprime","");
       // A missing key reads as "", which is treated as "S", so the banner loads unless another
       // value was stored.
       if(imprime.equals("") || imprime == null){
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

    /**
     * Removes the entry plus its comma from the stored string, then redraws from the saved result.
     * A comma put in front makes only whole entries match, not the ending of a longer word.
     * clear() wipes all other keys in "DiccionarioInfo" before the list is written back.
     */
    private void eliminarlargo(int posicion){
        Toast.makeText(Diccionario.this ,"Eliminando palabra, espere por favor ..." , Toast.LENGTH_SHORT).show();
        String eliminada = listaPalabras[posicion] + ",";
        SharedPreferences share = getSharedPreferences("DiccionarioInfo" , MODE_PRIVATE);
        palabras = share.getString("palabrasg", "" );
        // Example: stored "sol,luna," minus "sol" gives ",sol,luna,", which becomes ",luna," and
        // then "luna," after dropping the leading comma.
        palabras = ("," + palabras).replace("," + eliminada, ",").substring(1);
        SharedPreferences.Editor editor = share.edit();
        editor.clear();
        editor.putString("palabrasg", palabras);
        editor.commit();
        refresca(palabras);
    }

    private void opcionesdiccionario() {

        // Index 0 opens the first translator site and index 1 the second, each through a browser
        // chooser.
        final CharSequence[] items = {"GoogleTranslate" , "WordReference"};
        AlertDialog.Builder miAlertDialog = new AlertDialog.Builder(Diccionario .this);
        miAlertDialog.setTitle("Selecciona:");
        miAlertDialog.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int seleccion) {
                if (seleccion==0){
                    abretranslate();
                }
                if (seleccion==1){
                    abrereference();
                }
            }
        });
        miAlertDialog.show();
    }
    private void abretranslate() {
        // createChooser makes the system ask which app opens the address each time, even when a
        // default browser is set.
        Intent i = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("http://translate.google.es")), "Select Browser");
        startActivity(i);
    }
    private void abrereference() {
        Intent i = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.wordreference.com/es/")), "Select Browser");
        startActivity(i);
    }

    private void opciones() {

	     // The position of each label is the option code that cargapagina turns into a site
	     // address (0 to 4).
	     final CharSequence[] items = {"Diccionario RAE", "Diccionario Esencial","Panhispánico de Dudas", "Wikipedia","Sueños"};


	    AlertDialog.Builder miAlertDialog = new AlertDialog.Builder(Diccionario .this);


	    miAlertDialog.setTitle("Selecciona:");
	    miAlertDialog.setItems(items, new DialogInterface.OnClickListener() {


	        public void onClick(DialogInterface dialog, int seleccion) {
	   	 			// The picked index is boxed into an Integer and later compared as text in
	   	 			// cargapagina.
	   	 			muestraopciones(seleccion);
	             }
	         });
	     miAlertDialog.show();

    }
    /**
     * valor is the index picked in opciones(), passed on as text. Commas are stripped from the
     * query because the comma is the list separator. Commas put around the list make only a whole
     * entry count as present, and an empty query is never added. The prepend here only changes the
     * list on screen; cargapagina re-reads the stored list and does its own insert before saving.
     */
    private void muestraopciones(Integer valor) {
 		String opcion = valor.toString();
    	String cadena =  txtMessage.getText().toString();
        // The box is emptied before searching, so the word remains only in the history list.
        txtMessage.setText("");
    	cadena = cadena.replaceAll(",", "");
    	pagina = cadena;
		if(("," + palabras + ",").indexOf("," + cadena+ "," )<0){
    	palabras = cadena + "," + palabras ;
    	}	
    	// Redraw first so the new word shows at the top; cargapagina then saves storage and leaves
    	// for Navegador.
    	refresca(palabras);
    	cargapagina(cadena,opcion);
    }

    private void ordenar() {

        List <String>lista = new ArrayList<String>();
    	Toast.makeText(Diccionario .this,"Ordenando palabras, espere por favor ..." , Toast.LENGTH_SHORT).show();
        SharedPreferences share = getSharedPreferences("DiccionarioInfo" , MODE_PRIVATE);
        String ordenada = "";
        String guardadas = share.getString("palabrasg", "" );
        String palabraordenada ="";
	 		SharedPreferences.Editor editor = share.edit();
			// clear() wipes every key in "DiccionarioInfo" before only the sorted list is written
			// back.
			editor.clear();
			String[] parts = guardadas.split(",");
				for (int i = 0; i < parts.length; i++) {
				// The marker gives every entry the same suffix, so "casa,…" sorts before "casas,…"
				// because ',' comes before letters.
				String palabra = parts[i] + "," + "999999999";
				lista.add(palabra);
				}
				// String.compareTo orders by UTF-16 code, so uppercase sorts before lowercase and
				// accented letters after 'z'.
				Collections.sort(lista);

				for (int i = 0; i < lista.size(); i++) {
				// Splitting on the marker leaves "word,", so ["luna,999999999","sol,999999999"]
				// becomes "luna,sol,".
				palabraordenada = lista.get(i).split("999999999")[0];
				ordenada = ordenada +palabraordenada ;
				}
				lista.clear();
	            editor.putString("palabrasg" , ordenada );
	            editor.commit();

	            refresca(ordenada);
    }



    private void eliminar() {

		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
  	  	builder.setTitle("Eliminar");
  	  	builder.setMessage("¿Estás seguro que quieres eliminar todas las palabras?");	  	  
  	  	builder.setNeutralButton("Aceptar", 
  	  			new DialogInterface.OnClickListener() {			    	    			    	    
  	  					public void onClick(DialogInterface dialog, int which) {
  	  						Toast.makeText(Diccionario .this,"Eliminando palabras, espere por favor ..." , Toast.LENGTH_SHORT).show();
  	  			            SharedPreferences share = getSharedPreferences("DiccionarioInfo" , MODE_PRIVATE);
  	  						SharedPreferences.Editor editor = share.edit();
  			          		// Stores an empty history and redraws from "", keeping storage and the
  			          		// screen in step.
  			          		editor.clear();
  			          		editor.putString("palabrasg", "");
  			    		    editor.commit();
  				           refresca("");	  	  						
  	  					}
  	  			});
  	  	builder.setNegativeButton("Cancelar",
  	  	    new DialogInterface.OnClickListener() {
  	  	        public void onClick(DialogInterface dialog, int which) {

  	  	        }
  	  	    });

  	  builder.show();
    }

    private void cargapagina(String cadena, String opcion) {// cargar pagina de texto
    	SharedPreferences settings = getSharedPreferences("DiccionarioInfo", MODE_PRIVATE);
        // Re-reads storage, so the word prepended in muestraopciones is discarded here and
        // inserted again against the saved list.
        palabras = settings.getString("palabrasg", "" );
 		String comatransparente = cadena;
		// When the stored list has a comma after its first character, the search includes the
		// trailing comma. Otherwise it looks for the bare word. Either way a comma in front, and
		// commas around the list, make only a whole entry count as present.
		if(palabras.indexOf(",")>0){
     	   comatransparente = cadena + "," ;
        }
 		if(("," + palabras + ",").indexOf("," + comatransparente)<0){
		 	palabras = cadena + "," + palabras ;
	         listaPalabras = palabras.split(",");
	         Integer largo = listaPalabras.length;
		    // Example: with 45 entries after the prepend, only indices 40 down to 0 are kept,
		    // which is the newest 41 words, each followed by a comma.
		    if(largo>40){
		     palabras = "";
		    // Building from the last kept index back to 0 keeps the newest-first order.
		    for(int i = 40;i>=0;i--){
		         palabras = listaPalabras[i] +  "," +palabras;
		         }
		    }
		}		
	    SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.putString("palabrasg", palabras);
		editor.commit();
		// The same variable now points at the "NavegadorInfo" preferences; the page data is
		// written there before Navegador starts.
		settings = getSharedPreferences("NavegadorInfo" , MODE_PRIVATE);
		String pagina = cadena;

		 // opcion is the index in opciones(): 0 RAE, 1 Esencial, 2 Panhispánico, 3 Wikipedia, 4
		 // Sueños. Any other value leaves the bare word as the page. The word is URL-encoded, so
		 // spaces, "&" or "#" reach the dictionary as part of it.
		 if(opcion.equals("0")){
	    	 pagina = "http://dle.rae.es/?w=" + Uri.encode(cadena);
		 }

		 if(opcion.equals("2")){
	    	 pagina = "http://lema.rae.es/dpd/srv/search?key=" + Uri.encode(cadena);
		 }

		 if(opcion.equals("1")){
	    	 pagina = "http://lema.rae.es/desen/srv/search?key=" + Uri.encode(cadena);
	     }

		 if(opcion.equals("3")){
	    	 pagina = "http://es.wikipedia.org/wiki/" + Uri.encode(cadena);
	     }

            if(opcion.equals("4")){
                pagina = "http://www.mis-suenos.org/interpretaciones/buscar?text=" + Uri.encode(cadena);
            }

		 SharedPreferences.Editor editornav = settings.edit();
		// clear() drops any previous page data, so only these four keys remain for the next
		// screen.
		editornav.clear();
		editornav.putString("titulo", "Diccionario");
		editornav.putString("color", "ydiccionario");
		editornav.putString("menu", "11");		
		editornav.putString("pagina", pagina);
		editornav.commit();
		Intent i = new Intent();
		i.setClass(Diccionario.this, Navegador.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}



	private void refresca(String cadena) {

        // The adapter reads this array directly, so replacing it changes the row count and text.
        listaPalabras = cadena.split(",");
        // Hide, jump to the top, invalidate, notify and show again, so the list redraws from the
        // first row with the new data.
        grid_main.setVisibility(View.GONE);
		grid_main.setSelectionAfterHeaderView();
		grid_main.invalidateViews();
		adapter.notifyDataSetChanged();
		grid_main.setVisibility(View.VISIBLE);		
	}


	private void startVoiceRecognitionActivity()
		{
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			// Free-form model with a Spanish prompt; the result comes back through
			// onActivityResult.
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Buscar por voz");
			startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			// Put the first recognized phrase into the search box
			if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK)
			{
			  	ArrayList<String> arrayList  = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			  	// Only the first recognized phrase is used; it fills the box but does not start a
			  	// search until the magnifier is pressed.
			  	String buscar = arrayList.get(0).toString();
                txtMessage.setText(buscar);

			  	
			}
		}

	 public class ImageAdapter extends BaseAdapter {
			 int registros;
	    	Context mContext;
	    	public static final int ACTIVITY_CREATE = 10 ;	    	
			public  ImageAdapter(Context context) {			    mContext = context;		   			    

			}
	    	public int getCount() {
	        	// The count is re-read on every call, so it follows listaPalabras after each
	        	// refresca.
	        	registros = listaPalabras.length ;
	    		return registros;

	    	}

	    	public Object getItem(int position) {
	    		// Items and ids are unused; the click handlers work from the position alone.
	    		return null;
	    	}

	    	public long getItemId(int position) {
	    		return 0;
	    	}
	    	@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null){
					LayoutInflater inflater = getLayoutInflater();
					// A new row is inflated only when none is being recycled; a recycled row just
					// gets its text replaced.
					convertView = inflater.inflate(R.layout.diccionariohistorial, null);					
				}
				    TextView titulo = (TextView) convertView.findViewById(R.id.titulo);
                    titulo.setText(listaPalabras[position]);

	    	 return convertView;
	    	 }	
	    }

	    @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.menu_diccionario, menu);
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
	        switch (id) {
	        // traducir opens the translator chooser, eliminar asks before clearing everything, and
	        // ordenar sorts the saved list; the result always comes from super.
	        case R.id.traducir:
	        	opcionesdiccionario();
            break;
	        case R.id.eliminar:
	        	eliminar();
	            break;
	        case R.id.ordenar:
	        	ordenar();
	            break;
    }
			return super.onOptionsItemSelected(item);

		}
}
