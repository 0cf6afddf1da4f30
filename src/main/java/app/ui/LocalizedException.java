/*
 * Exception whose message is the bundle template m.java.notMultilang filled with the running Java
 * version and Java home; getLocalizedMessage uses the current locale, while getMessage and
 * toString use the default one.
 */
package app.ui;

import java.util.Locale;

public class LocalizedException extends Exception {

    public String getLocalizedMessage() { return localize(Messages.currentLocale()); }
    
    public String getMessage() { return localize(Messages.DEFAULT_LOCALE); }
    
    private String localize(Locale locale) {
        String template = AppUtils.getBundleString("m.java.notMultilang", locale);
        return AppUtils.formatPair(template, SystemInfo.javaVersion, SystemInfo.javaHome);
    }
        
    public String toString() { return getMessage(); }

}
