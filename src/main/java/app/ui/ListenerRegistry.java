package app.ui;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Keeps the components that follow the look and feel: each registered one gets the current look
 * and feel, and a new choice is applied to all of them at once.
 */
public class ListenerRegistry {
    private final ArrayList<Component> components = new ArrayList<Component>();

    /**
     * @param lafName class name of the look and feel to use, or null to keep the current one
     */
    public ListenerRegistry(String lafName) {
        if (lafName != null) {
            try {
                UIManager.setLookAndFeel(lafName);
            } catch (Throwable e) {
                BaseSettings.log("Look and feel " + lafName + " is not available: " + e);
            }
        }
    }

    /** Applies the current look and feel to the component and keeps it for later changes. */
    public void register(Component component) {
        if (!components.contains(component)) components.add(component);
        SwingUtilities.updateComponentTreeUI(component);
    }

    /**
     * Forgets the component. For a window, the installed looks and feels are offered first, with
     * the window as owner, and the chosen one is applied to it and to every registered component.
     */
    public void unregister(Component component) {
        if (component instanceof Window) {
            UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
            String[] names = new String[installed.length];
            String current = UIManager.getLookAndFeel().getName();
            for (int i = 0; i < installed.length; i++) {
                names[i] = installed[i].getName();
                if (installed[i].getClassName().equals(getLookAndFeel())) current = names[i];
            }
            // The texts come from the window's own bundle, in the language chosen last.
            Object choice = JOptionPane.showInputDialog(component,
                    Messages.loadString(component.getClass(), "t.lookAndFeel.label", Messages.currentLocale()),
                    Messages.loadString(component.getClass(), "t.lookAndFeel", Messages.currentLocale()),
                    JOptionPane.QUESTION_MESSAGE, null, names, current);
            int index = AppUtils.indexOfString(names, (String) choice);
            if (index >= 0) {
                try {
                    UIManager.setLookAndFeel(installed[index].getClassName());
                    SwingUtilities.updateComponentTreeUI(component);
                    for (int i = 0; i < components.size(); i++) {
                        SwingUtilities.updateComponentTreeUI(components.get(i));
                    }
                } catch (Throwable e) {
                    BaseSettings.log("Look and feel " + choice + " can't be set: " + e);
                }
            }
        }
        components.remove(component);
    }

    /** Class name of the current look and feel. */
    public String getLookAndFeel() {
        return UIManager.getLookAndFeel().getClass().getName();
    }
}
