package app.ui;

import java.io.File;
import java.util.Properties;

/**
 * The parameters of one database to build, read from the "db&lt;i&gt;." keys of import.ini and
 * typed like the defaults.
 */
public class ColumnRegistry extends DataRecord {

    private static final String[] columns = {
        "enabled", "description", "author",
        "datasource", "datasource.charset", "datasource.separator", "datasource.license",
        "datasource.withoutPronunciation", "useNoEmpty", "css",
        "column.1.lang", "column.1.charset", "column.2.charset", "column.3.lang", "column.3.charset",
        "pronunciation", "pronunciation.charset", "pronunciation.separator",
        "pronunciation.author", "pronunciation.license", "pronunciation.convert"
    };

    private static final Object[] defaultValues = {
        Boolean.TRUE, "", "",
        "datasource", "UTF-8", "|", "",
        Boolean.FALSE, Boolean.FALSE, "",
        "en", "UTF-8", "UTF-8", "cs", "UTF-8",
        "", "US-ASCII", "|",
        "", "", Boolean.FALSE
    };

    private ColumnRegistry() {
    }

    /**
     * Reads database i from the file; keys it lacks keep their defaults.
     *
     * @param i the database number of the keys, "db" + i + "."
     * @param iniFile the import.ini file; a missing one gives the defaults
     * @param session the session errors are logged to
     */
    public ColumnRegistry(int i, File iniFile, AppSession session) {
        defaults(this);
        Properties ini = new Properties();
        try {
            ParameterSet.readInto(ini, iniFile);
        } catch (Throwable e) {
            session.log("Can't read " + iniFile, e);
        }
        for (int c = 0; c < columns.length; c++) {
            String text = ini.getProperty("db" + i + "." + columns[c]);
            if (text != null) {
                setValue(columns[c], defaultValues[c] instanceof Boolean ? Boolean.valueOf(text.trim()) : text);
            }
        }
    }

    /** The names of all database parameters, in the order they are written. */
    public static String[] getColumns() {
        return columns.clone();
    }

    /**
     * Sets every parameter of the target to its default; a null target gives a new default row.
     * The default of "datasource" is the literal "datasource" itself, which marks an unused row.
     */
    public static ColumnRegistry defaults(ColumnRegistry target) {
        ColumnRegistry result = target != null ? target : new ColumnRegistry();
        for (int c = 0; c < columns.length; c++) {
            result.setValue(columns[c], defaultValues[c]);
        }
        return result;
    }
}
