/*
 * Table model whose column headers are translated: the superclass's field name selects a label
 * key, the session translates it, and the translation's last character is dropped.
 */
package app.ui;

import java.util.ArrayList;

/**
 * Subclass of RecordTableModel, it translates field (column) names before displaying them
 */
public class HeaderTableModel extends RecordTableModel {
	
	public HeaderTableModel(ArrayList rows, DataRecord defaultRow, String[] columns, boolean[] editable, AppSession context) {
		super(rows, defaultRow, columns, editable, context);
	}

	public String getColumnName(int col) {
		String result = super.getColumnName(col);
		// Compares by reference, so only identical String instances match; every other name uses
		// the Header key.
		String labelKey = result == "enabled"
				? "Create"
				: result == "description"
					? "Description"
					: result == "author"
						? "Author"
						: result == "column.1.lang"
							? "1stColumn"
							: result == "column.3.lang"
								? "3rdColumn"
								: "Header";
		result = context.translate(".Label." + labelKey);
		return result.substring(0, result.length() - 1);
	}

}
