package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;

/**
 * Contains addMouseListener(), which passes them to all embedded JButtons.
 * 
 */
public class ButtonSpinner extends JSpinner {

  public static Class ownClass;

  /**
   * Constructs a spinner with a default SpinnerNumberModel.
   */
  public ButtonSpinner() {
    super();
  }
  
  /**
   * Constructs a spinner with the specified SpinnerModel.
   * 
   * @param model SpinnerModel
   */
  public ButtonSpinner(final SpinnerModel model) {
    super(model);
  }
  
  public void addMouseListener(final MouseListener l) {
    super.addMouseListener(l);
    int i = getComponentCount();
    while (--i >= 0) {
      Component comp = getComponent(i);
      if (comp instanceof JButton)
        ((JButton) comp).addMouseListener(l);
    }
  }
  
  public static ButtonSpinner getSpinnerFor(final JButton b) {
    Container c = SwingUtilities.getAncestorOfClass(ownClass != null
        ? ownClass : (ownClass = classForName("app.ui.ButtonSpinner")), b);
    
    return (c instanceof ButtonSpinner) ? (ButtonSpinner) c : null;
  }
  
  public static Class classForName(final String className) {
    try {
      try {
        return Class.forName(className);
      } catch (final ClassNotFoundException cnfx) {
        throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(cnfx);
      }
    } catch (final Throwable t) { throw rethrow(t); }
  }
  
  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
    throw (T) t;
  }
}
