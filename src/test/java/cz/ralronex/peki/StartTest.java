/*
 * Starts the main window on its own thread, as main does, and drives whatever its construction
 * opens from the test thread. With no database folder, the creator builds the databases, and Exit
 * or the title bar's close goes on to the main window. With an empty folder, a message is shown
 * and the program ends with status 1. A last test types into the search field and the table and
 * checks the selection that follows. The class afterwards clears the exit trap and rebuilds the
 * sample databases these tests delete.
 */
package cz.ralronex.peki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JWindow;

import org.junit.AfterClass;
import org.junit.Test;

import app.ui.Messages;
import app.ui.TestSupport;
import cz.ralronex.peki.createDB2.CreateDBm;

/**
 * The start of the main window without dictionaries, and Quick Search.
 */
public class StartTest {

    @AfterClass
    public static void restore() throws Exception {
        System.setSecurityManager(null);
        // The sample databases are rebuilt because the start tests delete the database folder.
        TestSupport.buildSampleDatabases();
    }

    /** Starts the main window on another thread, as main() does; result[0] gets the window or what ended it. */
    private static Thread start(final Object[] result) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    // Construction does not return while the creator or the message is open;
                    // catching Throwable puts a trapped exit into result[0] too.
                    result[0] = new Peki(new JWindow());
                } catch (Throwable t) {
                    result[0] = t;
                }
            }
        };
        thread.start();
        return thread;
    }

    /** The button of that text at the foot of the creator, not the one of the rows. */
    private static JButton mainButton(CreateDBm creator, String text) {
        // Only the content pane's direct children are searched, so same-named buttons nested in
        // the row panels are skipped.
        Component[] children = creator.getContentPane().getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JButton && text.equals(((JButton) children[i]).getText())) return (JButton) children[i];
        }
        return null;
    }

    @Test
    public void withoutDatabaseFolderTheCreatorBuildsFirst() throws Exception {
        firstStart(false);
    }

    /** The title bar's close of the creator, with the JVM's exit trapped, goes on as Exit does. */
    @Test
    public void closingTheCreatorFromTheTitleBarOpensTheMainWindow() throws Exception {
        TestSupport.trapExit();
        firstStart(true);
    }

    /** Without a database folder: the creator, Create, then Exit or the title bar's close; the main window opens. */
    private static void firstStart(boolean titleBar) throws Exception {
        TestSupport.deleteTree(CreateDBm.databaseDirectory());
        Object[] result = new Object[1];
        Thread thread = start(result);
        final CreateDBm creator = TestSupport.waitForWindow(CreateDBm.class, 10000);
        assertNotNull(creator);
        TestSupport.edt(() -> mainButton(creator, "Create").doClick());
        String done = Messages.loadString(CreateDBm.class, "msgDbOk", Messages.DEFAULT_LOCALE);
        // Waits up to 30 seconds for both the done message and an enabled Exit; on timeout the
        // loop simply ends and later assertions fail.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                && (TestSupport.find(creator, JLabel.class, done) == null || !mainButton(creator, "Exit").isEnabled());) {
            Thread.sleep(100);
        }
        if (titleBar) {
            TestSupport.edt(() -> creator.dispatchEvent(new WindowEvent(creator, WindowEvent.WINDOW_CLOSING)));
        } else {
            TestSupport.edt(() -> mainButton(creator, "Exit").doClick());
        }
        // The join has a limit, so a start that never finishes fails on the cast or assertion
        // below instead of hanging.
        thread.join(20000);
        Peki peki = (Peki) result[0];
        try {
            // "apple" in the first row shows that the main window loaded the freshly built
            // databases.
            assertEquals("apple", peki.getWordTable().getValueAt(0, 0));
        } finally {
            peki.dispose();
        }
    }

    @Test
    public void withoutDictionariesTheMessageIsShownAndTheProgramEnds() throws Exception {
        File dir = CreateDBm.databaseDirectory();
        TestSupport.deleteTree(dir);
        // The folder exists but holds no dictionaries, so the message appears instead of the
        // creator.
        dir.mkdirs();
        TestSupport.trapExit();
        Object[] result = new Object[1];
        Thread thread = start(result);
        JDialog dialog = TestSupport.waitForWindow(JDialog.class, 10000);
        JOptionPane pane = TestSupport.find(dialog, JOptionPane.class, null);
        assertEquals(Messages.loadString(Peki.class, "msgNoData", Messages.DEFAULT_LOCALE), pane.getMessage());
        TestSupport.edt(() -> dialog.dispose());
        thread.join(10000);
        // A window in result[0] instead of a trapped exit fails here with a ClassCastException.
        assertEquals(1, ((TestSupport.ExitTrapped) result[0]).status);
    }

    @Test
    public void quickSearchSearchesWhileTyping() throws Exception {
        TestSupport.buildSampleDatabases();
        final Peki peki = new Peki(new JWindow());
        try {
            TestSupport.edt(() -> peki.setVisible(true));
            final JTextField field = TestSupport.find(peki, JTextField.class, null);
            final JTable table = peki.getWordTable();
            // As the toolkit sends a key: KEY_PRESSED, the queue run, then KEY_TYPED, which inserts it.
            TestSupport.edt(() -> {
                field.setText("wa");
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_T, 't'));
            });
            TestSupport.idle();
            TestSupport.edt(() -> field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 't')));
            TestSupport.idle();
            assertEquals("wat", field.getText());
            assertEquals("water", table.getValueAt(table.getSelectedRow(), 0));
            // A letter pressed in the table goes to the field, replacing "wat" with "d", and
            // searches it.
            TestSupport.edt(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_D, 'd')));
            TestSupport.idle();
            assertEquals("d", field.getText());
            assertTrue(((String) table.getValueAt(table.getSelectedRow(), 0)).startsWith("d"));
        } finally {
            peki.dispose();
        }
    }
}
