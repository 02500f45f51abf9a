/*
 * Shows an activity that lists the upcoming races from a fixed table, counts the days to the next
 * one, opens race pages in the app's own browser screen, and can save a screenshot. onCreate
 * builds today's date as a yyyyMMdd number and keeps the table rows dated on or after it in
 * proximas. The list adapter and the list click listener both read proximas by the same position.
 * Pages are opened by writing the target into the "NavegadorInfo" preferences before starting
 * Navegador. The menu's photo item runs capturafoto, then the storage permission requests,
 * takeScreenshot, saveBitmap, a media scan and a dialog that can launch a gallery app.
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

public class Calendarioformulauno extends AppCompatActivity {
    ListView grid_main;
    Bitmap bitmap;
    File imagePath;
    AlertDialog.Builder alertbox111111;
    /**
     * Holds the name of the last screenshot file, including its leading slash, relative to the
     * Downloads folder; set in saveBitmap.
     */
    String valor11111;
    ImageButton button1, button5, button6;
    String navega;
    private AdView adView;
    TextView nextrace, resultados, clasificacion;
    /**
     * Read when the activity object is created, so "today" in onCreate is the creation time.
     */
    Calendar c = Calendar.getInstance();
    /**
     * caanno, cames and cadia are today's parts; cames arrives zero-based from Calendar and is
     * raised by one in onCreate.
     */
    Integer caanno, cames, cadia;
    String cafecha = "";
    String dfecha = "";
    String daanno, dames, dadia;
    /**
     * Both permission requests use this code, so onRequestPermissionsResult tells them apart by
     * permission name, not by code.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Becomes "S" once a real race on or after today is found; strThatDay then holds that race's
     * date as yyyy/MM/dd for parsing.
     */
    String encontrada = "N";
    String strThatDay = "";

    /**
     * Rows of calendario dated today or later, each still a full semicolon record and in table
     * order; list position equals index here.
     */
    private String[] proximas = { "" };

    // Cada registro: fecha (yyyyMMdd);texto fecha;carrera;url;icono
    private String[] calendario = {
            "20220320;20 Marzo;BAHRAIN GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20220327;27 Marzo;SAUDI ARABIA GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20220410;10 Abril;AUSTRALIA GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20220424;24 Abril;IMOLA GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20220508;08 Mayo;MIAMI GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20220522;22 Mayo;ESPAÑA GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20220529;29 Mayo;MONACO GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20220612;12 Junio;AZERBAIJAN  GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20220619;19 Junio;CANADA GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20220703;03 Julio;BRITISH GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20220710;10 Julio;AUSTRIA GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20220724;24 Julio;FRANCE GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20220731;31 Julio;HUNGRIA GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20220828;28 Agosto;BELGIUM GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20220904;04 Septiembre;ZANDVOORT GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20220911;11 Septiembre;MONZA GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20221002;02 Octubre;SINGAPORE GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20221009;09 Octubre;JAPANESE GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20221023;23 Octubre;UNITED STATES GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20221030;30 Octubre;MÉXICO GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20221113;13 Noviembre;BRASIL GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "20221120;20 Noviembre;ABU DHABI GRAND PRIX;https://www.formula1.com/en/racing/2022.html;horarios",
            "21000101;Calendario completo;Todas las carreras;https://www.formula1.com;horarios"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendarioformulauno);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.backk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent();
                intent2.setClass(Calendarioformulauno.this, Calendarios.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
            }
        });
        toolbar.setBackgroundColor(Color.rgb(96,125,139));
        // Builds a zero-padded yyyyMMdd key so it can be compared as a number. For example, 5
        // March 2022 gives YEAR 2022, MONTH 2 raised to 3, then "2022" + "03" + "05" = "20220305".
        caanno = c.get(Calendar.YEAR); cames = c.get(Calendar.MONTH);
        cadia = c.get(Calendar.DAY_OF_MONTH); cames++;
        daanno = caanno.toString(); dames = cames.toString();
        if (dames.length()==1) dames = "0" + dames; dadia = cadia.toString();
        if (dadia.length()==1) dadia = "0" + dadia;
        cafecha = daanno + dames + dadia;
        String[] linea = {""};
        String linea1 = "";
        // Keeps each row whose date number is at least today's. The table is in ascending date
        // order, so the first real match is the next race. On 20220325 the Bahrain row (20220320)
        // is dropped, Saudi Arabia (20220327) is first, and strThatDay becomes "2022/03/27". The
        // 21000101 row passes for any date before 2100.
        for (int i=0; i<calendario.length; i++) {
            linea = calendario[i].split(";");
            if (Integer.parseInt(linea[0]) >= Integer.parseInt(cafecha)) {
                // Records only contain single semicolons and no empty fields, so five in a row can
                // only mark a record boundary. The split below restores the records, and
                // String.split drops the trailing empty piece.
                linea1 = linea1 + calendario[i] + ";;;;;";
                // The far-future row is listed but never used for the countdown; the flag check
                // keeps only the first real race.
                if (!linea[0].equals("21000101") && encontrada.equals("N")) {
                    encontrada = "S";
                    strThatDay = linea[0].substring(0,4) + "/" + linea[0].substring(4,6) +
                            "/" + linea[0].substring(6,8);
                }
            }
        }
        proximas = linea1.split(";;;;;");
        // When only the far-future row was kept, no race is ahead and the label shows "--" instead
        // of a count.
        if (encontrada.equals("S")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            try {
                Date d2 = dateFormat.parse(strThatDay);
                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(d2);
                Calendar cal2 = Calendar.getInstance();
                // The race date parses to midnight and the current time keeps its hours, so the
                // difference is rounded up to whole days. At 12:00 on 10 March, a race on 20 March
                // is 9.5 days away and shows 10, a race tomorrow shows 1. A race today gives a
                // small negative amount that shows 0.
                long daysdiff = (long) Math.ceil((cal1.getTimeInMillis() - cal2.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
                // If parsing failed, the catch below skips this line, so the label is not written
                // at all.
                nextrace = (TextView) findViewById(R.id.nextrace); nextrace.setText("Next Race en: " + String.valueOf(daysdiff) + " dias.");
            } catch (ParseException e) {
            }
        }  else {
            nextrace = (TextView) findViewById(R.id.nextrace); nextrace.setText("Next Race en: --");
        }
        // Both links open fixed addresses through cargapaginanav, not through a table row.
        resultados = (TextView) findViewById(R.id.resultados);
        resultados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String clas = "https://www.formula1.com/en/racing/2020.html";
                cargapaginanav(clas);
            }
        });
        clasificacion = (TextView) findViewById(R.id.clasificacion);
        clasificacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String clas = "https://www.formula1.com/en/drivers.html";
                cargapaginanav(clas);
            }
        });
        // proximas is already filled above, so the adapter's first getCount sees the final list.
        grid_main = findViewById(R.id.listado);
        grid_main.setAdapter(new ImageAdapter(Calendarioformulauno.this));
        grid_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Passes the whole record; cargapagina picks out its address field.
                cargapagina(proximas[position]);
            }
        });
        // A missing or empty "imprime" value counts as "S", so the banner is loaded by default.
        // Any other value skips this block and leaves adView null. Errors while finding or loading
        // the banner are dropped, and the screen works without it.
        SharedPreferences settings2333 = getSharedPreferences("Anuncios", 0); String valor2333 = settings2333.getString("imprime", "");
        if(valor2333.equals("") || valor2333 == null) valor2333 = "S";
        if(valor2333.equals("S")) {
            try {
                adView = (AdView) findViewById(R.id.adView);
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Opens a fixed address in Navegador. The address goes through preferences rather than intent
     * extras, and clear() removes keys left by earlier calls. commit() writes synchronously, so
     * the values are stored before Navegador starts and reads them.
     */
    private void cargapaginanav(String opcion) {
        SharedPreferences settings1 = getSharedPreferences("NavegadorInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = settings1.edit();
        editor1.clear();
        editor1.putString("titulo", "FormulaUno");
        editor1.putString("color", "ycalendario");
        editor1.putString("menu", "7");
        editor1.putString("pagina", opcion);
        editor1.commit();
        Intent intent2 = new Intent();
        intent2.setClass(Calendarioformulauno.this, Navegador.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent2);
    }

    /**
     * Same hand-off as cargapaginanav, but it takes a full calendar record and uses field 3, the
     * address. For the Bahrain row, reg[3] is its race page URL. The record needs at least four
     * fields.
     */
    private void cargapagina(String opcion) {
        String[] reg = {""};
        reg = opcion.split(";");
        SharedPreferences settings1 = getSharedPreferences("NavegadorInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = settings1.edit();
        editor1.clear();
        editor1.putString("titulo", "FormulaUno");
        editor1.putString("color", "ycalendario");
        editor1.putString("menu", "7");
        editor1.putString("pagina", reg[3]);
        editor1.commit();
        Intent intent2 = new Intent();
        intent2.setClass(Calendarioformulauno.this, Navegador.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent2);
    }

    /**
     * Does nothing if write access is already granted. When shouldShowRequestPermissionRationale
     * is false, an explanation dialog is shown first, and the system request is made only if the
     * user taps Aceptar. When it is true, the request is made at once.
     */
    private void pidepermisoswrite(){
        if (ContextCompat.checkSelfPermission(Calendarioformulauno.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(Calendarioformulauno.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de escritura.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(Calendarioformulauno.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(Calendarioformulauno.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);}
    }

    /**
     * Same flow as pidepermisoswrite, but for READ_EXTERNAL_STORAGE.
     */
    private void pidepermisosread(){
        if (ContextCompat.checkSelfPermission(Calendarioformulauno.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(Calendarioformulauno.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de lectura.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(Calendarioformulauno.this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(Calendarioformulauno.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    /**
     * Cancelar has no listener, so it only closes the dialog and no permission request follows.
     */
    private void showMessageOKCancelreadwrite(String message, DialogInterface.OnClickListener okListener)
    {
        new AlertDialog.Builder(Calendarioformulauno.this)
                .setMessage(message)
                .setPositiveButton("Aceptar", okListener)
                .setNegativeButton("Cancelar", null)
                .create()
                .show();
        return;
    }

    /**
     * Asks PackageManager for all launcher activities and compares each label in lower case
     * against the gallery and photo words. It opens the first match in the order the list returns,
     * then stops. If nothing matches, only the toast is shown.
     */
    private void buscapaquetec() {
        Toast.makeText(Calendarioformulauno.this, "Galería", Toast.LENGTH_SHORT).show();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent .addCategory(Intent.CATEGORY_LAUNCHER);
        List pkgAppsList = getPackageManager().queryIntentActivities( mainIntent, 0);
        for (int i = 0; i < pkgAppsList.size(); i++) {
            ResolveInfo appInfo = (ResolveInfo) pkgAppsList.get(i);
            String strAppLabel = appInfo.activityInfo.loadLabel(getPackageManager()).toString();
            strAppLabel = strAppLabel.trim().toLowerCase();
            if(strAppLabel.indexOf("gallery") >= 0 || strAppLabel.indexOf("galería") >= 0 ||
                    strAppLabel.indexOf("galeria") >= 0 || strAppLabel.indexOf("photos") >= 0 ||
                    strAppLabel.indexOf("fotos") >= 0) {
                cargapaquete(appInfo.activityInfo.packageName);
                break;
            }
        }
    }

    /**
     * Starts the package's launch activity in a new task, so the other app does not open inside
     * this app's task.
     */
    private void cargapaquete(String opcion) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(opcion);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The drawing cache of the root view covers the whole window, toolbar and list included. The
     * cache is left enabled, and the returned bitmap is the view's own cache.
     */
    public Bitmap takeScreenshot() {
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    /**
     * The name uses a random number from 0 to 9999. For example, Math.random() = 0.12345 gives
     * 1234 and "/mikiosko1234.jpg" in Downloads. A repeated number reuses the same path, and
     * FileOutputStream replaces that file's contents.
     */
    public void saveBitmap(Bitmap bitmap) {
        valor11111 = "/mikiosko" + String.valueOf((int) (Math.random()*10000)) + ".jpg";
        imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+valor11111);
        try {
            FileOutputStream fos = new FileOutputStream(imagePath);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // The scan is requested before the dialog, so a gallery opened from it can list the
            // new picture.
            galleryAddPic(imagePath);
            alertbox111111 = new AlertDialog.Builder(Calendarioformulauno.this);
            alertbox111111.setTitle("Compartir");
            alertbox111111.setMessage("¿Quieres abrir la galería para compartir la foto?");
            alertbox111111.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    buscapaquetec();
                }
            });
            alertbox111111.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            alertbox111111.show();
        } catch (FileNotFoundException e) {
            // A failed write shows the error text and skips the scan and the share dialog.
            Toast.makeText(Calendarioformulauno.this, "Screen Shot: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        } catch (IOException e) {
            Toast.makeText(Calendarioformulauno.this, "Screen Shot: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    private void galleryAddPic(File mCurrentPhotoPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(mCurrentPhotoPath);
        mediaScanIntent.setData(contentUri);
        Calendarioformulauno.this.sendBroadcast(mediaScanIntent);
    }

    /**
     * requestPermissions returns without waiting for the user's answer. While writing is not
     * allowed yet, the picture is taken once the write request is answered
     * (onRequestPermissionsResult).
     */
    private void capturafoto() {
        // Runtime permission requests exist from API 23. On API 22 and below, storage access is
        // granted at install, so the capture runs straight away.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            pidepermisoswrite();
            pidepermisosread();
            // Stops here until the write request is answered; onRequestPermissionsResult then
            // finishes the capture.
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
    public boolean onCreateOptionsMenu(Menu menu) { getMenuInflater().inflate(R.menu.menu_calendarioformulauno, menu); return true;}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The two checks are separate ifs, and every item still reaches the superclass call below.
        if (id == R.id.foto) { capturafoto(); }
        if (id == R.id.salir) {
            Intent intent2 = new Intent();
            intent2.setClass(Calendarioformulauno.this, Kiosko.class);
            // CLEAR_TOP finishes activities above an existing Kiosko instance instead of stacking
            // another copy.
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent2);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one row per entry of proximas. Clicks are resolved by position in the activity's
     * listener, so getItem and getItemId are not used for them.
     */
    public class ImageAdapter extends BaseAdapter {
        public static final int ACTIVITY_CREATE = 10;
        private String[] contenido;
        Context mContext;
        int registros;
        public ImageAdapter(Context c) {
            mContext = c;
        }
        public int getCount() {
            // Reads proximas on every call, so the count always matches the current array.
            registros = proximas.length;
            return registros;
        }
        public Object getItem(int position) {
            return null;
        }
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, and inflates a new one only when there is
            // none.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.kioskoresultadosiconos, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.titular);
            TextView textView = (TextView) convertView.findViewById(R.id.descripcion);
            TextView textView2 = (TextView) convertView.findViewById(R.id.detalle);
            // Splits the record by position: field 1 is the date text, field 2 the race name, and
            // field 4 the name of a drawable resource, such as "horarios", looked up at runtime.
            contenido = proximas[position].split(";");
            imageView.setImageResource(getResources().getIdentifier(contenido[4], "drawable", getPackageName()));
            textView.setText(contenido[1]);
            textView2.setText(contenido[2]);
            return convertView;
        }
    }
}
