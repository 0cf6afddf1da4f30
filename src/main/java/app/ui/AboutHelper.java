package app.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Help window: shows the program's help page "read-me.html" from the "html" folder of its class,
 * in the current language where that page exists. One window is kept per window or class.
 */
public class AboutHelper extends JDialog {
    /** The page shown. */
    public static final String HELP_PAGE = "read-me.html";

    private static final ArrayList<AboutHelper> openHelpers = new ArrayList<AboutHelper>();

    private final Object key;
    private final Class refer;
    private final AppSession session;
    private final JTextPane pane = new JTextPane();

    private AboutHelper(Window owner, Object key, Class refer, AppSession session) {
        super(owner instanceof Frame ? (Frame) owner : null, false);
        this.key = key;
        this.refer = refer;
        this.session = session;
        setTitle(session != null ? session.appName : HELP_PAGE);
        getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
        loadPane(pane, new PageHistory(session), session);
        reload();
        AppUtils.placeWindowSize(this, 600, 500);
    }

    /** Opens, or brings to the front, the help window of the window, with its class's page. */
    public static AboutHelper openHelp(Window window, AppSession session) {
        return open(window, window, window.getClass(), session);
    }

    /** Opens, or brings to the front, the help window of the class's page. */
    public static AboutHelper show(Class refer, AppSession session) {
        Window owner = session != null && session.getParent() instanceof Window ? (Window) session.getParent() : null;
        return open(owner, refer, refer, session);
    }

    private static AboutHelper open(Window owner, Object key, Class refer, AppSession session) {
        AboutHelper helper = find(key);
        if (helper == null) {
            helper = new AboutHelper(owner, key, refer, session);
            openHelpers.add(helper);
        }
        helper.setVisible(true);
        helper.toFront();
        return helper;
    }

    private static AboutHelper find(Object key) {
        for (int i = 0; i < openHelpers.size(); i++) {
            AboutHelper helper = openHelpers.get(i);
            if (helper.key == key && helper.isDisplayable()) return helper;
        }
        return null;
    }

    /** The open help window of the window, or null. */
    public static AboutHelper forWindow(Window window) {
        AboutHelper helper = find(window);
        return helper != null && helper.isVisible() ? helper : null;
    }

    /** Reloads the open help window of the window or class in the current language. */
    public static void refresh(Object windowOrClass) {
        AboutHelper helper = find(windowOrClass);
        if (helper != null) helper.reload();
    }

    private void reload() {
        pane.setDocument(pane.getEditorKit().createDefaultDocument());
        AppUtils.showHelp(HELP_PAGE, refer, pane, session);
    }

    /**
     * Makes the links of the pane open inside it; each page followed is added to the history
     * when one is given.
     */
    public static void loadPane(final JTextPane pane, final PageHistory history, final AppSession session) {
        pane.setEditable(false);
        pane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
                try {
                    if (e instanceof HTMLFrameHyperlinkEvent) {
                        ((HTMLDocument) pane.getDocument()).processHTMLFrameHyperlinkEvent((HTMLFrameHyperlinkEvent) e);
                    } else if (e.getURL() != null) {
                        pane.setPage(e.getURL());
                    } else if (e.getDescription() != null && e.getDescription().startsWith("#")) {
                        pane.scrollToReference(e.getDescription().substring(1));
                    }
                    if (history != null) history.push(e instanceof HTMLFrameHyperlinkEvent ? (Object) e : e.getURL());
                } catch (Throwable error) {
                    if (session != null) session.log("Can't follow the link " + e.getDescription(), error);
                }
            }
        });
    }
}
