package app.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A class used as a tables support for a sortable-table markup
 *  simulation.
 */
public class TableSorter implements RowMarker {

	public AppSession context;

	public DataTable model;

	public int sortColumn = -1;

	public boolean descending ;

	/**
	 * @param model The sorted table model
	 * @param context The application session
	 */
	public TableSorter(DataTable model, AppSession context) {
		this.context = context;
		this.model = model;
	}

	/**
	 * Which column is sorted on.
	 *
	 * @return The column sorting point for the current table
	 */
	public int getColumn() {
		return sortColumn;
	}

	/**
	 * Jedná se o třídění sestupné nebo vzestupné
	 *
	 * @return descending flag.
	 */
	public boolean isSelected() {
		return descending;
	}

	/**
	 * Vlastní bez-kopírovací nezávislé třídění
	 *
	 * @param c Který sloupec třídím
	 * @param ua Směr třídění: 1, 2 (přepnutí u stejného sloupce) nebo jiný
	 */
	public void sort(int c, byte ua) {
		//třídím sestupně ANO nebo NE
		descending=(ua==2 ? (c==sortColumn ? !descending : false) : ua==1);
		// ua 1 sorts descending. ua 2 toggles the direction when the same column is picked again
		// and otherwise starts ascending. Any other value sorts ascending.
		sortColumn=c;
		ColumnComparator comparator=new ColumnComparator(model,c,descending,context);
		Object data=model.getData();
		if (data instanceof List) {
			// The model's data is sorted in place and must be a List or an Object array.
			Collections.sort((List)data,comparator);
		} else {
			Arrays.sort((Object[])data,comparator);
		}
		if (model instanceof BaseTableModel) {
			((BaseTableModel)model).fireTableChanged(null);
		} else if (model instanceof AbstractTableModel) {
			((AbstractTableModel)model).fireTableDataChanged();
		}
	}
}
