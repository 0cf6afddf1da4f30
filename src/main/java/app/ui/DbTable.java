package app.ui;

import javax.swing.JTable;

/**
 * Table of the databases to build. While an import runs its cells are not editable, and the
 * builder selects the row of the record it is working on through accept.
 */
public class DbTable extends JTable {
    private boolean importing = false;

    /** Switches the import state. */
    public void setImporting(boolean importing) {
        this.importing = importing;
    }

    public boolean isCellEditable(int row, int column) {
        return !importing && super.isCellEditable(row, column);
    }

    /** Selects the row holding the record (a RecordTableModel row); any other value is ignored. */
    public void accept(Object record) {
        if (!(getModel() instanceof RecordTableModel)) return;
        RecordTableModel model = (RecordTableModel) getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            if (model.getRow(i) == record) {
                setRowSelectionInterval(i, i);
                scrollRectToVisible(getCellRect(i, 0, true));
                return;
            }
        }
    }
}
