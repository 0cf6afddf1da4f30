/*
 * Compares two entries by the values that a DataTable returns for one column, for sorting. compare
 * first resolves each entry to its cell value through the model. It then compares strings with a
 * locale collator and other types with AppUtils.compareAny, negating the result for descending
 * order.
 */
package app.ui;

import java.text.Collator;
import java.util.Comparator;

import javax.swing.table.TableModel;

public class ColumnComparator implements Comparator {
    public boolean descending;
    public int column;
    public Collator collator;
    public DataTable model;

    public ColumnComparator(DataTable model, int column, boolean descending, AppSession context) {
        this.model = model;
        this.column = column;
        this.descending = descending;
        // The column's declared class picks the comparison once, at construction; a String column
        // gets a collator for the session locale.
        if (((TableModel) model).getColumnClass(column).equals(String.class)) {
            collator = Collator.getInstance(context.getLocale());
            // Accents count, letter case does not.
            collator.setStrength(Collator.SECONDARY);
        } else collator = null;
    }

    public int compare(Object o1, Object o2) {
        try {
            o1 = model.getValue(o1, column);
            o2 = model.getValue(o2, column);
            int result = this.collator != null ?
                this.collator.compare(o1, o2) : AppUtils.compareAny(o1, o2);
            // Negation reverses the order, e.g. 3 becomes -3.
            return this.descending ? -result : result;
        } catch (ClassCastException cc) {
            // A cell value of the wrong type surfaces as a DataException naming the expected class
            // and both values.
            throw new DataException("Expected: " + ((TableModel) model).getColumnClass(column) + "; received: " + o1 + " " + o2, cc);
        }
    }
}
