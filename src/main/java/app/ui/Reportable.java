package app.ui;

/**
 * Marks an exception that the application itself raises and reports.
 */
public interface Reportable {
}
