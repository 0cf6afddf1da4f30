/*
 * Header renderer that reuses one bold, centred label for every column. Each call sets the label
 * text to the column's model name. The column that the shared RowMarker reports also gets one of
 * two pointer icons, chosen by the marker's selected flag. The marker is read on every paint, so a
 * change to it shows the next time the header repaints.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Renders table column headers with a marker icon on the marked column.
 */
public class CellRenderer extends JLabel implements TableCellRenderer  {
    public ImageIcon normalIcon, selectedIcon;
    public RowMarker state;

    public CellRenderer(RowMarker state) {
        this.state = state;
        setOpaque(true);
        normalIcon = AppUtils.loadCoreIcon("pointer1.gif");
        selectedIcon = AppUtils.loadCoreIcon("pointer2.gif");
        setFont(new Font("Lucida Sans", Font.BOLD, 11));
        setForeground(Color.black);
        setBorder(new CompoundBorder(
            new EtchedBorder(), new EmptyBorder(new Insets(3, 2, 1, 0))));
        setIconTextGap(10);
        setHorizontalAlignment(SwingConstants.CENTER);
        // The text sits to the left of the icon, with a 10-pixel gap.
        setHorizontalTextPosition(SwingConstants.LEFT);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
        // Columns may have been reordered in the view, so the marker column is compared as a model
        // index; for example, model column 2 dragged to view position 0 still gets the icon.
        int index = table.convertColumnIndexToModel(column);
        setText(table.getModel().getColumnName(index));
        // Other columns get a null icon, so the label reused from the marked column does not keep
        // its pointer.
        setIcon(index != state.getColumn() ? null :
            state.isSelected() ? selectedIcon : normalIcon);
        return this;
    }
}
