/*
 * Shows a grid of twenty menu entries and, when one is tapped, records the choice in the
 * KioskoInfo preferences and starts the screen for it. Each menuItems entry is a
 * semicolon-separated record whose second field names a drawable and whose third gives the label.
 * The inner ImageAdapter splits these records to fill the grid cells. A tap passes the cell
 * position to cargaopciones, which turns it into a one-based option number, rewrites the
 * preferences and then launches the matching activity with FLAG_ACTIVITY_CLEAR_TOP; the toolbar
 * back icon returns to Kiosko the same way.
 */
package com.ixletia.enlacesmil.kiosko;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Opciones extends AppCompatActivity{

    GridView grid_main;
    /**
     * Holds the fields of the record last split in getView; it is overwritten for every cell
     * drawn, so it only reflects the most recently rendered position.
     */
    private String[] contenido;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opciones);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.backk);
        // The navigation icon does not call finish(); it starts Kiosko with
        // FLAG_ACTIVITY_CLEAR_TOP, so if Kiosko is already in the task, every activity above it,
        // this one included, is finished.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(Opciones.this, Kiosko.class);
				//----------CERRAR OTRAS ACTIVIDADES------------
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        toolbar.setBackgroundColor(Color.rgb(38,50,56));

        grid_main = (GridView)findViewById(R.id.opciones);
        // The adapter only receives this activity as its Context and reads menuItems directly from
        // the enclosing class.
        grid_main.setAdapter(new ImageAdapter(this));
        grid_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The position is zero-based and equals the index into menuItems; cargaopciones
                // adds one to it to get the option number.
                cargaopciones(position);
            }
        });
    }

    /**
     * Order matters: the index of each record is its grid position, and cargaopciones maps
     * position p to option p+1, which equals the record's leading number, so inserting or
     * reordering entries must be mirrored in the branches there. The adapter never reads the
     * leading number itself.
     */
    private String[] menuItems = {
            "1;ytiempo;El tiempo",
            "2;ytitulares;Titulares",
            "3;ytelevision;Televisión",
            "4;yradio;Radio",
            "5;yprensa;Prensa y Revistas",
            "6;ycartelera;Cine",
            "7;yloteria;Lotería",
            "8;ycalendario;Calendarios",
            "9;ysalud;Salud",
            "10;yutilidades;Utilidades",
            "11;ymapas;Mapas",
            "12;yvoz;Texto a voz",
            "13;ydiccionario;Diccionario",
            "14;ycalculadora;Calculadora",
            "15;ynotas;Notas",
            "16;yposicion;Posición",
            "17;ytrafico;Tráfico",
            "18;yaplicaciones;Aplicaciones",
            "19;ycronometro;Cronómetro",
            "20;yenlaces;Mis Enlaces"
    };

    /**
     * Non-static inner adapter, so it can use the activity's inflater, resources, package name and
     * menuItems; it produces one cell per menuItems record.
     */
    public class ImageAdapter extends BaseAdapter {

        int registros;

        Context mContext;
        public static final int ACTIVITY_CREATE= 10;

        public ImageAdapter(Context c) {
            mContext = c;

        }

        public int getCount() {
            // Recomputed from menuItems.length on every call, giving 20 with the current array.
            registros = menuItems.length;
            return registros;
        }

        /**
         * The grid's click listener works from the position alone, so no item object or stable id
         * is supplied here.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled cell when the grid offers one and inflates the layout only for a
            // new cell; with a null parent the inflated root's layout params are not taken from
            // the grid.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.opcionesiconos, null);
            }
            ImageView imageView = (ImageView)convertView.findViewById(R.id.imagen);
            TextView descripcion = (TextView)convertView.findViewById(R.id.descripcion);
                
            // Example: position 3 splits "4;yradio;Radio" into "4", "yradio" and "Radio", so the
            // icon is the drawable named yradio and the label reads Radio.
            contenido= menuItems[position].split(";");
            // getIdentifier resolves the drawable by name at runtime and returns 0 when no
            // drawable has that name, so the names in menuItems must match drawable resources.
            imageView.setImageResource(getResources().getIdentifier(contenido[1], "drawable", getPackageName()));
            descripcion.setText(contenido[2]);
            return convertView;
        }
    }

    /**
     * Takes the zero-based grid position; each branch below is an independent if, and the number
     * string matches at most one of them.
     */
    private void cargaopciones(Integer opcion) {
        String option;
        Intent i;
        // Converts to the one-based menu number; for example, position 2 becomes 3 and is then
        // compared as the string "3".
        opcion++;
        option = opcion.toString();
        SharedPreferences prefs =
                getSharedPreferences("KioskoInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Once committed, clear() removes every key previously stored in KioskoInfo, so after a
        // launch the file holds only volver, tipo and, for option 5, volverc.
        prefsEditor.clear();
        // volver is set to "2" for every option.
        prefsEditor.putString("volver", "2");

        // If the position has no matching branch, nothing is committed and the cleared edit is
        // discarded.
        if (option.equals("1")){
            prefsEditor.putString("tipo",option);
            // commit() writes synchronously, so the values are stored before startActivity runs.
            prefsEditor.commit();
            i = new Intent();
            i.setClass(Opciones.this, Mipueblo.class);
			//----------CERRAR OTRAS ACTIVIDADES------------
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        if (option.equals("2")){
            prefsEditor.putString("tipo",option);
            prefsEditor.commit();
            i = new Intent();
            i.setClass(Opciones.this, Titulares.class);
			//----------CERRAR OTRAS ACTIVIDADES------------
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        if (option.equals("3")){
            // Unlike the numeric options, the category screens receive a three-field
            // semicolon-separated tipo instead of the option number; options 3, 6, 7, 9 and 10 all
            // open CategoriasDetalle and differ only in this string.
            prefsEditor.putString("tipo","Televisión;menutelevisionnews;Televisión");
            prefsEditor.commit();
            i = new Intent();
            i.setClass(Opciones.this, CategoriasDetalle.class);
			//----------CERRAR OTRAS ACTIVIDADES------------
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        if (option.equals("4")){
            prefsEditor.putString("tipo",option);
            prefsEditor.commit();
            i = new Intent();
            i.setClass(Opciones.this, radio.class);
			//----------CERRAR OTRAS ACTIVIDADES------------
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        if (option.equals("5")){
            // Only option 5 also stores volverc, alongside the numeric tipo.
            prefsEditor.putString("volverc", "2");
            prefsEditor.putString("tipo",option);
            prefsEditor.commit();
            i = new Intent();
            i.setClass(Opciones.this, Categorias.class);
			//----------CERRAR OTRAS ACTIVIDADES------------
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        if (option.equals("6")){
            // Same CategoriasDetalle route as option 3, with the Cine record as tipo.
            prefsEditor.putString("tipo","Cine;menucinenews;Cine");
            prefsEditor.commit();
            i = new Intent();
            i.setClass(Opciones.this, CategoriasDetalle.class);
			//----------CERRAR OTRAS ACTIVIDADES------------
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        if (option.equals("7")){
            prefsEditor.putString("tipo","Lotería;menuloterianews;Lotería");
            prefsEditor.commit();
            i = new Intent();
            i.setClass(Opciones.this, CategoriasDetalle.class);
			//----------CERRAR OTRAS ACTIVIDADES------------
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        if (option.equals("8")){
            prefsEditor.putString("tipo",option);
            prefsEditor.commit();
            i = new Intent();
            i.setClass(Opciones.this, Calendarios.class);
			//----------CERRAR OTRAS ACTIVIDADES------------
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        if (option.equals("9")){
            prefsEditor.putString("tipo","Salud;menusaludnews;Salud");
            prefsEditor.commit();
            i = new Intent();
            i.setClass(Opciones.this, CategoriasDetalle.class);
			//----------CERRAR OTRAS ACTIVIDADES------------
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        if (option.equals("10")){
            prefsEditor.putString("tipo","Utilidades;menuutilidadesnews;Utilidades");
            prefsEditor.commit();
            i = new Intent();
            i.setClass(Opciones.this, CategoriasDetalle.class);
			//----------CERRAR OTRAS ACTIVIDADES------------
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        if (option.equals("11")){
            prefsEditor.putString("tipo",option);
            prefsEditor.commit();
            i = new Intent();
            i.setClass(Opciones.this, Mapas.class);
			//----------CERRAR OTRAS ACTIVIDADES------------
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        if (option.equals("12")){
            prefsEditor.putString("tipo",option);
            prefsEditor.commit();
            i = new Intent();
            i.setClass(Opciones.this, SpeakingAndroid.class);
			//----------CERRAR OTRAS ACTIVIDADES------------
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        if (option.equals("13")){
            prefsEditor.putString("tipo",option);
            prefsEditor.commit();
            i = new Intent();
            i.setClass(Opciones.this, Diccionario.class);
			//----------CERRAR OTRAS ACTIVIDADES------------
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        if (option.equals("14")){
            prefsEditor.putString("tipo",option);
            prefsEditor.commit();
            i = new Intent();
            // The calculator entry opens SaludCalculadora and passes its option number "14" as
            // tipo.
            i.setClass(Opciones.this, SaludCalculadora.class);
			//----------CERRAR OTRAS ACTIVIDADES------------
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        if (option.equals("15")){
            prefsEditor.putString("tipo",option);
            prefsEditor.commit();
            i = new Intent();
            i.setClass(Opciones.this, Cuaderno.class);
			//----------CERRAR OTRAS ACTIVIDADES------------
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        if (option.equals("16")){
            prefsEditor.putString("tipo",option);
            prefsEditor.commit();
            i = new Intent();
            i.setClass(Opciones.this, Posicion.class);
			//----------CERRAR OTRAS ACTIVIDADES------------
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        if (option.equals("17")){
            prefsEditor.putString("tipo",option);
            prefsEditor.commit();
            i = new Intent();
            i.setClass(Opciones.this, Trafico.class);
			//----------CERRAR OTRAS ACTIVIDADES------------
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
		
		// Like the other plain entries, option 18 stores its own number as tipo before opening
		// Aplicaciones.
		if (option.equals("18")){
            prefsEditor.putString("tipo",option);
            prefsEditor.commit();
            i = new Intent();
            i.setClass(Opciones.this, Aplicaciones.class);
			//----------CERRAR OTRAS ACTIVIDADES------------
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        if (option.equals("19")){
            prefsEditor.putString("tipo",option);
            prefsEditor.commit();
            i = new Intent();
            // The stopwatch entry, option 19, opens SaludCronometro with tipo "19".
            i.setClass(Opciones.this, SaludCronometro.class);
            //----------CERRAR OTRAS ACTIVIDADES------------
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        // The last record, Mis Enlaces at position 19, maps to option "20" and opens offline with
        // that number as tipo.
        if (option.equals("20")){
            prefsEditor.putString("tipo",option);
            prefsEditor.commit();
            i = new Intent();
            i.setClass(Opciones.this, offline.class);
            //----------CERRAR OTRAS ACTIVIDADES------------
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

        }
    }
}
