/*
 * Shows one category of a built-in site catalog as a scrollable list and routes taps to an in-app
 * browser, an external app chooser, or the user's saved list. onCreate reads the chosen category
 * from the KioskoInfo preferences and filters the catalog into entries. ImageAdapter draws each
 * entry's title, description and icon. A tap stores the list position and calls cargapagina, which
 * either hands the URL to another app or writes it to NavegadorInfo and opens Navegador. A
 * confirmed long press calls guardapagina to append the row to MiKioskoInfo, and the next onCreate
 * reads and clears the stored position so the list reopens where it was left.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Most of the activity's state lives in fields filled during onCreate. The adapter, the click
 * listeners and the back handler all read entries, tipo1 and volver later. These fields must
 * therefore be set before setAdapter runs and before any listener can fire.
 */
public class CategoriasDetalle extends AppCompatActivity {

    /**
     * List that shows the filtered rows; the position passed to its callbacks lines up one-to-one
     * with the index into entries.
     */
    ListView grid_main;

    /**
     * Filtered catalog rows for the current category, each still in its raw
     * 'category;title;description;URL;icon' form. List position n always maps to entries[n] in the
     * adapter and in both click handlers. The one-empty-string start value is replaced in onCreate
     * before the adapter is attached.
     */
    private String[] entries = {""};
    /**
     * Handle on the ListaPosicion preference file, whose single 'posicion' key lets the list
     * reopen at the row that was last tapped.
     */
    SharedPreferences userDetailsLista;
    /**
     * Editor for ListaPosicion; it is reassigned each time the position is written or cleared, so
     * it carries no state between uses.
     */
    SharedPreferences.Editor  editlista;
    /**
     * Row index to scroll back to, parsed from the stored position; 0 means no scroll. It is a
     * field because the posted Runnable reads it after onCreate has returned.
     */
    Integer posiciona;
    /**
     * Raw stored position text. It is empty when nothing was saved, or when the previous restore
     * already cleared it.
     */
    String posicionguardada;
    /**
     * Banner view; it is looked up and loaded only when the Anuncios preference allows ads.
     */
    private AdView adView;

    /**
     * Scratch array reused by ImageAdapter.getView for the fields of the row being drawn. Each
     * call overwrites it, so it only ever holds the last row rendered.
     */
    private String[] contenido;


    /**
     * Every site this screen can show, one string per site, with fields separated by ';'. Field 0
     * is the category matched against the stored choice and field 1 the title. Field 2 is the
     * description; for Local rows it is the region compared with the second part of the choice.
     * Field 3 is the URL and field 4 the drawable name for the icon. Filtering keeps catalog
     * order, so this order is the on-screen order. cargapagina reads field 3 and getView reads
     * field 4, so every row needs all five fields.
     */
    private	String[] catalog = {

            "Nacional;20minutos;Última hora, local, en españa y el mundo.;http://m.20minutos.es;minutos",
            "Nacional;Abc;Noticias de España y del mundo;http://www.abc.es;abc",
            "Nacional;DiarioCritico;La otra cara de la noticias;http://www.diariocritico.com;diariocritico",
            "Nacional;Efe;Agencia de noticias;https://efe.com;efenew",
            "Nacional;ElConfidencial;El diario de los lectores influyentes;http://www.elconfidencial.com/;elconfidencial",
            "Nacional;ElDiario;Periodismo a pesar de todo;http://www.eldiario.es;eldiario",
            "Nacional;ElEspañol;Periódico digital independiente;http://www.elespanol.com;elespanol",
            "Nacional;Elimparcial;Diario liberal e independiente;http://www.elimparcial.es;elimparcial",
            "Nacional;ElIndependiente;Noticias;http://www.elindependiente.com;elindependiente",
            "Nacional;Elmundo;Noticias - líder de información;https://www.elmundo.es/;elmundo",
            "Nacional;Elpais;Noticias - el periódico global en español;http://elpais.com/;elpais",
            "Nacional;ElPlural;Periódico digital progresista;https://www.elplural.com/;elplural",
            "Nacional;EsDiario;Información para decidir;https://www.esdiario.com/;esdiario",
            "Nacional;Estrelladigital;El primer diario digital en español;http://www.estrelladigital.es;estrelladigital",
            "Nacional;Euronews;Actualidad internacional con punto de vista europeo;http://es.euronews.com/;euronewsnew",
            "Nacional;Europapress;Agencia europea de prensa, noticias e información de actualidad;http://www.europapress.es;europapress",
            "Nacional;Huffington post;Noticias Huffington Post;http://www.huffingtonpost.es;huffingtonpost",
            "Nacional;InfoLibre;Información libre e independiente;http://www.infolibre.es/;infolibrenew",
            "Nacional;LaGaceta;Diario de información y análisis;http://gaceta.es/;lagacetanew",
            "Nacional;Lainformacion;Noticias de actualidad, que está pasando y que va a pasar;http://www.lainformacion.com;lainformacion",
            "Nacional;LaRazon;Noticias - edición digital;http://www.larazon.es;larazon",
            "Nacional;LaVanguardia;Noticiasy última hora en Cataluña, españa y el mundo;http://www.lavanguardia.com/;lavanguardia",
            "Nacional;Libertaddigital;Noticias, última hora, opinión de España y el mundo;http://libertaddigital.com;libertaddigital",
            "Nacional;Maldita;Periodismo para que no te la cuelen;https://maldita.es/;maldita",
            "Nacional;Meneame;Comenta las noticias, día a día;https://meneame.net;meneame",
            "Nacional;Nius;Noticias, informarción y última hora;https://www.niusdiario.es/;nius",
            "Nacional;Msn Noticias;Últimas noticias;http://www.msn.es;msn",
            "Nacional;Okdiario;El sitio de los inconformistas;https://okdiario.com/;okdiario",
            "Nacional;Periodista digital;Toda la actualidad;http://www.periodistadigital.com;periodistadigital",
            "Nacional;Portadas prensa;Todas las portadas de la prensa;http://kiosko.net/es;kiosko",
            "Nacional;PostDigital;Desde una perspectiva independiente;http://postdigital.es;postdigital",
            "Nacional;Publico;Noticias;http://publico.es;publico",
            "Nacional;Reuters;Ultimas noticias;http://es.reuters.com/;reuters",
            "Nacional;Qué!;Noticias, última hora;http://www.que.es;que",
            "Nacional;Vice;Guía de información relevante;http://www.vice.com/es/;vicenew",
            "Nacional;VozPopuli;El valor de ser libres y fiables;http://vozpopuli.com;vozpopuli",

            "Deportes;Acb;Toda la actualidad de la ACB;http://www.acb.com;acb",
            "Deportes;As;Noticias deportivas;https://as.com/;as",
            "Deportes;Car and driver f1;Noticias de fórmula1;http://www.caranddriver.es/;caranddriverf1",
            "Deportes;EspnDeportes;Lo último del mundo deportivo;http://espndeportes.espn.go.com/;espnnew",
            "Deportes;Estadio Deportivo;Últimas noticias;http://www.estadiodeportivo.com/;estadiodeportivo",
            "Deportes;Eurosport;Actualidad deportiva;http://www.eurosport.es;eurosport",
            "Deportes;F1aldia;Noticias de fórmula1;http://www.f1aldia.com;f1aldia",
            "Deportes;Fifa;Web oficial de la fifa;http://es.fifa.com;fifa",
            "Deportes;Fórmula1;Web oficial de fórmula1;http://formula1.com;f1",
            "Deportes;Marca;Noticias deportivas;http://www.marca.com;marca",
            "Deportes;MercaFutbol;Noticias y rumores sobre fichajes;http://www.mercafutbol.com/;mercafutbolnew",
            "Deportes;MotoGp;Toda la actualidad de MotoGP;http://www.motogp.com/es/;motogp",
            "Deportes;Mundo deportivo;Noticias deportivas;http://www.mundodeportivo.com;mundodeportivo",
            "Deportes;SoyMotor;Toda la actualidad de la fórmula 1;http://soymotor.com/;laf1",
            "Deportes;Sport;Noticias deportivas;http://sport.es;sport",
            "Deportes;Sportyou;Actualidad deportiva;http://sportyou.es;sportyou",
            "Deportes;SuperDeporte;Actualidad deportiva;http://www.superdeporte.es/;superdeportenew",
            "Deportes;Uefa;Web oficial de la Uefa;http://es.uefa.com/;uefa",

            "Corazón;Bekia;Famosos y cotilleos;https://www.bekia.es/;bekia",
            "Corazón;Cuore;Toda la actualidad del mundo del corazón;http://www.revistacuore.com;revistacuore",
            "Corazón;Diez Minutos;Últimas noticias del corazón;http://www.diezminutos.es;diezminutos",
            "Corazón;Divinity;Tú espacio online del corazón;http://www.divinity.es;divinity",
            "Corazón;Hola;Diario de actualidad, moda y belleza;http://www.hola.com;hola",
            "Corazón;Informalia;Noticias de famosos, celebridades, etc ...;https://informalia.eleconomista.es/;informalia",
            "Corazón;Lecturas;Portada de revista;http://www.lecturas.com/;lecturas",
            "Corazón;Mujer de Elite;Belleza, moda, nutrición;http://www.mujerdeelite.com;mujerdeelite",
            "Corazón;People;Celebridades, chismes, fotos;http://www.peopleenespanol.com;people",
            "Corazón;Portadas Corazón;Portadas de las revistas del corazón;http://revistas.kiosko.net;kiosko",
            "Corazón;Pronto;Actualidad rosa;http://www.pronto.es/;prontonew",
            "Corazón;Que Medices;Todos los cotilleos;http://quemedices.diezminutos.es;diezminutos",
            "Corazón;Semana;Noticias del corazón;http://www.semana.es;semana",
            "Corazón;Vanitatis;Crónica social, exclusivas, famosos;https://www.vanitatis.elconfidencial.com/;vanitatis",
            "Corazón;Wmagazine;Noticias del corazón internacional;http://www.wmagazine.com;wmagazine",

            "Tecnología;ActualidadIphone;Todo sobre el mundo iphone;http://www.actualidadiphone.com/;actualidadiphone",
            "Tecnología;Andro4all;Lo último en android;http://andro4all.com/;andronew",
            "Tecnología;Androidsis;Android en español;http://www.androidsis.com/;androidsis",
            "Tecnología;Adslzone;Tecnología, adsl y cable;http://www.adslzone.net;adslzone",
            "Tecnología;Channelbiz;Toda la información sobre el canal de distribución TIC;http://www.channelbiz.es;channelbiz",
            "Tecnología;Channelpartner;Información para distribuidores, dealers y fabricantes de tecnologías de la información;http://www.channelpartner.es;channelpartner",
            "Tecnología;Cnet;Noticias, análisis, precios, comparaciones;http://www.cnet.com/es/;cnetnew",
            "Tecnología;Computing;Noticias, entrevistas, casos de éxito;http://www.computing.es;computing",
            "Tecnología;ComputerHoy;Todo sobre tecnología;http://computerhoy.com/;computerhoynew",
            "Tecnología;ElAndroideLibre;Todo sobre el mundo android;https://elandroidelibre.elespanol.com/;elandroidelibre",
            "Tecnología;EnGadget;Noticias sobre gadget y tecnología;http://es.engadget.com/;engadget",
            "Tecnología;EnriqueDans;Blog;https://www.enriquedans.com/;enriquenew",
            "Tecnología;Error500;Blog sobre internet y tecnología;http://www.error500.net/;errorquinientos",
            "Tecnología;Gizmodo;Ultimas noticias en tecnología;http://es.gizmodo.com/;gizmodo",
            "Tecnología;Gsmspain;Noticias y foros de teléfonos móviles;http://www.gsmspain.com/;gsmspain",
            "Tecnología;HiperTextual;Noticias de tecnología;https://hipertextual.com/;alt1040",
            "Tecnología;Infospyware;Últimas noticias, trucos, sobre virus, malware;http://www.infospyware.com;infospyware",
            "Tecnología;InterEmpresas;Informática y comunicaciones;https://www.interempresas.net/TIC/Articulos/Actualidad/;comunicacioneshoy",
            "Tecnología;Itespresso;Pymes, Start-Ups y Nuevas Tecnologías;http://www.itespresso.es;itespresso",
            "Tecnología;Muyinteresante;Innovación, noticias interesantes;http://www.muyinteresante.es;muyinteresante",
            "Tecnología;Pcworld;Actualidad tecnológica;http://www.pcworld.es/home;pcworld",
            "Tecnología;Quo;Ciencia, naturaleza, tecnología, salud y curiosidades - Quo;http://www.quo.es;quo",
            "Tecnología;Wwhatsnew;Aplicaciones, marketing y noticias en la web;http://wwwhatsnew.com;wwwhatsnew",
            "Tecnología;Tecnologiapyme;La tecnología en el mundo de las pymes;http://www.tecnologiapyme.com;tecnologiapyme",
            "Tecnología;Tendencias21;Noticias de ciencia;https://tendencias21.levante-emv.com/;tendencias21",
            "Tecnología;Xataka;Actualidad tecnológica, móvil ...;http://xataka.com;xataka",

            "Economía;BI;Bussiness Insider, economía;https://www.businessinsider.es/;businessinsider",
            "Economía;Bolsa Mania;Últimas noticias;http://www.bolsamania.com/;bolsamania",
            "Economía;Cincodias;Actualidad económica;https://cincodias.elpais.com/;cincodias",
            "Economía;Cotizalia;Actualidad económica;http://www.elconfidencial.com/mercados/;cotizalia",
            "Economía;Eleconomista;Actualidad económica;http://www.eleconomista.es;eleconomista",
            "Economía;Emprendedores;Noticias, casos de éxito;http://www.emprendedores.es;emprendedores",
            "Economía;EmpresaExterior;Noticias del comercio exterior;http://empresaexterior.com/;exteriornew",
            "Economía;Expansion;Actualidad económica;http://www.expansion.com/;expansion",
            "Economía;Leconomic;Últimas noticias;http://www.leconomic.cat/;leconomic",
            "Economía;Merca2;Noticias de empresas;https://www.merca2.es/;mercados",
            "Economía;OroyFinanzas;Diario digital del dinero;https://www.oroyfinanzas.com/;oronew",
            "Economía;Portalparados;Noticias y consejos;http://www.portalparados.es;portalparados",
            "Economía;Pymesyautonomos;Noticias y consejos;http://www.pymesyautonomos.com/;pymesyautonomos",

            "Local;Abc de Sevilla;Andalucía;http://sevilla.abc.es/;abcdesevilla",
            "Local;Andalucia informacion;Andalucía;http://andaluciainformacion.es;andaluciainformacion",
            "Local;Canal Sur;Andalucía;http://www.canalsur.es;canalsur",
            "Local;Diario córdoba;Andalucía;http://www.diariocordoba.com;diariocordoba",
            "Local;Diario de almeria;Andalucía;http://www.diariodealmeria.es;diariodealmeria",
            "Local;Diario de cadiz;Andalucía;http://www.diariodecadiz.com;diariodecadiz",
            "Local;Diario de jerez;Andalucía;http://www.diariodejerez.com;diariodejerez",
            "Local;Diario de sevilla;Andalucía;http://www.diariodesevilla.com;diariodesevilla",
            "Local;Diario jaén;Andalucía;http://www.diariojaen.es;diariojaen",
            "Local;Diario sur;Andalucía;http://www.diariosur.es;diariosur",
            "Local;Diariobahiadecadiz;Andalucía;http://www.diariobahiadecadiz.com;diariobahiadecadiz",
            "Local;Digital Sevilla;Andalucía;https://digitalsevilla.com/;digitalsevilla",
            "Local;El Correo de Andalucía;Andalucía;http://elcorreoweb.es;correoandalucia",
            "Local;El dia de cordoba;Andalucía;http://www.eldiadecordoba.es;eldiadecordoba",
            "Local;El diario de triana;Andalucía;http://www.eldiariodetriana.es;eldiariodetriana",
            "Local;Europa sur;Andalucía;http://www.europasur.es;europasur",
            "Local;Granada Hoy;Andalucía;http://www.granadahoy.com/;granadahoynew",
            "Local;Granadadigital;Andalucía;http://www.granadadigital.es;granadadigital",
            "Local;Horajaen;Andalucía;http://horajaen.com;horajaen",
            "Local;Huelva informacion;Andalucía;http://www.huelvainformacion.es;huelvainformacion",
            "Local;Huelva24;Andalucía;http://huelva24.com;huelvacuatro",
            "Local;Ideal;Andalucía;http://www.ideal.es;ideal",
            "Local;La opinion de malaga;Andalucía;http://www.laopiniondemalaga.es;laopiniondemalaga",
            "Local;La voz de almeria;Andalucía;http://www.lavozdealmeria.com;lavozdealmeria",
            "Local;La voz de cadiz;Andalucía;http://www.lavozdecadiz.com;lavozdecadiz",
            "Local;Malaga hoy;Andalucía;http://www.malagahoy.es/;malagahoynew",
            "Local;Malagactualidad;Andalucía;http://malagactualidad.es;malagactualidad",
            "Local;Vanguardiadesevilla;Andalucía;http://www.vanguardiadesevilla.com;vanguardiadesevilla",
            "Local;Diari Andorra;Andorra;http://www.diariandorra.ad/;diariandorranew",
            "Local;Aragon tv;Aragón;http://www.aragontelevision.es;aragontelevision",
            "Local;Diario aragones;Aragón;http://www.diarioaragones.com;diarioaragones",
            "Local;Diario de teruel;Aragón;http://www.diariodeteruel.es;diariodeteruel",
            "Local;Diario del altoaragon;Aragón;http://www.diariodelaltoaragon.es;diariodelaltoaragon",
            "Local;El periodico de aragon;Aragón;http://www.elperiodicodearagon.com;elperiodicodearagon",
            "Local;Heraldo;Aragón;http://www.heraldo.es;heraldo",
            "Local;La comarca;Aragón;http://www.lacomarca.net;lacomarca",
            "Local;El comercio digital;Asturias;http://www.elcomercio.es;elcomerciodigital",
            "Local;La nueva espana;Asturias;http://www.lne.es/;lanuevaespana",
            "Local;La voz de Asturias;Asturias;http://www.lavozdeasturias.es/;lavozdeasturiasnew",
            "Local;RtPa;Asturias;http://www.rtpa.es;rtpa",
            "Local;Dbalears;Baleares;http://dbalears.cat/;dbalearsnew",
            "Local;Diario de ibiza;Baleares;http://www.diariodeibiza.es;diariodeibiza",
            "Local;Diario de mallorca;Baleares;http://www.diariodemallorca.com;diariodemallorca",
            "Local;Es diari;Baleares;http://www.esdiari.com/;esdiarinew",
            "Local;Mallorcadiario;Baleares;http://www.mallorcadiario.com;mallorcadiario",
            "Local;Menorca;Baleares;http://www.menorca.info;menorcainfo",
            "Local;Periodicodeibiza;Baleares;https://periodicodeibiza.es;periodicodeibiza",
            "Local;Ultima hora;Baleares;http://www.ultimahora.es;ultimahora",
            "Local;Zeitung;Baleares;http://www.mallorcazeitung.es/;mallorcazeitung",
            "Local;Canarias 24horas;Canarias;http://www.canarias24horas.com;canarias24horas",
            "Local;Canarias7;Canarias;http://www.canarias7.es;canarias7",
            "Local;Diario de Avisos;Canarias;http://diariodeavisos.elespanol.com/;diariodeavisos",
            "Local;El dia;Canarias;http://www.eldia.es;eldia",
            "Local;El Diario de Canarias;Canarias;https://www.eldiariodecanarias.com/;eldiariodecanarias",
            "Local;El hierro digital;Canarias;http://www.elhierrodigital.es;elhierrodigital",
            "Local;Fuerteventura digital;Canarias;http://www.fuerteventuradigital.com;fuerteventuradigital",
            "Local;La Provincia;Canarias;http://www.laprovincia.es/;laprovincianew",
            "Local;La voz de la Palma;Canarias;http://www.lavozdelapalma.com/;lavozdelapalmanew",
            "Local;La voz de lanzarote;Canarias;http://www.lavozdelanzarote.com;lavozdelanzarote",
            "Local;TelePrensa;Canarias;http://www.teleprensa.com/es;teleprensa",
            "Local;Alerta;Cantabria;http://www.eldiarioalerta.com/;eldiarioalerta",
            "Local;Cantabria Liberal;Cantabria;http://www.cantabrialiberal.com/;cantabrialiberalnew",
            "Local;El diario montanes;Cantabria;http://www.eldiariomontanes.es;eldiariomontanes",
            "Local;Eldiariocantabria;Cantabria;http://www.eldiariocantabria.es;eldiariocantabria",
            "Local;DClm;Castilla la Mancha;http://dclm.es/;dclm",
            "Local;La cerca;Castilla la Mancha;http://www.lacerca.com;lacerca",
            "Local;La cronica;Castilla la Mancha;http://www.lacronica.net;lacronica",
            "Local;La tribuna de albacete;Castilla la Mancha;http://www.latribunadealbacete.es;latribunadealbacete",
            "Local;La tribuna de ciudadreal;Castilla la Mancha;http://www.latribunadeciudadreal.es;latribunadeciudadreal",
            "Local;La tribuna de Talavera;Castilla la Mancha;http://www.latribunadetalavera.es/;latribunadetalaveranew",
            "Local;La tribuna de toledo;Castilla la Mancha;http://www.latribunadetoledo.es;latribunadetoledo",
            "Local;Lanza digital;Castilla la Mancha;http://www.lanzadigital.com;lanzadigital",
            "Local;Lavozdetalavera;Castilla la Mancha;http://www.lavozdetalavera.com;lavozdetalavera",
            "Local;Liberal de Castilla;Castilla la Mancha;http://www.liberaldecastilla.com;liberaldecastilla",
            "Local;Manchainformacion;Castilla la Mancha;http://manchainformacion.com;manchainformacion",
            "Local;Nueva alcarria;Castilla la Mancha;http://nuevaalcarria.com/;nuevaalcarrianew",
            "Local;RtvCM;Castilla la Mancha;http://www.cmmedia.es/;rtvcm",
            "Local;Avilared;Castilla y León;https://avilared.com;avilared",
            "Local;Diario de ávila;Castilla y León;http://www.diariodeavila.es;diariodeavila",
            "Local;Diario de burgos;Castilla y León;http://www.diariodeburgos.es;diariodeburgos",
            "Local;Diario de león;Castilla y León;http://www.diariodeleon.es;diariodeleon",
            "Local;Diario de valladolid;Castilla y León;http://www.diariodevalladolid.es/;diariodevalladolid",
            "Local;Diario palentino;Castilla y León;http://www.diariopalentino.es;diariopalentino",
            "Local;El adelantado;Castilla y León;http://www.eladelantado.com;eladelantado",
            "Local;El Correo de Burgos;Castilla y León;http://www.elcorreodeburgos.com/;elcorreodeburgos",
            "Local;El día de Zamora;Castilla y León;http://eldiadezamora.es/;eldiadezamora",
            "Local;El Norte castilla;Castilla y León;http://www.elnortedecastilla.es;nortecastilla",
            "Local;EP CYL;Castilla y León;http://elperiodicodecastillayleon.com/;epcyl",
            "Local;Heraldo de Soria;Castilla y León;http://www.heraldodiariodesoria.es;heraldodesoria",
            "Local;La gaceta de salamanca;Castilla y León;http://www.lagacetadesalamanca.es;lagacetadesalamanca",
            "Local;La Nueva Crónica;Castilla y León;https://www.lanuevacronica.com/;lanuevacronica",
            "Local;La opinion de zamora;Castilla y León;http://www.laopiniondezamora.es;laopiniondezamora",
            "Local;Leonoticias;Castilla y León;http://www.leonoticias.com;leonoticias",
            "Local;Noticias De Burgos;Castilla y León;http://www.noticiasburgos.com/;noticiasdeburgos",
            "Local;Palencia digital;Castilla y León;http://www.palenciadigital.com;palenciadigital",
            "Local;Salamanca 24horas;Castilla y León;http://www.salamanca24horas.com;salamanca24horas",
            "Local;Segovia Audaz;Castilla y León;http://segoviaudaz.es/;segoviaudaz",
            "Local;Soria Noticias;Castilla y León;http://sorianoticias.com/;sorianoticias",
            "Local;Aguaita;Cataluña;http://www.aguaita.cat;aguaita",
            "Local;Ara;Cataluña;http://www.ara.cat/;aranew",
            "Local;Area Badalona;Cataluña;http://www.areabadalona.com/;areabadalonanew",
            "Local;Avui;Cataluña;http://www.elpuntavui.cat/;avui",
            "Local;Barcelonanoticies;Cataluña;http://www.barcelonanoticies.com;barcelonanoticies",
            "Local;Blanesaldia;Cataluña;http://www.blanesaldia.com;blanesaldia",
            "Local;Cataluña diari;Cataluña;https://catalunyadiari.com/;catalunyadiari",
            "Local;Cataluña Press;Cataluña;https://www.catalunyapress.cat/;catalunyapressnew",
            "Local;Ccma;Cataluña;http://www.ccma.cat/;ccmanew",
            "Local;Cronica Global;Cataluña;http://cronicaglobal.elespanol.com;cronicaglobal",
            "Local;Delcamp;Cataluña;http://delcamp.cat;delcamp",
            "Local;Diari de girona;Cataluña;http://www.diaridegirona.cat;diaridegirona",
            "Local;Diari de tarragona;Cataluña;http://www.diaridetarragona.com;diaridetarragona",
            "Local;Diari Sabadell;Cataluña;http://www.diaridesabadell.com/;diaridesabadellnew",
            "Local;Diari Terrassa;Cataluña;http://www.diarideterrassa.es/;diarideterrassanew",
            "Local;Directa;Cataluña;http://directa.cat;directa",
            "Local;El Mon;Cataluña;http://elmon.cat/;monnew",
            "Local;El Nacional;Cataluña;http://www.elnacional.cat;elnacionalcat",
            "Local;El periodico;Cataluña;http://www.elperiodico.com;elperiodico",
            "Local;El ripolles;Cataluña;http://www.elripolles.com;elripolles",
            "Local;El3devuit;Cataluña;http://www.el3devuit.cat/;eldevuitnew",
            "Local;El9nou;Cataluña;http://www.el9nou.cat/;elnounew",
            "Local;Enoticies;Cataluña;http://www.e-noticies.cat;enoticies",
            "Local;Gironanoticies;Cataluña;http://www.gironanoticies.com;gironanoticies",
            "Local;La Manyana;Cataluña;http://www.lamanyana.cat/;lamanyana",
            "Local;Lleidanoticies;Cataluña;http://www.lleidanoticies.com;lleidanoticies",
            "Local;Mediterraneodigital;Cataluña;http://www.mediterraneodigital.com;mediterraneodigital",
            "Local;Nacio Digital;Cataluña;http://www.naciodigital.cat/;naciodigitalnew",
            "Local;Regio7;Cataluña;http://www.regio7.cat/;regio7new",
            "Local;Segre;Cataluña;http://www.segre.com/;segrenew",
            "Local;Tv3;Cataluña;http://www.tv3.cat;tv3",
            "Local;Vilaweb;Cataluña;https://www.vilaweb.cat/;vilaweb",
            "Local;El faro digital;Ceuta y Melilla;http://elfarodeceuta.es/;elfarodigital",
            "Local;El pueblo de Ceuta;Ceuta y Melilla;http://elpueblodeceuta.es/;elpueblodeceutanew",
            "Local;Melilla hoy;Ceuta y Melilla;http://www.melillahoy.es;melillahoy",
            "Local;Actualidad intereconomia;Comunidad de Madrid;https://gaceta.es/;intereconomia",
            "Local;CuartoPoder;Comunidad de Madrid;http://www.cuartopoder.es/;cuartopodernew",
            "Local;Diario de Boadilla;Comunidad de Madrid;http://www.diariodeboadilla.es/;diariodeboadillanew",
            "Local;Diario de Pozuelo;Comunidad de Madrid;http://www.diariodepozuelo.es/;diariodepozuelonew",
            "Local;Dontstopmadrid;Comunidad de Madrid;http://www.dontstopmadrid.com;dontstopmadrid",
            "Local;El faro del Guadarrama;Comunidad de Madrid;http://www.elfarodelguadarrama.com/;elfarodelguadarramanew",
            "Local;Espacio madrid;Comunidad de Madrid;http://www.espaciomadrid.es;espaciomadrid",
            "Local;Fuenlabradanoticias;Comunidad de Madrid;http://fuenlabradanoticias.com;fuenlabradanoticias",
            "Local;Gente Digital;Comunidad de Madrid;http://www.gentedigital.es/;gentedigital",
            "Local;La republica;Comunidad de Madrid;https://larepublica.es;larepublica",
            "Local;Madri Diario;Comunidad de Madrid;http://www.madridiario.es/;madridiarionew",
            "Local;Madridactual;Comunidad de Madrid;http://www.madridactual.es;madridactual",
            "Local;Madridpress;Comunidad de Madrid;http://madridpress.com;madridpress",
            "Local;Mostoles al dia;Comunidad de Madrid;http://www.mostolesaldia.com/;mostolesaldianew",
            "Local;Telemadrid;Comunidad de Madrid;http://www.telemadrid.es;telemadrid",
            "Local;Vallecas;Comunidad de Madrid;http://vallecas.com/;vallecasnew",
            "Local;Diario información;Comunidad Valenciana;http://www.diarioinformacion.com;diarioinformacion",
            "Local;El periodico mediterraneo;Comunidad Valenciana;http://www.elperiodicomediterraneo.com;elperiodicomediterraneo",
            "Local;Las provincias;Comunidad Valenciana;http://www.lasprovincias.es;lasprovincias",
            "Local;Laveupv;Comunidad Valenciana;http://www.laveupv.com/;laveupvnew",
            "Local;Levante-emv;Comunidad Valenciana;http://www.levante-emv.com/;levanteemv",
            "Local;Noticiascv;Comunidad Valenciana;http://www.noticiascv.com;noticiascv",
            "Local;Valencia plaza;Comunidad Valenciana;http://valenciaplaza.com/;valenciaplazanew",
            "Local;Digital Extremadura;Extremadura;http://digitalextremadura.com/;digitalextremaduranew",
            "Local;El periodico extremadura;Extremadura;http://www.elperiodicoextremadura.com;elperiodicoextremadura",
            "Local;Extremadura tv;Extremadura;https://www.canalextremadura.es/directo/television;canalextremadura",
            "Local;Hoy;Extremadura;http://www.hoy.es;hoy",
            "Local;La cronica Badajoz;Extremadura;http://www.lacronicabadajoz.com/;lacronicabadajoznew",
            "Local;Atlantico;Galicia;http://www.atlantico.net;atlantico",
            "Local;Diario de Ferrol;Galicia;http://www.diariodeferrol.com/;diariodeferrolnew",
            "Local;Diario de pontevedra;Galicia;http://diariodepontevedra.galiciae.com/;diariodepontevedra",
            "Local;El correo gallego;Galicia;http://www.elcorreogallego.es/;elcorreogallego",
            "Local;El ideal Gallego;Galicia;http://www.elidealgallego.com/;elidealgallegonew",
            "Local;El progreso;Galicia;http://elprogreso.galiciae.com/;elprogresonew",
            "Local;Faro de vigo;Galicia;http://www.farodevigo.es/;farodevigo",
            "Local;Galiciaconfidencial;Galicia;http://www.galiciaconfidencial.com;galiciaconfidencial",
            "Local;Galiciae;Galicia;http://galiciae.com;galiciae",
            "Local;La opinion Coruna;Galicia;http://www.laopinioncoruna.es/;laopinioncorunanew",
            "Local;La region;Galicia;http://www.laregion.es/;laregionnew",
            "Local;La voz de galicia;Galicia;http://www.lavozdegalicia.com;lavozdegalicia",
            "Local;Tvg;Galicia;http://www.crtvg.es;crtvg",
            "Local;Vigoe;Galicia;https://www.vigoe.es;vigoe",
            "Local;Europa sur;Gibraltar;http://www.europasur.es;europasur",
            "Local;La rioja;La Rioja;http://www.larioja.com;larioja",
            "Local;Medios Riojanos;La Rioja;http://mediosriojanos.com/;mediosriojanosnew",
            "Local;Cartagena Diario;Murcia;http://cartagenadiario.es/;cartagenadiarionew",
            "Local;La opinion de Murcia;Murcia;http://www.laopiniondemurcia.es/;laopiniondemurcianew",
            "Local;La verdad;Murcia;http://www.laverdad.es;laverdad",
            "Local;Murciadiario;Murcia;http://www.murciadiario.com;murciadiario",
            "Local;Diario de navarra;Navarra;http://www.diariodenavarra.es;diariodenavarra",
            "Local;Noticias de Navarra;Navarra;http://www.noticiasdenavarra.com/;noticiasdenavarranew",
            "Local;Pamplonaactual;Navarra;http://pamplonaactual.com;pamplonaactual",
            "Local;Berria;País Vasco;http://www.berria.eus/;berrianew",
            "Local;Deia;País Vasco;http://www.deia.com/;deianew",
            "Local;Eitb;País Vasco;http://www.eitb.eus/;eitb",
            "Local;El Correo;País Vasco;http://www.elcorreo.com/;elcorreonew",
            "Local;El Diario vasco;País Vasco;http://www.diariovasco.com;diariovasco",
            "Local;Gara Naiz;País Vasco;http://www.naiz.eus/;naiznew",
            "Local;Noticias de alava;País Vasco;http://www.noticiasdealava.com;noticiasdealava",
            "Local;Noticias de Gipuzkoa;País Vasco;http://www.noticiasdegipuzkoa.com/;noticiasdegipuzkoanew",

            "Internacional;Bbc;Noticias BBC;http://www.bbc.com/;bbc",
            "Internacional;Bild;Noticias Bild;http://www.bild.de/;bildnew",
            "Internacional;Clarin;Noticias Clarin;http://www.clarin.com/;clarinnew",
            "Internacional;Cnn;Noticias CNN;http://edition.cnn.com;cnn",
            "Internacional;CorreioDeManha;Noticias Correio de manha;http://www.cmjornal.pt/;cmjornalnew",
            "Internacional;Corriere;Noticias Corriere de la Sera;http://www.corriere.it;corriere",
            "Internacional;Dailymail;Noticias Dailymail;http://www.dailymail.co.uk;dailymail",
            "Internacional;DieWelt;Noticias DieWelt;http://www.welt.de/;weltnew",
            "Internacional;Economist;Noticias Economist;http://www.economist.com;economist",
            "Internacional;Elcolombiano;Noticias Colombia;http://www.elcolombiano.com/;elcolombianonew",
            "Internacional;ElEspectador;Noticias Colombia;http://elespectador.com;elespectador",
            "Internacional;ElIberico;Londres en español;http://eliberico.com;eliberico",
            "Internacional;ELNacional;Diario de Venezuela;http://www.el-nacional.com/;elnacional",
            "Internacional;ElsoldeMexico;Noticias de Mexico;https://www.elsoldemexico.com.mx/;elsoldemexiconew",
            "Internacional;ElTiempo;Noticias de colombia y el mundo;http://www.eltiempo.com/;eltiempoc",
            "Internacional;Eluniversal;Noticias Eluniversal;http://www.eluniversal.com/;eluniversalnew",
            "Internacional;ElUniverso;Noticias Ecuador;https://www.eluniverso.com/;ecuadorinmediatonew",
            "Internacional;Excelsior;Noticias Excelsior;http://www.excelsior.com.mx/;excelsiornew",
            "Internacional;Financial;Noticias Financial;http://www.ft.com;financial",
            "Internacional;Guardian;Noticias The Guardian;http://www.guardian.co.uk;guardian",
            "Internacional;Huffington post;Noticias Huffington Post;http://www.huffingtonpost.com;huffingtonpost",
            "Internacional;Ilgazzettino;Noticias Ilgazzettino;http://www.ilgazzettino.it/;ilgazzettinonew",
            "Internacional;Infobae;Noticias internacionales;http://infobae.com;infobae",
            "Internacional;Izvestia;Noticias Izvestia;http://iz.ru/;izvestianew",
            "Internacional;JornalDoBrasil;Noticias Brasil;http://www.jb.com.br/;jbnew",
            "Internacional;LaNacion;Noticias Lanacion;http://www.lanacion.com.ar/;lanacionnew",
            "Internacional;Laprensa;Noticias Laprensa;http://www.laprensa.hn/;laprensanew",
            "Internacional;Laprensa Ar;Noticias Laprensa Argentina;http://www.laprensa.com.ar/;laprensaarnew",
            "Internacional;LaStampa;Noticias Lastampa;http://www.lastampa.it/;lastampanew",
            "Internacional;Lefigaro;Noticias LeFigaro;http://www.lefigaro.fr;lefigaro",
            "Internacional;Lemonde;Noticias LeMonde;http://www.lemonde.fr;lemonde",
            "Internacional;Lequipe;Noticias Lequipe;http://www.lequipe.fr;lequipe",
            "Internacional;Liberation;Noticias Liberation;http://www.liberation.fr/;liberationnew",
            "Internacional;Miamiherald;Noticias Miamiherald;http://www.miamiherald.com/;miamiheraldnew",
            "Internacional;Mirror;Noticias Mirror;http://www.mirror.co.uk/;mirrornew",
            "Internacional;Nineoclock;Noticias Nineoclock;http://www.nineoclock.ro/;nineoclocknew",
            "Internacional;Nytimes;Noticias New York Times;http://www.nytimes.com;nytimes",
            "Internacional;Ole;Noticias Olé;http://www.ole.com.ar;ole",
            "Internacional;Pravda;Noticias Pravda;http://www.pravda.sk/;pravdanew",
            "Internacional;PublicoPt;Noticias Publico Portugal;https://www.publico.pt/;publiconew",
            "Internacional;Reforma;Noticias Reforma;http://www.reforma.com/;reformanew",
            "Internacional;Repubblica;Noticias Republica;http://www.repubblica.it/;repubblicanew",
            "Internacional;Spiegel;Noticias Spiegel;http://www.spiegel.de;spiegel",
            "Internacional;Stern;Noticias Stern;http://www.stern.de/;sternnew",
            "Internacional;Sueddeutsche;Noticias Sueddeutsche;http://www.sueddeutsche.de/;sueddeutschenew",
            "Internacional;Telegraph;Noticias Telegraph;http://www.telegraph.co.uk;telegraph",
            "Internacional;TheSun;Noticias Thesun;https://www.thesun.co.uk/;thesunnew",
            "Internacional;TheTimes;Noticias TheTimes;https://www.thetimes.co.uk/;thetimes",
            "Internacional;UsaToday;Noticias Usatoday;http://www.usatoday.com/;usatodaynew",
            "Internacional;Washington post;Noticias WashingtonPost;http://www.washingtonpost.com;washingtonpost",

            "Motor;Autobild;Actualidad, historia del motor y catálogo de coches;http://www.autobild.es;autobild",
            "Motor;Autoblog;Blog sobre el mundo del motor;http://es.autoblog.com;autoblog",
            "Motor;Autopista;Revista de coches y noticias del motor;http://www.autopista.es/;autopista",
            "Motor;Caranddriverthef1;Toda la actualidad de la fórmula1;http://www.caranddriver.es/;caranddriverf1",
            "Motor;F1aldia;Todas las noticias de fórmula1;http://www.f1aldia.com;f1aldia",
            "Motor;Formula1;Web oficial de Fórmula1;http://formula1.com;f1",
            "Motor;Highmotor;Noticias del motor;http://www.highmotor.com/;highmotor",
            "Motor;Km77;Noticias, precios de coches, pruebas de automoviles;http://www.km77.com;km77",
            "Motor;Motofan;Todo motos;http://www.motofan.com/;motofan",
            "Motor;Motogp;Web oficial de MotoGP;http://www.motogp.com/es;motogp",
            "Motor;Motor;Novedades del mundo del motor;http://www.motor.es/;motores",
            "Motor;Motorpasion;Coches y actualidad del motor;http://www.motorpasion.com/;motorpasion",
            "Motor;SoyMotor;Toda la actualidad de la fórmula 1;http://soymotor.com/;laf1",
            "Motor;Topgear;Programa de éxito internacional, dedicado al mundo del motor;https://www.topgear.com;topgear",
            "Motor;Alfaromeo;Web oficial de la marca;http://www.alfaromeo.es;alfaromeo",
            "Motor;Audi;Web oficial de la marca;http://www.audi.es;audi",
            "Motor;Bentley;Web oficial de la marca;http://www.bentleymotors.com;bentley",
            "Motor;Bmw;Web oficial de la marca;http://www.bmw.es;bmw",
            "Motor;Chrysler;Web oficial de la marca;http://www.chrysler.es;chrysler",
            "Motor;Citroen;Web oficial de la marca;http://www.citroen.es;citroen",
            "Motor;Ferrari;Web oficial de la marca;http://www.ferrari.com;ferrari",
            "Motor;Fiat;Web oficial de la marca;http://www.fiat.es;fiat",
            "Motor;Ford;Web oficial de la marca;http://www.ford.es;ford",
            "Motor;Honda;Web oficial de la marca;http://www.honda.es;honda",
            "Motor;Hyundai;Web oficial de la marca;http://www.hyundai.es;hyundai",
            "Motor;Infiniti;Web oficial de la marca;http://www.infiniti.es;infiniti",
            "Motor;Kia;Web oficial de la marca;http://www.kia.es;kia",
            "Motor;Lancia;Web oficial de la marca;http://www.lancia.es;lancia",
            "Motor;Landrover;Web oficial de la marca;http://www.landrover.es;landrover",
            "Motor;Lexus;Web oficial de la marca;http://www.lexus.com;lexus",
            "Motor;Mazda;Web oficial de la marca;http://www.mazda.es;mazda",
            "Motor;Mercedes;Web oficial de la marca;http://www.mercedes-benz.es;mercedes",
            "Motor;Mitsubishi;Web oficial de la marca;http://www.mitsubishi-motors.es;mitsubishi",
            "Motor;Nissan;Web oficial de la marca;http://www.nissan.es;nissan",
            "Motor;Opel;Web oficial de la marca;http://www.opel.es;opel",
            "Motor;Peugeot;Web oficial de la marca;http://www.peugeot.es;peugeot",
            "Motor;Renault;Web oficial de la marca;http://www.renault.es;renault",
            "Motor;Seat;Web oficial de la marca;http://www.seat.es;seat",
            "Motor;Skoda;Web oficial de la marca;http://www.skoda.es;skoda",
            "Motor;Ssangyong;Web oficial de la marca;http://www.ssangyong.es;ssangyong",
            "Motor;Subaru;Web oficial de la marca;http://www.subaru.es;subaru",
            "Motor;Suzuki;Web oficial de la marca;http://auto.suzuki.es;suzuki",
            "Motor;Tatamotors;Web oficial de la marca;http://www.tatamotors.es;tatamotors",
            "Motor;Toyota;Web oficial de la marca;http://www.toyota.es;toyota",
            "Motor;Volkswagen;Web oficial de la marca;http://www.volkswagen.es;volkswagen",
            "Motor;Volvo;Web oficial de la marca;http://www.volvocars.com/es;volvo",

            "Moda;Cosmopolitan;Moda, belleza, salud, amor y sexo;http://www.cosmopolitan.es/;cosmopolitan",
            "Moda;Elle;Encuentra lo último en tendencias y todo el glamour;http://www.elle.es;elle",
            "Moda;Fashion United;Noticias de moda en españa;https://fashionunited.es/;fashionunited",
            "Moda;GQ;Moda masculina, artículos y reportajes;http://www.revistagq.com;gq",
            "Moda;HarpersBazaar;Moda y Belleza;https://www.harpersbazaar.com/es/;harpersbazaar",
            "Moda;Marie Claire;Últimas tendencias de moda y belleza;http://www.marie-claire.es;marieclaire",
            "Moda;Mens Health;Consejos de ejercicios y salud para hombres;http://www.menshealth.es;menshealth",
            "Moda;Mia;Consejos útiles;https://www.miarevista.es/;mia",
            "Moda;Mujer Hoy;Moda, belleza, corazón;http://www.mujerhoy.com;mujerhoy",
            "Moda;Smoda;Moda, tendencias, belleza;https://smoda.elpais.com/;smoda",
            "Moda;Telva;Lo último en moda;http://www.telva.com/;telva",
            "Moda;Vanity Fair;Magazine;http://www.revistavanityfair.es;vanityfaire",
            "Moda;Vogue;Moda y Belleza;http://www.vogue.es;vogue",
            "Moda;Woman;Lo último en moda, belleza, tendencias;https://www.woman.es/;woman",
            "Moda;Yodona;Actualidad, belleza, moda;http://www.elmundo.es/yodona/;yodona",
            "Moda;Zeleb;Moda y entretenimiento;http://www.zeleb.es/showbizz-daily-pages/es;zeleb",

            "Ocio;Ascodevida;Lugar donde puedes desahorgarte y contar lo que te ha fastidiado;http://www.ascodevida.com;ascodevida",
            "Ocio;Atapear;Bares de españa;http://www.atapear.com;atapear",
            "Ocio;Aplausos;Noticias del mundo del toro;http://www.aplausos.es;aplausos",
            "Ocio;CierraporFuera;Agenda cultural y de ocio;http://www.cierraporfuera.com/;cierraporfuera",
            "Ocio;Cuantarazon;Era necesario plasmarlo en un cartel;http://www.cuantarazon.com;cuantarazon",
            "Ocio;DondeComer;Guía de restaurantes;http://www.dondecomer.info/;dondecomer",
            "Ocio;ElCotoDeCaza;Revista de caza;https://www.cazavision.com/;elcotodecaza",
            "Ocio;Eljueves;Revista de humor;http://www.eljueves.es;eljueves",
            "Ocio;Elmundotoday;Noticias con humor;http://www.elmundotoday.com;elmundotoday",
            "Ocio;Esquire;Actualidad;https://www.esquire.com/es/;esquire",
            "Ocio;Feriade;Todos los eventos, exposiciones;http://www.feriade.com/;feriade",
            "Ocio;ForoCoches;Foro sobre coches y más cosas;http://forocoches.com/foro/;forocoches",
            "Ocio;Guiadelocio;Ocio en tú ciudad;http://guiadelocio.com;guiadelocio",
            "Ocio;JaraySedal;Revista de pesca;http://revistajaraysedal.es;jaraysedal",
            "Ocio;Jardineria;Plantas y Flores;https://jardineriaplantasyflores.com/;jardinew",
            "Ocio;MundoGato;Todo sobre los gatos;http://www.elmundodelgato.com/;gatonew",
            "Ocio;MundoPerro;Todo sobre los perros;http://www.elmundodelperro.net/;perronew",
            "Ocio;MundoToro;Portal de toros y toreros;http://www.mundotoro.com;mundotoro",
            "Ocio;Muyinteresante;Innovación, noticias interesantes;http://www.muyinteresante.es;muyinteresante",
            "Ocio;Papelenblanco;Blog literario;http://www.papelenblanco.com;papelenblanco",
            "Ocio;PequeOcio;Actividades para niños;http://www.pequeocio.com;pequeocio",
            "Ocio;Quo;Ciencia, naturaleza, tecnología, salud y curiosidades - Quo;http://www.quo.es;quo",
            "Ocio;Runners;Entrenamiento, material, calendarios;http://www.runners.es/;runners",
            "Ocio;Sobremesa;Revista de gastronomía y vinos;http://sobremesa.es/;sobrenew",
            "Ocio;TusRutasySenderos;Las mejores rutas;http://www.tusrutasysenderos.com/;tusrutas",
            "Ocio;XakataFoto;Blog de fotografía;http://www.xatakafoto.com;xakatafoto",

            "Juegos;3djuegos;Videojuegos: PC Xbox 360 PS3 3DS DS Wii PSP;http://www.3djuegos.com;tresdjuegos",
            "Juegos;Elotrolado;Consolas, videojuegos, nuevas tecnologías y actualidad;http://www.elotrolado.net;elotrolado",
            "Juegos;Juegosdb;Revista de Videojuegos, Consolas, Trucos y Guias;http://www.juegosdb.com;juegosdb",
            "Juegos;Meristation;Revista de videojuegos, trucos y guías en español;http://meristation.as.com/;meristation",
            "Juegos;Vandal;PlayStation 3, Xbox 360, Wii, Nintendo DS, PSP, PlayStation 2;http://www.vandal.net;vandal",
            "Juegos;Vidaextra;Consolas y videojuegos;http://www.vidaextra.com;vidaextra",

            "Cocina;Canal Cocina;Programa de televisión dedicado al mundo de la cocina, recetas;https://canalcocina.es;canalcocina",
            "Cocina;Cocina;Recetas de cocina;http://www.cocina.es;cocina",
            "Cocina;Cocina con Poco;Recetas con pocas cosas;http://www.cocinaconpoco.com/;cocinaconpoco",
            "Cocina;Cocinillas;Blog donde encontrar recetas con buena pinta;http://cocinillas.elespanol.com/;cocinillas",
            "Cocina;Directo al paladar;Blog de gastronomía;http://www.directoalpaladar.com;directoalpaladar",
            "Cocina;El Comidista;Blog de gastronomía;https://elcomidista.elpais.com/;elpais",
            "Cocina;HatCook;Sugerencias sobre qué cocinar;https://www.hatcook.com/;quecocinohoy",
            "Cocina;Hogar Mania;Las recetas de Karlos Arguiñano;https://www.hogarmania.com/;hogarutil",
            "Cocina;Javi Recetas;Recetas caseras;http://javirecetas.hola.com/;javirecetas",
            "Cocina;Mercado Calabajio;Recetas de cocina con una gran cantidad de fotos;http://www.mercadocalabajio.com;mercadocalabajio",
            "Cocina;Mundo Recetas;Recetas del mundo, foros;http://www.mundorecetas.com;mundorecetas",
            "Cocina;Peque Recetas;Recetas para los peques de la casa;http://www.pequerecetas.com;pequerecetas",
            "Cocina;Que hay en la nevera;Recetas con lo que sueles tener en la nevera;http://www.quehayenlanevera.com/;quehayenlanevera",
            "Cocina;Recetas Diarias;Todo tipo de recetas diarias;http://www.recetasdiarias.com/;recetasdiarias",

            "Hogar;Casadiez;Consejos sobre decoración;http://casadiez.elle.es;casadiez",
            "Hogar;Elmueble;Revista de decoración;http://www.elmueble.com;elmueble",
            "Hogar;Espaciohogar;Blog de decoración y diseño;http://espaciohogar.com;espaciohogar",
            "Hogar;Facilisimo;Disfruta de tú hogar;http://facilisimo.com;facilisimo",
            "Hogar;Fotocasa;Compra y vende;http://fotocasa.es;fotocasa",
            "Hogar;HogarMania;Bricolaje, decoración, cocina ...;https://www.hogarmania.com/;hogarutil",
            "Hogar;Idealista;Compra y vende;http://www.idealista.com;idealista",
            "Hogar;Revistahogar;Actualidad;http://www.revistahogar.com;revistahogar",

            "Bodas;Especialbodas;Todo lo necesario para organizar tu boda;http://www.especialbodas.com/;publiboda",
            "Bodas;Publiboda;Guía para novios;http://www.publiboda.com;publiboda",
            "Bodas;Zankyou;Lo necesario para tú boda;https://www.zankyou.com/es;publiboda",

            "Padres;Charhadas;Ocio, Viajes, Compras para padres;http://charhadas.com/;charhadas",
            "Padres;Decopeques;Decoración infantil;http://www.decopeques.com/;decopeques",
            "Padres;E-Lactancia;Compatibilidad en la lactancia;http://www.e-lactancia.org/;elactancia",
            "Padres;Educación;Ministerio de educación;http://www.mecd.gob.es/portada-mecd/;educacion",
            "Padres;Enfemenino;Moda, belleza, tendencias, foro;http://www.enfemenino.com;enfemenino",
            "Padres;GuiadelNiño;Embarazo, parto, bebees, niños y familia;http://www.guiadelnino.com/;guianinonew",
            "Padres;Guiainfantil;Bebés niños y embarazo. Revista para padres madres y embarazadas.;http://www.guiainfantil.com;guiainfantil",
            "Padres;Mibebeyyo;Embarazo, parto, bebés, lactancia y niños;http://www.mibebeyyo.com;mibebeyyo",
            "Padres;SaposYprincesas;Padres, actividades, etc ...;https://saposyprincesas.elmundo.es/;saposyprincesas",
            "Padres;Serpadres;Guías, consejos, familia;http://www.serpadres.es;serpadres",

            "Cine;FilmAffinity;Cartelera, toda la actualidad y estrenos de cine;http://m.filmaffinity.com/es/main.php;filmaffinity",
            "Cine;Imdb cine;La mayor base de datos de cine;http://m.imdb.com;imdb",
            "Cine;Fotogramas;Para estar al día sobre cine;http://www.fotogramas.es;fotogramas",
            "Cine;Aullidos;Actualidad sobre el cine de terror;http://www.aullidos.com;aullidos",
            "Cine;Espinof;Comentarios y noticias sobre cine;https://m.espinof.com/;blogdecine",
            "Cine;CineMasComics;Noticias de cine, comics y series;https://www.cinemascomics.com/;cinemascomics",
            "Cine;Cartelera;La cartelera de tú ciudad;http://www.ecartelera.com/cartelera;ecartelera",

            "Lotería;Onlae;Lotería y apuestas del estado;https://www.loteriasyapuestas.es;onlae",
            "Lotería;LotoLuck;Todos los resultados de lotería;http://lotoluck.com;lotoluck",

            "Televisión;Tvguia;Toda la programación del día;http://www.tvguia.es;tvguia",
            "Televisión;SincroguiaTv;Lo más destacado de la televisión;http://www.sincroguia.tv/destacados.html;sincroguiatv",
            "Televisión;F1directo;Sigue en directo las carreras de fórmula1;http://directo.caranddriver.es;caranddriverf1",
            "Televisión;LaF1directo;Comentarios en directo de la fórmula1;http://directo.soymotor.com;laf1",
            "Televisión;Espinof;Actualidad televisiva;https://www.espinof.com;vayatele",
            "Televisión;Vertele;Noticias de la televisión;http://vertele.eldiario.es;vertele",
            "Televisión;FormulaTv;Actualidad televisiva;https://www.formulatv.com;formulatv",
            "Televisión;Ecoteuve;Comunicación y televisión;https://ecoteuve.eleconomista.es/;ecoteuve",
            "Televisión;Rtve;Radio Televisión Española;http://www.rtve.es;rtve",
            "Televisión;Antena 3;Web oficial de Antena3;https://www.antena3.com;antena3",
            "Televisión;Cuatro;Web oficial de Cuatro;https://www.cuatro.com;cuatro",
            "Televisión;Telecinco;Web oficial de Telecinco;https://www.telecinco.es;telecinco",
            "Televisión;La sexta;Web oficial de LaSexta;https://www.lasexta.com;lasexta",
            "Televisión;Tve Online;La 1, La2, Teledeporte, ...;http://www.rtve.es/directo/la-1/;rtve",
            "Televisión;Atresplayer;Antena3, LaSexta, neox, ...;https://www.atresplayer.com;atresplayer",
            "Televisión;MiTele;Telecinco, cuatro, fdf, energy, ...;https://www.mitele.es;mitele",
            "Televisión;La 1 Directo;En directo;http://www.rtve.es/directo/la-1/;la1d",
            "Televisión;La 2 Directo;En directo;http://www.rtve.es/directo/la-2/;la2d",
            "Televisión;Antena 3 Directo;En directo;https://www.atresplayer.com/directos/antena3/;a3d",
            "Televisión;Cuatro Directo;En directo;https://www.mitele.es/directo/cuatro;cuatrod",
            "Televisión;Telecinco Directo;En directo;https://www.mitele.es/directo/telecinco;tele5d",
            "Televisión;La Sexta Directo;En directo;https://www.atresplayer.com/directos/lasexta/;la6d",
            "Televisión;Neox Directo;En directo;https://www.atresplayer.com/directos/neox/;neoxd",
            "Televisión;Nova Directo;En directo;https://www.atresplayer.com/directos/nova/;novad",
            "Televisión;Mega Directo;En directo;https://www.atresplayer.com/directos/mega/;megad",
            "Televisión;Atresseries Directo;En directo;https://www.atresplayer.com/directos/atreseries/;a3seriesd",
            "Televisión;FDF Directo;En directo;https://www.mitele.es/directo/fdf;fdfd",
            "Televisión;Energy Directo;En directo;https://www.mitele.es/directo/energy;energyd",
            "Televisión;Divinity Directo;En directo;https://www.mitele.es/directo/divinity;divinityd",
            "Televisión;BeMad Directo;En directo;https://www.mitele.es/directo/bemad;bemadd",
            "Televisión;Paramount Network Directo;En directo;http://www.paramountnetwork.es/programacion/en-directo;paramountd",
            "Televisión;Trece Directo;En directo;http://trecetv.es/directo;treced",
            "Televisión;DMax Directo;En directo;https://es.dplay.com/dmax/;dmaxd",
            "Televisión;DKiss Directo;En directo;https://es.dplay.com/dkiss/;dkissd",
            "Televisión;24h Directo;En directo;http://www.rtve.es/directo/canal-24h/;veintid",
            "Televisión;Teledeporte Directo;En directo;http://www.rtve.es/directo/teledeporte/;teledeported",
            "Televisión;Gol Directo;En directo;http://www.goltelevision.com/live;gold",
            "Televisión;Disney Channel Directo;En directo;http://tv.disney.es/disney-channel;disneyd",
            "Televisión;Clan Directo;En directo;http://www.rtve.es/infantil/;cland",
            "Televisión;Boing Directo;En directo;https://www.mitele.es/directo/boing;boingd",
            "Televisión;A punt Televisión;En directo;https://apuntmedia.es/va/directe/tv;apuntd",
            "Televisión;Aragón Televisión;En directo;http://www.aragontelevision.es/;aragond",
            "Televisión;Canarias Televisión;En directo;http://www.rtvc.es/television/directo.aspx;canariasd",
            "Televisión;Canal Sur Televisión;Web de cadena Sur;http://www.canalsur.es/tv_directo-1193.html;canalsurd",
            "Televisión;Castilla la Mancha Televisión;En directo;http://www.cmmedia.es/en-directo/tv/;cmmd",
            "Televisión;TV3 Televisión;En directo;https://www.ccma.cat/tv3/directe/tv3/;tv3d",
            "Televisión;Eitb Televisión;En directo;https://www.eitb.eus/es/television/etb1/;eitbd",
            "Televisión;Extremadura Televisión;En directo;https://www.canalextremadura.es/index.php/directo/television;extremadurad",
            "Televisión;Crtvg Televisión;En directo;http://www.crtvg.es/en-directo;galiciad",
            "Televisión;IB3 Televisión;En directo;https://ib3.org/directe?c=televisio;ib3d",
            "Televisión;Rtpa Televisión;En directo;https://rtpa.es/television;rtpad",
            "Televisión;Tv Murcia;En directo;http://webtv.7tvregiondemurcia.es/;murciad",
            "Televisión;Telemadrid Televisión;En directo;http://www.telemadrid.es/emision-en-directo/;telemadridd",

            "Salud;Saber vivir;Programa de radio televisión española;http://www.rtve.es/television/la-manana-de-la-1/saber-vivir/;rtve",
            "Salud;Cdc;Centros para el Control y la Prevención de Enfermedades;http://www.cdc.gov/spanish/;cdc",
            "Salud;Medlineplus;Información de salud;https://medlineplus.gov/spanish;medlineplus",
            "Salud;Msd Salud;Manual Merck para el hogar;https://www.msdsalud.es/index.html;msd",
            "Salud;Tuotromedico;Consultas sobre salud;http://www.tuotromedico.com/;tuotromedico",
            "Salud;E-Lactancia;Compatibilidad en la lactancia;http://www.e-lactancia.org/;elactancia",
            "Salud;Vademecum;Información sobre medicamentos;http://www.vademecum.es/;vademecum",
            "Salud;Farmacias;Buscador de farmacias;https://www.farmacias.es/;farmacias",
            "Salud;Colesterol;Tabla resumida de alimentos;http://www.cocina.es/2011/09/20/tabla-del-colesterol-de-alimentos-recomendados-y-prohibidos/;cocina",
            "Salud;DiarioFarma;Diario farmacéutico;https://www.diariofarma.com/;diariofarma",
            "Salud;Diariomedico;Diario médico;http://www.diariomedico.com;diariomedico",
            "Salud;Redacción Médica;A la vanguardia de la información médica;https://www.redaccionmedica.com/;redaccionmedica",
            "Salud;Crecerfeliz;Embarazo, bebés, parto, lactancia y más sobre maternidad y niños en Crecer Feliz;http://www.crecerfeliz.es;crecerfeliz",
            "Salud;Guiainfantil;Bebés niños y embarazo. Revista para padres madres y embarazadas.;http://www.guiainfantil.com;guiainfantil",
            "Salud;Mibebeyyo;Embarazo, parto, bebés, lactancia y niños;http://www.mibebeyyo.com;mibebeyyo",
            "Salud;Serpadres;Guías, consejos, familia;http://www.serpadres.es;serpadres",

            "Portadas;Cadena 100;Web de cadena 100;http://www.cadena100.es;cadena100",
            "Portadas;Cadena Cope;Web de cadena Cope;http://www.cope.es;cope",
            "Portadas;Cadena Dial;Web de cadena Dial;http://www.cadenadial.com;cadenadial",
            "Portadas;Cadena Ser;Web de cadena Ser;http://www.cadenaser.com;cadenaser",
            "Portadas;EsRadio;Web de EsRadio;http://www.esradio.fm;esradio",
            "Portadas;Europa FM;Web de Europa FM;http://www.europafm.com;europafm",
            "Portadas;Kiss FM;Web de Kiss FM;http://www.kissfm.es;kissfm",
            "Portadas;Los 40 principales;Web de Los 40 principales;http://www.los40.com;los40",
            "Portadas;M80 Radio;Web de M80 Radio;http://www.m80radio.com;m80radio",
            "Portadas;Máxima FM;Web de Máxima FM;http://www.maxima.fm;maxima",
            "Portadas;Onda Cero;Web de Onda Cero;http://www.ondacero.es;ondacero",
            "Portadas;Rne;Web Radio nacional;http://www.rtve.es/radio/;rtve",
            "Portadas;Radio Olé;Web de Radio Olé;http://www.radiole.com;radiole",

            "Viajes;Elviajero;Lugares, noticias, destinos;http://elviajero.elpais.com;elpais",
            "Viajes;Losviajeros;Comparte tus experiencias;http://www.losviajeros.com;losviajeros",
            "Viajes;Ocholeguas;Noticias, destinos, curiosidades;http://www.elmundo.es/viajes.html;ocholeguas",
            "Viajes;Traveler;Revista de viajes;http://traveler.es/;travelernew",
            "Viajes;Tripadvisor;Comparte opiniones de tus viajes;http://www.tripadvisor.es;tripadvisor",
            "Viajes;Viajar;Revista de viajes;https://viajar.elperiodico.com/;viajar",

            "Utilidades;Aemet;Consultar el tiempo;http://www.aemet.es/;aemet",
            "Utilidades;Eltiempo;Consultar el tiempo;http://movil.eltiempo.es;eltiempo",
            "Utilidades;Weather;El tiempo por todo el mundo;https://weather.com;weather",
            "Utilidades;Infonieve;Información estaciones de esquí;http://infonieve.es;infonieve",
            "Utilidades;Tráfico;Diferentes fuentes de consulta de tráfico;http://links-portal.example/trafico.php;zztrafico",
            "Utilidades;Calendarios;Laboral, clásico, liga, fórmula1, motogp;http://links-portal.example/calendario.php;zzcalendario",
            "Utilidades;Calculadoras;Índice masa corpal, normal, científica, iva;http://links-portal.example/calculadoras.php;zzimc",
            "Utilidades;Fases Luna;Consultar las fases de la luna;http://www.tutiempo.net/luna/fases.htm;lunar",
            "Utilidades;Horóscopo;Consulta horóscopo de esperanza gracia;http://www.esperanzagraciaoficial.es/;horoscopo",
            "Utilidades;Diccionario;Rae diccionario;http://www.rae.es;rae",
            "Utilidades;Traductor;Traduce con goolge translate;http://translate.google.es;google",
            "Utilidades;WordReference;Diccionario varios idiomas;http://www.wordreference.com/es/;wordreference",
            "Utilidades;Wikipedia;Enciclopedia general;http://es.wikipedia.org/;wikipedia",
            "Utilidades;Sueños;Interpreta tus sueños;http://www.mis-suenos.org/interpretaciones/;euroresidentes",
            "Utilidades;Ivoox PodCast;Audio Kiosko, podcast, radio, mp3 y más;https://www.ivoox.com/;ivoox",
            "Utilidades;Google;Buscador y portal;http://www.google.es;google",
            "Utilidades;Bing;Buscador y portal;http://www.bing.es;bing",
            "Utilidades;Yahoo;Buscador y portal;http://es.yahoo.com;yahoo",
            "Utilidades;Twitter;Busca en twitter;https://twitter.com/search-home;twitter",
            "Utilidades;Facebook;Accede a facebook desde el navegador;https://facebook.com;facebook",
            "Utilidades;Clipconverter;Descarga mp3 de youtube;https://www.clipconverter.cc/es/2/;yout",
            "Utilidades;Páginas Amarillas;Buscador de servicios;http://www.paginasamarillas.es;paginasamarillas",
            "Utilidades;Tiendeo;Consulta los catálogos de tú zona;http://www.tiendeo.com;tiendeo",
            "Utilidades;GuíaVerde;Guía de plantas;http://www.guiaverde.es/guia_de_plantas;guiaverde",
            "Utilidades;Farmacias;Buscador de farmacias;https://www.farmacias.es/;farmacias",
            "Utilidades;Divisas;Conversor de divisas;http://themoneyconverter.com;converter",
            "Utilidades;PrecioLuz;Consulta diario precio luz;http://www.tarifadeluz.com;precioluz",
            "Utilidades;Carburantes;Busca la gasolinera más barata;https://geoportalgasolineras.es/geoportal-instalaciones/Inicio;segsocial",
            "Utilidades;Autoscout24;Encuentra tú coche;https://www.autoscout24.es/;autoscout",
            "Utilidades;Buscamultas;Consulta si tienes alguna multa;https://www.buscamultas.com/;buscamultas",
            "Utilidades;Dgt;Dirección general de tráfico;http://www.dgt.es/;dgt",
            "Utilidades;Tráfico Dgt;Tráfico dirección general de tráfico;http://infocar.dgt.es/etraffic/;dgt",
            "Utilidades;Cámaras Dgt;Cámaras dirección general de tráfico;http://www.dgt.es/es/el-trafico/camaras-de-trafico/;dgt",
            "Utilidades;Calendario;Calendario laboral;http://www.seg-social.es/wps/portal/wss/internet/CalendarioLaboral/;segsocial",
            "Utilidades;Fotocasa;Compra y vende;http://fotocasa.es;fotocasa",
            "Utilidades;Idealista;Compra y vende;http://www.idealista.com;idealista",
            "Utilidades;Infojobs;Buscar trabajo;http://www.infojobs.net;infojobs",
            "Utilidades;Tripadvisor;Busca un viaje;http://www.tripadvisor.es;tripadvisor",
            "Utilidades;Telepizza;Pide tú pizza a domicilio;http://www.telepizza.es;telepizza",
            "Utilidades;Renfe;Web oficial de renfe;http://www.renfe.com;renfe",
            "Utilidades;Aena;Información de vuelos;http://aena.mobi;aena",
            "Utilidades;Aliexpress;Compra online en China;http://es.aliexpress.com/;aliexpress",
            "Utilidades;Ebay;Compra coches, moda, electrónica, cupones y mucho más;http://www.ebay.es;ebay",
            "Utilidades;Segundamano;Compra y vende artículos de segunda mano;http://www.segundamano.es;segundamano",
            "Utilidades;Atrapalo;Ofertas de espectáculos, billetes de avión, restaurantes;http://www.atrapalo.com;atrapalo",
            "Utilidades;Booking;Hoteles de todo el mundo, reserva el tuyo;http://www.booking.com;booking",
            "Utilidades;Brujulea;Casas rurales con encanto;http://www.brujulea.net;brujulea",
            "Utilidades;Clubrural;Casas rurales;http://www.clubrural.com;clubrural",
            "Utilidades;Escapadarural;Turismo rural, reserva tú casa rural;http://www.escapadarural.com;escapadarural",
            "Utilidades;Groupon;Descuentos y promociones online;http://www.groupon.es;groupon",
            "Utilidades;Kayak;Ofertas de viajes, vuelos, hoteles, billetes de avión;http://www.kayak.es;kayak",
            "Utilidades;Lastminute;Ofertas en viajes de última hora;http://www.lastminute.com;lastminute",
            "Utilidades;Oportunista;Cupones descuento;http://www.oportunista.com;oportunista",
            "Utilidades;Planrural;Planifica tú escapada rural;http://www.planrural.com;planrural",
            "Utilidades;Toprural;Reserva tú casa rural;http://www.toprural.com;toprural",
            "Utilidades;Travelzoo;Ofertas en viajes;http://www.travelzoo.com/es/;travelzoo",
            "Utilidades;Trivago;Encuentra tú hotel a buen precio;http://www.trivago.es;trivago",
            "Utilidades;Spain;Información turística de españa;http://www.spain.info;spain",
            "Utilidades;Amazon;Compra online productos de todo tipo;http://www.amazon.es;amazon",
            "Utilidades;Maxi-Cosi;Sillas de auto, cochecitos, mobiliario hogar y accesorios de puericultura.;https://www.maxi-cosi.es/c/;bebeconfort",
            "Utilidades;Bricodepot;Todo en bricolaje y construcción;http://www.bricodepot.es;bricodepot",
            "Utilidades;Carrefour;Compra online en carrefour;http://www.carrefour.es;carrefour",
            "Utilidades;Casadellibro;Comprar libros, eBooks, Películas, Tablet, eReaders y accesorios de lectura en tu librería online;http://www.casadellibro.com;casadellibro",
            "Utilidades;Chicco;Todo lo que necesitas para tu niño/a;http://www.chicco.es;chicco",
            "Utilidades;Cya;C&A compra moda a buen precio;http://www.c-y-a.es;cya",
            "Utilidades;Decathlon;Venta de artículos deportivos;http://www.decathlon.es;decathlon",
            "Utilidades;Desigual;Tienda de ropa original;http://www.desigual.com;desigual",
            "Utilidades;Elcorteingles;Moda, informático, electrodomésticos, libros online;http://www.elcorteingles.es;elcorteinglesjpeg",
            "Utilidades;Fnac;Actualidad y compra de productos culturales y técnicos;http://www.fnac.es;fnac",
            "Utilidades;Game;Compra y vende, videojuegos nuevos y de segunda mano;http://www.game.es;game",
            "Utilidades;Hm;H&M moda, mujer, hombres y niños;http://www.hm.com/es/;hm",
            "Utilidades;Ikea;Decora tú hogar;http://www.ikea.com/es/es/preindex.html;ikea",
            "Utilidades;Interflora;Compra y envía flores online;http://www.interflora.es;interflora",
            "Utilidades;Just-eat;Pide comida a domicilio;https://www.just-eat.es/;laneveraroja",
            "Utilidades;Leroymerlin;Bricolaje, construcción, decoración, jardín;http://www.leroymerlin.es;leroymerlin",
            "Utilidades;Mediamarkt;Compra tecnología online;http://www.mediamarkt.es;mediamarkt",
            "Utilidades;Prenatal;Todo lo que necesitas para tú bebe y moda premamá;http://www.prenatal.es;prenatal",
            "Utilidades;Spf;Moda online en Springfield;https://myspringfield.com/es/es;spf",
            "Utilidades;Todocoleccion;Para los que les gusta el coleccionismo;http://www.todocoleccion.net;todocoleccion",
            "Utilidades;Toysrus;Todos los juguetes en Toysrus;http://www.toysrus.es;toysrus",
            "Utilidades;Zara;Tú tienda online de Zara;http://www.zara.es;zara",
            "Utilidades;Zarahome;Decora tú casa en Zara;http://www.zarahome.com;zarahome"

    };

    /**
     * Fields of the catalog row being tested in the filter loops; overwritten on every iteration.
     */
    String[] linea = {""};
    /**
     * Stored choice split on ';': tipo1[0] is the category and, for Local, tipo1[1] is the region.
     * It is a field because the back-navigation listener reads it when pressed.
     */
    String[] tipo1 = {""};
    /**
     * Accumulator for matching catalog rows, each followed by ';;;;;'. It starts empty, so the
     * first match gets no leading separator.
     */
    String linea1 = "";
    /**
     * Return-target flag read from KioskoInfo. '1' and '2' pick fixed screens in the back handler;
     * anything else falls through to Categorias.
     */
    String volver = "";

    /**
     * Builds the screen in a fixed order. It filters the catalog into entries, then wires back
     * navigation and the title colour. Next it attaches the adapter and listeners, restores and
     * clears the saved scroll position, and finally requests a banner ad. entries must be filled
     * before setAdapter because the adapter reads entries.length as soon as the list counts its
     * rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first: the toolbar, the list and the ad view below are all found
        // in it.
        setContentView(R.layout.activity_categorias_detalle);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Installing the toolbar as the action bar lets getSupportActionBar() return it further
        // down for the title. It also lets onCreateOptionsMenu place its items on it.
        setSupportActionBar(toolbar);

        Integer i;

        // The category chosen on the previous screen arrives through this shared file, not through
        // the Intent; a missing 'tipo' key reads as an empty string.
        SharedPreferences prefs = this.getSharedPreferences("KioskoInfo", Context.MODE_PRIVATE);
        String tipo = prefs.getString("tipo", "");
        // Example: 'Local;Galicia' splits into ['Local', 'Galicia'], while 'Cine' gives a
        // single-element array. An empty value gives [''], which matches no category.
        tipo1 = tipo.split(";");

        // Matching entries are joined with ";;;;;" and split again afterwards
        if (tipo1[0].equals("Local")) {
            // For Local, both the category and the region must match, so a region screen lists
            // only its own outlets. This branch reads tipo1[1], so a stored Local choice must
            // carry a region after the ';'.
            for (i = 0; i < catalog.length; i++) {
                linea = catalog[i].split(";");
                if (linea[0].equals(tipo1[0])) {
                    // Field 2 holds the region on Local rows. The comparison is exact and
                    // case-sensitive, so 'Galicia' would not match 'galicia'.
                    if (linea[2].equals(tipo1[1])) {
                        linea1 = linea1 + catalog[i] + ";;;;;";
                    }
                }
            }
        }else{
                // Every other category keeps all rows whose first field equals tipo1[0] exactly,
                // in catalog order.
                for (i = 0; i < catalog.length; i++) {
                linea = catalog[i].split(";");
                if (linea[0].equals(tipo1[0])) {
                        linea1 = linea1 + catalog[i] + ";;;;;";
                }
            }
        }
        // Worked case: matches A and B give linea1 'A;;;;;B;;;;;', and the split yields ['A', 'B']
        // because split drops the trailing empty piece. Catalog rows use single ';' between
        // fields, so a five-semicolon run appears only between rows. With no matches, linea1 is ''
        // and the split gives [''], so the list shows one row with no fields.
        entries = linea1.split(";;;;;");

        // Same KioskoInfo file, read again for the return flag. The value is captured once here,
        // so a change written while this screen is open is not seen by the back handler.
        SharedPreferences preferencias = this.getSharedPreferences("KioskoInfo", Context.MODE_PRIVATE);
        volver = preferencias.getString("volver", "");

        // Replaces the toolbar's navigation icon with the app's own drawable; the listener below
        // picks the destination.
        toolbar.setNavigationIcon(R.drawable.backk);
        // The back destination is chosen by category first and by volver second. Every branch
        // builds a fresh explicit Intent and sets the same clear-top flag.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                // Portadas and Local are tested before volver, so the flag is ignored for them.
                // Portadas always goes back to the radio screen and Local to the region list.
                if (tipo1[0].equals("Portadas")) {
                    intent.setClass(CategoriasDetalle.this, radio.class);
                    // FLAG_ACTIVITY_CLEAR_TOP makes Android close the activities above the target
                    // when the target is already in the task, instead of stacking another copy on
                    // top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (tipo1[0].equals("Local")) {
                    intent.setClass(CategoriasDetalle.this, Categoriaslocal.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (volver.equals("1")) {
                    intent.setClass(CategoriasDetalle.this, Kiosko.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else if (volver.equals("2")) {
                    intent.setClass(CategoriasDetalle.this, Opciones.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    intent.setClass(CategoriasDetalle.this, Categorias.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        // The bar title is the raw category name, such as 'Televisión' or 'Local'; the region of a
        // Local choice does not appear in it.
        getSupportActionBar().setTitle(tipo1[0]);
        // Each category gets its bar colour through a separate if test. At most one test matches
        // because the names differ, and a category with no branch keeps the colour set by the
        // layout.
        if (tipo1[0].equals("Televisión")) {
            toolbar.setBackgroundColor(Color.rgb(255, 87, 34));
        }
        if (tipo1[0].equals("Radio")) {
            toolbar.setBackgroundColor(Color.rgb(183, 28, 28));
        }
            // Portadas uses the same colour value as Radio, and cargapagina later gives both the
            // same 'yradio' token.
            if (tipo1[0].equals("Portadas")) {
                toolbar.setBackgroundColor(Color.rgb(183, 28, 28));
            }
        if (tipo1[0].equals("Cine")) {
            toolbar.setBackgroundColor(Color.rgb(0, 77, 64));
        }

        if (tipo1[0].equals("Lotería")) {
            toolbar.setBackgroundColor(Color.rgb(255, 214, 0));
        }
        if (tipo1[0].equals("Salud")) {
            toolbar.setBackgroundColor(Color.rgb(0, 200, 83));
        }
        if (tipo1[0].equals("Utilidades")) {
            toolbar.setBackgroundColor(Color.rgb(63, 81, 181));
        }
        // Local through Bodas all share one colour value. They are the same group that cargapagina
        // tags with the 'yprensa' token.
        if (tipo1[0].equals("Local")) {
            toolbar.setBackgroundColor(Color.rgb(49, 27, 146));
        }
        if (tipo1[0].equals("Nacional")) {
            toolbar.setBackgroundColor(Color.rgb(49, 27, 146));
        }
        if (tipo1[0].equals("Internacional")) {
            toolbar.setBackgroundColor(Color.rgb(49, 27, 146));
        }
        if (tipo1[0].equals("Economía")) {
            toolbar.setBackgroundColor(Color.rgb(49, 27, 146));
        }
        if (tipo1[0].equals("Deportes")) {
            toolbar.setBackgroundColor(Color.rgb(49, 27, 146));
        }
        if (tipo1[0].equals("Corazón")) {
            toolbar.setBackgroundColor(Color.rgb(49, 27, 146));
        }
        if (tipo1[0].equals("Moda")) {
            toolbar.setBackgroundColor(Color.rgb(49, 27, 146));
        }
        if (tipo1[0].equals("Tecnología")) {
            toolbar.setBackgroundColor(Color.rgb(49, 27, 146));
        }
        if (tipo1[0].equals("Motor")) {
            toolbar.setBackgroundColor(Color.rgb(49, 27, 146));
        }
        if (tipo1[0].equals("Cocina")) {
            toolbar.setBackgroundColor(Color.rgb(49, 27, 146));
        }
        if (tipo1[0].equals("Juegos")) {
            toolbar.setBackgroundColor(Color.rgb(49, 27, 146));
        }
        if (tipo1[0].equals("Ocio")) {
            toolbar.setBackgroundColor(Color.rgb(49, 27, 146));
        }
        if (tipo1[0].equals("Viajes")) {
            toolbar.setBackgroundColor(Color.rgb(49, 27, 146));
        }
        if (tipo1[0].equals("Hogar")) {
            toolbar.setBackgroundColor(Color.rgb(49, 27, 146));
        }
        if (tipo1[0].equals("Padres")) {
            toolbar.setBackgroundColor(Color.rgb(49, 27, 146));
        }
        if (tipo1[0].equals("Bodas")) {
            toolbar.setBackgroundColor(Color.rgb(49, 27, 146));
        }


        grid_main = findViewById(R.id.listado);

        // The adapter reads the activity's entries directly, so it sees the filtered rows built
        // above without a copy.
        grid_main.setAdapter(new ImageAdapter(this));
        // A tap first stores the row index and then opens the page. The stored index outlives this
        // activity instance, so the next onCreate can scroll back to it.
        grid_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Fetched again because the listener runs later on the UI thread; this is the same
                // file the restore code near the end of onCreate reads.
                userDetailsLista = CategoriasDetalle.this.getSharedPreferences("ListaPosicion", Context.MODE_PRIVATE);

                editlista = userDetailsLista.edit();
                // clear() empties the whole file before the write, so 'posicion' is the only key
                // this path leaves in it.
                editlista.clear();
                editlista.putString("posicion", Integer.toString(position));
                // commit() writes synchronously, so the index is on disk before cargapagina starts
                // another activity.
                editlista.commit();

                // Passes the raw catalog row for this position; cargapagina splits it again to
                // decide where it opens.
                cargapagina(entries[position]);
            }
        });
        // A long press offers to add the row to the user's own list; a new dialog is built for
        // every press.
        grid_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, final int posicion, long id) {
                AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(CategoriasDetalle.this);
                alertdialogbuilder.setTitle("Mi Kiosko");
                alertdialogbuilder.setMessage("¿Está seguro que quiere agregar el enlace al inicio?");
                // The confirm action sits on the neutral button. It shows a short notice and then
                // saves the row through guardapagina.
                alertdialogbuilder.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Toast aviso = Toast.makeText(CategoriasDetalle.this, "Añadiendo a tú kiosko, espere por favor ...", Toast.LENGTH_SHORT);
                        aviso.show();
                        // Saving a row that is already stored writes nothing, since guardapagina
                        // checks for it first.
                        guardapagina(entries[posicion]);
                    }
                });
                // Cancelar has an empty handler, so pressing it only closes the dialog.
                alertdialogbuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                alertdialogbuilder.show();
                // Returning true marks the long press as handled, so the list does not also
                // deliver a normal click that would open the page.
                return true;
            }
        });
        // Default is no scroll unless a positive saved index is found below.
        posiciona = 0;

        userDetailsLista = getSharedPreferences("ListaPosicion", Context.MODE_PRIVATE);
        // Reads the index stored by the last tap, if there was one.
        posicionguardada = userDetailsLista.getString("posicion", "");
        // Empty means no tap was recorded, or the previous restore already cleared the key.
        if (posicionguardada.equals("")) {
            posiciona = 0;
        } else {
            // The click handler writes only Integer.toString(position) or '' into this key, so a
            // non-empty value parses; for example, '12' gives 12.
            posiciona = Integer.parseInt(posicionguardada);
        }
        // Index 0 is skipped because the list already starts at the top.
        if (posiciona > 0) {
            // During onCreate the list has not been laid out yet. The scroll is therefore posted
            // to the view's queue and runs once the rows can be positioned.
            grid_main.post(new Runnable() {
                @Override
                public void run() {
                    // Places row posiciona at the top edge of the visible area with a 0-pixel
                    // offset; for example, 12 makes row 12 the first row shown.
                    grid_main.setSelectionFromTop(posiciona, 0);
                }
            });
        }
        // The saved index is cleared right after it is read, so it is applied only once. Opening
        // the screen later without a tap starts at the top, and any exception here is ignored.
        try {
            editlista = userDetailsLista.edit();
            editlista.clear();
            editlista.putString("posicion", "");
            editlista.commit();
        } catch (Exception e) {
        }

        // The Anuncios file decides whether a banner is requested.
        String imprime = "";
        SharedPreferences userDetailsAnuncio = getSharedPreferences("Anuncios", Context.MODE_PRIVATE);
        imprime = userDetailsAnuncio.getString("imprime", "");

        // A missing or empty value is treated as 'S', so ads are shown unless some other value has
        // been stored.
        if (imprime.equals("") || (imprime == null)) {
            imprime = "S";
        }

        // Any value other than 'S' leaves the ad view as the layout defines it.
        if (imprime.equals("S")) {
            try {
                // Lookup, showing and loading share one try block. Any exception is swallowed, and
                // the screen carries on without a banner.
                adView = (AdView) findViewById(R.id.adView);
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Decides where a catalog row opens. Utilidades rows, rows whose title contains ' Directo',
     * and three fixed URLs go to another app through the system chooser. Every other row is
     * written to NavegadorInfo and opened in Navegador. opcion must be a full five-field row,
     * because fields 1 and 3 are read.
     */
    private void cargapagina(String opcion) {
        String[] multiSplit = {""};

        // Example: 'Cine;Title;Description;URL;icon' splits into five parts. Part [0] picks the
        // route and colour token, [1] is the title and [3] is the address.
        multiSplit = opcion.split(";");

        // The tests run left to right and stop at the first true one. indexOf(' Directo') > 0
        // needs at least one character before the match. A title 'Tv Directo' gives 2 and opens
        // externally, while a title that is just 'Directo' gives -1 and stays in the app.
        if (multiSplit[0].equals("Utilidades") || multiSplit[1].indexOf(" Directo") > 0 || (multiSplit[3].equals("https://www.mitele.es")) || (multiSplit[3].equals("http://www.rtve.es/directo/la-1/")) || (multiSplit[3].equals("https://www.atresplayer.com"))) {
            // ACTION_VIEW on the URL, wrapped in a chooser, makes the system ask which app should
            // open it, with 'Select Browser' as the prompt. The caller has already saved the list
            // position.
            startActivity(Intent.createChooser(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(multiSplit[3])),
                    "Select Browser"));
        } else {
            // clear() wipes every earlier NavegadorInfo key, so only the values put below exist
            // for the new page. A category with no colour branch would leave no 'color' key at
            // all.
            SharedPreferences.Editor editor = this.getSharedPreferences("NavegadorInfo", Context.MODE_PRIVATE).edit();
            editor.clear();
            // titulo is the display title from field 1 of the row.
            editor.putString("titulo", multiSplit[1]);
            // The category-to-token mapping mirrors the toolbar colours in onCreate. Televisión,
            // Radio/Portadas, Cine, Lotería, Salud and Utilidades each get their own token.
            if (multiSplit[0].equals("Televisión")) {
                editor.putString("color", "ytelevision");
            }

            if (multiSplit[0].equals("Radio")) {
                editor.putString("color", "yradio");
            }
                if (multiSplit[0].equals("Portadas")) {
                    editor.putString("color", "yradio");
                }
            if (multiSplit[0].equals("Cine")) {
                editor.putString("color", "ycartelera");
            }

            if (multiSplit[0].equals("Lotería")) {
                editor.putString("color", "yloteria");
            }
            if (multiSplit[0].equals("Salud")) {
                editor.putString("color", "ysalud");
            }
            if (multiSplit[0].equals("Utilidades")) {
                editor.putString("color", "yutilidades");
            }
            // Every category tested from here on shares the 'yprensa' token, the same group that
            // shares one toolbar colour.
            if (multiSplit[0].equals("Local")) {
                editor.putString("color", "yprensa");
            }
            if (multiSplit[0].equals("Nacional")) {
                editor.putString("color", "yprensa");
            }
            if (multiSplit[0].equals("Internacional")) {
                editor.putString("color", "yprensa");
            }
            if (multiSplit[0].equals("Economía")) {
                editor.putString("color", "yprensa");
            }
            if (multiSplit[0].equals("Deportes")) {
                editor.putString("color", "yprensa");
            }
            if (multiSplit[0].equals("Corazón")) {
                editor.putString("color", "yprensa");
            }
            if (multiSplit[0].equals("Moda")) {
                editor.putString("color", "yprensa");
            }
            if (multiSplit[0].equals("Tecnología")) {
                editor.putString("color", "yprensa");
            }
            if (multiSplit[0].equals("Motor")) {
                editor.putString("color", "yprensa");
            }
            if (multiSplit[0].equals("Cocina")) {
                editor.putString("color", "yprensa");
            }
            if (multiSplit[0].equals("Juegos")) {
                editor.putString("color", "yprensa");
            }
            if (multiSplit[0].equals("Ocio")) {
                editor.putString("color", "yprensa");
            }
            if (multiSplit[0].equals("Viajes")) {
                editor.putString("color", "yprensa");
            }
            if (multiSplit[0].equals("Hogar")) {
                editor.putString("color", "yprensa");
            }
            if (multiSplit[0].equals("Padres")) {
                editor.putString("color", "yprensa");
            }
            if (multiSplit[0].equals("Bodas")) {
                editor.putString("color", "yprensa");
            }

            // menu is set to '2' on every in-app open from this screen, whatever the category.
            editor.putString("menu", "2");
            // pagina is the URL from field 3, stored unchanged.
            editor.putString("pagina", multiSplit[3]);
            // commit() is synchronous, so all these keys are saved before Navegador is started
            // below.
            editor.commit();

            Intent intent = new Intent();
            intent.setClass(CategoriasDetalle.this, Navegador.class);
            // With CLEAR_TOP alone, if a Navegador is already in the task, the screens above it
            // are closed and that instance is replaced by a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Appends one raw catalog row to the user's own list in MiKioskoInfo, under 'prensa1'. It uses
     * the same ';;;;;' separator as linea1, so splitting on it recovers the rows. Nothing is
     * written when the row text is already present.
     */
    private void guardapagina(String opcion) {
        SharedPreferences prefs = this.getSharedPreferences("MiKioskoInfo", Context.MODE_PRIVATE);
        // prensa1 is empty on first use, so the first saved row gets no leading separator.
        String prensa1 = prefs.getString("prensa1", "");
        // prensa is read only so it can be written back after clear().
        String prensa = prefs.getString("prensa", "");

        // The check is a plain substring search over the whole stored string, so accepting the
        // same row twice stores it once.
        if (prensa1.indexOf(opcion) < 0) {
            // Example: '' becomes 'R1;;;;;', and a second row then gives 'R1;;;;;R2;;;;;'.
            prensa1 = prensa1 + opcion + ";;;;;";
            SharedPreferences.Editor editor = prefs.edit();
            // clear() removes every key in MiKioskoInfo, which is why both prensa and prensa1 are
            // put back; any other key in this file is dropped at this point.
            editor.clear();
            editor.putString("prensa", prensa);
            editor.putString("prensa1", prensa1);
            // Synchronous write on the UI thread; the caller's toast is created before this runs.
            editor.commit();
        }
    }

    /**
     * Inflates this screen's menu resource into the toolbar installed in onCreate; returning true
     * lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_categoriasdetalle, menu);
        return true;
    }


    /**
     * Only the salir item gets its own handling. Every selection is still passed to the superclass
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // salir goes straight to the Kiosko screen, ignoring both the category and volver, and
        // clears screens above it when it is already in the task.
        if (item.getItemId() == R.id.salir) {
            Intent intent = new Intent();
            intent.setClass(CategoriasDetalle.this, Kiosko.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // Returning the superclass result leaves default handling in place for items this method
        // does not recognise.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner, non-static adapter that reads the activity's entries array and resources directly, so
     * it holds no copy of the data. getView turns one raw row into the title, description and icon
     * of a row layout. getItem and getItemId carry no data, so rows are identified by position
     * only.
     */
    public class ImageAdapter extends BaseAdapter {

        Context mContext;
        /**
         * Copy of entries.length as of the last getCount call.
         */
        int registros;

        public static final int ACTIVITY_CREATE = 10;

        public ImageAdapter(Context c) {
            mContext = c;

        }

        /**
         * One list row per filtered entry. entries.length is read on every call, so the count
         * follows the array built in onCreate; with no matches it is 1, for the single empty
         * element.
         */
        public int getCount() {

            return registros = entries.length;
        }

        /**
         * No item object is offered, so the click handlers index entries by position instead.
         */
        public Object getItem(int position) {

            return null;
        }

        /**
         * Every row reports id 0, so the id argument passed to the click listeners carries no
         * information.
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binds a position to a row: it reuses or inflates the row layout and splits
         * entries[position] into fields. It then sets the icon from field 4, the title from field
         * 1 and the text below it from field 2.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // convertView is a row that has scrolled off-screen and is handed back for reuse.
            // Inflating only when it is null keeps the number of row views close to the number
            // visible.
            if (v == null) {
                LayoutInflater li = getLayoutInflater();
                v = li.inflate(R.layout.kioskoresultadosiconos, null);
            }
            // The three child views are looked up in the row layout on every call, including for
            // recycled rows.
            ImageView imagen = (ImageView) v.findViewById(R.id.titular);
            TextView descripcion = (TextView) v.findViewById(R.id.descripcion);
            TextView detalle = (TextView) v.findViewById(R.id.detalle);

            // For a Local row such as 'Local;Title;Galicia;URL;icon', the text under the title is
            // the region rather than a description.
            contenido = entries[position].split(";");

            // The icon is set first, so an entry with fewer than five fields throws before any
            // text is set. The row then keeps whatever it already showed, and the exception is
            // swallowed.
            try {
                // The icon is found by name: field 4 is looked up as a drawable in this app's
                // package, so a value 'icon' resolves R.drawable.icon. getIdentifier returns 0
                // when no drawable has that name.
                imagen.setImageResource(getResources().getIdentifier(contenido[4], "drawable", getPackageName()));
                descripcion.setText(contenido[1]);
                detalle.setText(contenido[2]);
            } catch (Exception e) {
            }
            return (v);
        }
    }
}
