/*
 * Holds one listing entry as mutable fields: only the path is fixed by the constructor, and name,
 * type, format, size and date stay null or 0 until the listing code sets them.
 */
package eldevan.explorerzeta;

/**
 * One listed file or folder: its path, the name and type letter the listing gives it, the format
 * text its row shows, its size in bytes, its date and whether it is selected.
 */
public class archivo {
    private String ruta, nombre, tipo, formato;
    /**
     * tamanio is in bytes and fecha in milliseconds, the form DateFormat.format takes in
     * ListViewAdapter2.
     */
    private long tamanio, fecha;
    /**
     * Flipped by the long-press handler and read by ListViewAdapter2 for the row colour.
     */
    private boolean seleccionado = false;

    public archivo(String ruta) {
        this.ruta = ruta;
    }

    public String getRuta() {
        return ruta;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getFormato() {
        return formato;
    }

    public void setFormato(String formato) {
        this.formato = formato;
    }

    public long getTamanio() {
        return tamanio;
    }

    public void setTamanio(long tamanio) {
        this.tamanio = tamanio;
    }

    public long getFecha() {
        return fecha;
    }

    public void setFecha(long fecha) {
        this.fecha = fecha;
    }

    public boolean getSeleccionado() {
        return seleccionado;
    }

    public void setSeleccionado(boolean seleccionado) {
        this.seleccionado = seleccionado;
    }
}
