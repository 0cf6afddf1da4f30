package app.ui;

import javax.swing.JComponent;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * Radio menu item with a second accelerator, such as Ctrl+numpad 1 beside Ctrl+1.
 */
public class DictionaryMenuItem extends JRadioButtonMenuItem {

    /**
     * @param secondKey key code of the second accelerator (Integer.MIN_VALUE for none)
     * @param modifiers its modifiers, e.g. KeyEvent.CTRL_MASK
     */
    public DictionaryMenuItem(int secondKey, int modifiers) {
        super();
        if (secondKey != Integer.MIN_VALUE) {
            // The menu bar passes window key strokes to its items, which look them up here, bound
            // to the same click action as the main accelerator.
            getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(secondKey, modifiers), "doClick");
        }
    }

    /** Sets the main accelerator from a key code (Integer.MIN_VALUE for none) and modifiers. */
    public void setAccelerator(int keyCode, int modifiers) {
        if (keyCode != Integer.MIN_VALUE) setAccelerator(KeyStroke.getKeyStroke(keyCode, modifiers));
    }
}
