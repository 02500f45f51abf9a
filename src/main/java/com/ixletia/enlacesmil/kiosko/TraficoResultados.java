/*
 * Shows the road incidents that the DGT publishes for the province saved in the "TraficoInfo"
 * preferences. They appear as a list with a coloured icon, the incident title and a
 * driving-direction note on each row. onCreate splits the saved record, picks the community's RSS
 * feed with dameurltrafico, shows a progress dialog and starts ProgressTask. Its background step
 * cargaxml gathers every feed item's title and description into two delimited strings, and
 * onPostExecute filters them into the parallel arrays iconos, descripcion and detalle that
 * ImageAdapter draws. The options menu can save a screenshot of the window to the public Downloads
 * folder, asking for storage permissions where needed, and then offer to open a gallery app.
 */
package com.ixletia.enlacesmil.kiosko;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TraficoResultados extends AppCompatActivity {

    private AdView adView;

    SharedPreferences userDetails2;
    SharedPreferences.Editor edit1;
    TextView mapageneral;

    Intent intent;
    File imagePath;
    Bitmap bitmap;

    private ProgressDialog dialog;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    ImageAdapter adapter;
    /**
     * Toggle for row shading in ImageAdapter.getView: 2 gives a white row and drops to 1, and 1
     * gives a grey row and goes back to 2, so the shade alternates with each getView call.
     */
    Integer wk=2;

    Calendar c = Calendar.getInstance();

    TextView nombre;
    ListView grid_main;

    String localidad="";
    String comunidad="";
    String provincia="";
    String provinciatrafico="";
    String latitud="";
    String longitud="";

    /**
     * diconos, ddescripcion and ddetalle collect the shown incidents as ';'-ended entries, while
     * descripciones and detalles collect the raw feed titles and descriptions as ';;;;;'-ended
     * entries.
     */
    String diconos="";
    String iconotexto="";
    String descripciones="";
    String detalles="";
    String ddescripcion="";
    String ddetalle="";
    String sinobras="";
    String buscaprovincia="";
    String muestradetalle="";
    String[] cargadatos = {""};
    /**
     * iconos, descripcion and detalle are parallel arrays that ImageAdapter reads by position;
     * each starts with one empty entry, so the list shows one blank row until the task replaces
     * them.
     */
    String[] iconos={""};
    String[] descripcion={""};
    String[] detalle={""};
    String[] cdescripcion={""};
    String[] cdetalle={""};

    /**
     * Feed address chosen by dameurltrafico; it stays empty for any community code outside 01 to
     * 19.
     */
    String urltrafico="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {         super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trafico_resultados);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.backk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()    {
            @Override
            public void onClick(View view)    {
                Intent intent = new Intent();
                intent.setClass(TraficoResultados.this, Trafico.class);
                // FLAG_ACTIVITY_CLEAR_TOP returns to a running Trafico instance and closes the
                // activities above it, this one included, instead of stacking a new screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } });


        getSupportActionBar().setTitle("Incidencias de tráfico");
        toolbar.setBackgroundColor(Color.rgb(117,117,117));
        SharedPreferences prefs1 = getSharedPreferences("TraficoInfo", MODE_PRIVATE);

        // A missing key gives the empty default, which the field reads below cannot handle.
        localidad =prefs1.getString("localidad", "");

        //comunidad;provincia;provincia tráfico;latitud;longitud
        cargadatos=localidad.split(";");
        // Fewer than five fields make these reads throw ArrayIndexOutOfBoundsException: the empty
        // default splits into [""], so cargadatos[1] already fails.
        comunidad=cargadatos[0];
        provincia=cargadatos[1];
        provinciatrafico=cargadatos[2];
        latitud=cargadatos[3];
        longitud=cargadatos[4];

        // Must run after comunidad is set and before ProgressTask starts, since cargaxml opens
        // urltrafico.
        dameurltrafico();

        nombre=(TextView) findViewById(R.id.eltraficoen);
        nombre.setText(provincia);

        dialog = new ProgressDialog(TraficoResultados.this);
        dialog.setMessage("Accediendo a la dirección general de tráfico (dgt.es). Espere por favor ...");
        // The dialog stays up until onPostExecute dismisses it, or until onDestroy if the activity
        // goes away first.
        dialog.show();

        mapageneral=(TextView) findViewById(R.id.traficogeneral);
        mapageneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a map centred on the stored latitude and longitude, letting the user pick
                // the app through a chooser.
                String url="https://maps.google.es/?q="+latitud+","+longitud+"&t=h&z=6&layer=t";
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "Select Browser"));
            }
        });

        grid_main = (ListView) findViewById(R.id.listatrafico);

        adapter = new ImageAdapter(this);
        // The adapter is attached before the task starts, so the single empty starting entry shows
        // as one blank row until onPostExecute fills the arrays and calls notifyDataSetChanged.
        grid_main.setAdapter(adapter);

        new ProgressTask().execute();

        SharedPreferences pref1 = getSharedPreferences("Anuncios", MODE_PRIVATE);
        String imprime1 = pref1.getString("imprime", "");
        // An empty stored flag counts as "S". Ads load only for "S", and any exception while
        // loading them is ignored so the screen still opens.
        if ((imprime1.equals("")) || (imprime1 == null)) { imprime1 = "S"; }
        if (imprime1.equals("S")) {
            try {

                adView = (AdView) findViewById(R.id.adView);
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception e) {
            }
        }

    }

    //Lee el RSS y acumula títulos y descripciones separados por ";;;;;"
    private void cargaxml(){

        try {

            // With an empty urltrafico the URL constructor throws MalformedURLException, so
            // control goes to the catch below and descripciones stays empty.
            URL url = new URL(urltrafico);
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputStream stream = url.openStream();
            Document doc;
            // The finally closes the network stream even when parsing throws.
            try { doc = db.parse(new InputSource(stream)); } finally { stream.close(); }
            // normalize merges adjacent text nodes, so getFirstChild below returns a title's or
            // description's whole text as one node.
            doc.getDocumentElement().normalize();

            // Every item element anywhere in the document is visited, in document order.
            NodeList nodeList = doc.getElementsByTagName("item");

            for (int i = 0; i < nodeList.getLength(); i++) {

                Node node = nodeList.item(i);
                String elemento="";

                // Each item element adds exactly one ';;;;;'-ended entry to descripciones and one
                // to detalles, even when it has no title or description, which keeps entry i of
                // both strings on the same item.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element fstElmnt = (Element) node;
                    NodeList nameList = fstElmnt.getElementsByTagName("title");

                    for (int j = 0; j < nameList.getLength(); j++) {
                        Node name = nameList.item(j);
                        // The text of every title element inside the item is joined; a title with
                        // no children adds nothing.
                        if (name.hasChildNodes()){ elemento=elemento+ name.getFirstChild().getNodeValue(); }

                    }
                    descripciones=descripciones+elemento+";;;;;";
                    elemento="";

                    nameList = fstElmnt.getElementsByTagName("description");
                    for (int j = 0; j < nameList.getLength(); j++) {
                        Node name = nameList.item(j);
                        if (name.hasChildNodes()){ elemento=elemento+ name.getFirstChild().getNodeValue(); }
                    }
                    detalles=detalles+elemento+";;;;;";
                    elemento="";

                }

            }    } catch (Exception e) {
            // When the failure comes before any item was read, descripciones stays empty and
            // onPostExecute shows the "Sin incidencias" placeholder through its empty branch.
            diconos="";
            ddescripcion="Sin incidencias";
            ddetalle="Por circulación, meteorología ...";
        }

    }

    //Feed RSS de la DGT según el código de comunidad
    private void dameurltrafico(){

        // Each check is independent, so at most one matches a two-digit code; any other value,
        // such as "1" without the leading zero, leaves urltrafico empty.
        if (comunidad.equals("01")) { urltrafico = "https://infocar.dgt.es/etraffic/rss_ca_1.xml"; }
        if (comunidad.equals("02")) { urltrafico = "https://infocar.dgt.es/etraffic/rss_ca_2.xml"; }
        if (comunidad.equals("03")) { urltrafico = "https://infocar.dgt.es/etraffic/rss_ca_3.xml"; }
        if (comunidad.equals("04")) { urltrafico = "https://infocar.dgt.es/etraffic/rss_ca_6.xml"; }
        if (comunidad.equals("05")) { urltrafico = "https://infocar.dgt.es/etraffic/rss_ca_8.xml"; }
        if (comunidad.equals("06")) { urltrafico = "https://infocar.dgt.es/etraffic/rss_ca_7.xml"; }
        if (comunidad.equals("07")) { urltrafico = "https://infocar.dgt.es/etraffic/rss_ca_9.xml"; }
        if (comunidad.equals("08")) { urltrafico = "https://infocar.dgt.es/etraffic/rss_ca_10.xml"; }
        if (comunidad.equals("09")) { urltrafico = "https://infocar.dgt.es/etraffic/rss_ca_11.xml"; }
        if (comunidad.equals("10")) { urltrafico = "https://infocar.dgt.es/etraffic/rss_ca_12.xml"; }
        if (comunidad.equals("11")) { urltrafico = "https://infocar.dgt.es/etraffic/rss_ca_13.xml"; }
        if (comunidad.equals("12")) { urltrafico = "https://infocar.dgt.es/etraffic/rss_ca_14.xml"; }
        if (comunidad.equals("13")) { urltrafico = "https://infocar.dgt.es/etraffic/rss_ca_15.xml"; }
        if (comunidad.equals("14")) { urltrafico = "https://infocar.dgt.es/etraffic/rss_ca_16.xml"; }
        if (comunidad.equals("15")) { urltrafico = "https://infocar.dgt.es/etraffic/rss_ca_17.xml"; }
        if (comunidad.equals("16")) { urltrafico = "https://infocar.dgt.es/etraffic/rss_ca_4.xml"; }
        if (comunidad.equals("17")) { urltrafico = "https://infocar.dgt.es/etraffic/rss_ca_5.xml"; }
        if (comunidad.equals("18")) { urltrafico = "https://infocar.dgt.es/etraffic/rss_ca_18.xml"; }
        if (comunidad.equals("19")) { urltrafico = "https://infocar.dgt.es/etraffic/rss_ca_19.xml"; }

    }

    /**
     * Draws one row per entry of descripcion and reads iconos, descripcion and detalle at the same
     * position, so iconos and detalle must have at least as many entries as descripcion.
     */
    public class ImageAdapter extends BaseAdapter {

        int registros;
        public static final int ACTIVITY_CREATE = 10;
        Context mContext;

        public ImageAdapter(Context c) {         mContext = c;     }

        public int getCount() {

            // The row count follows descripcion alone and is read again after
            // notifyDataSetChanged.
            registros = descripcion.length;
            return registros;

        }

        public Object getItem(int position) {         return null;     }

        public long getItemId(int position) {         return 0;     }

        public View getView(int position, View convertView, ViewGroup parent) {

            View fila = convertView;

            // A recycled row is reused as it is; its icon and both texts are set again below, so
            // no old content remains.
            if (fila == null)
                fila = getLayoutInflater().inflate(R.layout.traficoresultadosiconos, null);

            ImageView icono=(ImageView)fila.findViewById(R.id.estadotrafico);
            TextView descripcionn= (TextView) fila.findViewById(R.id.descripcion);
            TextView detallee= (TextView) fila.findViewById(R.id.detalle);

            // iconos holds drawable names such as "traficorojo", which are looked up by name in
            // this package each time a row is drawn.
            icono.setImageResource(getResources().getIdentifier(iconos[position], "drawable", getPackageName()));

            descripcionn.setText(descripcion[position]);
            detallee.setText(detalle[position]);

            // The toggle changes on every call rather than by position, so a row's shade depends
            // on the order in which the list asks for views.
            if (wk==1) { fila.setBackgroundColor(Color.rgb(238, 238, 238));   wk = 2;  }
            else {  fila.setBackgroundColor(Color.rgb(255, 255, 255)); wk = wk-1;  }

            return fila;     }  }

    /**
     * Dismissing a dialog that is still showing before the activity ends keeps its window from
     * leaking when the screen closes before the feed has loaded.
     */
    @Override
    public void onDestroy() { if (dialog != null && dialog.isShowing()) {         dialog.dismiss();     } super.onDestroy(); }

    /**
     * Runs the network read off the main thread; only onPostExecute, which runs on the main
     * thread, touches the views.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            // Always reports true, because failures are handled inside cargaxml, and onPostExecute
            // does not read the result.
            cargaxml();

            return true;

        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Becomes "si" once any item passes both filters below; if it stays "no", the list
            // shows a single "Sin incidencias" row.
            sinobras="no";
            if (!descripciones.equals("")) {

                // Splitting on the five-semicolon marker turns the accumulated text back into one
                // entry per feed item, with titles and details aligned by index. The limit -1 keeps
                // trailing empty entries, so an item with an empty description still has its entry
                // and "A;;;;;B;;;;;" gives ["A", "B", ""], whose last entry matches no province.
                cdescripcion=descripciones.split(";;;;;", -1);
                cdetalle=detalles.split(";;;;;", -1);

                for (Integer cdes=0;cdes<cdescripcion.length;cdes++) {

                    // Items whose title mentions OBRAS or CALZADA MAL ESTADO are left out; both
                    // tests are evaluated for every item.
                    if ((cdescripcion[cdes].indexOf("OBRAS") < 0) & (cdescripcion[cdes].indexOf("CALZADA MAL ESTADO") < 0)) {

                        // The detail is searched with the accents removed from its capital vowels,
                        // so provinciatrafico must be stored without accented capital vowels to
                        // match.
                        buscaprovincia=cdetalle[cdes];
                        buscaprovincia=buscaprovincia.replace("Á","A");
                        buscaprovincia=buscaprovincia.replace("É","E");
                        buscaprovincia=buscaprovincia.replace("Í","I");
                        buscaprovincia=buscaprovincia.replace("Ó","O");
                        buscaprovincia=buscaprovincia.replace("Ú","U");

                        if (buscaprovincia.indexOf(provinciatrafico)> 0) {

                            sinobras="si";
                            iconotexto="";

                            // Colour words are tested in the order Rojo, Verde, Amarillo, Negro,
                            // so a detail containing both "Verde" and "Rojo" gets the red icon. A
                            // detail with METEOROL gets the weather set, and one with no colour
                            // word gets traficogris either way.
                            if (cdetalle[cdes].indexOf("METEOROL")>=0) {
                                 if (cdetalle[cdes].indexOf("Rojo")>=0) { iconotexto="traficometeorojo"; }
                                 else if (cdetalle[cdes].indexOf("Verde")>=0) { iconotexto="traficometeoverde"; }
                                 else if (cdetalle[cdes].indexOf("Amarillo")>=0) { iconotexto="traficometeoamarillo"; }
                                 else if (cdetalle[cdes].indexOf("Negro")>=0) { iconotexto="traficometeonegro"; }
                                 else { iconotexto="traficogris";  }
                            }
                            else {
                                 if (cdetalle[cdes].indexOf("Rojo") >= 0) { iconotexto = "traficorojo"; }
                                 else if (cdetalle[cdes].indexOf("Verde") >= 0) {iconotexto="traficoverde";}
                                 else if (cdetalle[cdes].indexOf("Amarillo") >= 0) {iconotexto="traficoamarillo";}
                                 else if (cdetalle[cdes].indexOf("Negro") >= 0) { iconotexto="traficonegro";}
                                 else { iconotexto="traficogris";  }
                            }

                            muestradetalle="";
                            // The direction note defaults to increasing kilometre points;
                            // DECRECIENTE is checked before SENTIDOS, so a detail with both words
                            // shows the decreasing note.
                            if (cdetalle[cdes].indexOf("DECRECIENTE")>0) { muestradetalle="Sentido DECRECIENTE Kilometración"; }
                            else if (cdetalle[cdes].indexOf("SENTIDOS")>0) { muestradetalle="AMBOS carriles"; }
                            else { muestradetalle="Sentido CRECIENTE Kilometración"; }

                            // The three strings grow in step, one ';'-ended entry per shown
                            // incident, so splitting them later gives parallel arrays. A ';' in a
                            // title is shown as ',', or it would give descripcion more entries
                            // than iconos and detalle.
                            diconos=diconos+iconotexto+";";
                            ddescripcion=ddescripcion+cdescripcion[cdes].replace(";", ",")+";";
                            ddetalle=ddetalle+muestradetalle+";";
                        }

                    }
                }

                // When the feed has items but none are shown, the placeholder replaces the
                // accumulated strings. "".split(";") gives [""], so all three arrays have one
                // entry and the list has one row.
                if ( sinobras.equals("no") ) {
                    diconos="";
                    ddescripcion="Sin incidencias";
                    ddetalle="Por circulación, meteorología ...";
                }

                // The default split drops trailing empty strings, so each string's final ';' does
                // not add an extra row.
                iconos=diconos.split(";");
                descripcion=ddescripcion.split(";");
                detalle=ddetalle.split(";");

             }
            else
             {
                // Empty feed or failed read: one placeholder row, with descripcion and detalle
                // each split into a single entry.
                diconos=";";
                ddescripcion="Sin incidencias";
                ddetalle="Por circulación, meteorología ...";

                iconos=diconos.split("");
                descripcion=ddescripcion.split(";");
                detalle=ddetalle.split(";");
             }

            // The dialog may already be gone if the activity was closed while the feed loaded.
            if ((dialog != null) && dialog.isShowing()) {
                dialog.dismiss();
            }

            grid_main.invalidateViews();
            // Moves back to the first row so the new list is shown from its top.
            grid_main.setSelectionAfterHeaderView();

            // notifyDataSetChanged makes the list call getCount again, which now reads the new
            // descripcion array.
            adapter.notifyDataSetChanged();

        }     }

    /**
     * Asks for write access only when it is missing. When shouldShowRequestPermissionRationale is
     * false, as before the first request or after a permanent refusal, a dialog explains the need
     * and its Aceptar button makes the request. Otherwise the request is made directly.
     */
    private void pidepermisoswrite() {

        int PermissionCheckr = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (PermissionCheckr != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de escritura.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {  ActivityCompat.requestPermissions(TraficoResultados.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);  }
                });
                return;
            }  ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
            return;
        }
    }

    /**
     * Same flow as pidepermisoswrite but for read access, with the same request code, so
     * onRequestPermissionsResult tells the two apart by permission name.
     */
    private void pidepermisosread() {

        int PermissionCheckw = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (PermissionCheckw != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de lectura.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {  ActivityCompat.requestPermissions(TraficoResultados.this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);  }
                });
                return;
            }  ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
            return;
        }
    }

    /**
     * Cancelar only closes the dialog; no permission request is made then.
     */
    private void showMessageOKCancelreadwrite(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(TraficoResultados.this).setMessage(message).setPositiveButton("Aceptar", okListener).setNegativeButton("Cancelar", null).create().show();
    }

    //Abre la primera app de galería o fotos que encuentre en el lanzador
    private void buscapaquetec() {

        Toast.makeText(TraficoResultados.this,"Galería",Toast.LENGTH_SHORT).show();

        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Lists every activity that appears in the launcher, in the order the package manager
        // returns them.
        final List<ResolveInfo> availableActivities = getPackageManager().queryIntentActivities(intent, 0);

        for (int i = 0; i < availableActivities.size(); i++) {

            ResolveInfo ri=availableActivities.get(i);

            String nombre=ri.activityInfo.loadLabel(getPackageManager()).toString().trim();
            nombre=nombre.toLowerCase();

            // Each label is trimmed and lower-cased, then checked for gallery, galería, galeria,
            // photos and fotos. The first activity whose label contains any of them is opened and
            // the search stops; without a match nothing opens after the toast.
            int encontrado=nombre.indexOf("gallery");
            if ( encontrado>=0 ) {
                cargapaquete(ri.activityInfo.packageName);
                break;
            }

            encontrado=nombre.indexOf("galería");
            if ( encontrado>=0 ) {

                cargapaquete(ri.activityInfo.packageName);
                break;
            }

            encontrado=nombre.indexOf("galeria");
            if ( encontrado>=0 ) {

                cargapaquete(ri.activityInfo.packageName);
                break;
            }

            encontrado=nombre.indexOf("photos");
            if ( encontrado>=0 ) {

                cargapaquete(ri.activityInfo.packageName);
                break;
            }

            encontrado=nombre.indexOf("fotos");
            if ( encontrado>=0 ) {

                cargapaquete(ri.activityInfo.packageName);
                break;
            }

        }

    }

    /**
     * The package comes from a launcher activity, so it has a launch intent;
     * FLAG_ACTIVITY_NEW_TASK starts that app in its own task.
     */
    private void cargapaquete(String packagenombre) {

        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packagenombre);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchIntent);

    }

    /**
     * Turns on the drawing cache of the window's root view and returns that cached bitmap, so the
     * capture shows the toolbar, list and ad area as they appear on screen.
     */
    public Bitmap takeScreenshot() {

        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();

    }

    public void saveBitmap(Bitmap bitmap) {

        // A random number from 0 to 9999 names the file: Math.random() = 0.12345 gives 1234 and
        // "/mikiosko1234.jpg". A repeated number writes over the earlier file.
        String imagetomar=""+(int) Math.floor(Math.random()*10000);
        String ubifoto = "/mikiosko"+imagetomar+".jpg";

        // The file goes straight into the public Downloads folder, which is why capturafoto asks
        // for external storage permission first.
        imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + ubifoto);
        try {

            FileOutputStream fos = new FileOutputStream(imagePath);
            // JPEG at quality 100, the highest setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // The media scan runs only after the stream is closed, so the gallery indexes the
            // finished file. The share dialog appears only when the write succeeded.
            galleryAddPic(imagePath);

            alertbox111111 = new AlertDialog.Builder(TraficoResultados.this);
            alertbox111111.setTitle("Compartir");
            alertbox111111.setMessage("¿Quieres abrir la galería para compartir la foto?");
            alertbox111111.setNeutralButton("Aceptar",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            buscapaquetec();
                        }  });

            alertbox111111.setNegativeButton("Cancelar",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {   }   });

            alertbox111111.show();

        } catch (FileNotFoundException e) {        Toast.makeText(this, "Screen Shot: " + e.getMessage(), Toast.LENGTH_SHORT).show();  }
        catch (IOException e) {        Toast.makeText(this, "Screen Shot: " + e.getMessage(), Toast.LENGTH_SHORT).show();  }
    }

    /**
     * Builder for the share question, used only by saveBitmap.
     */
    AlertDialog.Builder alertbox111111;

    /**
     * Broadcasts a media scan for the saved file so gallery apps can list it.
     */
    private void galleryAddPic(File mCurrentPhotoPath) {

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(mCurrentPhotoPath);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);

    }

    /**
     * Takes and saves the screenshot at once when write access is already granted. Otherwise it
     * only requests the permissions and leaves the capture to onRequestPermissionsResult.
     */
    private void capturafoto(){

        // Runtime permission requests apply only from API 23 on. While writing is not allowed yet, the
        // picture is taken once the write request is answered (onRequestPermissionsResult).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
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
    public boolean onCreateOptionsMenu(Menu menu) {     getMenuInflater().inflate(R.menu.menu_trafico_resultados, menu);     return true; }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The three menu ids are tested independently, and every choice still passes to the
        // superclass, whose result is returned.
        if (id == R.id.foto) { capturafoto(); }

        // Opens the DGT website through a browser chooser.
        if (id == R.id.iraweb) { startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format ("http://www.dgt.es"))), "Select Browser")); }

        // Returns to the Kiosko screen with CLEAR_TOP, closing the activities above it.
        if (id == R.id.inicio) {     Intent intent = new Intent();  intent.setClass(this, Kiosko.class); intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); startActivity(intent);  }

        return super.onOptionsItemSelected(item);
    }
}
