/*
 * Builds each listing row in getView from one archivo: texts from its getters, a background from
 * its selection flag and an image chosen by its type letter. Image rows are decoded on the UI
 * thread as thumbnails sized from MainActivity.tamanominiatura, with icono as the fallback. The
 * MainActivity statics are read on each call, so a settings change shows on the next redraw.
 */
package eldevan.explorerzeta;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the listing, one per archivo: name, format, size, date and an image, which is a
 * thumbnail for images while MainActivity.mini is on and the type's placeholder otherwise. The
 * background follows the selection, in the colours the long-press handler paints.
 */
public class ListViewAdapter2 extends BaseAdapter {
    private Context context;
    private ArrayList<archivo> archivos;

    public ListViewAdapter2(Context context, ArrayList<archivo> archivos) {
        this.context = context;
        this.archivos = archivos;
    }

    @Override
    public int getCount() {
        return archivos.size();
    }

    @Override
    public Object getItem(int position) {
        return archivos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fila, parent, false);
        }
        archivo a = archivos.get(position);
        ((TextView) convertView.findViewById(R.id.nombre)).setText(a.getNombre());
        ((TextView) convertView.findViewById(R.id.formato)).setText(a.getFormato());
        ((TextView) convertView.findViewById(R.id.tamano)).setText(tamanoarch(a.getTamanio()));
        ((TextView) convertView.findViewById(R.id.fecha)).setText(DateFormat.getDateFormat(context).format(a.getFecha()));
        // Set both ways on every bind, because a recycled row may carry the other colour; with
        // full alpha these read back as 0xFFFF8D00 and 0xFFAAAAAA.
        convertView.setBackgroundColor(Color.parseColor(a.getSeleccionado() ? "#FF8D00" : "#aaaaaa"));

        // Thumbnails are 48, 72 or 96 dp for tamanominiatura 0, 1 or 2; placeholders stay 48 dp.
        float dp = context.getResources().getDisplayMetrics().density;
        int lado = (int) (48 * dp);
        Bitmap miniatura = null;
        // Example: tamanominiatura 2 at density 1.5 gives (48 + 48) * 1.5 = 144 px.
        if (a.getTipo().equals("i") && MainActivity.mini) {
            lado = (int) ((48 + 24 * MainActivity.tamanominiatura) * dp);
            miniatura = miniatura(a.getRuta(), lado);
        }
        ImageView imagen = (ImageView) convertView.findViewById(R.id.imagen);
        // Written every time, since a reused row may have been sized for a thumbnail.
        imagen.getLayoutParams().width = lado;
        imagen.getLayoutParams().height = lado;
        if (miniatura != null) {
            imagen.setImageBitmap(miniatura);
        } else {
            imagen.setImageResource(icono(a.getTipo()));
        }
        return convertView;
    }

    /**
     * Decodes the image at a power-of-two fraction of its size, no smaller than lado, or null
     * when the file can't be decoded.
     */
    private Bitmap miniatura(String ruta, int lado) {
        BitmapFactory.Options opciones = new BitmapFactory.Options();
        opciones.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(ruta, opciones);
        opciones.inJustDecodeBounds = false;
        // A 4000x3000 photo at lado 144 gives 3000 / 144 = 20, which the decoder rounds down to
        // 16. When the bounds can't be read, outWidth and outHeight are -1, the quotient is 0 and
        // Math.max lifts it to 1.
        opciones.inSampleSize = Math.max(1, Math.min(opciones.outWidth, opciones.outHeight) / lado);
        return BitmapFactory.decodeFile(ruta, opciones);
    }

    /**
     * Type letters come from the listing code; "zip" is the one longer key, and anything else,
     * such as "d", gets tipodesconocido.
     */
    private int icono(String tipo) {
        switch (tipo) {
            case "c":
                return R.drawable.tipocarpeta;
            case "i":
                return R.drawable.tipoimagen;
            case "k":
                return R.drawable.tipoapk;
            case "m":
                return R.drawable.tipoaudio;
            case "t":
                return R.drawable.tipotexto;
            case "v":
                return R.drawable.tipovideo;
            case "zip":
                return R.drawable.tipozip;
            default:
                return R.drawable.tipodesconocido;
        }
    }

    /**
     * Bytes in B, KB, MB or GB, in steps of 1024: tamanoarch(3145728) gives "3.00 MB".
     */
    public static String tamanoarch(long bytes) {
        // The comparisons are strict less-than, so 1023 gives "1023 B" and 1024 gives "1.00 KB";
        // String.format uses the default locale, so the separator may be a comma.
        if (bytes < 1024) {
            return bytes + " B";
        } else if (bytes < 1024 * 1024) {
            return String.format("%.2f KB", bytes / 1024.0);
        } else if (bytes < 1024 * 1024 * 1024) {
            return String.format("%.2f MB", bytes / (1024.0 * 1024));
        }
        return String.format("%.2f GB", bytes / (1024.0 * 1024 * 1024));
    }
}
