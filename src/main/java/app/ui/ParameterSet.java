package app.ui;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Typed named values kept in the owner's settings file (AppUtils.find). Types are String,
 * Boolean, String[] (STRING_ARRAY_TYPE) and Dimension. Once load() has run, every change is
 * written to the file at once, so the values survive a restart.
 */
public class ParameterSet {
    /** Type of a String array value. */
    public static final Class STRING_ARRAY_TYPE = String[].class;

    private final File file;
    private final String header;
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();
    private final Map<String, Class> types = new HashMap<String, Class>();
    private boolean loaded = false;
    private boolean enabled = false;

    /**
     * @param owner object or name that the settings file is named after
     * @param header comment written at the top of the file
     */
    public ParameterSet(Object owner, String header) {
        this.file = AppUtils.find(owner, true);
        this.header = header;
    }

    /** Declares a value with its default and type. */
    public void register(String name, Object defaultValue, Class type) {
        types.put(name, type);
        values.put(name, defaultValue);
    }

    /** Sets a value; an undeclared one takes the type of the value. */
    public void put(String name, Object value) {
        if (value != null && !types.containsKey(name)) types.put(name, value.getClass());
        set(name, value);
    }

    /** Sets a value, stored at once after load(). */
    public void set(String name, Object value) {
        values.put(name, value);
        if (loaded) store();
    }

    /** The value, or null. */
    public Object get(String name) {
        return values.get(name);
    }

    /** The String value, or null. */
    public String getString(String name) {
        return (String) get(name);
    }

    /** The Boolean value; null counts as false. */
    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(get(name));
    }

    /** The String array value, or null. */
    public String[] getStringArray(String name) {
        return (String[]) get(name);
    }

    /** The settings file. */
    public File getFile() {
        return file;
    }

    /** True while the settings file can be used: it was read or written without an error. */
    public boolean isEnabled() {
        return enabled;
    }

    /** Reads the stored values over the defaults; a missing file keeps the defaults. */
    public void load() {
        Properties stored = new Properties();
        try {
            readInto(stored, file);
            enabled = true;
        } catch (Throwable e) {
            BaseSettings.log("Can't read " + file + ": " + e);
        }
        for (Iterator<String> i = types.keySet().iterator(); i.hasNext();) {
            String name = i.next();
            String text = stored.getProperty(name);
            if (text != null) values.put(name, parse(text, types.get(name)));
        }
        loaded = true;
    }

    /** Adds the keys of a properties file, such as a settings file or import.ini; a missing file adds none. */
    static void readInto(Properties properties, File file) throws IOException {
        if (!file.isFile()) return;
        InputStream in = new FileInputStream(file);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    private void store() {
        Properties stored = new Properties();
        for (Iterator<Map.Entry<String, Object>> i = values.entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, Object> entry = i.next();
            if (entry.getValue() != null) stored.setProperty(entry.getKey(), format(entry.getValue()));
        }
        try {
            File dir = file.getAbsoluteFile().getParentFile();
            if (!dir.isDirectory()) dir.mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                stored.store(out, header);
            } finally {
                out.close();
            }
            enabled = true;
        } catch (Throwable e) {
            enabled = false;
            BaseSettings.log("Can't write " + file + ": " + e);
        }
    }

    private static String format(Object value) {
        if (value instanceof String[]) return EscapedTokenizer.join((String[]) value, ",");
        if (value instanceof Dimension) {
            return EscapedTokenizer.join(new String[] {"" + ((Dimension) value).width, "" + ((Dimension) value).height}, ",");
        }
        return value.toString();
    }

    private static Object parse(String text, Class type) {
        if (type == Boolean.class) return Boolean.valueOf(text);
        if (type == STRING_ARRAY_TYPE) return new EscapedTokenizer(text, ",").getTokens();
        if (type == Dimension.class) {
            String[] size = new EscapedTokenizer(text, ",").getTokens();
            return new Dimension(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        }
        return text;
    }
}
