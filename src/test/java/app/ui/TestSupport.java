package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.security.Permission;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import cz.ralronex.peki.createDB2.CreateDBm;

/**
 * Shared test helpers: the sample dictionaries, a trap for System.exit and component look-ups.
 */
public class TestSupport {
    private static boolean built = false;

    /** Thrown instead of ending the JVM while the trap is set; an Error, so that no catch (Exception) stops it. */
    public static class ExitTrapped extends Error {
        public final int status;

        ExitTrapped(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /** Builds database/dict00.db and dict01.db from the sample import.ini once per test run. */
    public static synchronized File buildSampleDatabases() throws Exception {
        File dir = CreateDBm.databaseDirectory();
        if (!built || !new File(dir, "dict01.db").isFile()) {
            deleteTree(dir);
            ArrayList rows = new ArrayList();
            AppSession session = new AppSession("test", "1.21", null, new Messages(CreateDBm.class), null, null, (byte) 15);
            for (int i = 0; i < 2; i++) rows.add(new ColumnRegistry(i, CreateDBm.importIniFile(), session));
            RecordTableModel model = new RecordTableModel(rows, ColumnRegistry.defaults(null), ColumnRegistry.getColumns(), null, session);
            DatabaseBuilder builder = new DatabaseBuilder(null, model, session, CreateDBm.dataDirectory(), dir);
            final int[] result = {1};
            builder.listener = new ValueSink() {
                public void accept(Object value) {
                }

                public void set(int i, Object value) {
                    result[0] = i;
                }
            };
            builder.run();
            if (result[0] != 0) throw new AssertionError("The sample dictionaries were not built");
            built = true;
        }
        return dir;
    }

    /** Deletes a file or folder with its content. */
    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) deleteTree(children[i]);
        file.delete();
    }

    /** From now on System.exit throws ExitTrapped instead of ending the JVM. */
    public static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
    }

    /** Runs the code on the event thread and waits for it. */
    public static void edt(Runnable code) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) code.run(); else SwingUtilities.invokeAndWait(code);
    }

    /** Waits until the event queue has run everything posted so far. */
    public static void idle() throws Exception {
        edt(new Runnable() {
            public void run() {
            }
        });
    }

    /** The first component of the type whose text (button, label) is the given one; any text for null. */
    public static <T extends Component> T find(Component root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(textOf(root)))) return type.cast(root);
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
                : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
        for (int i = 0; i < children.length; i++) {
            T found = find(children[i], type, text);
            if (found != null) return found;
        }
        if (root instanceof Window) {
            Window[] owned = ((Window) root).getOwnedWindows();
            for (int i = 0; i < owned.length; i++) {
                T found = owned[i].isShowing() ? find(owned[i], type, text) : null;
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String textOf(Component c) {
        return c instanceof AbstractButton ? ((AbstractButton) c).getText()
                : c instanceof JLabel ? ((JLabel) c).getText() : null;
    }

    /** Waits up to the time for a showing window of the type, or null. */
    public static <T extends Window> T waitForWindow(Class<T> type, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                if (type.isInstance(windows[i]) && windows[i].isShowing()) return type.cast(windows[i]);
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }
}
