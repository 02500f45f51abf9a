/*
 * Reads a semicolon-separated measurement record from the "CalculadoraInfo" preferences and shows
 * it. It computes body mass index, waist-to-height ratio and an estimated body-fat percentage, and
 * labels each one by sex and by adult or minor age bands. onCreate does all of the computing and
 * display. The save button opens a name dialog in pidevalor, whose accept handler calls guarda;
 * guarda prepends a numbered, dated record to "HistorialCalculadoraInfo" and opens the history
 * screen. guarda reads cadena, dimc, dpca and dpgc, so onCreate must have filled them before the
 * button is used.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class SaludResultados extends AppCompatActivity {

    /**
     * The formatted strings cadena, dimc, dpca and dpgc are written in onCreate and read again by
     * guarda when the record is saved.
     */
    String datos, sexo, cadena, dpca, dpgc, dimc;
    Double peso, altura, edad, pca, pgc, imc, cintura, cuello, cadera;
    String[] misdatos;
    private TextView txt, txt1, txt2, txt3;
    Button button11;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salud_resultados);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.backk);
        // The back arrow returns to SaludCalculadora with FLAG_ACTIVITY_CLEAR_TOP, so this screen
        // and anything above that calculator are closed rather than stacked again.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SaludResultados.this, SaludCalculadora.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        toolbar.setBackgroundColor(Color.rgb(156, 39, 176));

        SharedPreferences preferences = getSharedPreferences("CalculadoraInfo", Context.MODE_PRIVATE);
        datos = preferences.getString("valores", "");

        // Index 0 is the sex, 1 weight, 2 height, 3 age, and 4 to 6 waist, neck and hip, each
        // either a number or "--"; the code reads all seven indexes, so the stored string must
        // hold at least seven fields.
        misdatos = datos.split(";");

        button11 = (Button) findViewById(R.id.guardar);
        button11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pidevalor();
            }
        });

        txt = (TextView) findViewById(R.id.misdatos);
        sexo=misdatos[0];
        peso=Double.parseDouble(misdatos[1]);
        altura=Double.parseDouble(misdatos[2]);
        edad=Double.parseDouble(misdatos[3]);

        if (sexo.equals("Masculino")) {
            // Only the weight has its decimal point turned into a comma; the other fields are
            // shown exactly as stored.
            cadena = "Sexo: M, Edad: " + misdatos[3] + ", Peso: "+misdatos[1].replaceAll("\\.",",")+" Altura: " + misdatos[2] + ", Cintura: " + misdatos[4] + ", Cuello: " + misdatos[5] + ", Cadera: " + misdatos[6];
        } else {
            cadena = "Sexo: F, Edad: " + misdatos[3] + ", Peso: "+misdatos[1].replaceAll("\\.",",")+" Altura: " + misdatos[2] + ", Cintura: " + misdatos[4] + ", Cuello: " + misdatos[5] + ", Cadera: " + misdatos[6];
        }
        txt.setText(cadena,TextView.BufferType.EDITABLE);

        // Height is in centimetres and is turned into metres; for example, 70 kg at 175 cm gives
        // 70 / (1.75 * 1.75) = 22.86. A height of zero or less gives an index of 0 instead of
        // dividing by zero.
        if (altura<=0) {
            imc = 0.0;
        } else {
            imc = peso / ((altura/100.00) * (altura/100.00));
        }

        // String.format uses the default locale, and the replaceAll then turns any remaining point
        // into a comma, so 22.857 is shown as "22,86".
        dimc = String.format("%.2f",imc);
        dimc = dimc.replaceAll("\\.","\\,");
        ((TextView)findViewById(R.id.imc)).setText(dimc,TextView.BufferType.EDITABLE);

        // If any of the three tape measures is "--", neither ratio nor body fat is computed; both
        // are set to 0.0, which the label code below treats as a signal to leave their labels
        // blank.
        if (misdatos[4].equals("--") || misdatos[5].equals("--") || misdatos[6].equals("--")) {
            pca = 0.0; pgc = 0.0;
            dpca = "--"; dpgc = "--";
            ((TextView) findViewById(R.id.pca)).setText(dpca, TextView.BufferType.EDITABLE);
            ((TextView) findViewById(R.id.pgc)).setText(dpgc, TextView.BufferType.EDITABLE);
        } else {
            cintura=Double.parseDouble(misdatos[4]);
            cuello=Double.parseDouble(misdatos[5]);
            cadera=Double.parseDouble(misdatos[6]);
            // Waist and height are divided in the same units, so 85 cm over 175 cm gives 0.49,
            // which is later labelled "Normal" because it is under 0.5.
            pca= cintura/altura;

            if (sexo.equals("Masculino")) {
                // Example for a man with waist 85, neck 38 and height 175: 86.010 * log10(47) =
                // 143.82, minus 70.041 * log10(175) = 157.10, plus 30.3 gives about 17.01.
                pgc= (86.010 * Math.log10(cintura - cuello)) - (70.041 * Math.log10(altura)) + 30.3;
            } else {
                // If waist plus hip minus neck is zero, log10 gives negative infinity, and if it
                // is negative it gives NaN; either value then fails every band test below.
                pgc= (163.205 * Math.log10(cintura + cadera - cuello)) - (97.684 * Math.log10(altura)) - 104.912;
            }

            dpca = String.format("%.2f",pca);
            dpgc = String.format("%.2f",pgc);
            dpca = dpca.replaceAll("\\.","\\,");
            dpgc = dpgc.replaceAll("\\.","\\,");

            ((TextView) findViewById(R.id.pca)).setText(dpca, TextView.BufferType.EDITABLE);
            ((TextView) findViewById(R.id.pgc)).setText(dpgc, TextView.BufferType.EDITABLE);
        }

        txt1 = (TextView) findViewById(R.id.rimc);
        txt2 = (TextView) findViewById(R.id.rpca);
        txt3 = (TextView) findViewById(R.id.rpgc);

        // The tests are separate ifs rather than an else-if chain, but the ranges do not overlap,
        // so at most one label is set; people under 18 are judged by a different set of
        // thresholds.
        if (sexo.equals("Masculino")) {
            if (edad>=18) {
                if (imc < 20)
                    txt1.setText("Muy delgado", TextView.BufferType.EDITABLE);

                if (imc >= 20 && imc <= 25)
                    txt1.setText("Peso normal", TextView.BufferType.EDITABLE);

                if (imc > 25 && imc <= 30)
                    txt1.setText("Sobrepeso", TextView.BufferType.EDITABLE);

                if (imc > 30)
                    txt1.setText("Obesidad", TextView.BufferType.EDITABLE);
            } else {
                if (imc < 13.8)
                    txt1.setText("Bajo peso", TextView.BufferType.EDITABLE);

                if (imc >= 13.8 && imc <= 17.85)
                    txt1.setText("Peso normal", TextView.BufferType.EDITABLE);

                if (imc > 17.85)
                    txt1.setText("Sobrepeso", TextView.BufferType.EDITABLE);
            }

            // Both values are 0.0 exactly when a measure was missing, as set above, so the ratio
            // and body-fat labels are cleared.
            if (pca==0.0 && pgc==0.0) {
                txt2.setText("", TextView.BufferType.EDITABLE);
                txt3.setText("", TextView.BufferType.EDITABLE);
            } else {
                if (pca < 0.5) txt2.setText("Normal", TextView.BufferType.EDITABLE);
                else txt2.setText("Grasa Abdominal", TextView.BufferType.EDITABLE);

                // The bands are closed ranges with gaps between them, so a value such as 5.5 or
                // the 17.01 from the example above matches none and leaves txt3 unchanged.
                if (pgc >= 2 && pgc <= 4)
                    txt3.setText("Grasa Esencial", TextView.BufferType.EDITABLE);

                if (pgc >= 6 && pgc <= 13)
                    txt3.setText("Atleta", TextView.BufferType.EDITABLE);

                if (pgc >= 14 && pgc <= 17)
                    txt3.setText("Fitness", TextView.BufferType.EDITABLE);

                if (pgc >= 18 && pgc <= 25)
                    txt3.setText("Aceptable", TextView.BufferType.EDITABLE);

                if (pgc >= 26)
                    txt3.setText("Obesidad", TextView.BufferType.EDITABLE);
            }
        } else {
            // Adult women use 18.5 as the lower bound of the normal range instead of the 20 used
            // for men.
            if (edad>=18) {
                if (imc < 18.5)
                    txt1.setText("Muy delgado", TextView.BufferType.EDITABLE);

                if (imc >= 18.5 && imc <= 25)
                    txt1.setText("Normal", TextView.BufferType.EDITABLE);

                if (imc > 25 && imc <= 30)
                    txt1.setText("Sobrepeso", TextView.BufferType.EDITABLE);

                if (imc > 30)
                    txt1.setText("Obesidad", TextView.BufferType.EDITABLE);
            } else {
                if (imc < 13.6)
                    txt1.setText("Bajo peso", TextView.BufferType.EDITABLE);

                if (imc >= 13.6 && imc <= 17.98)
                    txt1.setText("Peso normal", TextView.BufferType.EDITABLE);

                if (imc > 17.98)
                    txt1.setText("Sobrepeso", TextView.BufferType.EDITABLE);
            }

            if (pca==0.0 && pgc==0.0) {
                txt2.setText("", TextView.BufferType.EDITABLE);
                txt3.setText("", TextView.BufferType.EDITABLE);
            } else {
                if (pca < 0.5) txt2.setText("Normal", TextView.BufferType.EDITABLE);
                else txt2.setText("Grasa Abdominal", TextView.BufferType.EDITABLE);

                // The female bands are shifted upward from the male ones; as for men, a value that
                // falls in a gap, such as 13.5, sets no label.
                if (pgc >= 10 && pgc <= 12)
                    txt3.setText("Grasa Esencial", TextView.BufferType.EDITABLE);

                if (pgc >= 14 && pgc <= 20)
                    txt3.setText("Atleta", TextView.BufferType.EDITABLE);

                if (pgc >= 21 && pgc <= 24)
                    txt3.setText("Fitness", TextView.BufferType.EDITABLE);

                if (pgc >= 25 && pgc <= 31)
                    txt3.setText("Aceptable", TextView.BufferType.EDITABLE);

                if (pgc >= 32)
                    txt3.setText("Obesidad", TextView.BufferType.EDITABLE);
            }
        }

        SharedPreferences preferences2 = getSharedPreferences("Anuncios", Context.MODE_PRIVATE);
        String imprime = preferences2.getString("imprime", "");

        // A missing preference is treated as "S", so the banner is shown by default.
        if (imprime.equals("") || imprime == null) { imprime = "S"; }

        if (imprime.equals("S")) {
            // Any exception while finding or loading the banner is swallowed, so the results stay
            // on screen even if the ad fails.
            try {
                adView = (AdView) findViewById(R.id.adView);
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Builds one history record from the name and the values computed in onCreate and puts it in
     * front of the existing history, so the newest record comes first.
     */
    private void guarda(String valor) {
        String _hist;
        Calendar c = Calendar.getInstance();
        SharedPreferences preferences = getSharedPreferences("HistorialCalculadoraInfo", Context.MODE_PRIVATE);
        _hist = preferences.getString("valores", "");

        Integer mes = c.get(Calendar.MONTH) + 1;
        Integer agno = c.get(Calendar.YEAR);
        Integer dia = c.get(Calendar.DAY_OF_MONTH);

        // Month and day are zero-padded to two digits, so month 3 and day 7 become "03" and "07"
        // after the four-digit year.
        String sFecha = agno.toString() + "/" + (mes<10 ? "0" + mes.toString() : mes.toString()) + "/" + (dia<10 ? "0" + dia.toString() : dia.toString());
        String sRegistro;

        Integer cntRegistros = 1;
        // Records are separated by ";;;;;". An empty history numbers the new record 1. With one
        // stored record, the split gives length 1, so the new record gets number 2.
        if (_hist.indexOf(";;;;;") > 0) {
            String[] registros = _hist.split(";;;;;");
            cntRegistros = registros.length;
            cntRegistros++;
        }

        // Semicolons are removed from the name so it cannot add extra field separators to the
        // record.
        valor = valor.replaceAll(";","");

        // A record is the number, the date and name, the three results and the description, each
        // separated by ";", followed by the ";;;;;" record separator and then the older history.
        sRegistro = cntRegistros.toString() + ";"+ sFecha + " "+ valor + ";IMC: " + dimc +  " PCA: " + dpca + " PGC: " + dpgc + ";" + cadena + ";;;;;" + _hist;

        SharedPreferences.Editor editor = preferences.edit();
        // Clearing and then writing the single key replaces the whole stored history with the new
        // combined string; commit writes it synchronously, so the history screen opened next reads
        // the new value.
        editor.clear();
        editor.putString("valores", sRegistro);
        editor.commit();

        Intent intent = new Intent();
        intent.setClass(SaludResultados.this, SaludHistorial.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Asks for a name in a dialog with a text field, and saves the record only when the neutral
     * "Aceptar" button is pressed.
     */
    private void pidevalor() {
        final EditText txtUrl = new EditText(this);
        txtUrl.setHint("");

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Nombre:");
        alert.setView(txtUrl);

        alert.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String nombre = txtUrl.getText().toString();
                // An empty name is still saved; the record then carries only the date before the
                // results.
                guarda(nombre);
            }
        });

        // Cancelling closes the dialog without saving anything.
        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.show();
        // Focus is requested after show() so the text field is ready for typing as soon as the
        // dialog appears.
        txtUrl.requestFocus();
    }

}
