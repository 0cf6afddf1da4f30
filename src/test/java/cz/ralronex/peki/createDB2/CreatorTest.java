/*
 * Tests the database creator the way a user drives it, checking the table rows, the detail panel's
 * fields and the import.ini file it saves. Before each test a fresh creator is built on the event
 * thread and its table, editor panel and second tab are taken; after each test the window is
 * disposed and import.ini's original bytes are written back. Some tests call open() a second time
 * to act as a restart that reads the file again. Dialog-opening clicks go through invokeLater and
 * polling, because a modal dialog would block the event thread.
 */
package cz.ralronex.peki.createDB2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.AboutHelper;
import app.ui.LinterPanel;
import app.ui.Messages;
import app.ui.RecordTableModel;
import app.ui.TestSupport;

/**
 * The database creator as a user drives it: the rows of import.ini, the detail panel, its browse
 * buttons and pop-up menu, Validate, Save, Create and the menus.
 */
public class CreatorTest {
    /**
     * Tests edit, save and delete this file, so its bytes are kept in original and written back
     * after every test.
     */
    private static final File INI = CreateDBm.importIniFile();
    private static LookAndFeel laf;
    private static Locale locale;
    private static byte[] original;
    private CreateDBm frame;
    private JTable table;
    private LinterPanel editor;

    @BeforeClass
    public static void saveState() throws Exception {
        laf = UIManager.getLookAndFeel();
        locale = Messages.currentLocale();
        original = Files.readAllBytes(INI.toPath());
    }

    @AfterClass
    public static void restoreState() throws Exception {
        UIManager.setLookAndFeel(laf);
        new Messages(CreateDBm.class).setLocale(locale);
    }

    @Before
    public void open() throws Exception {
        // A frame left from an earlier open() in the same test is disposed first; the tab at index
        // 1 is selected, and the isShowing checks below depend on which tab is in view.
        TestSupport.edt(() -> {
            if (frame != null) frame.dispose();
            frame = new CreateDBm(null, null, null);
            frame.setVisible(true);
            table = TestSupport.find(frame, JTable.class, null);
            editor = TestSupport.find(frame, LinterPanel.class, null);
            TestSupport.find(frame, JTabbedPane.class, null).setSelectedIndex(1);
        });
    }

    @After
    public void close() throws Exception {
        TestSupport.edt(() -> frame.dispose());
        // Written back after the frame is disposed, so each test starts from the same rows.
        Files.write(INI.toPath(), original);
    }

    private RecordTableModel model() {
        return (RecordTableModel) table.getModel();
    }

    private AbstractButton button(Class<? extends AbstractButton> type, String text) {
        return TestSupport.find(frame, type, text);
    }

    /** A button below the tabs: Create, Validate, Save, Exit. */
    private JButton mainButton(String text) {
        for (Component c : frame.getContentPane().getComponents()) {
            if (c instanceof JButton && text.equals(((JButton) c).getText())) return (JButton) c;
        }
        return null;
    }

    /** The "..." button beside the field. */
    private JButton browse(String name) {
        JTextField field = editor.getField(name);
        boolean after = false;
        // The flag turns on at the field, so the first button after it among the same parent's
        // children is returned.
        for (Component c : field.getParent().getComponents()) {
            if (after && c instanceof JButton) return (JButton) c;
            after |= c == field;
        }
        return null;
    }

    private void click(AbstractButton b) throws Exception {
        TestSupport.edt(() -> b.doClick());
    }

    private void select(int row) throws Exception {
        TestSupport.edt(() -> table.setRowSelectionInterval(row, row));
    }

    private void type(String name, String text) throws Exception {
        TestSupport.edt(() -> editor.getField(name).setText(text));
    }

    private String text(String name) {
        return editor.getField(name).getText();
    }

    /** Clicks a button that may open a modal dialog; the dialog, or null. */
    private JDialog modal(AbstractButton b) throws Exception {
        // Clicked later on the event thread because a modal dialog blocks inside doClick; the loop
        // then polls 100 times at 50 ms, about 5 seconds.
        SwingUtilities.invokeLater(() -> b.doClick());
        TestSupport.idle();
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing()) return (JDialog) w;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void closed() throws Exception {
        // The queue is drained twice, so events queued while the first drain ran are handled as
        // well.
        TestSupport.idle();
        TestSupport.idle();
    }

    private void key(Component c, int code) throws Exception {
        TestSupport.edt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
    }

    /** Right-clicks the component and chooses the pop-up menu item. */
    private void rightClick(Component c, String item) throws Exception {
        // A click with the pop-up trigger flag at (5, 5) opens the component's menu; its item is
        // then found anywhere in the frame.
        TestSupport.edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
        click(button(JMenuItem.class, item));
    }

    /** Clicks Validate; the message it shows (its dialog closed), or null. */
    private String validate() throws Exception {
        SwingUtilities.invokeLater(() -> mainButton("Validate").doClick());
        TestSupport.idle();
        // A result of null, meaning no dialog, is checked after only one drain of the queue.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                // Prefixed with "" so the message becomes a String even when it is null.
                String message = "" + TestSupport.find(w, JOptionPane.class, null).getMessage();
                TestSupport.edt(() -> TestSupport.find(w, JButton.class, null).doClick());
                closed();
                return message;
            }
        }
        return null;
    }

    /** The rows of import.ini; a selected row in the detail panel; Apply and another selection put edits back. */
    @Test
    public void tableListsImportIniAndApplyPutsEditsIntoIt() throws Exception {
        assertEquals(2, table.getRowCount());
        String[] names = {"Create", "Description", "Author", "1st column", "3rd column"};
        for (int i = 0; i < names.length; i++) assertEquals(names[i], table.getColumnName(i));
        // The Create column's cells render as check boxes.
        TestSupport.edt(() -> assertTrue(table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0) instanceof JCheckBox));
        assertEquals("English - Czech sample dictionary", table.getValueAt(0, 1));
        assertEquals("en-cs.txt", text("datasource"));
        select(1);
        assertEquals("de-cs.txt", text("datasource"));
        assertEquals("de-pron.txt", text("pronunciation"));
        type("description", "Edited");
        click(button(JButton.class, "Apply"));
        assertEquals("Edited", table.getValueAt(1, 1));
        type("author", "Someone");
        select(0);
        assertEquals("Someone", table.getValueAt(1, 2));
        assertEquals("en-cs.txt", text("datasource"));
    }

    /** A row whose data file is missing starts unchecked; no import.ini gives one default row. */
    @Test
    public void startRowsFollowTheDataFilesAndMissingIniGivesDefaultRow() throws Exception {
        // Read and written as ISO-8859-1 so every byte round-trips unchanged; only row 1's data
        // source points to a missing file.
        Files.write(INI.toPath(), new String(original, "ISO-8859-1").replace("db1.datasource=de-cs.txt", "db1.datasource=missing.txt").getBytes("ISO-8859-1"));
        open();
        // Row 0's file exists, so it starts checked; row 1's is missing, so it starts unchecked.
        assertEquals(Boolean.TRUE, table.getValueAt(0, 0));
        assertEquals(Boolean.FALSE, table.getValueAt(1, 0));
        INI.delete();
        open();
        assertEquals(1, table.getRowCount());
        // With no import.ini the single row holds defaults; the data source field shows the
        // literal text "datasource".
        assertEquals("datasource", text("datasource"));
        assertEquals("UTF-8", text("datasource.charset"));
    }

    /** Create appends a copy of the selected row, Remove deletes it, Move Up moves up and Ctrl+click down. */
    @Test
    public void rowsAreCopiedRemovedAndMoved() throws Exception {
        click(button(JButton.class, "Create"));
        assertEquals(3, table.getRowCount());
        assertEquals(2, table.getSelectedRow());
        // The copy appended as row 2 matches row 0, the row that was selected.
        assertEquals(model().getRow(0).toText(false, true), model().getRow(2).toText(false, true));
        click(button(JButton.class, "Remove"));
        assertEquals(2, table.getRowCount());
        // After Remove, the selection moves to the last remaining row.
        assertEquals(1, table.getSelectedRow());
        JButton up = (JButton) button(JButton.class, "Move Up");
        click(up);
        assertEquals("de-cs.txt", model().getRow(0).getValue("datasource"));
        assertEquals(0, table.getSelectedRow());
        assertEquals("de-cs.txt", text("datasource"));
        // Ctrl+click moves down
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
            // Pressed and released are posted to the real event queue with Ctrl held, since
            // Ctrl+click on Move Up moves the row down; closed() then lets the queue run them.
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(up, id, System.currentTimeMillis(),
                    InputEvent.CTRL_DOWN_MASK | (id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0), 5, 5, 1, false, MouseEvent.BUTTON1));
        }
        closed();
        assertEquals("de-cs.txt", model().getRow(1).getValue("datasource"));
        assertEquals(1, table.getSelectedRow());
    }

    /** "..." of a file field: a chooser in the data folder with its filter; the choice relative with "/", Cancel keeps the field. */
    @Test
    public void fileChooserStartsInDataFolderAndStoresRelativePath() throws Exception {
        File dir = CreateDBm.dataDirectory();
        File sub = new File(dir, "sub");
        File chosen = new File(sub, "x.xdf");
        sub.mkdir();
        Files.write(chosen.toPath(), new byte[0]);
        try {
            JFileChooser chooser = TestSupport.find(modal(browse("datasource")), JFileChooser.class, null);
            // Both sides are made canonical so the comparison holds despite relative parts or
            // links in the path.
            assertEquals(dir.getCanonicalFile(), chooser.getCurrentDirectory().getCanonicalFile());
            assertEquals("txt,xdf", chooser.getFileFilter().getDescription());
            TestSupport.edt(() -> { chooser.setSelectedFile(chosen); chooser.approveSelection(); });
            closed();
            // The chosen file is stored relative to the data folder, with "/" as the separator.
            assertEquals("sub/x.xdf", text("datasource"));
            JFileChooser css = TestSupport.find(modal(browse("css")), JFileChooser.class, null);
            assertEquals("css", css.getFileFilter().getDescription());
            TestSupport.edt(() -> css.cancelSelection());
            closed();
            assertEquals("", text("css"));
        } finally {
            chosen.delete();
            sub.delete();
        }
    }

    /** "..." of a charset or language field: a list; OK, Enter and double click choose, Escape cancels. */
    @Test
    public void charsetAndLanguageListsChooseOrCancel() throws Exception {
        JDialog dialog = modal(browse("datasource.charset"));
        JList list = TestSupport.find(dialog, JList.class, null);
        // The list opens with the field's current value selected.
        assertEquals("UTF-8", "" + list.getSelectedValue());
        key(list, KeyEvent.VK_ESCAPE);
        closed();
        assertFalse(dialog.isShowing());
        assertEquals("UTF-8", text("datasource.charset"));
        JList charsets = TestSupport.find(modal(browse("column.2.charset")), JList.class, null);
        // The charset list holds Charset objects, so selection is by Charset.forName.
        TestSupport.edt(() -> charsets.setSelectedValue(java.nio.charset.Charset.forName("windows-1250"), true));
        click(TestSupport.find(SwingUtilities.getWindowAncestor(charsets), JButton.class, "OK"));
        closed();
        assertEquals("windows-1250", text("column.2.charset"));

        JList languages = TestSupport.find(modal(browse("column.1.lang")), JList.class, null);
        // The language list holds Locale values, and its renderer shows each as the display name
        // followed by the code.
        assertEquals(new Locale("en"), languages.getSelectedValue());
        String[] shown = new String[1];
        TestSupport.edt(() -> {
            shown[0] = ((JLabel) languages.getCellRenderer().getListCellRendererComponent(languages, new Locale("it"), 0, false, false)).getText();
            languages.setSelectedValue(new Locale("it"), true);
        });
        assertEquals("Italian (it)", shown[0]);
        key(languages, KeyEvent.VK_ENTER);
        closed();
        assertEquals("it", text("column.1.lang"));
        JList again = TestSupport.find(modal(browse("column.3.lang")), JList.class, null);
        TestSupport.edt(() -> {
            again.setSelectedValue(new Locale("de"), true);
            // A double click (click count 2) chooses just as OK and Enter do.
            again.dispatchEvent(new MouseEvent(again, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1));
        });
        closed();
        assertEquals("de", text("column.3.lang"));
    }

    /** Right click on a field or check box: Set last value gives the row's value, Set default value the default. */
    @Test
    public void rightClickSetsLastOrDefaultValue() throws Exception {
        // Each pair is a menu item and the value it must give: the row's stored author for the
        // last value, empty for the default.
        for (String[] item : new String[][] {{"Set last value", "PEKI sample data"}, {"Set default value", ""}}) {
            type("author", "Typed");
            rightClick(editor.getField("author"), item[0]);
            assertEquals(item[1], text("author"));
        }
        // Row 1 is chosen because its stored value for the box differs from the default: unticked
        // by default, ticked as the last value.
        select(1);
        AbstractButton box = button(JCheckBox.class, "Source without pronunciation");
        for (String item : new String[] {"Set default value", "Set last value"}) {
            rightClick(box, item);
            assertEquals(item, item.equals("Set last value"), box.isSelected());
            // The pronunciation field shows exactly when the box is ticked.
            assertEquals(item, box.isSelected(), editor.getField("pronunciation").isShowing());
        }
    }

    /** "Source without pronunciation" shows and hides the pronunciation panel. */
    @Test
    public void withoutPronunciationShowsPronunciationPanel() throws Exception {
        AbstractButton box = button(JCheckBox.class, "Source without pronunciation");
        // Row 0's box starts unticked, so the field starts hidden.
        assertFalse(editor.getField("pronunciation").isShowing());
        click(box);
        assertTrue(editor.getField("pronunciation").isShowing());
        click(box);
        assertFalse(editor.getField("pronunciation").isShowing());
    }

    /** Validate names each bad parameter by its import.ini key and selects its row and field; good rows say nothing. */
    @Test
    public void validateNamesTheFirstBadParameterAndSelectsIt() throws Exception {
        // Good rows give no dialog, so validate() returns null.
        assertNull(validate());
        // The bad charset goes straight into the model, not the field; Validate must still find
        // it, select row 1 and select the bad text in the field.
        model().getRow(1).setValue("datasource.charset", "UTF-99");
        assertTrue(validate().contains("\"db1.datasource.charset\""));
        assertEquals(1, table.getSelectedRow());
        assertEquals("UTF-99", editor.getField("datasource.charset").getSelectedText());
        type("datasource.charset", "UTF-8");
        String[][] bad = {{"datasource", "missing.txt"}, {"column.3.lang", "xx"}, {"datasource.separator", ""},
            {"pronunciation", "missing.txt"}, {"pronunciation.separator", ""}};
        // Each bad value must be named by its "db1." key in quotes; the good value is put back
        // before the next one.
        for (String[] b : bad) {
            String good = text(b[0]);
            type(b[0], b[1]);
            assertTrue(b[0], ("" + validate()).contains("\"db1." + b[0] + "\""));
            type(b[0], good);
        }
        select(0);
        type("css", "nostyle.css");
        // Row 0's parameters carry the "db0." prefix.
        assertTrue(("" + validate()).contains("\"db0.css\""));
        type("css", "");
        assertNull(validate());
    }

    /** Save writes import.ini; the next start shows the same rows and values in the same order. */
    @Test
    public void saveWritesImportIniReadBackTheSame() throws Exception {
        select(1);
        // The description holds an equals sign, a backslash, a hash, a trailing space and a
        // non-ASCII letter, all of which the saved file must keep exactly.
        type("description", "Němčina = a\\b #1 ");
        // Move Up changes the order, so after the reopen the edited row must be row 0.
        click(button(JButton.class, "Move Up"));
        click(mainButton("Save"));
        String[] saved = {model().getRow(0).toText(false, true), model().getRow(1).toText(false, true)};
        open();
        assertEquals(2, table.getRowCount());
        for (int i = 0; i < 2; i++) assertEquals(saved[i], model().getRow(i).toText(false, true));
        assertEquals("Němčina = a\\b #1 ", model().getRow(0).getValue("description"));
        // Moved to row 0 together with its description, the row keeps its ticked pronunciation
        // box.
        assertEquals(Boolean.TRUE, model().getRow(0).getValue("datasource.withoutPronunciation"));
    }

    /** Create: progress in the status line, the controls disabled and STOP while building, then back. */
    @Test
    public void createBuildsWithControlsDisabledThenBack() throws Exception {
        JButton create = mainButton("Create");
        // The checks run in the same event-thread call as the click, so they see the state right
        // after the build starts and before it ends.
        TestSupport.edt(() -> {
            create.doClick();
            assertEquals("STOP", create.getText());
            assertFalse(mainButton("Validate").isEnabled() || table.isEnabled() || browse("css").isEnabled() || browse("datasource").isEnabled());
        });
        JLabel status = TestSupport.find(frame.logPanel, JLabel.class, null);
        java.util.Set<String> shown = new java.util.HashSet<String>();
        // Polls up to 600 times at 20 ms, about 12 seconds, until the button reads Create again,
        // collecting every status text; more than two distinct texts means progress was shown.
        for (int i = 0; i < 600 && !"Create".equals(create.getText()); i++) {
            shown.add(status.getText());
            Thread.sleep(20);
        }
        TestSupport.idle();
        assertTrue(shown.size() > 2);
        assertEquals("The databases are created.", status.getText());
        assertEquals(1, table.getSelectedRow());
        assertTrue(mainButton("Validate").isEnabled() && table.isEnabled() && browse("css").isEnabled());
    }

    /** Help (F1), About, a language switch of the window and table, and Exit ending the JVM. */
    @Test
    public void menusSwitchLanguageShowHelpAndAboutAndExit() throws Exception {
        // The help window is checked as soon as the key event returns, without polling.
        TestSupport.edt(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
        boolean help = false;
        for (Window w : Window.getWindows()) help |= w instanceof AboutHelper && w.isShowing();
        assertTrue(help);
        JDialog about = modal(button(JMenuItem.class, "About"));
        assertNotNull(about);
        TestSupport.edt(() -> about.dispose());
        closed();
        // The Exit button is taken before the switch to German, because its text changes
        // afterwards.
        JButton exit = mainButton("Exit");
        click(button(JMenuItem.class, "German"));
        String create = Messages.loadString(CreateDBm.class, ".Button.Create", Messages.GERMAN);
        assertFalse(create.equals("Create"));
        assertNotNull(mainButton(create));
        String header = Messages.loadString(CreateDBm.class, ".Label.Description", Messages.GERMAN);
        // The column header is the label text without its last character.
        assertEquals(header.substring(0, header.length() - 1), table.getColumnModel().getColumn(1).getHeaderValue());
        SecurityManager before = System.getSecurityManager();
        TestSupport.trapExit();
        int status = -1;
        try {
            // The trapped exit reaches the test as the cause of the exception the click's
            // event-thread call throws; the earlier security manager is put back in finally.
            click(exit);
        } catch (Exception e) {
            status = ((TestSupport.ExitTrapped) e.getCause()).status;
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, status);
        // The creator is disposed on the way out, before the exit.
        assertFalse(frame.isDisplayable());
    }
}
