/*
 * Lets the user pick a Spanish municipality and then opens a web page for it in the Navegador
 * activity. The page address is built from the current year and the row's province and locality
 * codes. A municipality can come from the history of earlier picks, from a name search (typed or
 * spoken), from a province list that drills down to its municipalities, or from the database row
 * nearest a GPS fix. Every pick goes through opciones, then cargapagina, which saves the
 * comma-separated history in the MipuebloInfo preferences, then cargacalendario, which looks up
 * the row and starts Navegador. Three ListViews share one row layout and are switched by the
 * muestra* methods, and their adapters read the activity's arrays directly. Queries share the db
 * and constantsCursor fields, which each query closes and onDestroy closes again.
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
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class CalendarioLaboral extends AppCompatActivity {
	/**
	 * Editor for the CargaInicialInfo preferences, used only to record that the first-launch load
	 * has started.
	 */
	SharedPreferences.Editor edit21;
	/**
	 * Request code sent with the fine-location permission request.
	 */
	private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
	/**
	 * Name last passed through opciones, with its commas removed.
	 */
	private String pagina;
	/**
	 * In-memory copy of the comma-terminated history stored under municipiosg. Names are
	 * prepended, so the newest comes first, and cargapagina reloads it from preferences on every
	 * pick.
	 */
	private String municipios;

	/**
	 * Created and shown only on first launch while ProgressTask runs; it stays null otherwise,
	 * which onDestroy checks for.
	 */
	private ProgressDialog dialog;
	
	private SharedPreferences settings;

	/**
	 * History list; each row shows one entry of listaMunicipios.
	 */
	ImageAdapter adapter;
	ListView grid_main;
	
	/**
	 * Name-search results backed by resultadosMunicipios, visible only in search mode.
	 */
	ImageAdapter1 adapterb;
	ListView grid_mainb;

	/**
	 * Shows the province names and, after one is tapped, that province's municipalities; both
	 * levels are held in listaProvincias.
	 */
	ImageAdapter2 adapterp;
	ListView grid_mainp;
	
	/**
	 * Helper and cursor are fields so the catch blocks and onDestroy can close whatever a query
	 * left open. Each query method reassigns both.
	 */
	DatabaseHelper db = null;
	/**
	 * Listener from the latest Localizar; liberagps removes it and sets it to null.
	 */
	private LocationListener locListener;
	private LocationManager locManager;
	/**
	 * "n" until a GPS fix has been handled, then "s". The listener checks it so that only the
	 * first fix is processed.
	 */
	String localizado = "n";

	/**
	 * History entries split on commas. A trailing comma adds no entry, but an empty string gives
	 * one blank entry.
	 */
	private String[] listaMunicipios = { "" };

	/**
	 * Fixed province names shown by muestraprovincias. Tapping one queries PUEBLOS with this exact
	 * text as PROVINCIA, so the spelling must match the table.
	 */
	private String[] provinciasTodas = { "A Coruña", "Alacant/Alicante", "Albacete", "Almería", "Araba/Álava", "Asturias", "Ávila",
							"Badajoz", "Barcelona", "Bizkaia", "Burgos", "Cáceres", "Cádiz", "Cantabria",
							"Castelló/Castellón", "Ceuta", "Ciudad Real", "Córdoba", "Cuenca", "Gipuzkoa", "Girona", "Granada",
							"Guadalajara", "Huelva", "Huesca", "Illes Balears", "Jaén", "La Rioja", "Las Palmas",
							"León", "Lleida", "Lugo", "Madrid", "Málaga", "Melilla", "Murcia", "Navarra", "Ourense",
							"Palencia", "Pontevedra", "Salamanca", "Santa Cruz de Tenerife", "Segovia", "Sevilla",
							"Soria", "Tarragona", "Teruel", "Toledo", "València/Valencia", "Valladolid", "Zamora",
							"Zaragoza" };

	private String[] resultadosMunicipios = { "" };
	private String[] listaProvincias = { "" };
	
	Cursor constantsCursor = null;
    /**
     * Links startVoiceRecognitionActivity to its result in onActivityResult.
     */
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;
    private EditText txtMessage;

    /**
     * Name chosen by the last tap or GPS lookup, read by opciones.
     */
    String cargamunicipio;
    /**
     * "s" while grid_mainp lists provinces, "n" once it lists one province's municipalities. It
     * decides what a tap on that list does.
     */
    String buscaprovincias = "s";
    /**
     * Read from CargaInicialInfo at creation, where empty means first launch. It is not updated
     * when the flag is written, so ProgressTask still sees the empty value for this instance.
     */
    String primeravez;

    /**
     * Sets up the toolbar, restores the history from preferences, wires the three lists and the
     * search field, shows provinces when there is no history, and starts ProgressTask.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendario_laboral);
		
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.backk);
        // The back arrow returns to Calendarios; FLAG_ACTIVITY_CLEAR_TOP drops any activities
        // above it if it is already on the stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent();
                myIntent.setClass(CalendarioLaboral.this,Calendarios.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        });
        toolbar.setBackgroundColor(Color.rgb(96,125,139));

		// cargamos primera vez
		SharedPreferences sharedPreferences = this.getSharedPreferences("CargaInicialInfo", Context.MODE_PRIVATE);
        primeravez = sharedPreferences.getString("primeravez", "");
        // The flag is written as soon as the load starts, so on later launches neither the dialog
        // nor the background load runs again.
        if (primeravez.equals("")) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("Carga inicial de municipios, espere por favor ...");
			dialog.show();
			
			edit21 = sharedPreferences.edit();
			// clear() wipes every other key in CargaInicialInfo before the flag is written.
			edit21.clear();
			edit21.putString("primeravez", "1");
			edit21.commit();
		}

		settings = getSharedPreferences("MipuebloInfo", Context.MODE_PRIVATE);
		
		String municipiosg = settings.getString("municipiosg", "");
		municipios = municipiosg;
		// A stored "Sabiote (Jaén),Baza (Granada)," gives two entries; the trailing comma adds
		// none.
		listaMunicipios = municipios.split(",");

		grid_main = (ListView) findViewById(R.id.Historico);
		adapter = new ImageAdapter(this);
		grid_main.setAdapter(adapter);

		grid_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes the same array the adapter renders, because getItem returns
                // null.
                cargamunicipio = listaMunicipios[position];
                opciones();
			}
		});

		// A long press asks for confirmation and then removes that one entry. Returning true keeps
		// the short-click handler from also running.
		grid_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View v, final int posicion, long id) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(CalendarioLaboral.this);
				builder1.setTitle("Mi Kiosko");
				builder1.setMessage("¿Está seguro que quiere eliminar el acceso directo?");
				builder1.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						eliminarlargo(posicion);
						}
					});
				
				builder1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
				
				builder1.show();
				return true;
			}
		});

        txtMessage = (EditText) findViewById(R.id.texto);
        txtMessage.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The search starts at the third character and reruns, with a fresh database
                // query, on every later change.
                if (txtMessage.getText().length() > 2) {
                    cargamunicipios(txtMessage.getText().toString());
                }

            }
        });
        // The search field and its results stay hidden until the Nombre or Por voz option opens
        // search mode.
        txtMessage.setVisibility(View.GONE);

        grid_mainb = (ListView) findViewById(R.id.Municipios);
        adapterb = new ImageAdapter1(this);
        grid_mainb.setAdapter(adapterb);

        grid_mainb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Result rows read "MUNICIPIO (PROVINCIA)"; cargapagina later splits off the part
                // in parentheses.
                cargamunicipio = resultadosMunicipios[position];
                opciones();
            }
        });
        grid_mainb.setVisibility(View.GONE);

        grid_mainp = (ListView) findViewById(R.id.Provincias);
        adapterp = new ImageAdapter2(this);
        grid_mainp.setAdapter(adapterp);

        grid_mainp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The first tap on a province loads its municipalities into this same list. A tap
                // at that second level opens the chosen municipality.
                if (buscaprovincias.equals("s")) {
                    cargaprovincias(listaProvincias[position]);
                } else {
                    cargamunicipio = listaProvincias[position];
                    opciones();
                }
            }
        });
        grid_mainp.setVisibility(View.GONE);

        // A history shorter than three characters counts as empty, so the province list is shown
        // instead.
        if (municipios.length()<3) {
            muestraprovincias();
        }
		// Always started; doInBackground does work only on first launch.
		new ProgressTask().execute();
	}

	/**
	 * Removes one history entry by deleting every occurrence of "name," from the stored string,
	 * saves the result and restarts this activity so onCreate rebuilds the list. With "A,B,C," and
	 * entry B, the stored value becomes "A,C,".
	 */
	private void eliminarlargo(int posicion) {
        Toast.makeText(CalendarioLaboral.this, "Eliminando municipio, espere por favor ...",Toast.LENGTH_SHORT).show();
    
        String pagina = listaMunicipios[posicion];
        String municipiosget = pagina + ",";

        SharedPreferences sharedPreferences = this.getSharedPreferences("MipuebloInfo", Context.MODE_PRIVATE);
        String municipiostemp = sharedPreferences.getString("municipiosg", "");
        String municipios1 = municipiostemp.replace(municipiosget, "");

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear() drops the other MipuebloInfo keys, such as pagina and opcion, and leaves only
        // municipiosg.
        editor.clear();
        editor.putString("municipiosg", municipios1);
        editor.commit();

        Intent myIntent = new Intent();
        myIntent.setClass(CalendarioLaboral.this,CalendarioLaboral.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
    }

    /**
     * Search chooser; the item index selects history, name search, provinces, voice or GPS.
     */
    private void opcionesbusqueda() {
		final CharSequence[] items = {"Consultados", "Nombre", "Provincia", "Por voz", "Localizar"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Buscar por:");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
					case 0:
						// Uses the same three-character threshold as onCreate and the menu to
						// decide that there is no history.
						if (municipios.length()<3) {
							Toast.makeText(CalendarioLaboral.this, "Todavía no ha consultado municipios.",Toast.LENGTH_SHORT).show();
						} else {
							muestraconsultados();
						}
						break;
					case 1: muestrabusqueda();
						break;
                    case 2: muestraprovincias();
                        break;
                    case 3: startVoiceRecognitionActivity();
                        break;
					case 4:
						// Runtime permission requests exist only above API 22; on older versions
						// the permission is granted at install.
						if (Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {
							pidepermisosgps();
						}
						// The permission request is asynchronous, so this runs at once. Without
						// the permission requestLocationUpdates throws SecurityException, which
						// the empty catch absorbs.
						try{
							localizarposicion();
						} catch (Exception e) {
							}
						break;
				}
			}
		});
		builder.show();
	}

	/**
	 * When the permission is missing and no rationale flag is set, an explanation dialog is shown
	 * first and its Aceptar button makes the request; otherwise the request is made directly.
	 * Nothing happens when the permission is already granted.
	 */
	private void pidepermisosgps() {
		if (ContextCompat.checkSelfPermission(CalendarioLaboral.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(CalendarioLaboral.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				showMessageOKCancelgps("Se necesita permisos para acceder al GPS, si se quiere utilizar las opción de localización.",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityCompat.requestPermissions(CalendarioLaboral.this,
										new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
										REQUEST_CODE_ASK_PERMISSIONS);
							}
						});
				return;
			}
			ActivityCompat.requestPermissions(CalendarioLaboral.this,
					new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
					REQUEST_CODE_ASK_PERMISSIONS);
			return;
		}
	}

	/**
	 * Cancelar has no listener, so it only closes the dialog.
	 */
	private void showMessageOKCancelgps(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(CalendarioLaboral.this)
				.setMessage(message)
				.setPositiveButton("Aceptar", okListener)
				.setNegativeButton("Cancelar", null)
				.create()
				.show();
	}

	/**
	 * Asks the GPS provider for updates every 1000 ms with no minimum distance. The first fix is
	 * handed to mostrarPosicion and updates are then removed. An IllegalArgumentException, as from
	 * an unavailable provider, only shows a toast.
	 */
	private void localizarposicion() throws SecurityException {
		try {
			localizado = "n";

			Toast.makeText(CalendarioLaboral.this, "Localizando posición (active GPS en un lugar con cobertura), espere por favor ...",Toast.LENGTH_SHORT).show();

			// Obtenemos una referencia al LocationManager
			locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// A listener still waiting from an earlier Localizar is removed first, so only one is
			// ever registered and onDestroy releases it.
			liberagps();

			//Nos registramos para recibir actualizaciones de la posición
			locListener = new LocationListener() {
				public void onLocationChanged(Location location) {
					if (location != null) {
						// A fix that arrives after mostrarPosicion has set localizado to "s" is
						// ignored.
						if (localizado.equals("n")) {
						//esto hacerlo solo la primera vez ...
						if (locListener != null && locManager != null) {
							locManager.removeUpdates(locListener);
							}
						mostrarPosicion(location);
						}
					}
				}
				
				public void onProviderDisabled(String provider) {
						}

				public void onProviderEnabled(String provider) {
						}

				public void onStatusChanged(String provider, int status, Bundle extras) {
					}
			};
			
			if (locManager != null) {
				locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locListener);
			}
		} catch (IllegalArgumentException e) {
			Toast.makeText(CalendarioLaboral.this, "No se ha podido acceder al gps.",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Finds the municipality nearest the fix. Every PUEBLOS row within 20000 m is collected as
	 * "lat,long,MUNICIPIO (PROVINCIA)", joined by semicolons. A single candidate is used as is,
	 * and several are narrowed by shrinking the radius. The result goes to opciones; otherwise a
	 * failure dialog leads back to provinces or to the history.
	 */
	private void mostrarPosicion(Location loc) {
		String municipio = "";
		String candidatos[] = new String[1];
		candidatos[0] = "";
		String minlatitud = "";
		String minlongitud = "";
		
        // Starting radius in metres for the narrowing loop, 1000 m inside the 20000 m collection
        // radius.
        Integer buscadis = 19000;

        if (loc != null) {
			localizado = "s";
			// Reused Location that holds each row's coordinates so distanceTo can be called; the
			// provider name is only a label.
			Location ubicactualizada = new Location("dummyprovider");	
				try {
					db = new DatabaseHelper(this);
					constantsCursor = db.getReadableDatabase().rawQuery("SELECT PROVINCIA, MUNICIPIO, LATITUD, LONGITUD FROM PUEBLOS ORDER BY LATITUD,LONGITUD ", null);

					Integer a = 0;
					String latlong = "";
					String provincia = "";

					while (constantsCursor.moveToNext()) {
						ubicactualizada.setLatitude(constantsCursor.getDouble(constantsCursor.getColumnIndex("LATITUD")));
						ubicactualizada.setLongitude(constantsCursor.getDouble(constantsCursor.getColumnIndex("LONGITUD")));
						
						// Collection radius: rows farther than 20 km never become candidates.
						if(loc.distanceTo(ubicactualizada)<20000) {
							minlatitud = constantsCursor.getString(constantsCursor.getColumnIndex("LATITUD"));
							minlongitud = constantsCursor.getString(constantsCursor.getColumnIndex("LONGITUD"));
							municipio = constantsCursor.getString(constantsCursor.getColumnIndex("MUNICIPIO"));
							provincia = constantsCursor.getString(constantsCursor.getColumnIndex("PROVINCIA"));
							
							latlong = latlong + minlatitud + "," + minlongitud + "," + municipio + " (" + provincia + ");";
							a++;
							}  
						}

					if (constantsCursor != null) {
						constantsCursor.close();
						}

					if (db != null) {
						db.close();
						}
					
					if (a == 0) {
						municipio = "";
					} else {
						candidatos = latlong.split(";");
						// Each pass keeps the candidates closer than buscadis. While more than one
						// remains, the radius drops by 1000 m down to 1000, then by 100 m. With
						// candidates at 2500, 1400 and 900 m, the passes from 19000 down to 3000
						// keep all three, 2000 keeps two, and 1000 keeps only the 900 m one.
						if (a != 1) {
							a = 0;
							int totaltotal = candidatos.length;
							// Se reduce el radio de búsqueda hasta quedarse con un solo municipio
							while (totaltotal > 1) {
								String localidades = "";
								for (int j=0; j<candidatos.length; j++) {									
									String latlongt[] = candidatos[j].split(",");
									Double latitud = Double.parseDouble(latlongt[0]);
									Double longitud = Double.parseDouble(latlongt[1]);
									ubicactualizada.setLatitude(latitud);
									ubicactualizada.setLongitude(longitud);
									
									if(loc.distanceTo(ubicactualizada)<buscadis) { localidades = localidades + candidatos[j] + ";"; }
									}
								
								// A pass that keeps nothing splits to one blank element, so
								// totaltotal becomes 1 and the loop ends. The guard below then
								// leaves candidatos at the previous, larger set, and its first
								// entry is used.
								String total[] = localidades.split(";");
								totaltotal = total.length;
								if (totaltotal>1) {
									candidatos = localidades.split(";");
									if (buscadis>1000) { buscadis = buscadis - 1000; }
									else { buscadis = buscadis - 100; }
									// After the pass at 100 m the radius reaches 0 and the loop
									// stops with the set still left. Its first entry, in the
									// query's latitude-longitude order, is taken.
									if (buscadis == 0) { totaltotal = 0; a = 0; }
									}
								else if (localidades.length() > 0) {
									candidatos = localidades.split(";");
									}
								}
							
							// Field 2 of "lat,long,name (prov)" is the display name; cargapagina
							// later splits it at the parenthesis.
							String latlongt[] = candidatos[0].split(",");
							municipio = latlongt[2];
							
							}
						else {
							String latlongt[] = candidatos[0].split(",");
							municipio = latlongt[2];
							}
						}
											
				// With no candidate the failure dialog is shown. Its button returns to the
				// provinces when the history is empty, otherwise to the history list.
				if (municipio != "") {
					cargamunicipio = municipio;
                    opciones();
				} else {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(CalendarioLaboral.this);
					builder1.setTitle("GPS");
					builder1.setMessage("No se ha podido localizar la posición.");
					builder1.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (municipios.length()==0) {
								muestraprovincias();
								} else {
								muestraconsultados();
								}
							}
						});
					
					builder1.show();
					}					
				} catch (Exception e) { 
						AlertDialog.Builder builder1 = new AlertDialog.Builder(CalendarioLaboral.this);
						builder1.setTitle("GPS");
						builder1.setMessage("No se ha podido localizar la posición.");
						builder1.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								if (municipios.length()==0) {
									muestraprovincias();
									} else {
										muestraconsultados();
									}
								}
							});
						
						builder1.show();
						
						if (constantsCursor != null) {
							constantsCursor.close();
							}
						if (db != null) {
							db.close();
							}
						} 
			}	
		}

	/**
	 * Starts the system speech recognizer in free-form mode; the text comes back through
	 * onActivityResult.
	 */
	private void startVoiceRecognitionActivity()
	{
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Buscar por voz");
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Pone el primer texto reconocido en el campo de búsqueda
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK)
		{
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// muestrabusqueda clears the field, so it has to run before setText. The recognized
			// text then fires the watcher, which searches if it has more than two characters.
			muestrabusqueda();
			txtMessage.setText(matches.get(0).toString());
		}
	}

    /**
     * Shows only the history list and its heading. Clearing the field fires the watcher with empty
     * text, which runs no search.
     */
    private void muestraconsultados() {
        txtMessage.setText("");
        txtMessage.setVisibility(View.GONE);
        grid_main.setVisibility(android.view.View.VISIBLE);
        grid_mainb.setVisibility(View.GONE);
        grid_mainp.setVisibility(View.GONE);

        TextView hi = (TextView) findViewById(R.id.mihistorial);
        hi.setVisibility(View.VISIBLE);
        hi.setText("Consultados:");
    }

    /**
     * Switches to name search: the field and the results list become visible and the other lists
     * are hidden. The results reset to one blank row until the user types.
     */
    private void muestrabusqueda() {
        txtMessage.setText("");
        txtMessage.setVisibility(android.view.View.VISIBLE);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.setInputMethod(txtMessage.getWindowToken(), "");

        grid_main.setVisibility(View.GONE);
        grid_mainb.setVisibility(View.VISIBLE);
        grid_mainp.setVisibility(View.GONE);

        TextView hi = (TextView) findViewById(R.id.mihistorial);
        hi.setVisibility(View.GONE);
        hi.setText("Consultados:");

        resultadosMunicipios = "".split(",");
        grid_mainb.invalidateViews();
        grid_mainb.setSelectionAfterHeaderView();
        adapterb.notifyDataSetChanged();
    }

    /**
     * Resets the list to the province names and sets buscaprovincias back to "s", so the next tap
     * drills down again.
     */
    private void muestraprovincias() {
        txtMessage.setText("");
        txtMessage.setVisibility(View.GONE);
        grid_main.setVisibility(android.view.View.GONE);
        grid_mainb.setVisibility(View.GONE);
        grid_mainp.setVisibility(View.VISIBLE);

        TextView hi = (TextView) findViewById(R.id.mihistorial);
        hi.setVisibility(View.VISIBLE);
        hi.setText("Provincias:");

        buscaprovincias = "s";
        listaProvincias = provinciasTodas;
        grid_mainp.invalidateViews();
        grid_mainp.setSelectionAfterHeaderView();
        adapterp.notifyDataSetChanged();
    }
    
    /**
     * Common path for every pick. Commas are removed because they separate history entries. The
     * name is prepended to the in-memory history if absent and the list is refreshed, then
     * cargapagina saves it and opens the page.
     */
    private void opciones() {
		pagina = cargamunicipio;
		txtMessage.setText("");

		pagina = pagina.replaceAll(",", "");

		// With history "A,B," and pick "B", "B," is found and nothing changes; pick "C" gives
		// "C,A,B,".
		if (municipios.indexOf(pagina+ ",")<0) {
			municipios = pagina + "," + municipios;
			listaMunicipios = municipios.split(",");
			}
			
		grid_main.setSelectionAfterHeaderView();
		grid_main.invalidateViews();
		grid_main.setSelection(0);
		adapter.notifyDataSetChanged();
			
		cargapagina(pagina, "0");
	}

	/**
	 * Searches PUEBLOS for a substring of CAPITAL and fills the results list with "MUNICIPIO
	 * (PROVINCIA)" rows in MUNICIPIO order.
	 */
	private void cargamunicipios(String buscador) {
		String buscarpor = buscador;
		String cargamunicipios = "";

		// Apostrophes are dropped because they would end the quoted SQL literal. Accented vowels
		// and ç map to plain letters, so "Úbeda" is searched as "ubeda" against lower(CAPITAL).
		buscarpor = buscarpor.toLowerCase();
		buscarpor = buscarpor.replace("'", "");
		buscarpor = buscarpor.replaceAll("á", "a");
		buscarpor = buscarpor.replaceAll("ã", "a");
		buscarpor = buscarpor.replaceAll("â", "a");
		buscarpor = buscarpor.replaceAll("é", "e");
		buscarpor = buscarpor.replaceAll("ê", "e");
		buscarpor = buscarpor.replaceAll("í", "i");
		buscarpor = buscarpor.replaceAll("ó", "o");
		buscarpor = buscarpor.replaceAll("õ", "o");
		buscarpor = buscarpor.replaceAll("ô", "o");
		buscarpor = buscarpor.replaceAll("ú", "u");
		buscarpor = buscarpor.replaceAll("ç", "c");
		buscarpor = buscarpor.replaceAll("à", "a");
		buscarpor = buscarpor.replaceAll("è", "e");
		buscarpor = buscarpor.replaceAll("ì", "i");
		buscarpor = buscarpor.replaceAll("ò", "o");
		buscarpor = buscarpor.replaceAll("ù", "u");

		try {
			db = new DatabaseHelper(this);
			constantsCursor = db.getReadableDatabase().rawQuery("SELECT PROVINCIA, LOCALIDAD, MUNICIPIO FROM PUEBLOS WHERE lower(CAPITAL) LIKE '%" + buscarpor + "%' ORDER BY MUNICIPIO", null);
			
			// Each row adds "MUNICIPIO (PROVINCIA),"; the split below turns the string into rows,
			// and the final comma adds none.
			while (constantsCursor.moveToNext()) {
				String municipio = constantsCursor.getString(constantsCursor.getColumnIndex("MUNICIPIO"));
				String provincia = constantsCursor.getString(constantsCursor.getColumnIndex("PROVINCIA"));
	            cargamunicipios = cargamunicipios + municipio + " (" + provincia + ")," ;
	            }
			
			if (constantsCursor != null) {
				constantsCursor.close();
				}

			if (db != null) {
				db.close();
				}

			} catch (Exception e) { 
					// After a query failure, the rows gathered before it still fill the list.
					if (constantsCursor != null) {
						constantsCursor.close();
						}
					if (db != null) {
						db.close();
						}
				} 

		// No rows leave one blank row in resultadosMunicipios.
		if (cargamunicipios.equals("")) {
			 resultadosMunicipios = cargamunicipios.split(",");
			 } else {
			resultadosMunicipios = cargamunicipios.split(",");
			}

		grid_mainb.setSelectionAfterHeaderView();
		grid_mainb.invalidateViews();
		grid_mainb.setSelection(0);
		adapterb.notifyDataSetChanged();
	}

    /**
     * Loads the municipalities whose PROVINCIA equals the tapped name into the province list. It
     * sets buscaprovincias to "n" so the next tap opens a municipality, and it hides the heading
     * at this level.
     */
    private void cargaprovincias(String provincia) {
        String buscarpor = provincia;
        String cargamunicipios = "";

        buscarpor = buscarpor.replace("'", "");
        buscaprovincias = "n";

        try {
            db = new DatabaseHelper(this);
            constantsCursor = db.getReadableDatabase().rawQuery("SELECT PROVINCIA, LOCALIDAD, MUNICIPIO FROM PUEBLOS WHERE PROVINCIA='" + buscarpor + "' ORDER BY MUNICIPIO", null);

            while (constantsCursor.moveToNext()) {
                String municipio = constantsCursor.getString(constantsCursor.getColumnIndex("MUNICIPIO"));
                String cprovincia = constantsCursor.getString(constantsCursor.getColumnIndex("PROVINCIA"));
                cargamunicipios = cargamunicipios + municipio + " (" + cprovincia + ")," ;
            }

            if (constantsCursor != null) {
                constantsCursor.close();
            }

            if (db != null) {
                db.close();
            }

        } catch (Exception e) {
            if (constantsCursor != null) {
                constantsCursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        // A province with no rows leaves one blank row in listaProvincias.
        if (cargamunicipios.equals("")) {
            listaProvincias = cargamunicipios.split(",");
        } else {
            listaProvincias = cargamunicipios.split(",");
        }

        TextView hi = (TextView) findViewById(R.id.mihistorial);
        hi.setVisibility(View.GONE);

        grid_mainp.setSelectionAfterHeaderView();
        grid_mainp.invalidateViews();
        grid_mainp.setSelection(0);
        adapterp.notifyDataSetChanged();
    }

	/**
	 * Opens the database through DatabaseHelper and runs one fixed query whose cursor is closed
	 * unread. It is called only from ProgressTask on first launch, so this work runs off the main
	 * thread while the dialog shows.
	 */
	private void cargabasededatos() {
    	try {
			db = new DatabaseHelper(this);
			constantsCursor = db.getReadableDatabase().rawQuery("SELECT CODCOMU, CODPROV, LOCALIDAD, PROVINCIA, PROVINCIATRAFICO, CAPITAL, MUNICIPIO, LONGITUD, LATITUD FROM PUEBLOS WHERE LOWER(MUNICIPIO) = 'sabiote'", null);
			
			if (constantsCursor != null) {
				constantsCursor.close();
				}

			if (db != null) {
				db.close();
				}

			} catch (Exception e) { 
					if (constantsCursor != null) {
						constantsCursor.close();
						}
					if (db != null) {
						db.close();
						}
				} 
		}

	/**
	 * The three adapters read listaMunicipios, resultadosMunicipios and listaProvincias directly on
	 * every getCount and getView. Assigning a new array and calling notifyDataSetChanged is enough
	 * to refresh them.
	 */
	public class ImageAdapter extends BaseAdapter {
		Context mContext;

		public static final int ACTIVITY_CREATE = 10;

		int registros;

		public ImageAdapter(Context c) {
			mContext = c;
			}

		public int getCount() {
			registros = listaMunicipios.length;
			return registros;
			}

		/**
		 * getItem and getItemId return placeholders; the click handlers index the arrays by
		 * position instead.
		 */
		public Object getItem(int position) {
			return null;
			}

		public long getItemId(int position) {
			return 0;
			}

		/**
		 * Reuses convertView when the list offers one and inflates mipueblohistorial only for new
		 * rows; only the titulo text is set.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (convertView == null) {
                LayoutInflater li = getLayoutInflater();
                v = li.inflate(R.layout.mipueblohistorial, null);
                }
            TextView texto = (TextView) v.findViewById(R.id.titulo);
            texto.setText(listaMunicipios[position]);
            return v;
            }
		}

	/**
	 * Results adapter, reading resultadosMunicipios with the same row layout and view reuse as the
	 * history adapter.
	 */
	public class ImageAdapter1 extends BaseAdapter {
		Context mContext;

		public static final int ACTIVITY_CREATE = 10;

		int registros;

		public ImageAdapter1(Context c) {
			mContext = c;
			}

		public int getCount() {
			registros = resultadosMunicipios.length;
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
            if (convertView == null) {
                LayoutInflater li = getLayoutInflater();
                v = li.inflate(R.layout.mipueblohistorial, null);
                }
            TextView texto = (TextView) v.findViewById(R.id.titulo);
            texto.setText(resultadosMunicipios[position]);
            return v;
            }
		}

	/**
	 * Province adapter, reading listaProvincias, which holds either the province names or one
	 * province's municipalities.
	 */
	public class ImageAdapter2 extends BaseAdapter {
		Context mContext;

		public static final int ACTIVITY_CREATE = 10;

		int registros;

		public ImageAdapter2(Context c) {
			mContext = c;
			}

		public int getCount() {
			registros = listaProvincias.length;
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
            if (convertView == null) {
                LayoutInflater li = getLayoutInflater();
                v = li.inflate(R.layout.mipueblohistorial, null);
                }
            TextView texto = (TextView) v.findViewById(R.id.titulo);
            texto.setText(listaProvincias[position]);
            return v;
            }
		}

	/**
	 * Sorts the stored history and restarts the activity to show it. Each entry gets a
	 * ",999999999" suffix before sorting, and splitting on the digits afterwards leaves "name,",
	 * so concatenating the pieces rebuilds a comma-terminated string. For "Zafra,Baza," the result
	 * is "Baza,Zafra,". Order is String.compareTo, so an accented initial such as Á sorts after Z.
	 */
	private void ordenar() {
		ArrayList<String> lista = new ArrayList<String>();
		String ordenar = "";

		Toast.makeText(CalendarioLaboral.this, "Ordenando municipios, espere por favor ...",Toast.LENGTH_SHORT).show();

		SharedPreferences sharedPreferences = CalendarioLaboral.this.getSharedPreferences("MipuebloInfo", Context.MODE_PRIVATE);

		String municipiosg = sharedPreferences.getString("municipiosg", "");
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear() drops every other MipuebloInfo key; only municipiosg is written back.
        editor.clear();
        
		String tot[] = municipiosg.split(",");
		for (int a=0; a<tot.length; a++) {
				lista.add(tot[a] + "," + "999999999");
		}
		
		Collections.sort(lista);
		
		for (String s: lista) {
			String cortart[] = s.split("999999999");	
				ordenar=ordenar+cortart[0];
			}
		lista.clear();
		
		editor.putString("municipiosg", ordenar);
		editor.commit();

		Intent myIntent = new Intent();
		myIntent.setClass(CalendarioLaboral.this,CalendarioLaboral.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
		}

	/**
	 * After confirmation, empties the stored history and the list, then restarts the activity,
	 * whose onCreate shows the provinces because the history is now empty.
	 */
	private void eliminar() {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(CalendarioLaboral.this);
		builder1.setTitle("Eliminar");
		builder1.setMessage("¿Estás seguro que quieres eliminar todos los municipios?");
		builder1.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Toast.makeText(CalendarioLaboral.this, "Eliminando municipios, espere por favor ...",Toast.LENGTH_SHORT).show();		
				SharedPreferences sharedPreferences = CalendarioLaboral.this.getSharedPreferences("MipuebloInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
		        editor.clear();
				editor.putString("municipiosg", "");
				editor.commit();

                listaMunicipios = "".split(",");

				grid_main.invalidateViews();
				grid_main.setSelectionAfterHeaderView();
				adapter.notifyDataSetChanged();

                Intent myIntent = new Intent();
				myIntent.setClass(CalendarioLaboral.this,CalendarioLaboral.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				}
			});
		
		builder1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				}
			});
		
		builder1.show();
	}

	/**
	 * Looks up the exact name in lower(CAPITAL), normalised as in the search. It builds the page
	 * address from the current year, CODPROV and LOCALIDAD followed by "0000", and passes it to
	 * Navegador through preferences. With several matching rows the last one wins; with none the
	 * page stays empty.
	 */
	private void	cargacalendario(String municipio) {
        int y;
        String pagina = "";

		Calendar cal = Calendar.getInstance();

        String buscarpor = municipio;

		buscarpor = buscarpor.toLowerCase();
		buscarpor = buscarpor.replace("'", "");
		buscarpor = buscarpor.replaceAll("á", "a");
		buscarpor = buscarpor.replaceAll("ã", "a");
		buscarpor = buscarpor.replaceAll("â", "a");
		buscarpor = buscarpor.replaceAll("é", "e");
		buscarpor = buscarpor.replaceAll("ê", "e");
		buscarpor = buscarpor.replaceAll("í", "i");
		buscarpor = buscarpor.replaceAll("ó", "o");
		buscarpor = buscarpor.replaceAll("õ", "o");
		buscarpor = buscarpor.replaceAll("ô", "o");
		buscarpor = buscarpor.replaceAll("ú", "u");
		buscarpor = buscarpor.replaceAll("ç", "c");
		buscarpor = buscarpor.replaceAll("à", "a");
		buscarpor = buscarpor.replaceAll("è", "e");
		buscarpor = buscarpor.replaceAll("ì", "i");
		buscarpor = buscarpor.replaceAll("ò", "o");
		buscarpor = buscarpor.replaceAll("ù", "u");
		
		try {
			db = new DatabaseHelper(this);
			constantsCursor = db.getReadableDatabase().rawQuery("SELECT CODPROV, LOCALIDAD FROM PUEBLOS WHERE lower(CAPITAL)='" + buscarpor + "'", null);

			y = 0;

			while (constantsCursor.moveToNext()) {
				y++;
				int ano = cal.get(Calendar.YEAR);
				String codprov = constantsCursor.getString(constantsCursor.getColumnIndex("CODPROV"));
				String localidad = constantsCursor.getString(constantsCursor.getColumnIndex("LOCALIDAD"));
				pagina = "http://www.seg-social.es/Internet_1/Masinformacion/CalendarioLaboral/Fiestas/index.htm?Ejercicio=" + ano + "&prov=" + codprov + "&loc=" + localidad + "0000" ;
	            }
			
			if (constantsCursor != null) {
				constantsCursor.close();
				}

			if (db != null) {
				db.close();
				}

			} catch (Exception e) { 
					if (constantsCursor != null) {
						constantsCursor.close();
						}
					if (db != null) {
						db.close();
						}
				} 

		// The menu value, title, colour and page are written to NavegadorInfo before Navegador
		// starts; clear() first removes keys left there earlier.
		SharedPreferences settings = getSharedPreferences("NavegadorInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
        editor.clear();
		editor.putString("menu", "6");
		editor.putString("titulo", "Laboral");
		editor.putString("color","ycalendario");
		editor.putString("pagina", pagina);
		editor.commit();

		Intent myIntent = new Intent();
		myIntent.setClass(CalendarioLaboral.this,Navegador.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
	}

	/**
	 * Adds the pick to the MipuebloInfo history, splits off the province, stores pagina,
	 * municipiosg and opcion, shows the history and opens the page.
	 */
	private void	cargapagina(String municipio, String opcion) {
		String pagina = municipio;
		String provincia = "";
		
		SharedPreferences sharedPreferences = CalendarioLaboral.this.getSharedPreferences("MipuebloInfo", Context.MODE_PRIVATE);

		municipios = sharedPreferences.getString("municipiosg", "");

		String municipioscomprobar = "";
        
        // Without a comma the stored string is empty or a single bare name, so the bare name is
        // searched; otherwise "name," is searched. Stored "" with pick "Baza" becomes "Baza,".
        if (municipios.indexOf(",")>0) {
			municipioscomprobar = pagina + ",";
			} else {
            municipioscomprobar = pagina;
			}
        
		if (municipios.indexOf(municipioscomprobar)<0) {
			municipios = pagina + "," + municipios;
			listaMunicipios = municipios.split(",");
			
			// Caps the history: when more than 40 entries result, entries 0 to 40 are kept, so the
			// newest 41 remain.
			if (listaMunicipios.length>40) {
				municipios = "";
				for(int i = 40; i >= 0; i--){
					municipios = listaMunicipios[i] + "," + municipios;
					}
				}
			}
			
		// The text in parentheses goes to "opcion", and the part before " (" becomes the page
		// name. With "Sabiote (Jaén)", "(" is at index 8, so provincia is "Jaén" and pagina is
		// "Sabiote", the -1 dropping the space. A "(" without a later ")" would make substring
		// throw.
		if (pagina.indexOf("(")>0) {
			provincia = pagina.substring(pagina.indexOf("(") + 1, pagina.indexOf(")"));
			}

		if (pagina.indexOf("(")>0) {
			pagina = pagina.substring(0, pagina.indexOf("(") - 1);
			}

		SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
		editor.putString("pagina", pagina);
		editor.putString("municipiosg", municipios);
		editor.putString("opcion", provincia);	
		editor.commit();

        // The history list is set visible before Navegador starts, so it is what shows when the
        // user comes back.
        muestraconsultados();
		cargacalendario(pagina);
	}

	/**
	 * Runs the first-launch database load off the main thread and dismisses the dialog afterwards.
	 * Both steps test primeravez, which stays empty for this instance on first launch, so dialog
	 * is non-null when onPostExecute reads it.
	 */
	private class ProgressTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPostExecute(Boolean resul) {
			if (primeravez.equals("")) {
				if (dialog.isShowing()) {
                    dialog.dismiss();
                }
			}
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			if (primeravez.equals("")) {
				cargabasededatos();
			}
			return true;
		}
	}

    /**
     * Dismisses the first-launch dialog so it does not outlive the activity's window, closes any
     * cursor or helper still open, and stops GPS updates.
     */
    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();

        if (constantsCursor != null) {
            constantsCursor.close();
        }
        if (db != null) {
            db.close();
        }

        liberagps();
    }

	/**
	 * Setting locListener to null makes a later call do nothing, whether it comes from
	 * localizarposicion or onDestroy.
	 */
	public void liberagps() {
        if (locManager != null && locListener != null) {
            locManager.removeUpdates(locListener);
            locListener = null;
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_calendariolaboral, menu);
		return true;
	}

	/**
	 * eliminar and ordenar need a history of at least three characters. buscar opens the search
	 * chooser, and inicio returns to Kiosko with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.eliminar) {
			if (municipios.length()<3) {
				Toast.makeText(CalendarioLaboral.this, "Todavía no ha consultado municipios.",Toast.LENGTH_SHORT).show();
			} else {
				eliminar();
			}
		}

		if (id == R.id.ordenar) {
			if (municipios.length()<3) {
				Toast.makeText(CalendarioLaboral.this, "Todavía no ha consultado municipios.",Toast.LENGTH_SHORT).show();
			} else {
				ordenar();
			}
		}

		if (id == R.id.buscar) {
			opcionesbusqueda();
		}

		if (id == R.id.inicio) {
			Intent myIntent = new Intent();
			myIntent.setClass(CalendarioLaboral.this,Kiosko.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
		}

		return super.onOptionsItemSelected(item);
	}
	
}
