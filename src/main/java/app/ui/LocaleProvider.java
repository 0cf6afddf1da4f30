/*
 * Supplies a list of locales.
 */
package app.ui;

import java.util.Locale;

public interface LocaleProvider {

    Locale[] getLocales();

}
