/*
 * No-argument hook that the popup menu runs after applying a value.
 */
package app.ui;

public interface Callback {

    public void execute();
}
