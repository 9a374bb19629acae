/*
 * Zips the given paths on an AsyncTask: onPreExecute shows MainActivity.pb, doInBackground feeds
 * every path through agrega into one ZipOutputStream, and onPostExecute hides the bar and sets
 * MainActivity.actualizar to ask for a refresh. The archive name is nombre with .zip added, so
 * "paquete" becomes paquete.zip.
 */
package eldevan.explorerzeta;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes carpeta/nombre.zip holding each listed file under its name and each listed folder's tree
 * under the folder's name, so that unsip gives the same tree back.
 */
public class azip extends AsyncTask {

    private String nombre;
    private String[] archivos;
    private String carpeta;

    public azip(String nombrezip,String[] archivosazip,String carpetasalida){
        nombre=nombrezip;
        archivos=archivosazip;
        carpeta=carpetasalida;
    }

    protected void  onPreExecute(){
        MainActivity.pb.setVisibility(ProgressBar.VISIBLE);
    }

    protected  Object doInBackground(Object[] params){
        try{
            ZipOutputStream zos= new ZipOutputStream(new FileOutputStream(carpeta+File.separator+nombre+".zip"));
            // Each path starts from an empty prefix, so a folder fotos gives the entries fotos/,
            // fotos/sub/ and fotos/sub/x.jpg.
            for (int i=0;archivos.length>i;i++){
                agrega(zos,new File(archivos[i]),"");
            }
            zos.close();
        }
        catch(Exception ex){

        }
        return null;
    }

    protected void onPostExecute(Object parametro){
        MainActivity.pb.setVisibility(ProgressBar.INVISIBLE);
        MainActivity.actualizar=true;
    }

    // A folder gets an entry of its own, so an empty one comes back too, then its contents.
    private void agrega(ZipOutputStream zos,File f,String carpetamas) throws Exception{
        // A trailing slash is what makes a ZipEntry a directory, and entry names always use "/"
        // whatever File.separator is.
        String entrada=carpetamas+f.getName();
        if(f.isDirectory()){
            zos.putNextEntry(new ZipEntry(entrada+"/"));
            zos.closeEntry();
            // listFiles returns null for an unreadable folder, which then stays as an empty entry.
            File[] m=f.listFiles();
            for (int i=0;m!=null&&m.length>i;i++){
                agrega(zos,m[i],entrada+"/");
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(entrada));
        byte[] buffer= new byte[1024];
        FileInputStream in=new FileInputStream(f);
        int len;
        while ((len = in.read(buffer)) > 0){
            zos.write(buffer,0,len);
        }
        in.close();
        zos.closeEntry();
    }
}
