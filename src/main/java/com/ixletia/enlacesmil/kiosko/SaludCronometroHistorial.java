/*
 * Shows the saved stopwatch history as a list and lets the user delete entries, share a screenshot
 * of the screen or leave to other screens. The history is one string in the
 * "HistorialCronometroInfo" preferences under "valores": records are separated by ";;;;;" and the
 * fields inside a record by ";". onCreate splits that string into entries, and ImageAdapter reads
 * entries directly to build each row. Deleting one record rewrites the stored string and restarts
 * the activity, while deleting all clears the string and refreshes the list in place. A banner ad
 * is loaded unless the "Anuncios" preference "imprime" holds something other than "S".
 */
package com.ixletia.enlacesmil.kiosko;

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
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import java.util.regex.Pattern;

public class SaludCronometroHistorial extends AppCompatActivity {
/**
 * Shared with ImageAdapter, whose getCount returns its length. Splitting an empty string gives one
 * empty element, so the list always has at least one row, and an empty history shows a single
 * blank grey row.
 */
private String[] entries = {""};
	/**
	 * Holds the fields of the row being drawn; it is overwritten on every getView call.
	 */
	private String[] contenido;
	String historial;
	String palabras;
	ImageAdapter adapter;
    AlertDialog.Builder alertBox;
    Bitmap bitmap;
    File imagePath;
    private AdView adView;

    /**
     * Used by both the write and the read permission requests.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salud_cronometro_historial);
		
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    	setSupportActionBar(toolbar);
    	// The back arrow returns to SaludCronometro, and CLEAR_TOP drops the activities stacked
    	// above it.
    	toolbar.setNavigationIcon(R.drawable.backk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(); 
   	          	intent.setClass(SaludCronometroHistorial.this, SaludCronometro.class);
   	          	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   	        	startActivity(intent); 
            }});
        
        
        getSupportActionBar().setTitle("Historial Cronómetro");
        toolbar.setBackgroundColor(Color.rgb(0, 150, 136));
    	
		   SharedPreferences prefsbbase;
           prefsbbase = getSharedPreferences( 
          "HistorialCronometroInfo",Context.MODE_PRIVATE);
          // Missing history defaults to "", which gives the single blank row described above.
          historial = prefsbbase.getString("valores", "");
          // For example, "x;a;b;c;;;;;y;d;e;f;;;;;" gives ["x;a;b;c", "y;d;e;f"], because split
          // drops trailing empty strings.
          entries = historial.split(";;;;;"); 
       
          
          grid_main = (ListView) findViewById(R.id.listado); 
          adapter = new ImageAdapter(this); 
          grid_main.setAdapter(adapter); 
          
          // The long-pressed position indexes entries, and eliminarlargo uses it only after the
          // user confirms.
          grid_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
  		{
  		    @Override 
  		    public boolean onItemLongClick(AdapterView<?> parent, View v, 
  		            final int posicion, long id) { 
  		         AlertDialog.Builder builder = new AlertDialog.Builder(SaludCronometroHistorial.this);
  			        builder.setTitle("Mi Kiosko");
  			        builder.setMessage("¿Está seguro que quiere eliminarlo?");
  			        builder.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
  						@Override
  						public void onClick(DialogInterface arg0, int arg1){ 
  							eliminarlargo(posicion);
  						}
  					});
  			        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
  						@Override
  						public void onClick(DialogInterface arg0, int arg1){ 
  							
  						}
  					});
  			        builder.show();
  		         // Returning true consumes the long press, so no ordinary click follows it.
  		         return true; 
  		    } 
  		}); 

        
        SharedPreferences anuncios;
        anuncios = getSharedPreferences(
				"Anuncios", Context.MODE_PRIVATE);
        String eskare =  anuncios.getString("imprime", "");        	
    	// When no preference is stored, ads default to on ("S").
    	if (eskare==null || eskare.equals("")) 
    		eskare = "S";
        
        if (eskare.equals("S"))
        {
        	// Any failure while loading the ad is swallowed, so the history screen still works
        	// without the banner.
        	try {
	        adView = (AdView) findViewById(R.id.adView);
	        adView.setVisibility(View.VISIBLE);
	        
	        AdRequest adRequest = new AdRequest.Builder().build();
	        // Load an ad into the AdMob banner view.
	        adView.loadAd(adRequest);
        	} catch (Exception e1)
                {
                                }
        }
	}

	/**
	 * Removes the record at posicion from the stored history and then restarts this activity, so
	 * onCreate reloads entries from the new string.
	 */
	private void eliminarlargo(int posicion)
	{
		Toast.makeText(this, "Eliminando, espere por favor ...", Toast.LENGTH_SHORT).show();
		 // The separator is appended so the match below takes the record together with its ";;;;;"
		 // and leaves no empty gap between neighbours.
		 String eliminado = entries[posicion] + ";;;;;";
  	    
	    SharedPreferences sesp;
	    sesp = getSharedPreferences(
	    "HistorialCronometroInfo",Context.MODE_PRIVATE);  
	    // The stored text is read again here rather than rebuilt from entries, so it is edited
	    // exactly as saved.
	    palabras = sesp.getString("valores", "");

	    
	    // ?, +, ( and ) are swapped for placeholder words in the record and in the stored text alike
	    eliminado = eliminado.replaceAll("[?]", "esunainterrogacion");
		// Each swap runs on both the record and the stored text, so the placeholder versions still
		// match each other below.
		palabras = palabras.replaceAll("[?]", "esunainterrogacion"); 

		eliminado = eliminado.replaceAll("[+]", "esunmas");
		palabras = palabras.replaceAll("[+]", "esunmas"); 

		eliminado = eliminado.replaceAll("[(]", "abreparentesis");
		palabras = palabras.replaceAll("[(]", "abreparentesis"); 

		eliminado = eliminado.replaceAll("[)]", "cierraparentesis");
		palabras = palabras.replaceAll("[)]", "cierraparentesis"); 

                // The record plus its ";;;;;" separator is matched as plain text, and only where it
                // starts a record, so every identical record is removed, not only the one at this
                // position, and no record that merely ends with the same text.
                palabras = palabras.replaceAll("(?<=^|;;;;;)" + Pattern.quote(eliminado), "");

		// The placeholders are turned back into ?, +, ( and ) in whatever text is left, so the
		// surviving records regain their original characters.
		eliminado = eliminado.replaceAll("esunainterrogacion", "?");
		palabras = palabras.replaceAll("esunainterrogacion", "?"); 

		eliminado = eliminado.replaceAll("esunmas", "+");
		palabras = palabras.replaceAll("esunmas", "+"); 

		eliminado = eliminado.replaceAll("abreparentesis", "(");
		palabras = palabras.replaceAll("abreparentesis", "("); 

		eliminado = eliminado.replaceAll("cierraparentesis", ")");
		palabras = palabras.replaceAll("cierraparentesis", ")"); 
	    
	    // clear() wipes every key in this preferences file before "valores" is written back.
	    // commit() writes synchronously, so the restarted activity reads the new value.
	    SharedPreferences.Editor kialt = sesp.edit();
	    kialt.clear();
	    kialt.putString("valores", palabras);
	    kialt.commit();

	    // Restarting itself with CLEAR_TOP runs onCreate again, which re-reads the history and
	    // rebuilds the list.
	    Intent intent = new Intent(); 
          intent.setClass(SaludCronometroHistorial.this, SaludCronometroHistorial.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent); 
	}
	
	 /**
	  * Updates the list in place from a history string: it re-splits it into entries, resets the
	  * selection, redraws the rows and notifies the adapter. With "" the list shows one blank grey
	  * row.
	  */
	 private void refresca(String historial)
		{
		 	entries = historial.split(";;;;;");	 	
		 	grid_main.setVisibility(View.GONE); 
		 	grid_main.setSelectionAfterHeaderView(); 

		 	grid_main.invalidateViews(); 
		 	adapter.notifyDataSetChanged();

		 	grid_main.setVisibility(View.VISIBLE);
		}
	
        /**
         * Asks for confirmation and then empties the whole history. Unlike eliminarlargo, it
         * refreshes the list in place instead of restarting the activity.
         */
        private void eliminar()
    	  {
    		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	        builder.setTitle("Eliminar");
    	        builder.setMessage("¿Estás seguro que quieres eliminar todo? para elimininar uno, pulsa sobre el registro un tiempo.");
    	        builder.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface arg0, int arg1){ 
    					Toast.makeText(SaludCronometroHistorial.this, "Eliminando, espere por favor ...", Toast.LENGTH_SHORT).show();
    					 SharedPreferences prefsbuscartele;
                     prefsbuscartele = getSharedPreferences( 
                    "HistorialCronometroInfo",Context.MODE_PRIVATE);
                     
                     SharedPreferences.Editor kialt = prefsbuscartele.edit();
               	    kialt.clear();
               	    kialt.putString("valores", "");
               	    kialt.commit();

               	    refresca("");
    				}
    			});
    	        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface arg0, int arg1){ 
    					
    				}
    			});
    	        builder.show();
    	  }
        
        /**
         * Does nothing if writing is already granted. Otherwise, when
         * shouldShowRequestPermissionRationale returns false, a dialog is shown first and the
         * request is sent only on "Aceptar". When it returns true, the request is sent at once.
         */
        private void pidepermisoswrite() {
            int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de escritura.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(SaludCronometroHistorial.this,
                                            new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            REQUEST_CODE_ASK_PERMISSIONS);
                                }
                            });
                    return;
                }

                ActivityCompat.requestPermissions(this,
                        new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return;
            }
            return;
        }
        private void pidepermisosread() {
            int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Same flow as pidepermisoswrite, but for READ_EXTERNAL_STORAGE, sharing
                    // request code 123.
                    showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de lectura.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(SaludCronometroHistorial.this,
                                            new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                            REQUEST_CODE_ASK_PERMISSIONS);
                                }
                            });
                    return;
                }

                ActivityCompat.requestPermissions(this,
                        new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return;
            }
            return;
        }

        /**
         * The "Cancelar" button has no listener, so it only dismisses the dialog and no permission
         * request is made.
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
         * Looks through the launcher activities for a gallery app by label. Each label is trimmed
         * and lowercased and then checked for "gallery", "galería", "galeria", "photos" or
         * "fotos". For example, "Mis Fotos" becomes "mis fotos" and matches. Only the first match
         * is launched, and if nothing matches, only the toast appears.
         */
        private void buscapaquetec(){
            Toast.makeText(this, "Galería", Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
            for(int i=0; i<list.size(); i++) {
                ResolveInfo info=list.get(i);
                String tmp =info.activityInfo.loadLabel(getPackageManager()).toString();
                tmp = tmp.trim();
                tmp = tmp.toLowerCase();
                if ((tmp.indexOf("gallery")>=0) || (tmp.indexOf("galería")>=0) || (tmp.indexOf("galeria")>=0) || (tmp.indexOf("photos")>=0) || (tmp.indexOf("fotos")>=0) ) {
                    tmp =info.activityInfo.packageName;
                    cargapaquete(tmp);

                    break;
                }
            }
        }
        private void cargapaquete(String paquete)
        {
            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(paquete);
            // NEW_TASK starts the gallery in its own task rather than on top of this activity's
            // stack.
            LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(LaunchIntent);
            return;
        }	
        
        
        
        
        /**
         * Returns the drawing cache of the window's root view, so the image includes the toolbar
         * as well as the list.
         */
        public Bitmap takeScreenshot()
        {
            View rootView = findViewById(android.R.id.content).getRootView();
            rootView.setDrawingCacheEnabled(true);
            return rootView.getDrawingCache();
        }
        public void saveBitmap(Bitmap bitmap)
        {
            // The name is "mikiosko" plus a whole number from 0 to 9999 in the public Downloads
            // folder. For example, Math.random() = 0.12345 gives 1234, so the file is
            // mikiosko1234.jpg.
            imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/mikiosko" + String.valueOf((int) (Math.random() * 10000)) + ".jpg");

            FileOutputStream fos;
            try
            {
                fos = new FileOutputStream(imagePath);
                // Quality 100 is the highest JPEG setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                // The media scan runs after the stream is closed, so the scanner sees the complete
                // file.
                galleryAddPic(imagePath);

                // The share prompt appears only after a successful save. An error in opening or
                // writing the file skips it and shows the exception message in a toast instead.
                alertBox = new AlertDialog.Builder(this);
                alertBox.setTitle("Compartir");
                alertBox.setMessage("¿Quieres abrir la galería para compartir la foto?");
                alertBox.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        buscapaquetec();
                    }
                });
                alertBox.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
                alertBox.show();

            } catch (FileNotFoundException e)
            {
                Toast.makeText(this, "Screen Shot: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            catch (IOException e)
            {
                Toast.makeText(this, "Screen Shot: " + e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Broadcasts a media-scanner request for the file's URI, so gallery apps can list the new
         * picture.
         */
        private void galleryAddPic(File mCurrentPhotoPath) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(mCurrentPhotoPath);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);

        }

        private void capturafoto()
        {
            // Runtime permissions exist from API 23 on. While writing is not allowed yet, the
            // picture is taken once the write request is answered (onRequestPermissionsResult).
            if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
            {
                // Both requests are issued one after the other, but only the write permission
                // decides whether the capture goes ahead now.
                pidepermisoswrite();
                pidepermisosread();
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) return;
            }
            // This point is reached on devices below API 23, or when writing is already granted.
            bitmap = takeScreenshot();
            saveBitmap(bitmap);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // The write request that capturafoto made: the picture is taken now, whatever the answer.
            if (permissions.length > 0 && permissions[0].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Only the first permission name is checked, so the read request's answer takes no
                // picture. Each answer to the write request causes one capture.
                bitmap = takeScreenshot();
                saveBitmap(bitmap);
            }
        }


        @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.menu_salud_cronometro_historial, menu);
			// Returning true lets the menu be shown.
			return true;
		}

	@Override  
		public boolean onOptionsItemSelected(MenuItem item) { 

		        // The ids are tested in separate ifs, but an item has one id, so at most one
		        // branch runs. Every path still ends in the superclass call.
		        int id = item.getItemId();

		        if (id == R.id.foto) 
		        {
		        	capturafoto();
		        }
                        if (id == R.id.eliminar)
		        {
		        	eliminar();
		        }
		        
			   	if (id == R.id.inicio) 
				{			 
				// Goes to Kiosko, and CLEAR_TOP removes the activities stacked above it if it is
				// already running.
				Intent intent = new Intent(); 
				intent.setClass(SaludCronometroHistorial.this, Kiosko.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent); 
		      } 
				
		        return super.onOptionsItemSelected(item);
		    }
	
	/**
	 * Set in onCreate; refresca uses it to redraw the list.
	 */
	ListView grid_main;
	/**
	 * Builds one row per element of the outer entries array. Because the adapter reads that field
	 * directly, replacing entries and calling notifyDataSetChanged is enough to show the new data.
	 */
	public class ImageAdapter extends BaseAdapter { 
		  
        public static final int ACTIVITY_CREATE = 10;

        /**
         * Stores the count last returned by getCount.
         */
        int registros = 0;
        Context mContext; 
          
        public ImageAdapter(Context c) { 
            
            mContext = c; 
        } 
          
          
		/**
		 * Rows are addressed only by position, so no item object or id is provided.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			 registros = entries.length;
                 return registros;
		  
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			  
            View v = convertView; 
              
            // A recycled row is reused as it is, and a new one is inflated only when none is
            // offered.
            if (convertView == null) { 
                LayoutInflater inflater = getLayoutInflater(); 
                v = inflater.inflate(R.layout.saludhistorialcronoiconos, null);
            } 
            

            
                TextView label= (TextView)v.findViewById(R.id.fecha); 
                TextView label2= (TextView)v.findViewById(R.id.resultado);
                TextView label3= (TextView)v.findViewById(R.id.detalle);

                // A record is shown only if it has a ";" after its first character. Field 0 is
                // skipped, and fields 1 to 3 fill fecha, resultado and detalle. For example,
                // "x;a;b;c" shows "a", "b" and "c".
                int checado = entries[position].indexOf(";");

                if (checado > 0) {
                    contenido = entries[position].split(";");
                    label.setText(contenido[1]);
                    label2.setText(contenido[2]);
                    label3.setText(contenido[3]);
                }
                else
                {
                    // Records with no ";" or starting with ";" (indexOf 0), including the empty
                    // string from an empty history, become a blank grey row.
                    v.setBackgroundColor(Color.rgb(238, 238, 238));
                    label.setText("");
                    label2.setText("");
                    label3.setText("");
                }
            
            return v; 
        } 
          
    } 

}
