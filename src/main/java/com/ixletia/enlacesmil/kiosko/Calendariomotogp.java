/*
 * Shows a race calendar: it builds today's date as an eight-digit yyyyMMdd number, keeps only the
 * calendar entries on or after that date, counts the days to the first real race and lists the
 * kept entries through the inner adapter. Each entry is one semicolon-separated record of date
 * key, display date, name, page address and drawable name. Tapping a row or the results label
 * saves page settings in the "NavegadorInfo" preferences and opens Navegador. The options menu can
 * leave for Kiosko or take a screenshot. The screenshot is saved as a JPEG in Downloads after the
 * storage permission checks, passed to the media scanner and offered for sharing through a
 * gallery-like launcher app.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Calendariomotogp extends AppCompatActivity {

    TextView nextrace;
    TextView resultados;
    ListView grid_main;
    Calendar calendar = Calendar.getInstance();
    /**
     * Today's year, month (made 1-based in onCreate) and day, the parts from which cafecha is
     * built.
     */
    Integer caanno, cames, cadia;

    /**
     * Today's date key, for example "20220507", compared numerically against each entry's first
     * field.
     */
    String cafecha = "";
    String daanno, dames, dadia;
    String dfecha = "";
    /**
     * "N" until the first upcoming real race is found, then "S". strThatDay then holds that race's
     * date as yyyy/MM/dd for parsing.
     */
    String encontrada = "N";
    String strThatDay = "";

    private String[] contenido;
    /**
     * Upcoming entries, filled in onCreate. Both the adapter and the row click handler index it,
     * so list position and array index always match.
     */
    private String[] races = {""};

    /**
     * Entries must stay in date order, because the first entry on or after today becomes the
     * countdown target. The final 21000101 key is later than any real date, so it passes the
     * filter and stays last as a link to the full calendar. It is never used for the countdown.
     */
    private String[] calendarEntries = {"20220306;06 Marzo;Grand Prix of Qatar;https://www.motogp.com/en/calendar;horarios",
            "20220320;20 Marzo;Grand Prix of Indonesia;https://www.motogp.com/en/calendar;horarios", 
            "20220403;03 Abril;Grand Prix of Argentina;https://www.motogp.com/en/calendar;horarios",
            "20220410;10 Abril;Grand Prix of Doha;https://www.motogp.com/en/calendar;horarios", 
            "20220424;24 Abril;Grand Prix of The Portugal;https://www.motogp.com/en/calendar;horarios", 
            "20220501;01 Mayo;Grand Prix of Red Bull España Argentina;https://www.motogp.com/en/calendar;horarios",
            "20220515;15 Mayo;Grand Prix of France;https://www.motogp.com/en/calendar;horarios",
            "20220529;29 Mayo;Grand Prix of Italia;https://www.motogp.com/en/calendar;horarios",
            "20220605;05 Junio;Grand Prix of Catalunya;https://www.motogp.com/en/calendar;horarios",
            "20220619;19 Junio;Grand Prix of Deutschland;https://www.motogp.com/en/calendar;horarios",
            "20220626;26 Junio;Grand Prix of Assen;https://www.motogp.com/en/calendar;horarios",
            "20220710;10 Julio;Grand Prix of Finland;https://www.motogp.com/en/calendar;horarios",
            "20220807;07 Agosto;Grand Prix of British;https://www.motogp.com/en/calendar;horarios",
            "20220821;21 Agosto;Grand Prix of Austria;https://www.motogp.com/en/calendar;horarios",
            "20220904;04 Septiembre;Grand Prix of San Marino;https://www.motogp.com/en/calendar;horarios",
            "20220918;18 Septiembre;Grand Prix of Aragón;https://www.motogp.com/en/calendar;horarios",
            "20220925;25 Septiembre;Grand Prix of Japón;https://www.motogp.com/en/calendar;horarios",
            "20221002;02 Octubre;Grand Prix of Thailand;https://www.motogp.com/en/calendar;horarios",
            "20221016;16 Octubre;Grand Prix of Australian;https://www.motogp.com/en/calendar;horarios",
            "20221023;23 Octubre;Grand Prix of Malaysia;https://www.motogp.com/en/calendar;horarios",
            "20221106;06 Noviembre;Grand Prix of Comunitat Valenciana;https://www.motogp.com/en/calendar;horarios",
            "21000101;Calendario completo;Todas las carreras;http://www.motogp.com/es/calendar;horarios"};
    
    /**
     * Scratch values for the filter: linea holds the fields of the entry being checked, and linea1
     * collects the kept entries joined by ";;;;;".
     */
    String[] linea = {""};
    String linea1 = "";

    private AdView adView;

    // constants for runtime permission.
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    Bitmap bitmap;
    File imagePath;
    AlertDialog.Builder alertbox111111;
    ImageButton button1, button5, button6;
    String navega, valor11111;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendariomotogp);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.backk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(Calendariomotogp.this, Calendarios.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(i);
            }
        });
        toolbar.setBackgroundColor(Color.rgb(96, 125, 139));
        caanno = calendar.get(Calendar.YEAR);
        cames = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so January (0) becomes 1 here.
        cames++;
        cadia = calendar.get(Calendar.DAY_OF_MONTH);
        daanno = caanno.toString();
        dames = cames.toString();
        // The padding keeps the key at eight digits: year 2022, month 5 and day 7 give "20220507".
        // With a fixed width, comparing the keys as integers orders them by date.
        if (dames.length() == 1) {
            dames = "0" + dames; 
        }
        dadia = cadia.toString();
        if (dadia.length() == 1) {
            dadia = "0" + dadia;
        }
        cafecha = daanno + dames + dadia;

        for(int u = 0;u < calendarEntries.length;u++){
            linea = calendarEntries[u].split(";");
            // An entry dated today is kept too. With today at 20220507, the 20220515 entry passes
            // and the 20220501 entry is dropped.
            if (Integer.parseInt(linea[0]) >= Integer.parseInt(cafecha)) {
                // Entries use single semicolons, so the ";;;;;" marker can be split on later to
                // get each whole entry back. The trailing marker leaves no empty last item,
                // because split drops trailing empty strings.
                linea1 = linea1 + calendarEntries[u] + ";;;;;";
                // Only the first kept entry that is not the sentinel sets the countdown date:
                // "20220515" becomes "2022/05/15".
                if (!linea[0].equals("21000101") && encontrada.equals("N")) {
                    encontrada = "S";
                    strThatDay = linea[0].substring(0,4) + "/" + linea[0].substring(4,6) + "/" + linea[0].substring(6,8);
                }
            } 
        }
        // The sentinel entry is always kept, so this array has at least one row until the year
        // 2100.
        races = linea1.split(";;;;;");
       
        String strDate1 = strThatDay;
        // When only the sentinel was kept, no race date was found and the label shows "--" instead
        // of a count.
        if (encontrada.equals("S")) {
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd");
            try {
                Date date1 = myFormat.parse(strDate1);
                Calendar c1 = Calendar.getInstance();
                c1.setTime(date1);
                Calendar cal2 = Calendar.getInstance ();
                // The parsed race date is at midnight and now is later in the day, so the
                // difference is rounded up to whole days. On race day it is a fraction of a
                // negative day, which shows 0; a race the next day shows 1.
                long differenceInDays = (long) Math.ceil((c1.getTimeInMillis() - cal2.getTimeInMillis() )/(1000*60*60*24.0));
                nextrace = (TextView) findViewById(R.id.nextrace);
                nextrace.setText("Next Race en: " + String.valueOf(differenceInDays) + " dias.");
            } catch (ParseException ex) {
            }
        } else {
            nextrace = (TextView) findViewById(R.id.nextrace);
            nextrace.setText("Next Race en: --");
        }
        
        resultados = (TextView) findViewById(R.id.resultados);
        resultados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {                
                // The results label always opens the same fixed results page in Navegador, not an
                // entry from the list.
                cargapaginanav("https://www.motogp.com/es/Results+Statistics");
            }
        });

        grid_main = (ListView) findViewById(R.id.listado);
        grid_main.setAdapter(new ImageAdapter(this));

        grid_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v,
                                      int position, long id) {
                // The whole entry string is passed on, and cargapagina picks out its page address.
                cargapagina(races[position]);
            }
        });

        // The banner is made visible and loaded only when the "imprime" preference is empty,
        // missing or "S". Any other value leaves the banner untouched.
        SharedPreferences prefs = getSharedPreferences("Anuncios", Context.MODE_PRIVATE);
        String imprime = prefs.getString("imprime", "");
        if (imprime.equals("") || imprime == null) {
            imprime = "S";
        }
        if (imprime.equals("S")) {
            try {
                adView = findViewById(R.id.adView);
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception ee) {
            }
        }
    }


    /**
     * Writes the browser settings for a fixed page. The editor is cleared first so no key left
     * from an earlier page survives. commit writes synchronously, so the values are stored before
     * startActivity runs.
     */
    private void cargapaginanav(String opcion) {
        SharedPreferences.Editor editor = getSharedPreferences("NavegadorInfo", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.putString("titulo", "MotoGp");
        editor.putString("color", "ycalendario");
        editor.putString("menu", "8");
        editor.putString("pagina", opcion);
        editor.commit();
        Intent i = new Intent();
        i.setClass(Calendariomotogp.this, Navegador.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);    
    }

    /**
     * Same as cargapaginanav, but the page address is the fourth field (index 3) of a calendar
     * entry, for example the calendar link of a race row.
     */
    private void cargapagina(String opcion) {
        String[] valores = {""};
        valores = opcion.split(";");
        SharedPreferences.Editor editor = getSharedPreferences("NavegadorInfo", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.putString("titulo", "MotoGp");
        editor.putString("color", "ycalendario");
        editor.putString("menu", "8");
        editor.putString("pagina", valores[3]);
        editor.commit();
        Intent i = new Intent();
        i.setClass(Calendariomotogp.this, Navegador.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);    
    }

    /**
     * Does nothing when writing is already allowed. If shouldShowRequestPermissionRationale is
     * false, the request is made from the OK button of an explanation dialog; otherwise it is made
     * directly. Either way the method returns before the user answers, and the answer comes to
     * onRequestPermissionsResult.
     */
    private void pidepermisoswrite() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de escritura.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(Calendariomotogp.this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    /**
     * Requests READ_EXTERNAL_STORAGE. It follows the same dialog-then-request pattern as
     * pidepermisoswrite.
     */
    private void pidepermisosread() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de lectura.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(Calendariomotogp.this,
                                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    /**
     * Pressing Cancelar only closes the dialog, so no permission request is made.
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
     * Scans launcher activities in the order the package manager returns them. It launches the
     * first one whose trimmed, lowercased label contains any of the five words. If none matches,
     * only the toast is shown.
     */
    private void buscapaquetec() {
        Toast.makeText(this, "Galería", Toast.LENGTH_SHORT).show();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities( mainIntent, 0);
        for(int y = 0;y < pkgAppsList.size();y++) {
            ResolveInfo ri = pkgAppsList.get(y);
            String appLabel = ri.activityInfo.loadLabel(getPackageManager()).toString().trim().toLowerCase();
            int index1 = appLabel.indexOf("gallery");
            int index2 = appLabel.indexOf("galería");
            int index3 = appLabel.indexOf("galeria");
            int index4 = appLabel.indexOf("photos");
            int index5 = appLabel.indexOf("fotos");
            if (index1 >= 0 || index2 >= 0 || index3 >= 0 || index4 >= 0 || index5 >= 0) {
                cargapaquete(ri.activityInfo.packageName);
                break;
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK starts the other app in its own task rather than on top of this
     * activity's stack.
     */
    private void cargapaquete(String opcion) {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(opcion);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchIntent);
    }

    /**
     * Returns the drawing cache of the whole window's root view, which is the window as currently
     * drawn, toolbar and list included.
     */
    public Bitmap takeScreenshot() {
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    public void saveBitmap(Bitmap bitmap) {
        // The name ends in a random number from 0 to 9999: Math.random() = 0.4321 gives
        // "mikiosko4321.jpg". If the same number comes up again, FileOutputStream truncates and
        // replaces the earlier file.
        imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/mikiosko" + String.valueOf((int)(Math.random() * 10000)) + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // The media scanner broadcast makes the new file visible to gallery apps. The share
            // dialog is only built after the file was written; a failed write shows a toast with
            // the exception message instead.
            galleryAddPic(imagePath);
            alertbox111111 = new AlertDialog.Builder(this);
            alertbox111111.setTitle("Compartir");
            alertbox111111.setMessage("¿Quieres abrir la galería para compartir la foto?");
            alertbox111111.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    buscapaquetec();
                }
            });
            alertbox111111.setNegativeButton("Cancelar",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            alertbox111111.show();
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "Screen Shot: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Screen Shot: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void galleryAddPic(File route) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(route);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    private void capturafoto() {
        int currentapiVersion = Build.VERSION.SDK_INT;
            // Runtime permissions apply from API 23. The results arrive later by callback: while
            // writing is not allowed yet, the picture is taken once the write request is answered
            // (onRequestPermissionsResult).
            if (currentapiVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
                pidepermisoswrite();
                pidepermisosread();
                // Both requests use the same request code. The read request's answer has
                // READ_EXTERNAL_STORAGE as its first permission, so the handler below does not
                // take a second picture for it.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) return;
            }
        // Reached directly below API 23, or when writing is already allowed.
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
        getMenuInflater().inflate(R.menu.menu_calendariomotogp, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The foto item takes a screenshot, and the salir item returns to Kiosko with CLEAR_TOP.
        // Both then fall through to the superclass.
        if (id == R.id.foto) {
            capturafoto();
        }
        if (id == R.id.salir) {
            Intent i = new Intent();
            i.setClass(Calendariomotogp.this, Kiosko.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds list rows from races. getItem and getItemId return fixed values because the click
     * handler reads races by position instead.
     */
    public class ImageAdapter extends BaseAdapter {

        int registros;
        Context mContext;
        public static final int ACTIVITY_CREATE = 10;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            // Read from races on each call, so the count always matches the current array.
            registros = races.length;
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

            // Recycled row views are reused. A new row is inflated without a parent.
            if (v == null) {
                LayoutInflater li = getLayoutInflater();
                v = li.inflate(R.layout.kioskoresultadosiconos, null);
            }

            ImageView imagenn = (ImageView) v.findViewById(R.id.titular);
            TextView descripcion = (TextView) v.findViewById(R.id.descripcion);
            TextView detalle = (TextView) v.findViewById(R.id.detalle);

            // Field 1 is the display date, field 2 the name and field 4 the drawable's resource
            // name. The shared contenido field is overwritten for every row.
            contenido = races[position].split(";");

            // getIdentifier returns 0 when no drawable has that name.
            int resID = getResources().getIdentifier(contenido[4], "drawable", getPackageName());

            imagenn.setImageResource(resID);
            descripcion.setText(contenido[1]);
            detalle.setText(contenido[2]);

            return v;
        }

    }
    
}
