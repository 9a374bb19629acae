/*
 * Runs a file manager screen. It lists a folder's entries into the shared guardaArchivos list,
 * which ListViewAdapter2 shows, and lets the user open, select, copy, move, delete, rename, zip,
 * unzip, send and search files. Taps and long taps change the selection count and the copia and
 * corta flags, and botones redraws the action bar to match. Copy, move, zip and unzip pass path
 * arrays to copiar, cortar, azip and unsip, each started through execute. A side drawer holds
 * seven fixed entries plus bookmarks kept in preferences, a background thread polls the static
 * actualizar flag to mark the path bar, and audio can play in a built-in MediaPlayer held in a
 * static field.
 */
package eldevan.explorerzeta;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.provider.DocumentFile;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One screen holds all the browsing state: the current folder path, the rows on show, the
 * selection count and the pending copy or move queue. Several fields are public static, so they
 * outlive any single instance of this screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Alpha values that botones uses for an enabled button (1.0) and for a greyed, non-clickable
     * one (0.3).
     */
    private final float visible = 1.0f;
    private final float translu = 0.3f;

    /**
     * Assigned in onCreate after the drawer's click listener is attached. That listener only reads
     * it when an item is tapped, and by then it is set.
     */
    private DrawerLayout drawerLayout;
    /**
     * Absolute path of the folder on show. It is set by verArchivosDirectorio and is the target
     * for paste, new folder and zip, and the root of every format search.
     */
    private String DirectorioActual;
    /**
     * directorioRaiz is the primary external storage root. directorioRaiz2 is the first writable
     * card path found by encuentraAlmacenamiento, and it stays null if none is found.
     * onBackPressed treats both as roots.
     */
    private String directorioRaiz,directorioRaiz2,directorioinicio,directorioFuente;
    /**
     * Paths queued by the first press of copy or cut. The queue is emptied on paste or cancel.
     */
    private List<String> listaCopiaArchivos = new ArrayList<>();

    private LinearLayout barrabotones,reproductora;
    private ImageButton botonborrar, botoncopiar, botoncortar, botoneditar, botonenviar, botoncomprimir,botonparar,play;
    //poner un solo textview para cambiar cada vez que se necesite
    private TextView textView,nombretema,textView2, textborra, textcopia, textcorta,txtvacia;
        private ImageView album;

    private EditText editText;
    private TextView textViewDialog, textViewB;
    private Button botondialog1, botondialog2, botondialog1b, botondialog2b;
    /**
     * Inicio arms the two-press exit at a root folder, and isselect is true while rows are
     * selected. copia and corta mark a pending copy or move; botones greys out the other button,
     * so only one can be started at a time.
     */
    private boolean Inicio = false, isselect = false, copia = false, corta = false;
    private CheckBox cb1, cb2,cb3,cb4,cb5;

    /**
     * Static views and adapters, so refrescalista can be static. They point at whichever instance
     * of this screen ran onCreate last.
     */
    private static ListView lista;
    private static ListViewAdapter2 adaptador;
    private static ListViewAdapter1 adaptador2;
    /**
     * Rows on show, in display order. Row positions from the ListView index straight into this
     * list, so it may only change together with a new adapter or a refresh.
     */
    public static ArrayList<archivo> guardaArchivos = new ArrayList<>();

    private List<String> listaMenu = new ArrayList<>();
    private List<String> listaDatosMenu = new ArrayList<>();
    private static ListView listamenu;
    /**
     * seleccionadosact counts the selected rows and picks the bar state. cantmarcadores is the
     * drawer size stored in preferences, and it includes the seven fixed entries.
     */
    private int seleccionadosact = 0,cantmarcadores=0;
    //-----------ajustes------------
    public static int tamanominiatura;
    /**
     * Sort key for verArchivosDirectorio: 0 is name, 1 is date and 2 is size. Any other value
     * keeps the listing order before the type grouping. The default loaded from preferences is 1.
     */
    public static int ordenarpor;
    public static Boolean sobreescribir;
    public static Boolean mostrarsolo;

    /**
     * actualizar is polled by the thread from runThread. tam chooses a recursive size for folders.
     * ciclo is cleared by every folder listing.
     */
    public static boolean actualizar = false, ciclo = false, mini=true,tam=true;
    /**
     * sdpresente decides whether the card entry in the drawer opens anything. nootravez, once
     * ticked in Dialogpermiso, keeps that dialog from coming back. reprointerno sends audio to the
     * built-in player.
     */
    public static boolean sdpresente = false, nootravez = false, reprointerno = true;
    public static ProgressBar pb;
    private InterstitialAd mInterstitialAd;
    /**
     * Shared player. reproductor releases the old one before creating a new one, while stop halts
     * it without releasing it.
     */
    public static MediaPlayer mp;


    /**
     * The steps here run in a set order. Views are looked up first, and the card path is found
     * before its StatFs. The seven fixed drawer entries are added before cargaajustes appends
     * bookmarks from index 7 onward. The first listing comes after botones has hidden the bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        textView2 = (TextView) findViewById(R.id.textView2);
        textborra = (TextView) findViewById(R.id.textView8);
        textcopia = (TextView) findViewById(R.id.textView9);
        textcorta = (TextView) findViewById(R.id.textView5);
        txtvacia = (TextView) findViewById(R.id.textView13);
        nombretema= (TextView) findViewById(R.id.nombretema);
        botonborrar = (ImageButton) findViewById(R.id.botonborrar);
        botoncopiar = (ImageButton) findViewById(R.id.botoncopiar);
        botoncortar = (ImageButton) findViewById(R.id.botoncortar);
        botoneditar = (ImageButton) findViewById(R.id.botoneditar);
        botonenviar = (ImageButton) findViewById(R.id.botonenviar);
        botoncomprimir = (ImageButton) findViewById(R.id.botoncomprimir);
        botonparar= (ImageButton) findViewById(R.id.prev);
        barrabotones = (LinearLayout) findViewById(R.id.barrabotones);
        reproductora = (LinearLayout) findViewById(R.id.reproductor);

        lista = (ListView) findViewById(R.id.lista);
        album= (ImageView) findViewById(R.id.album);
        pb= (ProgressBar) findViewById(R.id.progressBar2);

        directorioRaiz = Environment.getExternalStorageDirectory().getAbsolutePath();

        // Must run before the card's StatFs below, which reads directorioRaiz2.
        encuentraAlmacenamiento();

        // Starts the ads library and begins loading one interstitial. It is only ever shown behind
        // an isLoaded check, with a one-in-five chance each time.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // Preset so that paste and search have a folder even if the first listing below fails.
        DirectorioActual=directorioRaiz;

        //-----------------MENU-----------------
        listamenu = (ListView) findViewById(R.id.listamenu);
        // The fixed entries must stay at indexes 0 to 6 in both drawer lists. The click switch,
        // the long-click guard and bookmark saving all count on that layout.
        listaMenu.add(getString(R.string.telefono));

        // Total only tests whether the card is present. Any exception from StatFs is swallowed and
        // leaves 0, and 0 marks the card as absent.
        long Total = 0;
        try {
            StatFs statFs = new StatFs(directorioRaiz2);
            Total = (long) statFs.getBlockCount() * (long) statFs.getBlockSize();
        } catch (Exception e) {
        }
        listaMenu.add(getString(R.string.sd));
        listaMenu.add(getString(R.string.busquedamin));
        listaMenu.add(getString(R.string.audio));
        listaMenu.add(getString(R.string.imagen));
        listaMenu.add(getString(R.string.video));
        listaMenu.add(getString(R.string.texto));
        // listaDatosMenu runs parallel to listaMenu: index i holds the subtitle for entry i, or
        // the path when the entry is a bookmark.
        listaDatosMenu.add(getString(R.string.total) + " " + TotalMemory(directorioRaiz) + "  " + getString(R.string.libre) + " " + FreeMemory(directorioRaiz));

        if (Total > 0) {
            listaDatosMenu.add(getString(R.string.total) + " " + TotalMemory(directorioRaiz2) + "  " + getString(R.string.libre) + " " + FreeMemory(directorioRaiz2));
            sdpresente = true;
        } else {
            listaDatosMenu.add(getString(R.string.nodisponible));
            sdpresente = false;
        }

        //------------------------------------------------------

        listaDatosMenu.add(getString(R.string.endiract));
        // Subtitles for the search entries 2 to 6. With these added, both lists hold exactly seven
        // items when cargaajustes runs.
        listaDatosMenu.add(getString(R.string.endiract));
        listaDatosMenu.add(getString(R.string.endiract));
        listaDatosMenu.add(getString(R.string.endiract));
        listaDatosMenu.add(getString(R.string.endiract));

        // Appends the saved bookmarks, so it has to follow the seven fixed entries.
        cargaajustes();

        actualizalistamenu();

        // Cases 0 to 6 map to the fixed entries. Any higher position is a bookmark and goes to
        // abrir.
        listamenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Inicio = false;
                String estado = Environment.getExternalStorageState();

                switch (position) {
                    case 0:
                        if (estado.equals(Environment.MEDIA_MOUNTED)) {
                            verArchivosDirectorio(directorioRaiz, false, 0);
                            actualizaLista();
                        }
                        break;
                    case 1:
                        // The card opens only if a size was read at startup. Dialogpermiso is
                        // shown first unless its box was ticked earlier, and the listing goes
                        // ahead underneath the dialog.
                        if (sdpresente) {
                            if (!nootravez) {
                                Dialogpermiso();
                            }

                            verArchivosDirectorio(directorioRaiz2, false, 0);
                            actualizaLista();
                        }
                        break;
                    case 2:
                        dialogobuscar();
                        break;
                    case 3:
                        // Each type search scans DirectorioActual recursively into encontrado,
                        // shows the hits, then empties encontrado because later searches append to
                        // the same list.
                        buscarformato("m");
                        verArchivosBusqueda(encontrado);
                        encontrado.clear();
                        break;
                    case 4:
                        buscarformato("i");
                        verArchivosBusqueda(encontrado);
                        encontrado.clear();
                        break;
                    case 5:
                        buscarformato("v");
                        verArchivosBusqueda(encontrado);
                        encontrado.clear();
                        break;
                    case 6:
                        buscarformato("t");
                        verArchivosBusqueda(encontrado);
                        encontrado.clear();
                        break;

                    default:
                        abrir(position);
                        break;
                }
                // Closes after every tap, including a tap on a bookmark whose path no longer
                // exists.
                drawerLayout.closeDrawer(Gravity.START);
            }
        });

        //-------------borrar entrada del menu de marcadores-----------------
        listamenu.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only bookmarks can be removed. Both parallel lists drop the same index so they
                // stay aligned, and guardaajustes writes the smaller count on the next pause.
                if (position > 6) {
                    listaMenu.remove(position);
                    listaDatosMenu.remove(position);
                    actualizalistamenu();
                    Toast.makeText(getApplicationContext(),getString(R.string.borrado), Toast.LENGTH_SHORT).show();


                }
                return true;
            }
        });

        //--------------menu lateral-------------------
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        //------------ESTO HACE AL CLICK-------------------
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Set when audio goes to the built-in player or a zip to the extract dialog, so no
                // external viewer is launched for it.
                boolean interno = false;

                // position indexes guardaArchivos directly. This works because the adapter was
                // built on that same list.
                archivo a = guardaArchivos.get(position);
                File archivo = new File(a.getRuta());

                String tipoarchivo = a.getTipo();
                Uri url = Uri.fromFile(archivo);

                // Maps the tipo code set by the listing to a MIME type for ACTION_VIEW. "zip"
                // files, and audio when reprointerno is set, are handled in-app instead.
                if (tipoarchivo.equals("i")) {
                    tipoarchivo = "image/*";
                } else if (tipoarchivo.equals("v")) {
                    tipoarchivo = "video/*";
                } else if (tipoarchivo.equals("m")) {
                    tipoarchivo = "audio/*";
                    // stop runs before reproductor, so the old track halts before its player is
                    // released.
                    if (reprointerno){
                        nombretema.setText(a.getNombre());
                        stop();reproductor(a.getRuta());
                        interno = true;}
                } else if (tipoarchivo.equals("t")) {
                    tipoarchivo = "*/*";
                } else if (tipoarchivo.equals("zip")) {
                    dialogoextraer(a.getRuta(), archivo.getParent());
                    interno = true;
                } else if (tipoarchivo.equals("k")) {
                    tipoarchivo = "application/vnd.android.package-archive";
                } else {
                    tipoarchivo = "*/*";
                }

                // A file opens in another app only when no copy or move is pending, so tapping
                // during paste navigation launches no viewer. A launch failure, such as no app for
                // the type, is ignored.
                if (archivo.isFile() && !copia && !corta && !interno) {
                    botones("unselec");
                    Intent i = new Intent();
                    i.setAction(android.content.Intent.ACTION_VIEW);
                    i.setDataAndType(url, tipoarchivo);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(i);
                    } catch (Exception e) {
                    }

                } else if (archivo.isDirectory()) {
                    // About one folder opening in five shows the ad, and only once the ad has
                    // loaded.
                    if (mInterstitialAd.isLoaded()) {
                        if (Math.random() < .2f){mInterstitialAd.show();}}

                    // Entering a folder cancels a half-done back-press exit.
                    Inicio = false;
                    verArchivosDirectorio(a.getRuta(), false, 0);
                    actualizaLista();
                    // The new folder's rows start unselected; a pending copy or cut keeps its bar.
                    deseleccionar();
                    if (!copia && !corta) {
                        botones("unselec");
                    }

                }
            }
        });

        // A long press toggles one row. It flips the row's flag, paints the row orange or grey,
        // and keeps seleccionadosact in step. For example, long presses on two different rows give
        // 2 and the "selec" bar, in which rename and send are greyed out.
        lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                archivo a = guardaArchivos.get(position);

                if (a.getSeleccionado()) {
                    a.setSeleccionado(false);
                    view.setBackgroundColor(Color.parseColor("#aaaaaa"));
                    seleccionadosact--;
                } else {
                    a.setSeleccionado(true);
                    view.setBackgroundColor(Color.parseColor("#FF8D00"));
                    seleccionadosact++;
                }

                // One selected item also enables rename and send. Zero selected items hide the
                // bar.
                if (seleccionadosact == 0) {
                    botones("unselec");
                } else if (seleccionadosact == 1) {
                    botones("selec1");
                } else {
                    botones("selec");
                }

                // Set even when the count drops back to 0, so the next back press only clears the
                // selection instead of leaving the folder.
                isselect = true;
                return true;
            }
        });
        // The player bar's stop button halts playback and hides the bar.
        botonparar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });
        // Sends the first selected file, then clears the selection.
        botonenviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                botones("unselec");
                enviar();
                deseleccionar();
            }
        });

        // Asks for an archive name. azip then packs every selected row.
        botoncomprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoZip();
            }
        });

        // In copy or cut mode this button reads cancel: it drops the queue and re-lists the
        // folder. Otherwise it asks to confirm deleting the counted rows.
        botonborrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (copia || corta) {
                    copia = false;
                    corta = false;
                    listaCopiaArchivos.clear();
                    botones("unselec");
                    verArchivosDirectorio(DirectorioActual, false, 0);
                    actualizaLista();
                } else {
                    DialogBorrar(seleccionadosact);
                }
            }
        });

        botoneditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoRenom();
            }
        });

        // The first press queues the selected paths and enters copy mode. The user then browses to
        // the target, and the second press pastes into DirectorioActual.
        botoncopiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!copia) {
                    copia = true;
                    Toast.makeText(getApplicationContext(), getString(R.string.navegue), Toast.LENGTH_SHORT).show();
                    botones("copiando");

                    // Row flags are cleared as paths are queued, so the queue is the only record
                    // of what was picked.
                    for (int i = 0; i < guardaArchivos.size(); i++) {
                        archivo a = guardaArchivos.get(i);
                        if (a.getSeleccionado()) {
                            a.setSeleccionado(false);
                            listaCopiaArchivos.add(a.getRuta());
                        }
                    }
                    deseleccionar();
                } else { //copiando
                    // j counts names already present in the target folder. encontrado is borrowed
                    // as a scratch list and is emptied before and after use.
                    int j = 0;
                    encontrado.clear();

                    Toast.makeText(getApplicationContext(), getString(R.string.copiando), Toast.LENGTH_SHORT).show();
                    copia = false;

                    for (int i = 0; i < listaCopiaArchivos.size(); i++) {
                        File f = new File(listaCopiaArchivos.get(i));

                        // With sobreescribir off, a name clash skips the item. For example, three
                        // queued files with one name already in the folder gives two copies and a
                        // report of 1 in dialogocolision.
                        if (colision(f.getName(), DirectorioActual)&& !sobreescribir) {
                            j++;
                        } else {
                            encontrado.add(listaCopiaArchivos.get(i));
                        }
                    }

                    // copiar takes a plain array, so the filtered paths are copied out before
                    // encontrado is emptied.
                    String[] rutas = new String[encontrado.size()];

                    for (int i = 0; encontrado.size() > i; i++) {
                        rutas[i] = encontrado.get(i);
                    }
                    encontrado.clear();
                    // The copy is started through execute, and this handler does not re-list the
                    // folder afterward.
                    copiar c = new copiar(rutas, DirectorioActual);
                    c.execute();

                    if (j > 0) {
                        dialogocolision(j);
                    }
                    // The queue is emptied even of skipped items, so they have to be picked again.
                    listaCopiaArchivos.clear();
                    botones("unselec");
                }
            }
        });

        botoncortar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-press flow as copy, except the paste hands the paths to cortar.
                if (!corta) {
                    corta = true;
                    Toast.makeText(getApplicationContext(), getString(R.string.navegue), Toast.LENGTH_SHORT).show();
                    botones("cortando");
                    for (int i = 0; i < guardaArchivos.size(); i++) {
                        archivo a = guardaArchivos.get(i);
                        if (a.getSeleccionado()) {
                            a.setSeleccionado(false);
                            listaCopiaArchivos.add(a.getRuta());
                        }
                    }
                    deseleccionar();
                } else { //cortando
                    int j = 0;

                    Toast.makeText(getApplicationContext(), getString(R.string.moviendo), Toast.LENGTH_SHORT).show();
                    corta = false;
                    // Same name-clash filter as the copy paste.
                    for (int i = 0; i < listaCopiaArchivos.size(); i++) {
                        File f = new File(listaCopiaArchivos.get(i));

                        if (colision(f.getName(), DirectorioActual) && !sobreescribir) {
                            j++;
                        } else {
                            encontrado.add(listaCopiaArchivos.get(i));
                        }
                    }
                    String[] rutas = new String[encontrado.size()];

                    for (int i = 0; encontrado.size() > i; i++) {
                        rutas[i] = encontrado.get(i);
                    }
                    encontrado.clear();

                    // This handler does not re-list the folder after starting the move; it only
                    // clears the queue and hides the bar.
                    cortar c = new cortar(rutas, DirectorioActual);
                    c.execute();
                    if (j > 0) {
                        dialogocolision(j);
                    }
                    listaCopiaArchivos.clear();
                    botones("unselec");
                }
            }
        });
        // Starts with the bar hidden. Each button keeps its layout look until the first selection
        // sets its state.
        botones("unselec");

        // The first listing is skipped when the storage root doesn't exist, and actualizaLista
        // then shows an empty list.
        File archivo = new File(directorioRaiz);
        if (archivo.exists()) {
            // directorioinicio holds the parent of the storage root.
            directorioinicio = archivo.getParent();
            verArchivosDirectorio(directorioRaiz, false, 0);
        }
        actualizaLista();
        // Starts the poller for actualizar. onDestroy stops it.
        runThread();
        // stop acts only when mp is already set. Because mp is static it can come from an earlier
        // instance of this screen, and in that case the bar is hidden.
        stop();
    }

    //------------reproductora-----------------

public Bitmap cargamus(String ruta){
    // Returns the embedded album art of an audio file scaled to 150 by 150. It returns null when
    // there is no art or when any step throws.
    Bitmap bitmap=null;
    try{
        MediaMetadataRetriever MDR = new MediaMetadataRetriever();
        MDR.setDataSource (ruta);
        byte[] art = MDR.getEmbeddedPicture ();
        // Released right after reading, since the picture bytes are all that is needed.
        MDR.release();


        if (art!= null){
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 4 decodes at a quarter of the width and height, so a 1000 by 1000 cover
            // decodes to 250 by 250 before the final scale.
            options.inSampleSize = 4;
            bitmap = BitmapFactory.decodeByteArray(art, 0, art.length, options);
            // If decoding gave null, this call throws and the catch leaves null as the result.
            bitmap= Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        }} catch (Exception e) {
    }

    return bitmap;}


    /**
     * Always creates a new player in the static mp, so callers stop the old one first; the old one
     * is released here. The bar is shown before prepare. prepare runs synchronously on the calling
     * thread, and any failure is ignored with the bar left visible.
     */
    public void reproductor(String path) {
        if (mp != null) {
            mp.release();
        }
        mp = new MediaPlayer();
        reproductora.setVisibility(View.VISIBLE);

        // The art is set only when found, so a track without art keeps the previous track's
        // picture.
        Bitmap bm = cargamus(path);
        if (bm!=null){
            album.setImageBitmap(bm);
        }

        try {
            mp.setDataSource(path);
            mp.prepare();
            mp.start();}catch (Exception e) {}
    }




    //-----------menu lateral------------
    public void abrir(int position) {
        // A bookmark stores a path. A file opens its parent folder, a folder opens itself, and a
        // path that no longer exists changes nothing.
        File archivo = new File(listaDatosMenu.get(position));
        if (archivo.isFile()) {
            Inicio = false;
            verArchivosDirectorio(archivo.getParent(), false, 0);
            actualizaLista();
        } else if (archivo.isDirectory()) {
            Inicio = false;
            verArchivosDirectorio(listaDatosMenu.get(position), false, 0);
            actualizaLista();
        }
        if (mInterstitialAd.isLoaded()) {
            if (Math.random() < .2f){mInterstitialAd.show();}}
    }
    //--------------------------------

    public void stop(){
        // Halts playback without releasing the player. reproductor releases it when the next track
        // starts.
        if (mp!=null){mp.stop();
            reproductora.setVisibility(View.INVISIBLE);}
    }



    /**
     * Runs for any result returned to this screen, because requestCode is never checked. It takes
     * lasting read and write access on the returned tree and tries to list the path part of its
     * URI as a folder.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Uri treeUri = data.getData();

        int takeFlags = data.getFlags();
        // Keeps only the read and write grant bits from the returned flags, which is what
        // takePersistableUriPermission accepts.
        takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // The persistable grant call is only made from KitKat up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getApplicationContext().getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
        }

        DocumentFile pickedDir = DocumentFile.fromTreeUri(this, treeUri);
        String path = "/";

        try {
            Uri ur = pickedDir.getUri();
            path = ur.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path bar is then overwritten with the URI path itself, replacing the text the
        // listing wrote. A listing failure inside verArchivosDirectorio is already caught there.
        try {
            File file = new File(path);

            verArchivosDirectorio(file.getPath(), false, 0);
            actualizaLista();

            textView2.setText(path);
        } catch (Exception e) {
        }
    }


    /**
     * Runs the same recursive scan as the drawer searches, sums the byte sizes of the hits, and
     * returns that total formatted by tamanoarch followed by the count. For example, images of 1,
     * 2 and 3 MiB give the formatted 6291456 bytes plus "  (3)".
     */
    public String tamanotipos(String tipo) {

        // Assumes encontrado is empty on entry; any leftovers would join the sum and the count.
        buscarformato(tipo);

        int cantidad = encontrado.size();

        long sumatam = 0;

        for (int i = 0; cantidad > i; i++) {
            File f = new File(encontrado.get(i));
            sumatam = sumatam + f.length();
        }
        encontrado.clear();

        return (ListViewAdapter2.tamanoarch(sumatam) + "  (" + cantidad + ")");
    }

    /**
     * Takes the first of the two candidate card paths that exists and is writable. Setting i to
     * the array length ends the loop after a hit. If neither path qualifies, directorioRaiz2 keeps
     * its previous value, which is null on first start.
     */
    public void encuentraAlmacenamiento() {
        String[] rutastarjeta = {"/storage/sdcard1", "/sdcard1"};

        for (int i = 0; rutastarjeta.length > i; i++) {
            File f = new File(rutastarjeta[i]);
            if (f.exists() && f.canWrite()) {
                directorioRaiz2 = rutastarjeta[i];
                i = rutastarjeta.length;
            }
        }
    }

    public void enviar() {
        // Only the first selected row is looked at, because b drops to false on it. If that row is
        // a folder, or a copy or move is pending, nothing is sent.
        boolean b = true;

        for (int i = 0; guardaArchivos.size() > i; i++) {
            archivo a = guardaArchivos.get(i);

            if (b) {
                if (a.getSeleccionado()) {
                    File archivo = new File(a.getRuta());

                    String tipoarchivo = a.getTipo();

                    if (tipoarchivo.equals("i")) {
                        tipoarchivo = "image/*";
                    } else if (tipoarchivo.equals("v")) {
                        tipoarchivo = "video/*";
                    } else if (tipoarchivo.equals("m")) {
                        tipoarchivo = "audio/*";
                    } else if (tipoarchivo.equals("t")) {
                        tipoarchivo = "text/*";
                    } else {
                        tipoarchivo = "*/*";
                    }

                    if (archivo.isFile() && !copia && !corta) {
                        Intent in = new Intent();
                        in.setAction(android.content.Intent.ACTION_SEND);
                        in.setType(tipoarchivo);
                        in.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(archivo));
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(in);
                        } catch (Exception e) {
                        }
                    }
                    b = false;
                }
            }
        }
    }

    /**
     * Makes two passes over the rows. The first counts the selected ones to size the array, and
     * the second fills it in list order. With no selection the array is empty and azip is still
     * started.
     */
    public void azip(String nombre) {
        int j = 0;

        for (int i = 0; guardaArchivos.size() > i; i++) {
            archivo a = guardaArchivos.get(i);
            if (a.getSeleccionado()) {
                j++;
            }
        }
        String[] tozip = new String[j];

        j = 0;
        for (int i = 0; guardaArchivos.size() > i; i++) {
            archivo a = guardaArchivos.get(i);
            if (a.getSeleccionado()) {
                tozip[j] = a.getRuta();
                j++;
            }
        }
        // The archive goes under DirectorioActual with the typed name. The task is started through
        // execute, and the toast follows at once.
        azip az = new azip(nombre, tozip, DirectorioActual);
        az.execute();

        Toast.makeText(getApplicationContext(), getString(R.string.comprimiendo), Toast.LENGTH_SHORT).show();
        botones("unselec");
        deseleccionar();
    }

    //MENU DE LA ACTIONBAR-----------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /*
    NUEVO MENU AL APRETAR LOS TRES PUNTOS
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // continuar only differs from true for ids this menu doesn't handle, which are passed to
        // the superclass.
        boolean continuar = true;

        switch (item.getItemId()) {
            case R.id.agregar:
                dialogonuevacarpeta();
                break;
            case R.id.ajustes:
                if (mInterstitialAd.isLoaded()) {
                    if (Math.random() < .2f){mInterstitialAd.show();}}


                // Current settings go to Ajustes as extras under their own keys, which differ from
                // the preference keys: for example "miniatura" here versus "tamanomin" in
                // guardaajustes.
                Intent intent = new Intent(this, Ajustes.class);
                intent.putExtra("miniatura", tamanominiatura);
                intent.putExtra("ordenar", ordenarpor);
                intent.putExtra("sobreesc", sobreescribir);
                intent.putExtra("mostrar", mostrarsolo);
                intent.putExtra("mini", mini);
                intent.putExtra("tam", tam);
                intent.putExtra("repro", reprointerno);

                startActivity(intent);
                break;
            case R.id.acerca:

                dialogoespere();
                break;

            case R.id.actualizar:
                botones("unselec");
                verArchivosDirectorio(DirectorioActual, false, 0);
                actualizaLista();
                actualizalistamenu();
                break;

            case R.id.menu:
                drawerLayout.openDrawer(Gravity.START);
                break;

            case R.id.agregarmarc:
                // Every selected row becomes a bookmark at the end of both drawer lists, and the
                // selection stays in place. j only records whether anything was added.
                int j = 0;

                //ANADE UN MARCADOR AL MENU LATERAL.
                for (int i = 0; guardaArchivos.size() > i; i++) {
                    archivo a = guardaArchivos.get(i);
                    if (a.getSeleccionado()) {
                        listaMenu.add(a.getNombre());
                        listaDatosMenu.add(a.getRuta());
                        j++;
                    }
                }
                if (j == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.anadirmarcadornoselec), Toast.LENGTH_SHORT).show();
                } else {
                    actualizalistamenu();
                    Toast.makeText(getApplicationContext(), getString(R.string.anadirmarcadormenu), Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                continuar = super.onOptionsItemSelected(item);
                break;
        }

        return continuar;
    }

    //------dialogos-------------------

    public AlertDialog dialogoespere() {

        // Inflates a layout with no buttons wired here, so the dialog closes through the dialog's
        // default cancel handling. The returned handle lets a caller close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dialogoespere, null);
        builder.setView(v);

        builder.create();
        AlertDialog A = builder.show();

        return A;
    }

    //------------------------------

    public void guardaajustes() {
        // Writes every setting and the drawer bookmarks to this screen's private preferences.
        // commit writes synchronously before onPause returns.
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("tamanomin", tamanominiatura);
        editor.putInt("ordenarpor", ordenarpor);
        editor.putBoolean("sobre", sobreescribir);
        editor.putBoolean("mostrar", mostrarsolo);
        editor.putBoolean("mini", mini);
        editor.putBoolean("tam", tam);
        editor.putBoolean("nootra", nootravez);
        editor.putBoolean("repro", reprointerno);

        // The saved count includes the seven fixed entries. For example, a drawer of 9 entries
        // saves cantmarc 9 and the keys nombre7, path7, nombre8 and path8.
        cantmarcadores=listaMenu.size();
        editor.putInt("cantmarc", cantmarcadores);
        //--guardado marcadores---

        for(int i = 7; listaMenu.size()>i; i++){
            // Keys left over from removed bookmarks stay in the file, but loading only reads up to
            // the saved count, so they are never read back.
            String clave = "nombre"+i;
            String clave2 = "path"+i;
            editor.putString(clave,listaMenu.get(i));
            editor.putString(clave2,listaDatosMenu.get(i));
        }
        //---------
        editor.commit();
    }

    /**
     * Defaults on first run: thumbnail size 0, date sort, no overwrite, hidden files off, internal
     * player on and no bookmarks.
     */
    public void cargaajustes() {
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        tamanominiatura = sharedPref.getInt("tamanomin", 0);
        ordenarpor = sharedPref.getInt("ordenarpor", 1);
        cantmarcadores=sharedPref.getInt("cantmarc", 0);
        sobreescribir = sharedPref.getBoolean("sobre", false);
        mostrarsolo = sharedPref.getBoolean("mostrar", false);
        mini = sharedPref.getBoolean("mini", true);
        tam = sharedPref.getBoolean("tam", true);
        nootravez = sharedPref.getBoolean("nootra", false);
        reprointerno = sharedPref.getBoolean("repro", true);
        //---------carga marcadores------
        for(int i = 7; cantmarcadores>i; i++){
            // Index i, counting from 7, lines up with listaMenu because the fixed entries were
            // added first. A missing key gives an empty name or path.
            String clave = "nombre"+i;
            String clave2 = "path"+i;
            listaMenu.add(sharedPref.getString(clave,""));
            listaDatosMenu.add(sharedPref.getString(clave2,""));
        }
        //---------------------------
    }

    /**
     * Each ticked box appends its own recursive scan of DirectorioActual to encontrado. The name
     * filter and the listing then run once on the combined list. An empty name keeps every hit,
     * because every string contains the empty string.
     */
    public void dialogobuscar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dialogobuscar, null);
        builder.setView(v);

        editText = (EditText) v.findViewById(R.id.editText);
        botondialog1 = (Button) v.findViewById(R.id.botondialog1);
        botondialog2 = (Button) v.findViewById(R.id.botondialog2);
        cb1=(CheckBox) v.findViewById(R.id.checkBox1);
        cb2=(CheckBox) v.findViewById(R.id.checkBox2);
        cb3=(CheckBox) v.findViewById(R.id.checkBox3);
        cb4=(CheckBox) v.findViewById(R.id.checkBox4);
        cb5=(CheckBox) v.findViewById(R.id.checkBox5);

        builder.create();
        final AlertDialog A = builder.show();

        botondialog1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                A.dismiss();
            }
        });

        botondialog2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The "d" box adds every entry, folders included, on top of whatever the other
                    // boxes found.
                    if(cb1.isChecked()){buscarformato("i");}
                    if(cb2.isChecked()){buscarformato("m");}
                    if(cb3.isChecked()){buscarformato("v");}
                    if(cb4.isChecked()){buscarformato("t");}
                    if(cb5.isChecked()){buscarformato("d");}

                String nombre=editText.getText().toString();
                // The filter is case-insensitive and looks at the file name only, so "MIX" keeps
                // "summix.mp3" but not a file that merely sits inside a folder named "mix".
                descartaXnombre(nombre);
                verArchivosBusqueda(encontrado);
                encontrado.clear();

                    A.dismiss();

            }
        });

    }

    /**
     * Name prompt for a new archive. Its OK button packs the current selection under that name.
     */
    public void dialogoZip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.nombrenuevozip, null);
        builder.setView(v);

        editText = (EditText) v.findViewById(R.id.editText);
        botondialog1 = (Button) v.findViewById(R.id.botondialog1);
        botondialog2 = (Button) v.findViewById(R.id.botondialog2);

        builder.create();
        final AlertDialog A = builder.show();

        botondialog1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                A.dismiss();
            }
        });

        botondialog2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nombre = editText.getText().toString();
                azip(nombre);
                A.dismiss();
            }
        });

    }

    /**
     * Reports how many queued items were skipped because their name already existed in the target.
     * Its only button closes it.
     */
    public void dialogocolision(int cant) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.colision, null);
        builder.setView(v);

        textView = (TextView) v.findViewById(R.id.txtcolision);
        textView.setText("" + cant + "  " + getString(R.string.colision));

        botondialog1 = (Button) v.findViewById(R.id.botondialog1);

        builder.create();
        final AlertDialog A = builder.show();

        botondialog1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                A.dismiss();
            }
        });
    }

    /**
     * Total bytes of the volume holding path, formatted by tamanoarch. Any StatFs failure returns
     * the formatted value of 0. Both factors are widened to long first: 1,000,000 blocks of 4096
     * bytes is 4,096,000,000, which is past the int limit of 2,147,483,647.
     */
    public String TotalMemory(String path) {
        long Total = 0;
        try {
            StatFs statFs = new StatFs(path);
            Total = (long) statFs.getBlockCount() * (long) statFs.getBlockSize();
        } catch (Exception e) {
        }

        return (ListViewAdapter2.tamanoarch(Total));
    }

    /**
     * Same as TotalMemory, but counts only the blocks available to apps.
     */
    public String FreeMemory(String path) {
        long Free = 0;
        try {
            StatFs statFs = new StatFs(path);
            Free = (long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize();
        } catch (Exception e) {
        }

        return (ListViewAdapter2.tamanoarch(Free));
    }

    // renombra
    public void renombrar(String nombre) {
        // Every selected row gets the same typed name. The edit button is only clickable when
        // exactly one row is selected.
        for (int i = 0; i < guardaArchivos.size(); i++) {
            archivo a = guardaArchivos.get(i);
            if (a.getSeleccionado()) {
                directorioFuente = a.getRuta();
                // Files keep their extension, from the last dot of the old name. For example,
                // "/sdcard/song.flac" renamed to "tema" becomes "tema.flac". Folders take the name
                // as typed.
                if (!a.getTipo().equals("c")) {
                    // conserva la extension con el punto
                    String extension = new File(directorioFuente).getName();
                    int punto = extension.lastIndexOf('.');
                    extension = punto > 0 ? extension.substring(punto) : "";
                    nombre = nombre + extension;
                }
                try {
                    File inFile = new File(directorioFuente);
                    // The target stays in the item's own folder, which for a search result may
                    // be below DirectorioActual.
                    File outFile = new File(inFile.getParent() + "/" + nombre);
                    inFile.renameTo(outFile);
                } catch (Exception e) {
                }
                a.setSeleccionado(false);
            }
        }
        botones("unselec");
        verArchivosDirectorio(DirectorioActual, false, 0);
        deseleccionar();
        actualizaLista();
        refrescalista();
    }

    //-----------lista de busqueda------
    List<String> encontrado = new ArrayList<String>();
    /**
     * encontrado, just above, collects search hits across calls, and callers empty it after use.
     * encontradoxf is a scratch buffer that descartaXnombre fills and empties.
     */
    List<String> encontradoxf = new ArrayList<String>();

    /**
     * Scans the direct entries of DirectorioActual and adds matches for the type code to
     * encontrado: "i", "v", "m" or "t", or "d" for everything. It descends into each subfolder
     * through the two-argument overload. Results are appended, not replaced, and the return value
     * is the same encontrado list. A folder that can't be listed throws on length, and the catch
     * ends the scan with what was found so far.
     */
    public List buscarformato(String ext) {
        try {
            File file = new File(DirectorioActual);
            File listaArchivos[] = file.listFiles();
            String extension;

            for (int i = 0; listaArchivos.length > i; i++) {

                extension = listaArchivos[i].getName();
                int largo = extension.length();
                // The extension is the last three characters, compared ignoring case. So
                // "song.MP3" matches "mp3", a two-character name is used whole, and "photo.jpeg"
                // gives "peg" and matches no type.
                extension = extension.substring(Math.max(0, largo - 3));

                if (ext.equals("i") && (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp") || extension.equalsIgnoreCase("png"))) {
                    this.encontrado.add(listaArchivos[i].getAbsolutePath());
                }

                if (ext.equals("v") && (extension.equalsIgnoreCase("wmv") || extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4")
                        || extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("mov") || extension.equalsIgnoreCase("avi"))) {
                    this.encontrado.add(listaArchivos[i].getAbsolutePath());
                }
                if (ext.equals("m") && (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("wma") || extension.equalsIgnoreCase("aac+")
                        || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("aac"))) {
                    this.encontrado.add(listaArchivos[i].getAbsolutePath());
                }

                if (ext.equals("d")) {
                    this.encontrado.add(listaArchivos[i].getAbsolutePath());
                }

                if (ext.equals("t") && (extension.equalsIgnoreCase("txt") || extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("pdf"))) {
                    this.encontrado.add(listaArchivos[i].getAbsolutePath());
                }

                //Si es un directorio, lo recorre
                if (listaArchivos[i].isDirectory()) {
                    // Folder entries are both matched (under "d") and descended into, so the tree
                    // is walked depth-first in listing order.
                    this.buscarformato(ext, listaArchivos[i].getAbsolutePath());
                }
            }
        } catch (Exception e) {
        }
        return this.encontrado;
    }

    /**
     * Same scan for subfolders, with the same extensions per type.
     */
    public void buscarformato(String ext, String ruta) {
        // Recursive worker for the scan above. Because the exception is caught here, an unreadable
        // subfolder only ends its own branch.
        try {
            File file = new File(ruta);
            File listaArchivos[] = file.listFiles();
            String extension;
            for (int i = 0; listaArchivos.length > i; i++) {
                extension = listaArchivos[i].getName();
                int largo = extension.length();
                extension = extension.substring(Math.max(0, largo - 3));

                if ((ext.equals("i") && (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp") || extension.equalsIgnoreCase("png")))) {
                    this.encontrado.add(listaArchivos[i].getAbsolutePath());
                }

                if (ext.equals("v") && (extension.equalsIgnoreCase("wmv") || extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("mov") || extension.equalsIgnoreCase("avi"))) {
                    this.encontrado.add(listaArchivos[i].getAbsolutePath());
                }
                if (ext.equals("m") && (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("wma") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("aac"))) {
                    this.encontrado.add(listaArchivos[i].getAbsolutePath());
                }

                if (ext.equals("d")) {
                    this.encontrado.add(listaArchivos[i].getAbsolutePath());
                }

                if (ext.equals("t") && (extension.equalsIgnoreCase("txt") || extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("pdf"))) {
                    this.encontrado.add(listaArchivos[i].getAbsolutePath());
                }
                //Si es un directorio, lo recorre
                if (listaArchivos[i].isDirectory()) {
                    this.buscarformato(ext, listaArchivos[i].getAbsolutePath());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keeps only the hits whose file name contains nombre, ignoring case. Hits move to
     * encontradoxf, encontrado is emptied, and matches are copied back, so the result ends up in
     * encontrado in its original order.
     */
    public List descartaXnombre(String nombre) {

        for (int i = 0; encontrado.size() > i; i++) {
            encontradoxf.add(encontrado.get(i));
        }
        encontrado.clear();

        for (int i = 0; encontradoxf.size() > i; i++) {
            File file = new File(encontradoxf.get(i));

            String a = file.getName().toLowerCase();

            if (a.contains(nombre.toLowerCase())) {
                encontrado.add(encontradoxf.get(i));
            }
        }
        encontradoxf.clear();
        return encontrado;
    }

    //----------------------------
    public Boolean colision(String nombre, String carpeta) {
        // Exact, case-sensitive match against the names in carpeta. For a missing or unreadable
        // folder, listFiles returns null, the loop throws, and the answer is false.
        try {
            File folder = new File(carpeta);
            for (final File f : folder.listFiles()) {
                if (f.getName().equals(nombre)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Walks carpeta recursively. With "borrar" it deletes every file, and after each subfolder's
     * recursion it deletes that subfolder; deleting carpeta itself is left to the caller. With any
     * other action it calls agregadir at each level, building the same folder tree under actual as
     * new empty folders, and leaves files untouched. File.delete removes a folder only when it is
     * empty.
     */
    public void exploracarpeta(String actual, String carpeta, String accion) {
        File file = new File(carpeta);
        String nueva = actual + "/" + file.getName();

        // agregadir also re-lists DirectorioActual and rebuilds the adapter on every call.
        if (!accion.equals("borrar")) {
            agregadir(nueva);
        }

        File[] listaArchivos = file.listFiles();

        // listFiles returns null for an unreadable folder, which makes this loop throw to the
        // caller. borrar catches it and shows an error toast.
        for (int j = 0; j < listaArchivos.length; j++) {
            if (listaArchivos[j].isFile()) {
                if (accion.equals("borrar")) {
                    listaArchivos[j].delete();
                }
            } else {
                exploracarpeta(nueva, listaArchivos[j].getPath(), accion);
                listaArchivos[j].delete();
            }
        }
    }
    //------dialogos-------------------

    public void dialogoRenom() {
        // Uses the same layout as the new-folder dialog, with the title set to the rename text. OK
        // passes the raw input to renombrar.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dialogo, null);
        builder.setView(v);

        textViewDialog = (TextView) v.findViewById(R.id.textView6);
        textViewDialog.setText(getString(R.string.renombrar));

        editText = (EditText) v.findViewById(R.id.editText);
        botondialog1 = (Button) v.findViewById(R.id.botondialog1);
        botondialog2 = (Button) v.findViewById(R.id.botondialog2);

        builder.create();
        final AlertDialog A = builder.show();

        botondialog1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                A.dismiss();
            }
        });

        botondialog2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nueva = editText.getText().toString();
                renombrar(nueva);
                A.dismiss();
            }
        });
    }

    //-------dialogo agrega directorio
    public void dialogonuevacarpeta() {
        // Creates DirectorioActual/<input> through agregadir, which re-lists the folder. A name
        // that exists or can't be made is left as is, because the result of mkdir is not checked.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dialogo, null);
        builder.setView(v);

        textViewDialog = (TextView) v.findViewById(R.id.textView6);
        editText = (EditText) v.findViewById(R.id.editText);
        botondialog1 = (Button) v.findViewById(R.id.botondialog1);
        botondialog2 = (Button) v.findViewById(R.id.botondialog2);

        builder.create();
        final AlertDialog A = builder.show();

        botondialog1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                A.dismiss();
            }
        });

        botondialog2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nueva = editText.getText().toString();
                agregadir(DirectorioActual + "/" + nueva);
                A.dismiss();
            }
        });
    }
    //-------dialogo extraerZip
    public void dialogoextraer(final String archivo, final String carpeta) {
        // Picks a free folder name next to the zip, creates that folder and starts unsip on it.
        // Names grow cumulatively: with "UnZip" and "UnZip(1)" both taken, the loop tries
        // "UnZip(1)", then "UnZip(1)(2)", and uses the latter.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.extraerzip, null);
        builder.setView(v);
        botondialog1b = (Button) v.findViewById(R.id.botondialogB1);
        botondialog2b = (Button) v.findViewById(R.id.botondialogB2);

        builder.create();
        final AlertDialog A = builder.show();

        botondialog1b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                A.dismiss();
            }
        });

        botondialog2b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int j = 0;
                String nombre = "UnZip";

                while (colision(nombre, carpeta)) {
                    j++;
                    nombre = nombre + "(" + j + ")";
                }

                agregadir(carpeta + "/" + nombre);
                // Set after agregadir, whose listing clears ciclo, so the flag is still true when
                // unsip starts.
                ciclo=true;
                unsip uz=new unsip(archivo, carpeta + "/" + nombre);
                uz.execute();

                Toast.makeText(getApplicationContext(), getString(R.string.unzip), Toast.LENGTH_SHORT).show();

                A.dismiss();
            }
        });
    }

    //----------dialogo borra archivos
    public void DialogBorrar(int elementos) {
        // Shows the count passed in, which comes from seleccionadosact. Only OK deletes anything.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dialogoborra, null);
        builder.setView(v);

        textViewB = (TextView) v.findViewById(R.id.textViewB);
        textViewB.setText(getString(R.string.elimin) + " " + elementos + " " + getString(R.string.elem));

        botondialog1b = (Button) v.findViewById(R.id.botondialogB1);
        botondialog2b = (Button) v.findViewById(R.id.botondialogB2);

        builder.create();
        final AlertDialog A = builder.show();

        botondialog1b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                A.dismiss();
            }
        });

        botondialog2b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borrar();
                A.dismiss();
            }
        });
    }

    //-------DIALOGO PERMISO-------------

    public void Dialogpermiso() {
        // Notice shown before listing the card. Ticking the box sets nootravez, which
        // guardaajustes stores on the next pause. It also sets actualizar, so within half a second
        // the poller shows the refresh message in orange on the path bar.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.avisosd, null);
        builder.setView(v);

        botondialog1b = (Button) v.findViewById(R.id.botondialogB2);
        cb1=(CheckBox) v.findViewById(R.id.checkBox7);

        builder.create();
        final AlertDialog A = builder.show();


        //------habria que recargar la lista para que se vea el contador memoria, etc
        cb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actualizar=true;
                nootravez = ((CheckBox) v).isChecked();
            }
        });
        //--------------------------

        botondialog1b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                A.dismiss();
            }
        });

    }

    //----------------------------


    //-------------
    public void deseleccionar() {

        // Clears every row flag, redraws through refrescalista, and resets the selection count and
        // isselect. It does not touch copia, corta or the bar.
        for (int i = 0; guardaArchivos.size() > i; i++) {
            guardaArchivos.get(i).setSeleccionado(false);
        }
        refrescalista();
        isselect = false;
        seleccionadosact = 0;
    }

    /**
     * Makes one folder level with mkdir, not mkdirs, so the parent must already exist. It then
     * re-lists DirectorioActual; when the new folder sits elsewhere, as in exploracarpeta, the
     * list still shows the current folder.
     */
    public void agregadir(String nombre) {
        try {
            File carpeta = new File(nombre);
            carpeta.mkdir();
            verArchivosDirectorio(DirectorioActual, false, 0);
        } catch (Exception e) {
        }
        actualizaLista();
    }

    /**
     * Deletes each selected row: files directly, and folders by emptying them through
     * exploracarpeta and then deleting them. A failure shows an error toast but the loop goes on,
     * and the final "borrado" toast shows either way.
     */
    public void borrar() {

        for (int i = 0; i < guardaArchivos.size(); i++) {
            archivo a = guardaArchivos.get(i);

            if (a.getSeleccionado()) {
                try {
                    File archivo = new File(a.getRuta());

                    if (archivo.isFile()) {
                        archivo.delete();
                    } else {
                        exploracarpeta(DirectorioActual, a.getRuta(), "borrar");
                        archivo.delete();
                    }

                } catch (Exception e) {

                    Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        }
        deseleccionar();
        botones("unselec");
        Toast.makeText(getApplicationContext(), getString(R.string.borrado), Toast.LENGTH_SHORT).show();

        // The folder is re-listed only after all deletes, so the loop can walk guardaArchivos by
        // index without its rows shifting.
        verArchivosDirectorio(DirectorioActual, false, 0);
        deseleccionar();
        actualizaLista();
    }

    //defino un comportamiento
    public void botones(String selec) {

        // Redraws the action bar for one of five states: "selec" (several rows), "selec1" (one
        // row), "unselec", "copiando" and "cortando". Any other string changes nothing.
        if (selec == "selec") {
            barrabotones.setVisibility(View.VISIBLE);
            botonborrar.setAlpha(visible);
            botonborrar.setClickable(true);
            textborra.setText(getString(R.string.borrar));
            botoncopiar.setAlpha(visible);
            botoncopiar.setClickable(true);
            botoncopiar.setImageResource(R.mipmap.copiaraa);
            textcopia.setText(getString(R.string.copiar));
            botoncortar.setAlpha(visible);
            botoncortar.setClickable(true);
            botoncortar.setImageResource(R.mipmap.cortaaa);
            textcorta.setText(getString(R.string.cortar));
            botoneditar.setAlpha(translu);
            botoneditar.setClickable(false);
            botonenviar.setAlpha(translu);
            botonenviar.setClickable(false);
            botoncomprimir.setAlpha(visible);
            botoncomprimir.setClickable(true);
        }
        // Same as "selec", but rename and send are enabled as well, since both act on a single
        // item.
        if (selec == "selec1") {
            barrabotones.setVisibility(View.VISIBLE);
            botonborrar.setAlpha(visible);
            botonborrar.setClickable(true);
            textborra.setText(getString(R.string.borrar));
            botoncopiar.setAlpha(visible);
            botoncopiar.setClickable(true);
            botoncopiar.setImageResource(R.mipmap.copiaraa);
            textcopia.setText(getString(R.string.copiar));
            botoncortar.setAlpha(visible);
            botoncortar.setClickable(true);
            botoncortar.setImageResource(R.mipmap.cortaaa);
            textcorta.setText(getString(R.string.cortar));
            botoneditar.setAlpha(visible);
            botoneditar.setClickable(true);
            botonenviar.setAlpha(visible);
            botonenviar.setClickable(true);
            botoncomprimir.setAlpha(visible);
            botoncomprimir.setClickable(true);
        }
        // Only hides the bar. Each button keeps the look from the last state, which is why every
        // visible state sets all of the buttons.
        if (selec == "unselec") {
            barrabotones.setVisibility(View.INVISIBLE);

        }

        // The delete slot becomes cancel and copy becomes paste. Every other action is greyed out,
        // so only paste or cancel can follow.
        if (selec == "copiando") {
            barrabotones.setVisibility(View.VISIBLE);
            botonborrar.setAlpha(visible);
            botonborrar.setClickable(true);
            textborra.setText(getString(R.string.cancel));
            botoncopiar.setAlpha(visible);
            botoncopiar.setClickable(true);
            botoncopiar.setImageResource(R.mipmap.pegar);
            textcopia.setText(getString(R.string.pegar));
            botoncortar.setAlpha(translu);
            botoncortar.setClickable(false);
            botoncortar.setImageResource(R.mipmap.cortaaa);
            textcorta.setText(getString(R.string.cortar));
            botoneditar.setAlpha(translu);
            botoneditar.setClickable(false);
            botonenviar.setAlpha(translu);
            botonenviar.setClickable(false);
            botoncomprimir.setAlpha(translu);
            botoncomprimir.setClickable(false);
        }

        // Mirror of "copiando", with cut acting as the paste button.
        if (selec == "cortando") {
            barrabotones.setVisibility(View.VISIBLE);
            botonborrar.setAlpha(visible);
            botonborrar.setClickable(true);
            textborra.setText(getString(R.string.cancel));
            botoncopiar.setAlpha(translu);
            botoncopiar.setClickable(false);
            botoncopiar.setImageResource(R.mipmap.copiaraa);
            textcopia.setText(getString(R.string.copiar));
            botoncortar.setAlpha(visible);
            botoncortar.setClickable(true);
            botoncortar.setImageResource(R.mipmap.pegar);
            textcorta.setText(getString(R.string.pegar));
            botoneditar.setAlpha(translu);
            botoneditar.setClickable(false);
            botonenviar.setAlpha(translu);
            botonenviar.setClickable(false);
            botoncomprimir.setAlpha(translu);
            botoncomprimir.setClickable(false);
        }
    }

    //vEO LOS ARCHIVOS Y LOS GUARDO EN UN ARRAY LIST
    public void verArchivosDirectorio(String rutaDirectorio, boolean Isselect, int position) {

        // Rebuilds guardaArchivos from rutaDirectorio. It classifies each entry by the last three
        // characters of its name, sorts by the chosen key, groups by type, then drops hidden
        // entries unless mostrarsolo is set. It only fills the list; callers follow it with
        // actualizaLista.
        try {
            ciclo=false;
            // Cleared first, so any failure below leaves the list empty.
            guardaArchivos.clear();

            File directorioActual = new File(rutaDirectorio);
            // For an unreadable folder listFiles gives null. The path bar and DirectorioActual are
            // already updated when the array size below throws, so the screen points at that
            // folder with no rows, and txtvacia keeps its last state.
            File listaArchivos[] = directorioActual.listFiles();

            String mostrar = directorioActual.getAbsolutePath();
            int mostsize = mostrar.length();

            // Long paths keep their last 45 characters. A 50-character path shows as "..."
            // followed by characters 6 to 50.
            if (mostsize > 45) {
                mostrar = "..." + mostrar.substring(mostsize - 45);
            }
            textView2.setText(mostrar);
            textView2.setTextColor(Color.parseColor("#FFFFFF"));
            DirectorioActual = directorioActual.getAbsolutePath();

            String extension;

            archivo[] l = new archivo[listaArchivos.length];

            for (int i = 0; i < listaArchivos.length; i++) {
                archivo a = new archivo(listaArchivos[i].getAbsolutePath());
                l[i] = a;
                a.setNombre(listaArchivos[i].getName());

                long fechamodif = listaArchivos[i].lastModified();

                extension = listaArchivos[i].getName();
                int largo = extension.length();

                extension = extension.substring(Math.max(0, largo - 3));

                // Each branch sets the format label, size, type code and date. The type codes "m",
                // "v", "i", "t", "k", "zip", "d" and "c" drive opening, searching and the grouping
                // sort below.
                if (listaArchivos[i].isFile()) {

                    if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("wma") || extension.equalsIgnoreCase("aac+")
                            || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("aac")) {
                        a.setFormato(getString(R.string.audio) + " " + extension);

                        a.setTamanio(listaArchivos[i].length());
                        a.setTipo("m");
                        a.setFecha(fechamodif);
                    } else if (extension.equalsIgnoreCase("wmv") || extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4")
                            || extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("mov") || extension.equalsIgnoreCase("avi")) {

                        a.setFormato(getString(R.string.video) + " " + extension);
                        a.setTamanio(listaArchivos[i].length());
                        a.setTipo("v");
                        a.setFecha(fechamodif);

                    } else if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp") || extension.equalsIgnoreCase("png")) {

                        a.setFormato(getString(R.string.imagen) + " " + extension);
                        a.setTamanio(listaArchivos[i].length());
                        a.setTipo("i");
                        a.setFecha(fechamodif);
                    } else if (extension.equalsIgnoreCase("txt") || extension.equalsIgnoreCase("pdf") || extension.equalsIgnoreCase("doc")) {
                        a.setFormato(getString(R.string.texto) + " " + extension);
                        a.setTamanio(listaArchivos[i].length());
                        a.setTipo("t");
                        a.setFecha(fechamodif);
                    } else if (extension.equalsIgnoreCase("apk")) {
                        a.setFormato(extension);
                        a.setTamanio(listaArchivos[i].length());
                        a.setTipo("k");
                        a.setFecha(fechamodif);
                    } else if (extension.equalsIgnoreCase("zip")) {
                        a.setFormato(extension);
                        a.setTamanio(listaArchivos[i].length());
                        a.setTipo("zip");
                        a.setFecha(fechamodif);
                    } else {
                        a.setFormato(getString(R.string.desconocido));
                        a.setTamanio(listaArchivos[i].length());
                        a.setTipo("d");
                        a.setFecha(fechamodif);
                    }
                } else if (listaArchivos[i].isDirectory()) {
                    a.setFormato(getString(R.string.carpeta));
                    // With tam set, a folder's size is the recursive sum of its files through
                    // explora, which walks the whole tree on every listing. Otherwise it is
                    // File.length of the folder entry itself.
                    if (tam) {
                        a.setTamanio(explora(a.getRuta()));
                    } else {
                        a.setTamanio(listaArchivos[i].length());
                    }
                    a.setTipo("c");
                    a.setFecha(fechamodif);
                }
            }

            // Bubble sorts on l. Each one swaps only on a strict comparison, so ties keep their
            // listing order.
            if (ordenarpor == 0) {
                //Nombre-------------
                for (int i = 0; l.length > i; i++) {
                    for (int j = 0; l.length - 1 - i > j; j++) {
                        String aux = l[j].getNombre().toLowerCase();
                        String auz = l[j + 1].getNombre().toLowerCase();

                        // The lowercased names are compared whole, so "abc" comes before "azz".
                        if (aux.compareTo(auz) > 0) {
                            archivo aaux = l[j];
                            l[j] = l[j + 1];
                            l[j + 1] = aaux;
                        }
                    }
                }
            }
            // Swapping when the left date is older puts the newest entry first.
            if (ordenarpor == 1) {
                //fecha-------------
                for (int i = 0; l.length > i; i++) {
                    for (int j = 0; l.length - 1 - i > j; j++) {
                        long aux = l[j].getFecha();
                        long auz = l[j + 1].getFecha();

                        if (aux < auz) {
                            archivo aaux = l[j];
                            l[j] = l[j + 1];
                            l[j + 1] = aaux;
                        }
                    }
                }
            }
            // Largest first, in the same pattern as the date sort.
            if (ordenarpor == 2) {
                //tamnio-------------
                for (int i = 0; l.length > i; i++) {
                    for (int j = 0; l.length - 1 - i > j; j++) {
                        long aux = l[j].getTamanio();
                        long auz = l[j + 1].getTamanio();

                        if (aux < auz) {
                            archivo aaux = l[j];
                            l[j] = l[j + 1];
                            l[j + 1] = aaux;
                        }
                    }
                }
            }
            //codigo para ordenar del array:

            //Tipo-------------
            for (int i = 0; l.length > i; i++) {
                // A final stable bubble sort on the first character of the type code groups rows
                // as c, d, i, k, m, t, v, then zip. Folders come first, and the earlier sort still
                // holds inside each group.
                for (int j = 0; l.length - 1 - i > j; j++) {
                    String aux = l[j].getTipo();
                    String auz = l[j + 1].getTipo();

                    if (aux.codePointAt(0) > auz.codePointAt(0)) {
                        archivo aaux = l[j];
                        l[j] = l[j + 1];
                        l[j + 1] = aaux;
                    }
                }
            }

            //GUARDO EN EL ARRAYLIST
            for (int i = 0; l.length > i; i++) {
                File ih = new File(l[i].getRuta());
                // mostrarsolo lets hidden entries through. With it off, isHidden, which on Android
                // means a leading dot in the name, filters them out.
                if (mostrarsolo) {
                    guardaArchivos.add(l[i]);
                } else {
                    if (!(ih.isHidden())) {
                        guardaArchivos.add(l[i]);
                    }
                }

            }

            // txtvacia shows when no rows remain, including for a folder that holds only hidden
            // entries.
            if (guardaArchivos.size() == 0) {
                txtvacia.setVisibility(View.VISIBLE);

            } else {
                txtvacia.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }


    }

    /**
     * Sums file lengths under ruta recursively. A folder adds the sizes of its contents, not its
     * own length.
     */
    private long explora(String ruta) {

        File carp = new File(ruta);
        File f[] = carp.listFiles();
        long suma = 0;

        // A folder that can't be listed, or a link whose target is gone, adds nothing.
        if (f == null) {
            return suma;
        }
        for (File c : f) {
            if (c.isFile()) {
                suma += c.length();
            } else {
                suma += explora(c.getAbsolutePath());
            }
        }

        return suma;
    }

    //reutilizo para mostrar la lista de busqueda
    public void verArchivosBusqueda(List<String> encontrados) {
        // Builds rows for search hits with the same classification as verArchivosDirectorio, but
        // with no sorting, no hidden filter and plain File.length for folders. DirectorioActual is
        // not changed, so paste, zip and new folder still target the searched folder. It ends by
        // showing the list and emptying encontrado.
        try {

            guardaArchivos.clear();

            File listaArchivos[] = new File[encontrados.size()];

            for (int j = 0; encontrados.size() > j; j++) {
                listaArchivos[j] = new File(encontrados.get(j));
            }

            String extension;

            for (int i = 0; i < listaArchivos.length; i++) {
                archivo a = new archivo(listaArchivos[i].getAbsolutePath());
                guardaArchivos.add(a);
                a.setNombre(listaArchivos[i].getName());

                long fechamodif = listaArchivos[i].lastModified();

                extension = listaArchivos[i].getName();
                int largo = extension.length();

                extension = extension.substring(Math.max(0, largo - 3));

                if (listaArchivos[i].isFile()) {

                    if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("wma") || extension.equalsIgnoreCase("aac+")
                            || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("aac")) {
                        a.setFormato(getString(R.string.audio) + " " + extension);

                        a.setTamanio(listaArchivos[i].length());
                        a.setTipo("m");
                        a.setFecha(fechamodif);
                    } else if (extension.equalsIgnoreCase("wmv") || extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4")
                            || extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("mov") || extension.equalsIgnoreCase("avi")) {

                        a.setFormato(getString(R.string.video) + " " + extension);
                        a.setTamanio(listaArchivos[i].length());
                        a.setTipo("v");
                        a.setFecha(fechamodif);

                    } else if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp") || extension.equalsIgnoreCase("png")) {

                        a.setFormato(getString(R.string.imagen) + " " + extension);
                        a.setTamanio(listaArchivos[i].length());
                        a.setTipo("i");
                        a.setFecha(fechamodif);
                    } else if (extension.equalsIgnoreCase("txt") || extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("pdf")) {
                        a.setFormato(getString(R.string.texto) + " " + extension);
                        a.setTamanio(listaArchivos[i].length());
                        a.setTipo("t");
                        a.setFecha(fechamodif);
                    } else if (extension.equalsIgnoreCase("apk")) {
                        a.setFormato(extension);
                        a.setTamanio(listaArchivos[i].length());
                        a.setTipo("k");
                        a.setFecha(fechamodif);
                    } else if (extension.equalsIgnoreCase("zip")) {
                        a.setFormato(extension);
                        a.setTamanio(listaArchivos[i].length());
                        a.setTipo("zip");
                        a.setFecha(fechamodif);
                    } else {
                        a.setFormato(getString(R.string.desconocido));
                        a.setTamanio(listaArchivos[i].length());
                        a.setTipo("d");
                        a.setFecha(fechamodif);
                    }
                } else if (listaArchivos[i].isDirectory()) {
                    a.setFormato(getString(R.string.carpeta));
                    a.setTamanio(listaArchivos[i].length());
                    a.setTipo("c");
                    a.setFecha(fechamodif);
                }
            }
        } catch (Exception e) {
        }
        // Shown even if building the rows failed partway, so any rows already added appear.
        actualizaLista();

        encontrado.clear();
    }

    //---------------------------------------
    public static void refrescalista() {
        // Redraws the current adapter after rows changed in place. It needs actualizaLista to have
        // built an adapter first.
        adaptador.notifyDataSetChanged();
    }

    //este metodo es para mostrar los archivos en la lista

    public void actualizaLista() {
        // Builds a fresh adapter on guardaArchivos and attaches it. Every listing path in this
        // screen ends here.
        adaptador = new ListViewAdapter2(this, guardaArchivos);
        lista.setAdapter(adaptador);
    }

    public void actualizalistamenu() {
        // Drawer adapter over the two parallel lists. It is rebuilt after any bookmark change.
        adaptador2 = new ListViewAdapter1(this, listaMenu, listaDatosMenu);
        listamenu.setAdapter(adaptador2);
    }
    //----------------------------------------------------------
    private void runThread() {
        // The thread holds a reference to this screen until onDestroy interrupts it.
        hilo = new Thread() {
            public void run() {
                // The loop runs until onDestroy interrupts it. Each pass posts the actualizar
                // check to the UI thread, because views can only be touched there.
                while (true) {
                    try {
                        runOnUiThread(new Runnable() {
                            public void run() {

                                if (actualizar) {
                                    actualizar = false;
                                    textView2.setText(getString(R.string.actualizar));
                                    textView2.setTextColor(Color.parseColor("#FF4000"));
                                    refrescalista();
                                }
                            }
                        });
                        // espera medio segundo entre comprobaciones
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        hilo.start();
    }

    // The polling thread of runThread, ended with its screen.
    private Thread hilo;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the poller. If the interrupt lands outside sleep, the flag stays set and the next
        // sleep throws at once, so the loop still returns.
        hilo.interrupt();
    }
    //-------------------------------------------------------------

    @Override
    public void onPause(){  // Always call the superclass method first
        super.onPause();
        // Settings and bookmarks are saved on every pause, before the screen may be destroyed.
        guardaajustes();
    }
    //

    @Override
    public void onBackPressed() {
        // Back first clears a selection. A pending copy or move keeps its bar.
        if (isselect) {
            deseleccionar();
            if (!copia && !corta) {
                botones("unselec");
            }
        } else {
            File directorioActual = new File(DirectorioActual);
            String padre = directorioActual.getAbsolutePath();

            // At either storage root, the first press only warns and arms Inicio, and a second
            // press in a row saves and finishes. Any list or drawer navigation in between clears
            // Inicio.
            if (padre.equals(directorioRaiz) || padre.equals(directorioRaiz2)) {
                if (!Inicio) {
                    Toast.makeText(getApplicationContext(), getString(R.string.nuevamente), Toast.LENGTH_SHORT).show();
                } else {
                    guardaajustes();
                    finish();
                }
                Inicio = true;
            } else {
                // Below a root, back lists the parent folder.
                padre = directorioActual.getParent();
                verArchivosDirectorio(padre, false, 0);
                actualizaLista();
            }
        }
    }

}
