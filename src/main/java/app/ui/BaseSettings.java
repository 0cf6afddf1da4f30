package app.ui;

/**
 * Base of the application settings; holds the shared diagnostic output.
 */
public class BaseSettings {

    /** Writes a diagnostic line to the standard error. */
    public static void log(String message) {
        System.err.println(message);
    }
}
