package app.ui;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Provides table model based on on the DataRecord actual data structure.
 */
public class RecordTableModel implements TableModel {
    /**
     * rows holds DataRecord elements. The caller's list is stored as given, so changes here show
     * in it.
     */
    public ArrayList rows;
    public String[] columnNames;
    public boolean[] editable;
    public DataRecord defaultRow;
    public AppSession context;
    public ArrayList listeners;

    /**
     * Construct Table Model.
     * @param rows Rows of informations
     * @param defaultRow Initial values for the "New row" button
     * @param columns Column names must be present in the "defaultRow" DataRecord
     * @param editable Editable flags can be omitted (not editable columns)
     */
    public RecordTableModel(
        ArrayList rows, DataRecord defaultRow, String columns[], boolean[] editable, AppSession context) {
        this.rows = rows;
        this.columnNames = columns;
        this.context = context;
        this.defaultRow = defaultRow;
        this.listeners = new ArrayList(1);
        // Columns without a matching editable flag stay read-only; extra flags are ignored.
        this.editable = newBooleanArray(this.columnNames.length, false);
        if (editable != null) {
            for (int i = 0; (i < this.editable.length) && (i < editable.length); i++) {
                this.editable[i] = (editable[i]);
            }
        }
    }
    
    public static boolean[] newBooleanArray(int size, boolean value) {
        boolean[] array = new boolean[size];
        Arrays.fill(array, value);
        return array;
    }
    
    public void addTableModelListener(TableModelListener l) { listeners.add(l); }

    /**
     * Any failure while resolving the class is logged and Object.class is returned, so the table
     * still renders.
     */
    public Class getColumnClass(int index) {
        Class result;
        try {
            result = defaultRow.getColumnClass(this.columnNames[index]);
        } catch (Throwable th) {
            context.log("Bad parameter no: \"" + index + "\"", th);
            result = Object.class;
        }
        return result;
    }

    public int getColumnCount() { return columnNames.length; }

    public String getColumnName(int index) { return this.columnNames[index]; }

    public int getRowCount() { return rows.size(); }

    public Object getValueAt(int rowIndex, int columnIndex) {
        DataRecord row = getRow(rowIndex);
        // A negative column index returns the whole DataRecord; moveUp and moveDown pass -1 for
        // this.
        return (columnIndex >= 0) ? row.getValue(this.columnNames[columnIndex]) : row;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) { return this.editable[columnIndex]; }

    public void removeTableModelListener(TableModelListener l) { listeners.remove(l); }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        getRow(rowIndex).setValue(columnNames[columnIndex], value);
        fireChange(rowIndex, TableModelEvent.UPDATE);
    }

    /** Appends a new row copied from the default row */
    public void addRow() { insertRow(-1); }
    
    /**
     * No listeners are notified. index must be at least 1, since row 0 would be reinserted at -1.
     */
    public void moveUp(int index) {
        Object row = getValueAt(index, -1);
        rows.remove(index);
        rows.add(--index, row);
    }
    
    /**
     * No listeners are notified. index must be below the last row.
     */
    public void moveDown(int index) {
        Object row = getValueAt(index, -1);
        rows.remove(index);
        rows.add(++index, row);
    }
    
    /**
     * Copies the row at sourceIndex when that index is valid, otherwise the default row. The copy
     * is always appended at the end, whatever sourceIndex is.
     */
    public void insertRow(int sourceIndex) {
        DataRecord data = new DataRecord(sourceIndex >= 0 && sourceIndex < getRowCount() ? getRow(sourceIndex) : defaultRow);
        rows.add(data);
        fireChange(rows.size() - 1, TableModelEvent.INSERT);
    }
    
    /**
     * Drops every row and leaves one copy of the default row.
     */
    public void clearRows() {
        rows.clear();
        rows.add(new DataRecord(defaultRow));
        notifyListeners(null);
    }

    public void removeRow(int index) {
        rows.remove(index);
        fireChange(index, TableModelEvent.DELETE);
    }

    public DataRecord getRow(int rowIndex) { return (DataRecord)rows.get(rowIndex); }

    /**
     * The event covers all columns of one row.
     */
    public void fireChange(int index, int changeType) {
        notifyListeners(new TableModelEvent(this, index, index, TableModelEvent.ALL_COLUMNS, changeType));
    }

    public void notifyListeners(TableModelEvent evt) {
        // A null event becomes a whole-table change.
        if (evt == null) evt = new TableModelEvent(this);
        for (int i = 0; i < listeners.size(); i++) ((TableModelListener)listeners.get(i)).tableChanged(evt);
    }
}
