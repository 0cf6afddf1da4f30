package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Localized texts of one owner. The bundle is named after the owner's class, e.g.
 * "cz/ralronex/peki/Peki_cs.properties"; a key missing from it gives the key back.
 * <p>setLocale translates the owner window and every registered window: the title, buttons, check
 * boxes, menus and their items, labels, tabs and table headers. A component's key is its name when
 * that starts with "." (the names ".", "#" and "~" mark texts the code sets itself); otherwise "."
 * + its Swing type without "J" + "." + its first text in CamelCase, e.g. ".Label.1stColumn" for a
 * JLabel "1st column:". A tooltip is translated by the key + ".TIP" where the bundle has one.</p>
 */
public class Messages {
    /** English, the default language. */
    public static final Locale ENGLISH = new Locale("en", "US");
    /** Czech. */
    public static final Locale CZECH = new Locale("cs", "CZ");
    /** German. */
    public static final Locale GERMAN = new Locale("de", "DE");
    /** Russian. */
    public static final Locale RUSSIAN = new Locale("ru", "RU");
    /** Locale used before any is chosen. */
    public static final Locale DEFAULT_LOCALE = ENGLISH;
    /** The author's own language. */
    public static final Locale NATIVE_LOCALE = CZECH;

    private static final ResourceBundle.Control bundleControl =
            ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);
    private static Locale current = DEFAULT_LOCALE;

    private final Object owner;
    private final String baseName;
    private Locale locale = DEFAULT_LOCALE;
    private ResourceBundle bundle;
    /** Key of each translated component (or tab, keyed by the tab's component). */
    private final Map<Object, String> keys = new WeakHashMap<Object, String>();
    private final Map<Object, String> tabKeys = new WeakHashMap<Object, String>();
    private final ArrayList<WeakReference<Component>> registered = new ArrayList<WeakReference<Component>>();

    /** Messages of the owner, in the default locale. */
    public Messages(Object owner) {
        this(owner, false);
    }

    /**
     * @param owner the owner object (or class), whose class names the bundle
     * @param translateNow translate the owner window at once
     */
    public Messages(Object owner, boolean translateNow) {
        this.owner = owner;
        baseName = (owner instanceof Class ? (Class) owner : owner.getClass()).getName();
        bundle = loadBundle(baseName, locale);
        if (translateNow) setLocale(locale);
    }

    private static ResourceBundle loadBundle(String baseName, Locale locale) {
        try {
            return ResourceBundle.getBundle(baseName, locale, bundleControl);
        } catch (Throwable e) {
            return null;
        }
    }

    private static String lookup(ResourceBundle bundle, String key) {
        return bundle != null && key != null && bundle.containsKey(key) ? bundle.getString(key) : key;
    }

    /** Text of the key in the given class's bundle, or the key itself. */
    public static String loadString(Class clazz, String key, Locale locale) {
        return lookup(loadBundle(clazz.getName(), locale), key);
    }

    /** Text of the key in the given class's bundle, or the key itself. */
    public static String getString(Class clazz, String key, Locale locale) {
        return loadString(clazz, key, locale);
    }

    /** The locale chosen last by any owner. */
    public static Locale currentLocale() {
        return current;
    }

    /** A locale the provider lists: the wanted one, else one of its language, else the first. */
    public static Locale resolveLocale(LocaleProvider provider, Locale wanted) {
        Locale[] locales = provider.getLocales();
        for (int pass = 0; wanted != null && pass < 2; pass++) {
            for (int i = 0; i < locales.length; i++) {
                if (pass == 0 ? locales[i].equals(wanted) : locales[i].getLanguage().equals(wanted.getLanguage())) {
                    return locales[i];
                }
            }
        }
        return locales[0];
    }

    /** Text of the key, or the key itself. */
    public String getText(String key) {
        return lookup(bundle, key);
    }

    /** Text of the key, or the key itself. */
    public String translate(String key) {
        return getText(key);
    }

    /** Text of the key, or the key itself. */
    public String getMessage(String key) {
        return getText(key);
    }

    /** Text of the key, or the key itself. */
    public String getString(String key) {
        return getText(key);
    }

    /** The text of the key with {0} replaced by the argument. */
    public String format(String key, String argument) {
        return MessageFormat.format(getText(key), new Object[] {argument});
    }

    /** The current locale. */
    public Locale getLocale() {
        return locale;
    }

    /** Switches the language and translates the owner window and every registered one. */
    public void setLocale(Locale newLocale) {
        locale = newLocale;
        current = newLocale;
        bundle = loadBundle(baseName, locale);
        if (owner instanceof Component) translate((Component) owner);
        for (int i = registered.size() - 1; i >= 0; i--) {
            Component c = registered.get(i).get();
            if (c == null) registered.remove(i); else translate(c);
        }
    }

    /** Translates the component now and at every later setLocale. */
    public void register(Component component) {
        registered.add(new WeakReference<Component>(component));
        translate(component);
    }

    private void translate(Component c) {
        if (c instanceof Frame) {
            ((Frame) c).setTitle(translated(c, ((Frame) c).getTitle()));
        } else if (c instanceof Dialog) {
            ((Dialog) c).setTitle(translated(c, ((Dialog) c).getTitle()));
        } else if (c instanceof AbstractButton) {
            ((AbstractButton) c).setText(translated(c, ((AbstractButton) c).getText()));
        } else if (c instanceof JLabel) {
            ((JLabel) c).setText(translated(c, ((JLabel) c).getText()));
        } else if (c instanceof JTabbedPane) {
            JTabbedPane tabs = (JTabbedPane) c;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                String key = tabKeys.get(tabs.getComponentAt(i));
                if (key == null) tabKeys.put(tabs.getComponentAt(i), key = ".Tab." + camelCase(tabs.getTitleAt(i)));
                tabs.setTitleAt(i, isTranslated(key) ? getText(key) : tabs.getTitleAt(i));
            }
        } else if (c instanceof JTable) {
            JTable table = (JTable) c;
            for (int i = 0; i < table.getColumnCount(); i++) {
                TableColumn column = table.getColumnModel().getColumn(i);
                column.setHeaderValue(table.getModel().getColumnName(column.getModelIndex()));
            }
            if (table.getTableHeader() != null) table.getTableHeader().repaint();
        }
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (int i = 0; i < children.length; i++) {
            translate(children[i]);
        }
    }

    /**
     * The translation of the component's key, or the current text where the key marks a text the
     * code sets itself. The tooltip is translated along with it.
     */
    private String translated(Component c, String text) {
        String key = keys.get(c);
        if (key == null) {
            String name = c.getName();
            key = name != null && (name.startsWith(".") || name.equals("#") || name.equals("~")) ? name
                    : "." + typeName(c) + "." + camelCase(text == null ? "" : text);
            keys.put(c, key);
        }
        if (!isTranslated(key)) return text;
        if (c instanceof JComponent && bundle != null && bundle.containsKey(key + ".TIP")) {
            ((JComponent) c).setToolTipText(getText(key + ".TIP"));
        }
        return getText(key);
    }

    private static boolean isTranslated(String key) {
        return !key.equals(".") && !key.equals("#") && !key.equals("~") && !key.endsWith(".");
    }

    /** The Swing or AWT class of the component without "J", e.g. "CheckBoxMenuItem". */
    private static String typeName(Component c) {
        Class type = c.getClass();
        while (!type.getName().startsWith("javax.swing.") && !type.getName().startsWith("java.awt.")) {
            type = type.getSuperclass();
        }
        String name = type.getSimpleName();
        return name.startsWith("J") ? name.substring(1) : name;
    }

    /** Letters and digits of the text, each word starting upper-case: "1st column:" gives "1stColumn". */
    private static String camelCase(String text) {
        StringBuffer result = new StringBuffer(text.length());
        boolean wordStart = true;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (Character.isLetterOrDigit(ch)) {
                result.append(wordStart ? Character.toUpperCase(ch) : ch);
                wordStart = false;
            } else {
                wordStart = true;
            }
        }
        return result.toString();
    }
}
