/*
 * Exports twelve preference fields to mikiosko.txt in the public Downloads folder and imports them
 * back, each only after the user confirms in a dialog. guardar reads one key from each of sixteen
 * SharedPreferences stores, folds the five notebook stores into one field, joins the twelve fields
 * with the delimiter "b;b;b;b;b;b" in a fixed order and writes them as a single line. recuperar
 * reads that file, splits it on the same delimiter and writes each piece back by position,
 * clearing each store first. Pieces are matched only by index, so the field order in both methods
 * must stay identical. On API 23 and later both methods first call the two permission helpers; the
 * results are shown with a toast plus a dialog.
 */
package com.ixletia.enlacesmil.kiosko;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Screen whose only actions are the two buttons and the toolbar back arrow; it keeps no data
 * between calls except the last dialog builder.
 */
public class Configuracion extends AppCompatActivity {

    Button button1, button2;
    /**
     * Shared by every dialog in this class and rebuilt each time one is shown, so no dialog
     * depends on an earlier builder's settings.
     */
    AlertDialog.Builder alertBox;
    /**
     * The same code is passed with both the read and the write request, so a result cannot be told
     * apart by request code alone.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.backk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent();
                intent.setClass(Configuracion.this, Kiosko.class);
                // CLEAR_TOP makes an existing Kiosko in the task receive the intent, with the
                // activities above it, this one included, finished, instead of stacking a new
                // Kiosko on top of this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Configuracion.this.startActivity(intent);
            }
        });
        getSupportActionBar().setTitle("Configuración");


        button1 = (Button) findViewById(R.id.guardar);
        button1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {
                // Export only runs from the "Aceptar" button; "Cancelar" has an empty listener and
                // just dismisses the dialog.
                alertBox = new AlertDialog.Builder(Configuracion.this);
                alertBox.setTitle("Mi Kiosko");
                alertBox.setMessage("¿Está seguro que quiere guardar la configuración actual?");
                alertBox.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        guardar();
                    }
                });
                alertBox.setNegativeButton("Cancelar", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                alertBox.show();
            }
        });


        button2 = (Button) findViewById(R.id.recuperar);
        button2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {
                // Import overwrites stored preferences, so it too needs confirmation; only
                // "Aceptar" calls recuperar.
                alertBox = new AlertDialog.Builder(Configuracion.this);
                alertBox.setTitle("Mi Kiosko");
                alertBox.setMessage("¿Está seguro que quiere recuperar la configuración guardada?");
                alertBox.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        recuperar();
                    }
                });
                alertBox.setNegativeButton("Cancelar", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                alertBox.show();
            }
        });
    }


    /**
     * Collects the twelve fields from preferences and writes them to the export file, reporting
     * success or failure with a toast and a dialog.
     */
    private void guardar() {

        // State is read before the permission requests below, which return at once and do not wait
        // for the user's answer.
        String state = Environment.getExternalStorageState();

        // Runtime permissions exist from API 23, the first level above LOLLIPOP_MR1. The requests
        // do not block, so the write below uses whatever permission is held right now; the failure
        // message asks the user to retry after granting.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            pidepermisoswrite();
            pidepermisosread();
        }

        if (Environment.MEDIA_MOUNTED.equals(state)) { // We can read and write the media
            try {

                // Each field defaults to a single space, so even a missing value leaves a
                // non-empty piece between delimiters; recuperar turns any piece shorter than three
                // characters back into "".
                String inicioposicion = " ";
                String inicio = " ";
                String municipios = " ";
                String provincias = " ";
                String prensa = " ";
                String prensa1 = " ";
                String fuentes = " ";
                String palabrasg = " ";
                String diccionario = " ";
                String historialcalculadora = " ";
                String historialcronometro = " ";
                String pagina = " ";


                Toast.makeText(this, "Exportando datos, espere por favor ...", Toast.LENGTH_SHORT).show();

                // Fixed name in the public Downloads folder; any earlier export there is replaced.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"mikiosko.txt");
                if (file.exists()) {
                    file.delete();
                }

                FileWriter outputWriter = new FileWriter(file);
                String tempx;

                SharedPreferences settingsy = getSharedPreferences("InicioPosicionInfo", 0);
                tempx = settingsy.getString("inicioposicion", "");
                // A value is exported only when longer than three characters. For example, a
                // stored "abc" (length 3) is written as " " and comes back from recuperar as "".
                if ((tempx != null) && (tempx.length() >3)) {
                    inicioposicion = tempx;
                }

                settingsy = getSharedPreferences("DetalleAplicacionesInfo", 0);
                tempx = settingsy.getString("inicio", "");
                if ((tempx != null) && (tempx.length() >3)) {
                    inicio = tempx;
                }

                settingsy = getSharedPreferences("MipuebloInfo", 0);
                tempx = settingsy.getString("municipiosg", "");
                if ((tempx != null) && (tempx.length() >3)) {
                    municipios = tempx;
                }


                settingsy = getSharedPreferences("MiTraficoInfo", 0);
                tempx = settingsy.getString("provincias", "");
                if ((tempx != null) && (tempx.length() >3)) {
                    provincias = tempx;
                }

                // This store holds two exported keys, prensa and prensa1, read from the same
                // handle.
                settingsy = getSharedPreferences("MiKioskoInfo", 0);
                tempx = settingsy.getString("prensa", "");
                if ((tempx != null) && (tempx.length() >3)) {
                    prensa = tempx;
                }

                tempx = settingsy.getString("prensa1", "");
                if ((tempx != null) && (tempx.length() >3)) {
                    prensa1 = tempx;
                }
                settingsy = getSharedPreferences("FuentesTitularesInfo", 0);
                tempx =settingsy.getString("fuentestitulares", "");
                if ((tempx != null) && (tempx.length() >3)) {
                    fuentes = tempx;
                }

                // The five notebook stores go into one field, in the order Amarillo, Verde, Azul,
                // Rosa, Naranja, which must match partes[0] to partes[4] in recuperar. Each is
                // followed by fifteen dashes, and an empty one or ";;;;;;" becomes a single space.
                // Example: Amarillo "a;b", others empty, gives "a;b--------------- ---------------
                // --------------- --------------- ---------------", which splits back into "a;b"
                // and four " ".
                settingsy = getSharedPreferences("CuadernoAmarillo", 0);
                tempx = settingsy.getString("palabrasg", "");
                if((tempx == null) || tempx.equals("") || tempx.equals(";;;;;;"))
                    palabrasg = " ---------------";
                else
                    palabrasg = tempx + "---------------";

                settingsy = getSharedPreferences("CuadernoVerde", 0);
                tempx = settingsy.getString("palabrasg", "");
                if((tempx == null) || tempx.equals("") || tempx.equals(";;;;;;"))
                    palabrasg = palabrasg +  " ---------------";
                else
                    palabrasg = palabrasg + tempx + "---------------";

                settingsy = getSharedPreferences("CuadernoAzul", 0);
                tempx = settingsy.getString("palabrasg", "");
                if((tempx == null) || tempx.equals("") || tempx.equals(";;;;;;"))
                    palabrasg = palabrasg +  " ---------------";
                else
                    palabrasg = palabrasg + tempx + "---------------";

                settingsy = getSharedPreferences("CuadernoRosa", 0);
                tempx = settingsy.getString("palabrasg", "");
                if((tempx == null) || tempx.equals("") || tempx.equals(";;;;;;"))
                    palabrasg = palabrasg +  " ---------------";
                else
                    palabrasg = palabrasg + tempx + "---------------";

                settingsy = getSharedPreferences("CuadernoNaranja", 0);
                tempx = settingsy.getString("palabrasg", "");
                if((tempx == null) || tempx.equals("") || tempx.equals(";;;;;;"))
                    palabrasg = palabrasg +  " ---------------";
                else
                    palabrasg = palabrasg + tempx + "---------------";

                settingsy = getSharedPreferences("DiccionarioInfo", 0);
                tempx = settingsy.getString("palabrasg", "");
                // The dictionary uses a lower threshold (more than one character), but recuperar
                // still clears pieces under three characters. So "ab" is exported yet restored as
                // "".
                if ((tempx != null) && (tempx.length() >1)) {
                    diccionario = tempx;
                }

                settingsy = getSharedPreferences("HistorialCalculadoraInfo", 0);
                tempx = settingsy.getString("valores", "");
                if ((tempx != null) && (tempx.length() >3)) {
                    historialcalculadora = tempx;
                }

                settingsy = getSharedPreferences("HistorialCronometroInfo", 0);
                tempx = settingsy.getString("valores", "");
                if ((tempx != null) && (tempx.length() >3)) {
                    historialcronometro = tempx;
                }

                settingsy = getSharedPreferences("MisPaginasInfo", 0);
                tempx = settingsy.getString("pagina", "");
                if ((tempx != null) && (tempx.length() >3)) {
                    pagina = tempx;
                } else
                {
                    // Assigns the same single-space default the field already had.
                    pagina = " ";
                }

                // Written as one line ending with the delimiter. String.split drops the trailing
                // empty piece, so a clean file splits into exactly twelve pieces. A value that
                // itself contains "b;b;b;b;b;b" would shift every later piece. Line breaks inside
                // a value are lost on import, because recuperar joins lines with nothing between
                // them.
                outputWriter.append(inicioposicion + "b;b;b;b;b;b" +
                                    inicio + "b;b;b;b;b;b" +
                                    municipios + "b;b;b;b;b;b" +
                                    provincias + "b;b;b;b;b;b" +
                                    prensa + "b;b;b;b;b;b" +
                                    prensa1 + "b;b;b;b;b;b" +
                                    fuentes + "b;b;b;b;b;b" +
                                    palabrasg + "b;b;b;b;b;b" +
                                    diccionario + "b;b;b;b;b;b" +
                                    historialcalculadora + "b;b;b;b;b;b" +
                                    historialcronometro + "b;b;b;b;b;b" +
                                    pagina + "b;b;b;b;b;b");

                outputWriter.flush();
                outputWriter.close();

                // Success is reported only after the writer has been flushed and closed.
                Toast.makeText(this, "Se ha guardado la configuración, en su carpeta download con el nombre mikiosko.txt", Toast.LENGTH_SHORT).show();
                alertBox = new AlertDialog.Builder(this);
                alertBox.setTitle("Mi Kiosko");
                alertBox.setMessage("Se ha guardado la configuración, en su carpeta download con el nombre mikiosko.txt");
                alertBox.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
                alertBox.show();

            } catch(IOException e) {

                // Reached when creating or writing the file throws, for example when storage
                // permission has not been granted yet.
                Toast.makeText(this, "No se ha podido realizar la exportación ...", Toast.LENGTH_SHORT).show();
                alertBox = new AlertDialog.Builder(this);
                alertBox.setTitle("Mi Kiosko");
                alertBox.setMessage("No se ha podido realizar el guardado. Vuelva a intentarlo cuando acepte los permisos de lectura/escritura.");
                alertBox.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
                alertBox.show();
            }
        } else {

            // Storage not mounted: no file is touched and no preference is read.
            Toast.makeText(this, "No se puede acceder a la tarjeta para realizar la exportación ...", Toast.LENGTH_SHORT).show();
            alertBox = new AlertDialog.Builder(this);
            alertBox.setTitle("Mi Kiosko");
            alertBox.setMessage("No se ha podido realizar el guardado. Vuelva a intentarlo cuando acepte los permisos de lectura/escritura.");
            alertBox.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            alertBox.show();
        }
    }

    /**
     * Reads the export file, splits it into the twelve fields and overwrites the matching
     * preference stores, clearing each store before its keys are written.
     */
    private void recuperar() {

        String state = Environment.getExternalStorageState();

        // Same non-blocking permission requests as in guardar; the read below runs with the
        // permission held at this moment.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            pidepermisoswrite();
            pidepermisosread();
        }

        if (Environment.MEDIA_MOUNTED.equals(state)) { // We can read and write the media
            try {

                String inicioposicion = "";
                String inicio = "";
                String municipios = "";
                String provincias = "";
                String prensa = "";
                String prensa1 = "";
                String fuentes = "";
                String palabrasg = "";
                String diccionario = "";
                String historialcalculadora = "";
                String historialcronometro = "";
                String pagina = "";

                Toast.makeText(this, "Recuperando configuración, espere por favor ...", Toast.LENGTH_SHORT).show();


                File isfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"mikiosko.txt");
                boolean exists = false;
                if(isfile.exists() ) {
                    exists = true;
                }


                // Without the file the method stops here, before any preference is changed.
                if(exists == false) {
                    Toast.makeText(this, "Primero tienes que haber realizado una exportación de los datos o descargar el archivo de configuración (mikiosko.txt) en la carpeta download. Una vez hecho esto, vuelve a recuperar la configuración.", Toast.LENGTH_SHORT).show();
                    alertBox = new AlertDialog.Builder(this);
                    alertBox.setTitle("Mi Kiosko");
                    alertBox.setMessage("Primero tienes que haber realizado una exportación de los datos o descargar el archivo de configuración (mikiosko.txt) en la carpeta download. Una vez hecho esto, vuelve a recuperar la configuración.");
                    alertBox.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });
                    alertBox.show();
                    return;
                }


                // Same path as the existence check above.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"mikiosko.txt");

                BufferedReader reader = new BufferedReader(new FileReader(file));

                String line = "";
                String text = "";
                // readLine strips line terminators, so all lines are joined into one string with
                // no separators.
                while((line=reader.readLine())!=null) {
                    text = text + line;
                }

                reader.close();



                try {
                    String[] trozitos;
                    // The delimiter contains no regex metacharacters, so it matches literally.
                    // Trailing empty pieces are dropped and pieces past index 11 are ignored.
                    // Fewer than twelve pieces fails at the first missing index. For example, an
                    // empty file gives text "" and one piece, so index 1 throws.
                    trozitos = text.split("b;b;b;b;b;b");

                    inicioposicion = trozitos[0];
                    inicio = trozitos[1];
                    municipios = trozitos[2];
                    provincias = trozitos[3];
                    prensa = trozitos[4];
                    prensa1 = trozitos[5];
                    fuentes = trozitos[6];
                    palabrasg = trozitos[7];
                    diccionario = trozitos[8];
                    historialcalculadora = trozitos[9];
                    historialcronometro = trozitos[10];
                    pagina = trozitos[11];

                } catch (Exception e) {
                    inicioposicion = "";
                    inicio = "";
                    municipios = "";
                    provincias = "";
                    prensa = "";
                    prensa1 = "";
                    fuentes = "";
                    palabrasg = "";
                    diccionario = "";
                    historialcalculadora = "";
                    historialcronometro = "";
                    // A file that does not split into the twelve pieces is not imported: no
                    // preference is touched and the failure is reported by the catch below.
                    throw new IOException("mikiosko.txt", e);
                }

                // Undoes the single-space placeholders written by guardar: any piece under three
                // characters is stored as an empty string.
                if(inicioposicion.length() <3)
                    inicioposicion = "";

                if (inicio.length() < 3)
                    inicio = "";

                if (municipios.length() < 3)
                    municipios = "";

                if (provincias.length() < 3)
                    provincias = "";

                if (prensa.length() < 3)
                    prensa = "";

                if (prensa1.length() < 3)
                    prensa1 = "";

                if (fuentes.length() < 3)
                    fuentes = "";

                if (palabrasg.length() < 3)
                    palabrasg = "";

                if (diccionario.length() <3)
                    diccionario = "";

                if (historialcalculadora.length() <3)
                    historialcalculadora = "";

                if(historialcronometro.length() <3)
                    historialcronometro = "";

                if (pagina.length() < 3)
                    pagina = "";


                //guardar

                SharedPreferences settings = getSharedPreferences("InicioPosicionInfo", 0);
                // clear() removes every other key in the store, so after import each store holds
                // only the imported key(s). commit() writes synchronously before the next store is
                // touched.
                SharedPreferences.Editor editor = settings.edit();
                editor.clear();
                editor.putString("inicioposicion", inicioposicion);
                editor.commit();

                SharedPreferences settingsx = getSharedPreferences("DetalleAplicacionesInfo", 0);
                SharedPreferences.Editor editorx = settingsx.edit();
                editorx.clear();
                editorx.putString("inicio", inicio);
                editorx.commit();


                SharedPreferences settingsy = getSharedPreferences("MipuebloInfo", 0);
                SharedPreferences.Editor editory= settingsy.edit();
                editory.clear();
                editory.putString("municipiosg", municipios);
                editory.commit();


                settingsy = getSharedPreferences("MiTraficoInfo", 0);
                editory = settingsy.edit();
                editory.clear();
                editory.putString("provincias", provincias);
                editory.commit();

                // Both kiosk keys go into the same cleared store in one commit.
                settingsy = getSharedPreferences("MiKioskoInfo", 0);
                editory = settingsy.edit();
                editory.clear();
                editory.putString("prensa", prensa);
                editory.putString("prensa1", prensa1);
                editory.commit();


                settingsy = getSharedPreferences("FuentesTitularesInfo", 0);
                editory = settingsy.edit();
                editory.clear();
                editory.putString("fuentestitulares", fuentes);
                editory.commit();

                String[] partes;
                // Splits the notebook field on fifteen dashes; trailing empty pieces are dropped,
                // so a field built by guardar yields five parts.
                partes = palabrasg.split("---------------");

                // When the count is not five, the method returns here with no message. The six
                // stores committed above keep the imported values, while the notebooks,
                // dictionary, both histories and pages keep their current contents. Example: a
                // notebook field under three characters was cleared to "", and "".split gives one
                // part.
                if (partes.length != 5) {
                    return;
                }
                else
                {
                    // A part under two characters, such as the " " placeholder for an empty
                    // notebook, is stored as "". Both branches clear the store before writing its
                    // single key.
                    if((partes[0] == null) || (partes[0].length() < 2))
                    {
                        settingsy = getSharedPreferences("CuadernoAmarillo", 0);
                        editory = settingsy.edit();
                        editory.clear();
                        editory.putString("palabrasg", "");
                        editory.commit();
                    } else
                    {
                        settingsy = getSharedPreferences("CuadernoAmarillo", 0);
                        editory = settingsy.edit();
                        editory.clear();
                        editory.putString("palabrasg", partes[0]);
                        editory.commit();

                    }

                    if((partes[1] == null) || (partes[1].length() < 2))
                    {
                        settingsy = getSharedPreferences("CuadernoVerde", 0);
                        editory = settingsy.edit();
                        editory.clear();
                        editory.putString("palabrasg", "");
                        editory.commit();
                    } else
                    {
                        settingsy = getSharedPreferences("CuadernoVerde", 0);
                        editory = settingsy.edit();
                        editory.clear();
                        editory.putString("palabrasg", partes[1]);
                        editory.commit();
                    }

                    if((partes[2] == null) || (partes[2].length() < 2))
                    {
                        settingsy = getSharedPreferences("CuadernoAzul", 0);
                        editory = settingsy.edit();
                        editory.clear();
                        editory.putString("palabrasg", "");
                        editory.commit();
                    } else
                    {
                        settingsy = getSharedPreferences("CuadernoAzul", 0);
                        editory = settingsy.edit();
                        editory.clear();
                        editory.putString("palabrasg", partes[2]);
                        editory.commit();
                    }

                    if((partes[3] == null) || (partes[3].length() < 2))
                    {
                        settingsy = getSharedPreferences("CuadernoRosa", 0);
                        editory = settingsy.edit();
                        editory.clear();
                        editory.putString("palabrasg", "");
                        editory.commit();
                    } else
                    {
                        settingsy = getSharedPreferences("CuadernoRosa", 0);
                        editory = settingsy.edit();
                        editory.clear();
                        editory.putString("palabrasg", partes[3]);
                        editory.commit();
                    }

                    if((partes[4] == null) || (partes[4].length() < 2))
                    {
                        settingsy = getSharedPreferences("CuadernoNaranja", 0);
                        editory = settingsy.edit();
                        editory.clear();
                        editory.putString("palabrasg", "");
                        editory.commit();
                    } else
                    {
                        settingsy = getSharedPreferences("CuadernoNaranja", 0);
                        editory = settingsy.edit();
                        editory.clear();
                        editory.putString("palabrasg", partes[4]);
                        editory.commit();
                    }

                }

                // The dictionary keeps its text under the key "palabrasg" in its own store,
                // separate from the notebooks.
                settingsy = getSharedPreferences("DiccionarioInfo", 0);
                editory = settingsy.edit();
                editory.clear();
                editory.putString("palabrasg", diccionario);
                editory.commit();


                settingsy = getSharedPreferences("HistorialCalculadoraInfo", 0);
                editory = settingsy.edit();
                editory.clear();
                editory.putString("valores", historialcalculadora);
                editory.commit();



                settingsy = getSharedPreferences("HistorialCronometroInfo", 0);
                editory = settingsy.edit();
                editory.clear();
                editory.putString("valores", historialcronometro);
                editory.commit();


                settingsy = getSharedPreferences("MisPaginasInfo", 0);
                editory = settingsy.edit();
                editory.clear();
                editory.putString("pagina", pagina);
                editory.commit();


                // Reached only when every store, the five notebooks included, has been written.
                Toast.makeText(this, "Se ha realizado con éxito la recuperación.", Toast.LENGTH_SHORT).show();
                alertBox = new AlertDialog.Builder(this);
                alertBox.setTitle("Mi Kiosko");
                alertBox.setMessage("Se ha realizado con éxito la recuperación.");
                alertBox.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
                alertBox.show();

            } catch(IOException e) {

                // Only the file read and a file without the twelve pieces throw IOException in
                // this try, so no preference has been changed yet when this runs.
                Toast.makeText(this, "No se ha podido realizar la recuperación ...", Toast.LENGTH_SHORT).show();
                alertBox = new AlertDialog.Builder(this);
                alertBox.setTitle("Mi Kiosko");
                alertBox.setMessage("No se ha podido realizar la recuperación. Vuelva a intentarlo cuando acepte los permisos de lectura/escritura.");
                alertBox.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
                alertBox.show();
            }
        } else {

            // Storage not mounted: the file is not read and no preference changes.
            Toast.makeText(this, "No se puede acceder a la tarjeta para realizar la recuperación ...", Toast.LENGTH_SHORT).show();
            alertBox = new AlertDialog.Builder(this);
            alertBox.setTitle("Mi Kiosko");
            alertBox.setMessage("No se ha podido realizar la recuperación. Vuelva a intentarlo cuando acepte los permisos de lectura/escritura.");
            alertBox.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            alertBox.show();
        }
    }

    /**
     * Returns at once; the grant, if any, arrives later, asynchronously. If not granted and the
     * platform gives no rationale flag, it shows its own explanation and requests only when the
     * user taps "Aceptar". When the flag is set, it requests directly.
     */
    @TargetApi(23)
    private void pidepermisoswrite() {

        int permissionCheckr = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);


        if (permissionCheckr != PackageManager.PERMISSION_GRANTED) {
            // shouldShowRequestPermissionRationale is false before the first request and after the
            // user chose not to be asked again; in that case the explanation dialog comes first.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMessageOKCancelreadwrite("Si quiere exportar/importar se necesita permisos de escritura.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(Configuracion.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
                return;
            }

            // Rationale flag set: the system dialog is requested directly, without the explanation
            // dialog.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);
        }

    }

    /**
     * Same flow as pidepermisoswrite, but for READ_EXTERNAL_STORAGE.
     */
    @TargetApi(23)
    private void pidepermisosread() {
        int permissionCheckw = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);


        if (permissionCheckw != PackageManager.PERMISSION_GRANTED) {
            // guardar and recuperar call this right after the write helper, so when both
            // permissions are missing two explanation dialogs are shown one after the other.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showMessageOKCancelreadwrite("Si quiere exportar/importar se necesita permisos de lectura.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(Configuracion.this,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
                return;
            }

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    /**
     * Positive button runs the caller's listener, which issues the permission request. "Cancelar"
     * has no listener and only dismisses, so the permission stays as it was and the next export or
     * import falls into its failure branch.
     */
    private void showMessageOKCancelreadwrite(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(Configuracion.this)
                .setMessage(message)
                .setPositiveButton("Aceptar", okListener)
                .setNegativeButton("Cancelar", null)
                .create()
                .show();


    }

}
