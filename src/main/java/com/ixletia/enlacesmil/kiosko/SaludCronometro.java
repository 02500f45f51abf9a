/*
 * Runs a workout stopwatch that uses GPS fixes to add up distance and to show average speed and an
 * estimated calorie figure, then adds each result to a history string kept in shared preferences.
 * The play, pause and stop buttons drive both the Chronometer and the location listener. Play
 * registers a new listener through iniciagps, pause and stop remove it, and each fix reaches
 * mostrarPosicion, which rewrites the three result views. State is shared through "S"/"N" string
 * flags (isChronometerRunnig, parado, imprime), the stored pause offset and the last coordinates.
 * Saving stops a running session, stores the shown values and opens the history screen, while back
 * navigation releases GPS and returns to the screen picked by the stored volver value.
 */
package com.ixletia.enlacesmil.kiosko;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class SaludCronometro extends AppCompatActivity {

    /**
     * The chronometer's base marks the session start, and its shown "hh:mm:ss" text is parsed back
     * into hours for the speed and saved as the record's time.
     */
    Chronometer mChronometer; long   timeSave;
    TextView distancia;
    ImageButton imageButton1;
    private LocationManager locManager;
    private LocationListener locListener;
    /**
     * A start point of exactly 0.0/0.0 means there is no previous fix. stopgps sets this, and the
     * next counted fix then becomes the new start and adds zero distance.
     */
    Double latitudinicial = 0.0;
    Double longitudinicial = 0.0;
    /**
     * Running total in kilometres. Only play resets it to zero, and only after a stop or a save.
     */
    Float distanciatotal = 0.0f;
    String parado = "N";
    /**
     * "S" while the chronometer runs. Play, pause, stop and save each check it first, so repeated
     * taps do nothing.
     */
    String isChronometerRunnig = "N";
    /**
     * A negative offset (base minus now) saved on pause. Play adds it to the current time to get
     * the new base, so pausing at 90 s stores -90000 and the display resumes at 00:01:30. Stop and
     * save reset it to 0 so the next play starts at 00:00:00.
     */
    long timeWhenStopped = 0;
    /**
     * "1" sends back navigation to Kiosko. Any other stored value, including the empty default,
     * goes to Opciones.
     */
    private String      volver;
    TextView mivelocidad;
    Button saveButton;
    EditText weightField;

    TextView calo;
    ImageButton imageButton2;
    ImageButton imageButton3;
    Button playButton;
    Button pauseButton;
    Button stopButton;
    /**
     * Request code passed with the location permission request.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    Integer opciongeneral=1;
    private AdView adView;
    /**
     * "N" makes mostrarPosicion ignore the next fix and then switch to "S". Pause and stop set it
     * back to "N", so the first fix after each start or resume adds no distance.
     */
    String imprime="N";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salud_cronometro);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SharedPreferences prefs = getSharedPreferences("KioskoInfo", MODE_PRIVATE);
        // volver is read once here, so a change to the stored value while this screen is open is
        // not seen.
        volver= prefs.getString("volver", "") ;

        toolbar.setNavigationIcon(R.drawable.backk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes location updates before choosing the target screen, the same path as
                // onBackPressed.
                liberagps();
                if(volver.equals("1")){
                    Intent intent = new Intent();
                intent.setClass(SaludCronometro.this, Kiosko.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // the current activity will get finished.
                finish();
            }else{
                Intent intent = new Intent();
                intent.setClass(SaludCronometro.this, Opciones.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // the current activity will get finished.
                finish();
            }

            }
        });

        getSupportActionBar().setTitle("Cronómetro");
        toolbar.setBackgroundColor(Color.rgb(0, 150, 136));

        mChronometer = (Chronometer) findViewById(R.id.chronometer1);
        // Replaces the default text with hh:mm:ss. For 3,725,000 ms: h=1, m=125,000/60000=2,
        // s=5,000/1000=5, shown as "01:02:05". Each part is padded only when below 10, so 100
        // hours or more shows three hour digits.
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            public void onChronometerTick(Chronometer cArg) {
                long time = SystemClock.elapsedRealtime() - cArg.getBase();
                int h   = (int)(time /3600000);
                int m = (int)(time - h*3600000)/60000;
                int s= (int)(time - h*3600000- m*60000)/1000 ;
                String hh = h < 10 ? "0"+h: h+"";
                String mm = m < 10 ? "0"+m: m+"";
                String ss = s < 10 ? "0"+s: s+"";
                cArg.setText(hh+":"+mm+":"+ss);
            }
        });
        distancia = (TextView) findViewById(R.id.distancia);
        mivelocidad=(TextView) findViewById(R.id.velocidad);
        calo=(TextView) findViewById(R.id.calorias);

        playButton=(Button) findViewById(R.id.btn_play);
		playButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                if(isChronometerRunnig.equals("N")){
                    isChronometerRunnig = "S";
                    // Adding the negative pause offset to the current time moves the base back by
                    // the time already counted, so the display continues instead of restarting.
                    mChronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
                    mChronometer.start();
                    iniciagps();
                    // Dark text marks the enabled buttons and white text the disabled ones. Here
                    // only pause and stop are left usable.
                    playButton.setTextColor(Color.parseColor("#FFFFFF"));
                    pauseButton.setTextColor(Color.parseColor("#222222"));
                    stopButton.setTextColor(Color.parseColor("#222222"));
                    playButton.setEnabled(false);
                    pauseButton.setEnabled(true);
                    stopButton.setEnabled(true);
                    // parado is "S" only after stop, or a save that stopped the run, so the last
                    // results stay visible until the next play and can still be saved.
                    if(parado.equals("S")){
                        distanciatotal=0.0f;
                        distancia.setText("0,00 Km");
                        mivelocidad.setText("0,00");
                        calo.setText("0");
                    }
                    parado = "N";
                }
			}
		});

		pauseButton=(Button) findViewById(R.id.btn_pause);
		pauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // parada temporal
                if(isChronometerRunnig.equals("S")){
                    isChronometerRunnig = "N";
                    // pause stores the offset before stopping and removes updates, but it keeps
                    // the last coordinates. After a resume the next counted fix therefore measures
                    // from where the run was paused.
                    pause();
                    imprime="N";
                    pauseButton.setTextColor(Color.parseColor("#FFFFFF"));
                    playButton.setTextColor(Color.parseColor("#222222"));
                    stopButton.setTextColor(Color.parseColor("#FFFFFF"));
                    // While paused only play is enabled, so a run can be stopped only while it is
                    // running.
                    pauseButton.setEnabled(false);
                    playButton.setEnabled(true);
                    stopButton.setEnabled(false);
                }

			}
		});

        stopButton=(Button) findViewById(R.id.btn_stop);
		stopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                if(isChronometerRunnig.equals("S")){
                    isChronometerRunnig = "N";
                    // stop() only halts the display updates. The text keeps the final time, so
                    // guarda can still save it.
                    mChronometer.stop();
                    timeWhenStopped = 0;
                    stopButton.setTextColor(Color.parseColor("#FFFFFF"));
                    pauseButton.setTextColor(Color.parseColor("#FFFFFF"));
                    playButton.setTextColor(Color.parseColor("#222222"));
                    stopButton.setEnabled(false);
                    pauseButton.setEnabled(false);
                    playButton.setEnabled(true);
                    // Unlike pause, this also clears the start coordinates, so a new run does not
                    // measure from the old position.
                    stopgps();
                    imprime="N";
                    parado ="S";
                }
			}
		});
		// The initial state leaves only play usable.
		playButton.setEnabled(true);
		pauseButton.setEnabled(false);
		stopButton.setEnabled(false);
        playButton.setTextColor(Color.parseColor("#222222"));
        pauseButton.setTextColor(Color.parseColor("#FFFFFF"));
        stopButton.setTextColor(Color.parseColor("#FFFFFF"));

        weightField = (EditText) findViewById (R.id.peso);
        // Tapping the weight field opens an input dialog, and asignavalor copies the entered text
        // into this field.
        weightField.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) {
                pidevalor("Peso");
            }
        }); 
        
        saveButton=(Button) findViewById(R.id.guardar);
        saveButton.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) {
                guarda();
            }
        });

        SharedPreferences prefs2 = getSharedPreferences("Anuncios", MODE_PRIVATE);
        // This local imprime shadows the field of the same name and only decides whether the
        // banner ad is shown. A missing or empty stored value counts as "S".
        String imprime= prefs2.getString("imprime", "") ;
        if(imprime.equals("") || imprime==null){
            imprime="S";
        }
        if(imprime.equals("S")){
            // Any exception while finding or loading the ad is ignored, and the screen works
            // without it.
            try{
                adView   = (AdView) findViewById(R.id.adView);
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }catch (Exception e){

            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Location updates are removed before navigating away, so the listener does not keep
        // receiving fixes for a screen being finished.
        liberagps();
        if(volver.equals("1")){
            Intent intent = new Intent();
            intent.setClass(SaludCronometro.this, Kiosko.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // the current activity will get finished.
            finish();
        }else{
            Intent intent = new Intent();
            intent.setClass(SaludCronometro.this, Opciones.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // the current activity will get finished.
            finish();
        }
    }
    
    /**
     * On API levels above 22 it first asks for location permission. That request is asynchronous
     * and localizarposicion runs right away. If permission is not yet granted, requesting updates
     * throws a SecurityException, which is swallowed here, and no fixes arrive until play is
     * pressed again after granting.
     */
    public void iniciagps(){
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
		  	pidepermisosgps();
		}
	  	try{
	  		localizarposicion();
	  	}catch(Exception e){}
	}

    /**
     * Removes updates and resets the start point. It is used by stop and save, which end a
     * session.
     */
    public void stopgps(){
        latitudinicial = 0.0;
        longitudinicial = 0.0;
        if(locManager != null && locListener != null)
        {
            locManager.removeUpdates(locListener);
            locListener = null;
        }
    }

    /**
     * Removes updates without touching the coordinates. It is used when leaving the screen or
     * opening history. Clearing the listener makes a second call do nothing.
     */
    public void liberagps() {
        if(locManager != null && locListener != null)
        {
            locManager.removeUpdates(locListener);
            locListener = null;
        }
    }

    public void pause(){
        timeWhenStopped = mChronometer.getBase() - SystemClock.elapsedRealtime();
        mChronometer.stop();
        if(locManager != null && locListener != null)
        {
            locManager.removeUpdates(locListener);
            locListener = null;
        }
    }

    
    /**
     * Stores the values currently on screen as a new history record, first stopping a running
     * session so the numbers stop changing.
     */
    private void guarda() {
        final Calendar c = Calendar.getInstance();
        // This stops the run like the stop button, and like it sets parado, so a later play starts
        // again from zero time and zero distance; imprime is left unchanged.
        if(isChronometerRunnig.equals("S")){
                    isChronometerRunnig = "N";
                    mChronometer.stop();
                    timeWhenStopped = 0;
                    stopButton.setTextColor(Color.parseColor("#FFFFFF"));
                    pauseButton.setTextColor(Color.parseColor("#FFFFFF"));
                    playButton.setTextColor(Color.parseColor("#222222"));
                    stopButton.setEnabled(false);
                    pauseButton.setEnabled(false);
                    playButton.setEnabled(true);
                    stopgps();
                    parado ="S";
                }
        SharedPreferences prefs = getSharedPreferences("HistorialCronometroInfo", MODE_PRIVATE);
        String valores= prefs.getString("valores", "");  
        // The chronometer text still shows the final time after stop(), so this is the session
        // length.
        String tiempo=mChronometer.getText().toString();
        TextView distancia =(TextView) findViewById(R.id.distancia);
        TextView velodiad  =(TextView) findViewById(R.id.velocidad);
        TextView caloria   =(TextView) findViewById(R.id.calorias);
        TextView peso      =(TextView) findViewById(R.id.peso);
        // The record body puts a single ";" before "Velocidad", inside the record, in addition to
        // the field separators added below.
        String puntuacion="Tiempo: "+tiempo +" Distancia: "+distancia.getText().toString()+";Velocidad: "+velodiad.getText().toString()+" Kcal: "+caloria.getText().toString()+" Peso: "+peso.getText().toString();
        // Calendar.MONTH is zero-based, hence the +1. Month and day are padded to two digits, so
        // month 3 and day 7 give "/03/07" after the year.
        Integer mes    =c.get(Calendar.MONTH)+1;
        Integer year   =c.get(Calendar.YEAR);
        Integer dia    =c.get(Calendar.DAY_OF_MONTH);
        String nuevafecha=year.toString()+"/";
        if(mes<10){
            nuevafecha=nuevafecha+"0"+mes.toString()+"/";
        }else{
            nuevafecha=nuevafecha+mes.toString()+"/";
        }
        if(dia<10){
            nuevafecha=nuevafecha+"0"+dia.toString();
        }else{
            nuevafecha=nuevafecha+dia.toString();
        }
        
        Integer total=0;
        Integer anterior=0;
        // Records are separated by ";;;;;". An empty history numbers the new record 1; otherwise
        // it gets the stored count plus one, e.g. 2 stored records give 3.
        if (valores.indexOf(";;;;;")<=0){//vacio
            total=0;
            anterior=1;
        }else{
            // String.split drops the trailing empty piece left by the final separator. The array
            // length therefore equals the number of stored records.
            String[] misvalores = valores.split(";;;;;");
            total  = misvalores.length;
            anterior=total+1;
        }
        String temp = anterior.toString()+";"+nuevafecha+";"+puntuacion+";;;;;";
        // The new record is put in front, so the history string lists the newest record first.
        valores=temp+valores;
        SharedPreferences.Editor editor = prefs.edit();
        // clear() removes every key in this preferences file, so only "valores" remains. commit()
        // writes synchronously before the history screen opens and reads it.
        editor.clear();
        editor.putString("valores", valores);
        editor.commit();
        // Opens the history without finishing this activity. This screen stays in its stopped
        // state.
        Intent intent = new Intent();
        intent.setClass(SaludCronometro.this, SaludCronometroHistorial.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
   
    /**
     * Creates a fresh listener on each call and subscribes it to GPS fixes. Without permission,
     * the SecurityException propagates to iniciagps.
     */
    private void localizarposicion() throws SecurityException{
        try{
            Toast.makeText(this, "Localizando posición (active GPS en un lugar con cobertura), espere por favor ...", Toast.LENGTH_SHORT).show();
            locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locListener = new LocationListener() {
	            public void onLocationChanged(Location location) {
	                if(location != null){
	                    mostrarPosicion(location);
	                }
	            }
	            
	            public void onProviderDisabled(String provider){
	                
	            }
	                 
	            public void onProviderEnabled(String provider){
	                
	            }
	                 
	            public void onStatusChanged(String provider, int status, Bundle extras){
	                 
	            }
            };

            if(locManager != null){
         	    // Fixes come only from the GPS provider, at most every 2000 ms and only after at
         	    // least 21 m of movement.
         	    locManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, (2*1000), 21, locListener);
            }
        }catch(IllegalArgumentException iae){
        	Toast.makeText(this, "No se ha podido acceder al gps.", Toast.LENGTH_SHORT).show();
        }
    }
    

    
    /**
     * Turns each fix into updated distance, speed and calorie texts. Any parse or format exception
     * is swallowed, and the views keep their previous values.
     */
    private void mostrarPosicion(Location loc) {
        if(loc != null){
                try {
                    Float distanciaEntrePuntos = 0f;
                    String distanciaFinalEntrePuntos="0,00";
                    Float velocidadKmH=0f;
                    String strvelocidadKmH="0,00";
                    Float calorias=0f;
                    String strcalorias="0";
                    Location locationB;
                    if(imprime.equals("S")){

                        locationB = new Location("dummyprovider");
                        // The first counted fix of a session only sets the start point. Because
                        // both coordinates are then equal, the distance added below is zero.
                        if(latitudinicial==0.0 && longitudinicial==0.0){
                            String arr[] = mChronometer.getText().toString().split(":");
                            Float h=Float.parseFloat(arr[0]);
                            Float m=Float.parseFloat(arr[1]);
                            Float s=Float.parseFloat(arr[2]);
                            Float a=h+((m*1)/60)+((s*1/60)*1/60);
                            Float t=a*3600;
                            // t is the elapsed seconds. If the clock shows under 60 s at the first
                            // counted fix, for example "00:00:40" giving t=40, the clock restarts
                            // from zero so time is measured from the first fix. A later first fix
                            // keeps the running time.
                            if(t<60){
                                mChronometer.stop();
                                mChronometer.setBase(SystemClock.elapsedRealtime()+0);
                                mChronometer.start();

                            }
                            latitudinicial = loc.getLatitude();
                            longitudinicial = loc.getLongitude();
                        }
                        // locationB holds the previous point. The current fix then becomes the
                        // previous point for the next call.
                        locationB.setLatitude(latitudinicial);
                        locationB.setLongitude(longitudinicial);
                        latitudinicial = loc.getLatitude();
                        longitudinicial = loc.getLongitude();
                        distanciaEntrePuntos=loc.distanceTo(locationB);
                        // distanceTo returns metres, so dividing by 1000 gives kilometres. For
                        // example, 250 m adds 0.25 km.
                        distanciaEntrePuntos= distanciaEntrePuntos/1000;
                        distanciatotal=distanciatotal+distanciaEntrePuntos;
                        distanciaFinalEntrePuntos=String.format("%.2f",distanciatotal)+" Km";
                        // a is the elapsed time in hours: "00:30:00" gives 0.5, and 3 km then
                        // gives 6 km/h. While the clock shows 00:00:00, a is 0 and the speed stays
                        // "0,00".
                        String arr[] = mChronometer.getText().toString().split(":");
                        Float h=Float.parseFloat(arr[0]);
                        Float m=Float.parseFloat(arr[1]);
                        Float s=Float.parseFloat(arr[2]);
                        Float a=h+((m*1)/60)+((s*1/60)*1/60);
                        if(a>0){
                            velocidadKmH=distanciatotal/a;
                            strvelocidadKmH=String.format("%.2f",velocidadKmH);
                        }
                        EditText f			=(EditText) findViewById(R.id.peso);
                        String peso= f.getText().toString();
                        Float peso2= 0f;
                        // Calories are weight × factor × km, with the factor set by speed band:
                        // below 5 km/h 1.05, 5 to 10 inclusive 1.03, above 10 up to 15 1.01, above
                        // 15 1.0. For 70 kg at 6 km/h over 3 km, that is 70×1.03×3 = 216.3, shown
                        // "216,30". A weight like "70.5" fails isNumeric and shows "0".
                        if (isNumeric(peso)){
                            peso2=Float.parseFloat(peso) ;
                            if(velocidadKmH<5){
                                calorias=peso2*1.05f*distanciatotal;
                            }
                            if(velocidadKmH<=10 && velocidadKmH>=5){
                                calorias=peso2*1.03f*distanciatotal;
                            }
                            if(velocidadKmH>10 && velocidadKmH<=15){
                                calorias=peso2*1.01f*distanciatotal;
                            }
                            if(velocidadKmH>15){
                                calorias=peso2*1.0f*distanciatotal;
                            }
                            strcalorias=String.format("%.2f",calorias);
                            
                        }else{
                            strcalorias="0";
                        }

                        // String.format uses the default locale. Any dot is replaced so the views
                        // always show a comma decimal separator.
                        strvelocidadKmH= strvelocidadKmH.replaceAll("\\.", ",");
                        strcalorias= strcalorias.replaceAll("\\.", ",");
                        distanciaFinalEntrePuntos= distanciaFinalEntrePuntos.replaceAll("\\.", ",");
                        
                        distancia.setText(distanciaFinalEntrePuntos);
                        mivelocidad.setText(strvelocidadKmH);
                        calo.setText(strcalorias);
                    }else{
                        // the first fix after starting is skipped
                        imprime="S";
                    }
                }catch (Exception ex) {
                }
        }
    }
    
    /**
     * Shows a dialog with a phone-style keypad. Aceptar copies the text as typed, without checking
     * it, and Cancelar leaves the field unchanged. Only mostrarPosicion checks the value, through
     * isNumeric.
     */
    private void pidevalor(String texto){
    	final EditText lSecondET = new EditText(this);
		String mit="";
		lSecondET.setHint(mit);
		lSecondET.setInputType(InputType.TYPE_CLASS_PHONE);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(texto);
		alertDialogBuilder.setView(lSecondET);
		alertDialogBuilder.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int id) { 
				String queusas= lSecondET.getText().toString();
				asignavalor(queusas);
			} 
		}); 
		alertDialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int id) {} 
		}); 
		
		alertDialogBuilder.show();
		lSecondET.requestFocus();
    }
    
    /**
     * Writes the dialog text into the weight field. The next counted fix picks it up for the
     * calorie figure.
     */
    private void asignavalor(String valor){

    	
        EditText f				=(EditText) findViewById(R.id.peso);
		f.setText(valor);

 }
    /**
     * Returns true only for text Integer.parseInt accepts: an optional sign and digits within int
     * range. Decimals, spaces and an empty string give false.
     */
    private static boolean isNumeric(String cadena){
        try {
            Integer num=0;
            Integer numf=0;
            num=Integer.parseInt(cadena);
            numf= num+1;
            return true;
        } catch (NumberFormatException excepcion) {
            return false;
        }
    }

    
    /**
     * Does nothing when fine location is already granted. Otherwise it shows an explanation dialog
     * and requests only after Aceptar when the system reports no rationale is needed. When a
     * rationale is expected, it requests directly.
     */
    private void pidepermisosgps(){
		    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
		    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				    showMessageOKCancelgps("Se necesita permisos para acceder al GPS, si se quiere utilizar las opción de localización.",
						    new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(DialogInterface dialog, int which) {
								    ActivityCompat.requestPermissions(SaludCronometro.this,
										    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
										    REQUEST_CODE_ASK_PERMISSIONS);
							    }
						    });
				    return;
			    }
			    ActivityCompat.requestPermissions(this,
					    new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
					    REQUEST_CODE_ASK_PERMISSIONS);
		    }
    }

    /**
     * Cancelar has no listener and only closes the dialog, so no permission request is made.
     */
    private void showMessageOKCancelgps(String message, DialogInterface.OnClickListener okListener) {
	    new AlertDialog.Builder(this)
			    .setMessage(message)
			    .setPositiveButton("Aceptar", okListener)
			    .setNegativeButton("Cancelar", null)
			    .create()
			    .show();
    }

    @Override
    public void onDestroy() {
        // The same release as liberagps, so a screen destroyed without back navigation still stops
        // receiving fixes.
        if(locManager != null && locListener != null){
            locManager.removeUpdates(locListener);
            locListener = null;
        }
        super.onDestroy();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_salud_cronometro, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The history item releases GPS but leaves the chronometer and flags as they are and does
		// not finish this screen. Other items fall through to the default handling.
		int id = item.getItemId();

		if (id == R.id.historial) {
            liberagps();
            Intent intent = new Intent();
            intent.setClass(SaludCronometro.this, SaludCronometroHistorial.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}
}
