package com.ixletia.enlacesmil.kiosko;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the municipality database. On first use it creates the PUEBLOS table and fills it from
 * the pueblos.csv asset: a header line, then one ';' separated UTF-8 line per municipality with
 * CODCOMU;CODPROV;LOCALIDAD;PROVINCIA;PROVINCIATRAFICO;CAPITAL;MUNICIPIO;LONGITUD;LATITUD.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "pueblos.db";
	private static final int DATABASE_VERSION = 1;
	private static final String FICHERO = "pueblos.csv";

	private final Context context;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE PUEBLOS (CODCOMU TEXT, CODPROV TEXT, LOCALIDAD TEXT, PROVINCIA TEXT, "
				+ "PROVINCIATRAFICO TEXT, CAPITAL TEXT, MUNICIPIO TEXT, LONGITUD REAL, LATITUD REAL)");
		cargapueblos(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS PUEBLOS");
		onCreate(db);
	}

	/**
	 * Inserts every line of the asset after its header. onCreate runs inside the helper's own
	 * transaction, so a failure to read the file leaves no half-filled table behind.
	 */
	private void cargapueblos(SQLiteDatabase db) {
		SQLiteStatement insertar = db.compileStatement("INSERT INTO PUEBLOS (CODCOMU, CODPROV, LOCALIDAD, PROVINCIA, "
				+ "PROVINCIATRAFICO, CAPITAL, MUNICIPIO, LONGITUD, LATITUD) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
		try (BufferedReader lector = new BufferedReader(new InputStreamReader(context.getAssets().open(FICHERO), "UTF-8"))) {
			lector.readLine();
			String linea;
			while ((linea = lector.readLine()) != null) {
				String[] campos = linea.split(";");
				for (int i = 0; i < campos.length; i++) {
					insertar.bindString(i + 1, campos[i]);
				}
				insertar.executeInsert();
			}
		} catch (IOException e) {
			throw new RuntimeException("No se ha podido leer " + FICHERO, e);
		}
	}
}
