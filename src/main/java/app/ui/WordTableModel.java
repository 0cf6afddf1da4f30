package app.ui;

import cz.ralronex.peki.Peki;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Table Model of the Main Table in the main window
 */
public class WordTableModel extends AbstractTableModel {
	private Peki peki;
	private Database db=null;

	private String[] columnNames = {"", "", ""};
	// defines number of cached rows
	private static final int cacheRows = 79;

	/**
	 * The cache is a ring of cacheRows slots. Table row 0 sits in slot head, and slots 0..count-1
	 * hold rows that wrapped round to the buffer start. When count equals head, every slot holds a
	 * row.
	 */
	private int count = 0;
	private int head = count;
	private int first = count;
	/**
	 * cells holds the fields and rowOffsets the record pointer of each cached record, both indexed
	 * by buffer slot, not by table row.
	 */
	private String[][] cells;
	private int[] rowOffsets;

	private final boolean filterEnabled = false;
	private String[] englishSuffixes = new String[] {"es", "ed", "ing", "less", "ful", "ly", "s", "d"};
	private String[] germanSuffixes = new String[] {"ig", "lich", "isch", "heit", "keit", "schaft", "ung", "en", "n", "d"};
	private String[] czechSuffixes = new String[] {
		"ový", "ová", "ové", // handle adjectives first
		"vý", "vá", "vé",
		"ník", "ík", "ejší", "ký",
		"ovi", "em", "ech", "ům", "ích", "em", "ův", "ch", "mi", "ech",
		"ěný", "ěná", "ěné",
		"te", "tem", "ti"
	};

	private boolean col1Flag = false;
	private boolean col2Flag = false;


	/**
	 * The model must be built with mode 4, because the other modes read the key from the previous
	 * database, which is still null here.
	 */
	public WordTableModel(Database db, AppSession application) throws Exception {
		cells = new String[cacheRows][columnNames.length];
		rowOffsets = new int[cells.length];

		peki = (Peki) application.getParent();

		// mode 4 loads the buffer from the first record
		this.setDb(db, 4);
	}


	public Database getDb() {return db;}
	public void releaseDb() {
		if (db != null) {
			db.close();
		}		
	}

	/**
	 * Mode 4 starts at the first record, other modes keep the word of the selected row
	 */
	public void setDb(Database db, int loadMode) {
		String recordKey;
		int columnIndex;

		if (loadMode == 4) {
			columnIndex = 0;
			recordKey = "a";
		} else {
			// Modes 0 and 1 sort by column 0, modes 2 and 3 by column 2. Modes 0 and 2 take the
			// key from field 0, modes 1 and 3 from field 2.
			columnIndex = (loadMode == 0 || loadMode == 1) ? 0 : 2;
			int indexNr = (loadMode == 0 || loadMode == 2) ? 0 : 2;

			if (peki.isDetailMode()) {
				recordKey = this.db.getRecordReader().getItemText(indexNr);
			} else {
				int row = peki.getWordTable().getSelectedRow();
				if (row >= 0) {
					recordKey = (String) getValueAt(row, indexNr);
				} else {
					// With no selected row, start again at column 0.
					recordKey = "a";
					columnIndex = 0;
				}
			}
		}

		// The key above was read from the old database, so it may only be closed now.
		this.releaseDb();

		this.db = db;
		col1Flag = this.db.isFirstFieldEmpty();
		col2Flag = this.db.isSecondFieldEmpty();
		int r;
        // A database whose second field is empty is not ordered by column 2; it restarts at key
        // "a" in column 0.
        if (columnIndex == 2 && col2Flag) {
            columnIndex = 0;
            recordKey = "a";
        }
        this.db.switchIndex(columnIndex);
        this.db.findRecord(recordKey, -1);

        // Mode 4 puts the found record at table row 0. The others center it and keep its row for
        // scrolling.
        if (loadMode == 4) {
        	r = this.fillWindow(this.db.getRecordPointer(), 0);
        } else {
        	r = centerOn(this.db.getRecordPointer());
        }

		
		super.fireTableDataChanged();

		// getWordTable() may return null; then only the model is refreshed.
		if (peki.getWordTable() != null) {
	        peki.getWordTable().getTableHeader().repaint();
	        peki.updateSortIcons();
	        // The table takes its new height first, so that the row is scrolled into view.
	        peki.getWordTable().getParent().validate();
			if (loadMode == 4) {
				peki.scrollRowToTop(0);
			} else {
				peki.scrollRowToCenter(r);	
			}
		}

	}

	public void loadColumnNames(Messages messages) {
		LanguageNames names = new LanguageNames("properties/lang", peki.application);
		columnNames[0] = names.getLanguageName(db.getLocales()[0]);
		columnNames[1] = messages.getString("t.pronunciation");
		columnNames[2] = names.getLanguageName(db.getLocales()[2]);
	}
	
	public int findCurrentRow() {
		return centerOn(db.getRecordPointer());
	}

	
	/**
	 * Moves from the record cached at the given table row, then recenters. Returns the new table
	 * row of the current record.
	 */
	public int selectRow(int row, int offset) {
		long pointer = rowOffsets[toBufferIndex(row)];
		db.moveBy(pointer, 1, offset);
		return centerOn(db.getRecordPointer());
	}

	
	public int centerOn(long offset) {
		// Uses the row count of the previous fill, so a full buffer centers at row 39 (79 / 2).
		return fillWindow(offset, getRowCount() / 2);
	}


	/**
	 * centerIndex is a row in the table, it is not an offset
	 * @return Index of the row of the submitted position
	 */
	public int fillWindow(long pointer, int centerIndex) {
		int i, k;
		boolean eof = false;
		int index;
		int offCenter=0;

		// Clamp to the slots 0..78.
		if (centerIndex < 0 || centerIndex > cells.length - 1) {
			centerIndex = centerIndex < 0 ? 0 : cells.length - 1;
		}

		// the current record and the records before it fill the end of the buffer
		this.db.seekRecord(pointer, 3);
		eof = false;
		index = cells.length - 1;
		do {
			// Fills slots 78 down to 78 - centerIndex with the current record and the ones before
			// it. For example, centerIndex 39 uses slots 78..39 when enough records exist.
			if (eof || index < cells.length - 1 - centerIndex) {
				break;
			}
			rowOffsets[index] = this.db.getRecordPointer();
			for (i = 0; i < columnNames.length; i++) {
				cells[index][i] = this.db.getRecordReader().getItemText(i);
			}
			eof = !db.navigate((byte) 3, 3);

			index--;
		} while (true);
		head = index + 1;
		// offCenter is the table row of the current record, equal to the number of earlier records
		// cached; head 39 gives 39.
		offCenter = cells.length - head - 1;

		// the following records fill the start of the buffer
		this.db.seekRecord(pointer, 3);
		index = 0;
		// Step past the current record first, since slot 78 already holds it.
		eof = !db.navigate((byte) 2, 3);
		while (true) {
			if (eof || index >= head) {
				break;
			}
			rowOffsets[index] = db.getRecordPointer();
			for (k = 0; k < columnNames.length; k++) {
				cells[index][k] = this.db.getRecordReader().getItemText(k);
			}
			eof = !db.navigate((byte) 2, 3);

			index++;
		}
		count = index;

		// Buffer full, with no gap between the wrapped rows and head.
		if (head == count) return offCenter;

		// the following code reads records before "head"
		this.db.seekRecord(rowOffsets[head], 3);
		// Near the end of the data, the gap count..head-1 is filled with still earlier records.
		// Each one moves the current record one row down, so offCenter grows with it.
		eof = !this.db.navigate((byte) 3, 3);
		index = head - 1;
		while (true) {
			if (index < count || eof) {
				break;
			}
			rowOffsets[index] = this.db.getRecordPointer();
			for (k = 0; k < columnNames.length; k++) {
				cells[index][k] = this.db.getRecordReader().getItemText(k);
			}

			index--;
			offCenter++;
			eof = !this.db.navigate((byte) 3, 3);
		}

		// extend the lower border of the buffer
		head = index+1;

		return offCenter;
	}


	/**
	 * This function searches a text. More exactly prefixes of the text
	 * 
	 * @param	search
	 * @return	the number of a row wich the word starts by - it is index of the row
	 */
	public int findWord(String search) {
		String key;
		int index = getCurrentIndex();
		int prefixLength, i;
		long fileOffset;
		boolean isCzech = false,  isEnglish = false, isGerman = false;
		String[] suffixes = null;
		// After trimming, search must not be empty, because charAt(0) throws on an empty string.
		search = search.trim();

		// On index 1 the search text gets a leading '[' unless it already has one.
		if (db.getCurrentIndex() == 1 && search.charAt(0) != '[') {
			search = "[" + search;
		}
		
		// Plain search
		db.findRecord(search, -1);
		
		// Only the current order's language picks a suffix list; any other code disables suffix stripping.
		if (db.getLanguage().equals("en")) isEnglish = true;
		else if (db.getLanguage().equals("de")) isGerman = true;
		else if (db.getLanguage().equals("cs")) isCzech = true;
		if (isCzech) suffixes = czechSuffixes;
		else if (isEnglish) suffixes = englishSuffixes;
		else if (isGerman) suffixes = germanSuffixes;		

		// Suffixes are tried only when index 1 is not active and the plain search did not land on
		// a word starting with the text.
		if (index != 1 && suffixes != null && !AppUtils.startsWithIgnoreCase(db.getRecordReader().getItemText(index), search)) {
			// Remember the position
			fileOffset = db.getRecordPointer();

			// Try to remove the suffix and to search once more
			for (i = 0; i < suffixes.length; i++) {
				// The first suffix whose stem matches wins, so longer endings must precede their
				// shorter tails, as "es" precedes "s". For example, "walked" (6) minus "ed" gives
				// "walk", while "bed" is skipped because 3 <= 2 + 2.
				prefixLength = search.length() - suffixes[i].length();

				// Skip suffixes that do not end the string or leave fewer than three characters
				if (search.length() <= suffixes[i].length() + 2 || !AppUtils.endsWithIgnoreCase(search, suffixes[i])) {
					continue;
				}

				key = search.substring(0, prefixLength);
				db.findRecord(key, -1);

				// If it is a prefix of the result, that's cool
				if (matchesPrefix(db.getRecordReader().getItemText(index), key)) {
					break;
				}
			}

			// If this was not successfull, return to the basic record
			if (i >= suffixes.length) {
				db.seekRecord(fileOffset, 1);
			}
		}

		return centerOn(db.getRecordPointer());
	}


	private boolean matchesPrefix(String record, String key) {
		// The length check keeps substring inside a record shorter than the key.
		return key.length() <= record.length() && db.matchesText(record.substring(0, key.length()), key);
	}


	public final String getColumnName(int col) { return columnNames[col]; }
	/**
	 * Column indexes are never negative, so no cell is editable.
	 */
	public boolean isCellEditable(int row, int column) { return column < 0;}
	public Object getValueAt(int rowIndex, int columnIndex) {
		// A negative row reads row 0.
		if (rowIndex < 0) rowIndex = 0;
		rowIndex = toBufferIndex(rowIndex);
		return cells[rowIndex][columnIndex];
	}

	public void selectIndex(int index) {
		db.setIndex(index, true);
	}

	public final int getCurrentIndex() {
		return db.getCurrentIndex();
	}


	public String readString(byte moveAction) {
		db.navigate(moveAction, -1);
		return db.getRecordReader().toHtml(db.getCurrentIndex());
	}

	/**
	 * This moves the database position to the record of that row.
	 */
	public String readRowString(int row) {
		int i = toBufferIndex(row);
		db.seekRecord(rowOffsets[i], -1);
		return db.getRecordReader().toHtml(db.getCurrentIndex());
	}

	public int getColumnCount() { return columnNames.length; }
	/**
	 * Rows run from slot head to 78, then 0..count-1. For example, head 10 and count 5 give 79 -
	 * 10 + 5 = 74 rows.
	 */
	public int getRowCount() {
		return count == head
			? cacheRows
			: cacheRows - head + count;
	}
	public final boolean isModified() {return false;}

	
	public void attachHeaderListener(final JTable headerTable) {
        headerTable.setColumnSelectionAllowed(false);
        MouseAdapter listMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                TableColumnModel columnModel = headerTable.getColumnModel();
                int viewColumn = columnModel.getColumnIndexAtX(event.getX());
                int column = headerTable.convertColumnIndexToModel(viewColumn);
                // Only a single click on a column other than the sorted one re-sorts.
                // convertColumnIndexToModel keeps this correct after columns are reordered.
                if (event.getClickCount() == 1 && column != db.getCurrentIndex()) {
                	WordTableModel.this.sortByColumn(column);
                }
            }
        };
        JTableHeader th = headerTable.getTableHeader();
        th.addMouseListener(listMouseListener);
    }

	public void sortByColumn(int column) {
		int pointer, row = -1;
		
		// method is called by a JTableHeader mouse listener
		if (column == 1 && col1Flag ||
			column == 2 && col2Flag) {

		} else {
			if (peki.isDetailMode()) {
				db.selectIndexAt(column, db.getRecordPointer());
			} else {
				// The selected row's record pointer keeps the same record current under the new
				// index.
				pointer = rowOffsets[toBufferIndex(peki.getSelectedIndex())];
				db.selectIndexAt(column, pointer);
				row = centerOn(db.getRecordPointer());
			}
			// In detail mode row stays -1.
			peki.showRow(row);
			peki.updateSortIcons();
		}
	}

	public boolean getCol1Flag() { return col1Flag; }
	public boolean getCol2Flag() { return col2Flag; }


	// =================== private ===================
    private final int toBufferIndex(int index) {
    	// Maps a table row to a buffer slot with one wrap, valid below 2 * cacheRows - head. For
    	// example, head 70 and row 15 give slot 6.
    	index += head;
    	if (index < cacheRows) return index;
    	else return index - cacheRows;
    }
    

}
