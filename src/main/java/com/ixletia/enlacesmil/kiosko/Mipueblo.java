/*
 * Lets the user choose a municipality from a saved history, a name search, a province list, voice
 * input or a GPS fix, then records the choice and opens MiPuebloTiempo. Every path sets
 * cargamunicipio and calls opciones(). That leads to cargapagina(), which saves the history and
 * the page in the "MipuebloInfo" preferences, and then to cargaaemet(), which looks the town up in
 * PUEBLOS and starts the next screen. Three adapters read the string arrays listaMunicipios,
 * resultadosMunicipios and listaProvincias, so a method swaps an array and then notifies the
 * matching adapter. The fields db and constantsCursor are reassigned by every query and closed
 * after it, and once more in onDestroy.
 */
package com.ixletia.enlacesmil.kiosko;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;

public class Mipueblo extends AppCompatActivity {

	/**
	 * History, search results and province/municipality list; the muestra* methods keep only one
	 * of them visible at a time.
	 */
	ListView grid_main;
	ListView grid_mainb;
	ListView grid_mainp;
	ImageAdapter adapter;
    ImageAdapter1 adapterb;
    ImageAdapter2 adapterp;
	/**
	 * Empty only on the first run of the app; onCreate and ProgressTask both read this value.
	 */
	String primeravez;
	private SharedPreferences settings;
	SharedPreferences.Editor edit21;
	/**
	 * Comma-joined history in which every entry ends with a comma, e.g. "A (P),B (Q),". The "less
	 * than 3 characters" checks treat it as empty.
	 */
	private String municipios;
	/**
	 * Entry in the form "Municipio (Provincia)" that is handed to opciones(); each selection path
	 * sets it first.
	 */
	String cargamunicipio;
	private String pagina;
	private String volver;
    private LocationManager locManager;
    private LocationListener locListener;
    private EditText txtMessage;
    /**
     * "n" while waiting for a GPS fix and "s" once mostrarPosicion has taken one, so later fixes
     * are ignored.
     */
    String localizado="n";
    /**
     * "s" while listaProvincias holds province names, "n" once it holds the municipalities of one
     * province; the province list's click handler branches on it.
     */
    String buscaprovincias="s";

    /**
     * Shared by every query method, which reassigns and closes them; onDestroy closes whatever was
     * left from the last query.
     */
    DatabaseHelper db = null;
    Cursor constantsCursor = null;

    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private ProgressDialog dialog;

    /**
     * These names go unchanged, apart from removed apostrophes, into an exact PROVINCIA='...'
     * match, so each one must equal the stored PROVINCIA text or that province lists no
     * municipalities.
     */
    private String[] provinciasTodas={"A Coruña","Alacant/Alicante","Albacete","Almería","Araba/Álava","Asturias","Ávila","Badajoz","Barcelona","Bizkaia","Burgos","Cáceres","Cádiz","Cantabria",
            "Castelló/Castellón","Ceuta","Ciudad Real","Córdoba","Cuenca","Gipuzkoa","Girona","Granada","Guadalajara","Huelva","Huesca","Illes Balears",
            "Jaén","La Rioja","Las Palmas","León","Lleida","Lugo","Madrid","Málaga","Melilla","Murcia","Navarra","Ourense","Palencia","Pontevedra","Salamanca",
            "Santa Cruz de Tenerife","Segovia","Sevilla","Soria","Tarragona","Teruel","Toledo","València/Valencia","Valladolid","Zamora","Zaragoza"
        };

    /**
     * Each array starts as one empty string, so its list shows a single blank row until it is
     * loaded; "".split(",") gives the same one-element result later.
     */
    private String[] listaMunicipios = {""};
    private String[] resultadosMunicipios = {""};
    private String[] listaProvincias = {""};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mipueblo);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final SharedPreferences preferencias3      = getSharedPreferences("KioskoInfo",Context.MODE_PRIVATE);
        // "1" sends the back arrow to Kiosko; any other value, including a missing key, sends it
        // to Opciones.
        volver=preferencias3.getString("volver","");

        toolbar.setNavigationIcon(R.drawable.backk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP finishes the activities above the target when the target is already in
                // the task, so going back does not stack duplicates.
                if (volver.equals("1")) {
                    Intent i = new Intent();
                    i.setClass(Mipueblo.this, Kiosko.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    Intent i = new Intent();
                    i.setClass(Mipueblo.this, Opciones.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });

        toolbar.setBackgroundColor(Color.rgb(13,71,161));

        // First-run handling: the progress dialog is created only here, and ProgressTask dismisses
        // it.
        final SharedPreferences preferencias2 = getSharedPreferences("CargaInicialInfo", Context.MODE_PRIVATE);
        primeravez=preferencias2.getString("primeravez","");
        // The flag is committed at once, but the primeravez field keeps "" for this instance. That
        // lets ProgressTask still do the first-run load and close the dialog.
        if(primeravez.equals(""))  {
            dialog = new ProgressDialog(this);
            dialog.setMessage("Carga inicial de municipios, espere por favor ...");
            dialog.show();
            // clear() also drops any other key stored in "CargaInicialInfo"; only "primeravez"
            // remains.
            edit21=preferencias2.edit();
            edit21.clear();
            edit21.putString("primeravez","1");
            edit21.commit();
        }

        settings   = getSharedPreferences("MipuebloInfo",Context.MODE_PRIVATE);
        municipios = settings.getString("municipiosg","");

        // split drops trailing empty strings, so "A (P),B (Q)," becomes {"A (P)","B (Q)"}. An
        // empty history becomes {""}, which shows one blank row.
        listaMunicipios = municipios.split(",");

		grid_main=(ListView)findViewById(R.id.Historico);
		adapter=new ImageAdapter(this); 
		grid_main.setAdapter(adapter);
		grid_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
                // Positions match listaMunicipios one to one because ImageAdapter.getCount returns
                // that array's length.
                cargamunicipio = listaMunicipios[position];
                opciones();
			}
		});
        // A long press asks for confirmation and then deletes that history entry through
        // eliminarlargo.
        grid_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> adapterView, final View v,final int posicion, final long id) {
                AlertDialog.Builder ventana=new AlertDialog.Builder(Mipueblo.this);
                ventana.setTitle("Mi Kiosko");
                ventana.setMessage("¿Está seguro que quiere eliminar acceso directo?");
                ventana.setNeutralButton("Aceptar",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        eliminarlargo(posicion);
                    }
                });
                ventana.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                ventana.show();
                // Returning true consumes the long press, so the normal item click does not also
                // open the town.
                return true;
            }
            });

        txtMessage = (EditText) findViewById(R.id.texto);
        txtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                // Searching starts at the third character, and each later keystroke runs a new
                // query. The setText("") calls elsewhere trigger this listener but stay under the
                // limit.
                if (txtMessage.getText().length() > 2)
                    cargamunicipios(txtMessage.getText().toString());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The search box is shown only by muestrabusqueda, which is reached from the name and
        // voice search options.
        txtMessage.setVisibility(View.GONE);

        grid_mainb = (ListView) findViewById(R.id.Municipios);
        adapterb = new ImageAdapter1(this);
        grid_mainb.setAdapter(adapterb);
        grid_mainb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                cargamunicipio = resultadosMunicipios[position];
                opciones();
            }
        });
        grid_mainb.setVisibility(View.GONE);

        grid_mainp = (ListView) findViewById(R.id.Provincias);
        adapterp = new ImageAdapter2(this);
        grid_mainp.setAdapter(adapterp);
        grid_mainp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Works in two stages on one list: a tap on a province loads its municipalities
                // into the list, and a second tap on a municipality opens it.
                if (buscaprovincias.equals("s"))
                    cargaprovincias(listaProvincias[position]);
                else  {
                    cargamunicipio = listaProvincias[position];
                    opciones();
                }
            }
        });
        grid_mainp.setVisibility(View.GONE);

        // With no usable history the province list is shown first; otherwise the views keep the
        // visibility set above and in the layout.
        if(municipios.length()<3)
            muestraprovincias();

        // Started on every onCreate. It does work only on the first run, when the progress dialog
        // is showing.
        new ProgressTask().execute();
    }

    /**
     * doInBackground runs off the main thread; onPostExecute runs back on it, where the dialog may
     * be touched.
     */
    private class ProgressTask extends AsyncTask<Void,Void,Boolean> {
        /**
         * Reads the field, which still holds "" on the first run even though the stored flag was
         * already set to "1".
         */
        protected Boolean	doInBackground(Void...arg0) {
            if (primeravez.equals(""))
                cargabasededatos();
            return true;
        }
        protected void onPostExecute(Boolean resul) {
            // The check on primeravez comes first and && short-circuits, so dialog is not read
            // when it was never created.
            if ((primeravez.equals(""))&&(dialog.isShowing())) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Removes one entry from the saved history and restarts the activity so every list is rebuilt
     * from storage.
     */
    private void eliminarlargo(int position) {
        Toast.makeText(this, "Eliminando municipio, espere por favor ...",Toast.LENGTH_SHORT).show();
        // The trailing comma is part of the match, e.g. removing "A (P)," from "A (P),B (Q),"
        // leaves "B (Q),".
        String elimina=listaMunicipios[position]+",";
        SharedPreferences preferencias5    = getSharedPreferences("MipuebloInfo",Context.MODE_PRIVATE);
        String restantes = preferencias5.getString("municipiosg","");
        restantes=restantes.replace(elimina,"");
        SharedPreferences.Editor edit51=preferencias5.edit();
        // clear() wipes every key in "MipuebloInfo", including "pagina" and "opcion", before
        // municipiosg is written back.
        edit51.clear();
        edit51.putString("municipiosg",restantes);
        edit51.commit();
        // Starting this same activity with CLEAR_TOP finishes the current instance and creates a
        // new one, whose onCreate reads the updated string.
        Intent i = new Intent();
        i.setClass(Mipueblo.this,Mipueblo.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * The index of each item picks the action: 0 history, 1 name search, 2 provinces, 3 voice, 4
     * GPS.
     */
    private void opcionesbusqueda() {
        final CharSequence[] array={"Consultados","Nombre","Provincia","Por voz","Localizar"};
        AlertDialog.Builder miventana=new AlertDialog.Builder(Mipueblo.this);
        miventana.setTitle("Buscar por:");
        miventana.setItems(array,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int i)
            {
                switch (i)
                {
                    case 0:
                        if (municipios.length()<3)
                            Toast.makeText(Mipueblo.this, "Todavía no ha consultado municipios.",Toast.LENGTH_SHORT).show();
                        else
                            muestraconsultados();
                        break;
                    case 1:
                        muestrabusqueda();
                        break;
                    case 2:
                        muestraprovincias();
                        break;
                    case 3:
                        startVoiceRecognitionActivity();
                        break;
                    case 4:
                        // Runtime permissions exist only from API 23, so older versions go
                        // straight to localizarposicion.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                            pidepermisosgps();
                        // localizarposicion runs even while the permission request is still
                        // pending. If the permission is not granted, the SecurityException ends up
                        // in this empty catch and nothing more happens on this tap.
                        try {
                            localizarposicion();
                        } catch (Exception e) {
                        }
                        break;
                }
            }
        });
        miventana.show();
    }

    /**
     * Does nothing if fine location is already granted; otherwise it asks for it, with or without
     * an explanation dialog first.
     */
    private void pidepermisosgps() {
        if (ContextCompat.checkSelfPermission(Mipueblo.this,ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED)
        {
            // When the system gives no rationale flag, the code first shows its own explanation,
            // and only that dialog's Aceptar button sends the request.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(Mipueblo.this,ACCESS_FINE_LOCATION)){
                showMessageOKCancelgps("Se necesita permisos para acceder al GPS, si se quiere utilizar las opción de localización.",new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog,int which){
                         ActivityCompat.requestPermissions(Mipueblo.this,new String[]{ACCESS_FINE_LOCATION},REQUEST_CODE_ASK_PERMISSIONS);
                     }
                });
                return;
            }
            // Reached when the rationale flag is true; the permission is requested at once without
            // the extra dialog.
            ActivityCompat.requestPermissions(Mipueblo.this,new String[]{ACCESS_FINE_LOCATION},REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    private void showMessageOKCancelgps(String message,DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(Mipueblo.this).setMessage(message).setPositiveButton("Aceptar",okListener).setNegativeButton("Cancelar",null).create().show();
    }

    /**
     * Starts GPS updates; the first non-null fix triggers the town lookup in mostrarPosicion.
     */
    private void localizarposicion() throws SecurityException {
        try
        {
            localizado="n";
            Toast.makeText(this, "Localizando posición (active GPS en un lugar con cobertura), espere por favor ...",Toast.LENGTH_SHORT).show();
            locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // A listener still waiting from an earlier Localizar is removed first, so only one is
            // ever registered and onDestroy releases it.
            liberagps();
            // Registered without a Looper from the UI thread, so callbacks arrive on the main
            // thread, where mostrarPosicion can show dialogs.
            locListener = new LocationListener() {
                public void onLocationChanged(Location location) {
                    if (location!=null)  {
                        // The listener removes itself before handling the fix, and mostrarPosicion
                        // sets localizado to "s", so one fix leads to at most one lookup.
                        if(localizado.equals("n")) {
                            if(locListener!=null)
                            {
                                if(locManager!=null)
                                    locManager.removeUpdates(locListener);
                            }
                            mostrarPosicion(location);
                        }
                    }
                }
                public void onProviderDisabled(String provider) {
                }
                public void onProviderEnabled(String provider) {
                }
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }
            };
            // Asks for fixes every 1000 ms with a 0 m minimum distance; the self-removal above
            // stops them after the first usable one.
            if(locManager!=null)
                locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,1000,0, locListener);
        }
        catch  (IllegalArgumentException e)
        {
            Toast.makeText(Mipueblo.this,"No se ha podido acceder al gps.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks the nearest listed town to loc by shrinking a radius. It then opens that town or shows
     * a "not located" dialog.
     */
    private void mostrarPosicion(Location loc){
        String [] ordenadas={""};
        String [] pueblos={""};
        String [] provincias={""};
        // First shrinking radius in metres; candidates were already limited to those closer than
        // 20000 m.
        Integer radio=19000;
        Integer encontrados=0;
        Integer separadas=0;
        String cadena="";
        String prov="";
        String mostrada="";
        // Sets localizado before any database work, so a fix that arrives while this runs is
        // ignored.
        if(loc != null) {
            localizado="s";
            Location locationB = new Location("dummyprovider");
            try  {
                db = new DatabaseHelper(Mipueblo.this);
                // Rows come in LATITUD, LONGITUD order, and that order decides which town wins a
                // tie.
                constantsCursor = db.getReadableDatabase().rawQuery("SELECT PROVINCIA, MUNICIPIO, LATITUD, LONGITUD FROM PUEBLOS ORDER BY LATITUD,LONGITUD ",null);
                encontrados=0;
                cadena="";
                while (constantsCursor.moveToNext())  {
                    locationB.setLatitude(constantsCursor.getDouble(constantsCursor.getColumnIndex("LATITUD")));
                    locationB.setLongitude(constantsCursor.getDouble(constantsCursor.getColumnIndex("LONGITUD")));
                    // Every town within 20 km is appended as "lat,lon,Municipio (Provincia);" for
                    // the narrowing step below.
                    if(loc.distanceTo(locationB)<20000) {
                        cadena=cadena+constantsCursor.getString(constantsCursor.getColumnIndex("LATITUD"))+","+constantsCursor.getString(constantsCursor.getColumnIndex("LONGITUD"))+","+constantsCursor.getString(constantsCursor.getColumnIndex("MUNICIPIO"))+" ("+constantsCursor.getString(constantsCursor.getColumnIndex("PROVINCIA"))+");";
                        encontrados=encontrados+1;
                    }
                }
                if(constantsCursor!=null)
                    constantsCursor.close();
                if(db!=null)
                    db.close();
                // No town within 20 km leaves mostrada empty, which leads to the failure dialog.
                if (encontrados==0) {
                    mostrada="";
                } else {
                    ordenadas=cadena.split(";");
                    // A single candidate needs no narrowing; field 2 of its entry is the name.
                    if (encontrados==1)  {
                        separadas=ordenadas[0].split(",").length;
                        provincias=ordenadas[0].split(",");
                        mostrada=provincias[2];
                    }  else {
                        // Example with towns at 3 km and 5 km: every radius from 19000 down to
                        // 6000 keeps both. At 5000 the strict < keeps only the 3 km town,
                        // separadas becomes 1 and the loop ends with it.
                        separadas=ordenadas.length;
                        Integer w=0;
                        // Above 1000 m the radius shrinks by 1000 (19000, 18000, … 1000); from
                        // there it shrinks by 100 (900, … 100, 0).
                        final Integer tope=1000;
                        // Shrink the radius until at most one nearby town is left
                        while (separadas>1) {
                            for(Integer j=0;j<ordenadas.length;j++) {
                                pueblos=ordenadas[j].split(",");
                                Double LatituDB = Double.parseDouble(pueblos[0]);
                                Double LongituDB = Double.parseDouble(pueblos[1]);
                                locationB.setLatitude(LatituDB);
                                locationB.setLongitude(LongituDB);
                                if(loc.distanceTo(locationB)<radio) {
                                    prov=prov+ordenadas[j]+";";
                                }
                            }
                            // An empty prov still splits into one element, so "no town left" also
                            // gives 1. The else branch below then keeps the previous group.
                            separadas=prov.split(";").length;
                            if (separadas>1) {
                                ordenadas=prov.split(";");
                                prov="";
                                // The radius drops to 1000 by steps of 1000, then by steps of 100,
                                // so it reaches exactly 0 and the check below stops the loop.
                                if(radio<=tope) {
                                    radio=radio-100;
                                } else {
                                    radio=radio-1000;
                                }
                                // At radius 0 no distance can qualify, so the loop stops with
                                // ordenadas holding the last group of more than one.
                                if (radio==0)  {
                                    separadas=0;
                                    break;
                                }
                            } else if (!prov.equals("")) {
                                ordenadas=prov.split(";");
                            }
                        }
                        // Each entry is "lat,lon,Municipio (Provincia)", so field 2 is the name
                        // passed on to opciones(). When several towns tie down to radius 0, or
                        // the next step would leave none, the first one of that last group in the
                        // query's LATITUD,LONGITUD order wins.
                        provincias=ordenadas[0].split(",");
                        mostrada=provincias[2];
                    }
                }
                // A non-empty name goes down the same path as a list tap, through cargamunicipio
                // and opciones().
                if (mostrada!="") {
                    cargamunicipio=mostrada;
                    opciones();
                } else {
                    AlertDialog.Builder ventana=new AlertDialog.Builder(Mipueblo.this);
                    ventana.setTitle("GPS");
                    ventana.setMessage("No se ha podido localizar la posición.");
                    ventana.setNeutralButton("Aceptar",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // The fallback view depends on the history: an empty history shows
                            // provinces, anything else shows the history list.
                            if (municipios.length()==0)
                                muestraprovincias();
                            else
                                muestraconsultados();
                        }
                    });
                    ventana.show();
                }
            } catch (Exception e) {
                // Any failure here, such as a number that does not parse or an entry with too few
                // fields, gives the same dialog as finding no town. The cursor and database are
                // then closed.
                AlertDialog.Builder ventana=new AlertDialog.Builder(Mipueblo.this);
                ventana.setTitle("GPS");
                ventana.setMessage("No se ha podido localizar la posición.");
                ventana.setNeutralButton("Aceptar",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (municipios.length()==0)
                            muestraprovincias();
                        else
                            muestraconsultados();
                    }
                });
                ventana.show();
                if(constantsCursor!=null)
                    constantsCursor.close();
                if(db!=null)
                    db.close();
            }
        }
    }

    /**
     * Free-form speech with a prompt; the recognised text comes back through onActivityResult with
     * this request code.
     */
    private void startVoiceRecognitionActivity(){
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Buscar por voz");
        startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
    }

    /**
     * Only a successful voice result is handled; cancelled or other results leave the screen as it
     * is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK){
            // The first match is taken as the best guess and becomes the search text.
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // muestrabusqueda clears the box and the results, so it must run before setText. The
            // TextWatcher then searches if the text has more than 2 characters.
            muestrabusqueda();
            txtMessage.setText(matches.get(0).toString());
        }
    }

    /**
     * Shows only the history list, with the "Consultados:" title.
     */
    private void muestraconsultados() {
        txtMessage.setText("");
        txtMessage.setVisibility(View.GONE);
        grid_main.setVisibility(View.VISIBLE);
        grid_mainb.setVisibility(View.GONE);
        grid_mainp.setVisibility(View.GONE);
        TextView titulo = (TextView) findViewById(R.id.mihistorial);
        titulo.setVisibility(View.VISIBLE);
        titulo.setText("Consultados:");
    }

    /**
     * Opens an empty search: the box is visible, the results list holds one blank row, and the
     * other lists are hidden.
     */
    private void muestrabusqueda() {
        txtMessage.setText("");
        txtMessage.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.setInputMethod(txtMessage.getWindowToken(), "");
        grid_main.setVisibility(View.GONE);
        grid_mainb.setVisibility(View.VISIBLE);
        grid_mainp.setVisibility(View.GONE);
        TextView titulo = (TextView) findViewById(R.id.mihistorial);
        titulo.setVisibility(View.GONE);
        titulo.setText("Consultados:");
        // Resets the results to {""} so the previous search's rows disappear.
        resultadosMunicipios = "".split(",");
        grid_mainb.invalidateViews();
        grid_mainb.setSelectionAfterHeaderView();
        adapterb.notifyDataSetChanged();
    }

    /**
     * Always restarts at the province names, even after drilling into one province, by resetting
     * both the array and the mode flag.
     */
    private void muestraprovincias() {
        txtMessage.setText("");
        txtMessage.setVisibility(View.GONE);
        grid_main.setVisibility(View.GONE);
        grid_mainb.setVisibility(View.GONE);
        grid_mainp.setVisibility(View.VISIBLE);
        TextView titulo = (TextView) findViewById(R.id.mihistorial);
        titulo.setVisibility(View.VISIBLE);
        titulo.setText("Provincias:");
        buscaprovincias="s";
        listaProvincias = provinciasTodas;
        grid_mainp.invalidateViews();
        grid_mainp.setSelectionAfterHeaderView();
        adapterp.notifyDataSetChanged();
    }

    /**
     * Adds the choice to the in-memory history and continues to cargapagina. cargapagina then
     * reloads the history from storage and applies its own insert.
     */
    private void opciones() {
        pagina=cargamunicipio;
        txtMessage.setText("");
        // Commas are removed because they separate history entries; a name containing one would
        // otherwise split into two entries.
        pagina=pagina.replaceAll(",","");
        // Example: with history "B (Q)," choosing "A (P)" gives "A (P),B (Q),". Choosing "B (Q)"
        // again changes nothing.
        if (municipios.indexOf(pagina+",")<0) {
            municipios=pagina+","+municipios;
            listaMunicipios = municipios.split(",");
        }
        grid_main.setSelectionAfterHeaderView();
        grid_main.invalidateViews();
        grid_main.setSelection(0);
        adapter.notifyDataSetChanged();
        // "0" is passed as opcion, but cargapagina stores the province from the name instead.
        cargapagina(pagina,"0");
    }

    /**
     * Fills the search results with every town whose CAPITAL contains the typed text, as
     * "Municipio (Provincia)" entries sorted by MUNICIPIO.
     */
    private void cargamunicipios(String elemento) {
        String cadena="";
        String minusculas,cad;
        // The text is lowercased, apostrophes are removed, and accented vowels and ç become plain
        // letters. For example, "Ávila" is searched as "avila".
        minusculas=elemento.toLowerCase();
        minusculas=minusculas.replace("'","");
        minusculas = minusculas.replaceAll("á","a");
        minusculas= minusculas.replaceAll("ã","a");
        minusculas= minusculas.replaceAll("â","a");
        minusculas = minusculas.replaceAll("é","e");
        minusculas= minusculas.replaceAll("ê","e");
        minusculas = minusculas.replaceAll("í","i");
        minusculas = minusculas.replaceAll("ó","o");
        minusculas= minusculas.replaceAll("õ","o");
        minusculas= minusculas.replaceAll("ô","o");
        minusculas = minusculas.replaceAll("ú","u");
        minusculas= minusculas.replaceAll("ç","c");
        minusculas= minusculas.replaceAll("à","a");
        minusculas= minusculas.replaceAll("è","e");
        minusculas= minusculas.replaceAll("ì","i");
        minusculas= minusculas.replaceAll("ò","o");
        minusculas= minusculas.replaceAll("ù","u");
        cad=minusculas;
        try  {
            db = new DatabaseHelper(Mipueblo.this);
            // The %…% pattern matches the text anywhere in lower(CAPITAL), not only at the start.
            constantsCursor = db.getReadableDatabase().rawQuery("SELECT PROVINCIA, LOCALIDAD, MUNICIPIO FROM PUEBLOS WHERE lower(CAPITAL) LIKE '%"+cad+"%' ORDER BY MUNICIPIO",null);
            Integer encontrados=0;
            cadena="";
            while (constantsCursor.moveToNext())  {
                // Each row adds "Municipio (Provincia),", and the split below turns this into
                // array entries. No rows, or a failed query, leaves one blank row.
                cadena=cadena+constantsCursor.getString(constantsCursor.getColumnIndex("MUNICIPIO"))+" ("+constantsCursor.getString(constantsCursor.getColumnIndex("PROVINCIA"))+"),";
                encontrados=encontrados+1;
            }
            if(constantsCursor!=null)
                constantsCursor.close();
            if(db!=null)
                db.close();
        } catch (Exception e) {
            if(constantsCursor!=null)
                constantsCursor.close();
            if(db!=null)
                db.close();
        }
        if (cadena.equals(""))
            resultadosMunicipios = cadena.split(",");
        else
            resultadosMunicipios = cadena.split(",");
        grid_mainb.setSelectionAfterHeaderView();
        grid_mainb.invalidateViews();
        grid_mainb.setSelection(0);
        adapterb.notifyDataSetChanged();
    }

    /**
     * Second stage of the province list: replaces the province names with that province's
     * municipalities.
     */
    private void cargaprovincias(String elemento) {
        String consulta,cadena="",provincia;
        provincia=elemento.replace("'","");
        // Set before the query so the next tap on this list opens a municipality, even if the
        // query returned nothing.
        buscaprovincias="n";
        try  {
            db = new DatabaseHelper(Mipueblo.this);
            // Apostrophes were removed above because the name is placed directly inside the quoted
            // SQL literal.
            consulta = "SELECT PROVINCIA, LOCALIDAD, MUNICIPIO FROM PUEBLOS WHERE PROVINCIA='"+provincia+"' ORDER BY MUNICIPIO";
            constantsCursor = db.getReadableDatabase().rawQuery(consulta,null);
            Integer encontrados=0;
            cadena="";
            while (constantsCursor.moveToNext())  {
                cadena=cadena+constantsCursor.getString(constantsCursor.getColumnIndex("MUNICIPIO"))+" ("+constantsCursor.getString(constantsCursor.getColumnIndex("PROVINCIA"))+"),";
                encontrados=encontrados+1;
            }
            if(constantsCursor!=null)
                constantsCursor.close();
            if(db!=null)
                db.close();
        } catch (Exception e) {
            if(constantsCursor!=null)
                constantsCursor.close();
            if(db!=null)
                db.close();
        }
        // The result replaces the province names with "Municipio (Provincia)" entries in the same
        // list; no rows leave one blank row.
        if (cadena.equals(""))
            listaProvincias = cadena.split(",");
        else
            listaProvincias = cadena.split(",");
        TextView titulo = (TextView) findViewById(R.id.mihistorial);
        titulo.setVisibility(View.GONE);
        grid_mainp.setSelectionAfterHeaderView();
        grid_mainp.invalidateViews();
        grid_mainp.setSelection(0);
        adapterp.notifyDataSetChanged();
    }

    /**
     * Only opens the database through DatabaseHelper and runs one lookup on the background thread;
     * no row is read.
     */
    private void cargabasededatos() {
        try  {
            db = new DatabaseHelper(Mipueblo.this);
            String consulta = "SELECT CODCOMU, CODPROV, LOCALIDAD, PROVINCIA, PROVINCIATRAFICO, CAPITAL, MUNICIPIO, LONGITUD, LATITUD FROM PUEBLOS WHERE LOWER(MUNICIPIO) = 'sabiote'";
            constantsCursor = db.getReadableDatabase().rawQuery(consulta,null);
            if(constantsCursor!=null)
                constantsCursor.close();
            if(db!=null)
                db.close();
        } catch (Exception e) {
            if(constantsCursor!=null)
                constantsCursor.close();
            if(db!=null)
                db.close();
        }
    }

    /**
     * Sorts the saved history and restarts the activity to show it. Sorting uses String natural
     * order, so it is case-sensitive and an accented initial such as "Á" comes after "Z".
     */
    private void ordenar() {
        Integer k;
        String cadena1="";
        ArrayList <String> listatotal = new ArrayList<String>();
        Toast.makeText(this, "Ordenando municipios, espere por favor ...",Toast.LENGTH_SHORT).show();
        SharedPreferences preferencias7= getSharedPreferences("MipuebloInfo", Context.MODE_PRIVATE);
        String guardados = preferencias7.getString("municipiosg","");
        SharedPreferences.Editor edit72=preferencias7.edit();
        edit72.clear();
        // For "B (Q),A (P)," split gives {"B (Q)","A (P)"}; the trailing empty entry is dropped.
        String[] items = guardados.split(",");
        for(k=0;k<items.length;k++) {
            // The suffix carries the separator comma through the sort; cutting at the marker
            // leaves "name," ready to join.
            listatotal.add(items[k]+",999999999");
        }
        // Sorting the suffixed strings, e.g. "A (P),999999999" before "B (Q),999999999", gives the
        // same order as the bare names except when one name is a prefix of another.
        Collections.sort(listatotal);
        for(k=0;k<listatotal.size();k++) {
            // Keeps the text before the marker, e.g. "A (P),". Joining all of them gives "A (P),B
            // (Q),".
            cadena1=cadena1+listatotal.get(k).split("999999999")[0];
        }
        listatotal.clear();
        // The editor was cleared above, so municipiosg is the only key that remains after this
        // commit.
        edit72.putString("municipiosg",cadena1);
        edit72.commit();
        // The activity restarts to rebuild listaMunicipios from the sorted string.
        Intent i = new Intent();
        i.setClass(Mipueblo.this,Mipueblo.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Asks for confirmation before wiping the whole history.
     */
    private void eliminar() {
        AlertDialog.Builder ventana=new AlertDialog.Builder(Mipueblo.this);
        ventana.setTitle("Eliminar");
        ventana.setMessage("¿Estás seguro que quieres eliminar todos los municipios?");
        ventana.setNeutralButton("Aceptar",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Toast.makeText(Mipueblo.this, "Eliminando municipios, espere por favor ...",Toast.LENGTH_SHORT).show();
                final SharedPreferences preferencias6=getSharedPreferences("MipuebloInfo",Context.MODE_PRIVATE);
                SharedPreferences.Editor edit62=preferencias6.edit();
                // clear() drops every key in "MipuebloInfo"; municipiosg is then written back as
                // an empty string.
                edit62.clear();
                edit62.putString("municipiosg","");
                edit62.commit();
                listaMunicipios = "".split(",");
                grid_main.invalidateViews();
                grid_main.setSelectionAfterHeaderView();
                adapter.notifyDataSetChanged();
                Intent i = new Intent();
                i.setClass(Mipueblo.this,Mipueblo.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        ventana.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        ventana.show();
    }

    /**
     * Resolves a bare municipality name, without its province, to a row in PUEBLOS. It stores the
     * row's text and coordinates, then starts MiPuebloTiempo.
     */
    private void cargaaemet(String elemento) {
        String consulta="",cadena1="",posicion="",cad="";
        String minusculas;
        minusculas=elemento.toLowerCase();
        minusculas=minusculas.replace("'","");
        minusculas = minusculas.replaceAll("á","a");
        minusculas= minusculas.replaceAll("ã","a");
        minusculas= minusculas.replaceAll("â","a");
        minusculas = minusculas.replaceAll("é","e");
        minusculas= minusculas.replaceAll("ê","e");
        minusculas = minusculas.replaceAll("í","i");
        minusculas = minusculas.replaceAll("ó","o");
        minusculas= minusculas.replaceAll("õ","o");
        minusculas= minusculas.replaceAll("ô","o");
        minusculas = minusculas.replaceAll("ú","u");
        minusculas= minusculas.replaceAll("ç","c");
        minusculas= minusculas.replaceAll("à","a");
        minusculas= minusculas.replaceAll("è","e");
        minusculas= minusculas.replaceAll("ì","i");
        minusculas= minusculas.replaceAll("ò","o");
        minusculas= minusculas.replaceAll("ù","u");
        cad=minusculas;
        try  {
            db = new DatabaseHelper(Mipueblo.this);
            // Exact match on lower(CAPITAL) using the same accent folding as the search. If
            // several rows share the name, the loop keeps the last one the cursor returns.
            consulta = "SELECT LOCALIDAD,MUNICIPIO,PROVINCIA,LATITUD,LONGITUD FROM PUEBLOS WHERE lower(CAPITAL)='"+cad+"'";
            constantsCursor = db.getReadableDatabase().rawQuery(consulta,null);
            Integer encontrados=0;
            posicion="";
            // localidad becomes "LOCALIDAD;Municipio (Provincia)" and posicion becomes
            // "LATITUD;LONGITUD". With no row, or a failed query, both stay "".
            while (constantsCursor.moveToNext())  {
                cadena1=constantsCursor.getString(constantsCursor.getColumnIndex("LOCALIDAD"))+";"+constantsCursor.getString(constantsCursor.getColumnIndex("MUNICIPIO"))+" ("+constantsCursor.getString(constantsCursor.getColumnIndex("PROVINCIA"))+")";
                posicion=constantsCursor.getString(constantsCursor.getColumnIndex("LATITUD"))+";"+constantsCursor.getString(constantsCursor.getColumnIndex("LONGITUD"));
                encontrados=encontrados+1;
            }
            if(constantsCursor!=null)
                constantsCursor.close();
            if(db!=null)
                db.close();
        } catch (Exception e) {
            if(constantsCursor!=null)
                constantsCursor.close();
            if(db!=null)
                db.close();
        }
        // Both values are written and MiPuebloTiempo is started even when no row was found.
        final SharedPreferences prefs33= getSharedPreferences("LocalidadInfo",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit73=prefs33.edit();
        edit73.clear();
        edit73.putString("localidad",cadena1);
        edit73.putString("posicion",posicion);
        edit73.commit();
        Intent i = new Intent();
        i.setClass(Mipueblo.this,MiPuebloTiempo.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

	/**
	 * Saves the chosen entry, the updated history and the province, then shows the history and
	 * calls cargaaemet.
	 */
	private void cargapagina(String pagina,String opcion) {
        String[] partes;
        String opciones="";
        final SharedPreferences preferencias4    = getSharedPreferences("MipuebloInfo",Context.MODE_PRIVATE);
        // Reloads from storage, so the in-memory change made by opciones is replaced by what is
        // saved here.
        municipios = preferencias4.getString("municipiosg","");
        String prueba=pagina;
        // Once the history has a comma, entries are matched with their trailing comma; an empty
        // history is searched for the bare name. For example, "" does not contain "A (P)", so the
        // history becomes "A (P),".
        if(municipios.indexOf(",")>0) {
            prueba=prueba+",";
        }
        // New entries go to the front; a name already in the history keeps its current place.
        if (municipios.indexOf(prueba)<0) {
            municipios=pagina+","+municipios;
            partes = municipios.split(",");
            listaMunicipios = municipios.split(",");
            Integer total=partes.length;
            // Keeps partes[0] to partes[40], which is 41 entries. For example, 45 parts are cut
            // back to the newest 41, rejoined with trailing commas.
            if (total>40) {
                municipios="";
                for (Integer j=40;j>=0;j--) {
                    municipios=partes[j]+","+municipios;
                }
            }
        }
        // "A (P)" yields opcion "P", the text between the parentheses.
        if (pagina.indexOf("(")>0) {
            opciones=pagina.substring(pagina.indexOf("(")+1,pagina.indexOf(")"));
        }
        if (pagina.indexOf("(")>0) {
            // The cut stops one character before "(", which drops the space: "A (P)" becomes "A".
            pagina=pagina.substring(0,pagina.indexOf("(")-1);
        }
        SharedPreferences.Editor edit42=preferencias4.edit();
        // clear() removes any other key in "MipuebloInfo"; only pagina, municipiosg and opcion are
        // kept.
        edit42.clear();
        edit42.putString("pagina",pagina);
        edit42.putString("municipiosg",municipios);
        edit42.putString("opcion",opciones);
        edit42.commit();
        // The history is shown before cargaaemet starts the next screen, so coming back to this
        // one shows the history.
        muestraconsultados();
        cargaaemet(pagina);
    }

    /**
     * Closes the dialog, the last cursor and database, and any pending GPS listener when the
     * activity ends.
     */
    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if(dialog!=null)
            if (dialog.isShowing())
                dialog.dismiss();
        super.onDestroy();
        if(constantsCursor!=null)
            constantsCursor.close();
        if(db!=null)
            db.close();
        // Stops GPS updates from a Localizar that never received a fix.
        liberagps();
    }

    /**
     * Does nothing before the first Localizar; after it, it removes and forgets the listener so a
     * second call also does nothing.
     */
    public void liberagps() {
        if(locManager!=null) {
            if(locListener!=null) {
                locManager.removeUpdates(locListener);
                locListener=null;
            }
        }
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_mipueblo, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Clear and Sort are refused while the history has fewer than 3 characters.
		if (id == R.id.eliminar) {
            if(municipios.length()<3)
                Toast.makeText(this, "Todavía no ha consultado municipios.",Toast.LENGTH_SHORT).show();
            else
                eliminar();
		} 
		if (id == R.id.ordenar) {
            if(municipios.length()<3)
                Toast.makeText(this, "Todavía no ha consultado municipios.",Toast.LENGTH_SHORT).show();
            else
                ordenar();
		} 
		if (id == R.id.buscar) {
			opcionesbusqueda();
		} 
		if (id == R.id.inicio) {
			Intent i = new Intent();
			i.setClass(Mipueblo.this,Kiosko.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} 
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Adapter for the history list. getCount and getView read listaMunicipios each time, so
	 * replacing the array and calling notifyDataSetChanged is enough to refresh it.
	 */
	public class ImageAdapter extends BaseAdapter  {
		int registros;
		public static final int ACTIVITY_CREATE=10;
        Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

		/**
		 * The count follows whatever array is current, including the one-element {""} that shows a
		 * blank row.
		 */
		public int getCount()  {
			registros=listaMunicipios.length;
			return registros;
		}
			    
		/**
		 * Items are not looked up through the adapter; the click handlers index listaMunicipios by
		 * position instead.
		 */
		public Object getItem(int position) {
			return null;
		}
			   
		public long getItemId(int position) {
			return 0;
		}
			   
		/**
		 * Recycles convertView when one is given, so only the title text is set on a reused row.
		 */
		public View getView(int position, View convertView,ViewGroup parent)  {
		    View picture;
		    LayoutInflater inflater = getLayoutInflater();
		    picture = (convertView == null) ? inflater.inflate(R.layout.mipueblohistorial, null): convertView;
            TextView titulo = (TextView) picture.findViewById(R.id.titulo);
            titulo.setText(listaMunicipios[position]);
            return picture;
		} 
	}

    /**
     * Same pattern for the search results, reading resultadosMunicipios.
     */
    public class ImageAdapter1 extends BaseAdapter  {
        int registros;
        public static final int ACTIVITY_CREATE=10;
        Context mContext;

        public ImageAdapter1(Context c) {
            mContext = c;
        }

        public int getCount()  {
            registros=resultadosMunicipios.length;
            return registros;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView,ViewGroup parent)  {
            View picture;
            LayoutInflater inflater = getLayoutInflater();
            picture = (convertView == null) ? inflater.inflate(R.layout.mipueblohistorial, null): convertView;
            TextView titulo = (TextView) picture.findViewById(R.id.titulo);
            titulo.setText(resultadosMunicipios[position]);
            return picture;
        }
    }

    /**
     * Same pattern for the province list, reading listaProvincias, which holds province names or
     * municipalities depending on buscaprovincias.
     */
    public class ImageAdapter2 extends BaseAdapter  {
        int registros;
        public static final int ACTIVITY_CREATE=10;
        Context mContext;

        public ImageAdapter2(Context c) {
            mContext = c;
        }

        public int getCount()  {
            registros=listaProvincias.length;
            return registros;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView,ViewGroup parent)  {
            View picture;
            LayoutInflater inflater = getLayoutInflater();
            picture = (convertView == null) ? inflater.inflate(R.layout.mipueblohistorial, null): convertView;
            TextView titulo = (TextView) picture.findViewById(R.id.titulo);
            titulo.setText(listaProvincias[position]);
            return picture;
        }
    }
}
