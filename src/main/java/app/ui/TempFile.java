package app.ui;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Auxilliary temporary file (weak storage).
 */
public class TempFile {
    private RandomAccessFile fil = null;
    private File tempFile = null;

    /** Mandatory Default constructor */
    public TempFile() {
        // create temp file using the default tmp dir
        try{
            tempFile = File.createTempFile("tmp",null);
            // deleteOnExit still removes the file if finalize never runs.
            tempFile.deleteOnExit();

            fil = new RandomAccessFile(tempFile,"rw");
        } catch(Exception ex){
             ex.printStackTrace();
        }
    }

    @Override
    public void finalize() {
        // The file is closed before it is deleted, because an open file may not be deletable.
        try {
            fil.close();
            tempFile.delete();
        } catch (Exception e) {
             e.printStackTrace();
        }
    }

}
