/*
 * Robolectric test that selects doc.txt, copies it into destino and waits for the label to become
 * the orange refresh prompt. It then destroys the activity and checks that its polling thread has
 * ended. The copy task runs inline, but the polling thread is a real thread, so the test
 * alternates sleeps with draining the main looper.
 */
package eldevan.explorerzeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The polling thread that turns a finished paste into the label's refresh prompt. Every
 * MainActivity runs such a thread until it is destroyed, and other tests leave theirs running, so
 * this test has a JVM of its own (surefire does not reuse forks): there, no earlier activity's
 * thread can take the flag first.
 */
@RunWith(RobolectricTestRunner.class)
public class EtiquetaTest {

    @Test
    public void pegarPideActualizarEnLaEtiqueta() throws Exception {
        File raiz = Environment.getExternalStorageDirectory();
        MainActivityTest.archivo(raiz, "doc.txt", "doc", 1000000);
        new File(raiz, "destino").mkdir();
        // Runnable::run runs doInBackground on the calling thread, so the file is in destino once
        // the second press returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> control = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity app = control.get();
        ListView lista = (ListView) app.findViewById(R.id.lista);
        // Position 1 is doc.txt because destino is listed at 0. The first botoncopiar press picks
        // the selection, the tap at 0 opens destino, and the second press pastes there.
        lista.getOnItemLongClickListener().onItemLongClick(lista, lista.getAdapter().getView(1, null, lista), 1, 1);
        app.findViewById(R.id.botoncopiar).performClick();
        lista.performItemClick(null, 0, 0);
        app.findViewById(R.id.botoncopiar).performClick();

        TextView etiqueta = (TextView) app.findViewById(R.id.textView2);
        // Allows up to 40 turns of 50 ms, about two seconds, for the thread to see actualizar; its
        // label change lands only once the looper is idled.
        for (int t = 0; t < 40 && !etiqueta.getText().toString().equals(app.getString(R.string.actualizar)); t++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.actualizar), etiqueta.getText().toString());
        assertEquals(Color.parseColor("#FF4000"), etiqueta.getCurrentTextColor());
        assertEquals("doc", new String(java.nio.file.Files.readAllBytes(new File(raiz, "destino/doc.txt").toPath())));

        // The thread ends with its screen, so a recreated screen doesn't keep the old one alive.
        control.pause().stop().destroy();
        for (Thread hilo : Thread.getAllStackTraces().keySet()) {
            // Only thread classes declared inside MainActivity match, and each gets two seconds to
            // end.
            if (hilo.getClass().getEnclosingClass() == MainActivity.class) {
                hilo.join(2000);
                assertFalse(hilo.isAlive());
            }
        }
    }
}
