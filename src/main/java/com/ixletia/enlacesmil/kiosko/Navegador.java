/*
 * Shows a web page in a WebView, taking its address, title, return-menu code and toolbar theme
 * from the "NavegadorInfo" preferences. The toolbar arrow, the back key and the menu items each
 * store an action code in vienede and call displayInterstitial, which either shows the loaded
 * interstitial ad first or goes straight to accion. accion then performs the action: going back in
 * history, returning to a menu screen, opening or sharing the address, reloading, or saving the
 * link into other preference stores. vuelvemenu releases the WebView through libera before
 * leaving, so later steps find browser null. A separate screenshot path asks for storage
 * permissions, saves a JPEG and offers a gallery app.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Single screen whose behaviour after each user action is driven by the vienede code read by
 * displayInterstitial and accion.
 */
public class Navegador extends AppCompatActivity {

    /**
     * Last screenshot taken from the root view, passed straight to saveBitmap.
     */
    Bitmap bitmap;
    /**
     * Builder for the share dialog that saveBitmap shows after writing the file.
     */
    AlertDialog.Builder alertBox;
    /**
     * vienede holds the pending action code: "0" back key, "1" open outside, "2" share, "3" back
     * item, "4" reload, "5" Kiosko, "6" toolbar arrow, "7" save link, "8" save link on the start
     * screen. accion reads it when it runs, which may be after an ad closes.
     */
    String mensaje = "", titulo = "", menu = "", color, vienede="0";
    /**
     * Start address from preferences; accion codes "1" and "2" use it when the WebView has no
     * usable address.
     */
    private String pagina;
    /**
     * Reused by vuelvemenu for the menu screen it starts.
     */
    Intent intent;
    /**
     * File that saveBitmap last wrote, also handed to the media scan.
     */
    File imagePath;
    private ProgressBar progressBar;
    private WebView browser;

    /**
     * Null until an ad loads, and again once one has been shown or failed to load. Since loading
     * happens only in onCreate, each instance of this screen shows at most one ad.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Used for both the write and read requests; onRequestPermissionsResult tells them apart by
     * permission name, not by this code.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while building the view shows a toast and returns before the ad is
        // requested.
        try {
            setContentView(R.layout.activity_navegador);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            mensaje="Realizando conexión, espere por favor ...";

            // para webkit
            browser = (WebView) findViewById(R.id.webkit);

            // barra de progreso
            progressBar  = (ProgressBar) findViewById(R.id.progressbar);
            progressBar.setVisibility(View.VISIBLE);

            // Missing keys come back as "", so a missing color matches no theme and the layout's
            // toolbar color stays.
            SharedPreferences datosprefe = getSharedPreferences("NavegadorInfo", Context.MODE_PRIVATE);
            titulo = datosprefe.getString("titulo", "");
            menu = datosprefe.getString("menu", "");
            pagina = datosprefe.getString("pagina", "");
            color = datosprefe.getString("color", "");
            // Each check is independent, but the values are distinct, so at most one color is
            // applied.
            if (color.equals("ytiempo")) {
                toolbar.setBackgroundColor(Color.rgb(13,71,161));
            }
            if (color.equals("ytitulares")) {
                toolbar.setBackgroundColor(Color.rgb(33,33,33));
            }
            if (color.equals("ytelevision")) {
                toolbar.setBackgroundColor(Color.rgb(255,87,34));
            }
            if (color.equals("yradio")) {
                toolbar.setBackgroundColor(Color.rgb(183,28,28));
            }
            if (color.equals("yprensa")) {
                toolbar.setBackgroundColor(Color.rgb(49,27,146));
            }
            if (color.equals("ycartelera")) {
                toolbar.setBackgroundColor(Color.rgb(0,77,64));
            }
            if (color.equals("yloteria")) {
                toolbar.setBackgroundColor(Color.rgb(255,214,0));
            }
            if (color.equals("ycalendario")) {
                toolbar.setBackgroundColor(Color.rgb(96,125,139));
            }
            if (color.equals("ysalud")) {
                toolbar.setBackgroundColor(Color.rgb(0,200,83));
            }
            if (color.equals("yutilidades")) {
                toolbar.setBackgroundColor(Color.rgb(63,81,181));
            }
            if (color.equals("ymapas")) {
                toolbar.setBackgroundColor(Color.rgb(255,152,0));
            }
            if (color.equals("yvoz")) {
                toolbar.setBackgroundColor(Color.rgb(244,67,54));
            }
            if (color.equals("ydiccionario")) {
                toolbar.setBackgroundColor(Color.rgb(0,0,0));
            }
            if (color.equals("ycalculadora")) {
                toolbar.setBackgroundColor(Color.rgb(156,39,176));
            }
            if (color.equals("ynotas")) {
                toolbar.setBackgroundColor(Color.rgb(121,85,72));
            }
            if (color.equals("yenlaces")) {
                toolbar.setBackgroundColor(Color.rgb(98,0,234));
            }

            // Cookie setup errors are ignored so the page still loads.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Third-party cookie control exists only from API 21, hence the version check.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(browser, true);
                }
                CookieManager.getInstance().setAcceptCookie(true);
            } catch (Exception e) {
            }
            browser.getSettings().setJavaScriptEnabled(true);
            browser.getSettings().setBuiltInZoomControls(true);
            browser.getSettings().setDisplayZoomControls(false);
            browser.getSettings().setDomStorageEnabled(true);
            // The listed local pages and the dictionary site skip overview mode and wide viewport,
            // so they keep the WebView's default layout.
            if ((pagina.indexOf("calendario.html")<0) &&
                    (pagina.indexOf("capitales.html")<0) &&
                    (pagina.indexOf("capitalesmundo.html")<0) &&
                    (pagina.indexOf("nombres.html")<0) &&
                    (pagina.indexOf("lema.rae.es") < 0)) {
                browser.getSettings().setLoadWithOverviewMode(true);
                browser.getSettings().setUseWideViewPort(true);
            }
            // Only this exact address is rewritten to https; other http addresses load as given.
            if (pagina.equals("http://meneame.net")) {
                pagina = "https://meneame.net";
            }
            toolbar.setNavigationIcon(R.drawable.backk);
            // The arrow uses code "6", which never walks back through history: it shows the ad if
            // loaded and then returns to the menu.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vienede = "6";
                    displayInterstitial();
                }
            });
            getSupportActionBar().setTitle(titulo);
            // Resetting to 0 and adding progress leaves the bar at the reported percentage, e.g.
            // 40 shows 40; at 100 it is hidden.
            browser.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    //the webchrome client interface helps us keep track of events related to progress, navigation
                    progressBar.setProgress(0);
                    progressBar.incrementProgressBy(progress);
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            // Returning false lets every link load inside this WebView instead of handing it to
            // another app.
            browser.setWebViewClient(new WebViewClient() { //makes the browser load url in the app instead of creating intent
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            try {
                browser.loadUrl(pagina);
            } catch (Exception e) {
                Toast.makeText(this, "No se ha podido abrir el navegador ...", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "No se ha podido abrir el navegador ...", Toast.LENGTH_SHORT).show();
            return;
        }

        // Load errors are swallowed; mInterstitialAd stays null and displayInterstitial then calls
        // accion directly.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();

            // Load the InterstitialAd and set the adUnitId.
            InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",  adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    // Whether the ad is closed or fails to show, accion runs, so the chosen action
                    // still happens.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            accion();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            accion();
                        }

                        // Clearing here stops displayInterstitial from showing the same ad again.
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            mInterstitialAd = null;
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    mInterstitialAd = null;
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // With history, code "0" goes back a page without an ad; on the first page it may show the
        // ad before leaving.
        vienede = "0";
        displayInterstitial();
    }

    /**
     * Codes "0" and "3" skip the ad while the WebView can go back, so the ad only comes before
     * leaving the screen. Example: code "3" with no history and an ad loaded shows the ad, and
     * accion runs when it closes. Codes "5", "6" and any other value take the last branch.
     */
    public void displayInterstitial() {
        // Some actions run accion() directly; otherwise the ad is shown if loaded, and accion() runs when it closes.
        if(vienede.equals("1") || vienede.equals("2") || vienede.equals("4")  || vienede.equals("7") || vienede.equals("8")) {
            accion();
        } else {
            if(vienede.equals("0") || vienede.equals("3")) {
                // hay que cargar Webview anterior
                try {
                    // A null browser means libera has already run, so there is no history to go
                    // back through.
                    if (browser != null) {
                        if (browser.canGoBack()) {
                            accion();
                        } else {
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(this);
                            } else {
                                accion();
                            }
                        }
                    } else {
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(this);
                        } else {
                            accion();
                        }
                    }
                } catch (Exception e) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(this);
                    } else {
                        accion();
                    }
                }
            } else {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(this);
                } else {
                    accion();
                }
            }
        }
    }

    public void accion() {
        // Codes "0" and "3" do the same thing and differ only in the toast text; at most one of
        // the separate checks below matches.
        if(vienede.equals("0")) {
            try {
                if (browser != null) {
                    if (browser.canGoBack()) {
                        Toast.makeText(this, "Cargando página, espere por favor ...", Toast.LENGTH_SHORT).show();
                        browser.goBack();
                    } else {
                        //  Vuelve a menú anterior
                        vuelvemenu();
                    }
                } else {
                    vuelvemenu();
                }
            } catch (Exception e) {
                vuelvemenu();
            }
        }
        if(vienede.equals("6")) {
            vuelvemenu();
        }
        if(vienede.equals("1")) {
            // A local file URL or no URL, also once vuelvemenu has released the WebView, falls
            // back to the start page, and if that page is local too nothing opens.
            String elenlace = browser != null ? browser.getUrl() : null;
            if (elenlace == "" || elenlace == null || elenlace.indexOf("file:///")>=0) {
                if (pagina.indexOf("file:///")<0) {
                    Intent browserIntent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(pagina)), "Select Browser");
                    startActivity(browserIntent);
                }
            } else {
                Intent browserIntent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(elenlace)), "Select Browser");
                startActivity(browserIntent);
            }
        }
        // Same choice of address as code "1", but sent as plain text through a share chooser; a
        // local start page shares nothing.
        if(vienede.equals("2")) {
            String elenlace = browser != null ? browser.getUrl() : null;
            if (elenlace == "" || elenlace == null || elenlace.indexOf("file:///")>=0) {
                if (pagina.indexOf("file:///")<0) {
                    Intent waIntent = new Intent(Intent.ACTION_SEND);
                    waIntent.setType("text/plain");
                    String text = pagina;
                    waIntent.putExtra(Intent.EXTRA_TEXT, text);
                    startActivity(Intent.createChooser(waIntent, ""));
                }
            } else {
                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("text/plain");
                String text = elenlace;
                waIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(waIntent, ""));
            }
        }
        if(vienede.equals("3")) {
            try {
                if (browser != null) {
                    if (browser.canGoBack()) {
                        Toast.makeText(this, "Cargando página anterior, espere por favor ...", Toast.LENGTH_SHORT).show();
                        browser.goBack();
                    } else {
                        //  Vuelve a menú anterior
                        vuelvemenu();
                    }
                } else {
                    vuelvemenu();
                }
            } catch (Exception e) {
                vuelvemenu();
            }
        }
        // Reload does nothing once the WebView has been released.
        if(vienede.equals("4")) {
            if (browser != null) {
                browser.reload();
            }
        }
        if(vienede.equals("7")) {
            // guarda enlace
            guardaenlace();
        }
        if(vienede.equals("8")) {
            // guarda enlace inicio
            guardaenlaceinicio();
        }
        // CLEAR_TOP brings back an existing Kiosko screen above which this one sits; if starting
        // fails, the activity just finishes.
        if(vienede.equals("5")) {
            // Abre la ventana principal
            try {
                Intent intent = new Intent();
                intent.setClass(Navegador.this, Kiosko.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception e) {
                finish();
            }
        }
    }

    /**
     * Appends the current page as a record to "MisPaginasInfo". A null browser makes getUrl throw,
     * elenlace stays empty and the failure toast shows.
     */
    private void guardaenlace() {
        String elenlace = "";
        try {
            elenlace = browser.getUrl();
        } catch (Exception e) {
        }
        if (elenlace == "" || elenlace == null || elenlace.indexOf("file:///")>=0) {
            Toast.makeText(this, "No se ha podido añadir el enlace.", Toast.LENGTH_SHORT).show();
        } else {
            String titlepage = browser.getTitle();

            // Title and address must each have more than one character; otherwise nothing is
            // saved.
            if (titlepage.length() > 1 && elenlace.length() > 1) {
                Toast.makeText(this, "Guardando enlace, espere por favor ...", Toast.LENGTH_SHORT).show();

                String cabecera = "";
                // Obtiene el nombre del enlace
                cabecera = titlepage;
                // Titles over 90 characters keep their first 89, e.g. 120 becomes 89; a title of
                // exactly 90 stays whole.
                if (cabecera.length() > 90) {
                    cabecera = cabecera.substring(0, 89);
                }

                SharedPreferences datosprefe = getSharedPreferences("MisPaginasInfo", Context.MODE_PRIVATE);
                String mispaginas = datosprefe.getString("pagina", "");
                // borra pagina
                SharedPreferences.Editor datosfuturo = datosprefe.edit();
                // clear() drops every key in this file, so after commit only "pagina" remains,
                // holding the old list plus the new record.
                datosfuturo.clear();
                // pone el nuevo enlace
                String misrecursos = "";
                // Semicolons are removed because they separate the fields of each stored record.
                cabecera = cabecera.replaceAll(";","");
                // Capitalises the first character; it assumes the title is still non-empty after
                // the semicolons are removed.
                cabecera = cabecera.substring(0,1).toUpperCase() + cabecera.substring(1,cabecera.length());
                elenlace = elenlace.replaceAll(";","");
                if ((elenlace.indexOf("http") < 0) && (elenlace.indexOf("file://") < 0)) {
                    elenlace = "http://" + elenlace;
                }
                // Record of five fields plus the ";;;;;" separator, e.g. title "Diario" and
                // address u give "Externo;Diario;u;u;externo;;;;;".
                misrecursos =  "Externo;" + cabecera + ";" + elenlace + ";" + elenlace + ";externo";
                mispaginas = mispaginas + misrecursos + ";;;;;";
                // guarda en preferencias
                datosfuturo.putString("pagina", mispaginas);
                // commit writes synchronously, so the list is stored before the method returns.
                datosfuturo.commit();
            } else {
                Toast.makeText(this, "No se ha podido guardar el enlace.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Like guardaenlace, but appends to "prensa1" in "MiKioskoInfo", with a shorter title and
     * "Enlace externo" as the third field.
     */
    private void guardaenlaceinicio() {
        String elenlace = "";
        try {
            elenlace = browser.getUrl();
        } catch (Exception e) {
        }
        if (elenlace == "" || elenlace == null || elenlace.indexOf("file:///")>=0) {
            Toast.makeText(this, "No se ha podido añadir el enlace.", Toast.LENGTH_SHORT).show();
        } else {
            String titlepage = browser.getTitle();

            if (titlepage.length() > 1 && elenlace.length() > 1) {
                Toast.makeText(this, "Guardando enlace en inicio, espere por favor ...", Toast.LENGTH_SHORT).show();

                String cabecera = "";
                // Obtiene el nombre del enlace
                cabecera = titlepage;
                // Titles over 30 characters keep their first 29, e.g. 45 becomes 29.
                if (cabecera.length() > 30) {
                    cabecera = cabecera.substring(0, 29);
                }

                SharedPreferences datosprefe = getSharedPreferences("MiKioskoInfo", Context.MODE_PRIVATE);
                String miprensa1 = datosprefe.getString("prensa1", "");
                String miprensa = datosprefe.getString("prensa", "");
                // borra pagina
                SharedPreferences.Editor datosfuturo = datosprefe.edit();
                // clear() drops every key in this file; only "prensa1" and "prensa" are written
                // back, and "prensa" is unchanged.
                datosfuturo.clear();
                // pone el nuevo enlace
                String misrecursos = "";
                cabecera = cabecera.replaceAll(";","");
                cabecera = cabecera.substring(0,1).toUpperCase() + cabecera.substring(1,cabecera.length());
                elenlace = elenlace.replaceAll(";","");
                if ((elenlace.indexOf("http") < 0) && (elenlace.indexOf("file://") < 0)) {
                    elenlace = "http://" + elenlace;
                }
                // Example with title "Diario" and address u: "Externo;Diario;Enlace
                // externo;u;externo;;;;;".
                misrecursos =  "Externo;" + cabecera + ";Enlace externo;" + elenlace + ";externo";
                miprensa1 = miprensa1 + misrecursos + ";;;;;";
                // guarda en preferencias
                datosfuturo.putString("prensa1", miprensa1);
                datosfuturo.putString("prensa", miprensa);
                datosfuturo.commit();
            } else {
                Toast.makeText(this, "No se ha podido guardar el enlace.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Always releases the WebView first, so after this call browser is null for any later action.
     */
    public void vuelvemenu() {
        Toast.makeText(this, "Cerrando navegador, espere por favor ...", Toast.LENGTH_SHORT).show();
        libera();
        try {
            intent = new Intent();
            // crea la clase
            if (menu.equals("1")) {
                intent.setClass(Navegador.this, Kiosko.class);
            }
            if (menu.equals("2")) {
                intent.setClass(Navegador.this, CategoriasDetalle.class);
            }
            if (menu.equals("3")) {
                intent.setClass(Navegador.this, Titulares.class);
            }
            if (menu.equals("4")) {
                intent.setClass(Navegador.this, MiPuebloTiempo.class);
            }
            if (menu.equals("5")) {
                intent.setClass(Navegador.this, offline.class);
            }
            if (menu.equals("6")) {
                intent.setClass(Navegador.this, Calendarios.class);
            }
            if (menu.equals("7")) {
                intent.setClass(Navegador.this, Calendarioformulauno.class);
            }
            if (menu.equals("8")) {
                intent.setClass(Navegador.this, Calendariomotogp.class);
            }
            if (menu.equals("9")) {
                intent.setClass(Navegador.this, Mapas.class);
            }
            if (menu.equals("10")) {
                intent.setClass(Navegador.this, offline.class);
            }
            if (menu.equals("11")) {
                intent.setClass(Navegador.this, Diccionario.class);
            }
            // CLEAR_TOP returns to an existing instance of the target above which this screen
            // sits; any exception while starting finishes this activity instead.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Stops loading, drops history and cache, shows a blank page and clears the reference; every
     * later null check on browser takes its else branch.
     */
    private void libera() {
        if (browser != null) {
            browser.stopLoading();
            browser.clearHistory();
            browser.clearCache(true);
            browser.loadUrl("about:blank");
            browser = null;
        }
    }

    /**
     * When the system gives no rationale hint, an explanatory dialog comes first and only its
     * "Aceptar" sends the request; otherwise the request goes out directly.
     */
    private void pidepermisoswrite() {
        int permissionCheck = ContextCompat.checkSelfPermission(Navegador.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The request returns before the user answers; capturafoto() then waits for the answer
        // (onRequestPermissionsResult) before it takes the picture.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(Navegador.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de escritura.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(Navegador.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(Navegador.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    /**
     * Same flow as pidepermisoswrite for read access, with the same request code.
     */
    private void pidepermisosread() {
        int permissionCheck = ContextCompat.checkSelfPermission(Navegador.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(Navegador.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showMessageOKCancelreadwrite("Si quiere capturar foto se necesita permisos de lectura.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(Navegador.this, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(Navegador.this, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    /**
     * "Cancelar" has no listener, so it only closes the dialog and no permission request is sent.
     */
    private void showMessageOKCancelreadwrite(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(Navegador.this)
                .setMessage(message)
                .setPositiveButton("Aceptar", okListener)
                .setNegativeButton("Cancelar", null)
                .create()
                .show();
    }

    /**
     * Scans launcher activities and opens the first whose lowercased label contains one of the
     * gallery or photos words; if none matches, only the toast appears.
     */
    private void buscapaquetec() {
        String cadena = "";
        Toast.makeText(this, "Galería", Toast.LENGTH_SHORT).show();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(mainIntent, 0);
        for(int i = 0;i < apps.size();i++) {
            ResolveInfo info = apps.get(i);
            cadena = info.activityInfo.loadLabel(getPackageManager()).toString().trim().toLowerCase();
            if ((cadena.indexOf("gallery")>=0) || (cadena.indexOf("galería")>=0) || (cadena.indexOf("galeria")>=0) || (cadena.indexOf("photos")>=0) || (cadena.indexOf("fotos")>=0)) {
                cargapaquete(info.activityInfo.packageName);
                break;
            }
        }
    }

    /**
     * NEW_TASK starts the gallery app in its own task rather than on top of this screen.
     */
    private void cargapaquete(String paquete) {
        Intent intent2 = getPackageManager().getLaunchIntentForPackage(paquete);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent2);
    }

    /**
     * Captures the whole window, toolbar included, through the root view's drawing cache.
     */
    public Bitmap takeScreenshot() {
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    /**
     * Writes a JPEG at quality 100 into the public Downloads folder with a random suffix from 0 to
     * 9999, e.g. 0.4237 gives "mikiosko4237.jpg". On a file error only a toast with the message
     * appears and no dialog.
     */
    public void saveBitmap(Bitmap bitmap) {
        String ran = String.valueOf((int) (Math.random() * 10000));
        imagePath =new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/mikiosko"+ran+".jpg");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            //abrir galería
            galleryAddPic(imagePath);
            alertBox = new AlertDialog.Builder(Navegador.this);
            alertBox.setTitle("Compartir");
            alertBox.setMessage("¿Quieres abrir la galería para compartir la foto?");
            alertBox.setNeutralButton("Aceptar",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    buscapaquetec();
                }
            });
            alertBox.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            alertBox.show();
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "Screen Shot: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Screen Shot: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Broadcasts the file's Uri so the media scanner indexes it and galleries can see it.
     */
    private void galleryAddPic(File mCurrentPhotoPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(mCurrentPhotoPath);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    private void capturafoto() {
        // Comprueba versión de Android (API > 22)
        // Runtime permissions apply above API 22. While writing is not allowed yet, the picture
        // is taken once the write request is answered (onRequestPermissionsResult).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Both requests are sent back to back with the same request code; neither waits for
            // the other's answer.
            pidepermisoswrite();
            pidepermisosread();
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) return;
        }
        bitmap = takeScreenshot();
        saveBitmap(bitmap);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The write request that capturafoto made: the picture is taken now, whatever the answer.
        if (permissions.length > 0 && permissions[0].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            bitmap = takeScreenshot();
            saveBitmap(bitmap);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_navegador, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item below except the photo sets a code and goes through displayInterstitial; at
        // most one id matches.
        int id = item.getItemId();
        if (id == R.id.foto) {
            // The screenshot never goes through the ad; without storage permission it waits for
            // the answer to the request.
            capturafoto();
        }
        if (id == R.id.iraweb) {
            vienede = "1";
            displayInterstitial();
        }
        if (id == R.id.guardari) {
            vienede = "8";
            displayInterstitial();
        }
        if (id == R.id.guardar) {
            vienede = "7";
            displayInterstitial();
        }
        if (id == R.id.compartir) {
            vienede = "2";
            displayInterstitial();
        }
        if (id == R.id.volver) {
            vienede = "3";
            displayInterstitial();
        }
        if (id == R.id.actualizar) {
            vienede = "4";
            displayInterstitial();
        }
        if (id == R.id.salir) {
            vienede = "5";
            displayInterstitial();
        }
        // The superclass result is returned even for items handled here.
        return super.onOptionsItemSelected(item);
    }
}
