/*
 * Drives the main window's services through the keys, menu items and window events a user would
 * produce, then checks the Swing state that results. Class-wide state is saved once: the settings
 * file's bytes (null if there was none), the look and feel and the locale. Before each test the
 * settings file is deleted so the test starts from defaults, and after each test the windows are
 * closed and the look, language and antialiasing are restored. Exit paths run with the JVM's exit
 * trapped, so a stored-settings test can exit, reopen the window and compare. Polling helpers
 * re-check conditions on the event thread until a deadline, because painting, page loading and
 * clipboard events arrive later.
 */
package cz.ralronex.peki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.AboutHelper;
import app.ui.AppUtils;
import app.ui.Messages;
import app.ui.SplashWindow;
import app.ui.TestSupport;
import cz.ralronex.peki.createDB2.CreateDBm;

/**
 * The main window's services, each through Peki's own menu items, keys and window events: look
 * and feel, hidden buttons, clipboard watching, dictionary keys, splash, help, about box, the
 * settings stored at exit, antialiasing; and the creator's Prologue page and help.
 */
public class MainWindowServicesTest {
    /**
     * The chooser offers this look as "Nimbus"; the tests compare the UIManager's class name with
     * it after choosing and again after a restart.
     */
    private static final String NIMBUS = "javax.swing.plaf.nimbus.NimbusLookAndFeel";
    /**
     * The settings file found through AppUtils; tests delete it, and the exit tests write it.
     */
    private static File ini;
    /**
     * Null means no file existed before the class ran, so restoreState deletes the file instead of
     * writing it back.
     */
    private static byte[] savedIni;
    private static String savedLaf;
    private static Locale savedLocale;
    /**
     * Set only by creatorPrologueAndHelp, which opens the creator instead of the main window;
     * closeAll disposes it together with peki.
     */
    private Window window;
    private Peki peki;

    /** Keeps the user's settings file and look and feel, restored after the class. */
    @BeforeClass
    public static void saveState() throws Exception {
        TestSupport.buildSampleDatabases();
        // Exit paths then end in TestSupport.ExitTrapped carrying the status, which exit()
        // catches; restoreState removes the security manager again.
        TestSupport.trapExit();
        ini = AppUtils.find("peki", true);
        savedIni = ini.isFile() ? Files.readAllBytes(ini.toPath()) : null;
        savedLaf = UIManager.getLookAndFeel().getClass().getName();
        savedLocale = Messages.currentLocale();
    }

    /** Puts the settings file back and lets the JVM exit again. */
    @AfterClass
    public static void restoreState() throws Exception {
        if (savedIni != null) Files.write(ini.toPath(), savedIni); else ini.delete();
        System.setSecurityManager(null);
    }

    /** Each test starts with the default settings. */
    @Before
    public void freshSettings() {
        // Deleted, not rewritten: exitStoresTheSettings writes real settings, and they would
        // otherwise carry over into the next test's window.
        ini.delete();
    }

    /** Closes what the test opened and restores the look and feel, language and antialiasing. */
    @After
    public void closeAll() throws Exception {
        TestSupport.edt(() -> {
            // peki stays null in creatorPrologueAndHelp, because JUnit gives each test a new
            // instance and only open() assigns it.
            if (peki != null && peki.clipboardWatcher != null) peki.clipboardWatcher.stop();
            for (Window w : new Window[] {peki, window}) if (w != null) w.dispose();
            restoreLook();
            // Resets the language through a Messages instance for Peki, on the event thread
            // together with the look.
            new Messages(Peki.class).setLocale(savedLocale);
        });
        // Needed after mainShowsSplashAndAntialiases, whose -antialiasing argument turns the hints
        // on.
        AppUtils.setAntialiasing(false);
    }

    private static void restoreLook() {
        try {
            UIManager.setLookAndFeel(savedLaf);
        } catch (Exception e) {
            // Wrapped unchecked because this runs inside Runnables passed to TestSupport.edt,
            // which cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    private void open() throws Exception {
        TestSupport.edt(() -> {
            peki = new Peki(new JWindow());
            peki.setVisible(true);
        });
        // The finders in the tests run only after this wait following construction and showing.
        TestSupport.idle();
    }

    private static void click(AbstractButton button) throws Exception {
        // A missing item fails here with a clear assertion instead of a NullPointerException
        // inside the event-thread call.
        assertNotNull(button);
        TestSupport.edt(button::doClick);
    }

    private <T extends Component> T find(Class<T> type, String text) {
        return TestSupport.find(peki, type, text);
    }

    /** Presses the key in the component; the window's bindings (menu accelerators) take it. */
    private static void press(Component c, int code, int modifiers) {
        // processKeyBindings walks the component's focus, ancestor and window-wide input maps, so
        // menu accelerators fire without keyboard focus or a real key press.
        SwingUtilities.processKeyBindings(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers,
                code, KeyEvent.CHAR_UNDEFINED));
    }

    private void key(int code, int modifiers) throws Exception {
        TestSupport.edt(() -> press(peki.getWordTable(), code, modifiers));
    }

    /** Runs the exit path, which System.exit ends. */
    private static void exit(Runnable code) throws Exception {
        // The status stays -1 if the code returns without exiting, so the assertion below fails
        // both when nothing exits and when the exit status is non-zero.
        final int[] status = {-1};
        TestSupport.edt(() -> {
            try {
                code.run();
            } catch (TestSupport.ExitTrapped e) {
                status[0] = e.status;
            }
        });
        assertEquals(0, status[0]);
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms for up to 5 seconds; the condition is evaluated on the event thread
        // because it reads Swing state.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            final boolean[] met = {false};
            TestSupport.edt(() -> {
                try {
                    met[0] = condition.call();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            if (met[0]) return;
        }
        fail("Waited in vain: " + what);
    }

    private static <T> List<T> all(Component root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) found.add(type.cast(root));
        // A JMenu keeps its items in its pop-up, not among its components, so getMenuComponents is
        // needed to reach menu items. The walk is depth-first, parents before children, so the
        // list follows tree order and callers read boxes by index.
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
                : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
        for (Component c : children) found.addAll(all(c, type));
        return found;
    }

    /** The showing modal dialog, not a help window. */
    private static JDialog dialog() throws Exception {
        final JDialog[] found = {null};
        waitFor("a dialog", () -> {
            for (Window w : Window.getWindows()) {
                // Every showing dialog overwrites the previous match, so the last one in
                // getWindows order wins; help windows (AboutHelper) are skipped.
                if (w instanceof JDialog && !(w instanceof AboutHelper) && w.isShowing()) found[0] = (JDialog) w;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(JEditorPane pane) throws Exception {
        return pane.getDocument().getText(0, pane.getDocument().getLength());
    }

    private static void waitForPage(JEditorPane pane, String page, String word) throws Exception {
        // Both the path and a word are checked, because getPage can already name the new page
        // while the document still holds the old text.
        waitFor(page, () -> pane.getPage() != null && pane.getPage().getPath().endsWith("/html/" + page)
                && text(pane).contains(word));
    }

    /** Clicks the first link with the text, as the mouse does. */
    private static void clickLink(JEditorPane pane, String link) throws Exception {
        TestSupport.edt(() -> {
            try {
                // One character into the link text, so the position lies inside the link and not
                // at the boundary before it; if the text is missing, indexOf gives -1 and the
                // click lands at offset 0.
                Rectangle2D r = pane.modelToView2D(text(pane).indexOf(link) + 1);
                // HTML editor panes follow hyperlinks on a mouse click, so a single MOUSE_CLICKED
                // event at the character's centre is enough.
                pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                        (int) r.getCenterX(), (int) r.getCenterY(), 1, false, MouseEvent.BUTTON1));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void assertLook(JComponent c) {
        // Passes only when the component's installed UI is the class that the current look and
        // feel assigns to it, which shows that the look change reached that component.
        assertSame(UIManager.getUI(c).getClass(), c.getUI().getClass());
    }

    /** Setup > Look applies the choice at once to the window, header, cells and help; a restart keeps it. */
    @Test
    public void lookIsAppliedAtOnceAndKeptAfterExit() throws Exception {
        open();
        // Czech first, so the chooser's title and label can be checked in that language; F1 opens
        // help so that its pane can be checked for the new look too.
        click(find(JMenuItem.class, "Czech"));
        key(KeyEvent.VK_F1, 0);
        final JMenuItem look = find(JMenuItem.class, "Vzhled");
        // invokeLater because the chooser is modal: a doClick inside edt would block until the
        // dialog closed, and dialog() could never find it.
        SwingUtilities.invokeLater(look::doClick);
        final JDialog choice = dialog();
        // The chooser speaks the window's language.
        assertEquals("Vzhled a chování", choice.getTitle());
        assertNotNull(TestSupport.find(choice, JLabel.class, "Vzhled a chování:"));
        TestSupport.edt(() -> {
            // A null text matches the first combo box in the chooser.
            TestSupport.find(choice, JComboBox.class, null).setSelectedItem("Nimbus");
            TestSupport.find(choice, JButton.class, "OK").doClick();
        });
        TestSupport.idle();
        assertEquals(NIMBUS, UIManager.getLookAndFeel().getClass().getName());
        assertLook(peki.getRootPane());
        assertLook(peki.getWordTable().getTableHeader());
        assertLook(peki.headerRenderer);
        assertLook((JComponent) peki.getWordTable().getDefaultRenderer(Object.class));
        assertLook(TestSupport.find(AboutHelper.forWindow(peki), JTextPane.class, null));
        // Ctrl+Q takes the exit path, which stores the look; exit() also requires status 0.
        exit(() -> press(peki.getWordTable(), KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK));
        TestSupport.edt(() -> {
            peki.dispose();
            // The old look is restored before reopening, so Nimbus after the reopen can only come
            // from the stored settings.
            restoreLook();
        });
        open();
        assertEquals(NIMBUS, UIManager.getLookAndFeel().getClass().getName());
        assertLook(peki.getWordTable());
    }

    /** F11 hides the side buttons and shows the small Clip box instead, and back. */
    @Test
    public void hideButtonsShowsTheSmallClipBox() throws Exception {
        open();
        JButton prev = find(JButton.class, "Prev");
        // Index 0 is the Clip box beside the side buttons and index 1 the small one; the tests
        // tell them apart only by this tree order.
        List<JCheckBox> clips = all(peki.getContentPane(), JCheckBox.class);
        assertTrue(prev.isVisible() && clips.get(0).isVisible() && !clips.get(1).isVisible());
        key(KeyEvent.VK_F11, 0);
        assertTrue(!prev.isVisible() && !clips.get(0).isVisible() && clips.get(1).isVisible());
        // Find is among the buttons hidden by F11.
        assertFalse(find(JButton.class, "Find").isVisible());
        key(KeyEvent.VK_F11, 0);
        assertTrue(prev.isVisible() && clips.get(0).isVisible() && !clips.get(1).isVisible());
    }

    /** Clip: minimised on deactivation, brought back by copied text, which is searched; off stops it. */
    @Test
    public void clipWatchesTheClipboardWhileInactive() throws Exception {
        open();
        List<JCheckBox> clips = all(peki.getContentPane(), JCheckBox.class);
        JCheckBoxMenuItem clipItem = find(JCheckBoxMenuItem.class, "Watch the clipboard");
        JTextField field = find(JTextField.class, null);
        // The toolkit's first clipboard use, taken here before the watcher's: two at once can deadlock.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
        // Ticking the large box also ticks the small box and the menu item.
        click(clips.get(0));
        assertTrue(clips.get(1).isSelected() && clipItem.isSelected());
        copy("cat");
        // While the window is active, copied text is not searched.
        assertEquals("", field.getText());
        // The deactivation is sent by hand, so the test waits until the window is really active
        // first.
        waitFor("the window active", peki::isActive);
        TestSupport.edt(() -> peki.dispatchEvent(new WindowEvent(peki, WindowEvent.WINDOW_DEACTIVATED)));
        // With Clip on, deactivation iconifies the window at once, with no wait needed.
        assertEquals(Frame.ICONIFIED, peki.getState());
        copy("house");
        waitFor("the copied word searched", () -> "house".equals(field.getText()));
        // The copied word restores the window from iconified as well as searching it.
        assertEquals(Frame.NORMAL, peki.getState());
        JTable table = peki.getWordTable();
        assertEquals("house", table.getValueAt(table.getSelectedRow(), 0));
        // The screen shows the found entry selected: its cell's free end has the selection colour.
        Rectangle cell = table.getCellRect(table.getSelectedRow(), 2, true);
        // Three pixels inside the right edge of column 2, at mid height: the empty end of the
        // cell, past any text, so the pixel shows the background.
        Point end = new Point(cell.x + cell.width - 3, cell.y + cell.height / 2);
        SwingUtilities.convertPointToScreen(end, table);
        Robot robot = new Robot();
        // Robot reads the real screen; it is polled because painting follows the model change
        // later.
        waitFor("the found entry painted", () -> table.getSelectionBackground().equals(robot.getPixelColor(end.x, end.y)));
        click(clips.get(1));
        assertFalse(clips.get(0).isSelected() || clipItem.isSelected());
        // The watcher is unpaused by hand, so the unchanged field below shows that Clip off stops
        // the search even with an unpaused watcher.
        peki.clipboardWatcher.setPaused(false);
        copy("tree");
        assertEquals("house", field.getText());
        // F12 turns Clip back on, and both boxes follow.
        key(KeyEvent.VK_F12, 0);
        assertTrue(clips.get(0).isSelected() && clips.get(1).isSelected());
    }

    private static void copy(String text) throws Exception {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        // A fixed one-second wait, then the queue is drained, before callers look at the field.
        Thread.sleep(1000);
        TestSupport.idle();
    }

    /** Ctrl+digit and Ctrl+numpad digit select the dictionaries. */
    @Test
    public void ctrlDigitsAndNumpadSelectDictionaries() throws Exception {
        open();
        // Each pair is a key code and the dictionary number expected as "(n)" at the end of the
        // title; the order 2, 1, 2, 1 makes every press change the dictionary.
        int[][] keys = {{KeyEvent.VK_2, 2}, {KeyEvent.VK_NUMPAD1, 1}, {KeyEvent.VK_NUMPAD2, 2}, {KeyEvent.VK_1, 1}};
        for (int[] k : keys) {
            key(k[0], InputEvent.CTRL_DOWN_MASK);
            assertTrue(peki.getTitle(), peki.getTitle().endsWith("(" + k[1] + ")"));
        }
    }

    /** main: the splash shows first and is gone once the window is up; -antialiasing turns the hints on. */
    @Test
    public void mainShowsSplashAndAntialiases() throws Exception {
        final List<Window> opened = new ArrayList<Window>();
        AWTEventListener listener = e -> {
            // Windows are recorded in the order they open, so index 0 is the first window shown.
            if (e.getID() == WindowEvent.WINDOW_OPENED) opened.add(((WindowEvent) e).getWindow());
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.WINDOW_EVENT_MASK);
        try {
            Peki.main(new String[] {"-antialiasing"});
            TestSupport.idle();
        } finally {
            // Removed in finally so the global listener never outlives the test.
            Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
        }
        // The main window is found among all windows, because main does not return it.
        for (Window w : Window.getWindows()) if (w instanceof Peki && w.isShowing()) peki = (Peki) w;
        assertNotNull(peki);
        // The list is the failure message, so a wrong order is shown in the report.
        assertTrue(opened.toString(), opened.get(0) instanceof SplashWindow && opened.get(1) == peki);
        // Not displayable means the splash has been disposed, not merely hidden.
        assertFalse(opened.get(0).isDisplayable());
        // The pane paints into an offscreen graphics; the antialiasing hint left on it shows
        // whether painting turned antialiasing on.
        Graphics2D g = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB).createGraphics();
        TestSupport.edt(() -> find(JEditorPane.class, null).paint(g));
        assertEquals(RenderingHints.VALUE_ANTIALIAS_ON, g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
    }

    /** F1: the help page in the current language where one exists; links work; a language switch reloads it. */
    @Test
    public void helpFollowsLinksAndLanguage() throws Exception {
        open();
        JMenuItem czech = find(JMenuItem.class, "Czech");
        JMenuItem german = find(JMenuItem.class, "German");
        key(KeyEvent.VK_F1, 0);
        final JTextPane pane = TestSupport.find(AboutHelper.forWindow(peki), JTextPane.class, null);
        waitForPage(pane, "read-me.html", "Keys");
        // The help page opens at its top.
        assertEquals(0, pane.getVisibleRect().y);
        clickLink(pane, "Licence");
        // The Licence link scrolls down to its anchor, so the visible area no longer starts at 0.
        waitFor("the licence in view", () -> pane.getVisibleRect().y > 0);
        click(czech);
        // Czech has its own page, read-me_cs.html; German has none, so the English page is loaded
        // again.
        waitForPage(pane, "read-me_cs.html", "Klávesy");
        click(german);
        waitForPage(pane, "read-me.html", "Keys");
    }

    /** About Prg: program, version, licence, home page, build date, IDE and translators, in English on a Czech system. */
    @Test
    public void aboutPrgShowsTheProgram() throws Exception {
        final Locale system = Locale.getDefault();
        // The default locale is made Czech and the bundle cache cleared so bundles load again
        // under it; the English title then shows that the box ignores the system locale.
        Locale.setDefault(Messages.CZECH);
        ResourceBundle.clearCache(Peki.class.getClassLoader());
        try {
            open();
            final JMenuItem about = find(JMenuItem.class, "About Prg");
            SwingUtilities.invokeLater(about::doClick);
            JDialog box = dialog();
            assertEquals("About", box.getTitle());
            // The expected build date is the last-modified date of Peki.class, formatted
            // yyyy/MM/dd; new File(URI) needs a file: URI, so the class must be loaded from a
            // directory.
            String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date(
                    new File(Peki.class.getResource("Peki.class").toURI()).lastModified()));
            String text = "";
            // All label texts are joined, so each expected part may sit in any label.
            for (JLabel label : all(box, JLabel.class)) text += label.getText();
            for (String part : new String[] {"PEKI dictionary", "1.21", "freeware", "http://dictionary.example/peki/",
                    date, "NetBeans IDE 4.1", "the PEKI team"}) {
                assertTrue(part + " in " + text, text.contains(part));
            }
            click(TestSupport.find(box, JButton.class, "OK"));
            assertFalse(box.isShowing());
        } finally {
            Locale.setDefault(system);
        }
    }

    /** Closing the window stores quick search, hidden buttons, bounds, language and dictionary for the next start. */
    @Test
    public void exitStoresTheSettings() throws Exception {
        open();
        // Quick Search and Hide Buttons are toggled, the second dictionary is chosen and the
        // language set to Czech, so each stored setting differs from its default.
        click(find(JCheckBoxMenuItem.class, "Quick Search"));
        click(find(JCheckBoxMenuItem.class, "Hide Buttons"));
        click(find(JMenu.class, "Dictionary").getItem(1));
        click(find(JMenuItem.class, "Czech"));
        final Rectangle bounds = new Rectangle(40, 50, 700, 450);
        TestSupport.edt(() -> peki.setBounds(bounds));
        // WINDOW_CLOSING takes the same exit path as the window's close button and must end with
        // status 0.
        exit(() -> peki.dispatchEvent(new WindowEvent(peki, WindowEvent.WINDOW_CLOSING)));
        TestSupport.edt(peki::dispose);
        // English is set before reopening, so Czech after the reopen can only come from the stored
        // settings.
        new Messages(Peki.class).setLocale(Messages.ENGLISH);
        open();
        // The check items are read by their position in the menu tree: index 0 for Quick Search,
        // index 1 for Hide Buttons.
        List<JCheckBoxMenuItem> items = all(peki, JCheckBoxMenuItem.class);
        assertFalse(items.get(0).isSelected());
        assertTrue(items.get(1).isSelected());
        // The large Clip box is hidden because Hide Buttons was stored.
        assertFalse(all(peki.getContentPane(), JCheckBox.class).get(0).isVisible());
        assertEquals(bounds, peki.getBounds());
        assertEquals(Messages.CZECH, Messages.currentLocale());
        // Dictionary item 1 is shown as "(2)" in the title.
        assertTrue(peki.getTitle(), peki.getTitle().endsWith("(2)"));
    }

    /** The creator's Prologue page shows the licence and its links work; its F1 help follows its language. */
    @Test
    public void creatorPrologueAndHelp() throws Exception {
        TestSupport.edt(() -> {
            // The creator is kept in the window field so closeAll disposes it.
            window = new CreateDBm(null, null, null);
            window.setVisible(true);
        });
        final JTextPane prologue = TestSupport.find(window, JTextPane.class, null);
        waitForPage(prologue, "read-me.html", "freeware");
        // The Prologue opens at the page's "licence" anchor.
        assertEquals("licence", prologue.getPage().getRef());
        waitFor("the licence in view", () -> prologue.getVisibleRect().y > 0);
        // The Keys link lies above the licence, so following it must scroll up from this offset.
        final int licence = prologue.getVisibleRect().y;
        clickLink(prologue, "Keys");
        waitFor("the keys in view", () -> prologue.getVisibleRect().y < licence);
        TestSupport.edt(() -> press(prologue, KeyEvent.VK_F1, 0));
        // The F1 help is the creator's first owned window.
        final JTextPane help = TestSupport.find(window.getOwnedWindows()[0], JTextPane.class, null);
        waitForPage(help, "read-me.html", "Keys");
        click(TestSupport.find(window, JMenuItem.class, "Czech"));
        waitForPage(help, "read-me_cs.html", "Klávesy");
        // The language switch reloads both the help and the Prologue in Czech.
        waitForPage(prologue, "read-me_cs.html", "Licence");
    }
}
