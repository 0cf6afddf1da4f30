/*
 * Wraps a ParameterSet holding user interface preferences: look and feel, quick search, hidden
 * buttons, locale, the last database path, and the window size and position. The constructor sets
 * up every key before loading stored values. Each accessor then reads or writes one key,
 * converting between the stored form and the type the caller uses.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Preferences {

    public ParameterSet parameters;

    public Preferences(Object owner, String header) {
        // A failure is printed and shown in a dialog instead of being thrown to the caller.
        try {
            parameters = new ParameterSet(owner, header);
            parameters.register("Look&Feel", null, String.class);
            parameters.put("QuickSearch", Boolean.TRUE);
            parameters.put("HideButtons", Boolean.FALSE);
            parameters.register("Locale", null, ParameterSet.STRING_ARRAY_TYPE);
            parameters.register("LastDB", null, String.class);
            parameters.put("WindowSize", new Dimension(600,390));
            parameters.register("WindowPos", null, Dimension.class);

            parameters.load();
        } catch (Throwable e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Can!t create parameters:\n" + e.getMessage(),
                          "INFO", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public boolean isEnabled() {
        return parameters.isEnabled();
    }

    public ParameterSet getParameters() {
        return parameters;
    }

    public String getLookAndFeel() {
        return parameters.getString("Look&Feel");
    }

    public void setLookAndFeel(String value) {
        parameters.set("Look&Feel", value);
    }

    public boolean isQuickSearch() {
        return parameters.getBoolean("QuickSearch");
    }

    public void setQuickSearch(boolean value) {
        parameters.put("QuickSearch", value);
    }

    public Locale getLocale() {
        Locale result = null;
        String[] values = parameters.getStringArray("Locale");
        // Only a two-element array of language and country gives a locale. For example {"de","AT"}
        // gives de_AT, and any other shape gives null.
        if (values != null && values.length == 2) {
            result = new Locale(values[0], values[1]);
        }
        return result;
    }

    public void setLocale(Locale value) {
        // A null locale stores null, so getLocale returns null afterwards.
        String[] values = value != null ?
                new String[] { value.getLanguage() , value.getCountry() }
                 : null;

        parameters.put("Locale", values);
    }

    public boolean isHideButtons() {
        return parameters.getBoolean("HideButtons");
    }

    public void setHideButtons(boolean value) {
        parameters.put("HideButtons", value);
    }

    public Dimension getWindowSize() {
        return (Dimension)parameters.get("WindowSize");
    }

    private void setWindowSize(Dimension value) {
        parameters.set("WindowSize", value);
    }

    public Point getWindowPos() {
        // The position is stored as a Dimension whose width holds x and whose height holds y. A
        // stored null gives a null point.
        Dimension pos = (Dimension)parameters.get("WindowPos");
        return pos == null ? null : new Point(pos.width, pos.height);
    }

    private void setWindowPos(Point point) {
        parameters.set("WindowPos", new Dimension(point.x, point.y));
    }

    /**
     * Saves the frame's current location and size, to be read back through getWindowPos and
     * getWindowSize.
     */
    public void rememberWindow(JFrame window) {
        setWindowPos(window.getLocation());
        setWindowSize(window.getSize());
    }

    public File getLastDatabase() {
        File file =null;
        String path = getParameters().getString("LastDB");
        // Returns null when no path is stored, when the path is empty, or when it does not name an
        // existing regular file.
        if (path != null && path.length() != 0) {
            file = new File(path);
            if (!file.isFile())
                file = null;
        }
        return file;
    }

    public void setLastDatabase(String value) {
        getParameters().set("LastDB", value);
    }
}
