/*
 * Drives the main Peki window with Swing events and checks searching, sorting, the detail view,
 * paging past the rows already read, switching dictionaries, paste and the About Db dialog. Each
 * test opens a new window and presses Ctrl+1 and F5 to start from the same state. Afterwards the
 * window is disposed and its database released. Events are dispatched on the event thread, and the
 * test then waits for the queue to drain, so the asserts see the finished result. A larger German
 * - English dictionary is built at most once per class, and its words are kept in a static list
 * for index checks.
 */
package cz.ralronex.peki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Files;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import app.ui.AboutDialog;
import app.ui.Database;
import app.ui.DatabaseRulesTest;
import app.ui.TestSupport;
import cz.ralronex.peki.createDB2.CreateDBm;

/**
 * The dictionary functions of the main window, run on the sample dictionaries and on a larger one.
 */
public class DictionaryWindowTest {
    private Peki peki;
    private JTable table;
    /**
     * Shared by all tests of the class and cleared after them, so the build runs at most once.
     */
    private static ArrayList<String> words;

    @Before
    public void open() throws Exception {
        TestSupport.buildSampleDatabases();
        TestSupport.edt(() -> {
            // All Swing work in these tests runs on the event thread through TestSupport.edt.
            peki = new Peki(new JWindow());
            peki.setSize(640, 480);
            peki.setVisible(true);
            table = peki.getWordTable();
        });
        // Ctrl+1 selects the first dictionary and F5 sorts on column 0, so no test depends on what
        // the previous one left.
        key(KeyEvent.VK_1, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.VK_F5, 0);
    }

    @After
    public void close() throws Exception {
        TestSupport.edt(() -> {
            // The open database is released before the window goes.
            peki.dictionaryModel.releaseDb();
            peki.dispose();
        });
    }

    @AfterClass
    public static void cleanUp() {
        words = null;
        DatabaseRulesTest.cleanUp();
    }

    /** Presses the key on the word table; menu accelerators reach the menu bar from there. */
    private void key(int code, int modifiers) throws Exception {
        key(table, code, modifiers);
    }

    private void key(Component target, int code, int modifiers) throws Exception {
        // No key char is given, only the code and modifiers, so the event reaches key bindings and
        // accelerators rather than typing text.
        TestSupport.edt(() -> target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED)));
        // Also runs anything the handler posted for later.
        TestSupport.idle();
    }

    /**
     * Scans every item of every menu for the accelerator; getItem returns null for separators,
     * hence the check below; null if no item matches.
     */
    private JMenuItem item(int code, int modifiers) {
        for (int m = 0; m < peki.getJMenuBar().getMenuCount(); m++) {
            for (int i = 0; i < peki.getJMenuBar().getMenu(m).getItemCount(); i++) {
                JMenuItem item = peki.getJMenuBar().getMenu(m).getItem(i);
                if (item != null && KeyStroke.getKeyStroke(code, modifiers).equals(item.getAccelerator())) return item;
            }
        }
        return null;
    }

    private void click(String text) throws Exception {
        TestSupport.edt(() -> TestSupport.find(peki, JButton.class, text).doClick());
    }

    private void find(String text) throws Exception {
        // The first text field found is the search field; clicking Find runs the search on it.
        TestSupport.edt(() -> TestSupport.find(peki, JTextField.class, null).setText(text));
        click("Find");
    }

    private String selected(int column) {
        // The value of the given model column in the selected row.
        return (String) table.getModel().getValueAt(table.getSelectedRow(), column);
    }

    private String detail() {
        return TestSupport.find(peki, JEditorPane.class, null).getText();
    }

    /**
     * Opens the larger German - English dictionary in the window, as a new database is opened
     * there, showing its first 79 words; words: all its words in order.
     */
    private void openLarge() throws Exception {
        // Built only on first use; later calls open the same file again.
        if (words == null) {
            Database db = DatabaseRulesTest.build("window", DatabaseRulesTest.largeSource(), false, "de", "en");
            words = DatabaseRulesTest.column(db, 0);
            db.close();
        }
        // A new Database object is set on each call, so every call resets the window's view of the
        // larger dictionary.
        Database db = new Database(new File(CreateDBm.dataDirectory(), "dbtest-window/dict00.db"), DatabaseRulesTest.KEY, DatabaseRulesTest.session());
        TestSupport.edt(() -> peki.dictionaryModel.setDb(db, 4));
    }

    private int indexOf(int row) {
        // The word's position in words, or -1 if it is absent.
        return words.indexOf(table.getModel().getValueAt(row, 0));
    }

    @Test
    public void findCentresTheNearestEntry() throws Exception {
        // Each pair is a search text and the entry expected: "apples" and "walked" land on their
        // stems, "zzz" past the end lands on the last entry "zoo", and blanks land on "zoo" too.
        String[][] cases = {{"apple", "apple"}, {"apples", "apple"}, {"walked", "walk"}, {"zzz", "zoo"}, {"  ", "zoo"}};
        for (int i = 0; i < cases.length; i++) {
            find(cases[i][0]);
            assertEquals(cases[i][0], cases[i][1], selected(0));
            // The selected row must be at least partly in view.
            assertTrue(table.getVisibleRect().intersects(table.getCellRect(table.getSelectedRow(), 0, true)));
        }
    }

    @Test
    public void suffixesAreStrippedInTheSortLanguage() throws Exception {
        openLarge();
        // German "Zeitungen" finds "Zeitung"; once F7 sorts on column 2, English "walked" finds
        // "walk" there.
        find("Zeitungen");
        assertEquals("Zeitung", selected(0));
        key(KeyEvent.VK_F7, 0);
        find("walked");
        assertEquals("walk", selected(2));
    }

    @Test
    public void sortKeepsTheEntryAndMovesThePointer() throws Exception {
        // Since open pressed F5, this is the icon that marks the sorted column.
        Icon pointer = item(KeyEvent.VK_F5, 0).getIcon();
        find("bank");
        // Down moves off "bank" to the next entry, whose Czech text must stay selected through
        // every sort.
        key(KeyEvent.VK_DOWN, 0);
        int[] keys = {KeyEvent.VK_F6, KeyEvent.VK_F7, KeyEvent.VK_F5};
        for (int i = 0; i < keys.length; i++) {
            key(keys[i], 0);
            // F6, F7 and F5 sort by columns 1, 2 and 0; for example i = 2 gives (2 + 1) % 3 = 0.
            int sorted = (i + 1) % 3;
            assertEquals("b\u0159eh \u0159eky", selected(2));
            assertEquals(sorted, peki.getModelIndex());
            for (int c = 0; c < 3; c++) {
                // F5 + c is the item for column c, and only the sorted column's item carries the
                // pointer icon.
                assertEquals(c == sorted, item(KeyEvent.VK_F5 + c, 0).getIcon() == pointer);
                // The renderer is set up for the header of column c, with row -1, and its icon
                // then shows whether that header has the sort mark.
                peki.headerRenderer.getTableCellRendererComponent(table, null, false, false, -1, table.convertColumnIndexToView(c));
                assertEquals(c == sorted, peki.headerRenderer.getIcon() != null);
            }
        }
        key(KeyEvent.VK_F6, 0);
        // With column 1 sorted, "tri" lands on "tree", which must stay selected after a header
        // click sorts by column 2.
        find("tri");
        assertEquals("tree", selected(0));
        Rectangle header = table.getTableHeader().getHeaderRect(table.convertColumnIndexToView(2));
        // A click 5 pixels inside column 2's header acts like F7.
        TestSupport.edt(() -> table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(),
                MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, header.x + 5, header.y + 5, 1, false)));
        assertEquals(2, peki.getModelIndex());
        assertEquals("tree", selected(0));
    }

    /** A dictionary without pronunciations hides that column, and of the sort items only its own. */
    @Test
    public void hiddenColumnHidesItsSortItem() throws Exception {
        // A two-entry source with an empty middle field is built and copied in as a third
        // dictionary, dict02.db.
        DatabaseRulesTest.build("nopron", "tea||\u010daj\nzoo||zoo\n", false, "en", "cs").close();
        File third = new File(CreateDBm.databaseDirectory(), "dict02.db");
        Files.copy(new File(CreateDBm.dataDirectory(), "dbtest-nopron/dict00.db").toPath(), third.toPath());
        try {
            // Reopening the window makes it read the list of dictionaries again, now with the
            // third file; Ctrl+3 then selects it.
            close();
            open();
            key(KeyEvent.VK_3, InputEvent.CTRL_DOWN_MASK);
            // The column keeps its place but has width 0, and only its sort item F6 is hidden.
            assertEquals(0, table.getColumnModel().getColumn(table.convertColumnIndexToView(1)).getWidth());
            assertFalse(item(KeyEvent.VK_F6, 0).isVisible());
            assertTrue(item(KeyEvent.VK_F7, 0).isVisible());
        } finally {
            // Removes the copy and reopens, so @After closes a window in the usual state even when
            // an assert failed.
            close();
            third.delete();
            open();
        }
    }

    @Test
    public void detailShowsTheEntryAndSteps() throws Exception {
        find("apple");
        // The Detail toggle shows the selected entry as HTML in the editor pane.
        TestSupport.edt(() -> TestSupport.find(peki, JToggleButton.class, "Detail").doClick());
        String html = detail();
        assertTrue(html, html.indexOf("An apple a day keeps the doctor away.") > 0 && html.indexOf("jablko") > 0);
        // In the HTML, the pointer image must sit after the headword and before the first "[".
        assertTrue(html, html.indexOf("pointer.gif") > html.indexOf("apple") && html.indexOf("pointer.gif") < html.indexOf("["));
        click("Next");
        assertTrue(detail().indexOf("banka") > 0);
        click("Prev");
        assertTrue(detail().indexOf("jablko") > 0);
        JEditorPane pane = TestSupport.find(peki, JEditorPane.class, null);
        // Down in the pane steps to the next entry, as Next does. Enter in the pane selects that
        // entry in the table, and Enter in the table shows its detail again.
        key(pane, KeyEvent.VK_DOWN, 0);
        assertTrue(detail().indexOf("banka") > 0);
        key(pane, KeyEvent.VK_ENTER, 0);
        assertEquals("bank", selected(0));
        key(KeyEvent.VK_ENTER, 0);
        assertTrue(detail().indexOf("banka") > 0);
        key(pane, KeyEvent.VK_ENTER, 0);
        // A click with count 2 on the selected row also shows its detail.
        Rectangle cell = table.getCellRect(table.getSelectedRow(), 0, true);
        TestSupport.edt(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 2, false)));
        assertTrue(detail().indexOf("banka") > 0);
    }

    @Test
    public void browsingReadsRowsPastTheCache() throws Exception {
        openLarge();
        // Only 79 rows are loaded at first, so any later row must be read when it is needed.
        assertEquals(79, table.getRowCount());
        int screen = peki.getVisibleRowCount();
        // Next shows the screen after the one in view, up to rows past the cache; Prev the one before.
        while (inView(true) <= 78) {
            int last = inView(true);
            click("Next");
            assertEquals(last + 1, inView(false));
        }
        // Prev makes the new last row the one just before the previous first.
        for (int i = 0; i < 2; i++) {
            int first = inView(false);
            click("Prev");
            assertEquals(first - 1, inView(true));
        }
        // From word 100 scrolled to the top, Up (i = 0) and Prev (i = 2) select the entry one
        // before the top row, and Page Up (i = 1) the entry a screen before it, so rows before
        // those loaded must be read.
        for (int i = 0; i < 3; i++) {
            openLarge();
            find(words.get(100));
            int top = indexOf(0);
            TestSupport.edt(() -> peki.scrollRowToTop(0));
            if (i == 2) click("Prev"); else key(i == 0 ? KeyEvent.VK_UP : KeyEvent.VK_PAGE_UP, 0);
            assertEquals(words.get(top - (i == 1 ? screen : 1)), selected(0));
        }
        // With row 78 at the bottom, Down selects word 79 and Page Down word 78 + screen, both
        // past the rows first loaded.
        int[] keys = {KeyEvent.VK_DOWN, KeyEvent.VK_PAGE_DOWN};
        for (int i = 0; i < keys.length; i++) {
            openLarge();
            TestSupport.edt(() -> peki.scrollRowToBottom(78));
            key(keys[i], 0);
            assertEquals(words.get(78 + (i == 0 ? 1 : screen)), selected(0));
        }

        openLarge();
        JScrollBar bar = ((JScrollPane) table.getParent().getParent()).getVerticalScrollBar();
        // Scrolled to the end, one wheel notch down selects word 79, the first not loaded at the
        // start.
        TestSupport.edt(() -> bar.setValue(bar.getMaximum()));
        TestSupport.edt(() -> table.dispatchEvent(new MouseWheelEvent(table, MouseEvent.MOUSE_WHEEL,
                System.currentTimeMillis(), 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1)));
        assertEquals(words.get(79), selected(0));

        // A click on the down arrow at the end of the view, then, after a new look, on the up arrow at its start.
        openLarge();
        TestSupport.edt(() -> bar.setValue(bar.getMaximum()));
        // The down arrow at the end selects word 78, and the rows now end with the dictionary's
        // last word.
        clickArrow(bar, true);
        assertEquals(words.get(78), selected(0));
        assertEquals(words.size() - 1, indexOf(78));
        int top = indexOf(0);
        TestSupport.edt(() -> {
            // Reinstalling the UI also replaces the scroll bar's arrow buttons, so the next click
            // goes to new components.
            SwingUtilities.updateComponentTreeUI(peki);
            bar.setValue(bar.getMinimum());
        });
        clickArrow(bar, false);
        // The up arrow at the start selects the word that was in row 0, and earlier words are
        // loaded above it.
        assertEquals(words.get(top), selected(0));
        assertTrue(indexOf(0) < top);
    }

    /** Presses and releases the mouse on the scroll bar's down or up arrow. */
    private static void clickArrow(JScrollBar bar, boolean down) throws Exception {
        for (Component arrow : bar.getComponents()) {
            // The arrow in the lower half of the bar is the down one; a press and a release are
            // sent to it in turn.
            if (arrow instanceof JButton && (arrow.getY() > bar.getHeight() / 2) == down) {
                TestSupport.edt(() -> {
                    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                        arrow.dispatchEvent(new MouseEvent(arrow, id, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
                    }
                });
            }
        }
    }

    /** The index in words of the first or the last row wholly in view. */
    private int inView(boolean last) {
        Rectangle view = table.getVisibleRect();
        // Takes the row at the top or bottom edge of the view, then steps one row inward if that
        // row is only partly visible.
        int row = table.rowAtPoint(new Point(0, last ? view.y + view.height - 1 : view.y));
        Rectangle cell = table.getCellRect(row, 0, true);
        return indexOf(last ? (cell.y + cell.height > view.y + view.height ? row - 1 : row) : (cell.y < view.y ? row + 1 : row));
    }

    @Test
    public void ctrlDigitsSwitchDictionaries() throws Exception {
        // The title ends with the dictionary's languages and its number in brackets, after two
        // spaces.
        assertTrue(peki.getTitle(), peki.getTitle().endsWith("English - Czech  (1)"));
        Icon pointer = item(KeyEvent.VK_F5, 0).getIcon();
        key(KeyEvent.VK_2, InputEvent.CTRL_DOWN_MASK);
        assertTrue(peki.getTitle(), peki.getTitle().endsWith("German - Czech  (2)"));
        // After a switch, the pointer icon stays on the item of the current sort column.
        assertEquals(pointer, item(KeyEvent.VK_F5 + peki.getModelIndex(), 0).getIcon());
        key(KeyEvent.VK_F5, 0);
        find("Apfel");
        assertEquals("[\u02c8apfl\u0329]", selected(1));
        find("Zeitungen");
        assertEquals("Zeitung", selected(0));
        // From the larger dictionary, the matched entry of the sample is in view, in a low window too.
        TestSupport.edt(() -> peki.setSize(640, 360));
        openLarge();
        key(KeyEvent.VK_F7, 0);
        find("walk");
        key(KeyEvent.VK_1, InputEvent.CTRL_DOWN_MASK);
        assertTrue(peki.getTitle(), peki.getTitle().endsWith("English - Czech  (1)"));
        assertTrue(table.getVisibleRect().intersects(table.getCellRect(table.getSelectedRow(), 0, true)));
    }

    @Test
    public void pasteReplacesTheTextAndSearches() throws Exception {
        find("zoo");
        // The clipboard text has a leading space and a trailing newline; Ctrl+V in the field must
        // trim them, replace "zoo" and search.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(" walk\n"), null);
        JTextField field = TestSupport.find(peki, JTextField.class, null);
        key(field, KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        assertEquals("walk", field.getText());
        assertEquals("walk", selected(0));
    }

    @Test
    public void aboutDbShowsTheDatabase() throws Exception {
        // The click is posted for later, so edt returns at once and the dialog is awaited from
        // this thread.
        TestSupport.edt(() -> SwingUtilities.invokeLater(() -> TestSupport.find(peki, JMenuItem.class, "About Db").doClick()));
        AboutDialog dialog = TestSupport.waitForWindow(AboutDialog.class, 5000);
        assertNotNull(dialog);
        StringBuffer texts = new StringBuffer();
        TestSupport.edt(() -> collect(dialog, texts));
        TestSupport.edt(() -> dialog.dispose());
        // collect puts bars around each text, so for example "|29|" must be a whole field and not
        // part of one.
        String[] shown = {"This word list is freeware", "|1.21|", "|UTF-8 (en)|", "|UTF-8 (cs)|", "|29|"};
        for (int i = 0; i < shown.length; i++) assertTrue(texts.toString(), texts.indexOf(shown[i]) >= 0);
        // Searching still works after the dialog: "xylophone" lands on "zoo", and "tea" selects
        // the entry with "čaj" in column 2.
        find("xylophone");
        assertEquals("zoo", selected(0));
        find("tea");
        assertEquals("\u010daj", selected(2));
    }

    private static void collect(Component c, StringBuffer texts) {
        // Only text components are collected, each between bars; labels and buttons are skipped.
        if (c instanceof JTextComponent) texts.append('|').append(((JTextComponent) c).getText()).append('|');
        Component[] children = c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (int i = 0; i < children.length; i++) collect(children[i], texts);
    }
}
