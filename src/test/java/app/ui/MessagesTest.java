/*
 * Checks how Messages translates Swing components by key, and how it picks a locale from a
 * provider's list. The first test registers a panel, switches to Czech and then back to English,
 * and checks which texts change. In that test a key comes either from the component's design text
 * or from its name. The second test gives resolveLocale an English, Czech and Ukrainian list and
 * tries exact, language-only, unknown and null requests.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The key rules of Messages, on the test's own bundle (app/ui/MessagesTest*.properties).
 */
public class MessagesTest {

    /**
     * The name may be null, and then the key is taken from the design text.
     */
    private static JLabel label(String text, String name) {
        JLabel label = new JLabel(text);
        label.setName(name);
        return label;
    }

    @Test
    public void componentsAreTranslatedByTheirKeys() {
        JPanel panel = new JPanel();
        // With no name, the key comes from "1st column:", which the Czech bundle maps to "1.
        // sloupec:".
        JLabel derived = label("1st column:", null);
        JButton save = new JButton("Save");
        // A name starting with a dot is used as the key itself, so the design text "design" is
        // replaced in both languages.
        JLabel explicit = label("design", ".Explicit.key");
        // The names ".", "#" and "~" leave the text as it was, as the asserts after the switch
        // show.
        JLabel dot = label("by code", ".");
        JLabel hash = label("by code", "#");
        JLabel tilde = label("by code", "~");
        // Its derived key ".Label.NotInTheBundle" has no entry, so the key itself becomes the
        // text.
        JLabel missing = label("Not in the bundle", null);
        for (JComponent c : new JComponent[] {derived, save, explicit, dot, hash, tilde, missing}) panel.add(c);
        Messages messages = new Messages(this);
        // Registering before setLocale lets the switch to Czech reach every component in the
        // panel.
        messages.register(panel);
        messages.setLocale(Messages.CZECH);
        assertEquals("1. sloupec:", derived.getText());
        assertEquals("Uložit", save.getText());
        assertEquals("Uloží soubor", save.getToolTipText());
        assertEquals("Výslovně", explicit.getText());
        assertEquals("by code", dot.getText());
        assertEquals("by code", hash.getText());
        assertEquals("by code", tilde.getText());
        assertEquals(".Label.NotInTheBundle", missing.getText());
        // The key is remembered from the design text, so switching back restores English.
        messages.setLocale(Messages.ENGLISH);
        assertEquals("1st column:", derived.getText());
        assertEquals("Explicit", explicit.getText());
        // An unknown key comes back unchanged, both from getText and from the static loadString.
        assertEquals("no.such.key", messages.getText("no.such.key"));
        assertEquals("no.such.key", Messages.loadString(MessagesTest.class, "no.such.key", Messages.CZECH));
    }

    @Test
    public void resolveLocalePrefersExactThenLanguageThenFirst() {
        LocaleProvider provider = new LocaleProvider() {
            public Locale[] getLocales() {
                return new Locale[] {Messages.ENGLISH, Messages.CZECH, new Locale("uk", "UA")};
            }
        };
        // An exact match returns the provider's own instance, hence assertSame.
        assertSame(Messages.CZECH, Messages.resolveLocale(provider, new Locale("cs", "CZ")));
        // "uk" alone has no exact match, so the entry with language "uk", uk_UA, is taken.
        assertEquals(new Locale("uk", "UA"), Messages.resolveLocale(provider, new Locale("uk")));
        // Japanese matches nothing and null is no locale, so both fall back to the first entry,
        // English.
        assertSame(Messages.ENGLISH, Messages.resolveLocale(provider, Locale.JAPANESE));
        assertSame(Messages.ENGLISH, Messages.resolveLocale(provider, null));
    }
}
