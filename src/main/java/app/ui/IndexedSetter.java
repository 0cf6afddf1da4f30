/*
 * Stores a value at an integer position.
 */
package app.ui;

public interface IndexedSetter {

    void set(int i, Object value);

}
