package app.ui;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
* Retrieves names of languages in the current locale language.
*/
public class LanguageNames {
  private AppSession owner;
  private String baseName;
  private ResourceBundle bundle;
  private Locale locale;
  
  /**
   * Creates an instance for a current locale.
   * Names will be retrieved from a resource bundle with the specified base name.
   */
  public LanguageNames(final String name, final AppSession owner) {
    this.owner = owner;
    baseName = name;
    setLocale(this.owner.getLocale());
  }
  
  /**
   * Creates an instance with the same base name and owner as another LanguageNames object.
   */
  public LanguageNames(final LanguageNames other) {
    this(other.baseName, other.owner);
  }
  
  /**
   * Changes the locale for names.
   */
  public void setLocale(final Locale newLocale) {
    try {
      locale = newLocale;
      bundle = ResourceBundle.getBundle(baseName, locale);
      // A bundle that fell back to another language is dropped, so names come from the locale
      // display names instead.
      if (!bundle.getLocale().getLanguage().equals(locale.getLanguage()))
        bundle = null;
    } catch (final Throwable t) {
      bundle = null;
    }
  }
  
  private String capitalize(final String word)
  {
    // Only the first character is upper-cased, using the current locale; null, empty or
    // capitalized words are returned unchanged.
    return word == null || word.length() == 0 || Character.isUpperCase(word.charAt(0)) ? word
        : word.toUpperCase(locale).charAt(0) + word.substring(1);
  }
  
  /**
   * Returns name of a language pointed by <code>lang</code> in the current locale language.
   */
  public String getLanguageName(final Locale lang)
  {
    String name = null;
    try {
      if (bundle == null) {
        name = capitalize(lang.getDisplayLanguage(locale));
      } else {
        try {
          // Tries the full locale key such as "de_AT" first, then only the language code.
          name = bundle.getString(lang + "");
        } catch (final MissingResourceException mrx) {
          name = bundle.getString(lang.getLanguage());
        }
      }
    } catch (final Throwable t) {
      // Missing keys are expected and not logged; other failures are logged before the fallback.
      if (!(t instanceof MissingResourceException))
        owner.log("Can't pick up a language description.", t);
      name = capitalize(lang.getDisplayLanguage(locale));
    }
    return name;
  }
  
  /**
   * Returns list of all languages for which names were specified.
   */
  public Enumeration getKeys() {
    // Null when no bundle for the locale language was found.
    return bundle != null ? bundle.getKeys() : null;
  }
}
