/*
 * Copies a selection on an AsyncTask. The constructor clones the path array, so later changes to
 * the caller's array don't reach the task; doInBackground walks each path with explora, and copiar
 * streams one file. onPostExecute sets MainActivity.actualizar to ask for a refresh.
 */
package eldevan.explorerzeta;

import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Copies each listed file or folder into destinationFile on a background thread, showing
 * MainActivity.pb meanwhile. The sources stay as they were; a name that exists is written over.
 */
public class copiar extends AsyncTask {
    String destinationFile;
    public String [] listaCopiaArchivos;

    public copiar(String []Archivos,String rutaCopia) {
        listaCopiaArchivos=Archivos.clone();
        destinationFile=rutaCopia;
    }

    protected void onPreExecute (){
        MainActivity.pb.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        for(int i=0;listaCopiaArchivos.length>i;i++) {
            // An empty start means a folder fotos lands at destinationFile/fotos.
            explora(listaCopiaArchivos[i],"");
        }
        return null;
    }

    protected void onPostExecute (Object C){
        MainActivity.pb.setVisibility(View.INVISIBLE);
        MainActivity.actualizar=true;
    }

    /**
     * carpetamas is the path relative to destinationFile, as in cortar.explora; each folder is
     * made before its contents are copied into it.
     */
    public void explora(String rutaarch,String carpetamas){
        File strt=new File(rutaarch);
        if(strt.isFile()){
            copiar(rutaarch,carpetamas+"/"+strt.getName());
        }
        else if(strt.isDirectory()){
            carpetamas=carpetamas+"/"+strt.getName();
            // mkdir's result is ignored, so an existing folder of that name is copied into.
            new File(destinationFile+carpetamas).mkdir();
            File[] m=strt.listFiles();
            for (int i=0;m!=null&&m.length>i;i++){
                explora(m[i].getPath(),carpetamas);}
        }
    }

    /** Returns whether the whole file was written. */
    public boolean copiar(String sourcefile,String nombre){
        byte[] buffer= new byte[1024];
        // FileOutputStream empties a file already at that path; try-with-resources closes both
        // streams, and any failure ends as false.
        try (FileInputStream in=new FileInputStream(sourcefile);
             FileOutputStream out=new FileOutputStream(destinationFile+nombre)) {
            int len;
            // read gives -1 at end of file, so a 3000-byte file goes out as 1024, 1024 and 952
            // bytes.
            while ((len = in.read(buffer)) > 0){
                out.write(buffer,0,len);
            }
            return true;
        }
        catch (Exception ex){
            return false;
        }
    }
}
