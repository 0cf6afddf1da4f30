/*
 * Prints an object as a line on standard output. Each call wraps System.out in a fresh Cp1250
 * writer and flushes it, so the text appears at once.
 */
package app.ui;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Writes text to the standard output using the Cp1250 encoding.
 */
public class ConsoleWriter {

    private static void write(String text, boolean newLine) {
        try {
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(System.out, "Cp1250"));
            if (newLine) writer.println(text);
            else writer.print(text);
            writer.flush();
        } catch (IOException io) { io.printStackTrace(); }
    }
    
    public static void printLine(Object s) { write(s.toString(), true); }

}
