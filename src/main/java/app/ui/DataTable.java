package app.ui;

/**
 * Table model whose rows can be sorted in place.
 */
public interface DataTable {

    /** Returns the value of the given column for a row object taken from getData(). */
    Object getValue(Object row, int column);

    /** Returns the row objects, a List or an Object array. */
    Object getData();
}
