/*
 * Binds two parallel lists by index to the drawer's rows. getCount and getItem use listaMenu only,
 * so listaDatosMenu must hold at least as many entries or getView fails on List.get.
 */
package eldevan.explorerzeta;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the side menu: the title from listaMenu with the entry of listaDatosMenu at the same
 * index under it.
 */
public class ListViewAdapter1 extends BaseAdapter {
    private Context context;
    /**
     * Both lists are kept by reference, so entries the caller adds or removes show on the next
     * redraw.
     */
    private List<String> listaMenu, listaDatosMenu;

    public ListViewAdapter1(Context context, List<String> listaMenu, List<String> listaDatosMenu) {
        this.context = context;
        this.listaMenu = listaMenu;
        this.listaDatosMenu = listaDatosMenu;
    }

    @Override
    public int getCount() {
        return listaMenu.size();
    }

    @Override
    public Object getItem(int position) {
        return listaMenu.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row from the ListView keeps its previous texts until both are set below;
        // filamenu is inflated only when there is no row to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.filamenu, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.titulo)).setText(listaMenu.get(position));
        ((TextView) convertView.findViewById(R.id.datos)).setText(listaDatosMenu.get(position));
        return convertView;
    }
}
