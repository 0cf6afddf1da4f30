package app.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.Date;

import javax.swing.SwingUtilities;

import cz.ralronex.peki.Peki;

/**
 * Watches the system clipboard. A new text that appears while the watcher is not paused is
 * searched in the dictionary window, which comes back to the front. It starts paused.
 */
public class ClipboardWatcher implements Runnable {
    /** Time between two looks at the clipboard, in milliseconds. */
    public static final long PERIOD = 300;

    private final Peki peki;
    private volatile boolean paused = true;
    private volatile boolean stopped = false;
    private String lastText = null;

    /** A paused watcher for the window. */
    public ClipboardWatcher(Peki peki) {
        this.peki = peki;
    }

    /** Pauses or resumes; text copied while paused is not searched. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** True while paused. */
    public boolean isPaused() {
        return paused;
    }

    /** Ends the watching thread. */
    public void stop() {
        stopped = true;
    }

    public void run() {
        lastText = readText();
        while (!stopped && AppUtils.pause(PERIOD)) {
            final String text = readText();
            if (text != null && !text.equals(lastText)) {
                lastText = text;
                if (!paused && !stopped) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            peki.showWithSearch(text, new Date());
                        }
                    });
                }
            }
        }
    }

    private static String readText() {
        try {
            return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Throwable e) {
            // No text on the clipboard, or it is busy: looked at again next time.
            return null;
        }
    }
}
