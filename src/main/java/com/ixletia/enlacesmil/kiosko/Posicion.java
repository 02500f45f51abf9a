/*
 * Keeps a list of saved GPS positions in shared preferences and shows it as a list, with a map
 * link for each entry. All state lives in one preference string, "inicioposicion". Records in it
 * are joined by ";;;;;" and the fields of each record by ";". Every change rewrites that string
 * and then calls refresca, which splits it again into items for ImageAdapter. Tapping the icon or
 * its text starts a one-shot GPS fix that leads through a type dialog and a description dialog
 * into guardampos, which prepends the new record; tapping a row opens its map or a route, a long
 * press deletes it, and the menu sorts or clears the list.
 */
package com.ixletia.enlacesmil.kiosko;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Activity behind the list screen; any location listener it registers is removed again in
 * onDestroy.
 */
public class Posicion extends AppCompatActivity {

    /**
     * Fields of the row last drawn by getView; getView overwrites it on every call, so it only
     * holds the current row's fields.
     */
    private String[] contenido;
    /**
     * Records split from the stored string, where index i matches list row i. An empty store still
     * yields one empty entry, which is drawn as a blank row.
     */
    private String[] items = {""};

    ListView grid_main;
    ImageAdapter adapter;

    private AdView adView;
    private String volver;

    /**
     * Both location flows share these; each start replaces the previous listener, so at most one
     * is registered at a time.
     */
    private LocationManager locManager;
    private LocationListener locListener;
    /**
     * Record chosen for a route, held while the GPS fix is awaited; muestramapa clears it once
     * used.
     */
    String posi2;

    /**
     * "n" while waiting for a fix and "s" once one has been handled; the listeners check it so a
     * second fix that arrives before removal is ignored.
     */
    String localizado="n";

    /**
     * Working copy of the stored string during one deletion.
     */
    private String palabras;

    ImageView iconoposicion;
    TextView descripcionposicion;

    /**
     * Request code sent with the fine-location permission request.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_posicion);

        Toolbar my_toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(my_toolbar);

        //TOMA DATOS DE VOLVER
        SharedPreferences preferencial_msg = getSharedPreferences("KioskoInfo", Context.MODE_PRIVATE);
        // "1" sends the back arrow to Kiosko; any other value, the empty default included, sends
        // it to Opciones.
        volver = preferencial_msg.getString("volver", "");

        my_toolbar.setNavigationIcon(R.drawable.backk);
        my_toolbar.setNavigationOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) {
                if(volver.equals("1")){
                    Intent intent = new Intent();
                    intent.setClass(Posicion.this, Kiosko.class);
                    // CLEAR_TOP brings an existing instance of the target forward and drops the
                    // activities above it, instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(Posicion.this, Opciones.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });


        //TÍTULO EN TOOLBAR
        getSupportActionBar().setTitle("Posición");

        my_toolbar.setBackgroundColor(Color.rgb(136, 14, 79)); //COLOCA COLOR

        iconoposicion = (ImageView) findViewById(R.id.iconoposicion);
        // The icon and its caption both start a new position capture.
        iconoposicion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                iniciagps();
            }
        });

        descripcionposicion = (TextView) findViewById(R.id.descricionposicion);
        descripcionposicion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                iniciagps();
            }
        });
        //TOMA DATOS
        SharedPreferences preferencial = getSharedPreferences("InicioPosicionInfo", Context.MODE_PRIVATE);
        // The stored string is read only once here; later changes reach the list through refresca.
        String contenido = preferencial.getString("inicioposicion", "");
        //COMPRUEBA SI EL CONTENIDO ES NULL
        if(contenido==null){
            contenido="";
        }

        // Java's split drops trailing empty strings, so "A;;;;;B;;;;;" gives ["A","B"], while ""
        // gives [""] and the list shows one blank row.
        items = contenido.split(";;;;;"); //COGE ARTÍCULOS

        grid_main=(ListView) findViewById(R.id.listado);
        // The adapter reads items directly, which is why items is filled before the adapter is
        // set.
        adapter = new ImageAdapter(this);
        grid_main.setAdapter(adapter);

        grid_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int posicion, long id) {

                // Rows with no ";" after the first character, such as the blank row from an empty
                // store, are not real records and get no menu.
                int k = items[posicion].indexOf(";");

                if(k>0){
                    opciones(posicion);
                }
            }
        });
        // A long press asks for confirmation before eliminarlargo runs; returning true consumes
        // the event so a normal click does not also fire.
        grid_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View v, final int posicion, long id) {

                AlertDialog.Builder alerta=new AlertDialog.Builder(Posicion.this);
                alerta.setTitle("Mi Kiosko");
                alerta.setMessage("¿Está seguro que quiere eliminar la posición?");
                alerta.setNeutralButton("Aceptar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                eliminarlargo(posicion);
                            }
                        });
                alerta.setNegativeButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                //just close alert
                            }
                        });
                alerta.show();

                return true;
            }
        });

        SharedPreferences preferencial2 = getSharedPreferences("Anuncios", Context.MODE_PRIVATE);
        String imprime = preferencial2.getString("imprime", "");
        // An empty "imprime" value means ads are shown, and only "S" loads one; any failure while
        // loading is swallowed so the screen still opens.
        if(imprime.equals("")||imprime==null){
            imprime="S";
        }

        if(imprime.equals("S")){
            try {
                adView  = (AdView) findViewById(R.id.adView);
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequestBuilder = new AdRequest.Builder().build();
                adView.loadAd(adRequestBuilder);
            } catch (Exception e)
            {

            }
        }

    }

    /**
     * Deletes one record by removing its text plus the trailing ";;;;;" from the stored string,
     * then saves and redraws. Example: with the store "A;x;;;;;B;y;;;;;", row 0 removes "A;x;;;;;"
     * and leaves "B;y;;;;;". String.replace removes every identical copy, so duplicate records go
     * together.
     */
    private void eliminarlargo(int posicion) {

        int j = items[posicion].indexOf(";");
        // Same guard as the row click, so blank rows are never deleted.
        if(j>0){

            Toast.makeText(this, "Eliminando, espere por favor ...",Toast.LENGTH_SHORT).show();

            String mas2=items[posicion];
            String textoreal=mas2+";;;;;";

            SharedPreferences preferencial = getSharedPreferences("InicioPosicionInfo", Context.MODE_PRIVATE);
            palabras=preferencial.getString("inicioposicion", "");

            //filtros
            textoreal = textoreal.replaceAll("[?]", "esunainterrogacion");
            palabras = palabras.replaceAll("[?]", "esunainterrogacion");
            textoreal = textoreal.replaceAll("[+]", "esunmas");
            palabras = palabras.replaceAll("[+]", "esunmas");
            textoreal = textoreal.replaceAll("[(]", "abreparentesis");
            palabras = palabras.replaceAll("[(]", "abreparentesis");
            textoreal = textoreal.replaceAll("[)]", "cierraparentesis");
            palabras = palabras.replaceAll("[)]", "cierraparentesis");
            textoreal = textoreal.replaceAll("[|]", "pipeline");
            palabras = palabras.replaceAll("[|]", "pipeline");
            textoreal = textoreal.replaceAll("\\[", "abrecorchete");
            palabras = palabras.replaceAll("\\[", "abrecorchete");
            textoreal = textoreal.replaceAll("\\]", "cierracorchete");
            palabras = palabras.replaceAll("\\]", "cierracorchete");


            //BORRA (the record is matched as plain text, not as a pattern)
            palabras= palabras.replace(textoreal, "");

            //filtros
            textoreal = textoreal.replaceAll("esunainterrogacion", "?");
            palabras = palabras.replaceAll("esunainterrogacion", "?");
            textoreal = textoreal.replaceAll("esunmas", "+");
            palabras = palabras.replaceAll("esunmas", "+");
            textoreal = textoreal.replaceAll("abreparentesis", "(");
            palabras = palabras.replaceAll("abreparentesis", "(");
            textoreal = textoreal.replaceAll("cierraparentesis", ")");
            palabras = palabras.replaceAll("cierraparentesis", ")");
            textoreal = textoreal.replaceAll("pipeline", "|");
            palabras = palabras.replaceAll("pipeline", "|");
            textoreal = textoreal.replaceAll("abrecorchete", "[");
            palabras = palabras.replaceAll("abrecorchete", "[");
            textoreal = textoreal.replaceAll("cierracorchete", "]");
            palabras = palabras.replaceAll("cierracorchete", "]");

            SharedPreferences.Editor editor2 = preferencial.edit();
            // clear() wipes the whole "InicioPosicionInfo" file before the new value is put, so
            // any other key in that file is dropped as well.
            editor2.clear();
            // With one record or none before the deletion, the store becomes empty instead of
            // keeping whatever the removal left.
            if(items.length<=1){
                editor2.putString("inicioposicion", "");
                editor2.commit();
                refresca("");
            }else{
                editor2.putString("inicioposicion", palabras);
                editor2.commit();
                refresca(palabras);
            }
        }
    }

    /**
     * Starts capturing a new position. On API 23 and later it first asks for fine location, then
     * starts the GPS lookup at once. If permission is still missing, the lookup's exception is
     * swallowed and nothing happens until the next tap.
     */
    public void iniciagps(){


            if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
                pidepermisosgps();
            }
            try {
                localizarposicion();
            }catch(Exception e){

            }

    }

    /**
     * Offers two actions for a tapped record; the index chosen in the dialog, 0 or 1, goes on to
     * muestraopciones.
     */
    private void opciones(final Integer posi) {

        //ABRE MENÚ PARA OPCIONES
        final CharSequence[] items2 = {"Ver localización en Mapa", "Ver como ir en Mapa"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Selecciona:");
        builder.setItems(items2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                muestraopciones(posi,item);
            }
        });
        builder.show();
    }

    private void muestraopciones(Integer posicion, Integer Opcion) {
        // Option 0 opens the saved spot directly, with no GPS needed.
        if(Opcion==0){
            muestraposicion(items[posicion]);
        }
        if(Opcion==1){
            // Option 1 needs the current position as the route's start, so the record waits in
            // posi2 until the fix arrives.
            posi2=items[posicion];
            // As in iniciagps: the permission is asked for first, and without it the lookup's
            // SecurityException is absorbed.
            if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
                pidepermisosgps();
            }
            try {
                localizarposicionmapa();
            }catch(SecurityException e){

            }
        }
    }
    /**
     * Same GPS setup as localizarposicion, but the first fix leads to a route from here to the
     * record in posi2 instead of to a new record. A SecurityException is not caught here and
     * passes to the caller.
     */
    private void localizarposicionmapa() throws SecurityException {

        try
        {
            // Reset so the new listener acts on its first fix even after an earlier capture set
            // the flag to "s".
            localizado="n";
            Toast.makeText(this, "Localizando posición (active GPS en un lugar con cobertura), espere por favor ...",Toast.LENGTH_SHORT).show();

            locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // A listener still waiting from an earlier request is removed first, so only one is
            // ever registered and onDestroy releases it.
            if (locManager != null && locListener != null)
            {
                locManager.removeUpdates(locListener);
            }

            locListener = new LocationListener() {
                public void onLocationChanged(Location location) {

                    // The listener is removed before the fix is handled, so later fixes cannot
                    // open the map a second time.
                    if(location!=null && localizado.equals("n")){

                        if (locListener != null && locManager != null)
                        {
                            locManager.removeUpdates(locListener);
                        }

                        guardarposicionmapa(location); //muestra la ruta en el mapa
                    }

                }

                public void onProviderDisabled(String provider) {}
                public void onProviderEnabled(String provider) {}
                public void onStatusChanged(String provider, int status, Bundle extras) {}
            };

            if (locManager != null) {
                // GPS provider only, with updates at least 1000 ms apart and no minimum distance,
                // so the first fix is delivered as soon as the receiver has one.
                locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locListener);
            }

        } catch(IllegalArgumentException e)
        {
            // A rejected request surfaces as IllegalArgumentException and only shows this toast.
            Toast.makeText(this, "No se ha podido acceder al gps.",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Turns the fix into "lat,long" text using Double.toString; for example 40.4 and -3.7 give
     * "40.4,-3.7".
     */
    private void guardarposicionmapa(Location loc) {
        if(loc!=null) {
            localizado="s";

            Double Lat=loc.getLatitude();
            Double Long=loc.getLongitude();

            String ubicacion = Lat.toString() + "," + Long.toString();

            //lleva al mapa
            muestramapa(ubicacion);
        }
    }

    /**
     * Builds a directions link where saddr is the current fix and daddr the saved coordinates.
     * Field 3 of the record, e.g. "Posicion: 40.4,-3.7", is split on ":" to give " 40.4,-3.7", and
     * substring(1) drops the leading space. The chooser lets the user pick the app that opens the
     * link.
     */
    private void muestramapa(String posicion1) {

        String[] gpslocal = posi2.split(";");
        // Cleared so a later fix cannot reuse an old record.
        posi2="";

        String posicion2 = gpslocal[3];
        String[] gps = posicion2.split(":");
        String myUrl="https://maps.google.es/?f=d&hl=es&saddr="+posicion1+"&daddr="+gps[1].substring(1,gps[1].length());
        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(myUrl));
        startActivity(Intent.createChooser(intent, "Select Browser"));
    }

    /**
     * Opens the saved coordinates as a map query at zoom 14, parsing them the same way as
     * muestramapa. Field 3 is taken on its own before splitting on ":" because the date in field 2
     * also contains ":".
     */
    private void muestraposicion(String historial) {

        String[] dato = historial.split(";");
        String posicion = dato[3];
        String[] gps = posicion.split(":");
        String myUrl="https://maps.google.es/?q="+gps[1].substring(1,gps[1].length())+"&t=h&z=14&layer=t";
        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(myUrl));
        startActivity(Intent.createChooser(intent, "Select Browser"));
    }

    /**
     * Starts a one-shot GPS fix for a new record; the first non-null fix removes the listener and
     * goes to guardarposicion. A SecurityException passes to the caller, where iniciagps swallows
     * it.
     */
    private void localizarposicion() throws SecurityException {

        try
        {
            // Reset so this capture handles its own first fix even after an earlier capture set
            // the flag to "s".
            localizado="n";
            Toast.makeText(this, "Localizando posición (active GPS en un lugar con cobertura), espere por favor ...",Toast.LENGTH_SHORT).show();

            locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // A listener still waiting from an earlier request is removed first, so only one is
            // ever registered and onDestroy releases it.
            if (locManager != null && locListener != null)
            {
                locManager.removeUpdates(locListener);
            }

            locListener = new LocationListener() {
                public void onLocationChanged(Location location) {

                    if(location!=null && localizado.equals("n")){

                        // Updates stop before the type dialog opens, so only one dialog appears
                        // per capture.
                        if (locListener != null && locManager != null)
                        {
                            locManager.removeUpdates(locListener);
                        }

                        if(location!=null){
                            guardarposicion(location);
                        }
                    }

                }

                public void onProviderDisabled(String provider) {}
                public void onProviderEnabled(String provider) {}
                public void onStatusChanged(String provider, int status, Bundle extras) {}
            };

            if (locManager != null) {
                locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locListener);
            }

        } catch(IllegalArgumentException e)
        {
            Toast.makeText(this, "No se ha podido acceder al gps.",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Asks for the position type, and the chosen index 0–4 (Coche, Lugar, Edificio, Persona,
     * Otros) goes with the fix to guardaropciones. The dialog is skipped when the activity is
     * already finishing, so no dialog opens on a closing screen.
     */
    private void guardarposicion(Location posic) {
        if(posic!=null){
            localizado="s";

            if (!isFinishing()) {
                //ABRE MENÚ PARA OPCIONES
                final CharSequence[] items = {"Coche", "Lugar","Edificio","Persona","Otros"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Selecciona tipo:");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        guardaropciones(posic, item);
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Second dialog, for optional free text. Both buttons save the position, and Cancel saves it
     * with no description.
     */
    private void guardaropciones(final Location posic, final Integer opcion1) {
        if(posic!=null) {
            localizado="s";

            final EditText txtnota = new EditText(this);
            txtnota.setText("");
            txtnota.setSingleLine(false);
            txtnota.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

            AlertDialog.Builder alerta=new AlertDialog.Builder(this);
            alerta.setTitle("¿Quieres añadir descripción?");
            alerta.setView(txtnota);
            alerta.setNeutralButton("Aceptar",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                            //RECOGE LA DESCRIPCIÓN
                            // ";" separates the record's fields, so a typed one is kept as a comma.
                            String texto = txtnota.getText().toString().replace(";", ",");

                            if(texto.length()>0){
                                // A trailing space is added, so a typed "casa" arrives as "casa ".
                                guardampos(texto + " " ,posic, opcion1);
                            }else{
                                guardampos("" , posic, opcion1);
                            }
                        }
                    });
            alerta.setNegativeButton("Cancelar",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            //guarda sin descripción
                            guardampos("" , posic, opcion1);
                        }
                    });
            alerta.show();

        }
    }

    /**
     * Builds one record "Posicion;title;text;Posicion: lat,long;icon" and puts it, followed by
     * ";;;;;", in front of the stored string, so the newest record comes first. The icon name in
     * field 4 follows the type index, and getView looks it up as a drawable.
     */
    private void guardampos(String valor, Location loc, Integer opcion) {

        String fecha;

        //FORMATO DE FECHA
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date todayDate = new Date();

        SharedPreferences preferencial = getSharedPreferences("InicioPosicionInfo", Context.MODE_PRIVATE);
        String contenido=preferencial.getString("inicioposicion", "");

        Double Lat=loc.getLatitude();
        Double Long=loc.getLongitude();
        fecha = sdf.format(todayDate.getTime());

        String textoreal="";
        // Empty or blank description: the type name becomes the title and field 2 is the date,
        // with valor adding at most spaces. A single typed space arrives as "  " and also lands
        // here.
        if(valor.equals("") || valor.equals(" ") || valor.equals("  ") || valor==null){
            if(opcion==0){
                textoreal="Posicion" + ";" + "Coche" + ";" + valor + fecha + ";Posicion: "+ Lat.toString() + "," + Long.toString()+";menumotorsnew";
            }
            if(opcion==1){
                textoreal="Posicion" + ";" + "Lugar" + ";" + valor + fecha + ";Posicion: "+ Lat.toString() + "," + Long.toString()+";menulocalsnew";
            }
            if(opcion==2){
                textoreal="Posicion" + ";" + "Edificio" + ";" + valor + fecha + ";Posicion: "+ Lat.toString() + "," + Long.toString()+";menuhogarsnew";
            }
            if(opcion==3){
                textoreal="Posicion" + ";" + "Persona" + ";" + valor + fecha + ";Posicion: "+ Lat.toString() + "," + Long.toString()+";menumodasnew";
            }
            if(opcion==4){
                textoreal="Posicion" + ";" + "Otros" + ";" + valor + fecha + ";Posicion: "+ Lat.toString() + "," + Long.toString()+";mimapa";
            }
        }else{

            // Otherwise the description, with its first letter upper-cased, becomes the title and
            // field 2 holds only the date; for example "casa " becomes "Casa ".
            String letra = valor.substring(0, 1).toUpperCase();
            String aux = valor.substring(1, valor.length());
            String tituarticulo = letra + aux;

            if(opcion==0){
                textoreal="Posicion" + ";" + tituarticulo + ";" + fecha + ";Posicion: "+ Lat.toString() + "," + Long.toString()+";menumotorsnew";
            }
            if(opcion==1){
                textoreal="Posicion" + ";" + tituarticulo + ";" + fecha + ";Posicion: "+ Lat.toString() + "," + Long.toString()+";menulocalsnew";
            }
            if(opcion==2){
                textoreal="Posicion" + ";" + tituarticulo + ";" + fecha + ";Posicion: "+ Lat.toString() + "," + Long.toString()+";menuhogarsnew";
            }
            if(opcion==3){
                textoreal="Posicion" + ";" + tituarticulo + ";" + fecha + ";Posicion: "+ Lat.toString() + "," + Long.toString()+";menumodasnew";
            }
            if(opcion==4){
                textoreal="Posicion" + ";" + tituarticulo + ";" + fecha + ";Posicion: "+ Lat.toString() + "," + Long.toString()+";mimapa";
            }
        }
        // The first save on an empty store gives "record;;;;;", so every stored record ends with
        // the separator, which eliminarlargo relies on when it removes record+";;;;;".
        String contenidofinal=textoreal+";;;;;"+contenido;
        SharedPreferences.Editor editor = preferencial.edit();
        editor.clear();
        editor.putString("inicioposicion", contenidofinal);
        editor.commit(); //GUARDA

        refresca(contenidofinal);
    }

    /**
     * Removes any listener still waiting for a fix, so GPS updates stop when the screen goes away.
     */
    @Override
    public void onDestroy()
    {
        if (locManager != null && locListener != null)
        {
            locManager.removeUpdates(locListener);
            locListener = null;
        }
        super.onDestroy();
    }

    /**
     * Splits the given string into items again and makes the list redraw every row from the top.
     * Callers pass the string they just saved, which keeps the list and the store in step.
     */
    private void refresca(String valor) {

        items = valor.split(";;;;;"); //coge artículos
        grid_main.setVisibility(View.GONE);
        grid_main.setSelectionAfterHeaderView();
        grid_main.invalidateViews();
        adapter.notifyDataSetChanged();
        grid_main.setVisibility(View.VISIBLE);

    }

    /**
     * Clears the whole store, but only after the user confirms.
     */
    private void eliminar() {
        androidx.appcompat.app.AlertDialog.Builder alerta=new androidx.appcompat.app.AlertDialog.Builder(Posicion.this);
        alerta.setTitle("Eliminar");
        alerta.setMessage("¿Estás seguro que quieres eliminar todo el historial?");
        alerta.setNeutralButton("Aceptar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        Toast.makeText(Posicion.this, "Eliminando, espere por favor ...",Toast.LENGTH_SHORT).show();

                        SharedPreferences preferencial = getSharedPreferences("InicioPosicionInfo", Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = preferencial.edit();
                        editor.clear();
                        editor.putString("inicioposicion", "");
                        editor.commit();
                        refresca("");
                    }
                });
        alerta.setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        //just close alert

                    }
                });
        alerta.show();

    }

    /**
     * Sorts records by field 1, the title, in plain String order, so upper case comes before lower
     * case. Each record is wrapped as title+"88888888"+record+";;;;;999999999", the list is
     * sorted, and then the piece between "88888888" and "999999999" is kept. Example: records
     * titled "Persona" and "Coche" give keys starting "Persona88888888" and "Coche88888888", so
     * Coche comes first, and each unwraps back to "record;;;;;".
     */
    private void ordenar() {

        ArrayList<String> list = new ArrayList<String>();

        Toast.makeText(this, "Ordenando posiciones, espere por favor ...",Toast.LENGTH_SHORT).show();

        SharedPreferences preferencial = getSharedPreferences("InicioPosicionInfo", Context.MODE_PRIVATE);
        String contenido=preferencial.getString("inicioposicion", "");

        // An empty store is left untouched.
        if(!contenido.equals("")){
            SharedPreferences.Editor editor = preferencial.edit();
            editor.clear();

            //separar por articulos
            String[] items;
            items = contenido.split(";;;;;");
            //añadir llave encabezamiento
            String valor="";
            for (int i=0;i<items.length;i++){
                String[] trozodato = items[i].split(";");
                valor=trozodato[1] + "88888888" + items[i] + ";;;;;999999999";
                list.add(valor);
            }

            //ordenar
            Collections.sort(list);

            //recomponer
            String cadena="";
            for (int i=0;i<list.size();i++){
                String datosdelete = list.get(i);
                String[] cachosdeleted = datosdelete.split("88888888");
                String[] acachodeleted = cachosdeleted[1].split("999999999");
                String bcachodeleted = acachodeleted[0];
                cadena=cadena+bcachodeleted;
            }
            list.clear();

            //guardar
            editor.putString("inicioposicion", cadena);
            editor.commit();
            refresca(cadena);
        }
    }

    /**
     * Asks for fine location only when it is not granted yet. When the system reports that no
     * rationale is needed, as on a first request, an explanatory dialog comes first and its
     * Aceptar button sends the request. Otherwise the request goes out directly. The answer
     * arrives later, so a lookup started right after this call may still run without the
     * permission.
     */
    private void pidepermisosgps() {
        int hasPermisiongps = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasPermisiongps != PackageManager.PERMISSION_GRANTED){
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_FINE_LOCATION)) {
                showMessageOKCancelgps("Se necesita permisos para acceder al GPS, si se quiere utilizar las opción de localización.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(Posicion.this,new String[] {Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_CODE_ASK_PERMISSIONS);

                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_CODE_ASK_PERMISSIONS);

        }
    }
    /**
     * Cancel only closes the dialog, so no request is made.
     */
    private void showMessageOKCancelgps(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton("Aceptar", okListener)
                .setNegativeButton("Cancelar", null).create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_posicion, menu);
        return true;
    }

    /**
     * inicio returns to Kiosko with the same CLEAR_TOP behaviour as the back arrow, while ordenar
     * and eliminar act on the stored list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.inicio) {
            Intent intent = new Intent();
            intent.setClass(Posicion.this, Kiosko.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        if (id == R.id.ordenar) {
            ordenar();
        }
        if (id == R.id.eliminar) {
            eliminar();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws items as rows. It keeps no data of its own and reads the outer items array on every
     * call, so refresca only has to replace that array and notify.
     */
    public class ImageAdapter extends BaseAdapter {
        int registros;
        Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public static final int ACTIVITY_CREATE = 10;

        /**
         * Read from items on each call, so the count always matches the latest split.
         */
        public int getCount() {
            registros = items.length;
            return registros;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view passed in is reused, and only its image and texts are set
            // again.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.kioskoresultadosiconos, null);
            }
            ImageView articulo = (ImageView) convertView.findViewById(R.id.titular);
            TextView textarticulo = (TextView) convertView.findViewById(R.id.descripcion);
            TextView textarticulofecha = (TextView) convertView.findViewById(R.id.detalle);

            int k = items[position].indexOf(";");
            if(k>0){
                contenido = items[position].split(";");
                // Looks up the drawable named in field 4, e.g. "mimapa"; getIdentifier returns 0
                // when no drawable has that name, which leaves the image empty.
                int drawableId = getResources().getIdentifier(contenido[4], "drawable", getPackageName());

                articulo.setImageResource(drawableId);
                // Field 1 is the title and field 2 the date text.
                textarticulo.setText(contenido[1]);
                textarticulofecha.setText(contenido[2]);
            }else{
                // For a blank entry the image and texts are cleared and the background is set to
                // white.
                articulo.setImageResource(0);
                textarticulo.setText("");
                textarticulofecha.setText("");
                convertView.setBackgroundColor(Color.rgb(255, 255, 255));
            }
            return convertView;
        }
    }

}
