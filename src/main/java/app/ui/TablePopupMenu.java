/*
 * Right-click menu for bound parameter fields, with items that set the last value or the default
 * value. bindTo attaches one shared mouse listener to each bound component. A click records the
 * component, or the ButtonSpinner that owns a clicked button, as the target. The menu items then
 * apply to that target through applyToTarget and run the optional callback. Item labels come from
 * message keys for a locale.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class TablePopupMenu extends ColumnBase {
    private JPopupMenu popupMenu;
    private JMenuItem setLastItem, setDefaultItem, cancelItem;
    private AppSession environment;
    private Callback action = null;
    private Object target = null;
    private MouseAdapter mouseListener;
    
    public TablePopupMenu(DataRecord record, int columnCount, AppSession context) {
        this(record, columnCount, context, null);
    }

    public TablePopupMenu(DataRecord record, int columnCount, AppSession context, Callback action) {
        super(record, columnCount);
        environment = context;
        this.action = action;
        buildMenu();
        // Built after buildMenu and shared by every bound component.
        mouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
            	// target is overwritten on every click, left or right, so the menu acts on the
            	// component clicked last.
            	target = e.getSource();
            	if (target instanceof JButton) {
                    // A button that belongs to a spinner is replaced by its spinner, so the value
                    // applies to the whole spinner.
                    ButtonSpinner spinner = ButtonSpinner.getSpinnerFor((JButton)target);
                    if (spinner != null) target = spinner;
            	}
            	// Disabled components get no menu.
            	if ((target instanceof Component) && !((Component)target).isEnabled()) return;
            	AppUtils.showPopupOnRightClick(popupMenu, e);
            }
        };
    }

    private void buildMenu() {
        popupMenu = new JPopupMenu();

        setLastItem = new JMenuItem();
        setLastItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Passes false here and true for the item labelled from b.SetDefault; that flag is
                // the only difference between the two actions.
                applyToTarget(true, false, target);
                if (action != null) action.execute();
            }
        });
        popupMenu.add(setLastItem);

        setDefaultItem = new JMenuItem();
        setDefaultItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyToTarget(true, true, target);
                if (action != null) action.execute();
            }
        });
        popupMenu.add(setDefaultItem);

        popupMenu.add(new JSeparator());

        cancelItem = new JMenuItem();
        // Cancel has no listener, so choosing it only closes the menu.
        popupMenu.add(cancelItem);
        // Labels are set only after all three items exist, because setLocale writes to each of
        // them.
        setLocale(environment.getLocale());
    }

    /**
     * Can be called again later to relabel the items for another locale.
     */
    public void setLocale(Locale locale) {
        setLastItem.setText(AppUtils.getMessage("b.SetLast", locale));
        setDefaultItem.setText(AppUtils.getMessage("b.SetDefault", locale));
        cancelItem.setText(AppUtils.getMessage("b.Cancel", locale));
    }
    
    /**
     * The parent binding runs first; if it throws AppException, the listener is not added.
     */
    public void bindTo(String paramName, JComponent item) throws AppException {
        super.bindTo(paramName, item);
        item.addMouseListener(mouseListener);
    }
}
