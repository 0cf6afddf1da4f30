package app.ui;

/**
 * Object which provides a textual label.
 */
public interface Labeled
{
  /** Returns the label. */
  public String getLabel();
}
