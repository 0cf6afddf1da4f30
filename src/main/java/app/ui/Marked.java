package app.ui;

/**
 * Marks an object that points at a marked element, such as the sorted column.
 */
public interface Marked {
}
