package app.ui;

/**
 * Checked application exception; unlike DataException it must be declared or caught.
 */
public class AppException extends Exception implements Reportable {

    /** Exception with a message. */
    public AppException(String msg) { super(msg); }

    /** Exception with a message and its cause. */
    public AppException(String msg, Throwable cause) { super(msg, cause); }
}
