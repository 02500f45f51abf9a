/*
 * Collects body measurements for a health calculator through tap-to-edit dialogs, checks them and
 * passes them on as one semicolon-separated string. Tapping an icon button or a field opens either
 * the sex picker or a numeric-entry dialog; pidevalor and pidevalor1 record which field is being
 * edited in the shared Opciones field, and asignavalor writes the typed text back according to
 * that code. The calcular button runs calcula, which checks the fields in a fixed order, stops at
 * the first bad one with an alert, and otherwise hands the joined values to resultados, which
 * stores them in preferences and opens SaludResultados. The toolbar leads back to Kiosko or
 * Opciones, and the options menu leads on to SaludHistorial.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SaludCalculadora extends AppCompatActivity {
    ImageButton button4, button5, button6,button7,button8,button9,button10;
    Button button11;
    EditText button12,button13,button14,button15,button16,button17,button18,button19;
    /**
     * Code of the field that the open numeric dialog will fill, using asignavalor's codes (2 peso,
     * 21 pesog, 3 altura, 4 edad, 5 cintura, 6 cuello, 7 cadera). The Aceptar handler reads this
     * field when it is clicked, not when the dialog opens, so the last pidevalor or pidevalor1
     * call decides the target.
     */
    Integer Opciones;
    AlertDialog.Builder alertbox111111;
    /**
     * Read once in onCreate from KioskoInfo and used only to choose where the toolbar's back icon
     * goes.
     */
    String volver;
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salud_calculadora);
        Toolbar toolbarcol = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbarcol);
        SharedPreferences prefl = getSharedPreferences("KioskoInfo", MODE_PRIVATE);
        // A missing key gives "", so every value except exactly "1" sends the back icon to
        // Opciones.
        volver=prefl.getString("volver", "" );
        toolbarcol.setNavigationIcon(R.drawable.backk);
        toolbarcol.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (volver.equals("1"))
                {
                    Intent i = new Intent(); i.setClass(SaludCalculadora.this, Kiosko.class);
                    // With CLEAR_TOP, if the target activity is already in the task, the
                    // activities above it are finished instead of a second copy being stacked.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                else
                {
                    Intent i = new Intent(); i.setClass(SaludCalculadora.this, Opciones.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });
        toolbarcol.setBackgroundColor(Color.rgb(156, 39, 176));


        button4 = (ImageButton) findViewById(R.id.isexo);
        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                sexo();
            }
        });
        // The weight icon uses pidevalor1, which asks for the whole part and then chains into the
        // Peso G dialog. Tapping the peso field itself (see below) asks for the whole part only.
        button5 = (ImageButton) findViewById(R.id.ipeso);
        button5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                pidevalor1(2,"Peso");

            }
        });
        button6 = (ImageButton) findViewById(R.id.ialtura);
        button6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pidevalor(3,"Altura");
            }
        });
        button7 = (ImageButton) findViewById(R.id.iedad);
        button7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pidevalor(4,"Edad");
            }
        });
        button8 = (ImageButton) findViewById(R.id.icintura);
        button8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pidevalor(5,"Cintura");
            }
        });
        button9 = (ImageButton) findViewById(R.id.icuello);
        button9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pidevalor(6,"Cuello");
            }
        });
        button10 = (ImageButton) findViewById(R.id.icadera);
        button10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pidevalor(7,"Cadera");
            }
        });
        button11= (Button)findViewById(R.id.calcular);
        button11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                calcula();
            }
        });
        // Each EditText also reacts to a tap by opening the same dialog as its icon, so every
        // value can be entered through a dialog.
        button12 = (EditText) findViewById(R.id.sexo);
        button12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                sexo();
            }
        });
        button13 = (EditText) findViewById(R.id.peso);
        button13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pidevalor(2, "Peso");
            }
        });
        button14 = (EditText) findViewById(R.id.pesog);
        button14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pidevalor(21, "Peso G");
            }
        });
        button15 = (EditText) findViewById(R.id.altura);
        button15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pidevalor(3,"Altura");
            }
        });
        button16 = (EditText) findViewById(R.id.edad);
        button16.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pidevalor(4,"Edad");
            }
        });

        button17 = (EditText) findViewById(R.id.cintura);
        button17.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pidevalor(5,"Cintura");
            }
        });
        button18 = (EditText) findViewById(R.id.cuello);
        button18.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pidevalor(6,"Cuello");
            }
        });
        button19 = (EditText) findViewById(R.id.cadera);
        button19.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pidevalor(7,"Cadera");
            }
        });


        // Ads are shown unless the Anuncios preference "imprime" holds something other than "S". A
        // missing or empty value counts as "S".
        SharedPreferences preferen = getSharedPreferences("Anuncios", MODE_PRIVATE);
        String mostrar=preferen.getString("imprime", "" );
        if (mostrar.equals("") || mostrar==null){mostrar="S";}
        if (mostrar.equals("S")) {
            // Any exception from finding the AdView or loading the ad is swallowed, so the
            // calculator still works without an ad.
            try {

                adView = (AdView) findViewById(R.id.adView);
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);

            } catch (Exception error1) {
            }

        }

    }

    /**
     * Checks the fields in the order sexo, peso, altura, edad, cintura, cuello, cadera. Each check
     * is nested inside the previous check's else branch, so only the first failure raises an alert
     * and nothing is sent. On success the result has seven ";"-terminated parts in that order,
     * with both weight parts joined into one part.
     */
    private void calcula() {
        // A new builder is made on every call, so a title or message from an earlier alert is
        // never carried over.
        alertbox111111 = new AlertDialog.Builder(this);
        String valores="";
        String sexo=((EditText) findViewById(R.id.sexo)).getText().toString().replaceAll("null","");
        // The text must be exactly "Masculino" or "Femenino". These are the only two values the
        // sexo() picker writes, so typed variants are rejected.
        if (sexo.length()<2 || (sexo.equals("Masculino") || sexo.equals("Femenino"))==false) {
            alertbox111111.setTitle("Calculadora");
            alertbox111111.setMessage("Tienes que seleccionar el sexo: Masculino o Femenino)");
            alertbox111111.setNeutralButton("Aceptar", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            alertbox111111.show();
        }
        else
        {
            valores=sexo+";";
            // Commas become dots here, but isNumeric accepts whole ints only. So "70,5" fails, and
            // peso and pesog must each be a whole number. Both are required, and an empty string
            // fails.
            String peso=((EditText) findViewById(R.id.peso)).getText().toString().replaceAll(",","\\.").replaceAll("null","");
            String pesog=((EditText) findViewById(R.id.pesog)).getText().toString().replaceAll(",","\\.").replaceAll("null","");
            if(isNumeric(peso)==false || peso.length()<=0 || isNumeric(pesog)==false || pesog.length()<=0) {
                alertbox111111.setTitle("Calculadora");
                alertbox111111.setMessage("El dato de peso no es correcto");
                alertbox111111.setNeutralButton("Aceptar", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                alertbox111111.show();
            }
            else{
                // Both weight parts are joined with a dot. For example, peso "70" and pesog "5"
                // add "70.5;".
                valores=valores+peso+"."+pesog+";";
                // Metres with one decimal get a second one, so "1,8" reads as "1,80". Commas and
                // dots are then stripped, so "1.75" and "1,75" both become "175" before the
                // numeric check.
                String altura=((EditText) findViewById(R.id.altura)).getText().toString().replaceAll("(?<=^\\d[,.]\\d)$","0").replaceAll(",","").replaceAll("\\.","").replaceAll("null","");
                if(isNumeric(altura)==false || altura.length()<=0) {

                    alertbox111111.setTitle("Calculadora");
                    alertbox111111.setMessage("El dato de altura no es correcto");
                    alertbox111111.setNeutralButton("Aceptar", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
                    alertbox111111.show();
                }
                else{
                    valores=valores+altura+";";
                    // Unlike the other fields, edad keeps its separators, so "30.5" or "30,5"
                    // fails the int check.
                    String edad=((EditText) findViewById(R.id.edad)).getText().toString().replaceAll("null","");
                    if(isNumeric(edad)==false || edad.length()<=0 ) {

                        alertbox111111.setTitle("Calculadora");
                        alertbox111111.setMessage("El dato de edad no es correcto");
                        alertbox111111.setNeutralButton("Aceptar", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                        alertbox111111.show();
                    }
                    else{
                        valores=valores+edad+";";
                        // Separators are removed rather than converted, so "85,5" becomes "855"
                        // and "85" stays "85".
                        String cintura=((EditText) findViewById(R.id.cintura)).getText().toString().replaceAll("null","").replaceAll(",","").replaceAll("\\.","");
                        // Cintura, cuello and cadera are optional. Only non-empty text that does
                        // not parse fails, and empty text falls through to the "--" placeholder
                        // below.
                        if(isNumeric(cintura)==false && cintura.length()!=0 ) {

                            alertbox111111.setTitle("Calculadora");
                            alertbox111111.setMessage("El dato de cintura no es correcto");
                            alertbox111111.setNeutralButton("Aceptar", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });
                            alertbox111111.show();
                        }
                        else{
                            // "--" fills an empty optional value so the string always has all
                            // seven parts in position.
                            if (cintura.length()==0){cintura="--";}
                            valores=valores+cintura+";";
                            String cuello=((EditText) findViewById(R.id.cuello)).getText().toString().replaceAll(",","").replaceAll("\\.","").replaceAll("null","");
                            if(isNumeric(cuello)==false && cuello.length()!=0) {


                                alertbox111111.setTitle("Calculadora");
                                alertbox111111.setMessage("El dato de cuello no es correcto");
                                alertbox111111.setNeutralButton("Aceptar", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                });
                                alertbox111111.show();
                            }
                            else{
                                if (cuello.length()==0){cuello="--";}
                                valores=valores+cuello+";";
                                String cadera=((EditText) findViewById(R.id.cadera)).getText().toString().replaceAll(",","").replaceAll("\\.","").replaceAll("null","");
                                if(isNumeric(cadera)==false && cadera.length()!=0) {

                                    alertbox111111.setTitle("Calculadora");
                                    alertbox111111.setMessage("El dato de cadera no es correcto");
                                    alertbox111111.setNeutralButton("Aceptar", new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                        }
                                    });
                                    alertbox111111.show();
                                }
                                else
                                {
                                    if (cadera.length()==0){cadera="--";}
                                    valores=valores+cadera+";";
                                    // Traced example: Masculino, peso 70, pesog 5, altura "1,8",
                                    // edad 30, cintura empty, cuello 38, cadera empty gives
                                    // "Masculino;70.5;180;30;--;38;--;".
                                    resultados(valores);

                                }

                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Saves the joined values under "valores" in the CalculadoraInfo preferences, then opens
     * SaludResultados.
     */
    private void resultados(String resultadoss) {
        SharedPreferences preferen = getSharedPreferences("CalculadoraInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferen.edit();
        // clear() drops every key in CalculadoraInfo, so after this call "valores" is the only
        // entry.
        editor.clear();
        editor.putString("valores", resultadoss);
        // commit() writes synchronously, so the value is stored before SaludResultados is started.
        editor.commit();

        Intent i = new Intent(); i.setClass(this,SaludResultados.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Accepts only text that Integer.parseInt takes as a whole int, including a leading "+" or
     * "-". Empty text, decimals and values past the int range return false.
     */
    private static boolean isNumeric(String cadena){
        try {
            Integer.parseInt(cadena);

            return true;
        } catch (NumberFormatException excepcion){
            return false;
        }

    }

    private void sexo()
    {
        // The item order fixes the indexes checked below: index 0 is Masculino and index 1 is
        // Femenino.
        CharSequence[] items = { "Masculino", "Femenino" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sexo:");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            // Dismissing the picker without choosing leaves the sexo field unchanged.
            public void onClick (DialogInterface dialog, int which) {
                if(which == 0)
                {
                    asignavalor(1, "Masculino");
                }
                if(which == 1)
                {
                    asignavalor(1, "Femenino");
                }

            }
        });
        builder.show();

    }
        /**
         * Opens a dialog with a single text box. On Aceptar it passes the raw text to asignavalor
         * under the code stored in Opciones. No checking happens here, and calcula validates
         * later. Cancelar leaves the field as it was.
         */
        private void pidevalor(Integer Opcion, String titulo) {
        Opciones = Opcion;
        final EditText txtUrl = new EditText(this);
        txtUrl.setHint("");
        // The phone input type brings up a numeric keypad that still allows characters such as ","
        // "." "+" and "-", which is why calcula strips or converts separators.
        txtUrl.setInputType(InputType.TYPE_CLASS_PHONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titulo);
        builder.setView(txtUrl);

        builder.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                // The text is read when Aceptar is pressed, which is after the user has typed in
                // the txtUrl box.
                String value = txtUrl.getText().toString();
                asignavalor(Opciones, value);
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        builder.show();
        // The request asks for focus in the text box so typing can start at once.
        txtUrl.requestFocus();

    }

    /**
     * The same dialog as pidevalor, except that Aceptar goes through asignavalor1. That writes the
     * peso field and then opens a second dialog for the grams field.
     */
    private void pidevalor1(Integer Opcion, String titulo) {
        Opciones = Opcion;
        final EditText txtUrl = new EditText(this);
        txtUrl.setHint("");
        txtUrl.setInputType(InputType.TYPE_CLASS_PHONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titulo);
        builder.setView(txtUrl);

        builder.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                String value = txtUrl.getText().toString();
                asignavalor1(Opciones, value);
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        builder.show();
        txtUrl.requestFocus();

    }
    /**
     * Writes the whole-weight text into the peso field, then starts the Peso G dialog. That call
     * sets Opciones to 21, so the second Aceptar fills pesog.
     */
    private void asignavalor1(Integer opcion, String valor) {
        ((EditText) findViewById(R.id.peso)).setText(valor);
        pidevalor(21, "Peso G");
    }
    /**
     * Maps a field code to its EditText and sets the text there. A code with no matching branch
     * changes nothing.
     */
    private void asignavalor(Integer opcion, String valor) {
        if (opcion==1) {((EditText) findViewById(R.id.sexo)).setText(valor);}
        if (opcion==2) {((EditText) findViewById(R.id.peso)).setText(valor);}
        if (opcion==21) {((EditText) findViewById(R.id.pesog)).setText(valor);}
        if (opcion==3) {((EditText) findViewById(R.id.altura)).setText(valor);}
        if (opcion==4) {((EditText) findViewById(R.id.edad)).setText(valor);}
        if (opcion==5) {((EditText) findViewById(R.id.cintura)).setText(valor);}
        if (opcion==6) {((EditText) findViewById(R.id.cuello)).setText(valor);}
        if (opcion==7) {((EditText) findViewById(R.id.cadera)).setText(valor);}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Adds the items of menu_saludcalculadora to the toolbar. Returning true makes the menu
        // show.
        getMenuInflater().inflate(R.menu.menu_saludcalculadora, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the historial item is handled here, by opening SaludHistorial with CLEAR_TOP.
        if (item.getItemId() == R.id.historial)
        {
            Intent i = new Intent(); i.setClass(this,SaludHistorial.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        // Every item, including historial, is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }


}
