/*
 * Lists the available locales that name only a language and sorts them case-insensitively by the
 * names that LanguageNames gives. The same object acts as the list model and the cell renderer, so
 * a list shares both the stored Locale objects and how each is shown. getLabel gives the dialog's
 * title key.
 */
package app.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * The installed languages, listed by their names in the current language.
 */
public class LocaleSelectionSource extends AbstractListModel implements ListCellRenderer, Labeled {
    private final ArrayList<Locale> languages = new ArrayList<Locale>();
    private final LanguageNames names;
    private final DefaultListCellRenderer renderer = new DefaultListCellRenderer();

    /**
     * @param session the application session
     * @param names gives the language names
     */
    public LocaleSelectionSource(AppSession session, LanguageNames names) {
        this.names = names;
        Locale[] locales = Locale.getAvailableLocales();
        for (int i = 0; i < locales.length; i++) {
            // Keeps only bare language locales such as "cs". Those with a country or variant, like
            // "cs_CZ", are skipped, as is the root locale with an empty language.
            if (locales[i].getCountry().length() == 0 && locales[i].getVariant().length() == 0
                    && locales[i].getLanguage().length() > 0) {
                languages.add(locales[i]);
            }
        }
        // The comparator reads the names field, so the sort must come after that field is set. The
        // order follows the shown names, not the locale codes.
        Collections.sort(languages, new Comparator<Locale>() {
            public int compare(Locale a, Locale b) {
                return LocaleSelectionSource.this.names.getLanguageName(a)
                        .compareToIgnoreCase(LocaleSelectionSource.this.names.getLanguageName(b));
            }
        });
    }

    public int getSize() {
        return languages.size();
    }

    public Object getElementAt(int index) {
        return languages.get(index);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The cell shows the language name and then the locale code in parentheses, so the locale
        // "de" ends in " (de)".
        return renderer.getListCellRendererComponent(list, names.getLanguageName((Locale) value) + " (" + value + ")",
                index, isSelected, cellHasFocus);
    }

    /** Title key of the dialog. */
    public String getLabel() {
        return "f.Language";
    }
}
