package app.ui;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A row of named, typed values kept in their order, such as the parameters of one database.
 */
public class DataRecord {
    /** The values by field name, in field order. */
    protected final Map<String, Object> values = new LinkedHashMap<String, Object>();
    private String prefix = "";

    /** The row's settings as bytes. */
    public static class Section {
        /** The settings text in UTF-8. */
        public final byte[] data;

        Section(byte[] data) {
            this.data = data;
        }
    }

    /** An empty record. */
    public DataRecord() {
    }

    /** A copy of another record's fields and values. */
    public DataRecord(DataRecord other) {
        values.putAll(other.values);
        prefix = other.prefix;
    }

    /** The value of the field, typed as the caller expects it. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String name) {
        return (T) values.get(name);
    }

    /** Sets the value of a field. */
    public void setValue(String name, Object value) {
        values.put(name, value);
    }

    /** A Boolean field; a missing one counts as false. */
    public boolean getBoolean(String name) {
        Object value = values.get(name);
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : Boolean.valueOf("" + value).booleanValue();
    }

    /** The field as text; a missing one gives "". */
    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? "" : value.toString();
    }

    /** The class of the field's value (String for a missing one). */
    public Class getColumnClass(String name) {
        Object value = values.get(name);
        return value == null ? String.class : value.getClass();
    }

    /** Sets the text put before each name by toText. */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * The fields as "prefix+name=value" lines, values escaped as import.ini reads them.
     *
     * @param skipEmpty leave out fields whose text is empty
     * @param withoutPrefix write the names without the prefix
     */
    public String toText(boolean skipEmpty, boolean withoutPrefix) {
        StringBuffer buffer = new StringBuffer(512);
        UnicodeTool escaper = new UnicodeTool();
        for (Iterator<String> i = values.keySet().iterator(); i.hasNext();) {
            String name = i.next();
            String value = getString(name);
            if (skipEmpty && value.length() == 0) continue;
            buffer.append(withoutPrefix ? "" : prefix).append(name).append('=')
                  .append(escaper.encodeToString(value, "\\")).append('\n');
        }
        return buffer.toString();
    }

    /** The settings of the row as a section of bytes, with or without the prefix. */
    public Section getSection(boolean withPrefix) {
        return new Section(CodePage.utf8Charset.encode(toText(false, !withPrefix)));
    }
}
