/*
 * Drives MainActivity as a user would, on Robolectric's external storage root. Each test builds
 * files with archivo, starts the activity from the launcher intent, and acts through helpers that
 * tap rows, long-press them, press buttons, menu items and drawer rows, and fill dialogs, idling
 * the main looper after each step. Checks read MainActivity.guardaArchivos, the static list behind
 * the listing, or the files on disk. Settings are static fields of MainActivity, so a test that
 * needs the defaults back after changing them sets them itself.
 */
package eldevan.explorerzeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private File raiz;
    /**
     * Set by arrancar to the latest started activity; control is typed to Activity because that
     * class is read from the manifest.
     */
    private ActivityController<? extends Activity> control;
    private MainActivity app;

    @Before
    public void preparar() {
        raiz = Environment.getExternalStorageDirectory();
        // Storage is reported as mounted for code that checks Environment.getExternalStorageState.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Background tasks run as they are started; their onPostExecute waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A refresh asked for by an earlier test's paste would turn this test's label.
        MainActivity.actualizar = false;
    }

    /** Starts the activity that the manifest names as the launcher. */
    private MainActivity arrancar() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Intent i = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        // Going through the launcher intent also checks the manifest: the cast below fails if the
        // launcher is not MainActivity.
        control = Robolectric.buildActivity(
                Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
        app = (MainActivity) control.get();
        return app;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shared with EtiquetaTest: creates missing parent folders, writes contenido as UTF-8 and sets
     * fecha as the modification time, the value the rows show as their date.
     */
    static File archivo(File carpeta, String nombre, String contenido, long fecha) throws Exception {
        File f = new File(carpeta, nombre);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), contenido.getBytes(StandardCharsets.UTF_8));
        f.setLastModified(fecha);
        return f;
    }

    /**
     * The path doubles as content, so a copy tells which source it came from, and "doc.txt" makes
     * a 7-byte file.
     */
    private File archivo(String ruta) throws Exception {
        return archivo(raiz, ruta, ruta, 1000000);
    }

    private String leer(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Names come in the order of MainActivity.guardaArchivos, so order checks test the listing's
     * sort.
     */
    private List<String> nombres() {
        List<String> n = new ArrayList<>();
        for (archivo a : MainActivity.guardaArchivos) {
            n.add(a.getNombre());
        }
        return n;
    }

    private ListView lista() {
        return (ListView) app.findViewById(R.id.lista);
    }

    private int posicion(String nombre) {
        // Fails with the listed names in its message instead of passing -1 on.
        int p = nombres().indexOf(nombre);
        assertTrue(nombre + " in " + nombres(), p >= 0);
        return p;
    }

    private View fila(int p) {
        // A null convertView makes the adapter build a new row, so its colours show the archivo's
        // current state rather than those of a stale on-screen view.
        return lista().getAdapter().getView(p, null, lista());
    }

    private void tocar(String nombre) {
        int p = posicion(nombre);
        // The position doubles as id, as ListViewAdapter2.getItemId gives.
        lista().performItemClick(fila(p), p, p);
        idle();
    }

    private View marcar(String nombre) {
        int p = posicion(nombre);
        View v = fila(p);
        // Calls the long-click listener directly and returns the row it was given, whose
        // background the handler repaints; no idle follows.
        lista().getOnItemLongClickListener().onItemLongClick(lista(), v, p, p);
        return v;
    }

    private void pulsar(int id) {
        app.findViewById(id).performClick();
        idle();
    }

    private void menu(int id) {
        // clickMenuItem sends the options item with that id to the activity as a menu choice.
        shadowOf(app).clickMenuItem(id);
        idle();
    }

    private void cajon(int p) {
        ListView m = (ListView) app.findViewById(R.id.listamenu);
        // As the tests use it: 0 is phone storage, 1 the card, 2 search, 3 audio, 4 images, 6
        // text, and 7 onward are bookmarks.
        m.performItemClick(null, p, p);
        idle();
    }

    private String datosCajon(int p) {
        ListView m = (ListView) app.findViewById(R.id.listamenu);
        View v = m.getAdapter().getView(p, null, m);
        return ((TextView) v.findViewById(R.id.datos)).getText().toString();
    }

    private Dialog dialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog already dismissed fails here rather than being checked by mistake.
        assertTrue(d.isShowing());
        return d;
    }

    /** Types the text into the latest dialog's field and presses its accept button. */
    private void escribir(String texto) {
        Dialog d = dialogo();
        ((EditText) d.findViewById(R.id.editText)).setText(texto);
        d.findViewById(R.id.botondialog2).performClick();
        idle();
    }

    private String texto(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    private int visibilidad(int id) {
        return app.findViewById(id).getVisibility();
    }

    // ---- start
    @Test
    public void arranqueListaLaRaiz() throws Exception {
        archivo(raiz, "viejo.txt", "v", 1000000);
        archivo(raiz, "nuevo.txt", "n", 2000000);
        // Hidden by default: only ajustesCambianLaListaYSeGuardan, after ticking mostrar, sees
        // .oculto listed.
        archivo(raiz, ".oculto", "o", 3000000);
        new File(raiz, "fotos").mkdir();
        arrancar();
        assertEquals(Arrays.asList("fotos", "nuevo.txt", "viejo.txt"), nombres());
        // The label may be shortened with a leading "...", so only its tail is compared.
        assertTrue(raiz.getAbsolutePath().endsWith(texto(R.id.textView2).replace("...", "")));
        assertEquals(3, lista().getAdapter().getCount());
        // textView13 is the empty-folder notice, which navegaYAtrasSaleEnLaRaiz shows in vacia.
        assertEquals(View.INVISIBLE, visibilidad(R.id.textView13));
    }

    // ---- browse
    @Test
    public void navegaYAtrasSaleEnLaRaiz() throws Exception {
        archivo("musica/tema.mp3");
        new File(raiz, "vacia").mkdir();
        arrancar();
        tocar("musica");
        assertEquals(Collections.singletonList("tema.mp3"), nombres());
        assertTrue(texto(R.id.textView2).endsWith("musica"));
        // Back in a subfolder goes up one level.
        app.onBackPressed();
        assertTrue(nombres().contains("musica"));
        tocar("vacia");
        assertEquals(View.VISIBLE, visibilidad(R.id.textView13));
        app.onBackPressed();

        // At the root, the first back only shows the nuevamente toast; the second one finishes.
        app.onBackPressed();
        assertEquals(app.getString(R.string.nuevamente), ShadowToast.getTextOfLatestToast());
        assertFalse(app.isFinishing());
        app.onBackPressed();
        assertTrue(app.isFinishing());
        // By then cantmarc is saved as 7, the fixed drawer rows before any bookmark; two bookmarks
        // make 9 rows in marcadoresAbrenSeQuitanYVuelven.
        assertEquals(7, app.getPreferences(Context.MODE_PRIVATE).getInt("cantmarc", 0));
    }

    // ---- open a file
    @Test
    public void abrirDaElTipoDelArchivo() throws Exception {
        String[][] casos = {{"foto.jpg", "image/*"}, {"peli.mp4", "video/*"}, {"tema.mp3", "audio/*"},
                {"nota.txt", "*/*"}, {"app.apk", "application/vnd.android.package-archive"}, {"raro.xyz", "*/*"}};
        for (String[] caso : casos) {
            archivo(caso[0]);
        }
        arrancar();
        // With this off, audio goes to an outside app like the other types instead of the built-in
        // player.
        MainActivity.reprointerno = false;
        for (String[] caso : casos) {
            tocar(caso[0]);
            // getNextStartedActivity takes intents off the queue, so each turn sees only its own
            // file's intent.
            Intent i = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(caso[1], i.getType());
            assertEquals(Uri.fromFile(new File(raiz, caso[0])), i.getData());
        }
    }

    // ---- play audio
    @Test
    public void reproduceYParaElAudio() throws Exception {
        File tema = archivo("tema.mp3");
        // The shadow player needs media info for this path, here 60000 ms with no preparation
        // delay, before it can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tema.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        arrancar();
        tocar("tema.mp3");
        assertEquals(View.VISIBLE, visibilidad(R.id.reproductor));
        assertEquals("tema.mp3", texto(R.id.nombretema));
        assertTrue(MainActivity.mp.isPlaying());
        // The built-in player took the file, so no outside activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());
        pulsar(R.id.prev);
        assertFalse(MainActivity.mp.isPlaying());
        assertEquals(View.INVISIBLE, visibilidad(R.id.reproductor));
    }

    // ---- select
    @Test
    public void seleccionPintaFilasYGobiernaLaBarra() throws Exception {
        archivo("a.txt");
        archivo("b.txt");
        arrancar();
        View a = marcar("a.txt");
        // #FF8D00 with full alpha reads back as 0xFFFF8D00.
        assertEquals(0xFFFF8D00, ((ColorDrawable) a.getBackground()).getColor());
        assertEquals(View.VISIBLE, visibilidad(R.id.barrabotones));
        assertTrue(app.findViewById(R.id.botoneditar).isClickable());
        marcar("b.txt");
        // Two selected entries turn rename and send off and leave compress on; unmarking b turns
        // send back on.
        assertFalse(app.findViewById(R.id.botoneditar).isClickable());
        assertFalse(app.findViewById(R.id.botonenviar).isClickable());
        assertTrue(app.findViewById(R.id.botoncomprimir).isClickable());
        View b = marcar("b.txt");
        assertEquals(0xFFAAAAAA, ((ColorDrawable) b.getBackground()).getColor());
        assertTrue(app.findViewById(R.id.botonenviar).isClickable());
        // Back with a selection clears every mark and hides the bar instead of going up.
        app.onBackPressed();
        assertEquals(View.INVISIBLE, visibilidad(R.id.barrabotones));
        assertFalse(MainActivity.guardaArchivos.get(posicion("a.txt")).getSeleccionado());
        assertEquals(0xFFAAAAAA, ((ColorDrawable) fila(posicion("a.txt")).getBackground()).getColor());
    }

    // ---- copy
    @Test
    public void copiaArchivosYCarpetasSaltandoLosQueExisten() throws Exception {
        archivo("doc.txt");
        archivo("fotos/sub/x.jpg");
        archivo("ya.txt");
        File destino = new File(raiz, "destino");
        // destino/ya.txt already exists with other content, so ya.txt collides while sobreescribir
        // keeps its default, false.
        archivo(destino, "ya.txt", "antes", 1000000);
        arrancar();
        marcar("doc.txt");
        marcar("fotos");
        marcar("ya.txt");
        pulsar(R.id.botoncopiar);
        // The first press picks the selection and relabels the button pegar; the second, inside
        // destino, pastes.
        assertEquals(app.getString(R.string.pegar), texto(R.id.textView9));
        tocar("destino");
        pulsar(R.id.botoncopiar);
        assertEquals("doc.txt", leer(new File(destino, "doc.txt")));
        assertEquals("fotos/sub/x.jpg", leer(new File(destino, "fotos/sub/x.jpg")));
        // The colliding file keeps its old content and only counts toward the collision dialog,
        // which reports 1 for ya.txt.
        assertEquals("antes", leer(new File(destino, "ya.txt")));
        assertTrue(new File(raiz, "fotos/sub/x.jpg").exists());
        assertEquals("1  " + app.getString(R.string.colision),
                ((TextView) dialogo().findViewById(R.id.txtcolision)).getText().toString());
        assertEquals(View.INVISIBLE, visibilidad(R.id.barrabotones));
        assertEquals(View.INVISIBLE, visibilidad(R.id.progressBar2));
    }

    // ---- move
    @Test
    public void mueveYQuitaElOrigen() throws Exception {
        archivo("doc.txt");
        archivo("fotos/sub/x.jpg");
        archivo("ya.txt");
        File destino = new File(raiz, "destino");
        archivo(destino, "ya.txt", "antes", 1000000);
        arrancar();
        // With this on, the moved ya.txt replaces the existing one.
        MainActivity.sobreescribir = true;
        marcar("doc.txt");
        marcar("fotos");
        marcar("ya.txt");
        pulsar(R.id.botoncortar);
        tocar("destino");
        pulsar(R.id.botoncortar);
        assertEquals("doc.txt", leer(new File(destino, "doc.txt")));
        assertEquals("fotos/sub/x.jpg", leer(new File(destino, "fotos/sub/x.jpg")));
        assertFalse(new File(raiz, "doc.txt").exists());
        // The source folder is gone once its tree has reached destino.
        assertFalse(new File(raiz, "fotos").exists());
        assertEquals("ya.txt", leer(new File(destino, "ya.txt")));

        // Another volume takes no rename, so the file is copied there and removed here.
        File otro = Files.createTempDirectory(new File("/dev/shm").toPath(), "sd").toFile();
        archivo("sd.txt");
        app.onBackPressed();
        marcar("sd.txt");
        pulsar(R.id.botoncortar);
        // Opens a folder outside raiz that no row leads to.
        app.verArchivosDirectorio(otro.getPath(), false, 0);
        pulsar(R.id.botoncortar);
        assertEquals("sd.txt", leer(new File(otro, "sd.txt")));
        assertFalse(new File(raiz, "sd.txt").exists());
        // This folder is outside raiz, so the test removes it.
        new File(otro, "sd.txt").delete();
        otro.delete();
    }

    // A paste takes only what was picked for it, not what an earlier paste or search left behind.
    @Test
    public void cadaPegadoTomaSoloLoSuyo() throws Exception {
        archivo("a.txt");
        archivo("b.txt");
        archivo("c.mp3");
        File destino = new File(raiz, "destino");
        destino.mkdir();
        arrancar();
        marcar("a.txt");
        pulsar(R.id.botoncopiar);
        tocar("destino");
        // a.txt is only copied; if its path were still queued, the cut of b.txt would take it from
        // raiz too.
        pulsar(R.id.botoncopiar);
        app.onBackPressed();
        marcar("b.txt");
        pulsar(R.id.botoncortar);
        tocar("destino");
        pulsar(R.id.botoncortar);
        assertTrue(new File(raiz, "a.txt").exists());
        assertTrue(new File(destino, "b.txt").exists());
        app.onBackPressed();
        // Drawer row 3 gathers audio, so an entry kept from the pastes would show up beside c.mp3.
        cajon(3);
        assertEquals(Collections.singletonList("c.mp3"), nombres());
    }

    // ---- cancel
    @Test
    public void cancelarNoPegaNada() throws Exception {
        archivo("doc.txt");
        new File(raiz, "destino").mkdir();
        arrancar();
        marcar("doc.txt");
        pulsar(R.id.botoncopiar);
        // While a paste waits, textView8 reads cancel, and botonborrar drops the paste instead of
        // deleting.
        assertEquals(app.getString(R.string.cancel), texto(R.id.textView8));
        tocar("destino");
        pulsar(R.id.botonborrar);
        assertEquals(View.INVISIBLE, visibilidad(R.id.barrabotones));
        // With nothing queued any more, this press pastes nothing into destino.
        pulsar(R.id.botoncopiar);
        assertEquals(0, new File(raiz, "destino").list().length);
    }

    // ---- delete
    @Test
    public void borraArchivosYCarpetasEnteras() throws Exception {
        archivo("doc.txt");
        archivo("fotos/sub/x.jpg");
        archivo("queda.txt");
        arrancar();
        marcar("doc.txt");
        marcar("fotos");
        pulsar(R.id.botonborrar);
        Dialog d = dialogo();
        // The count is of selected entries, with a folder counting as one: doc.txt and fotos make
        // 2.
        assertEquals(app.getString(R.string.elimin) + " 2 " + app.getString(R.string.elem),
                ((TextView) d.findViewById(R.id.textViewB)).getText().toString());
        // botondialogB2 confirms, and fotos goes together with sub and x.jpg inside it.
        d.findViewById(R.id.botondialogB2).performClick();
        idle();
        assertFalse(new File(raiz, "doc.txt").exists());
        assertFalse(new File(raiz, "fotos").exists());
        assertEquals(Collections.singletonList("queda.txt"), nombres());
    }

    // ---- rename
    @Test
    public void renombraConservandoLaExtension() throws Exception {
        archivo("tema.mp3");
        new File(raiz, "fotos").mkdir();
        arrancar();
        marcar("tema.mp3");
        pulsar(R.id.botoneditar);
        // Only the base name is typed: the file keeps .mp3, while the folder takes the name as
        // typed.
        escribir("cancion");
        assertTrue(new File(raiz, "cancion.mp3").exists());
        marcar("fotos");
        pulsar(R.id.botoneditar);
        escribir("imagenes");
        assertTrue(new File(raiz, "imagenes").isDirectory());
        assertTrue(nombres().containsAll(Arrays.asList("cancion.mp3", "imagenes")));

        // A longer extension stays whole, and a search result keeps its own folder.
        archivo("musica/vieja.flac");
        // Row 2 opens search; with checkBox5 ticked, vieja finds musica/vieja.flac.
        cajon(2);
        ((CheckBox) dialogo().findViewById(R.id.checkBox5)).setChecked(true);
        escribir("vieja");
        marcar("vieja.flac");
        pulsar(R.id.botoneditar);
        escribir("nueva");
        // The renamed file stays in musica, not in raiz where the search started, and keeps the
        // four-letter .flac.
        assertTrue(new File(raiz, "musica/nueva.flac").exists());
    }

    // ---- send
    @Test
    public void enviaElArchivo() throws Exception {
        File nota = archivo("nota.txt");
        arrancar();
        marcar("nota.txt");
        pulsar(R.id.botonenviar);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("text/*", i.getType());
        assertEquals(Uri.fromFile(nota), i.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // ---- compress
    @Test
    public void comprimeArchivosYCarpetas() throws Exception {
        archivo("doc.txt");
        archivo("fotos/sub/x.jpg");
        arrancar();
        marcar("doc.txt");
        marcar("fotos");
        pulsar(R.id.botoncomprimir);
        // The typed name gets .zip, and the archive goes in the folder being shown, raiz.
        escribir("paquete");
        File zip = new File(raiz, "paquete.zip");
        try (ZipFile z = new ZipFile(zip)) {
            List<String> entradas = new ArrayList<>();
            for (ZipEntry e : Collections.list(z.entries())) {
                entradas.add(e.getName());
            }
            // Sorted so the check is on the set of names; folders are entries ending in /.
            Collections.sort(entradas);
            assertEquals(Arrays.asList("doc.txt", "fotos/", "fotos/sub/", "fotos/sub/x.jpg"), entradas);
        }
        // Refreshed so the new archive becomes a row to tap.
        menu(R.id.actualizar);
        tocar("paquete.zip");
        // Tapping a zip asks first; confirming unpacks into UnZip in the current folder, giving
        // the tree back.
        dialogo().findViewById(R.id.botondialogB2).performClick();
        idle();
        assertEquals("fotos/sub/x.jpg", leer(new File(raiz, "UnZip/fotos/sub/x.jpg")));
    }

    // ---- extract
    @Test
    public void extraeEnUnaCarpetaNueva() throws Exception {
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(raiz, "a.zip")))) {
            z.putNextEntry(new ZipEntry("dir/b.txt"));
            z.write("hola".getBytes(StandardCharsets.UTF_8));
            // This name climbs out of any folder it is joined to; the check below makes sure
            // nothing lands in raiz.
            z.putNextEntry(new ZipEntry("../fuera.txt"));
            z.write("no".getBytes(StandardCharsets.UTF_8));
        }
        arrancar();
        // The second extraction of a.zip goes to UnZip(1) rather than into the existing UnZip.
        for (int i = 0; i < 2; i++) {
            tocar("a.zip");
            dialogo().findViewById(R.id.botondialogB2).performClick();
            idle();
        }
        assertEquals("hola", leer(new File(raiz, "UnZip/dir/b.txt")));
        assertEquals("hola", leer(new File(raiz, "UnZip(1)/dir/b.txt")));
        assertFalse(new File(raiz, "fuera.txt").exists());

        // An archive cut short shows the error instead of passing for a whole extraction.
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("c.bin"));
            byte[] datos = new byte[4096];
            // A fixed seed gives the same bytes every run, and random bytes hardly deflate, so the
            // entry stays near 4 KB and half the archive ends inside its data.
            new java.util.Random(1).nextBytes(datos);
            z.write(datos);
        }
        // Half the bytes keeps the entry header but loses the end of its data and the central
        // directory.
        Files.write(new File(raiz, "roto.zip").toPath(), Arrays.copyOf(b.toByteArray(), b.size() / 2));
        menu(R.id.actualizar);
        tocar("roto.zip");
        dialogo().findViewById(R.id.botondialogB2).performClick();
        idle();
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    // ---- new folder
    @Test
    public void creaUnaCarpeta() throws Exception {
        arrancar();
        menu(R.id.agregar);
        escribir("nueva");
        assertTrue(new File(raiz, "nueva").isDirectory());
        // The root starts empty, so the new folder is the only entry.
        assertEquals(Collections.singletonList("nueva"), nombres());
    }

    // ---- refresh
    @Test
    public void actualizarVuelveALeerLaCarpeta() throws Exception {
        arrancar();
        // Made after the listing was read, so it shows only once the refresh reads the folder
        // again.
        archivo("tarde.txt");
        menu(R.id.actualizar);
        assertEquals(Collections.singletonList("tarde.txt"), nombres());
    }

    // ---- about
    @Test
    public void acercaDeMuestraElDialogo() throws Exception {
        arrancar();
        menu(R.id.acerca);
        View v = shadowOf((AlertDialog) dialogo()).getView();
        // The about text is the first child of the dialog's own view.
        assertEquals(app.getString(R.string.acercatexto), ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString());
    }

    // ---- settings
    @Test
    public void ajustesCambianLaListaYSeGuardan() throws Exception {
        archivo(raiz, "b.txt", "b", 3000000);
        archivo(raiz, "a.txt", "a", 1000000);
        archivo(raiz, ".oculto", "o", 2000000);
        arrancar();
        menu(R.id.ajustes);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Ajustes.class.getName(), i.getComponent().getClassName());
        // Robolectric only records the intent, so the test starts Ajustes from it after pausing
        // MainActivity, as a covering screen would.
        control.pause();
        ActivityController<Ajustes> ajustes = Robolectric.buildActivity(Ajustes.class, i).setup();
        Ajustes a = ajustes.get();
        Spinner ordenar = (Spinner) a.findViewById(R.id.ordenar);
        Spinner miniatura = (Spinner) a.findViewById(R.id.miniatura);
        // ordenar starts at 1 and miniatura at 0, from the intent's extras or from Ajustes'
        // defaults.
        assertEquals(1, ordenar.getSelectedItemPosition());
        assertEquals(0, miniatura.getSelectedItemPosition());
        int[] cajas = {R.id.sobreesc, R.id.mostrar, R.id.mini, R.id.tam, R.id.repro};
        boolean[] antes = {false, false, true, true, true};
        // Each box starts as in antes and is then flipped, in the order sobreesc, mostrar, mini,
        // tam, repro.
        for (int c = 0; c < cajas.length; c++) {
            CheckBox caja = (CheckBox) a.findViewById(cajas[c]);
            assertEquals(antes[c], caja.isChecked());
            caja.setChecked(!antes[c]);
        }
        ordenar.setSelection(0);
        miniatura.setSelection(2);
        // Pausing Ajustes writes the choices to MainActivity; ordenar 0 then lists by name, with
        // .oculto first, and mostrar shows it.
        ajustes.pause();
        control.resume();
        menu(R.id.actualizar);
        assertEquals(Arrays.asList(".oculto", "a.txt", "b.txt"), nombres());

        // The pause on the way out saves the settings. The statics are then reset to their
        // defaults, so the new start can get the chosen values only from storage.
        control.pause().stop().destroy();
        MainActivity.ordenarpor = 1;
        MainActivity.tamanominiatura = 0;
        MainActivity.sobreescribir = MainActivity.mostrarsolo = false;
        MainActivity.mini = MainActivity.tam = MainActivity.reprointerno = true;
        arrancar();
        assertEquals(0, MainActivity.ordenarpor);
        assertEquals(2, MainActivity.tamanominiatura);
        assertTrue(MainActivity.sobreescribir && MainActivity.mostrarsolo);
        assertFalse(MainActivity.mini || MainActivity.tam || MainActivity.reprointerno);
        assertEquals(Arrays.asList(".oculto", "a.txt", "b.txt"), nombres());
    }

    // ---- storage rows
    @Test
    public void filasDeAlmacenamientoYTarjeta() throws Exception {
        // Blocks are 4096 bytes, so 1000 in all and 256 available give 3.91 MB total and 1.00 MB
        // free; the 400 free blocks are not what the row shows.
        ShadowStatFs.registerStats(raiz, 1000, 400, 256);
        archivo("en-telefono.txt");
        // tarjeta sits beside raiz, outside phone storage.
        File tarjeta = new File(raiz.getParentFile(), "tarjeta");
        archivo(tarjeta, "en-sd.txt", "sd", 1000000);
        arrancar();
        menu(R.id.menu);
        // Frames drawn for a second move the drawer's slide along.
        android.graphics.Canvas lienzo = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(1000, 2000, android.graphics.Bitmap.Config.ARGB_8888));
        for (int t = 0; t < 60; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            app.getWindow().getDecorView().draw(lienzo);
        }
        assertTrue(((DrawerLayout) app.findViewById(R.id.drawer_layout)).isDrawerVisible(Gravity.START));
        assertEquals(app.getString(R.string.total) + " " + ListViewAdapter2.tamanoarch(1000L * 4096) + "  "
                + app.getString(R.string.libre) + " " + ListViewAdapter2.tamanoarch(256L * 4096), datosCajon(0));
        // No card was found, so row 1 reads nodisponible, and tapping it leaves the phone listing
        // in place.
        assertEquals(app.getString(R.string.nodisponible), datosCajon(1));
        tocar("en-telefono.txt");
        cajon(1);
        assertEquals(Collections.singletonList("en-telefono.txt"), nombres());

        // A card at the path the storage search would have found.
        Field sd = MainActivity.class.getDeclaredField("directorioRaiz2");
        // directorioRaiz2 is private, so reflection sets it; sdpresente makes row 1 open it.
        sd.setAccessible(true);
        sd.set(app, tarjeta.getAbsolutePath());
        MainActivity.sdpresente = true;
        cajon(1);
        // The first visit to the card shows a notice. Ticking checkBox7 and confirming keeps it
        // from showing again, so on the next visit the latest dialog is still this one.
        Dialog aviso = dialogo();
        assertEquals(Collections.singletonList("en-sd.txt"), nombres());
        aviso.findViewById(R.id.checkBox7).performClick();
        aviso.findViewById(R.id.botondialogB2).performClick();
        idle();
        cajon(0);
        assertEquals(Collections.singletonList("en-telefono.txt"), nombres());
        cajon(1);
        assertEquals(aviso, ShadowDialog.getLatestDialog());
        assertEquals(Collections.singletonList("en-sd.txt"), nombres());
    }

    // ---- search
    @Test
    public void buscaPorTipoYParteDelNombre() throws Exception {
        archivo("musica/Tema uno.mp3");
        archivo("musica/otro.mp3");
        archivo("tema.txt");
        arrancar();
        cajon(2);
        ((CheckBox) dialogo().findViewById(R.id.checkBox2)).setChecked(true);
        escribir("tema");
        // Case is ignored, so Tema uno.mp3 matches tema, while tema.txt, also a match by name, is
        // left out with checkBox2 ticked.
        assertEquals(Collections.singletonList("Tema uno.mp3"), nombres());
    }

    // ---- type lists
    @Test
    public void listasPorTipoBajanPorLasCarpetas() throws Exception {
        archivo("a/b/foto.jpg");
        archivo("nota.txt");
        archivo("docs/informe.pdf");
        archivo("tema.mp3");
        arrancar();
        // Type rows reach down through folders: foto.jpg sits two levels under raiz.
        cajon(4);
        assertEquals(Collections.singletonList("foto.jpg"), nombres());
        cajon(6);
        List<String> textos = nombres();
        Collections.sort(textos);
        // pdf and txt both count as text; the list is sorted because the order isn't what is
        // checked.
        assertEquals(Arrays.asList("informe.pdf", "nota.txt"), textos);
    }

    // ---- bookmarks
    @Test
    public void marcadoresAbrenSeQuitanYVuelven() throws Exception {
        archivo("fotos/x.jpg");
        archivo("docs/nota.txt");
        arrancar();
        menu(R.id.agregarmarc);
        // Without a selection, the bookmark item only shows a toast.
        assertEquals(app.getString(R.string.anadirmarcadornoselec), ShadowToast.getTextOfLatestToast());
        marcar("fotos");
        menu(R.id.agregarmarc);
        // Back clears the selection before the next bookmark.
        app.onBackPressed();
        tocar("docs");
        marcar("nota.txt");
        menu(R.id.agregarmarc);
        app.onBackPressed();
        app.onBackPressed();
        cajon(7);
        assertEquals(Collections.singletonList("x.jpg"), nombres());
        // A bookmarked file opens its folder, docs, which holds only nota.txt.
        cajon(8);
        assertEquals(Collections.singletonList("nota.txt"), nombres());

        control.pause().stop().destroy();
        arrancar();
        ListView m = (ListView) app.findViewById(R.id.listamenu);
        // Bookmarks come back from storage after the restart: 7 fixed rows plus 2.
        assertEquals(9, m.getAdapter().getCount());
        m.getOnItemLongClickListener().onItemLongClick(m, null, 7, 7);
        assertEquals(8, m.getAdapter().getCount());
        // Long-pressing row 7 removes the fotos bookmark, and nota.txt moves up to 7 with its full
        // path as the datos line.
        assertEquals(new File(raiz, "docs/nota.txt").getAbsolutePath(), datosCajon(7));
    }

    // ---- picked folder
    @Test
    public void carpetaElegidaGuardaElPermiso() throws Exception {
        arrancar();
        Uri arbol = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Music");
        Intent datos = new Intent().setData(arbol).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        // A result for request code 1 carrying a document tree with persistable read and write
        // grants, as a folder picker returns it; the activity keeps the permission and shows the
        // tree's id.
        app.onActivityResult(1, Activity.RESULT_OK, datos);
        assertEquals(arbol, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertTrue(texto(R.id.textView2).endsWith("primary:Music"));
    }

    // ---- rows
    @Test
    public void filasMuestranDatosYMiniaturas() throws Exception {
        // A 200x200 PNG written with ImageIO gives the thumbnail decoder an image it can read.
        java.awt.image.BufferedImage png = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        File foto = new File(raiz, "foto.png");
        javax.imageio.ImageIO.write(png, "png", foto);
        // a.txt holds 1000 bytes and b.txt 24, so fotos totals 1024, shown as 1.00 KB.
        archivo(raiz, "fotos/a.txt", new String(new char[1000]).replace('\0', 'a'), 1000000);
        archivo(raiz, "fotos/sub/b.txt", "123456789012345678901234", 1000000);
        // A link whose target is gone can't be listed, and adds nothing to the size.
        Files.createSymbolicLink(new File(raiz, "fotos/roto").toPath(), new File(raiz, "nada").toPath());
        arrancar();
        // Read at each getView, so the fresh row below gets 48 + 24 * 2 = 96 dp.
        MainActivity.tamanominiatura = 2;
        View f = fila(posicion("foto.png"));
        ImageView imagen = (ImageView) f.findViewById(R.id.imagen);
        assertTrue(imagen.getDrawable() instanceof BitmapDrawable);
        assertEquals((int) (96 * app.getResources().getDisplayMetrics().density), imagen.getLayoutParams().width);
        assertEquals(app.getString(R.string.imagen) + " png", ((TextView) f.findViewById(R.id.formato)).getText().toString());
        assertEquals(ListViewAdapter2.tamanoarch(foto.length()), ((TextView) f.findViewById(R.id.tamano)).getText().toString());
        assertEquals(android.text.format.DateFormat.getDateFormat(app).format(foto.lastModified()),
                ((TextView) f.findViewById(R.id.fecha)).getText().toString());
        View c = fila(posicion("fotos"));
        assertEquals("1.00 KB", ((TextView) c.findViewById(R.id.tamano)).getText().toString());
        assertEquals(R.drawable.tipocarpeta, shadowOf(((ImageView) c.findViewById(R.id.imagen)).getDrawable()).getCreatedFromResId());
        // With mini off, the same row shows the tipoimagen placeholder.
        MainActivity.mini = false;
        imagen = (ImageView) fila(posicion("foto.png")).findViewById(R.id.imagen);
        assertEquals(R.drawable.tipoimagen, shadowOf(imagen.getDrawable()).getCreatedFromResId());
    }

    // ---- type sizes
    @Test
    public void tamanoPorTipoSumaYCuenta() throws Exception {
        char[] k = new char[1024];
        Arrays.fill(k, 'x');
        archivo(raiz, "a.jpg", new String(k), 1000000);
        archivo(raiz, "sub/b.png", new String(k), 1000000);
        archivo("c.txt");
        arrancar();
        // a.jpg and sub/b.png, 1024 bytes each, give 2048 = 2.00 KB over 2 files, subfolders
        // included; c.txt holds its 5-byte name.
        assertEquals("2.00 KB  (2)", app.tamanotipos("i"));
        assertEquals("5 B  (1)", app.tamanotipos("t"));
    }

    // ---- file type
    @Test
    public void sabertipoPorLasTresUltimasLetras() throws Exception {
        // An empty cortar is enough to call sabertipo.
        cortar c = new cortar(new String[0], raiz.getPath());
        String[][] casos = {{"Song.MP3", "m"}, {"peli.mkv", "v"}, {"x.png", "i"}, {"a.doc", "t"},
                {"b.apk", "k"}, {"c.zip", "zip"}, {"e.xyz", "d"}, {"ab", "d"}};
        for (String[] caso : casos) {
            assertEquals(caso[0], caso[1], c.sabertipo(archivo(caso[0])));
        }
        assertEquals("c", c.sabertipo(raiz));
        // A folder gives c, and a missing path gives an empty string.
        assertEquals("", c.sabertipo(new File(raiz, "no")));
    }
}
