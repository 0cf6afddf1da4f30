package app.ui;

import java.awt.Dimension;

/**
 * Object which has a dimension and a title.
 * 
 */
public interface Displayable extends ValueHolder {
  /**
   * Returns the dimension of the object.
   */
  Dimension getDialogSize();
  
  /**
   * Returns human-readable title of the object.
   */
  String getTitle();
}
