/*
 * Shows the calculator history kept as one SharedPreferences string, lets the user delete one
 * record or all of them, and can save a screenshot of the screen to the Downloads folder. The
 * stored text is split on ";;;;;" into the shared entries array, and the inner adapter reads that
 * array for both its row count and its row contents. Every delete rewrites the stored string and
 * then calls refresca, which splits it again into entries and redraws the list. The menu starts
 * the screenshot, the delete-all dialog or the return to the main screen. On newer Android
 * versions a screenshot first goes through the storage permission requests, and
 * onRequestPermissionsResult finishes it once the write request is answered.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SaludHistorial extends AppCompatActivity {

    /**
     * Fields of the row that getView drew last, split on ";". All rows share this field, so it
     * only holds valid data right after that split.
     */
    private String contenido[];

    /**
     * Records currently shown, one per list row. It starts as a single empty string and is
     * replaced by each split of the stored history; the adapter reads it on every getCount and
     * getView call.
     */
    private String entries[] = {""};

    ListView grid_main;
    ImageAdapter adapter;
    /**
     * Raw stored history as read in onCreate. Later deletes work from freshly read text, not from
     * this copy.
     */
    String historial;

    /**
     * Builder shared by the single-delete confirmation and the share prompt after a screenshot;
     * each use assigns a new builder.
     */
    AlertDialog.Builder alertbox111111;
    ImageButton button1;
    ImageButton button2;
    ImageButton button3;
    ImageButton button4;
    /**
     * File of the last saved screenshot, set by saveBitmap.
     */
    File imagePath;

    /**
     * Both permission requests share this code, so a result is told apart by its permission.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    Bitmap bitmap;

    String busca;

    private AdView adView;
    /**
     * Working copy of the stored history while one record is removed. At the end of eliminarlargo
     * it holds exactly the text that was saved.
     */
    String palabras;


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salud_historial);

        // Inicializar toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.backk);
        // The back arrow returns to SaludCalculadora; FLAG_ACTIVITY_CLEAR_TOP closes the
        // activities above it, this one included, when it is already in the task.
        toolbar.setNavigationOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inicio = new Intent();
                inicio.setClass(SaludHistorial.this, SaludCalculadora.class);
                inicio.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(inicio);
            }
        });
        getSupportActionBar().setTitle("Historial Calculadora");
        toolbar.setBackgroundColor(Color.rgb(156, 39, 176));


        // Records are kept under "valores" as one string with ";;;;;" between them. With nothing
        // stored, the split gives one empty entry, which shows as one blank grey row.
        SharedPreferences restore8=getSharedPreferences("HistorialCalculadoraInfo",0);
        historial = restore8.getString("valores","");
        entries = historial.split(";;;;;");

        grid_main = (ListView) findViewById(R.id.listado);
        adapter = new ImageAdapter(this);
        grid_main.setAdapter(adapter);

        // A long press asks for confirmation before removing the pressed record. Returning true
        // consumes the press.
        grid_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(final AdapterView<?> parent,final View v, final int posicion,long id) {
                alertbox111111 = new AlertDialog.Builder(SaludHistorial.this);
                alertbox111111.setTitle("Mi Kiosko");
                alertbox111111.setMessage("¿Está seguro que quiere eliminarlo?");
                alertbox111111.setNeutralButton("Aceptar",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The row position is also the index into entries, because the adapter
                        // maps rows to entries one to one.
                        eliminarlargo(posicion);

                    }

                });
                alertbox111111.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });

                alertbox111111.show();
                return true;
            }
        });



        SharedPreferences restore9=getSharedPreferences("Anuncios",0);
        String imprime=restore9.getString("imprime","");
        // An empty flag counts as "S", so ads show unless some other text has been stored.
        if((imprime.equals("")) || (imprime==null))
            imprime="S";

        if ((imprime.equals("S"))) {

            // Any failure while finding or loading the banner is ignored, so the history still
            // opens without an ad.
            try {
                // Look up the AdView as a resource and load a request.
                adView = (AdView) this.findViewById(R.id.adView);
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                // Start loading the ad in the background.
                adView.loadAd(adRequest);

            } catch(Exception ex) {

            }

        }

    }

    /**
     * Removes the record at posicion from the stored history and redraws the list. It rereads the
     * stored text instead of relying on entries. It then masks the same four symbols in both the
     * record and the text, deletes every whole-record match, unmasks the text, saves it and passes
     * the result to refresca.
     */
    private void eliminarlargo(final int posicion){

        Toast.makeText(this, "Eliminando, espere por favor ...", Toast.LENGTH_SHORT).show();

        // The separator is appended so that only a complete record is removed, not a longer record
        // that merely begins with the same text.
        String inicia = entries[posicion]+";;;;;";

        SharedPreferences restore1111=getSharedPreferences("HistorialCalculadoraInfo",0);
        palabras=restore1111.getString("valores","");

        // Se enmascaran ?, +, ( y ) en el registro y en el texto guardado por igual
        Pattern pat11 = Pattern.compile("[?]");
        Matcher mat11 = pat11.matcher(inicia);

        String beforeA = mat11.replaceAll("esunainterrogacion");

        Matcher mat5 = pat11.matcher(palabras);
        palabras=mat5.replaceAll("esunainterrogacion");



        String beforeB="";
        Pattern pat111 = Pattern.compile("[+]");
        Matcher mat111 = pat111.matcher(beforeA);
        beforeB = mat111.replaceAll("esunmas");
        Matcher mat52 = pat111.matcher(palabras);
        palabras=mat52.replaceAll("esunmas");

        String beforeC="";
        Pattern pat112 = Pattern.compile("[(]");
        Matcher mat112 = pat112.matcher(beforeB);
        beforeC = mat112.replaceAll("abreparentesis");
        Matcher mat53 = pat112.matcher(palabras);
        palabras=mat53.replaceAll("abreparentesis");

        String beforeD="";
        Pattern pat113 = Pattern.compile("[)]");
        Matcher mat113 = pat113.matcher(beforeC);
        beforeD = mat113.replaceAll("cierraparentesis");
        Matcher mat54 = pat113.matcher(palabras);
        palabras=mat54.replaceAll("cierraparentesis");

        // Every occurrence of the masked record plus its ";;;;;" separator is removed where it
        // starts a record, so identical duplicate records all go in one delete. For the record
        // "x;f;5+3;d" the text sought is "x;f;5esunmas3;d;;;;;", taken literally, which matches the
        // equally masked stored text.
        palabras = palabras.replaceAll("(?<=^|;;;;;)" + Pattern.quote(beforeD),"");



        //Buscamos y reemplazamos a la original
        String valorbusca=beforeD.replace("esunainterrogacion","?").replace("esunmas","+").replace("abreparentesis","(").replace("cierraparentesis",")");

        // Unmasking turns every marker word in the stored text back into its symbol, so the
        // remaining records are saved exactly as they were read.
        palabras = palabras.replaceAll("esunainterrogacion","?");
        palabras = palabras.replaceAll("esunmas","+");
        palabras = palabras.replaceAll("abreparentesis","(");
        palabras = palabras.replaceAll("cierraparentesis",")");

        // The preferences file is cleared before writing, leaving "valores" as its only key.
        // commit writes synchronously, before the list is refreshed.
        SharedPreferences restore4=getSharedPreferences("HistorialCalculadoraInfo",Context.MODE_PRIVATE);
        SharedPreferences.Editor ed4=restore4.edit();
        ed4.clear();

        ed4.putString("valores",palabras);
        ed4.commit();

        refresca(palabras);

    }

    /**
     * Splits the given stored text into entries again and makes the list redraw from it. Hiding
     * the list, moving the selection to the top, invalidating the rows and notifying the adapter
     * before showing the list again rebuilds every visible row from the new array. Passing ""
     * leaves one empty entry, so one blank row remains.
     */
    private void refresca(String palabrasn)
    {
        entries = palabrasn.split(";;;;;");

        grid_main.setVisibility(View.GONE);
        grid_main.setSelectionAfterHeaderView();
        grid_main.invalidateViews();
        adapter.notifyDataSetChanged();
        grid_main.setVisibility(View.VISIBLE);

    }


    /**
     * Asks for confirmation before wiping the whole history. On Aceptar the stored text becomes an
     * empty string and the list shows one blank grey row.
     */
    private void eliminar()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Eliminar");
        alert.setMessage("¿Estás seguro que quieres eliminar todo? para elimininar uno, pulsa sobre el registro un tiempo.");
        alert.setNeutralButton("Aceptar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1)
                    {

                        Toast.makeText(SaludHistorial.this, "Eliminando, espere por favor ...", Toast.LENGTH_SHORT).show();
                        SharedPreferences restore5=getSharedPreferences("HistorialCalculadoraInfo",Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed5=restore5.edit();
                        ed5.clear();

                        ed5.putString("valores","");
                        ed5.commit();


                        refresca("");

                    }
                });
        alert.setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
        alert.show();
    }




    /**
     * Adapter with one row per entry. It reads the activity's entries array directly, so after a
     * new split only notifyDataSetChanged is needed.
     */
    public class ImageAdapter extends BaseAdapter {


        public static final int ACTIVITY_CREATE = 10;

        Context mContext;

        int registros;


        /**
         * Counted from entries on each call, so it follows the latest split; an empty history
         * still counts one row.
         */
        public int getCount() {
            registros=entries.length;
            return registros;
        }

        public ImageAdapter(Context c) {
            mContext = c;


        }



        // Muestra fecha, resultado y detalle de cada registro
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) { // if it's not recycled, inflate the row layout
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.saludhistorialiconos, null);
            }

            TextView fecha = (TextView) convertView.findViewById(R.id.fecha);
            TextView resultado = (TextView) convertView.findViewById(R.id.resultado);
            TextView detalle = (TextView) convertView.findViewById(R.id.detalle);

            // A record is parsed only when it has a ";" after its first character, and field 0 of
            // the split is not displayed. For "x;f;5+3;d" the row shows fecha "f", resultado "5+3"
            // and detalle "d". A parsed record needs at least four fields, or reading contenido[3]
            // throws ArrayIndexOutOfBoundsException.
            if (entries[position].indexOf(";")> 0) {

                contenido = entries[position].split(";");

                fecha.setText(contenido[1]);
                resultado.setText(contenido[2]);
                detalle.setText(contenido[3]);

            }

            else
            {
                // Records without a usable ";", such as the single empty entry of an empty
                // history, draw as a grey row with blank texts.
                convertView.setBackgroundColor(Color.rgb(238,  238,  238));
                fecha.setText("");

                resultado.setText("");
                detalle.setText("");
            }


            return convertView;
        }

        /**
         * Items and ids are not used; the list works by position alone.
         */
        @Override public Object getItem(int position) {
            return null;
        }
        @Override public long getItemId(int position) {
            return 0;
        }
    }
    /**
     * Checks and requests WRITE_EXTERNAL_STORAGE.
     */
    private void pidepermisoswrite(){

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {



            // When shouldShowRequestPermissionRationale returns false, the explanation dialog
            // comes first and the request is made only on Aceptar, while Cancelar makes no
            // request. When it returns true, the request is made at once.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de escritura.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(SaludHistorial.this,
                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });

                // Returning here leaves the request waiting on the dialog, so the caller carries
                // on before there is any answer.
                return;
            }

            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);
        }


        return;
    }

    /**
     * Checks and requests READ_EXTERNAL_STORAGE.
     */
    private void pidepermisosread(){

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {



            // Same order as the write request: the explanation dialog when the rationale check
            // returns false, a direct request otherwise, under the same request code.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {


                showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de lectura.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(SaludHistorial.this,
                                        new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });



                return;
            }

            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);
        }


        return;
    }

    /**
     * Dialog whose Aceptar runs okListener; Cancelar only closes it.
     */
    private void showMessageOKCancelreadwrite(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Aceptar", okListener)
                .setNegativeButton("Cancelar", null)
                .create()
                .show();
    }

    /**
     * Opens the first launcher app, in the order the package manager lists them, whose label
     * (trimmed and lower-cased) contains gallery, galería, galeria, photos or fotos. If no label
     * matches, only the toast appears.
     */
    private void buscapaquetec()
    {

        Toast.makeText(this, "Galería", Toast.LENGTH_SHORT).show();

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> packs = getPackageManager().queryIntentActivities(mainIntent,0);


        for(int i=0;i<packs.size();i++) {
            ResolveInfo p = packs.get(i);

            String appNuevo=p.activityInfo.loadLabel(getPackageManager()).toString().trim().toLowerCase();

            if((appNuevo.indexOf("gallery")>=0) || (appNuevo.indexOf("galería")>=0) ||
                    (appNuevo.indexOf("galeria")>=0) ||  (appNuevo.indexOf("photos")>=0)  ||
                    (appNuevo.indexOf("fotos")>=0)) {

                String packageName = p.activityInfo.packageName;
                cargapaquete(packageName);
                break;
            }
        }

    }

    /**
     * Starts the package's launch activity with FLAG_ACTIVITY_NEW_TASK so that it opens in its own
     * task.
     */
    private void cargapaquete(String packageName)
    {

        Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(LaunchIntent);
    }

    /**
     * Captures the whole window, toolbar and ad included, from the root view's drawing cache. The
     * cache stays enabled after the call, and the returned bitmap comes from it.
     */
    public Bitmap takeScreenshot() {

        View view = findViewById(android.R.id.content).getRootView();

        view.setDrawingCacheEnabled(true);

        Bitmap b1 = view.getDrawingCache();

        return b1;
    }

    public void saveBitmap(Bitmap bitmap) {

        // The name ends in a random number from 0 to 9999: a Math.random() of 0.12345 gives 1234
        // and the file mikiosko1234.jpg. If a number repeats, the new picture writes over the
        // earlier file.
        imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/mikiosko" + String.valueOf((int)(Math.random()*10000)) + ".jpg");
        FileOutputStream fos;

        try {

            fos = new FileOutputStream(imagePath);
            // 100 is the highest JPEG quality. The stream is flushed and closed before the media
            // scan, so the scanner sees the whole file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            galleryAddPic(imagePath);




            // The share prompt appears only after the file is written; Aceptar then looks for a
            // gallery app.
            alertbox111111 = new AlertDialog.Builder(this);
            alertbox111111.setTitle("Compartir");
            alertbox111111.setMessage("¿Quieres abrir la galería para compartir la foto?");
            alertbox111111.setNeutralButton("Aceptar",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    buscapaquetec();
                }

            });
            alertbox111111.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });

            alertbox111111.show();



        } catch (FileNotFoundException e) {
            // If creating or writing the file fails, a toast shows the error and no share prompt
            // appears.
            Toast.makeText(this, "Screen Shot: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Screen Shot: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void galleryAddPic(File tempFile) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);


        Uri contentUri = Uri.fromFile(tempFile);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);

    }

    /**
     * On API levels above LOLLIPOP_MR1 (23 and later), where storage permissions are granted at
     * run time, the picture is taken here only if writing is already allowed.
     */
    private void capturafoto()
    {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            // While writing is not allowed yet, the picture is taken once the write request is
            // answered (onRequestPermissionsResult).
            pidepermisoswrite();
            pidepermisosread();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) return;
        }

        bitmap = takeScreenshot();
        saveBitmap(bitmap);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a result whose first permission is WRITE_EXTERNAL_STORAGE continues the capture.
        // The read request's result is ignored, and the length check skips an empty result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The write request that capturafoto made: the picture is taken now, whatever the answer.
        if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            bitmap = takeScreenshot();
            saveBitmap(bitmap);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_saludhistorial, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Each menu id is checked on its own, and every call ends by returning the superclass
        // handler's result.
        if (id == R.id.foto) {
            capturafoto();
        }

        if (id == R.id.eliminar) {
            eliminar();
        }

        // Returns to the Kiosko screen, closing the activities above it if it is already in the
        // task.
        if (id == R.id.inicio) {
            final Intent inicio = new Intent();
            inicio.setClass(this, Kiosko.class);
            inicio.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(inicio);
        }



        return super.onOptionsItemSelected(item);
    }

}
