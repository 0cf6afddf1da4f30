/*
 * Adds accepting a single value to indexed setting.
 */
package app.ui;

public interface ValueSink extends IndexedSetter {

    void accept(Object value);

}
