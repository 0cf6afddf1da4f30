/*
 * Marked type that also reports a column index and a selected flag.
 */
package app.ui;

public interface RowMarker extends Marked {
    public boolean isSelected();
    public int getColumn();
}
