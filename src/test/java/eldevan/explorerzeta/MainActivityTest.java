package eldevan.explorerzeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private File raiz;
    private ActivityController<? extends Activity> control;
    private MainActivity app;

    @Before
    public void preparar() {
        raiz = Environment.getExternalStorageDirectory();
    }

    /** Starts the activity that the manifest names as the launcher. */
    private MainActivity arrancar() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Intent i = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        control = Robolectric.buildActivity(
                Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
        app = (MainActivity) control.get();
        return app;
    }

    private File archivo(File carpeta, String nombre, long fecha) throws Exception {
        File f = new File(carpeta, nombre);
        f.createNewFile();
        f.setLastModified(fecha);
        return f;
    }

    private List<String> nombres() {
        List<String> n = new ArrayList<>();
        for (archivo a : MainActivity.guardaArchivos) {
            n.add(a.getNombre());
        }
        return n;
    }

    private String texto(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    @Test
    public void arranqueListaLaRaiz() throws Exception {
        archivo(raiz, "viejo.txt", 1000000);
        archivo(raiz, "nuevo.txt", 2000000);
        archivo(raiz, ".oculto", 3000000);
        new File(raiz, "fotos").mkdir();
        arrancar();
        assertEquals(Arrays.asList("fotos", "nuevo.txt", "viejo.txt"), nombres());
        assertTrue(raiz.getAbsolutePath().endsWith(texto(R.id.textView2).replace("...", "")));
        assertEquals(3, ((ListView) app.findViewById(R.id.lista)).getAdapter().getCount());
        assertEquals(View.INVISIBLE, app.findViewById(R.id.textView13).getVisibility());
    }
}
