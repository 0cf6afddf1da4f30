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
    Container c = SwingUtilities.getAncestorOfClass(ButtonSpinner.class, b);
    
    return (c instanceof ButtonSpinner) ? (ButtonSpinner) c : null;
  }
}
