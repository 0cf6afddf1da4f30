/*
 * Implements the listener half of a Swing TableModel and leaves cell data and column methods to
 * subclasses.
 */
package app.ui;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public abstract class BaseTableModel implements TableModel {

    public ArrayList listeners = new ArrayList(1);

    public BaseTableModel() {
    }

    public void addTableModelListener(TableModelListener l) {
        listeners.add(l);
    }

    public void removeTableModelListener(TableModelListener l) {
        listeners.remove(l);
    }

    public void fireTableChanged(TableModelEvent event) {
        // A null event becomes a whole-table change event with this model as source. Listeners are
        // called in the order they were added, and one added twice is called twice.
        if (event == null)
            event = new TableModelEvent(this);

         for (int i=0; i < listeners.size(); i++) {
            ((TableModelListener)listeners.get(i)).tableChanged(event);
         }
    }

}
