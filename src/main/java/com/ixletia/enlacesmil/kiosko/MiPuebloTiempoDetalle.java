/*
 * Shows an hour-by-hour weather breakdown for one day of a forecast kept in SharedPreferences for
 * the chosen locality, and can save a screenshot of it. onCreate reads the locality and the chosen
 * day index, then cargadetalle reads the stored forecast, where ';' separates days and ','
 * separates time slots within a day. cargadetalle walks the days up to the chosen one, calling
 * damefechatexto to name each date and dameicono to pick an icon per hour, and appends one entry
 * per hour to several ';'-joined strings. It then splits these into parallel arrays that
 * ImageAdapter reads by position. The menu either captures the screen to the Downloads folder,
 * after storage permission requests and with an offer to open a gallery app, or returns to Kiosko.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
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
import java.util.Calendar;
import java.util.List;

/**
 * Nearly all working data lives in fields shared between onCreate, cargadetalle, damefechatexto,
 * dameicono and the adapter, so the order of calls in onCreate matters.
 */
public class MiPuebloTiempoDetalle extends AppCompatActivity {

	/**
	 * municipio is shown in the title view; posicion is the raw second stored value and is split
	 * into posi.
	 */
	String municipio="", posicion="";
	private AdView adView;
	ListView grid_main;
	TextView diaytemperatura, nombre;
	/**
	 * numerodelasemana counts the dates damefechatexto has already named, and is added to today's
	 * weekday so that consecutive forecast days get consecutive weekday names.
	 */
	Integer wk=2, numerodelasemana=0;
	/**
	 * Per-row arrays read by ImageAdapter; each starts as a one-element array holding an empty
	 * string, so index 0 can be read even before any data is loaded.
	 */
	String[] cargadatos={""}, iconos= {""}, fecha={""}, descripcion={""}, detalle={""}, fechacompleta={""};
	String diadetalle, localidad="", dias, mess, intervalo, annos, diaenletra="";
	Integer anno, mes, dia, manno, mmes, mdia;
	/**
	 * Raw forecast strings as stored, one ';'-separated entry per day, plus the per-row detail
	 * arrays for temperature and wind.
	 */
	String fechas="", estados="", probabilidades="", temperaturas="", detalletemperatura[] = {""}, detalleviento[] = {""};
	String vientodireccion="", vientovelocidad="", temperaturas2="", humedad="", termica="";
	/**
	 * Accumulators that cargadetalle fills with one ';'-terminated entry per hour row, or per day
	 * for the date fields, before splitting them.
	 */
	String dfechas="", dfechascompleta="", ddescripcion="", ddetalle="", ddetalletemperatura="", ddetalleviento="", diconos="";
	/**
	 * Day-level pieces: each element is the comma-separated slot list of one day for the matching
	 * stored field.
	 */
	String[] cfechas={""}, cdescripcion={""}, cdetalle1={""}, cdetalle2={""}, cdetalle3={""}, cdetalle4={""}, cdetalle5={""}, cdetalle6={""}, cdetalle7={""};
	/**
	 * Slot-level pieces of the day currently being processed, obtained by splitting one element of
	 * the c arrays on ','.
	 */
	String[] ccdescripcion={""}, ccdetalle1={""}, ccdetalle2={""}, ccdetalle3={""}, ccdetalle4={""}, ccdetalle5={""}, ccdetalle6={""}, ccdetalle7={""};
	String[] choras={""};
	String fechatexto="", horas="", iconotexto="";
	AlertDialog.Builder alertbox111111;
	/**
	 * A single Calendar snapshot taken when the activity is created; every "today" and "current
	 * hour" check reads it, so the times do not move on while the screen stays open.
	 */
	Calendar c = Calendar.getInstance();
	ImageAdapter adapter;
	Integer mhora, mihora;
	private ProgressDialog dialog;
	/**
	 * Preferences file named after the locality; it must be opened before cargadetalle runs,
	 * because that method reads every forecast field from it.
	 */
	SharedPreferences userDetails2;
	String[] posi={""};
	File imagePath;
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mi_pueblo_tiempo_detalle);
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.backk);
		// Back navigation opens MiPuebloTiempo with FLAG_ACTIVITY_CLEAR_TOP, so if that screen is
		// already in the task, the activities above it, this one included, are closed.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
											 @Override
											 public void onClick(View v) {
												 Intent myintent3 = new Intent();
												 myintent3.setClass(MiPuebloTiempoDetalle.this, MiPuebloTiempo.class);
												 myintent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												 startActivity(myintent3);
											 }
										 }
		);
		toolbar.setBackgroundColor(Color.rgb(13, 71, 161));

		// The stored "localidad" value is split on ';' into the locality name (part 0) and the
		// municipality (part 1). It must contain at least one ';', otherwise reading part 1 throws
		// and onCreate fails.
		SharedPreferences userDetails1 = MiPuebloTiempoDetalle.this.getSharedPreferences("LocalidadInfo", MODE_PRIVATE);
		localidad 	= userDetails1.getString("localidad", "");
		posicion 	= userDetails1.getString("posicion", "");
		cargadatos=localidad.split(";");
		posi=posicion.split(";");
		localidad=cargadatos[0];
		municipio=cargadatos[1];

		// "detalle" holds the chosen day as a decimal index into the forecast days; cargadetalle
		// parses it and walks up to and including that day.
		userDetails1 = MiPuebloTiempoDetalle.this.getSharedPreferences("LocalidadDetalle", MODE_PRIVATE);
		diadetalle 	= userDetails1.getString("detalle", "");

		// The month is shifted from Calendar's zero-based value, and month and day are padded to
		// two digits, e.g. 3 becomes "03".
		anno=c.get(Calendar.YEAR);
		mes=c.get(Calendar.MONTH) + 1;
		dia=c.get(Calendar.DAY_OF_MONTH);
		annos=anno.toString();
		mess=mes.toString();
		dias=dia.toString();
		if (mess.length()==1) {
			mess="0"+mess;
		}
		if (dias.length()==1) {
			dias="0"+dias;
		}
		if (c.get(Calendar.HOUR_OF_DAY)>12) {
			intervalo="1224_p01wesp0.jpg";
		} else {
			intervalo="0012_p01wesp0.jpg";
		}

		nombre=(TextView) findViewById(R.id.eltiempoen);
		nombre.setText(municipio);

		grid_main=(ListView) findViewById(R.id.listatiempo);
		adapter = new ImageAdapter(this);
		grid_main.setAdapter(adapter);

		// Unlike mes, mmes keeps Calendar's zero-based month.
		manno = c.get(Calendar.YEAR);
		mmes = c.get(Calendar.MONTH);
		mdia = c.get(Calendar.DAY_OF_MONTH);
		mhora = c.get(Calendar.HOUR_OF_DAY);

		userDetails2 = MiPuebloTiempoDetalle.this.getSharedPreferences("DetalleTiempoInfo" + localidad, MODE_PRIVATE);

		// Runs after the adapter is attached, so the notifyDataSetChanged at its end redraws the
		// list with the loaded rows.
		cargadetalle(diadetalle);

		SharedPreferences userDetails3 = MiPuebloTiempoDetalle.this.getSharedPreferences("Anuncios", MODE_PRIVATE);
		String texto = "";
		texto = userDetails3.getString("imprime", "");
		// A missing or empty "imprime" setting counts as "S", so ads are shown unless another
		// value has been stored.
		if (texto.equals("") || texto == null) {
			texto = "S";
		}

		// Any exception while finding or loading the ad view is caught and ignored, so the rest of
		// the screen still works.
		if (texto.equals("S")) {
			try {
				adView = (AdView) findViewById(R.id.adView);
				adView.setVisibility(View.VISIBLE);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			} catch (Exception e) {

			}}

	}

	/**
	 * Builds the hour rows for the day in diadetalle. Days 0 and 1 use four six-hour slots
	 * (indices 3 to 6) starting at the current hour, days 2 and 3 use two half-day slots (1 and
	 * 2), and later days use the single slot 0 for all 25 rows from 0:00 to 24:00. Any exception,
	 * such as missing data or an out-of-range index, switches to a one-row fallback.
	 */
	private void cargadetalle(String valor) {
		try {
			fechas 			= userDetails2.getString("fechas", "");
			estados 		= userDetails2.getString("estados", "");
			probabilidades	= userDetails2.getString("probabilidades", "");
			temperaturas	= userDetails2.getString("temperaturas", "");
			vientodireccion	= userDetails2.getString("vientodireccion", "");
			vientovelocidad	= userDetails2.getString("vientovelocidad", "");

			temperaturas2	= userDetails2.getString("temperaturas2", "");
			humedad			= userDetails2.getString("humedad", "");
			termica			= userDetails2.getString("termica", "");
			// Splitting an empty stored string gives a one-element array, so missing data only
			// fails later, when an index past 0 is read, and that is caught below.
			cfechas=fechas.split(";");
			cdescripcion=estados.split(";");
			cdetalle1=probabilidades.split(";");
			cdetalle2=temperaturas.split(";");
			cdetalle3=vientodireccion.split(";");
			cdetalle4=vientovelocidad.split(";");
			cdetalle5=temperaturas2.split(";");
			cdetalle6=humedad.split(";");
			cdetalle7=termica.split(";");
			String filtra="";
			// Every day up to the chosen one goes through damefechatexto, not only the chosen one,
			// because each named date advances numerodelasemana and the weekday name depends on
			// that count.
			for (Integer wi6=0; wi6<=Integer.parseInt(diadetalle);wi6++) {
				ccdescripcion=cdescripcion[wi6].split(",");
				ccdetalle1=cdetalle1[wi6].split(",");
				ccdetalle2=cdetalle2[wi6].split(",");
				ccdetalle3=cdetalle3[wi6].split(",");
				ccdetalle4=cdetalle4[wi6].split(",");
				ccdetalle5=cdetalle5[wi6].split(",");
				ccdetalle6=cdetalle6[wi6].split(",");
				ccdetalle7=cdetalle7[wi6].split(",");
				// Dates are expected as "YYYY-MM-DD"; damefechatexto reads fixed character
				// positions from this string.
				filtra = cfechas[wi6];
				damefechatexto(filtra, wi6);
				// Rows are built only for the chosen day and only when its date was not rejected
				// as past. In that case damefechatexto builds fechatexto by concatenation, so it
				// is never the same object as the literal "" and the identity test passes.
				if (wi6 == Integer.parseInt(diadetalle) && fechatexto != "") {
					dfechas += diaenletra + ";";
					dfechascompleta += fechatexto + ";";

					// Index 0 of the temperature entry is shown as the maximum and index 1 as the
					// minimum, e.g. "25,14" gives "Máx: 25  Mín: 14".
					ddetalletemperatura += "Máx: " + ccdetalle2[0] + "  Mín: " + ccdetalle2[1] + ";";
					// Días 0 y 1: tramos de seis horas (índices 3 a 6)
					if (wi6 == 0 || wi6 == 1) {
						// Day 0 starts at the current hour. Day 1 also starts at the current hour
						// when its date is today, which happens when the stored forecast begins
						// yesterday; otherwise it starts at 0:00.
						if (wi6 == 0) {
							mihora = c.get(Calendar.HOUR_OF_DAY);
						} else {
							Integer mes1 = c.get(Calendar.MONTH) + 1;
							Integer anno1 = (c.get(Calendar.YEAR));
							Integer dia1 = c.get(Calendar.DAY_OF_MONTH);
							String txano, txmes, txdia;
							txano = anno1.toString();
							if (mes1 < 10) {
								txmes = "0" + mes1.toString();
							} else {
								txmes = mes1.toString();
							}
							if (dia1 < 10) {
								txdia = "0" + dia1.toString();
							} else {
								txdia = dia1.toString();
							}
							// Builds today's date in the same "YYYY-MM-DD" form as the stored
							// dates, so that a plain string comparison can tell whether day 1 is
							// today.
							String fechacomo = txano + "-" + txmes + "-" + txdia;
							if (wi6 == 1 && fechacomo.equals(filtra)) {
								mihora = c.get(Calendar.HOUR_OF_DAY);
							} else {
								mihora = 0;
							}
						}
						// The four blocks run in sequence and each one starts where the previous
						// one stopped. E.g. at 14:00 the first two blocks are skipped, the third
						// adds 14:00 to 17:00 from slot 5, and the fourth adds 18:00 to 24:00 from
						// slot 6, giving 11 rows.
						if (mihora < 6) {
							for (Integer hhora = mihora; hhora < 6; hhora++) {
								dameicono(ccdescripcion[3], ccdetalle1[3]);
								// Every hour before 6:00 gets the night version of the icon. The
								// identity comparisons match because dameicono only ever assigns
								// string literals, which are interned. Names with no listed night
								// version, such as "cubierto" or "muynuboso", stay unchanged.
								if (iconotexto == "despejado") {
									iconotexto = "despejadonoche";
								}
								if (iconotexto == "intervalosnubosos") {
									iconotexto = "intervalosnubososnoche";
								}
								if (iconotexto == "intervalosnubososconlluvia") {
									iconotexto = "intervalosnubososconlluvianoche";
								}
								if (iconotexto == "intervalosnubososconlluviaescasa") {
									iconotexto = "intervalosnubososconlluviaescasanoche";
								}
								if (iconotexto == "intervalosnubososconnieve") {
									iconotexto = "intervalosnubososconnievenoche";
								}
								if (iconotexto == "intervalosnubososconnieveescasa") {
									iconotexto = "intervalosnubososconnieveescasanoche";
								}
								if (iconotexto == "intervalosnubososcontormenta") {
									iconotexto = "intervalosnubososcontormentanoche";
								}
								if (iconotexto == "intervalosnubososcontormentaylluviaescasa") {
									iconotexto = "intervalosnubososcontormentaylluviaescasanoche";
								}
								if (iconotexto == "nuboso") {
									iconotexto = "nubosonoche";
								}
								if (iconotexto == "nubosoconlluvia") {
									iconotexto = "nubosoconlluvianoche";
								}
								if (iconotexto == "nubosoconlluviaescasa") {
									iconotexto = "nubosoconlluviaescasanoche";
								}
								if (iconotexto == "nubosoconnieve") {
									iconotexto = "nubosoconnievenoche";
								}
								if (iconotexto == "nubosoconnieveescasa") {
									iconotexto = "nubosoconnieveescasanoche";
								}
								if (iconotexto == "nubosocontormenta") {
									iconotexto = "nubosocontormentanoche";
								}
								if (iconotexto == "nubosocontormentaylluviaescasa") {
									iconotexto = "nubosocontormentaylluviaescasanoche";
								}
								if (iconotexto == "poconuboso") {
									iconotexto = "poconubosonoche";
								}
								diconos += iconotexto + ";";
								horas += hhora.toString() + ":00;";
								ddescripcion += ccdescripcion[3] + ";";
								ddetalle += "Prob. Lluvia: " + ccdetalle1[3] + "%;";
								// The temperature, humidity and apparent-temperature lists are
								// indexed one lower than the slot (slot 3 reads index 2). Each
								// extra is added only when its list is long enough, otherwise the
								// row shows wind only.
								if (ccdetalle5.length > 2) {
									if (ccdetalle6.length > 2 && ccdetalle7.length > 2) {
										ddetalleviento += "Viento: " + ccdetalle3[3] + "   Vel.: " + ccdetalle4[3] + " Km/h   Temp.: " + ccdetalle5[2] + "\nHumedad: " + ccdetalle6[2] + "%    Sens. T\u00e9rmica: " + ccdetalle7[2] + ";";
									} else {
										ddetalleviento += "Viento: " + ccdetalle3[3] + "   Vel.: " + ccdetalle4[3] + " Km/h    Temp.: " + ccdetalle5[2] + ";";
									}
								} else {
									ddetalleviento += "Viento: " + ccdetalle3[3] + "   Vel.: " + ccdetalle4[3] + " Km/h;";
								}
								// mihora ends at the last hour written (5 here); the +1 after the
								// loop hands 6 to the next block.
								mihora = hhora;
							}
							mihora = mihora + 1;
						}
						// Hours 6:00 to 11:00 come from slot 4; only 6 and 7 get night icons.
						if (mihora < 12) {
							for (Integer hhora = mihora; hhora < 12; hhora++) {
								dameicono(ccdescripcion[4], ccdetalle1[4]);
								if (hhora == 6 || hhora == 7) {
									if (iconotexto == "despejado") {
										iconotexto = "despejadonoche";
									}
									if (iconotexto == "intervalosnubosos") {
										iconotexto = "intervalosnubososnoche";
									}
									if (iconotexto == "intervalosnubososconlluvia") {
										iconotexto = "intervalosnubososconlluvianoche";
									}
									if (iconotexto == "intervalosnubososconlluviaescasa") {
										iconotexto = "intervalosnubososconlluviaescasanoche";
									}
									if (iconotexto == "intervalosnubososconnieve") {
										iconotexto = "intervalosnubososconnievenoche";
									}
									if (iconotexto == "intervalosnubososconnieveescasa") {
										iconotexto = "intervalosnubososconnieveescasanoche";
									}
									if (iconotexto == "intervalosnubososcontormenta") {
										iconotexto = "intervalosnubososcontormentanoche";
									}
									if (iconotexto == "intervalosnubososcontormentaylluviaescasa") {
										iconotexto = "intervalosnubososcontormentaylluviaescasanoche";
									}
									if (iconotexto == "nuboso") {
										iconotexto = "nubosonoche";
									}
									if (iconotexto == "nubosoconlluvia") {
										iconotexto = "nubosoconlluvianoche";
									}
									if (iconotexto == "nubosoconlluviaescasa") {
										iconotexto = "nubosoconlluviaescasanoche";
									}
									if (iconotexto == "nubosoconnieve") {
										iconotexto = "nubosoconnievenoche";
									}
									if (iconotexto == "nubosoconnieveescasa") {
										iconotexto = "nubosoconnieveescasanoche";
									}
									if (iconotexto == "nubosocontormenta") {
										iconotexto = "nubosocontormentanoche";
									}
									if (iconotexto == "nubosocontormentaylluviaescasa") {
										iconotexto = "nubosocontormentaylluviaescasanoche";
									}
									if (iconotexto == "poconuboso") {
										iconotexto = "poconubosonoche";
									}
								}
								diconos += iconotexto + ";";
								horas += hhora.toString() + ":00;";
								ddescripcion += ccdescripcion[4] + ";";
								ddetalle += "Prob. Lluvia: " + ccdetalle1[4] + "%;";
								if (ccdetalle5.length > 3) {
									if (ccdetalle6.length > 3 && ccdetalle7.length > 3) {
										ddetalleviento += "Viento: " + ccdetalle3[4] + "   Vel.: " + ccdetalle4[4] + " Km/h   Temp.: " + ccdetalle5[3] + "\nHumedad: " + ccdetalle6[3] + "%    Sens. T\u00e9rmica: " + ccdetalle7[3] + ";";
									} else {
										ddetalleviento += "Viento: " + ccdetalle3[4] + "   Vel.: " + ccdetalle4[4] + " Km/h    Temp.: " + ccdetalle5[3] + ";";
									}
								} else {
									ddetalleviento += "Viento: " + ccdetalle3[4] + "   Vel.: " + ccdetalle4[4] + " Km/h;";
								}
								mihora = hhora;
							}
							mihora = mihora + 1;
						}
						// Hours up to 17:00 come from slot 5 and always use day icons.
						if (mihora < 18) {
							for (Integer hhora = mihora; hhora < 18; hhora++) {
								dameicono(ccdescripcion[5], ccdetalle1[5]);
								diconos += iconotexto + ";";
								horas += hhora.toString() + ":00;";
								ddescripcion += ccdescripcion[5] + ";";
								ddetalle += "Prob. Lluvia: " + ccdetalle1[5] + "%;";
								if (ccdetalle5.length > 4) {
									if (ccdetalle6.length > 4 && ccdetalle7.length > 4) {
										ddetalleviento += "Viento: " + ccdetalle3[5] + "   Vel.: " + ccdetalle4[5] + " Km/h   Temp.: " + ccdetalle5[4] + "\nHumedad: " + ccdetalle6[4] + "%    Sens. T\u00e9rmica: " + ccdetalle7[4] + ";";
									} else {
										ddetalleviento += "Viento: " + ccdetalle3[5] + "   Vel.: " + ccdetalle4[5] + " Km/h    Temp.: " + ccdetalle5[4] + ";";
									}
								} else {
									ddetalleviento += "Viento: " + ccdetalle3[5] + "   Vel.: " + ccdetalle4[5] + " Km/h;";
								}
								mihora = hhora;
							}
							mihora = mihora + 1;
						}
						// The last block runs to 24 inclusive from slot 6, so a full day yields 25
						// rows (0:00 to 24:00); hours 21 to 24 get night icons.
						if (mihora <= 24) {
							for (Integer hhora = mihora; hhora <= 24; hhora++) {
								dameicono(ccdescripcion[6], ccdetalle1[6]);
								if (hhora == 21 || hhora == 22 || hhora == 23 || hhora == 24) {
									if (iconotexto == "despejado") {
										iconotexto = "despejadonoche";
									}
									if (iconotexto == "intervalosnubosos") {
										iconotexto = "intervalosnubososnoche";
									}
									if (iconotexto == "intervalosnubososconlluvia") {
										iconotexto = "intervalosnubososconlluvianoche";
									}
									if (iconotexto == "intervalosnubososconlluviaescasa") {
										iconotexto = "intervalosnubososconlluviaescasanoche";
									}
									if (iconotexto == "intervalosnubososconnieve") {
										iconotexto = "intervalosnubososconnievenoche";
									}
									if (iconotexto == "intervalosnubososconnieveescasa") {
										iconotexto = "intervalosnubososconnieveescasanoche";
									}
									if (iconotexto == "intervalosnubososcontormenta") {
										iconotexto = "intervalosnubososcontormentanoche";
									}
									if (iconotexto == "intervalosnubososcontormentaylluviaescasa") {
										iconotexto = "intervalosnubososcontormentaylluviaescasanoche";
									}
									if (iconotexto == "nuboso") {
										iconotexto = "nubosonoche";
									}
									if (iconotexto == "nubosoconlluvia") {
										iconotexto = "nubosoconlluvianoche";
									}
									if (iconotexto == "nubosoconlluviaescasa") {
										iconotexto = "nubosoconlluviaescasanoche";
									}
									if (iconotexto == "nubosoconnieve") {
										iconotexto = "nubosoconnievenoche";
									}
									if (iconotexto == "nubosoconnieveescasa") {
										iconotexto = "nubosoconnieveescasanoche";
									}
									if (iconotexto == "nubosocontormenta") {
										iconotexto = "nubosocontormentanoche";
									}
									if (iconotexto == "nubosocontormentaylluviaescasa") {
										iconotexto = "nubosocontormentaylluviaescasanoche";
									}
									if (iconotexto == "poconuboso") {
										iconotexto = "poconubosonoche";
									}
								}
								diconos += iconotexto + ";";
								horas += hhora.toString() + ":00;";
								ddescripcion += ccdescripcion[6] + ";";
								ddetalle += "Prob. Lluvia: " + ccdetalle1[6] + "%;";
								if (ccdetalle5.length > 5) {
									if (ccdetalle6.length > 5 && ccdetalle7.length > 5) {
										ddetalleviento += "Viento: " + ccdetalle3[6] + "   Vel.: " + ccdetalle4[6] + " Km/h   Temp.: " + ccdetalle5[5] + "\nHumedad: " + ccdetalle6[5] + "%   Sens. T\u00e9rmica: " + ccdetalle7[5] + ";";
									} else {
										ddetalleviento += "Viento: " + ccdetalle3[6] + "   Vel.: " + ccdetalle4[6] + " Km/h    Temp.: " + ccdetalle5[5] + ";";
									}
								} else {
									ddetalleviento += "Viento: " + ccdetalle3[6] + "   Vel.: " + ccdetalle4[6] + " Km/h;";
								}
								mihora = hhora;
							}
						}
					} else {
						// From day 2 on, every day starts at 0:00 and rows carry only wind data,
						// with no temperature or humidity.
						mihora = 0;
						if (wi6 == 2 || wi6 == 3) {
							// Days 2 and 3: hours 0 to 11 use slot 1 and hours 12 to 24 use slot
							// 2, 25 rows in total.
							for (Integer wii = 0; wii < 12; wii++) {
								dameicono(ccdescripcion[1], ccdetalle1[1]);
								// Night hours are 0 to 7 and 21 to 24; in this loop only 0 to 7
								// can occur.
								if (wii == 0 || wii == 1 || wii == 2 || wii == 3 || wii == 4 || wii == 5 || wii == 6 || wii == 7 || wii == 21 || wii == 22 || wii == 23 || wii == 24) {
									if (iconotexto == "despejado") {
										iconotexto = "despejadonoche";
									}
									if (iconotexto == "intervalosnubosos") {
										iconotexto = "intervalosnubososnoche";
									}
									if (iconotexto == "intervalosnubososconlluvia") {
										iconotexto = "intervalosnubososconlluvianoche";
									}
									if (iconotexto == "intervalosnubososconlluviaescasa") {
										iconotexto = "intervalosnubososconlluviaescasanoche";
									}
									if (iconotexto == "intervalosnubososconnieve") {
										iconotexto = "intervalosnubososconnievenoche";
									}
									if (iconotexto == "intervalosnubososconnieveescasa") {
										iconotexto = "intervalosnubososconnieveescasanoche";
									}
									if (iconotexto == "intervalosnubososcontormenta") {
										iconotexto = "intervalosnubososcontormentanoche";
									}
									if (iconotexto == "intervalosnubososcontormentaylluviaescasa") {
										iconotexto = "intervalosnubososcontormentaylluviaescasanoche";
									}
									if (iconotexto == "nuboso") {
										iconotexto = "nubosonoche";
									}
									if (iconotexto == "nubosoconlluvia") {
										iconotexto = "nubosoconlluvianoche";
									}
									if (iconotexto == "nubosoconlluviaescasa") {
										iconotexto = "nubosoconlluviaescasanoche";
									}
									if (iconotexto == "nubosoconnieve") {
										iconotexto = "nubosoconnievenoche";
									}
									if (iconotexto == "nubosoconnieveescasa") {
										iconotexto = "nubosoconnieveescasanoche";
									}
									if (iconotexto == "nubosocontormenta") {
										iconotexto = "nubosocontormentanoche";
									}
									if (iconotexto == "nubosocontormentaylluviaescasa") {
										iconotexto = "nubosocontormentaylluviaescasanoche";
									}
									if (iconotexto == "poconuboso") {
										iconotexto = "poconubosonoche";
									}
								}
								diconos += iconotexto + ";";
								horas += wii.toString() + ":00;";
								ddescripcion += ccdescripcion[1] + ";";
								ddetalle += "Prob. Lluvia: " + ccdetalle1[1] + "%;";
								ddetalleviento += "Viento: " + ccdetalle3[1] + "   Vel.: " + ccdetalle4[1] + " Km/h;";
							}
							// In this half only 21 to 24 switch to night icons.
							for (Integer wii = 12; wii <= 24; wii++) {
								dameicono(ccdescripcion[2], ccdetalle1[2]);
								if (wii == 0 || wii == 1 || wii == 2 || wii == 3 || wii == 4 || wii == 5 || wii == 6 || wii == 7 || wii == 21 || wii == 22 || wii == 23 || wii == 24) {
									if (iconotexto == "despejado") {
										iconotexto = "despejadonoche";
									}
									if (iconotexto == "intervalosnubosos") {
										iconotexto = "intervalosnubososnoche";
									}
									if (iconotexto == "intervalosnubososconlluvia") {
										iconotexto = "intervalosnubososconlluvianoche";
									}
									if (iconotexto == "intervalosnubososconlluviaescasa") {
										iconotexto = "intervalosnubososconlluviaescasanoche";
									}
									if (iconotexto == "intervalosnubososconnieve") {
										iconotexto = "intervalosnubososconnievenoche";
									}
									if (iconotexto == "intervalosnubososconnieveescasa") {
										iconotexto = "intervalosnubososconnieveescasanoche";
									}
									if (iconotexto == "intervalosnubososcontormenta") {
										iconotexto = "intervalosnubososcontormentanoche";
									}
									if (iconotexto == "intervalosnubososcontormentaylluviaescasa") {
										iconotexto = "intervalosnubososcontormentaylluviaescasanoche";
									}
									if (iconotexto == "nuboso") {
										iconotexto = "nubosonoche";
									}
									if (iconotexto == "nubosoconlluvia") {
										iconotexto = "nubosoconlluvianoche";
									}
									if (iconotexto == "nubosoconlluviaescasa") {
										iconotexto = "nubosoconlluviaescasanoche";
									}
									if (iconotexto == "nubosoconnieve") {
										iconotexto = "nubosoconnievenoche";
									}
									if (iconotexto == "nubosoconnieveescasa") {
										iconotexto = "nubosoconnieveescasanoche";
									}
									if (iconotexto == "nubosocontormenta") {
										iconotexto = "nubosocontormentanoche";
									}
									if (iconotexto == "nubosocontormentaylluviaescasa") {
										iconotexto = "nubosocontormentaylluviaescasanoche";
									}
									if (iconotexto == "poconuboso") {
										iconotexto = "poconubosonoche";
									}
								}
								diconos += iconotexto + ";";
								horas += wii.toString() + ":00;";
								ddescripcion += ccdescripcion[2] + ";";
								ddetalle += "Prob. Lluvia: " + ccdetalle1[2] + "%;";
								ddetalleviento += "Viento: " + ccdetalle3[2] + "   Vel.: " + ccdetalle4[2] + " Km/h;";
							}
						} else {
							// Days 4 and later have a single slot 0 that is repeated for every
							// hour from 0 to 24.
							for (Integer wii = mihora; wii <= 24; wii++) {
								dameicono(ccdescripcion[0], ccdetalle1[0]);
								if (wii == 0 || wii == 1 || wii == 2 || wii == 3 || wii == 4 || wii == 5 || wii == 6 || wii == 7 || wii == 21 || wii == 22 || wii == 23 || wii == 24) {
									if (iconotexto == "despejado") {
										iconotexto = "despejadonoche";
									}
									if (iconotexto == "intervalosnubosos") {
										iconotexto = "intervalosnubososnoche";
									}
									if (iconotexto == "intervalosnubososconlluvia") {
										iconotexto = "intervalosnubososconlluvianoche";
									}
									if (iconotexto == "intervalosnubososconlluviaescasa") {
										iconotexto = "intervalosnubososconlluviaescasanoche";
									}
									if (iconotexto == "intervalosnubososconnieve") {
										iconotexto = "intervalosnubososconnievenoche";
									}
									if (iconotexto == "intervalosnubososconnieveescasa") {
										iconotexto = "intervalosnubososconnieveescasanoche";
									}
									if (iconotexto == "intervalosnubososcontormenta") {
										iconotexto = "intervalosnubososcontormentanoche";
									}
									if (iconotexto == "intervalosnubososcontormentaylluviaescasa") {
										iconotexto = "intervalosnubososcontormentaylluviaescasanoche";
									}
									if (iconotexto == "nuboso") {
										iconotexto = "nubosonoche";
									}
									if (iconotexto == "nubosoconlluvia") {
										iconotexto = "nubosoconlluvianoche";
									}
									if (iconotexto == "nubosoconlluviaescasa") {
										iconotexto = "nubosoconlluviaescasanoche";
									}
									if (iconotexto == "nubosoconnieve") {
										iconotexto = "nubosoconnievenoche";
									}
									if (iconotexto == "nubosoconnieveescasa") {
										iconotexto = "nubosoconnieveescasanoche";
									}
									if (iconotexto == "nubosocontormenta") {
										iconotexto = "nubosocontormentanoche";
									}
									if (iconotexto == "nubosocontormentaylluviaescasa") {
										iconotexto = "nubosocontormentaylluviaescasanoche";
									}
									if (iconotexto == "poconuboso") {
										iconotexto = "poconubosonoche";
									}
								}
								diconos += iconotexto + ";";
								horas += wii.toString() + ":00;";
								ddescripcion += ccdescripcion[0] + ";";
								ddetalle += "Prob. Lluvia: " + ccdetalle1[0] + "%;";
								ddetalleviento += "Viento: " + ccdetalle3[0] + "   Vel.: " + ccdetalle4[0] + " Km/h;";
							}
						}
					}
				}
			}
			// The accumulators receive exactly one entry per hour row, so these arrays stay
			// aligned by position. The trailing ';' yields no empty last element, and any entry
			// text containing ';' would shift every later row.
			iconos=diconos.split(";");
			fecha=dfechas.split(";");
			choras=horas.split(";");
			fechacompleta=dfechascompleta.split(";");
			descripcion=ddescripcion.split(";");
			detalle=ddetalle.split(";");
			detalletemperatura=ddetalletemperatura.split(";");
			detalleviento=ddetalleviento.split(";");
		} catch (Exception e) {
			diconos="lluvia,";
			dfechas="Sin conexión,";
			ddescripcion="Perdone las molestias.,";
			ddetalle="";
			iconos=diconos.split(",");
			choras=horas.split(",");
			fecha=dfechas.split(",");
			descripcion=ddescripcion.split(",");
			detalle=ddetalle.split(",");
		}
		// The header shows the day name and full date of the chosen day, then its max/min
		// temperature, all taken from the first element of each array.
		diaytemperatura = (TextView) findViewById(R.id.diacompleto);
		diaytemperatura.setText(fecha[0] + " (" + fechacompleta[0] +")");

		diaytemperatura = (TextView) findViewById(R.id.temperatura);
		diaytemperatura .setText(detalletemperatura[0]);
		// Forces the list to refresh from the new arrays and scroll back to the top.
		grid_main.invalidateViews();
		grid_main.setSelectionAfterHeaderView();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Converts a forecast state description into a drawable base name and stores it in iconotexto,
	 * where the callers then replace it with a night version for night hours. Day and "noche"
	 * descriptions map to the same base name. The prob argument does not affect the result.
	 */
	private void dameicono(String edo, String prob) {
		String iconotexto1="";
		if (edo.equals("Despejado")) {
			iconotexto1="despejado";
		}
		if (edo.equals("Despejado noche")) {
			iconotexto1="despejado";
		}
		if (edo.equals("Poco nuboso")) {
			iconotexto1="poconuboso";
		}
		if (edo.equals("Poco nuboso noche")) {
			iconotexto1="poconuboso";
		}
		if (edo.equals("Intervalos nubosos")) {
			iconotexto1="intervalosnubosos";
		}
		if (edo.equals("Intervalos nubosos noche")) {
			iconotexto1="intervalosnubosos";
		}
		if (edo.equals("Nuboso")) {
			iconotexto1="nuboso";
		}
		// "Bruma" has no icon of its own and uses the "nuboso" one.
		if (edo.equals("Bruma")) {
			iconotexto1="nuboso";
		}
		if (edo.equals("Nuboso noche")) {
			iconotexto1="nuboso";
		}
		if (edo.equals("Muy nuboso")) {
			iconotexto1="muynuboso";
		}
		if (edo.equals("Cubierto")) {
			iconotexto1="cubierto";
		}
		if (edo.equals("Nubes altas")) {
			iconotexto1="poconuboso";
		}
		if (edo.equals("Nubes altas noche")) {
			iconotexto1="poconuboso";
		}
		if (edo.equals("Intervalos nubosos con lluvia escasa")) {
			iconotexto1="intervalosnubososconlluviaescasa";
		}
		if (edo.equals("Intervalos nubosos con lluvia escasa noche")) {
			iconotexto1="intervalosnubososconlluviaescasa";
		}
		if (edo.equals("Nuboso con lluvia escasa")) {
			iconotexto1="nubosoconlluviaescasa";
		}
		if (edo.equals("Nuboso con lluvia escasa noche")) {
			iconotexto1="nubosoconlluviaescasa";
		}
		if (edo.equals("Muy nuboso con lluvia escasa")) {
			iconotexto1="muynubosoconlluviaescasa";
		}
		if (edo.equals("Cubierto con lluvia escasa")) {
			iconotexto1="cubiertoconlluviaescasa";
		}
		if (edo.equals("Intervalos nubosos con lluvia")) {
			iconotexto1="intervalosnubososconlluvia";
		}
		if (edo.equals("Intervalos nubosos con lluvia noche")) {
			iconotexto1="intervalosnubososconlluvia";
		}
		if (edo.equals("Nuboso con lluvia")) {
			iconotexto1="nubosoconlluvia";
		}
		if (edo.equals("Nuboso con lluvia noche")) {
			iconotexto1="nubosoconlluvia";
		}
		if (edo.equals("Muy nuboso con lluvia")) {
			iconotexto1="muynubosoconlluvia";
		}
		if (edo.equals("Cubierto con lluvia")) {
			iconotexto1="cubiertoconlluvia";
		}
		if (edo.equals("Intervalos nubosos con nieve escasa")) {
			iconotexto1="intervalosnubososconnieveescasa";
		}
		if (edo.equals("Intervalos nubosos con nieve escasa noche")) {
			iconotexto1="intervalosnubososconnieveescasa";
		}
		if (edo.equals("Nuboso con nieve escasa")) {
			iconotexto1="nubosoconnieveescasa";
		}
		if (edo.equals("Nuboso con nieve escasa noche")) {
			iconotexto1="nubosoconnieveescasa";
		}
		if (edo.equals("Muy nuboso con nieve escasa")) {
			iconotexto1="muynubosoconnieveescasa";
		}
		if (edo.equals("Cubierto con nieve escasa")) {
			iconotexto1="cubiertoconnieveescasa";
		}
		if (edo.equals("Intervalos nubosos con nieve")) {
			iconotexto1="intervalosnubososconnieve";
		}
		if (edo.equals("Intervalos nubosos con nieve noche")) {
			iconotexto1="intervalosnubososconnieve";
		}
		if (edo.equals("Nuboso con nieve")) {
			iconotexto1="nubosoconnieve";
		}
		if (edo.equals("Nuboso con nieve noche")) {
			iconotexto1="nubosoconnieve";
		}
		if (edo.equals("Muy nuboso con nieve")) {
			iconotexto1="muynubosoconnieve";
		}
		if (edo.equals("Cubierto con nieve")) {
			iconotexto1="cubiertoconnieve";
		}
		if (edo.equals("Intervalos nubosos con tormenta")) {
			iconotexto1="intervalosnubososcontormenta";
		}
		if (edo.equals("Intervalos nubosos con tormenta noche")) {
			iconotexto1="intervalosnubososcontormenta";
		}
		if (edo.equals("Nuboso con tormenta")) {
			iconotexto1="nubosocontormenta";
		}
		if (edo.equals("Nuboso con tormenta noche")) {
			iconotexto1="nubosocontormenta";
		}
		// "Muy nuboso con tormenta" uses the "nubosocontormenta" icon, unlike the other "Muy
		// nuboso" states.
		if (edo.equals("Muy nuboso con tormenta")) {
			iconotexto1="nubosocontormenta";
		}
		if (edo.equals("Cubierto con tormenta")) {
			iconotexto1="cubiertocontormenta";
		}
		if (edo.equals("Intervalos nubosos con tormenta y lluvia escasa")) {
			iconotexto1="intervalosnubososcontormentaylluviaescasa";
		}
		if (edo.equals("Intervalos nubosos con tormenta y lluvia escasa noche")) {
			iconotexto1="intervalosnubososcontormentaylluviaescasa";
		}
		if (edo.equals("Nuboso con tormenta y lluvia escasa")) {
			iconotexto1="nubosocontormentaylluviaescasa";
		}
		if (edo.equals("Nuboso con tormenta y lluvia escasa noche")) {
			iconotexto1="nubosocontormentaylluviaescasa";
		}
		if (edo.equals("Muy nuboso con tormenta y lluvia escasa")) {
			iconotexto1="muynubosocontormentaylluviaescasa";
		}
		if (edo.equals("Cubierto con tormenta y lluvia escasa")) {
			iconotexto1="cubiertocontormentaylluviaescasa";
		}

		// Estado desconocido: icono por defecto
		if (iconotexto1.equals("")) {
			iconotexto1="nuboso";
		}
		// The result goes into the shared field rather than a return value, so the callers read
		// iconotexto right after each call.
		iconotexto =iconotexto1;
	}

	/**
	 * Sets fechatexto (e.g. "05 Marzo 2024") and diaenletra for a stored date, or leaves both
	 * empty when the date is judged to be before today. The i6 argument does not affect the
	 * result; the weekday comes from today's weekday plus numerodelasemana.
	 */
	private void damefechatexto(String filtra, Integer i6) {
		String strYear = "", strMonth="", strDay="", nombremes="", nombredia="";
		Integer dia1;
		// Fixed positions of "YYYY-MM-DD": year 0 to 3, month 5 and 6, day 8 and 9; a shorter
		// string throws, which cargadetalle's catch handles.
		strYear = filtra.substring(0, 4);
		strMonth= filtra.substring(5, 7);
		strDay= filtra.substring(8, 10);
		if (strMonth.length()==1) {
			strMonth="0"+strMonth;
		}
		if (strMonth.equals("01")) {
			nombremes="Enero";
		}
		if (strMonth.equals("02")) {
			nombremes="Febrero";
		}
		if (strMonth.equals("03")) {
			nombremes="Marzo";
		}
		if (strMonth.equals("04")) {
			nombremes="Abril";
		}
		if (strMonth.equals("05")) {
			nombremes="Mayo";
		}
		if (strMonth.equals("06")) {
			nombremes="Junio";
		}
		if (strMonth.equals("07")) {
			nombremes="Julio";
		}
		if (strMonth.equals("08")) {
			nombremes="Agosto";
		}
		if (strMonth.equals("09")) {
			nombremes="Septiembre";
		}
		if (strMonth.equals("10")) {
			nombremes="Octubre";
		}
		if (strMonth.equals("11")) {
			nombremes="Noviembre";
		}
		if (strMonth.equals("12")) {
			nombremes="Diciembre";
		}
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), matching the switch below.
		dia1 = c.get(Calendar.DAY_OF_WEEK);
		Integer mmes = Integer.parseInt(strMonth);
		Integer hdia = Integer.parseInt(strDay);
		Integer hactual = c.get(Calendar.MONTH) + 1;
		Integer diaactual = c.get(Calendar.DAY_OF_MONTH);
		Integer diaaqui = hdia-diaactual;
		dia1=dia1+numerodelasemana;
		// Past-date test using only the month and the day. Mar 10 with today Mar 12 gives -2 in
		// the same month, so it is past. Feb 28 with today Mar 1 gives 27 in a different month, so
		// it is also past. Apr 2 with today Mar 31 gives -29 in a different month, so it is kept
		// and named.
		if (diaaqui < 0 && hactual == mmes || mmes != hactual && diaaqui > 0)  {
			fechatexto= "";
			diaenletra= "";
		} else {
			// A single subtraction brings the weekday back into 1..7 as long as today's weekday
			// plus the offset is at most 14; e.g. Saturday (7) plus 2 gives 9, which becomes 2,
			// Monday.
			if (dia1 > 7) {
				dia1 = dia1-7;
			}
			if (dia1 < 1) {
				dia1 = dia1+7;
			}
			switch(dia1) {
				case 1: nombredia=   "Domingo";break;
				case 2: nombredia=   "Lunes";break;
				case 3: nombredia=   "Martes";break;
				case 4: nombredia=   "Miércoles";break;
				case 5: nombredia=   "Jueves";break;
				case 6: nombredia=   "Viernes";break;
				case 7: nombredia=   "Sábado";break;
			}
			// Only dates that pass the test advance the counter, so a stored day that is already
			// past does not shift the names of the days after it.
			numerodelasemana++;
			fechatexto=strDay+" "+nombremes+" " +strYear;
			diaenletra=nombredia;
		}}
	/**
	 * Shared by the write and read requests; onRequestPermissionsResult tells them apart by
	 * permission name, not by this code.
	 */
	private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
	/**
	 * Does nothing if writing to external storage is already allowed. Otherwise it either shows an
	 * explanation dialog whose Aceptar button makes the request, or requests at once, depending on
	 * shouldShowRequestPermissionRationale.
	 */
	private void pidepermisoswrite() {
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			// When the rationale check returns false, the request is made only if the user presses
			// Aceptar; Cancelar leaves the permission unrequested.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de escritura.",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityCompat.requestPermissions(MiPuebloTiempoDetalle.this,
										new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
										REQUEST_CODE_ASK_PERMISSIONS);
							}
						});
				return;
			}
			ActivityCompat.requestPermissions(MiPuebloTiempoDetalle.this,
					new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
					REQUEST_CODE_ASK_PERMISSIONS);
			return;
		}
	}
	/**
	 * Same flow as pidepermisoswrite, but for READ_EXTERNAL_STORAGE, and it shares the same request
	 * code.
	 */
	private void pidepermisosread() {
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_EXTERNAL_STORAGE)) {
				showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de lectura.",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityCompat.requestPermissions(MiPuebloTiempoDetalle.this,
										new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
										REQUEST_CODE_ASK_PERMISSIONS);
							}
						});
				return;
			}
			ActivityCompat.requestPermissions(MiPuebloTiempoDetalle.this,
					new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
					REQUEST_CODE_ASK_PERMISSIONS);
			return;
		}
	}
	/**
	 * Cancelar has no listener, so it only dismisses the dialog.
	 */
	private void showMessageOKCancelreadwrite(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(MiPuebloTiempoDetalle.this)
				.setMessage(message)
				.setPositiveButton("Aceptar", okListener)
				.setNegativeButton("Cancelar", null)
				.create()
				.show();
	}
	/**
	 * Looks for a launcher app whose lowercased label contains "gallery", "galería", "galeria",
	 * "photos" or "fotos" and opens the first match in launcher-query order; if none matches, only
	 * the toast appears.
	 */
	private void buscapaquetec() {
		Toast.makeText(MiPuebloTiempoDetalle.this, "Galería", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		final List<ResolveInfo> rezolve = getPackageManager().queryIntentActivities(intent, 0);
		for(int i=0 ; i < rezolve.size();i++){
			String nombre= rezolve.get(i).activityInfo.loadLabel(getPackageManager()).toString().trim().toLowerCase();
			if((nombre.indexOf("gallery") >= 0 || nombre.indexOf("galería") >= 0 || nombre.indexOf("galeria") >= 0 || nombre.indexOf("photos") >= 0 || nombre.indexOf("fotos") >= 0) ) {
				cargapaquete(rezolve.get(i).activityInfo.packageName);
				break;
			}
		}
	}
	/**
	 * Launches the package's main activity in a new task.
	 */
	private void cargapaquete(String paquete) {
		Intent intent = getPackageManager().getLaunchIntentForPackage(paquete);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Enables the drawing cache on the window's root view and returns that cache bitmap, so the
	 * capture includes the toolbar and the ad as well as the list.
	 */
	public Bitmap takeScreenshot() {
		View rootView = findViewById(android.R.id.content).getRootView();
		rootView.setDrawingCacheEnabled(true);
		return rootView.getDrawingCache();
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100, announces the file to the media scanner, then
	 * asks whether to open a gallery app; open or write errors are shown in a toast with the
	 * exception message.
	 */
	public void saveBitmap(Bitmap bitmap) {
		// Name is "mikiosko" plus a random number from 0 to 9999 in the public Downloads folder,
		// so two captures that draw the same number go to the same path.
		imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/mikiosko"+String.valueOf((int)(Math.random()*10000))+".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(imagePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			// The scan broadcast lets gallery apps list the new file before the user is offered to
			// open one.
			galleryAddPic(imagePath);
			alertbox111111 = new AlertDialog.Builder(MiPuebloTiempoDetalle.this);
			alertbox111111.setTitle("Compartir");
			alertbox111111.setMessage("\u00BFQuieres abrir la galería para compartir la foto?");
			alertbox111111.setNeutralButton("Aceptar",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					buscapaquetec();
				}
			});
			alertbox111111.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {}
			});
			alertbox111111.show();
		} catch (FileNotFoundException e) {
			Toast.makeText(MiPuebloTiempoDetalle.this, "Screen Shot: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(MiPuebloTiempoDetalle.this, "Screen Shot: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private void galleryAddPic(File mCurrentPhotoPath) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(mCurrentPhotoPath);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}

	private void capturafoto() {
		// Runtime permissions apply from API 23. While writing is not allowed yet, the picture is
		// taken once the write request is answered (onRequestPermissionsResult). If the file
		// cannot be opened, saveBitmap reports the error in a toast.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			pidepermisoswrite();
			pidepermisosread();
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) return;
		}
		bitmap = takeScreenshot();
		saveBitmap(bitmap);
	}

	/**
	 * A result for the read request alone does not trigger a capture, because only a result whose
	 * first permission is WRITE_EXTERNAL_STORAGE is acted on.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The write request that capturafoto made: the picture is taken now, whatever the answer.
		if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			bitmap = takeScreenshot();
			saveBitmap(bitmap);
		}
	}

	/**
	 * List adapter over the parallel row arrays; it holds no data of its own and reads the
	 * activity's fields on every call, so it picks up new arrays after notifyDataSetChanged.
	 */
	public class ImageAdapter extends BaseAdapter {
		public static final int ACTIVITY_CREATE = 10;
		Context mContext;
		int registros;
		String sinano;
		public ImageAdapter(Context c) {mContext = c;}
		@Override
		public int getCount() {
			// The row count is the number of hour entries; every other array read in getView must
			// have at least this many elements.
			registros=0;
			registros=choras.length;
			return registros;
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when the list provides one and inflates a new one only
			// the first time.
			if (convertView == null) {
				LayoutInflater mInflater = getLayoutInflater();
				convertView = mInflater.inflate(R.layout.mipueblotiempoiconosdetalle, null);
			}
			ImageView iconot=(ImageView)convertView.findViewById(R.id.estadotiempo);
			TextView text1=(TextView)convertView.findViewById(R.id.horas);
			TextView text2=(TextView)convertView.findViewById(R.id.detalle);
			TextView text5=(TextView)convertView.findViewById(R.id.descripcion);
			TextView text7=(TextView)convertView.findViewById(R.id.viento);
			// Looks up the drawable by the icon name built in cargadetalle. A name without a
			// matching drawable, such as an empty string, gives 0, and the image view is left
			// without an image.
			int resourceId = getResources().getIdentifier(iconos[position], "drawable", getPackageName());
			iconot.setImageResource(resourceId);
			// The hour and the rain probability share one line, e.g. "14:00 - Prob. Lluvia: 20%".
			text1.setText(choras[position]+" - "+detalle[position]);
			text5.setText(descripcion[position]);
			text7.setText(detalleviento[position]);
			return convertView;
		}
	}

	/**
	 * Fills the toolbar with the screenshot and exit items handled below.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_mipueblotiempodetalle, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// "foto" starts the capture flow and "salir" returns to Kiosko with
		// FLAG_ACTIVITY_CLEAR_TOP; other items go only to the superclass.
		int id = item.getItemId();
		if (id == R.id.foto) {
			capturafoto();
		}
		if (id == R.id.salir) {
			Intent myintent4 = new Intent();
			myintent4.setClass(MiPuebloTiempoDetalle.this, Kiosko.class);
			myintent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myintent4);
		}
		return super.onOptionsItemSelected(item);
	}
}
