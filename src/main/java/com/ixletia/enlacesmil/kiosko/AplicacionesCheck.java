/*
 * Lists the device's launcher activities, except those whose label contains "kiosko", as a
 * checklist and stores the user's choice as the "inicio" value in the private preferences file
 * "DetalleAplicacionesInfo". onCreate builds fuentes from the package manager and loads the saved
 * string. GetSearchResults then marks each row and prunes the saved string to apps still listed.
 * Each tap toggles one entry, re-sorts the saved string and commits it at once. The saved string
 * joins "label;package;;;;;" records, and the rows follow fuentes order, so a row position indexes
 * fuentes directly.
 */
package com.ixletia.enlacesmil.kiosko;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AplicacionesCheck extends AppCompatActivity {

    /**
     * nombre holds the normalized label used only for the exclusion test; nombreb keeps the label
     * as shown.
     */
    String nombre;
    String nombreb;
    List<ResolveInfo> packs;
    String inicio;
    /**
     * One "label;package" entry per listed app, in the same order as the adapter rows.
     */
    String[] fuentes={""};
    SharedPreferences userDetails;
    SharedPreferences.Editor edit1;
    /**
     * In-memory copy of the saved selection, kept in step with the preferences after each change.
     */
    String iniciotitulares;
    String iniciolimpia;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aplicaciones_check);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Back navigation returns to Aplicaciones; FLAG_ACTIVITY_CLEAR_TOP reuses an instance
        // already in the stack and drops the activities above it.
        toolbar.setNavigationIcon(R.drawable.backk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent w = new Intent();
                w.setClass(AplicacionesCheck.this, Aplicaciones.class);
                w.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(w);
            }
        });


        getSupportActionBar().setTitle("Seleccionar aplicaciones");
        toolbar.setBackgroundColor(Color.rgb(130, 119, 23));
        Toast.makeText(this, "Cargando aplicaciones instaladas, espere por favor ...", Toast.LENGTH_SHORT).show();
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager pm = getPackageManager();
        // Only activities matching ACTION_MAIN with CATEGORY_LAUNCHER are returned, and sorting by
        // display name fixes the row order.
        packs = pm.queryIntentActivities(intent, 0);
        Collections.sort(packs,
                new ResolveInfo.DisplayNameComparator(pm));
        inicio="";
        for (int i = 0; i < packs.size(); i++) {
            ResolveInfo info = packs.get(i);
            nombreb=info.activityInfo.loadLabel(pm).toString();
            nombre = nombreb;
            nombre = nombre.trim();
            nombre = nombre.toLowerCase();
            nombre = nombre.replaceAll("á", "a");
            nombre = nombre.replaceAll("é", "e");
            nombre = nombre.replaceAll("í", "i");
            nombre = nombre.replaceAll("ó", "o");
            nombre = nombre.replaceAll("ú", "u");
            // Leaves out launcher entries whose normalized label contains "kiosko", as the grid and
            // the search do. The lowercasing and accent stripping above exist only for this match.
            if(nombre.indexOf("kiosko")>=0){
                inicio = inicio;
            }
            else {
                // Five semicolons close each record so that the label and package, joined by a
                // single semicolon, can be split apart again.
                inicio=inicio+nombreb+";"+info.activityInfo.packageName+";;;;;";
            }
        }

        fuentes=inicio.split(";;;;;");

        userDetails = getSharedPreferences("DetalleAplicacionesInfo",MODE_PRIVATE);

        iniciotitulares=userDetails.getString("inicio","");

        // GetSearchResults reads fuentes and iniciotitulares, so both must be set before this
        // call.
        ArrayList<CheckItemDetails> searchResults = GetSearchResults();

        final ListView lv1 = (ListView) findViewById(R.id.checklistV_main);
        lv1.setAdapter(new CheckItemListBaseAdapter(this, searchResults));
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                String inicio1="";
                List<String> lista = new ArrayList();
                // Row position i maps to fuentes[i] because GetSearchResults added one row per
                // fuentes entry, in order.
                String sombre= fuentes[i];
                String[] sceta=  sombre.split(";");
                String nombre=sceta[0]+";"+sceta[1]+";;;;;";
                CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox1);
                final TextView tv = (TextView) v.findViewById(R.id.name);
                // Membership is a substring test on the whole terminated record: a hit removes it
                // and a miss appends it. The checkbox and text colour are then set directly on the
                // tapped row view.
                int hallar=iniciotitulares.indexOf(nombre);
                if(hallar>=0){
                    iniciotitulares=iniciotitulares.replace(nombre, "");
                    cb.setChecked(false);
                    tv.setTextColor(Color.GRAY);
                }else{
                    iniciotitulares=iniciotitulares+nombre;
                    cb.setChecked(true);
                    tv.setTextColor(Color.BLACK);
                }
                edit1 = userDetails.edit();
                // clear() wipes every key in this preferences file, so "inicio" is the only value
                // left after the commit.
                edit1.clear();
                // Each entry gets a marker suffix so its separator survives the sort
                String cuenta[]=iniciotitulares.split(";;;;;");
                for (int se = 0; se < cuenta.length; se++) {
                    lista.add(cuenta[se]+";;;;;999999999");
                }
                // Example: "B;b.pkg;;;;;A;a.pkg;;;;;" splits into "B;b.pkg" and "A;a.pkg", and
                // each gets ";;;;;999999999" appended. Sorting puts A first, and cutting at the
                // marker rejoins them as "A;a.pkg;;;;;B;b.pkg;;;;;".
                Collections.sort(lista);
                for (int p = 0; p < lista.size(); p++) {
                    String valores=lista.get(p);
                    String[] valo= valores.split("999999999");
                    inicio1=inicio1+valo[0];
                }
                lista.clear();
                iniciotitulares=inicio1;
                edit1.putString("inicio",iniciotitulares);
                edit1.commit();
            }


        });

    }

    /**
     * Builds one CheckItemDetails per fuentes entry, checked and black when its record occurs in
     * the saved string, otherwise unchecked and grey. Only matched records are copied into
     * iniciolimpia, which then replaces the saved selection and is committed. This drops apps no
     * longer listed and reorders the rest by display name.
     */
    private ArrayList<CheckItemDetails> GetSearchResults() {
        ArrayList<CheckItemDetails> results = new ArrayList<CheckItemDetails>();
        CheckItemDetails item =new CheckItemDetails();
        String[] sceta;
        iniciolimpia="";

        for (int i = 0; i < fuentes.length; i++) {
            String sombre= fuentes[i];
            sceta=  sombre.split(";");
            String nombre=sceta[0]+";"+sceta[1]+";;;;;";
            item = new CheckItemDetails();
            item.setName(sceta[0]);
            int hallar=iniciotitulares.indexOf(nombre);
            if(hallar>=0){
                iniciolimpia=iniciolimpia+nombre;
                item.setSelected(true);
                item.setColor(Color.BLACK);
            }
            else{
                item.setSelected(false);
                item.setColor(Color.GRAY);
            }
            results.add(item);
        }

        iniciotitulares=iniciolimpia;
        edit1 = userDetails.edit();
        edit1.clear();
        edit1.putString("inicio",iniciotitulares);
        edit1.commit();
        return results;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_aplicaciones_check, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The "inicio" menu item opens Kiosko, clearing the activities above it if it is already
        // in the stack; the event is still passed to the superclass.
        if(id==R.id.inicio){
            Intent w = new Intent();
            w.setClass(this,Kiosko.class);
            w.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(w);
        }


        return super.onOptionsItemSelected(item);
    }


}
