/*
 * Presents a modal chooser around a caller-supplied panel that is also a ValueHolder, and returns
 * the value the user confirms. The constructor stores the panel, preloads the current value,
 * localizes the buttons, sizes and titles the window, then calls show, which blocks until
 * closeWithResult hides the dialog. getResult, read afterwards, yields the committed value or
 * null. A single EventHandler receives button, key, mouse and window events and routes them either
 * to commitSelection or to a close with null. The static selectLocale, selectLocaleByName and
 * selectCharset helpers build a SelectionHandler over a value source and run the whole cycle in
 * one call.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.nio.charset.Charset;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class SelectionDialog extends JDialog implements Labeled
{
    /**
     * Stays null until closeWithResult runs; Cancel, Escape and the close box all store null, so
     * null means no choice.
     */
    private Object selectedValue = null;
    private AppSession context;
    /**
     * Must also be a JPanel: initComponents casts it and places it in the dialog, and any other
     * type throws ClassCastException during construction.
     */
    private ValueHolder selectionModel;

    public SelectionDialog(Object value, AppSession context, ValueHolder selectionModel)
    {
        // getOwnerFrame is static because no instance method can be called inside the super call;
        // a null owner gives an unowned modal dialog.
        super(getOwnerFrame(context), true);
        this.context = context;
        this.selectionModel = selectionModel;
        initComponents();
        // Preselects the caller's current value, which may be null, for example when selectCharset
        // could not resolve the name.
        selectionModel.setValue(value);

        // Enter anywhere in the dialog, unless the focused component consumes it, presses OK and
        // so goes through commitSelection.
        this.getRootPane().setDefaultButton(okButton);

        // Escape closes with a null result, the same as Cancel.
        AppUtils.bindEscape(this.getRootPane(), new AbstractAction("actionName") {

            public void actionPerformed(ActionEvent evt)
            {
                onCancelAction(evt);
            }
        });

        // Runs after initComponents, because the button texts set there are the message keys
        // "b.OK" and "b.Cancel", which styleButton replaces with localized text.
        styleButton(okButton);
        styleButton(cancelButton);

        // A Displayable panel supplies its own size and a title key resolved through the session's
        // Messages; otherwise the window is 400 by 450 and titled from the key "f.Selection".
        if (selectionModel instanceof Displayable) {
            Displayable d = (Displayable) selectionModel;
            Dimension dim = d.getDialogSize();
            AppUtils.placeWindowSize(this, dim.width, dim.height);
            this.setTitle(this.context.getMessages().getMessage(d.getTitle()));
        }
        else {
            AppUtils.placeWindowSize(this, 400, 450);
            this.setTitle(AppUtils.getMessage("f.Selection", context.getLocale()));
        }

        // Must stay last: the dialog is modal, so show blocks here until closeWithResult hides it,
        // and getResult is meaningful only after the constructor returns.
        this.show();
    }

    public static Frame getOwnerFrame(AppSession context)
    {
        // Only a Frame parent is used as owner; any other parent, or a null session, yields null.
        return context != null && context.getParent() instanceof Frame 
		? (Frame) context.getParent() 
		: null;
    }

    public String getLabel()
    {
        return "Selection Dialog";
    }

    private void styleButton(JButton button)
    {
        button.setFont(new Font("Lucida Sans", Font.PLAIN, 12));
        // Treats the current text as a message key and replaces it with the translation, so each
        // button is styled once, after its key has been set.
        button.setText(AppUtils.getMessage(button.getText(), context.getLocale()));
    }

    private void commitSelection()
    {
        // A null value from the model means nothing is chosen; OK, Enter and double-click then do
        // nothing, and the dialog stays open.
        Object value = selectionModel.getValue();

        if (value != null) {
            closeWithResult(value);
        }
    }
    
    public Object getResult() {
         return getSelected();
    }    

    public Object getSelected()
    {
        return selectedValue;
    }    

    private javax.swing.JButton cancelButton;
    private javax.swing.JButton okButton;
    private javax.swing.JPanel listPanel;

    /**
     * Inicializuje kontejnery, přidá obsluhu
     * událostí a obsah vnitřních komponent.
     */
    private void initComponents()
    {
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // The model itself becomes the content panel; the listeners are added to it alone, and
        // EventHandler further ignores any source other than this panel.
        listPanel = (JPanel) selectionModel;

        EventHandler eventHandler = new EventHandler();

        getContentPane().setLayout(new java.awt.GridBagLayout());
        java.awt.GridBagConstraints gridBagConstraints;

        addWindowListener(eventHandler);

        okButton.setIcon(AppUtils.loadCoreIcon("b_ok.gif"));
        okButton.setText("b.OK");
        okButton.addActionListener(eventHandler);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 2);
        getContentPane().add(okButton, gridBagConstraints);

        cancelButton.setIcon(AppUtils.loadCoreIcon("b_canc.gif"));
        cancelButton.setText("b.Cancel");
        // Lets Cancel take focus and fire even when the focused component's InputVerifier rejects
        // its content.
        cancelButton.setVerifyInputWhenFocusTarget(false);
        cancelButton.addActionListener(eventHandler);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 5, 5);
        getContentPane().add(cancelButton, gridBagConstraints);

        listPanel.addKeyListener(eventHandler);
        listPanel.addMouseListener(eventHandler);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(listPanel, gridBagConstraints);

    }

    /**
     * One object serves as every listener and dispatches by event source; the empty methods only
     * satisfy the listener interfaces.
     */
    private class EventHandler implements ActionListener, KeyListener, MouseListener, WindowListener {

        public void actionPerformed(ActionEvent evt)
        {
            if (evt.getSource() == okButton) {
                onOkAction(evt);
            }
            else if (evt.getSource() == cancelButton) {
                onCancelAction(evt);
            }
        }

        public void keyTyped(KeyEvent e)
        {
        }

        public void keyPressed(KeyEvent e)
        {
            if (e.getSource() == listPanel) {
                onKeyPressed(e);
            }
        }

        public void keyReleased(KeyEvent e)
        {
        }

        public void mouseClicked(MouseEvent e)
        {
            if (e.getSource() == listPanel) {
                onMouseClicked(e);
            }
        }

        public void mousePressed(MouseEvent e)
        {
        }

        public void mouseReleased(MouseEvent e)
        {
        }

        public void mouseEntered(MouseEvent e)
        {
        }

        public void mouseExited(MouseEvent e)
        {
        }

        public void windowOpened(WindowEvent e)
        {
        }

        public void windowClosing(WindowEvent e)
        {
            if (e.getSource() == SelectionDialog.this) {
                onWindowClosing(e);
            }
        }

        public void windowClosed(WindowEvent e)
        {
        }

        public void windowIconified(WindowEvent e)
        {
        }

        public void windowDeiconified(WindowEvent e)
        {
        }

        public void windowActivated(WindowEvent e)
        {
        }

        public void windowDeactivated(WindowEvent e)
        {
        }
    }

    private void onMouseClicked(java.awt.event.MouseEvent evt)
    {
        // A single click reports count 1 and does nothing here; the second click of a double click
        // commits.
        if (evt.getClickCount() == 2) {
            commitSelection();
        }
    }

    private void onKeyPressed(java.awt.event.KeyEvent evt)
    {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            commitSelection();
        }
    }

    /** Uzavře dialog bez výběru. */
    private void onCancelAction(java.awt.event.ActionEvent evt)
    {
        closeWithResult(null);
    }

    private void onOkAction(ActionEvent evt)
    {
        commitSelection();
    }

    private void onWindowClosing(java.awt.event.WindowEvent evt)
    {
        closeWithResult(null);
    }

    /**
     * Converts the name with AppUtils.parseLocale and delegates to selectLocale; the result is
     * null if the user cancels.
     */
    public static Locale selectLocaleByName(String name, LanguageNames names, AppSession context)
    {
        return selectLocale(AppUtils.parseLocale(name), names, context);
    }

    public static Locale selectLocale(Locale currentLocale, LanguageNames names, AppSession context)
    {
        // The SelectionHandler is passed as the model, so it has to be both a ValueHolder and a
        // JPanel; the cast of the result relies on the locale source yielding only Locale values.
        SelectionHandler handler = new SelectionHandler(context, new LocaleSelectionSource(context, names));

        return (Locale) new SelectionDialog(currentLocale, context, handler).getResult();
    }

    public static Charset selectCharset(String charsetName, AppSession context)
    {
        Charset currentCharset;
        // Charset.forName throws for a null, illegal or unsupported name; any failure leaves the
        // preselection at null instead of aborting the dialog.
        try {
            currentCharset = Charset.forName(charsetName);
        }
        catch (Throwable e) {
            currentCharset = null;
        }
        SelectionHandler handler = new SelectionHandler(context, new CharsetSelectionSource(context));

        // Returns null when the user cancels or closes the window.
        return (Charset) new SelectionDialog(currentCharset, context, handler).getResult();
    }

    public void setTitle(String title)
    {
        super.setTitle(title);
    }

    public void closeWithResult(Object result)
    {
        // Stored before hiding, because hiding ends the modal show in the constructor and
        // getResult is read right after.
        this.selectedValue = result;

        this.setVisible(false);
        this.dispose();
    }
}
