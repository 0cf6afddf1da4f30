package app.ui;

import cz.ralronex.peki.Peki;
import cz.ralronex.peki.createDB2.CreateDBm;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JOptionPane;

/**
 * <p>Internal list of database files. Entry is a String array with these indexes:</p><ul>
 * <li> 0 - filename</li><li> 1 - first locale</li><li> 2 - second locale</li>
 * <li> 3 - description</li></ul>
 *
 */
public class DatabaseList {
	private AppSession app;
	private int selected = -1;
	private int previousIndex = -1; 
	private ArrayList entries;
	private File dataDir;

	public DatabaseList(AppSession parent) throws AppException {
		app = parent;
		dataDir = CreateDBm.databaseDirectory();
		entries = new ArrayList(0);
	}

	
	public File getDataDir() {return dataDir;}

	private void exitNoData() {
		JOptionPane.showMessageDialog(null, app.getMessages().getString("msgNoData"), "ERROR", JOptionPane.ERROR_MESSAGE);
		System.exit(1);		
	}
	
	public void scanDatabases() {
		File[] files = dataDir.listFiles();
		Database db;
		String[] entry;
		
		// listFiles returns null when the directory is missing or unreadable. exitNoData exits, so
		// files.length is never read on null.
		if (files == null) {
			exitNoData(); // ends the application
		}

		for (int i = 0; i < files.length; i++) {

			// Gives other threads a chance to run between files.
			Thread.yield();
			Thread.yield();
			Thread.yield();
			if (files[i].getName().endsWith(".db")) {
				// Omit a failing database from the list, but write to log.
				try {
					db = new Database(files[i], -1, app);	
				} catch (Throwable ex) {
					// Logs at level 4 for an AppException and 8 for any other failure; the file is
					// then skipped.
					app.logWithLevel("DB \"" + files[i] + "\" can't open.", ex, (ex instanceof AppException) ? (byte) 4 : (byte) 8);
					continue;
				}
				entry = new String[4];
				entry[0] = files[i].getName();
				entry[1] = db.getLocales()[0].getLanguage();
				entry[2] = db.getLocales()[2].getLanguage();
				entry[3] = db.getDescription();
				db.close();
				entries.add(entry);
				
			}
		}

		// sort the list
		Collections.sort(entries, new Comparator() {
			public int compare(Object s1, Object s2) {
				return ((String[]) s1)[0].compareToIgnoreCase(((String[]) s2)[0]);
			}
		});

		// Also exits when no .db file could be opened.
		if (entries.size() == 0) {
			exitNoData(); // ends the application
		}
	}
	
	
	public boolean containsFile(File filename) {
		File f;
		boolean result = false;
		for (int i=entries.size()-1; i >= 0; i--) {
			f = new File(dataDir, entryAt(i)[0]);
			// A null file never matches; File.equals compares paths.
			if (filename != null && filename.equals(f)) {
				result = true;
				break;
			}
		}
		return result;
	}

	
	public Database openDatabase(File filename) throws Exception {
		Database db;
		if (this.containsFile(filename)) {
			db = new Database(filename, 591236217025L, app);
		} else {
			// An unknown file opens the first entry instead, through openIndex so that the
			// selection moves to it.
			if (count() > 0) {
				db = this.openIndex(0);
			} else {
				this.exitNoData(); // ends the application
				// Needed only for definite assignment, since exitNoData ends the process.
				db = null;
			}
		}
		return db;
	}
	
	
	//***************** Item getters **********************

	private String[] entryAt(int index) {
		return (String[]) this.entries.get(index);
	}
	public File fileAt(int i) {
		return new File(this.dataDir, entryAt(i)[0]);
	}
	public String descriptionAt(int i) {
		return entryAt(i)[3];
	}
	
	/**
	 * Returns the entry label, listed as [localeFrom] - [localeTo].
	 * 
	 * @param index Index of the inner datastructure
	 * @return Representation Text
	 */
	public String labelAt(int index) {
		LanguageNames names = new LanguageNames("properties/lang", app);
		String[] entry = this.entryAt(index);
		return names.getLanguageName(AppUtils.parseLocale(entry[1])) + " - " + names.getLanguageName(AppUtils.parseLocale(entry[2]));
	}
	
	
	/**
	 * Returns an active database index flag
	 * 
	 * @param index Index of the inner datastructure
	 * @return True if the index belongs to the active database
	 */
	public boolean isSelected(int index) {
		return index == this.selected;
	}
	
	
	//***************************************

	/**
	 * Opens database based on Index in an application-wide list of databases.
	 * previousIndex keeps the index of the previous Database.
	 * 
	 * @param index Database index
	 * @return The opened Database
	 * @throws Exception
	 */
	public Database openIndex(int index) throws Exception {
		if (index < 0 || index >= count()) {
			throw new DataException("Database number " + index + " is not available.");
		} else {
			// The old selection is kept so matchLanguages can compare both databases.
			this.previousIndex = this.selected;
			this.selected = index;
			return this.openDatabase(this.fileAt(index));
		}
	}

	/**
	 * Compares the languages of the previous and the selected database.
	 * Returns 4 if no language matches. Otherwise it returns the column (0 or 1)
	 * of the previous database whose language matches, with bit 2 set if it matches
	 * the second language of the selected database.
	 * 
	 * @return The match code
	 */
	public int matchLanguages() {
		int result = 4;
		final int col1 = 0, col2 = 1;

		// previousIndex == -1 if no database has been selected yet.
		if (previousIndex >= 0) {				
			// The column the model currently uses is tried first.
			int startColumn = (((Peki) app.getParent()).getModelIndex() == 2) ? col2 : col1;
			int altColumn = (startColumn == col1) ? col2 : col1;
			
			// If not found, try do select only the first language and ignore the variations of dialectic forms
			for (int k = 0; k < 2; k++) {
				// langs holds the previous languages at 0 and 1 and the selected ones at 2 and 3.
				// For example, previous en/cs, selected cs/de and startColumn 0: en matches
				// neither, then cs equals langs[2], giving 1; a match with de would give 1 | 2 =
				// 3.
				String[] langs = new String[] {entryAt(previousIndex)[1], entryAt(previousIndex)[2]
										   , entryAt(selected)[1], entryAt(selected)[2]};
				
				
				// for second iteration, compare the language codes only
			    if (k == 1) {
			    	// The second pass keeps only the language part, so locales differing only in
			    	// country or variant match.
			    	for (int i = langs.length-1; i >= 0; i--) {
			    		langs[i] = AppUtils.parseLocale(langs[i]).getLanguage();
			    	}
				}

				if (langs[startColumn].equals(langs[2])) return startColumn;
				else if (langs[startColumn].equals(langs[3])) return startColumn | 2;
				else if (langs[altColumn].equals(langs[2])) return altColumn;
				else if (langs[altColumn].equals(langs[3])) return altColumn | 2;
			}
		}
		
		// nothing
		return result;
	}
	
	
	public int count() {return this.entries.size();}

	
	public void selectDatabase(Database db) {
		File dbFile = new File(db.getFilePath());
		// Leaves selected at -1 when the file is not listed; previousIndex is not changed.
		for (this.selected = count() -1;
			this.selected >= 0 && !dbFile.equals(fileAt(selected));
			this.selected--);
	}
}
