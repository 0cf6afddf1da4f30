/*
 * Checks that Preferences keeps settings in a file in a per-owner folder and that a new instance
 * reads them back, and that AppSession writes error reports to a log in the same folder. Each test
 * deletes that folder before and after it runs, so every run starts from the defaults. Three
 * instances created one after another act as restarts. The first sets values, the second reads
 * them back, and the third sees the cleared ones.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The settings file (ParameterSet through Preferences) across restarts, and the error log beside it.
 */
public class PreferencesTest {
    /**
     * Names both the settings folder and the log file OWNER.log inside it.
     */
    private static final String OWNER = "pekiprefstest";
    private File dir;

    /** Starts without a settings folder. */
    @Before
    public void noSettings() {
        // The parent of the file located for OWNER is the folder that holds both the settings and
        // the log.
        dir = AppUtils.find(OWNER, true).getParentFile();
        TestSupport.deleteTree(dir);
    }

    /** Removes the settings folder. */
    @After
    public void removeSettings() {
        TestSupport.deleteTree(dir);
    }

    /** Without a file the defaults hold; every stored type survives a restart; a null value is dropped. */
    @Test
    public void valuesSurviveARestart() throws Exception {
        // With the folder deleted, these are the built-in defaults.
        Preferences first = new Preferences(OWNER, "test");
        assertTrue(first.isQuickSearch());
        assertFalse(first.isHideButtons());
        assertEquals(new Dimension(600, 390), first.getWindowSize());
        assertNull(first.getWindowPos());
        assertNull(first.getLocale());
        assertNull(first.getLookAndFeel());
        // A real file is needed, because a stored database path that does not exist reads back as
        // null, as the third instance shows.
        File db = File.createTempFile("peki", ".db");
        db.deleteOnExit();
        JFrame frame = new JFrame();
        // A negative x checks that a position partly off screen is stored and read back unchanged.
        frame.setBounds(-4, 20, 640, 480);
        first.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        first.setQuickSearch(false);
        first.setHideButtons(true);
        first.setLocale(new Locale("uk", "UA"));
        // Takes both position (-4, 20) and size 640 by 480 from the frame.
        first.rememberWindow(frame);
        first.setLastDatabase(db.getPath());
        frame.dispose();
        // No save call is made, so the second instance reads what the setters left in the file.
        Preferences second = new Preferences(OWNER, "test");
        assertEquals("javax.swing.plaf.metal.MetalLookAndFeel", second.getLookAndFeel());
        assertFalse(second.isQuickSearch());
        assertTrue(second.isHideButtons());
        assertEquals(new Locale("uk", "UA"), second.getLocale());
        assertEquals(new Point(-4, 20), second.getWindowPos());
        assertEquals(new Dimension(640, 480), second.getWindowSize());
        assertEquals(db, second.getLastDatabase());
        // A null locale is dropped from the file, and a path to a missing file reads back as null.
        second.setLocale(null);
        second.setLastDatabase(db.getPath() + ".missing");
        Preferences third = new Preferences(OWNER, "test");
        assertNull(third.getLocale());
        assertNull(third.getLastDatabase());
        // A value left untouched stays stored through the later writes.
        assertTrue(third.isHideButtons());
    }

    /** Reports go with their stack traces to the log beside the settings; levels outside the mask are left out. */
    @Test
    public void errorsAreLoggedBesideTheSettings() throws Exception {
        // With mask 5, the report at level 4 is expected in the log and the one at level 2 is not.
        AppSession session = new AppSession("test", "1.21", null, null, new ParameterSet(OWNER, null), null, (byte) 5);
        // Expected in the log with the exception's class and message and a stack frame of this
        // test.
        session.log("first fault", new IllegalStateException("broken"));
        session.logWithLevel("masked fault", null, (byte) 2);
        session.logWithLevel("third fault", null, (byte) 4);
        // The log is read as UTF-8 from the settings folder, next to the settings file.
        String log = new String(Files.readAllBytes(new File(dir, OWNER + ".log").toPath()), "UTF-8");
        assertTrue(log, log.contains("first fault") && log.contains("IllegalStateException: broken"));
        // The trace is written out frame by frame, so the frame of this very method must appear.
        assertTrue(log, log.contains("at app.ui.PreferencesTest.errorsAreLoggedBesideTheSettings"));
        assertTrue(log, log.contains("third fault"));
        assertFalse(log, log.contains("masked fault"));
    }
}
