/*
 * Extracts a zip archive into a folder on a background thread, showing MainActivity.pb meanwhile
 * and setting MainActivity.actualizar when done. unZip reads the entries one after another, skips
 * any whose path leaves the output folder, creates folders for directory entries and writes file
 * entries through a 1024-byte buffer. Any exception stops the whole extraction and sets fallo,
 * which onPostExecute checks on the UI thread to show an error toast.
 */
package eldevan.explorerzeta;

import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class unsip extends AsyncTask {

    private String archivoz;
    private String carpeta;
    // Set when the archive can't be read or an entry can't be written, so the user is told.
    private boolean fallo;

    public unsip(String archivozip,String carpetasalida){
        archivoz=archivozip;
        carpeta=carpetasalida;
    }


    protected void  onPreExecute(){
       MainActivity.pb.setVisibility(ProgressBar.VISIBLE);
    }
    protected  Object doInBackground(Object[] params){

        unZip(archivoz,carpeta);
        return null;
        }

    protected void onProgressUpdate(Object [] p){

    }

    protected void onPostExecute(Object parametro){
        MainActivity.pb.setVisibility(ProgressBar.INVISIBLE);
        MainActivity.actualizar=true;
        if (fallo){
            Toast.makeText(MainActivity.pb.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    public  void unZip(String zipFile,String outputFolder){

        byte[] buffer= new byte[1024];
try(ZipInputStream zis= new ZipInputStream(new FileInputStream(zipFile))){
        // The canonical form resolves ".." and links, so entry paths can be compared against it by
        // prefix.
        String destino=new File(outputFolder).getCanonicalPath();
        ZipEntry ze =zis.getNextEntry();
        while (ze != null){
            String fileName=ze.getName();
            File newFile=new File(outputFolder+ File.separator+fileName);
            //skip entries that would end up outside the output folder
            if(!newFile.getCanonicalPath().startsWith(destino+File.separator)){
                ze=zis.getNextEntry();
                continue;
            }
            //directory entries only need the folder itself
            if(ze.isDirectory()){
                newFile.mkdirs();
                ze=zis.getNextEntry();
                continue;
            }
            //create all non existent folders
            new File(newFile.getParent()).mkdirs();
            try(FileOutputStream fos= new FileOutputStream(newFile)){
            int len;
            // ZipInputStream.read returns -1 at the end of the current entry, so this loop writes
            // only this entry's bytes.
            while ((len = zis.read(buffer)) > 0){
                fos.write(buffer,0,len);
            }
            fos.close();}
            ze=zis.getNextEntry();
        }
        zis.closeEntry();
        zis.close();
    }
 catch(Exception ex){
            // Entries written before the failure stay on disk; the remaining entries are not
            // extracted.
            fallo=true;
        }
    }
}
