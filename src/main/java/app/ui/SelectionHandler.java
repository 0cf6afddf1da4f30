package app.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Selection panel of a SelectionDialog: a list of the source's items; the selected item is the
 * value. Keys and clicks in the list reach the panel's own listeners, as the dialog expects.
 */
public class SelectionHandler extends JPanel implements ValueHolder, Displayable {
    private final JList list;
    private final ListModel source;

    /**
     * @param context the application session
     * @param source the items; a source that is also a ListCellRenderer draws them, and one that
     *            is Labeled gives the dialog title key
     */
    public SelectionHandler(AppSession context, ListModel source) {
        super(new BorderLayout());
        this.source = source;
        list = new JList(source);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (source instanceof ListCellRenderer) list.setCellRenderer((ListCellRenderer) source);
        add(new JScrollPane(list), BorderLayout.CENTER);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                MouseEvent event = SwingUtilities.convertMouseEvent(list, e, SelectionHandler.this);
                MouseListener[] listeners = getMouseListeners();
                for (int i = 0; i < listeners.length; i++) listeners[i].mouseClicked(event);
            }
        });
        list.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                KeyEvent event = new KeyEvent(SelectionHandler.this, e.getID(), e.getWhen(), e.getModifiers(), e.getKeyCode(), e.getKeyChar());
                KeyListener[] listeners = getKeyListeners();
                for (int i = 0; i < listeners.length; i++) listeners[i].keyPressed(event);
            }
        });
    }

    /** Selects the item equal to the value, or nothing. */
    public void setValue(Object aValue) {
        list.setSelectedValue(aValue, true);
        if (aValue == null) list.clearSelection();
    }

    /** The selected item, or null. */
    public Object getValue() {
        return list.getSelectedValue();
    }

    public Dimension getDialogSize() {
        return new Dimension(320, 420);
    }

    public String getTitle() {
        return source instanceof Labeled ? ((Labeled) source).getLabel() : "f.Selection";
    }
}
