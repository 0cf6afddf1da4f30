package cz.ralronex.peki;

import app.ui.AboutDialog;
import app.ui.AboutHelper;
import app.ui.AppSession;
import app.ui.AppUtils;
import app.ui.ClipboardWatcher;
import app.ui.Database;
import app.ui.DatabaseList;
import app.ui.DictionaryMenuItem;
import app.ui.ListenerRegistry;
import app.ui.LocaleProvider;
import app.ui.Messages;
import app.ui.PekiRunner;
import app.ui.Preferences;
import app.ui.SmoothEditorPane;
import app.ui.SplashWindow;
import app.ui.SystemInfo;
import app.ui.WordTableModel;
import cz.ralronex.peki.createDB2.CreateDBm;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.html.HTMLEditorKit;

/**
 * The class Peki is the main dictionary window of PEKI.
 */
public class Peki extends JFrame implements LocaleProvider {

    /** Locales supported by PEKI. */
    private static final Locale[] locales = {
        Messages.ENGLISH,
        Messages.CZECH,
        Messages.GERMAN,
        Messages.RUSSIAN,
        new Locale("uk","UA")
    };

    /** Application session, Logger, messages and preferences. */
    public AppSession application;
    /** Word table model. */
    public WordTableModel dictionaryModel;
    /** Database collection manager. */
    public DatabaseList databaseManager;
    /** Clipboard watcher. */
    public ClipboardWatcher clipboardWatcher = null;

    /** False while an About dialog is open. */
    private boolean noDialogOpen = true;
    /** Messages helper. */
    private Messages messages;
    /** Flag to restrict selectAll at keyboard typing. */
    private boolean typedSearch = false;
    /** Pointer icon indicating the current sort item in the Setup menu. */
    private ImageIcon pointerIcon;
    /** Empty icon for the other sort items in the Setup menu. */
    private ImageIcon emptyIcon;
    /** Scheduler for QuickSearch actions. */
    private PekiRunner quickSearchTask;
    /** Table header renderer. */
    public HeaderRenderer headerRenderer;
    /** Search field font. */
    private final Font defaultFont;
    /** Table header font. */
    private final Font boldFont;
    /** Button font. */
    private final Font buttonFont;

    /** Preferences. */
    private Preferences settings;
    /** Listener registry. */
    private ListenerRegistry listenerRegistry;

    /** Component that should receive focus when the window is reactivated. */
    private JComponent focusTarget = null;
    /** Suppress selectAll in the search field when true. */
    private boolean suppressSelectAll = false;
    /** UI setup is already done when true. */
    private boolean started = false;

    /**
     * Creates a new Peki dictionary window.
     *
     * @param splash splash window shown during startup
     */
    public Peki(Window splash) {
        this.messages = new Messages(this, false);
        this.settings = new Preferences("peki", "PEKI dictionary release 1.21");
        this.application = new AppSession("PEKI dictionary", "1.21", SystemInfo.userName, messages, settings.getParameters(), this, (byte)0xF);
        this.listenerRegistry = new ListenerRegistry(settings.getLookAndFeel());
        this.quickSearchTask = new PekiRunner(this);
        this.defaultFont = new Font("Lucida Sans", Font.PLAIN, 13);
        this.boldFont = new Font("Lucida Sans", Font.BOLD, 12);
        this.buttonFont = new Font("Lucida Sans", Font.PLAIN, 12);
        try {
            // Any startup failure below is logged, reported in a dialog, and ends the process with
            // status -1. A half-built window is never shown.
            AppUtils.requireCp1250();
            listenerRegistry.register(this);
            this.setIconImage(loadIcon("dict00.gif").getImage()); // App icon
            databaseManager = new DatabaseList(application);
            // A missing data directory runs the database creator before scanning, so the scan has
            // something to find.
            if (!databaseManager.getDataDir().isDirectory()) {
                new CreateDBm(this, application, splash).showAndWait();
            }
            databaseManager.scanDatabases();
            // Open the dictionary database.
            File lastDb = settings.getLastDatabase();
            // The database from the last session is preferred. Without one, the first scanned
            // database is opened.
            dictionaryModel = new WordTableModel(lastDb != null
                ? databaseManager.openDatabase(lastDb)
                : databaseManager.openIndex(0)
                , application);
            // Components are created only now because the table binds to dictionaryModel during
            // initComponents.
            initComponents();
            importItem.setVisible(false);
            exitSeparator.setVisible(false);
            // The dictionary menu needs the widgets from initComponents and the scanned database
            // list.
            buildDictionaryMenu();
            updateColumns();
            restoreSettings();
            // Loads further rows when a scroll bar arrow is released at either end.
            final MouseAdapter arrowListener = new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    JScrollBar bar = tableScroll.getVerticalScrollBar();
                    int width = bar.getWidth();
                    // The arrows are buttons inside the bar, so y is taken in the bar's space.
                    int y = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), bar).y;
                    // Each scroll bar arrow is taken as a square as tall as the bar is wide.
                    // Example: a bar 400 high and 17 wide treats y above 383 as the bottom arrow
                    // and y below 17 as the top arrow. Releasing on either one while the view is
                    // at that end loads the next rows past it.
                    if (y > (bar.getHeight() - width) && bar.getValue() + bar.getVisibleAmount() >= bar.getMaximum()) {
                        scrollRowToTop(dictionaryModel.selectRow(dictionaryModel.getRowCount() - 1, 0));
                    } else if (y < width && bar.getValue() <= bar.getMinimum()) {
                        scrollRowToBottom(dictionaryModel.selectRow(0, 0));
                    }
                }
            };
            tableScroll.getVerticalScrollBar().addMouseListener(arrowListener);
            // The look and feel puts new arrow buttons into the bar whenever it is changed.
            for (Component arrow : tableScroll.getVerticalScrollBar().getComponents()) arrow.addMouseListener(arrowListener);
            tableScroll.getVerticalScrollBar().addContainerListener(new ContainerAdapter() {
                public void componentAdded(ContainerEvent e) {
                    e.getChild().addMouseListener(arrowListener);
                }
            });
            headerRenderer = new HeaderRenderer(this);
            wordTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Column color renderer
            wordTable.setDefaultRenderer(Object.class, new ColoredCellRenderer());
            wordTable.getTableHeader().setDefaultRenderer(headerRenderer);
            dictionaryModel.attachHeaderListener(wordTable);
            wordTable.changeSelection(0, -1, false, false);
            pointerIcon = loadIcon("pointer3.gif");
            emptyIcon = AppUtils.loadCoreIcon("l_empty.gif");
            // Icons must be loaded before this call, or the sort items would get null icons.
            updateSortIcons();
            // This runs after the dictionary menu exists, because it fills in the item texts and
            // the window title.
            applyLocale(this.settings.getLocale());
            Dimension siz = settings.getWindowSize();
            Point loc = settings.getWindowPos();
            // With no saved position, the helper places a window of the saved size. Otherwise
            // pack() realises the layout before the saved size and location are applied.
            if (loc == null) {
                AppUtils.placeWindowSize(this, siz.width, siz.height);
            } else {
                this.pack();
                this.setSize(siz);
                this.setLocation(loc);
            }
            // Until this flag is set, resize events do not recentre the table.
            started = true;
        } catch (Exception ex) {
            // Falls back to printing the stack trace when no logger is available.
            if (application != null && application.getLogger() != null) application.log("Startup bug.", ex); else ex.printStackTrace();
            String msg = ex.getLocalizedMessage();
            // An exception with no message is reported by its class name.
            if (msg == null || msg.length() == 0) msg = ex.getClass().getName();
            JOptionPane.showMessageDialog(null, msg, "INFO", JOptionPane.INFORMATION_MESSAGE);
            System.exit(-1);
        }
        // Only reached after a successful start, because the failure path exits first. splash must
        // not be null here.
        splash.dispose();
        wordTable.requestFocus();
    }

    /**
     * Returns the dictionary word table.
     *
     * @return dictionary word table
     */
    public JTable getWordTable() {
        return wordTable;
    }

    /**
     * Returns the current sort column.
     *
     * @return the current sort column
     */
    public int getModelIndex() {
        return dictionaryModel.getCurrentIndex();
    }

    // <editor-fold defaultstate="collapsed" desc=" Table View Setup ">
    /**
     * Method shows the current selected word as a detail.
     */
    private void showCurrentDetail() {
        // If setting the text fails, the error is logged and the row is read and set once more. If
        // that also fails, a fixed error text is shown.
        String text = dictionaryModel.readRowString(getSelectedIndex());
        try {
            detailPane.setText(text);
        } catch (Throwable ex) {
            application.log("Can't display text:\n" + text, ex);
            try {
                text = dictionaryModel.readRowString(getSelectedIndex());
                detailPane.setText(text);
            } catch (Throwable ex2) {
                detailPane.setText("=== ERROR ===");
            }
        }
        // Moves the caret to the start so the entry is shown from the top.
        detailPane.select(0, 0);
    }

    /**
     * Method shows a detail of the given kind.
     *
     * @param detailMode kind of the detail to show
     */
    private void showDetail(byte detailMode) {
        String text = dictionaryModel.readString(detailMode);
        try {
            detailPane.setText(text);
        } catch (Throwable ex) {
            application.log("Can't display text:\n" + text, ex);
            try {
                text = dictionaryModel.readString(detailMode);
                detailPane.setText(text);
            } catch (Throwable ex2) {
                detailPane.setText("=== ERROR ===");
            }
        }
        // Same as in showCurrentDetail: the caret goes back to the start of the text.
        detailPane.select(0, 0);
    }

    /**
     * Method scrolls a selected row to the top the table view.
     *
     * @param index new word index
     */
    public void scrollRowToTop(int index) {
        JScrollBar scrollBar = tableScroll.getVerticalScrollBar();
        // The scroll bar is reset to its minimum first. changeSelection then scrolls only as far
        // as needed to bring the row into view from the top.
        scrollBar.setValue(scrollBar.getMinimum());
        wordTable.changeSelection(index, -1, false, false);
        wordTable.repaint();
    }

    /**
     * Method scrolls a selected row to the middle the table view.
     *
     * @param index new word index
     */
    public void scrollRowToCenter(int index) {
        JScrollBar scrollBar = tableScroll.getVerticalScrollBar();
        int visible = scrollBar.getModel().getExtent() + 1;
        // This centres the thumb before the selection scrolls the row into view. Example: min 0,
        // max 1000 and extent 200 give visible 201, so where = (1000 + 0 - 201) / 2 = 399.
        int where = (scrollBar.getMaximum() + scrollBar.getMinimum() - visible) / 2;
        scrollBar.setValue(where);
        wordTable.changeSelection(index, -1, false, false);
        wordTable.repaint();
    }

    /**
     * Method scrolls a selected row to the bottom the table view.
     *
     * @param index new word index
     */
    public void scrollRowToBottom(int index) {
        JScrollBar scrollBar = tableScroll.getVerticalScrollBar();
        // The scroll bar is moved to its maximum first. changeSelection then scrolls back only as
        // far as needed to bring the row into view from the bottom.
        scrollBar.setValue(scrollBar.getMaximum());
        wordTable.changeSelection(index, -1, false, false);
        wordTable.repaint();
    }

    /**
     * Method returns a selected table row.
     *
     * @return selected table row
     */
    public int getSelectedIndex() {
        int r = wordTable.getSelectedRow();
        // With no selection, -1 is mapped to the first row.
        return r >= 0 ? r : 0;
    }

    /**
     * Activation window and search a text.
     *
     * @param text the searched text
     * @param date an extra argument, not used here
     */
    public void showWithSearch(String text, Object date) {
        // The date argument is ignored. The window is shown, restored from minimised and brought
        // to the front first, because a minimised window drops its repaints; the search and a
        // repaint of the whole window follow.
        show();
        setState(Frame.NORMAL);
        toFront();
        searchField.setText(text);
        onSearch(null);
        repaint();
    }

    /**
     * Method sets the new locale.
     *
     * @param newLocale new locale
     */
    private void applyLocale(Locale newLocale) {
        messages.setLocale(Messages.resolveLocale(this, newLocale));
        dictionaryModel.loadColumnNames(messages);
        wordTable.getTableHeader().repaint();
        // The three sort items read "sort_by" plus the column name for the current locale.
        String modePrefix = messages.getString("sort_by") + " ";
        sortByWordItem.setText(modePrefix + dictionaryModel.getColumnName(0));
        sortByColumn1Item.setText(modePrefix + dictionaryModel.getColumnName(1));
        sortByColumn2Item.setText(modePrefix + dictionaryModel.getColumnName(2));
        AboutHelper.refresh(this);
        refreshDictionaryMenu();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Table Model Update ">
    /**
     * Method Synchronize the table view after change of a current row.
     *
     * @param index the current table row index
     */
    public void showRow(int index) {
        // In detail mode the pane shows the entry, and the table is not scrolled.
        if (isDetailMode()) {
            showDetail((byte) 4);
        } else {
            scrollRowToCenter(index);
        }
        wordTable.getTableHeader().repaint();
    }

    /**
     * Return 'true' if we are in the detail mode; otherwise 'false'.
     *
     * @return 'true' if is in detail mode; otherwise 'false'
     */
    public boolean isDetailMode() {
        return detailToggle.isSelected();
    }

    /** Focusing the active view.*/
    public void focusActiveView() {
        if (isDetailMode()) detailPane.requestFocus(); else wordTable.requestFocus();
    }

    /**
     * Method to update the visible state a column.
     *
     * @param columnIndex column index to change
     */
    private void updateColumnWidth(int columnIndex) {
        // Column 0 is always shown. Columns 1 and 2 are hidden when their model flag is set.
        // Hiding pins min, max and preferred width to 0, so the column stays in the column model.
        boolean visible = (columnIndex == 0)
            || (columnIndex == 1 && !dictionaryModel.getCol1Flag())
            || (columnIndex == 2 && !dictionaryModel.getCol2Flag())
            ;
        // Conversion is needed because the user can drag columns into another view order.
        TableColumn column = wordTable.getColumnModel().getColumn(wordTable.convertColumnIndexToView(columnIndex));
        column.setMinWidth(visible ? 15 : 0);
        column.setMaxWidth(visible ? Integer.MAX_VALUE : 0);
        column.setPreferredWidth(visible ? 70 : 0);
        (columnIndex == 1 ? sortByColumn1Item : sortByColumn2Item).setVisible(visible);
    }

    /** Update layout of columns */
    private final void updateColumns() {
        updateColumnWidth(1);
        updateColumnWidth(2);
    }

    /**
     * Method Edits the searched field.
     *
     * @param ev keyboard action event
     * @return if the key has been consumed
     */
    private boolean handlePaste(KeyEvent ev) {
        boolean handled = false;
        // Only an exact Ctrl modifier counts, so Ctrl+Shift+V or Ctrl+Shift+Insert are not handled
        // here. The field is cleared first, so the paste replaces the search text instead of
        // inserting into it.
        if (ev.getModifiers() == InputEvent.CTRL_MASK && (ev.getKeyCode() == KeyEvent.VK_V || ev.getKeyCode() == KeyEvent.VK_INSERT)) {
            handled = true;
            ev.consume();
            searchField.setText("");
            searchField.paste();
            String text = searchField.getText();
            if (text.indexOf('\n') >= 0) {
                // Convert the New Line characters to spaces.
                text = text.replace('\n', ' ');
            }
            // Text is trimmed only when it starts with whitespace. " cat\n" becomes "cat", but
            // "cat\n" becomes "cat " and keeps its trailing space.
            if (text.length() > 0 && Character.isWhitespace(text.charAt(0))) {
                text = text.trim();
            }
            searchField.setText(text);
            onSearch(null);
        }
        return handled;
    }

    /**
     * Method updates SortIcons.
     */
    public void updateSortIcons() {
        int mode = dictionaryModel.getCurrentIndex();
        sortByWordItem.setIcon(mode == 0 ? pointerIcon : emptyIcon);
        sortByColumn1Item.setIcon(mode == 1 ? pointerIcon : emptyIcon);
        sortByColumn2Item.setIcon(mode == 2 ? pointerIcon : emptyIcon);
    }

    /**
     * Method counts rows in the table view.
     *
     * @return count of rows in the table view
     */
    public int getVisibleRowCount() {
        // Integer division of the visible height by the height of row 0. Example: 400 / 16 gives
        // 25 rows.
        return (int) (tableScroll.getVerticalScrollBar().getHeight() / wordTable.getCellRect(0, 0, true).getHeight());
    }

    /**
     * Method returns the first or the last table row that is wholly in view.
     *
     * @param last true for the last row in view
     * @return the table row at that edge of the view
     */
    private int getRowInView(boolean last) {
        Rectangle view = wordTable.getVisibleRect();
        int row = wordTable.rowAtPoint(new Point(0, last ? view.y + view.height - 1 : view.y));
        // Below the last row of a short table, that last row is taken.
        if (row < 0) return dictionaryModel.getRowCount() - 1;
        // A row cut by the edge of the view is shown again on the next screen.
        Rectangle cell = wordTable.getCellRect(row, 0, true);
        return last ? (cell.y + cell.height > view.y + view.height ? row - 1 : row) : (cell.y < view.y ? row + 1 : row);
    }

    /**
     * Returns the listener registry.
     *
     * @return the listener registry
     */
    public ListenerRegistry getListenerRegistry() {
        return listenerRegistry;
    }

    /**
     * Returns an icon from the peki resource directory.
     *
     * @param fileName icon file name
     * @return the loaded icon
     */
    public static ImageIcon loadIcon(String fileName) {
        return AppUtils.loadIcon(fileName, Peki.class);
    }

    /** Method Quick search of a dictionary. */
    public void scheduleQuickSearch() {
        if (quickSearchItem.isSelected()) {
            // Deferred through invokeLater so that it runs after the current key event has updated
            // the search field. runQuickSearch below runs right away instead. Neither does
            // anything while Quick Search is unchecked.
            SwingUtilities.invokeLater(quickSearchTask);
        }
    }

    /** Method Quick search of a dictionary. */
    public void runQuickSearch() {
        if (quickSearchItem.isSelected()) {
            quickSearchTask.run();
        }
    }

    /** Method Searching a word. */
    public void searchFromField() {
        searchFor(searchField.getText());
    }

    /**
     * Method Searching a word.
     *
     * @param rawWord scanned text
     */
    public void searchFor(String rawWord) {
        String word = rawWord.trim();
        // A blank or all-whitespace search does nothing.
        if (word.length() == 0) return;
        int index = dictionaryModel.findWord(word);
        scrollRowToCenter(index);
        if (isDetailMode()) showCurrentDetail();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Setting - Getting ">
    /** Loading user preferences. */
    private void restoreSettings() {
        hideButtonsItem.setSelected(settings.isHideButtons());
        // Applies the saved Hide Buttons state at startup.
        toggleButtons(null);
    }

    /** Saving user preferences. */
    private void saveSettings() {
        settings.setQuickSearch(quickSearchItem.isSelected());
        settings.setLookAndFeel(listenerRegistry.getLookAndFeel());
        settings.setHideButtons(hideButtonsItem.isSelected());
        settings.rememberWindow(this);
        settings.setLocale(messages.getLocale());
        settings.setLastDatabase(dictionaryModel.getDb().getFilePath());
        settings.isEnabled();
    }

    /**
     * Method Shows / Hides buttons in the window.
     *
     * @param showButtons 'true' = Show buttons, otherwise no.
     */
    private void setButtonsVisible(boolean showButtons) {
        bannerLabel.setVisible(showButtons);
        prevButton.setVisible(showButtons);
        nextButton.setVisible(showButtons);
        clipCheck.setVisible(showButtons);
        detailToggle.setVisible(showButtons);
        findButton.setVisible(showButtons);
        // Exactly one of the two Clip check boxes is visible at any time. onClipToggled keeps both
        // in the same state.
        clipCheck2.setVisible(!showButtons);
        bannerLabel.setIcon(showButtons ? AppUtils.loadIcon("dict03.gif", getClass()) : null);
    }

    public Locale[] getLocales() {
        return locales;
    }
    // </editor-fold>

    /**
     * Returns the key code for a digit key.
     *
     * @param digit digit value to convert
     * @return the key code related to the requested digit
     */
    public int getDigitKeyCode(int digit) {
        switch (digit) {
            case 1: return KeyEvent.VK_1;
            case 2: return KeyEvent.VK_2;
            case 3: return KeyEvent.VK_3;
            case 4: return KeyEvent.VK_4;
            case 5: return KeyEvent.VK_5;
            case 6: return KeyEvent.VK_6;
            case 7: return KeyEvent.VK_7;
            case 8: return KeyEvent.VK_8;
            case 9: return KeyEvent.VK_9;
            // 10 maps to the 0 key, so ten databases fit on one row of digit keys. Anything
            // outside 1..10 falls through to Integer.MIN_VALUE.
            case 10: return KeyEvent.VK_0;
            default: break;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Returns the key code for a numpad digit key.
     *
     * @param digit digit value to convert
     * @return the key code related to the requested digit
     */
    public int getNumpadKeyCode(int digit) {
        switch (digit) {
            case 1: return KeyEvent.VK_NUMPAD1;
            case 2: return KeyEvent.VK_NUMPAD2;
            case 3: return KeyEvent.VK_NUMPAD3;
            case 4: return KeyEvent.VK_NUMPAD4;
            case 5: return KeyEvent.VK_NUMPAD5;
            case 6: return KeyEvent.VK_NUMPAD6;
            case 7: return KeyEvent.VK_NUMPAD7;
            case 8: return KeyEvent.VK_NUMPAD8;
            case 9: return KeyEvent.VK_NUMPAD9;
            // Same mapping as getDigitKeyCode, but for the numeric keypad: 10 maps to NUMPAD0, and
            // values outside 1..10 return Integer.MIN_VALUE.
            case 10: return KeyEvent.VK_NUMPAD0;
            default: break;
        }
        return Integer.MIN_VALUE;
    }

    /** Opens the requested dictionary and refreshes the UI state. */
    private void openDatabase(int dbIndex) throws Exception {
        // This does nothing when the chosen database is already the current one.
        if (!databaseManager.isSelected(dbIndex)) { // If the database is new
            Database db = databaseManager.openIndex(dbIndex);
            dictionaryModel.setDb(db, databaseManager.matchLanguages());
            updateColumns();
            clearDetailDocument();
            if (isDetailMode()) showCurrentDetail();
            focusActiveView();
            // Reapplying the current locale reloads the column names for the new database and
            // refreshes the menu texts and the window title.
            applyLocale(messages.getLocale());
        }
    }

    /** Builds the dictionary selection menu. */
    public void buildDictionaryMenu() {
        ActionListener selectDb = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JMenuItem item = (JMenuItem)e.getSource();
                // Searching a selected database
                int dbIndex;
                // The clicked item is found by comparing button models, scanning from the end. If
                // no item matches, the loop ends with dbIndex -1.
                for (dbIndex = dictionaryMenu.getItemCount() - 1; dbIndex >= 0; dbIndex--) {
                    if (dictionaryMenu.getItem(dbIndex).getModel() == item.getModel()) {
                        break;
                    }
                }
                try {
                    openDatabase(dbIndex);
                } catch (Throwable ex) {
                    // The database number in the message is 1-based, matching the number shown in
                    // the title.
                    String msg = "Can't switch to database " + (dbIndex + 1);
                    application.log(msg, ex);
                    JOptionPane.showMessageDialog(null, msg, "ERROR", JOptionPane.ERROR_MESSAGE);
                }
            }
        };
        databaseManager.selectDatabase(dictionaryModel.getDb());
        dictionaryMenu.removeAll();
        // A new group is created because all the old items were just removed. Item texts and
        // selection are set later by refreshDictionaryMenu.
        dictionaryGroup = new ButtonGroup();
        for (int i = 0; i < databaseManager.count(); i++) {
            // Items 1 to 9 get Ctrl+digit, and item 10 gets Ctrl+0. Any further items get
            // Integer.MIN_VALUE from both key code helpers.
            DictionaryMenuItem item = new DictionaryMenuItem(getNumpadKeyCode(i+1), KeyEvent.CTRL_MASK);
            item.setName("#");
            item.setAccelerator(getDigitKeyCode(i+1), KeyEvent.CTRL_MASK);
            item.addActionListener(selectDb);
            dictionaryGroup.add(item);
            dictionaryMenu.add(item);
        }
    }

    /** Refresh the dictionary menu. */
    public void refreshDictionaryMenu() {
        databaseManager.selectDatabase(dictionaryModel.getDb());
        // This expects the menu to hold one item per database, in the same order that
        // buildDictionaryMenu created them.
        for (int i = 0; i < databaseManager.count(); i++) {
            JMenuItem item = dictionaryMenu.getItem(i);
            item.setText(databaseManager.labelAt(i));
            item.setToolTipText(databaseManager.descriptionAt(i));
            dictionaryGroup.setSelected(item.getModel(), databaseManager.isSelected(i));
            if (databaseManager.isSelected(i)) {
                String title = messages.getString(".PEKI.dict") + " - " + databaseManager.labelAt(i);
                // The number is added only when there is a choice of databases, for example "… -
                // label  (2)".
                if (databaseManager.count() > 1) title += "  (" + (i + 1) + ")";
                setTitle(title);
            }
        }
    }

    /**
     * Empties the HTML detail document.
     */
    public void clearDetailDocument() {
        // This cast depends on the pane's content type being "text/html", which is set in
        // initComponents. A fresh document drops all content from the previous entry.
        HTMLEditorKit kit = (HTMLEditorKit)detailPane.getEditorKit();
        detailPane.setDocument(kit.createDefaultDocument());
    }

    /** Creates the Swing widgets for the main window. */
    private void initComponents() {//GEN-BEGIN:initComponents
        dictionaryGroup = new ButtonGroup();

        cardPanel = new JPanel();
        tableScroll = new JScrollPane();
        wordTable = new JTable() {
            public void columnMoved(TableColumnModelEvent e) {
                super.columnMoved(e);
                if (dictionaryModel.isModified()) {
                    // Selection the first column. when the columns are exchanged
                    if (e.getFromIndex() + e.getToIndex() == 1 || (e.getFromIndex() == 2 && e.getToIndex() == 0)) {
                        int index = wordTable.convertColumnIndexToModel(0);
                        dictionaryModel.selectIndex(index);
                    }
                }
            }
        };
        detailScroll = new JScrollPane();
        detailPane = new SmoothEditorPane();
        searchField = new JTextField();
        prevButton = new JButton();
        nextButton = new JButton();
        clipCheck = new JCheckBox();
        detailToggle = new JToggleButton();
        findLabel = new JLabel();
        findButton = new JButton();
        bannerLabel = new JLabel();
        clipCheck2 = new JCheckBox();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        dictionaryMenu = new JMenu();
        fileSeparator = new JSeparator();
        importItem = new JMenuItem();
        exitSeparator = new JSeparator();
        exitItem = new JMenuItem();
        setupMenu = new JMenu();
        sortByWordItem = new JMenuItem();
        sortByColumn1Item = new JMenuItem();
        sortByColumn2Item = new JMenuItem();
        sortSeparator = new JSeparator();
        englishItem = new JMenuItem();
        germanItem = new JMenuItem();
        russianItem = new JMenuItem();
        ukrainianItem = new JMenuItem();
        czechItem = new JMenuItem();
        lookSeparator = new JSeparator();
        lookItem = new JMenuItem();
        quickSearchSeparator = new JSeparator();
        quickSearchItem = new JCheckBoxMenuItem();
        hideButtonsItem = new JCheckBoxMenuItem();
        clipMenuItem = new JCheckBoxMenuItem();
        helpMenu = new JMenu();
        helpItem = new JMenuItem();
        helpSeparator = new JSeparator();
        aboutPrgItem = new JMenuItem();
        aboutDbItem = new JMenuItem();

        EventHandler listener = new EventHandler();

        // Main dialog
        getContentPane().setLayout(new GridBagLayout());

        setTitle("PEKI");
        // The frame name is the same message key that refreshDictionaryMenu uses for the title
        // text.
        setName(".PEKI.dict");
        addComponentListener(listener);
        addWindowListener(listener);

        // Table pane
        cardPanel.setLayout(new CardLayout());

        wordTable.setModel(dictionaryModel);
        wordTable.addKeyListener(listener);
        wordTable.addMouseListener(listener);
        wordTable.addMouseWheelListener(listener);
        tableScroll.setViewportView(wordTable);
        cardPanel.add(tableScroll, "card1");

        // Detail pane
        detailPane.setEditable(false);
        // clearDetailDocument casts the editor kit to HTMLEditorKit, so this content type must
        // stay HTML.
        detailPane.setContentType("text/html");
        detailPane.addKeyListener(listener);
        detailPane.addMouseListener(listener);
        detailScroll.setViewportView(detailPane);
        cardPanel.add(detailScroll, "card2");

        GridBagConstraints gridConst;
        gridConst = new GridBagConstraints();
        gridConst.gridx = 0;
        gridConst.gridy = 0;
        // The card panel spans grid columns 0 to 2 and rows 0 to 6. The buttons sit in column 3,
        // and the search row is row 7.
        gridConst.gridwidth = 3;
        gridConst.gridheight = 7;
        gridConst.fill = GridBagConstraints.BOTH;
        gridConst.weightx = 1.0;
        gridConst.weighty = 1.0;
        gridConst.insets = new Insets(0, 2, 0, 0);
        getContentPane().add(cardPanel, gridConst);

        // Search field
        searchField.setFont(defaultFont);
        searchField.addActionListener(listener);
        searchField.addFocusListener(listener);
        searchField.addKeyListener(listener);
        gridConst = new GridBagConstraints();
        gridConst.gridx = 1;
        gridConst.gridy = 7;
        gridConst.fill = GridBagConstraints.HORIZONTAL;
        gridConst.ipady = 3;
        gridConst.weightx = 1.0;
        gridConst.insets = new Insets(4, 4, 4, 0);
        getContentPane().add(searchField, gridConst);

        // Prev button
        prevButton.setFont(buttonFont);
        prevButton.setText("Prev");
        prevButton.setMargin(new Insets(1, 9, 1, 9));
        // None of the side buttons takes focus on a click, so focus stays on the table, the detail
        // pane or the search field.
        prevButton.setRequestFocusEnabled(false);
        prevButton.addActionListener(listener);
        gridConst = new GridBagConstraints();
        gridConst.gridx = 3;
        gridConst.gridy = 2;
        gridConst.fill = GridBagConstraints.HORIZONTAL;
        gridConst.insets = new Insets(4, 8, 0, 4);
        getContentPane().add(prevButton, gridConst);

        // Next button
        nextButton.setFont(buttonFont);
        nextButton.setText("Next");
        nextButton.setMargin(new Insets(1, 9, 1, 9));
        nextButton.setRequestFocusEnabled(false);
        nextButton.addActionListener(listener);
        gridConst = new GridBagConstraints();
        gridConst.gridx = 3;
        gridConst.gridy = 3;
        gridConst.fill = GridBagConstraints.HORIZONTAL;
        gridConst.insets = new Insets(2, 8, 0, 4);
        getContentPane().add(nextButton, gridConst);

        // ClipBoard button
        clipCheck.setFont(buttonFont);
        clipCheck.setText("Clip");
        clipCheck.setRequestFocusEnabled(false);
        clipCheck.addActionListener(listener);
        gridConst = new GridBagConstraints();
        gridConst.gridx = 3;
        gridConst.gridy = 5;
        gridConst.fill = GridBagConstraints.HORIZONTAL;
        gridConst.insets = new Insets(4, 8, 0, 4);
        getContentPane().add(clipCheck, gridConst);

        // Detail button
        detailToggle.setFont(buttonFont);
        detailToggle.setText("Detail");
        detailToggle.setMargin(new Insets(1, 9, 1, 9));
        detailToggle.setRequestFocusEnabled(false);
        detailToggle.addActionListener(listener);
        gridConst = new GridBagConstraints();
        gridConst.gridx = 3;
        gridConst.gridy = 6;
        gridConst.fill = GridBagConstraints.HORIZONTAL;
        gridConst.anchor = GridBagConstraints.SOUTH;
        gridConst.insets = new Insets(0, 8, 0, 4);
        getContentPane().add(detailToggle, gridConst);

        // Find label
        findLabel.setFont(boldFont);
        findLabel.setText("Find");
        gridConst = new GridBagConstraints();
        gridConst.gridx = 0;
        gridConst.gridy = 7;
        gridConst.anchor = GridBagConstraints.EAST;
        gridConst.insets = new Insets(4, 8, 4, 0);
        getContentPane().add(findLabel, gridConst);

        // Search button
        findButton.setFont(buttonFont);
        findButton.setText("Find");
        findButton.setMargin(new Insets(1, 9, 1, 9));
        findButton.setRequestFocusEnabled(false);
        findButton.addActionListener(listener);
        gridConst = new GridBagConstraints();
        gridConst.gridx = 3;
        gridConst.gridy = 7;
        gridConst.fill = GridBagConstraints.HORIZONTAL;
        gridConst.insets = new Insets(4, 8, 4, 4);
        getContentPane().add(findButton, gridConst);

        // Banner
        bannerLabel.setBorder(new EtchedBorder());
        gridConst = new GridBagConstraints();
        gridConst.gridx = 3;
        gridConst.gridy = 0;
        gridConst.ipadx = 2;
        gridConst.ipady = 2;
        gridConst.insets = new Insets(0, 8, 4, 4);
        getContentPane().add(bannerLabel, gridConst);

        // ClipBoard button for small window
        clipCheck2.setText("Clip2");
        clipCheck2.addActionListener(listener);
        gridConst = new GridBagConstraints();
        gridConst.gridx = 2;
        gridConst.gridy = 7;
        gridConst.insets = new Insets(4, 2, 4, 0);
        getContentPane().add(clipCheck2, gridConst);

        // Menu bar
        menuBar.setBorderPainted(false);
        fileMenu.setText("File");
        dictionaryMenu.setText("Dictionary");
        fileMenu.add(dictionaryMenu);
        fileMenu.add(fileSeparator);
        importItem.setText("Import");
        importItem.addActionListener(listener);
        fileMenu.add(importItem);
        fileMenu.add(exitSeparator);
        exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
        exitItem.setText("Exit");
        exitItem.addActionListener(listener);
        fileMenu.add(exitItem);
        menuBar.add(fileMenu);

        // Setup Menu
        setupMenu.setText("Setup");
        sortByWordItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        sortByWordItem.setName(".");
        sortByWordItem.addActionListener(listener);
        setupMenu.add(sortByWordItem);
        sortByColumn1Item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
        sortByColumn1Item.setName(".");
        sortByColumn1Item.addActionListener(listener);
        setupMenu.add(sortByColumn1Item);
        sortByColumn2Item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
        sortByColumn2Item.setName(".");
        sortByColumn2Item.addActionListener(listener);
        setupMenu.add(sortByColumn2Item);
        setupMenu.add(sortSeparator);
        englishItem.setIcon(AppUtils.loadCoreIcon("l_us.gif"));
        englishItem.setText("English");
        englishItem.addActionListener(listener);
        setupMenu.add(englishItem);
        germanItem.setIcon(AppUtils.loadCoreIcon("l_de.gif"));
        germanItem.setText("German");
        germanItem.addActionListener(listener);
        setupMenu.add(germanItem);
        russianItem.setIcon(AppUtils.loadCoreIcon("l_ru.gif"));
        russianItem.setText("Russion");
        russianItem.addActionListener(listener);
        setupMenu.add(russianItem);
        ukrainianItem.setIcon(AppUtils.loadCoreIcon("l_uk.gif"));
        ukrainianItem.setText("Ukrainian");
        ukrainianItem.addActionListener(listener);
        setupMenu.add(ukrainianItem);
        czechItem.setIcon(AppUtils.loadCoreIcon("l_cz.gif"));
        czechItem.setText("Czech");
        czechItem.addActionListener(listener);
        setupMenu.add(czechItem);
        setupMenu.add(lookSeparator);
        lookItem.setIcon(AppUtils.loadCoreIcon("l_empty.gif"));
        lookItem.setText("Look");
        lookItem.addActionListener(listener);
        setupMenu.add(lookItem);
        setupMenu.add(quickSearchSeparator);
        // Quick Search has no action listener. Its checked state is read whenever a quick search
        // is scheduled or run.
        quickSearchItem.setSelected(settings.isQuickSearch());
        quickSearchItem.setText("Quick Search");
        quickSearchItem.setIcon(AppUtils.loadCoreIcon("l_empty.gif"));
        setupMenu.add(quickSearchItem);
        hideButtonsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0));
        hideButtonsItem.setText("Hide Buttons");
        hideButtonsItem.setIcon(AppUtils.loadCoreIcon("l_empty.gif"));
        hideButtonsItem.addActionListener(listener);
        setupMenu.add(hideButtonsItem);
        clipMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
        clipMenuItem.setText("Clip");
        clipMenuItem.setIcon(AppUtils.loadCoreIcon("l_empty.gif"));
        clipMenuItem.setName(".CheckBox.Clip.TIP");
        clipMenuItem.addActionListener(listener);
        setupMenu.add(clipMenuItem);
        menuBar.add(setupMenu);

        // Menu help
        helpMenu.setText("Help");
        helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        helpItem.setIcon(AppUtils.loadCoreIcon("help2.gif"));
        helpItem.setText("Help");
        helpItem.addActionListener(listener);
        helpMenu.add(helpItem);
        helpMenu.add(helpSeparator);
        aboutPrgItem.setIcon(loadIcon("dict01.gif"));
        aboutPrgItem.setText("About Prg");
        aboutPrgItem.addActionListener(listener);
        helpMenu.add(aboutPrgItem);
        aboutDbItem.setIcon(loadIcon("data.gif"));
        aboutDbItem.setText("About Db");
        aboutDbItem.addActionListener(listener);
        helpMenu.add(aboutDbItem);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);

        // Other Layout.
        pack();
    }
    //GEN-END:initComponents

    private void onComponentResized(ComponentEvent evt) {
        // Runs only after startup, in table mode, with a selected row. It is deferred so the new
        // layout is in place before the row is recentred.
        if (started && !isDetailMode() && wordTable.getSelectedRow() >= 0) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    scrollRowToCenter(dictionaryModel.selectRow(getSelectedIndex(), 0));
                }
            });
        }
    }

    private void onMouseWheel(MouseWheelEvent evt) {
        int initUnits = evt.getUnitsToScroll(); // Number of units to scroll
        if (initUnits != 0 && wordTable.getRowCount() > 0) {
            JViewport viewPort = ((JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, wordTable)).getViewport();
            int viewSize = viewPort.getSize().height;
            int currPos = viewPort.getViewPosition().y;
            int dataSize = wordTable.getSize().height - viewSize;
            // The whole table fits in the view, so the wheel neither scrolls nor loads more rows.
            if (dataSize <= 0) return;
            // The wheel moves the viewport directly by units times row height, clamped to the
            // table. Example: view height 400 and table height 1600 give dataSize 1200. With
            // currPos 1190, 3 units and row height 16, newPos is 1238. That is past 1200, so the
            // view clamps to 1200, and only the next turn loads further rows.
            int newPos = currPos + (initUnits * wordTable.getRowHeight());
            if (newPos < 0) {
                // The model is asked for earlier rows only when the view already sits at the top.
                // Otherwise the first turn just snaps to the top.
                if (currPos == 0) {
                    scrollRowToBottom(dictionaryModel.selectRow(0, -1));
                } else {
                    viewPort.setViewPosition(new Point(0, 0));
                }
            } else if (newPos > dataSize) {
                 if (currPos == dataSize) {
                    scrollRowToTop(dictionaryModel.selectRow(dictionaryModel.getRowCount() - 1, +1));
                 } else {
                     viewPort.setViewPosition(new Point(0, dataSize));
                 }
            } else {
                viewPort.setViewPosition(new Point(0, newPos));
            }
        }
    }

    /** Text file import. */
    private void createDatabase(ActionEvent evt) {
        // The watcher is paused while the import dialog runs. It is resumed afterwards only if
        // this method was the one that paused it.
        boolean clipStarted = clipboardWatcher != null && !clipboardWatcher.isPaused();
        if (clipStarted) clipboardWatcher.setPaused(true);
        String savedDatabase = dictionaryModel.getDb().getFilePath();
        // The current database is closed and the window hidden before the modal creator runs. Its
        // file path is kept so the same database can be reopened afterwards.
        dictionaryModel.getDb().close();
        setVisible(false);
        new CreateDBm(this, application, null).showAndWait();
        try {
            databaseManager = new DatabaseList(application);
            databaseManager.scanDatabases();
            buildDictionaryMenu();
            // The database list is rebuilt from disk first. If the saved path cannot be reopened,
            // the first database is used instead. A second failure is only logged.
            dictionaryModel.setDb(databaseManager.openDatabase(new File(savedDatabase)), 4);
        } catch (Throwable ex) {
            application.log("After new DB Import", ex);
            try {
                dictionaryModel.setDb(databaseManager.openIndex(0), 4);
            } catch (Throwable ex2) {
                application.log("After new DB Import 2", ex2);
            }
        }
        if (clipStarted) clipboardWatcher.setPaused(false);
        setVisible(true);
    }

    /** Menu Language - Ukrainian. */
    private void switchToUkrainian(ActionEvent evt) {
        applyLocale(new Locale("uk", "UA"));
    }

    private void syncClipItems(ActionEvent evt) {
        // The menu item's state is copied to both check boxes before onClipToggled runs. That
        // method then sees clipCheck2 as the source's state.
        clipCheck.setSelected(clipMenuItem.isSelected());
        clipCheck2.setSelected(clipMenuItem.isSelected());
        onClipToggled(evt);
    }

    private void toggleButtons(ActionEvent evt) {
        setButtonsVisible(!hideButtonsItem.isSelected());
    }

    private void onSearchFocusLost(FocusEvent evt) {
        typedSearch = false;
    }

    private void showAboutDb(ActionEvent evt) {
        // This flag stays false while the dialog is open, so the window losing focus to the dialog
        // does not trigger the Clip minimise in onWindowDeactivated. It is set back to true after
        // the dialog returns or fails.
        noDialogOpen = false;
        try {
            Database database = dictionaryModel.getDb();
            new AboutDialog(this
                , database.readLicence()
                , database.getVersion()
                , database.getCodePages()
                , database.getLocales()
                , database.getRecordCount()
                , messages).show();
        } catch (Throwable ex) {
            application.log("About DB", ex);
        }
        noDialogOpen = true;
    }

    private void onMainKey(KeyEvent evt) {
        handlePaste(evt);
        // Alt+Enter toggles detail mode and brings focus back to the search field.
        // suppressSelectAll keeps the current search text unselected for that one focus gain.
        if (evt.getID() == KeyEvent.KEY_PRESSED && evt.getKeyChar() == '\n' && ((evt.getModifiersEx() & KeyEvent.ALT_DOWN_MASK) > 0)) {
            detailToggle.setSelected(!isDetailMode());
            onDetailToggle(null);
            evt.consume();
            suppressSelectAll = true;
            searchField.requestFocus();
        } else if (evt.getID() == KeyEvent.KEY_TYPED && (evt.getModifiersEx() & (KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK)) == 0) {
            // The toolkit posts KEY_TYPED apart from KEY_PRESSED, and the field inserts the
            // character right after its keyTyped listeners. The deferred quick search then reads
            // the updated text.
            scheduleQuickSearch();
        }
    }

    private void onSearchAction(ActionEvent evt) {
        onSearch(evt);
    }

    private void onSortChanged(ActionEvent evt) {
        // Any source other than the word and column 1 items sorts by column 2.
        int index = evt.getSource() == sortByWordItem ? 0
            : (evt.getSource() == sortByColumn1Item ? 1 : 2);
        dictionaryModel.sortByColumn(index);
    }

    private void onDetailKey(KeyEvent evt) {
        // True only with no modifier held. Plain arrows and page keys move to another entry. With
        // a modifier, the key is passed on to the pane's own action for the same key without
        // modifiers, which scrolls inside the text.
        boolean primaryKey = evt.getModifiersEx() == 0;
        if (handlePaste(evt)) return;
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_TAB: {
                searchField.requestFocus();
                evt.consume();
                break;
            }
            // Escape is listed so that it does not reach the default branch. There its
            // non-undefined key char would replace the search text.
            case KeyEvent.VK_ESCAPE: {
                break;
            }
            case KeyEvent.VK_ENTER:
            case KeyEvent.VK_SPACE: {
                detailToggle.setSelected(false);
                onDetailToggle(null);
                evt.consume();
                break;
            }
            case KeyEvent.VK_UP:
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_PAGE_UP: {
                if (primaryKey) {
                    onPrevious(null);
                    detailPane.requestFocus();
                } else {
                    KeyStroke newKeyStroke = KeyStroke.getKeyStroke(evt.getKeyCode(), 0);
                    detailPane.getActionForKeyStroke(newKeyStroke).actionPerformed(
                        new ActionEvent(evt.getSource(), evt.getID(), "MOVE"));
                }
                evt.consume();
                break;
            }
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_PAGE_DOWN: {
                if (primaryKey) {
                    onNext(null);
                    detailPane.requestFocus();
                } else {
                    KeyStroke newKeyStroke = KeyStroke.getKeyStroke(evt.getKeyCode(), 0);
                    detailPane.getActionForKeyStroke(newKeyStroke).actionPerformed(
                        new ActionEvent(evt.getSource(), evt.getID(), "MOVE"));
                }
                evt.consume();
                break;
            }
            // In keyPressed, the typed character has not yet gone into any text component. The
            // search field is rewritten later so that this character becomes its whole content.
            // typedSearch stops the focus-gain selectAll from selecting the character again, so
            // the next keys append to it.
            default: { // Letters found.
                final char ch = evt.getKeyChar();
                if (ch != KeyEvent.CHAR_UNDEFINED && evt.getModifiers() == 0) {
                    evt.consume();
                    typedSearch = true;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            searchField.selectAll();
                            searchField.replaceSelection("" + ch);
                            AppUtils.pause(50);
                            searchField.requestFocus();
                            runQuickSearch();
                        }
                    });
                }
            }
        }
    }

    /** After a press a "page Down key" in the table view is selected the last row. */
    private void onTableKey(KeyEvent evt) {
        if (handlePaste(evt)) return;
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_TAB: {
                searchField.requestFocus();
                evt.consume();
                break;
            }
            // Same as in onDetailKey: Escape is listed only to keep it out of the default branch,
            // which would replace the search text.
            case KeyEvent.VK_ESCAPE: {
                break;
            }
            case KeyEvent.VK_ENTER:
            case KeyEvent.VK_SPACE: {
                detailToggle.setSelected(true);
                onDetailToggle(null);
                evt.consume();
                break;
            }
            case KeyEvent.VK_UP: // Up arrow
            case KeyEvent.VK_PAGE_UP: {
                // The model is reloaded only when the cursor is already on the first row. Up steps
                // back one row and Page Up steps back one screen of rows. Anywhere else the key is
                // left to JTable's default navigation.
                if (wordTable.getSelectedRow() == 0) {
                    int step = evt.getKeyCode() == KeyEvent.VK_UP ? -1 : -getVisibleRowCount();
                    scrollRowToBottom(dictionaryModel.selectRow(0, step));
                    evt.consume();
                }
                break;
            }
            case KeyEvent.VK_DOWN: // Down arrow
            case KeyEvent.VK_PAGE_DOWN: {
                // Mirror of the Up case: more rows are loaded only from the last row, then the
                // selection is scrolled into view from the top.
                if (wordTable.getSelectedRow() == dictionaryModel.getRowCount() - 1) {
                    int step = evt.getKeyCode() == KeyEvent.VK_DOWN ? +1 : getVisibleRowCount();
                    scrollRowToTop(dictionaryModel.selectRow(dictionaryModel.getRowCount() - 1, step));
                    evt.consume();
                }
                break;
            }
            // Same type-to-search path as in onDetailKey: the first printable key with no
            // modifiers replaces the search text, and focus moves to the search field.
            default: { // Letters found
                final char ch = evt.getKeyChar();
                if (ch != KeyEvent.CHAR_UNDEFINED && evt.getModifiers() == 0) {
                    evt.consume();
                    typedSearch = true;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            searchField.selectAll();
                            searchField.replaceSelection("" + ch);
                            AppUtils.pause(50);
                            searchField.requestFocus();
                            runQuickSearch();
                        }
                    });
                }
            }
        }
    }

    /** Menu Language: Russian. */
    private void switchToRussian(ActionEvent evt) {
        applyLocale(Messages.RUSSIAN);
    }

    private void onWindowActivated(WindowEvent evt) {
        // While the window is active and not minimised, the clipboard watcher is paused. Focus
        // goes back to the view that was remembered on deactivation.
        if (clipboardWatcher != null && getState() != Frame.ICONIFIED) clipboardWatcher.setPaused(true);
        if (focusTarget != null) {
            fileMenu.setSelected(false);
            focusTarget.requestFocus();
        }
    }

    /**
     * Runs when the window is deactivated. It remembers which view had focus so that activation
     * can restore it. If Clip is on and no About dialog is open, it resumes the clipboard watcher
     * and minimises the window by hiding it, setting ICONIFIED and showing it again. The watcher
     * is never null here, because checking Clip always creates one first.
     */
    private void onWindowDeactivated(WindowEvent evt) {
        focusTarget = isDetailMode() ? detailPane : wordTable;
        if (clipCheck.isSelected() && noDialogOpen){
            clipboardWatcher.setPaused(false);
            hide();
            setState(Frame.ICONIFIED);
            show();
        }
    }

    private void onClipToggled(ActionEvent evt) {
        // The check box that fired wins, and the other box and the menu item copy its state. Each
        // time Clip is switched on, a new watcher thread is started; switching it off stops the
        // current watcher.
        if (evt.getSource() == clipCheck) {
            clipCheck2.setSelected(clipCheck.isSelected());
        } else {
            clipCheck.setSelected(clipCheck2.isSelected());
        }
        clipMenuItem.setSelected(clipCheck.isSelected());
        if (clipCheck.isSelected()) {
            clipboardWatcher = new ClipboardWatcher(this);
            new Thread(clipboardWatcher).start();
        } else {
            if (clipboardWatcher != null) {
                clipboardWatcher.stop();
            }
        }
    }

    /** Menu Settings - Look item. */
    private void onOpenPreferences(ActionEvent evt) {
        // The window is unregistered, then the header renderer, the table cell renderer and any
        // open help dialog are registered. The cell renderer cast works because
        // ColoredCellRenderer is a JLabel.
        listenerRegistry.unregister(this);
        listenerRegistry.register(headerRenderer);
        listenerRegistry.register((Component)wordTable.getDefaultRenderer(Object.class));
        AboutHelper helpDialog = AboutHelper.forWindow(this);
        if (helpDialog != null) {
            listenerRegistry.register(helpDialog);
        }
    }

    /** Find a previous word. */
    private void onPrevious(ActionEvent evt) {
        if (isDetailMode()) {
            showDetail((byte) 3);
        } else {
            // In table mode this moves back by one screen of rows: the row before the first one
            // in view ends at the foot of the view.
            scrollRowToTop(dictionaryModel.selectRow(getRowInView(false), -1));
        }
        focusActiveView();
    }

    /** Find next word. */
    private void onNext(ActionEvent evt) {
        if (isDetailMode()) {
            showDetail((byte) 2);
        } else {
            // In table mode this moves forward by one screen of rows: the row after the last one
            // in view ends at the top of the view.
            scrollRowToBottom(dictionaryModel.selectRow(getRowInView(true), 1));
        }
        focusActiveView();
    }

    private void onDetailDoubleClick(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            detailToggle.setSelected(false);
            onDetailToggle(null);
            focusActiveView();
        }
    }

    private void onTableDoubleClick(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            detailToggle.setSelected(true);
            onDetailToggle(null);
            focusActiveView();
        }
    }

    private void onSearchFocusGained(FocusEvent evt) {
        // A focus gain selects all the text unless it follows typed-search entry or Alt+Enter. The
        // suppress flag is one-shot and is cleared on every focus gain.
        if (!typedSearch && !suppressSelectAll) {
            searchField.selectAll(); // Select all text
        }
        suppressSelectAll = false;
    }

    private void onSearch(ActionEvent evt) {
        searchFromField();
        focusActiveView();
    }

    private void onDetailToggle(ActionEvent evt) {
        // The toggle has already changed state. Leaving detail mode recentres the table on the
        // model's current row.
        if (isDetailMode()) {
            showCurrentDetail();
        } else {
            scrollRowToCenter(dictionaryModel.findCurrentRow());
        }
        AppUtils.showCard(cardPanel, isDetailMode() ? 2 : 1);
        focusActiveView();
    }

    /** Menu Help: Help. */
    private void openHelp(ActionEvent evt) {
        AboutHelper.openHelp(this, application);
    }

    /** About Prg: About PEKI.*/
    private void onAboutPrg(ActionEvent evt) {
        // Same guard as in showAboutDb: while this dialog is open, deactivating the window must
        // not minimise it.
        noDialogOpen = false;
        try {
            AppUtils.showAboutDialog(messages.getString(".PEKI.dict")
                , "1.21"
                , "freeware"
                , "http://dictionary.example/peki/"
                , AppUtils.formatClassDate(this, application)
                , "NetBeans IDE 4.1"
                , messages.getString(".About.translators")
                , messages.getLocale()
                , loadIcon("dict00.gif"));
        } catch (Throwable ex) {
            application.log("About Prg", ex);
        }
        noDialogOpen = true;
    }

    /** Exit program. */
    private void onExit(ActionEvent evt) {
        onWindowExit(null);
    }

    /** Application exit. */
    private void onWindowExit(WindowEvent evt) {
        saveSettings();
        System.exit(0);
    }

    // <editor-fold defaultstate="collapsed" desc=" Main ">
    /**
     * Java application entry point.
     *
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        SplashWindow splash = SplashWindow.create(loadIcon("dict03.gif"));
        AppUtils.setAntialiasing(AppUtils.indexOfString(args, "-antialiasing") >= 0);
        // -dbmanager starts only the database creator, with no owner window or session, shown on
        // the event thread that lays out its pages. -antialiasing switches on antialiased drawing.
        if (AppUtils.indexOfString(args, "-dbmanager") >= 0) {
            SwingUtilities.invokeLater(new CreateDBm(null, null, splash)::show);
        } else {
            new Peki(splash).show();
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Header Renderer ">
    /** Table header renderer. */
    class HeaderRenderer extends JLabel implements TableCellRenderer {

        /** Sorting header icon. */
        public ImageIcon sortIcon = Peki.loadIcon("pointer2.gif");

        /**
         * Creates a new instance of HeaderRenderer.
         *
         * @param owner owner application
         */
        public HeaderRenderer(Peki owner) {
            super();
            setOpaque(true);
            setFont(boldFont);
            setForeground(Color.black);
            setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(new Insets(3, 2, 1, 0))));
            setIconTextGap(10);
            setHorizontalAlignment(SwingConstants.CENTER);
            setHorizontalTextPosition(SwingConstants.LEFT);
        }

        /**
         * Returns the table header cell renderer component.
         *
         * @param table table requesting the renderer component
         * @param value value to render
         * @param isSelected whether the cell is selected
         * @param isFocused whether the cell has focus
         * @param rowIndex row index of the requested cell
         * @param columnIndex column index of the requested cell
         * @return the component used to paint the table header cell
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocused, int rowIndex, int columnIndex) {
            // Converted to a model index so the label and sort pointer follow the column through
            // user reordering.
            columnIndex = table.convertColumnIndexToModel(columnIndex);
            setText(dictionaryModel.getColumnName(columnIndex));
            setIcon(columnIndex == dictionaryModel.getCurrentIndex() ? sortIcon : null);
            return this;
        }

        public void paint(Graphics g) {
            AppUtils.applyRenderingHints((Graphics2D)g);
            super.paint(g);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Cell Renderer ">
    /** Table cell renderer. */
    class ColoredCellRenderer extends JLabel implements TableCellRenderer {

        /** Colors. */
        private final Color[] columnColors = new Color[] {
            AppUtils.parseColor("000080"),
            AppUtils.parseColor("D00000"),
            AppUtils.parseColor("000000")
        };

        /**
         * Creates a new instance of ColoredCellRenderer.
         */
        public ColoredCellRenderer() {
            super();
            setOpaque(true);
            setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
            setFont(buttonFont);
        }

        /**
         * Returns the table cell renderer component.
         *
         * @param table table requesting the renderer component
         * @param value value to render
         * @param isSelected whether the cell is selected
         * @param isFocused whether the cell has focus
         * @param rowIndex row index of the requested cell
         * @param columnIndex column index of the requested cell
         * @return the component used to paint the table cell
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocused, int rowIndex, int columnIndex) {
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            if (isSelected) {
                setForeground(table.getSelectionForeground());
            } else {
                columnIndex = table.convertColumnIndexToModel(columnIndex);
                // Each model column has its own colour, so the model may have at most three
                // columns. Selected cells use the table's selection colours instead.
                setForeground(columnColors[columnIndex]);
            }
            setText(value.toString());
            return this;
        }
    }
    // </editor-fold>

    //GEN-BEGIN:variables
    // Variables declaration - do not modify
    private JToggleButton detailToggle;
    private JButton findButton;
    private JButton nextButton;
    private JButton prevButton;
    private JCheckBox clipCheck;
    private JCheckBox clipCheck2;
    private ButtonGroup dictionaryGroup;
    private JLabel findLabel;
    private JMenuBar menuBar;
    private JSeparator helpSeparator;
    private JSeparator sortSeparator;
    private JSeparator lookSeparator;
    private JSeparator quickSearchSeparator;
    private JSeparator fileSeparator;
    private JLabel bannerLabel;
    private JMenuItem czechItem;
    private JMenuItem englishItem;
    private JMenu fileMenu;
    private JMenuItem germanItem;
    private JMenu helpMenu;
    private JMenuItem lookItem;
    private JMenuItem russianItem;
    private JMenu setupMenu;
    private JMenuItem ukrainianItem;
    private JMenuItem aboutDbItem;
    private JMenuItem aboutPrgItem;
    private JCheckBoxMenuItem clipMenuItem;
    private JMenu dictionaryMenu;
    private JMenuItem exitItem;
    private JMenuItem helpItem;
    private JMenuItem importItem;
    private JCheckBoxMenuItem quickSearchItem;
    private JMenuItem sortByColumn2Item;
    private JMenuItem sortByWordItem;
    private JMenuItem sortByColumn1Item;
    private JCheckBoxMenuItem hideButtonsItem;
    private JEditorPane detailPane;
    private JPanel cardPanel;
    private JSeparator exitSeparator;
    private JScrollPane detailScroll;
    private JScrollPane tableScroll;
    private JTextField searchField;
    private JTable wordTable;
    // End of variables declaration//GEN-END:variables

    private class EventHandler implements
        ActionListener,
        ComponentListener,
        FocusListener,
        KeyListener,
        MouseListener,
        MouseWheelListener,
        WindowListener {

        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == importItem) {
                createDatabase(evt);
            } else if (evt.getSource() == exitItem) {
                onExit(evt);
            } else if (evt.getSource() == sortByWordItem) {
                onSortChanged(evt);
            } else if (evt.getSource() == sortByColumn1Item) {
                onSortChanged(evt);
            } else if (evt.getSource() == sortByColumn2Item) {
                onSortChanged(evt);
            } else if (evt.getSource() == englishItem) {
                switchToEnglish(evt);
            } else if (evt.getSource() == germanItem) {
                switchToGerman(evt);
            } else if (evt.getSource() == russianItem) {
                switchToRussian(evt);
            } else if (evt.getSource() == ukrainianItem) {
                switchToUkrainian(evt);
            } else if (evt.getSource() == czechItem) {
                switchToCzech(evt);
            } else if (evt.getSource() == lookItem) {
                onOpenPreferences(evt);
            } else if (evt.getSource() == hideButtonsItem) {
                toggleButtons(evt);
            } else if (evt.getSource() == clipMenuItem) {
                syncClipItems(evt);
            } else if (evt.getSource() == helpItem) {
                openHelp(evt);
            } else if (evt.getSource() == aboutPrgItem) {
                onAboutPrg(evt);
            } else if (evt.getSource() == aboutDbItem) {
                showAboutDb(evt);
            } else if (evt.getSource() == searchField) {
                onSearchAction(evt);
            } else if (evt.getSource() == findButton) {
                onSearch(evt);
            } else if (evt.getSource() == prevButton) {
                onPrevious(evt);
            } else if (evt.getSource() == nextButton) {
                onNext(evt);
            } else if (evt.getSource() == clipCheck) {
                onClipToggled(evt);
            } else if (evt.getSource() == detailToggle) {
                onDetailToggle(evt);
            } else if (evt.getSource() == clipCheck2) {
                onClipToggled(evt);
            }
        }

        public void componentHidden(ComponentEvent componentEvent) {
        }

        public void componentMoved(ComponentEvent componentEvent) {
        }

        /**
         * Only resizes of the frame itself are handled, not those of child components.
         */
        public void componentResized(ComponentEvent evt) {
            if (evt.getSource() == Peki.this) {
                onComponentResized(evt);
            }
        }

        public void componentShown(ComponentEvent componentEvent) {
        }

        public void focusGained(FocusEvent evt) {
            if (evt.getSource() == searchField) {
                onSearchFocusGained(evt);
            }
        }

        public void focusLost(FocusEvent evt) {
            if (evt.getSource() == searchField) {
                onSearchFocusLost(evt);
            }
        }

        public void keyPressed(KeyEvent evt) {
            if (evt.getSource() == wordTable) {
                onTableKey(evt);
            } else if (evt.getSource() == detailPane) {
                onDetailKey(evt);
            } else if (evt.getSource() == searchField) {
                onMainKey(evt);
            }
        }

        public void keyReleased(KeyEvent keyEvent) {
        }

        public void keyTyped(KeyEvent evt) {
            if (evt.getSource() == searchField) {
                onMainKey(evt);
            }
        }

        public void mouseClicked(MouseEvent mouseEvent) {
        }

        public void mouseEntered(MouseEvent mouseEvent) {
        }

        public void mouseExited(MouseEvent mouseEvent) {
        }

        /**
         * On a double press in the table, detail mode is switched on. On a double press in the
         * detail pane, detail mode is switched off.
         */
        public void mousePressed(MouseEvent evt) {
            if (evt.getSource() == wordTable) {
                onTableDoubleClick(evt);
            } else if (evt.getSource() == detailPane) {
                onDetailDoubleClick(evt);
            }
        }

        public void mouseReleased(MouseEvent mouseEvent) {
        }

        public void mouseWheelMoved(MouseWheelEvent evt) {
            if (evt.getSource() == wordTable) {
                onMouseWheel(evt);
            }
        }

        public void windowActivated(WindowEvent evt) {
            if (evt.getSource() == Peki.this) {
                onWindowActivated(evt);
            }
        }

        public void windowClosed(WindowEvent windowEvent) {
        }

        /**
         * Closing the window saves the preferences and ends the process. Deactivation, in the next
         * method, is what minimises the window in Clip mode.
         */
        public void windowClosing(WindowEvent evt) {
            if (evt.getSource() == Peki.this) {
                onWindowExit(evt);
            }
        }

        /**
         * Deactivation, not closing, triggers the remember-focus and Clip minimise logic.
         */
        public void windowDeactivated(WindowEvent evt) {
            if (evt.getSource() == Peki.this) {
                onWindowDeactivated(evt);
            }
        }

        public void windowDeiconified(WindowEvent windowEvent) {
        }

        public void windowIconified(WindowEvent windowEvent) {
        }

        public void windowOpened(WindowEvent windowEvent) {
        }

    }

    private void switchToGerman(ActionEvent evt) {
        applyLocale(Messages.GERMAN);
    }

    private void switchToEnglish(ActionEvent evt) {
        applyLocale(Messages.ENGLISH);
    }

    private void switchToCzech(ActionEvent evt) {
        applyLocale(Messages.CZECH);
    }
}
