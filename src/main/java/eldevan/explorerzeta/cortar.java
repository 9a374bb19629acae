/*
 * Moves a list of files and folders into one destination folder on a background thread, showing
 * MainActivity.pb while it runs and setting MainActivity.actualizar when it ends. doInBackground
 * hands each source path to explora, which walks folders depth-first: it recreates each folder
 * under the destination, moves its files through cortar, then deletes the emptied source folder.
 * sabertipo separately maps a File to a short type code taken from the last three characters of
 * its name.
 */
package eldevan.explorerzeta;

import android.os.AsyncTask;
import android.view.View;

import java.io.File;

public class cortar extends AsyncTask {
    String destinationFile;
    public String [] listaCopiaArchivos;

    public cortar(String []Archivos,String rutaCopia) {
    // The paths are copied into a new array, so later changes to the caller's array do not alter
    // what the task moves.
    listaCopiaArchivos=new String[Archivos.length];
        for (int i=0;listaCopiaArchivos.length>i;i++){
            listaCopiaArchivos[i]=Archivos[i];
        }

        destinationFile=rutaCopia;
    }

    protected void onPreExecute (){
        MainActivity.pb.setVisibility(View.VISIBLE);
    }


    @Override
    protected Object doInBackground(Object[] params) {
        for(int i=0;listaCopiaArchivos.length>i;i++) {
            // Starting from an empty relative path puts each listed item straight under the
            // destination, so /a/b becomes destination + "/b".
            explora(listaCopiaArchivos[i],"");
        }

        return null;
    }
    protected void onPostExecute (Object C){
        MainActivity.pb.setVisibility(View.INVISIBLE);
        MainActivity.actualizar=true;
    }

public void explora(String rutaarch,String carpetamas){
    File strt=new File(rutaarch);
    if(strt.isFile()){
        cortar(rutaarch,carpetamas+"/"+strt.getName());
    }
    else if(strt.isDirectory()){
        // carpetamas holds the path relative to the destination, built by appending names: a file
        // f.txt inside a listed folder dir gets "/dir/f.txt".
        carpetamas=carpetamas+"/"+strt.getName();
        File nh= new File(destinationFile+carpetamas);
        nh.mkdir();
        File[] m=strt.listFiles();
        // A folder that can't be listed keeps its contents, and so stays where it is.
        for (int i=0;m!=null&&m.length>i;i++){
            explora(m[i].getPath(),carpetamas);}
        // File.delete does not remove a folder that still has entries, so any child that failed to
        // move keeps this folder in place.
        strt.delete();
    }


}

    public void cortar(String sourcefile,String nombre){
        // nombre already begins with "/", so it is appended to the destination folder with no
        // separator added.
        File destinationFileAdd = new File(destinationFile+nombre);
        try {
            File inFile=new File(sourcefile);
            // Files are moved by rename. Another volume takes no rename, so there the file is
            // copied and then deleted here, once the copy is whole.
            if(!inFile.renameTo(destinationFileAdd)&&new copiar(new String[0],destinationFile).copiar(sourcefile,nombre)){
                inFile.delete();
            }
        }
        catch (Exception ex){

        }
    }

    public String sabertipo(File f){
        String aux=f.getName();
        // Math.max keeps names shorter than three characters whole, so "ab" is compared as "ab"
        // and not cut.
        int cuantos=Math.max(0,aux.length()-3);
        aux= aux.substring(cuantos);
        if (f.isFile()){
            if(aux.equalsIgnoreCase("mp3")|| aux.equalsIgnoreCase("ogg")||aux.equalsIgnoreCase("wma")||aux.equalsIgnoreCase("aac+")||aux.equalsIgnoreCase("wav")||aux.equalsIgnoreCase("aac")){
                return "m";
            }
            else if(aux.equalsIgnoreCase("wmv")|| aux.equalsIgnoreCase("3gp")||aux.equalsIgnoreCase("mp4")||aux.equalsIgnoreCase("flv")||aux.equalsIgnoreCase("mkv")||aux.equalsIgnoreCase("mov")||aux.equalsIgnoreCase("avi")){
                return "v";
            }
            else if(aux.equalsIgnoreCase("jpg")|| aux.equalsIgnoreCase("gif")||aux.equalsIgnoreCase("bmp")||aux.equalsIgnoreCase("png")){
                return "i";
            }
            else if(aux.equalsIgnoreCase("txt")|| aux.equalsIgnoreCase("doc")||aux.equalsIgnoreCase("pdf")){
                return "t";
            }
            else if(aux.equalsIgnoreCase("apk")){
                return "k";
            }
            else if(aux.equalsIgnoreCase("zip")){
                return "zip";
            }
            else {
                // Any other file type gets "d", folders get "c", and a path that is neither file
                // nor folder gets an empty string.
                return "d";
            }

        }
        else if(f.isDirectory()){
            return "c";
        }
        else{
            return "";
        }
    }
}
