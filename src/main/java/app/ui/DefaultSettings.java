/*
 * A settings class that adds nothing to BaseSettings.
 */
package app.ui;

public class DefaultSettings extends BaseSettings {

    public DefaultSettings() {
    }

}
