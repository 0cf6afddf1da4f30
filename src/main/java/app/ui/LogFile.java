package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Text file that every write appends to; missing folders are created first.
 */
public class LogFile {
    private final File file;

    /** Log file at the given path. */
    public LogFile(File file) {
        this.file = file;
    }

    /** Appends the text in UTF-8. */
    public synchronized void append(String text) throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory()) dir.mkdirs();
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
    }
}
