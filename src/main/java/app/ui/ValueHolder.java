package app.ui;

/** Value of a component */
public interface ValueHolder {

    /** Set a value */
    public void setValue(Object aValue);

    /** Return a value */
    public Object getValue();
}
