/*
 * Shows the user's saved links as a list read from the "pagina" preference of "MisPaginasInfo",
 * where entries are joined by ";;;;;" and each entry's fields by ";". The second field is the
 * title and the fourth is the address that gets opened. The field pages holds the split list.
 * Every edit (add, delete one, delete all, sort) rewrites the preference and passes the new string
 * to refresca, which splits it again into pages and redraws the list through ImageAdapter. Tapping
 * an entry records its row in "ListaPosicionEnlaces" and hands the title and address to Navegador
 * through "NavegadorInfo"; onCreate reads that row back to scroll to it and then blanks it.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

public class offline extends AppCompatActivity {

    /**
     * pages starts as one blank element and is replaced in onCreate and by refresca; the adapter
     * reads it on every count and row. contenido is scratch space for the row being drawn and is
     * overwritten by each getView call.
     */
    private String[] pages = {""}, contenido;
    private String palabras;
    /**
     * Title typed in the first add dialog, kept here until Aceptar in the address dialog reads it.
     */
    String titulo1;
    ListView grid_main;
    ImageAdapter adapter;
    SharedPreferences userDetailsLista;
    SharedPreferences.Editor editlista;
    Integer posiciona;
    /**
     * volver is read from "KioskoInfo" in onCreate: "2" makes the back arrow open Opciones, and
     * any other value, including the empty default, opens Kiosko.
     */
    String posicionguardada, volver;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_offline);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

            SharedPreferences userDetailsa = offline.this.getSharedPreferences("KioskoInfo", Context.MODE_PRIVATE);
            volver = userDetailsa.getString("volver", "");

        toolbar.setNavigationIcon(R.drawable.backk);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // handle navigation click event


                if(volver.equals("2")) {
                    // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above the target if it is
                    // already in the task, so going back does not pile up copies.
                    final Intent i = new Intent();
                    i.setClass(offline.this, Opciones.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }else {
                    final Intent i = new Intent();
                    i.setClass(offline.this, Kiosko.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }

            }
        });

        toolbar.setBackgroundColor(Color.rgb(98, 0, 234));

            SharedPreferences userDetailspp = offline.this.getSharedPreferences("MisPaginasInfo", Context.MODE_PRIVATE);
            String pages1 = userDetailspp.getString("pagina", "");
            // split drops trailing empty strings, so the ";;;;;" after the last entry adds no
            // blank row. An empty preference still yields one element, "", which is drawn as an
            // empty grey row.
            pages = pages1.split(";;;;;");

            grid_main = (ListView)findViewById(R.id.listado);
            adapter = new ImageAdapter(this);
            grid_main.setAdapter(adapter);
            grid_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    // The tapped row is saved before opening so that onCreate can scroll back to
                    // it when this activity is created again.
                    userDetailsLista = offline.this.getSharedPreferences("ListaPosicionEnlaces", Context.MODE_PRIVATE);
                    editlista = userDetailsLista.edit();
                    editlista.clear();
                    editlista.putString("posicion", Integer.toString(position));
                    editlista.commit();

                    // Only rows with a ";" after their first character are opened; the blank row
                    // from an empty list does nothing.
                    if(pages[position].indexOf(";")>0) {
                        cargapagina(pages[position]);
                    }
                }
            });
        grid_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int posicion, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(offline.this);
                builder.setTitle("Mi Kiosko");
                builder.setMessage("¿Está seguro que quiere eliminar el enlace?");
                builder.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                    // Función de llamada si se selecciona el botón
                    public void onClick(DialogInterface arg0, int arg1) {
                        eliminarlargo(posicion);
                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    // Función de llamada si se selecciona cancelar
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                // Ejecución de la función
                builder.show();

                // Returning true consumes the long press, so the item click handler does not also
                // open the entry.
                return true;
            }
        });

            posiciona = 0;
            userDetailsLista = offline.this.getSharedPreferences("ListaPosicionEnlaces", Context.MODE_PRIVATE);
            posicionguardada = userDetailsLista.getString("posicion", "");
            // An empty saved value means no row; otherwise it is parsed as a row index, so "7"
            // scrolls to row 7.
            if(posicionguardada.equals("")){
                posiciona = 0;
            }else{
                posiciona = Integer.parseInt(posicionguardada);
            }
            if(posiciona>0) {
                // Posted so the scroll runs after the list has been laid out with its rows; row 0
                // needs no scroll, hence the > 0 test.
                grid_main.post(new Runnable() {
                    @Override
                    public void run() {
                        grid_main.setSelectionFromTop(posiciona, 0);
                    }
                });
            }

            // Cleared right after reading, so a later open that did not come from a tap starts at
            // the top.
            userDetailsLista = offline.this.getSharedPreferences("ListaPosicionEnlaces", Context.MODE_PRIVATE);
            editlista = userDetailsLista.edit();
            editlista.clear();
            editlista.putString("posicion", "");
            editlista.commit();

            SharedPreferences userDetailspprint = offline.this.getSharedPreferences("Anuncios", Context.MODE_PRIVATE);
            String imprime = userDetailspprint.getString("imprime", "");

            // A missing setting counts as "S", so the banner shows unless "imprime" holds some
            // other value.
            if(imprime.equals("")||imprime==null){
                imprime="S";
            }

            if(imprime.equals("S")) {

                // Any exception while finding or loading the banner is swallowed, and the list
                // keeps working without an ad.
                try {
                    adView = (AdView) findViewById(R.id.adView);
                    adView.setVisibility(View.VISIBLE);

                    AdRequest adRequest = new AdRequest.Builder()
                        .build();

                    adView.loadAd(adRequest);
                }catch(Exception e){}

            }

    }

    /**
     * Deletes the entry at posicion by removing its text plus separator from the stored string,
     * then stores the result and redraws. A row with no ";" after its first character is ignored.
     */
    private void eliminarlargo(int posicion) {
        if(pages[posicion].indexOf(";")>0) {
            Toast.makeText(offline.this, "Eliminando, espere por favor ...", Toast.LENGTH_SHORT).show();

            // Appending the separator makes the match cover the entry and its delimiter, e.g.
            // "Externo;A;a;a;externo;;;;;". String.replace removes every occurrence, so identical
            // duplicate entries are deleted together.
            String noticia = pages[posicion] + ";;;;;";

            SharedPreferences userDetails = offline.this.getSharedPreferences("MisPaginasInfo", Context.MODE_PRIVATE);
            palabras = userDetails.getString("pagina", "");
            // The characters ? + ( ) | [ ] are swapped for placeholder words on both sides and turned
            // back afterwards; the entry itself is removed as plain text, whatever it holds
            noticia = noticia.replaceAll("[?]", "esunainterrogacion");
            palabras = palabras.replaceAll("[?]", "esunainterrogacion");
            noticia = noticia.replaceAll("[+]", "esunmas");
            palabras = palabras.replaceAll("[+]", "esunmas");
            noticia = noticia.replaceAll("[(]", "abreparentesis");
            palabras = palabras.replaceAll("[(]", "abreparentesis");
            noticia = noticia.replaceAll("[)]", "cierraparentesis");
            palabras = palabras.replaceAll("[)]", "cierraparentesis");
            noticia = noticia.replaceAll("[|]", "pipeline");
            palabras = palabras.replaceAll("[|]", "pipeline");
            noticia = noticia.replaceAll("\\[", "abrecorchete");
            palabras = palabras.replaceAll("\\[", "abrecorchete");
            noticia = noticia.replaceAll("\\]", "cierracorchete");
            palabras = palabras.replaceAll("\\]", "cierracorchete");
            palabras = palabras.replace(noticia, "");
            noticia = noticia.replaceAll("esunainterrogacion", "?");
            palabras = palabras.replaceAll("esunainterrogacion", "?");
            noticia = noticia.replaceAll("esunmas", "+");
            palabras = palabras.replaceAll("esunmas", "+");
            noticia = noticia.replaceAll("abreparentesis", "(");
            palabras = palabras.replaceAll("abreparentesis", "(");
            noticia = noticia.replaceAll("cierraparentesis", ")");
            palabras = palabras.replaceAll("cierraparentesis", ")");
            noticia = noticia.replaceAll("pipeline", "|");
            palabras = palabras.replaceAll("pipeline", "|");
            noticia = noticia.replaceAll("abrecorchete", "[");
            palabras = palabras.replaceAll("abrecorchete", "[");
            noticia.replaceAll("cierracorchete", "]");
            palabras = palabras.replaceAll("cierracorchete", "]");
            SharedPreferences.Editor editor = userDetails.edit();
            editor.clear();

            // When pages had one element or none before removal, the store is emptied outright
            // instead of saving palabras.
            if (pages.length<=1) {
                editor.putString("pagina", "");
                editor.commit();
                refresca("");
            } else {
                editor.putString("pagina", palabras);
                editor.commit();
                refresca(palabras);
            }

        }
    }

    /**
     * Opens an entry in Navegador: field 1 becomes the title and field 3 the page, with menu "5".
     * An entry with fewer than four ";" fields throws ArrayIndexOutOfBoundsException at pages[3].
     */
    private void cargapagina(String opcion) {
        // This local pages shadows the field, so the list's array is left untouched.
        String[] pages = new String[1];
        pages[0] = "";

        pages = opcion.split(";");

            SharedPreferences userDetails2 = offline.this.getSharedPreferences("NavegadorInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = userDetails2.edit();
            editor2.clear();
            editor2.putString("titulo",pages[1]);
            editor2.putString("color","yenlaces");
            editor2.putString("menu","5");
            editor2.putString("pagina",pages[3]);
            editor2.commit();

            final Intent i = new Intent();
            i.setClass(offline.this, Navegador.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

    }

    /**
     * Splits listado into pages the same way onCreate does, then hides, resets and redraws the
     * list so the adapter picks up the new count and rows.
     */
    private void refresca(String listado){
        pages = listado.split(";;;;;");
        grid_main.setVisibility(View.GONE);
        // Moves the selection back to the first row, so after a change the list starts at the top.
        grid_main.setSelectionAfterHeaderView();
        grid_main.invalidateViews();
        adapter.notifyDataSetChanged();
        grid_main.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for confirmation, then empties the stored list and redraws it as the single blank row.
     */
    private void eliminar() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Eliminar");
        builder.setMessage("¿Estás seguro que quieres eliminar todo?");
        builder.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
            // Función de llamada si se selecciona el botón
            public void onClick(DialogInterface arg0, int arg1) {
                Toast.makeText(offline.this, "Eliminando, espere por favor ...", Toast.LENGTH_SHORT).show();
                SharedPreferences userDetails = offline.this.getSharedPreferences("MisPaginasInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = userDetails.edit();
                editor.clear();
                editor.putString("pagina","");
                editor.commit();
                refresca("");
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            // Función de llamada si se selecciona cancelar
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        // Ejecución de la función
        builder.show();
    }


    /**
     * Sorts the stored entries by their title field and writes them back in that order.
     */
    private void ordenar(){
        ArrayList<String> lista = new ArrayList<String>();
        String listado_nuevo;
        Toast.makeText(offline.this, "Ordenando enlaces, espere por favor ...", Toast.LENGTH_SHORT).show();
        SharedPreferences userDetails = offline.this.getSharedPreferences("MisPaginasInfo", Context.MODE_PRIVATE);

        String pagins = "";
        String listado = userDetails.getString("pagina","");
        // Runs only when a separator appears after position 0 and the string is longer than 10
        // characters; otherwise nothing is written or redrawn.
        if(listado!=""&&listado.indexOf(";;;;;")>0&&listado.length()>10) {
            SharedPreferences.Editor editor = userDetails.edit();
            editor.clear();
            String[] enlaces = listado.split(";;;;;");
            String[] campos;

            for (int j = 0; j < enlaces.length; j++) {
                campos = enlaces[j].split(";");
                // Prefixing the title makes the string sort order follow the titles, with the
                // entry and its separator enclosed between marker digits. For
                // "Externo;Beta;b;b;externo" the key is
                // "Beta88888888Externo;Beta;b;b;externo;;;;;999999999", which sorts after a key
                // beginning "Alfa".
                lista.add(campos[1] + "88888888" + enlaces[j] + ";;;;;999999999");
            }

            Collections.sort(lista);
            for (int j = 0; j < lista.size(); j++) {
                listado_nuevo = lista.get(j);
                // Takes the text after "88888888" and then cuts it at "999999999", getting back
                // "Externo;Beta;b;b;externo;;;;;". The parts are joined in sorted order, so the
                // rebuilt string keeps the trailing separators.
                pagins += listado_nuevo.split("88888888")[1].split("999999999")[0];
            }
            lista.clear();

            editor.putString("pagina", pagins);
            editor.commit();
            refresca(pagins);
        }
    }


    /**
     * Title and URL must each be at least 2 characters long, and the title must keep a character
     * once its semicolons are stripped, or nothing is saved.
     */
    private void anadirenlace(String titulo, String url){
        Toast.makeText(offline.this, "Añadiendo enlace, espere por favor ...", Toast.LENGTH_SHORT).show();
        if(titulo.length()>1&&url.length()>1&&titulo.replaceAll(";", "").length()>0) {
            Toast.makeText(offline.this, "Guardando enlace, espere por favor ...", Toast.LENGTH_SHORT).show();

            // Titles longer than 90 characters are cut to their first 89, e.g. 100 characters
            // become 89. The cut happens before semicolons are stripped.
            if(titulo.length()>90){
                titulo = titulo.substring(0,89);
            }

            SharedPreferences userDetails = offline.this.getSharedPreferences("MisPaginasInfo", Context.MODE_PRIVATE);
            final String pagins = userDetails.getString("pagina", "");
            SharedPreferences.Editor editor = userDetails.edit();
            editor.clear();
            titulo = titulo.replaceAll(";", "");
            // Capitalises only the first character. A title made only of ";" never gets here, so
            // the stripped title is never empty.
            titulo = titulo.substring(0, 1).toUpperCase() + titulo.substring(1, titulo.length());
            String ur = url.replaceAll(";", "");
            if (ur.indexOf("http") < 0 && ur.indexOf("file://") < 0) {
                ur = "http://" + ur;
            }
            // Builds the same five-field layout the rest of the class reads: field 1 is the title,
            // fields 2 and 3 are the address, and ";;;;;" closes the entry.
            String nuevoenlace = "Externo;" + titulo + ";" + ur + ";" + ur + ";" + "externo";
            String pagins2 = pagins + nuevoenlace + ";;;;;";
            editor.putString("pagina", pagins2);
            editor.commit();
            refresca(pagins2);

        }
    }

    /**
     * First of the two add dialogs. Aceptar passes the typed title on to anadirurl, which asks for
     * the address.
     */
    private void anadir(){
        final EditText txtUrl = new EditText(this);
        txtUrl.setHint("");
        androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder1.setTitle("Título del enlace");
        builder1.setView(txtUrl);
        builder1.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
            // Función de llamada si se selecciona el botón
            public void onClick(DialogInterface arg0, int arg1) {
                String titulo = txtUrl.getText().toString();
                anadirurl(titulo);
            }
        });
        builder1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            // Función de llamada si se selecciona cancelar
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        // Ejecución de la función
        builder1.show();
    }

    /**
     * Second add dialog. The title is kept in titulo1 and read by the Aceptar listener together
     * with the typed address, which anadirenlace then checks and saves.
     */
    private void anadirurl(String ttitulo1){
        titulo1 = ttitulo1;
        final EditText txtUrl = new EditText(this);
        txtUrl.setHint("");
        androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder1.setTitle("Url del enlace");
        builder1.setView(txtUrl);
        builder1.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
            // Función de llamada si se selecciona el botón
            public void onClick(DialogInterface arg0, int arg1) {
                String url = txtUrl.getText().toString();

                anadirenlace(titulo1, url);
            }
        });
        builder1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            // Función de llamada si se selecciona cancelar
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        // Ejecución de la función
        builder1.show();
    }

    /**
     * Same hand-off as cargapagina but with menu "10"; the search menu item uses it with a fixed
     * entry.
     */
    private void cargapaginago(String opcion) {
        String[] pages = new String[1];
        pages[0] = "";

            pages = opcion.split(";");

            SharedPreferences userDetails2 = offline.this.getSharedPreferences("NavegadorInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = userDetails2.edit();

            editor2.clear();
            editor2.putString("titulo", pages[1]);
            editor2.putString("color", "yenlaces");
            editor2.putString("menu", "10");
            editor2.putString("pagina", pages[3]);
            editor2.commit();

            final Intent i = new Intent();
            i.setClass(offline.this, Navegador.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);



    }

    /**
     * Draws pages as list rows, one per element, including the blank element of an empty list.
     * getItem and getItemId return fixed values, so row positions are the only link back to pages.
     */
    public class ImageAdapter extends BaseAdapter {
        public static final int ACTIVITY_CREATE=10;
        Context mContext;
        int registros;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            // Read on every call, so after refresca replaces pages the next layout uses the new
            // length.
            registros = pages.length;
            return registros;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.offline,null);
            }

            TextView descripcion = (TextView) v.findViewById(R.id.descripcion);
            TextView detalle = (TextView) v.findViewById(R.id.detalle);
            if(pages[position].indexOf(";")>0) {
                contenido = pages[position].split(";");
                descripcion.setText(contenido[1]);
                detalle.setText(contenido[2]);
                v.setBackgroundColor(Color.rgb(255,255,255));
            }else{
                descripcion.setText("");
                detalle.setText("");
                v.setBackgroundColor(Color.rgb(238,238,238));
            }
            return v;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_offline, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.buscar) {
            cargapaginago("Utilidades;Google;Buscador y portal;http://www.google.es;google");
        }
        if (id == R.id.anadir) {
            anadir();
        }
        if (id == R.id.eliminar) {
            eliminar();
        }
        if (id == R.id.ordenar) {
            ordenar();
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
