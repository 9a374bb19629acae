/*
 * Fills the spinners and check boxes from the launching intent's extras in onCreate, and copies
 * their state into MainActivity's static settings in onPause. No result intent is used, so the
 * values reach MainActivity as soon as this screen is covered or closed.
 */
package eldevan.explorerzeta;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.Spinner;

/**
 * Settings screen. It shows the values MainActivity hands it as extras and, when it leaves the
 * foreground, makes the chosen ones MainActivity's settings; MainActivity saves them on its next
 * pause.
 */
public class Ajustes extends AppCompatActivity {

    private Spinner miniatura, ordenar;
    private CheckBox sobreesc, mostrar, mini, tam, repro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ajustes);

        miniatura = (Spinner) findViewById(R.id.miniatura);
        ordenar = (Spinner) findViewById(R.id.ordenar);
        sobreesc = (CheckBox) findViewById(R.id.sobreesc);
        mostrar = (CheckBox) findViewById(R.id.mostrar);
        mini = (CheckBox) findViewById(R.id.mini);
        tam = (CheckBox) findViewById(R.id.tam);
        repro = (CheckBox) findViewById(R.id.repro);

        Intent intent = getIntent();
        // A missing extra falls back to miniatura 0, ordenar 1, sobreesc and mostrar off, and
        // mini, tam and repro on; MainActivityTest expects these same starting values.
        miniatura.setSelection(intent.getIntExtra("miniatura", 0));
        ordenar.setSelection(intent.getIntExtra("ordenar", 1));
        sobreesc.setChecked(intent.getBooleanExtra("sobreesc", false));
        mostrar.setChecked(intent.getBooleanExtra("mostrar", false));
        mini.setChecked(intent.getBooleanExtra("mini", true));
        tam.setChecked(intent.getBooleanExtra("tam", true));
        repro.setChecked(intent.getBooleanExtra("repro", true));
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause also runs when the screen is only covered, so the fields follow every visit;
        // MainActivityTest pauses this activity before resuming MainActivity.
        MainActivity.tamanominiatura = miniatura.getSelectedItemPosition();
        MainActivity.ordenarpor = ordenar.getSelectedItemPosition();
        MainActivity.sobreescribir = sobreesc.isChecked();
        MainActivity.mostrarsolo = mostrar.isChecked();
        MainActivity.mini = mini.isChecked();
        MainActivity.tam = tam.isChecked();
        MainActivity.reprointerno = repro.isChecked();
    }
}
