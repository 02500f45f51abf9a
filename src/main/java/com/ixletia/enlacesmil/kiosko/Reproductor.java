/*
 * Shows the screen for one radio station and controls a background playback service. onCreate
 * reads the station's stream address, name and icon name from the "ReproductorInfo" preferences
 * and puts them as extras on one intent, playbackServiceIntent. That intent is reused for every
 * start and stop. Play goes through displayInterstitial to daleplay, which adds the spinner's
 * selected duration text as the "tiempo" extra and starts ReproductorServicio, while stop calls
 * stopService with the same intent. The inicio flag lets the spinner's first selection event pass,
 * and later selections restart the service with the new duration.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

@SuppressWarnings("deprecation")
public class Reproductor extends Activity {
    ImageButton button1;
    String radio;
    String demisora;
    String iconoradio;
    Button btn_play;
    Button btn_stop;
    Spinner spinner;
    /**
     * Value stored under "antiguo", compared with radio in onCreate to tell whether a running
     * service may be playing another station.
     */
    String antiguo;
    Integer valor111;
    private static final int HELLO_ID = 2;
    /**
     * Set to "1" before playing and "2" before stopping or closing; within this class it is only
     * written, never read.
     */
    String vienede = "1";
    private AdView adView;

    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * Preferences file "Reproductormensaje", where a "mensaje" value of "S" records that the
     * notification notice was accepted.
     */
    SharedPreferences userDetailsLista;
    SharedPreferences.Editor editlista;
    String mensaje = "";
    Intent intent;
    /**
     * Shared by the play, stop and spinner handlers, so the extras set once in onCreate travel
     * with every start; stopService matches only the component, so the extras do not matter when
     * stopping.
     */
    Intent playbackServiceIntent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reproductor);
        SharedPreferences prefs = getSharedPreferences("ReproductorInfo", Context.MODE_PRIVATE);
        antiguo = prefs.getString("antiguo", "");
        radio = prefs.getString("radio", "");
        demisora = prefs.getString("emisora", "");
        iconoradio = prefs.getString("iconoradio", "");

        button1 = (ImageButton) findViewById(R.id.cerrar);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                displayInterstitialstop();
            }
        });
        //genero el inten del servicio
        playbackServiceIntent = new Intent(this, ReproductorServicio.class);
        playbackServiceIntent.putExtra("radio", radio);
        playbackServiceIntent.putExtra("emisora", demisora);
        playbackServiceIntent.putExtra("icono", iconoradio);
        // An empty action sends the service down its default branch, which reads these extras and
        // starts playback; only the action "STOP" makes it stop itself.
        playbackServiceIntent.setAction("");
        btn_play = findViewById(R.id.btn_play);
        btn_play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(Reproductor.this, "Iniciando emisora, espere por favor ...", Toast.LENGTH_SHORT).show();
                displayInterstitial();
            } // fin onClick
        });// fin btn_play.setOnClickListener
        btn_stop = findViewById(R.id.btn_stop);
        btn_stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(Reproductor.this, "Parando emisora, espere por favor ...", Toast.LENGTH_SHORT).show();
                stopService(playbackServiceIntent);
                btn_play.setTextColor(Color.parseColor("#FFFFFF"));
                btn_stop.setTextColor(Color.parseColor("#FFFFFF"));
                btn_play.setEnabled(true);
                btn_stop.setEnabled(true);
                displayInterstitialstopp();
            } // fin onClick
        });// fin btn_stop.setOnClickListener

        // When the service is running but the stored previous address differs from the current
        // one, the old stream is stopped so play starts the new station; in every branch both
        // buttons end up enabled with white text.
        if (!antiguo.equals(radio) && isMyServiceRunning(ReproductorServicio.class)) {
            stopService(playbackServiceIntent);
            btn_play.setTextColor(Color.parseColor("#FFFFFF"));
            btn_stop.setTextColor(Color.parseColor("#FFFFFF"));
            btn_play.setEnabled(true);
            btn_stop.setEnabled(true);
        } else if (isMyServiceRunning(ReproductorServicio.class)) {
            btn_play.setTextColor(Color.parseColor("#FFFFFF"));
            btn_stop.setTextColor(Color.parseColor("#FFFFFF"));
            btn_play.setEnabled(true);
            btn_stop.setEnabled(true);
        } else {
            btn_play.setTextColor(Color.parseColor("#FFFFFF"));
            btn_stop.setTextColor(Color.parseColor("#FFFFFF"));
            btn_play.setEnabled(true);
            btn_stop.setEnabled(true);
        }

        TextView mod_rad = findViewById(R.id.emisora);
        mod_rad.setText(demisora, TextView.BufferType.EDITABLE);
        ImageView imagev = findViewById(R.id.iconoemisora);
        // getIdentifier looks the drawable up by its stored name and yields 0 when no drawable has
        // that name.
        int resID = getResources().getIdentifier(iconoradio, "drawable", getPackageName());
        imagev.setImageResource(resID);
        spinner = findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.items, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3)
            {
                // Android reports the initial selection once the adapter is set, so the first call
                // only clears inicio (a field declared further down); each later choice stops the
                // service and calls daleplay, which starts it again with the new duration even if
                // nothing was playing.
                if (inicio.equals("S") ){
                    inicio = "N";
                }else{
                    inicio = "N";
                    stopService(playbackServiceIntent);
                    daleplay();
                }
            }

            public void onNothingSelected(AdapterView<?> arg0)
            {}
        });

        SharedPreferences userDetails = getSharedPreferences("Anuncios", Context.MODE_PRIVATE);
        String imprime = userDetails.getString("imprime",  "");
        // A missing or empty "imprime" value counts as "S", so the banner ad loads unless the
        // preference holds some other value.
        if (imprime.equals("") || imprime == null) {
            imprime = "S";
        }
        if (imprime.equals("S")) {
            // Any failure finding or loading the ad view is ignored so the screen still opens.
            try {
                adView = findViewById(R.id.adView);
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }catch (Exception e) {}
        }   
        userDetailsLista = getSharedPreferences("Reproductormensaje", Context.MODE_PRIVATE);
        mensaje = userDetailsLista.getString("mensaje", "");
        // The notice reappears on every opening until its button is pressed once.
        if (!mensaje.equals("S")) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(Reproductor.this);
            dialog.setTitle("Reproductor");
            dialog.setMessage("Para poder detener la radio teniendo la aplicación cerrada, se han de activar las notificaciones de la aplicación.");
            dialog.setNeutralButton("Aceptar",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    editlista = userDetailsLista.edit();
                    // clear removes any other key in this preferences file before "mensaje" is
                    // written, and commit writes synchronously.
                    editlista.clear();
                    editlista.putString("mensaje", "S");
                    editlista.commit();
                }
            });
            dialog.show();
        }
    }

    public void cerrar(){
        finish();
    }

    public void displayInterstitial() {
        vienede = "1";
        daleplay();
    }

    /**
     * Only finishes the activity; a started service is not stopped by finish, so playback
     * continues with its notification.
     */
    public void displayInterstitialstop() {
        vienede = "2";
        cerrar();
    }

    public void displayInterstitialstopp() {
        vienede = "2";
    }


    /**
     * Back takes the same path as the close button, so leaving the screen never stops playback.
     */
    public void onBackPressed(){
        displayInterstitialstop();
    }

    String inicio = "S";

    /**
     * Without wifi or mobile data only a notice is shown; otherwise the spinner text, for example
     * "15 minutos", is passed as "tiempo" and the service turns it into a stop timer.
     */
    public void daleplay(){
        if (!verificaConexion(this)) {
            Toast.makeText(getBaseContext(),"No se ha detectado conexión a Internet ... ", Toast.LENGTH_SHORT).show();} else {
            try {
                String spinner11 = spinner.getSelectedItem().toString();
                playbackServiceIntent.putExtra("tiempo", spinner11);
                startService(playbackServiceIntent);
            }catch(Exception e) {
                Toast.makeText(getBaseContext(),"No se ha podido iniciar el reproductor ... ", Toast.LENGTH_SHORT).show();
            }
            btn_play.setTextColor(Color.parseColor("#FFFFFF"));
            btn_stop.setTextColor(Color.parseColor("#FFFFFF"));
            btn_play.setEnabled(true);
            btn_stop.setEnabled(true);
        }
    }
    public static boolean verificaConexion(Context ctx) {
        ConnectivityManager connec = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result, meaning no active network, makes the method return false.
        NetworkInfo redActiva = connec.getActiveNetworkInfo();
        // Sólo cuenta wifi o datos móviles
        return redActiva != null && (redActiva.getType() == ConnectivityManager.TYPE_WIFI
                || redActiva.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Does not stop the service, so playback outlives this screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Scans the services reported by ActivityManager for one whose class name equals the given
     * class; on newer Android this list holds the caller's own services, which is enough because
     * ReproductorServicio belongs to this app.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
