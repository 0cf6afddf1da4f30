/*
 * Static helpers for a Swing desktop application. They locate per-class configuration and log
 * files beside the running code or in a dot-directory under the user's home, and they join and
 * format strings. They also look up icons and help pages among class resources, place windows on
 * screen, normalize and relativize paths, compress and expand gzip data, and build an about dialog
 * from localized bundle strings. Most methods are independent and stateless; the shared state is a
 * lazily cached Windows flag and an antialiasing switch that setAntialiasing writes and
 * applyRenderingHints reads. buildConfigFile feeds getConfigFile and findConfigFileWithSuffix, and
 * relativePath relies on normalizePath, which uses getDisplayName and isRootFile.
 */
package app.ui;

import cz.ralronex.tools.Core;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.URL;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipFile;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;

/**
 * Applcation utils
 */
public class AppUtils {

    public static final byte[] emptyBytes = new byte[0];
    /**
     * Preallocated boxes that cachedInteger hands out for these exact values; any other value gets
     * a new Integer.
     */
    public static final Integer minusOne = new Integer(-1);
    public static final Integer zero = new Integer(0);
    public static final Integer one = new Integer(1);
    public static final Integer two = new Integer(2);
    public static final Integer three = new Integer(3);
    public static final Integer four = new Integer(4);
    public static final Integer five = new Integer(5);
    public static final Integer ten = new Integer(10);
    /**
     * Dimension is mutable, so a write to this shared object is seen by every user of the field.
     */
    public static final Dimension buttonSize = new Dimension(60, 20);

    /** Windows falg */
    private static Boolean windowsFlag = null;
    /** Antialiasing flag (Not thread safe! Synchronize it on your own risk) */
    private static boolean antialiasing = false;

    /** Print a stack trace of a new exception with the message */
    public static void printError(String message) {
        // The exception is only printed to standard error, never thrown, so the caller carries on.
        new AppException(message).printStackTrace();
    }

    /** Extension of the file */
    public static String getExtension(File file) {
        String name = file.getName();
        int ix = name.lastIndexOf(".");
        // No dot, or a dot only at index 0 as in ".profile", gives an empty extension; "a.tar.gz"
        // gives "gz".
        return ix <= 0 ? "" : name.substring(ix + 1); // +1 = without dot
    }

    /**
     * Find the configuration file
     */
    public static File buildConfigFile(Object clazz, String suffix) {
        // URL path of the code source holding the Core class (a jar or a classes directory),
        // possibly with percent escapes.
        String executorPath = Core.class.getProtectionDomain().getCodeSource().getLocation().getFile();
        // Executor path
        int ix = 1 + executorPath.lastIndexOf('/');
        // Keeps everything up to and including the last slash: "/opt/app/lib/core.jar" becomes
        // "/opt/app/lib/"; a path already ending in a slash makes ix equal the length and stays
        // unchanged.
        if (0 < ix && ix < executorPath.length()) {
            executorPath = executorPath.substring(0, ix);
        }
        // URI decoding turns escapes such as "%20" back into spaces; if it fails the escaped path
        // is kept and only a trace is printed.
        if (!SystemInfo.javaVersion.startsWith("1.3")) {
            try {
                executorPath = new URI(executorPath).getPath();
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }

        // Class path
        String classPath = clazz instanceof String ? (String) clazz : (clazz == null ? "" : clazz.getClass().getName());
        // Drops the package: "app.ui.AppSession" becomes "AppSession"; a string with no dot gives
        // ix 0 and is kept whole.
        ix = 1 + classPath.lastIndexOf(".");
        if (0 < ix) {
            classPath = classPath.substring(ix);
        }

        // Combination
        if (suffix == null) suffix = ".ini";
        // Slashes become the platform separator; "/opt/app/lib/" + "AppSession" + ".ini" gives
        // "/opt/app/lib/AppSession.ini" on Unix. The file need not exist.
        String path = executorPath.replace('/', SystemInfo.fileSeparator.charAt(0)) + classPath + suffix;
        return new File(path);
    }

    /**
     * Get config filename
     *
     * @param clazz Class for which the filename is searched
     * @return Config file
     */
    public static final File getConfigFile(Object clazz) {
        return buildConfigFile(clazz, null);
    }

    /**
     * Find the configuration file
     */
    public static final File find(Object clazz, boolean reset) {
        // Looks up the ".ini" file; reset true returns the preferred path even when nothing exists
        // there yet.
        return findConfigFileWithSuffix(clazz, reset, null);
    }

    /**
     * Find the configuration file
     */
    public static File findConfigFileWithSuffix(Object clazz, boolean reset, String suffix) {
        // Candidate beside the program; on the two listed old Windows systems it is the only
        // candidate.
        File result = buildConfigFile(clazz, suffix);
        // Substring test on a comma-joined list, true when the OS name occurs inside it, such as
        // "Windows 98".
        if ("Windows 95,Windows 98".indexOf(SystemInfo.osName) >= 0) { // #1 Win9x
            if (reset || result.isFile()) {
                return result;
            }
        } else { // #2 non Win9x: likes Posix
            // Home candidate: for class AppSession it is "~/.AppSession/AppSession.ini"; with a
            // null clazz the directory is ".init" and the name ".ini".
            File altResult = new File(
                    SystemInfo.userHome + SystemInfo.fileSeparator + "." + (clazz == null ? "init" : buildConfigFile(clazz, "").getName())
                    , result.getName()
            );
            // With reset the home path wins whether or not it exists, so new files go there;
            // without reset an existing home file takes precedence over one beside the program.
            if (reset || altResult.isFile()) {
                return altResult;
            }
            if (result.isFile()) {
                return result;
            }
        }
        // null when no candidate exists and reset is false; callers must handle that.
        return null;
    }

    /** Returns a string with replaced parameters */
    public static String formatTemplate(String template, String[][] params) {
        TemplateFormatter formatter = new TemplateFormatter(template);
        return formatter.format(params).toString();
    }

    /** Returns message formated by JRE. */
    public static String formatMessage(String template, Object[] parameters) {
        // MessageFormat rules apply: "{0}" placeholders, and a single quote starts quoted text, so
        // a literal apostrophe must be written twice.
        return MessageFormat.format(template, parameters);
    }

    /**
     * Two-argument shortcut: formatPair("{0} of {1}", 3, 7) gives "3 of 7".
     */
    public static final String formatPair(String format, Object value1, Object value2) {
        return formatMessage(format, new Object[] {value1, value2});
    }

    /** Add elements from string array into string. */
    public static String joinStrings(String[] strings, String separator) {
        if (separator == null) separator = "";
        // Capacity is the text length plus one separator per gap; gaps around null entries are
        // still counted, which can only oversize the buffer.
        int len = strings.length > 1 ? (strings.length - 1) * separator.length() : 0;
        for (int i = 0; i < strings.length; i++) {
            if (strings[i] != null) len += strings[i].length();
        }
        StringBuffer result = new StringBuffer(len);
        boolean isFirst = true;
        for (int i = 0; i < strings.length; i++) {
            // Null entries are skipped together with their separator: {"a", null, "b"} with ","
            // gives "a,b"; an empty array gives "".
            if (strings[i] == null) continue;
            if (isFirst) isFirst = false;
            else result.append(separator);
            result.append(strings[i]);
        }
        return result.toString();
    }

    /** Add elements from string array into string. */
    public static final String joinStringsPlain(String[] strings) {
        return joinStrings(strings, "");
    }

    /**
     * Switch a card.
     */
    public static void showCard(Container container, int index) {
        ((CardLayout) container.getLayout()).show(container, "card" + index);
    }

    /**
     *
     * @param referClass A class which refers to the source
     * @param resource A resource in the package (not absolute path but for example picture.gif)
     * @return Full path
     */
    public static String getResourcePath(Class referClass, String resource) {
        // The resource is appended with no separator, so it must start with "/": package app.ui
        // with "/pictures/ok.gif" gives "/app/ui/pictures/ok.gif".
        String source = referClass.getPackage().getName().replace('.', '/').concat(resource);
        return "/" + source;
    }

    /** Util method for get resource */
    public static URL getResource(Class clazz, String name) {
        // The absolute path keeps the lookup inside the class's own package tree;
        // Class.getResource returns null when nothing is found.
        return clazz.getResource(getResourcePath(clazz, name));
    }

    /**
     * Load icon from a predefined resource
     *
     * @param resource Icon name (asle file name without the path)
     * @param clazz A class which refers to the source
     * @return Iconr or null if errors occurs.
     */
    public static ImageIcon loadIcon(String resource, Class clazz) {
        ImageIcon result = null;
        try {
            // Icons are read from a pictures folder under the package of clazz; any failure, such
            // as a resource that is not found, is caught and printed, leaving null as the result.
            URL res = getResource(clazz, "/pictures/" + resource);
            result = new ImageIcon(res);
        } catch (Throwable error) {
            error.printStackTrace();
        }
        return result;
    }

    /** Core specific icon */
    public static ImageIcon loadCoreIcon(String resource) {
        // Icons from the Core class's package tree.
        return loadIcon(resource, Core.class);
    }

    /** OK icon */
    public static ImageIcon getOkIcon() {
        return loadCoreIcon("b_ok.gif");
    }
    /** Cancel icon */
    public static ImageIcon getCancelIcon() {
        return loadCoreIcon("b_canc.gif");
    }

    /** Parse color from String */
    public static final Color parseColor(String source) {
        Color result;
        try {
            // Only the first six characters are read, as hex RGB: "FF8000" gives orange and
            // "FF800080" ignores the last two. Shorter text, non-hex text or null fall into the
            // catch and give null.
            result = new Color(Integer.parseInt(source.substring(0, 6), 16));
        } catch (Throwable error) {
            result = null;
        }
        return result;
    }

    /** Load localized string from a locale resource */
    public static String getMessage(String resourceKey, Locale locale) {
        return getBundleString(resourceKey, locale);
    }

    /** Load localized string from the Core locale resource */
    public static String getBundleString(String key, Locale locale) {
        // The bundle base name is Core's fully qualified class name; a missing key throws
        // MissingResourceException. Without a bundle for the locale the base bundle is used, not
        // the system language's.
        return ResourceBundle.getBundle(
                Core.class.getName()
                , locale
                , ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES)
        ).getString(key);
    }

    /** Display about dialog. */
    public static void showAboutDialog(
            Object pOwner
            ,String aVersion
            ,String aLicense
            ,String aHomePage
            ,String aFinished
            ,String ide
            ,String translation
            ,Locale aLocale
            ,Icon aIcon) {

        // The title comes from a frame or dialog title, else a component's name, a string owner as
        // given, else the class name; the owner must not be null, since the last branch calls
        // getClass on it.
        String title = pOwner instanceof JFrame ? ((JFrame) pOwner).getTitle()
                : pOwner instanceof JDialog ? ((JDialog) pOwner).getTitle()
                : pOwner instanceof Component ? ((Component) pOwner).getName()
                : pOwner instanceof String ? (String) pOwner
                : pOwner.getClass().getName();

        if (aLocale == null) {
            aLocale = Messages.DEFAULT_LOCALE;
        }
        String[] locLines = new String[0];
        // The translation row is added only when the text has non-whitespace characters; otherwise
        // locLines stays empty and joins to nothing.
        if (AppUtils.isNotBlank(translation, true)) {
            locLines = new String[] {
                "<tr><td valign=\"top\"><b>", getMessage(".about.trans", aLocale), " </b></td><td><b>: "
                , translation
                , "</b></td></tr>"
            };
        }
        // The clock year is clamped into a fixed range: not below the lower bound here and not
        // above finalYEAR.
        int year = Math.max(2005, Calendar.getInstance().get(Calendar.YEAR));
        final int finalYEAR = 2014;
        if (year > finalYEAR) year = finalYEAR;

        // One table row per field. The pieces are joined with no separator, so each must carry its
        // own spaces and tags; the leading "<html>" makes the option pane render HTML.
        String[] lines = new String[] {
            "<html>"
            ,"<font face=\"Lucida Sans\"><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">"

            ,"<tr><td><b>", getMessage(".about.program", aLocale), " </b></td><td><b>: "
            ,title
            ," ", getMessage(".about.version", aLocale), " ", aVersion
            ,"</b></td></tr>"

            ,"<tr><td><b>", getMessage(".about.copyright", aLocale), " </b></td><td><b>: \u00A9 " + year
            ," ", getAuthorName(aLocale), "</b>", "</td></tr>",

            "<tr><td><b>", getMessage(".about.license", aLocale), " </b></td><td><b>: "
            ,aLicense, "</b></td></tr>",

            "<tr><td><b>", getMessage(".about.home", aLocale), " </b></td><td><b>: "
            ,aHomePage, "</td></tr>",
            "<tr><td><b>", getMessage(".about.finished", aLocale), " </b></td><td><b>: "
            ,aFinished, "</b></td></tr>",
            "<tr><td><b>", getMessage(".about.ide", aLocale), " </b></td><td><b>: "
            ,ide, "</b></td></tr>",
            "<tr><td><b>Java </b></td><td><b>: "
            ,SystemInfo.javaVersion, " - ", SystemInfo.javaVendor, "</b></td></tr>",

            joinStringsPlain(locLines),
            "</table></font></html>"
        };

        // Modal: returns once the user closes the dialog. A non-component owner gives a null
        // parent, so the option pane uses its default frame.
        JOptionPane.showMessageDialog(
            pOwner instanceof Component ? (Component) pOwner : null
            ,joinStringsPlain(lines)
            ,getMessage(".about.about", aLocale)
            ,JOptionPane.INFORMATION_MESSAGE
            ,aIcon
        );
    }

    /** Test if param 'prefix' is prefix of the 'value' */
    public static boolean startsWithIgnoreCase(String value, String prefix) {
        // A null on either side, or a prefix longer than the value, gives false instead of
        // throwing.
        return value != null && prefix != null && prefix.length() <= value.length()
               && prefix.equalsIgnoreCase(value.substring(0, prefix.length()));
    }

    /** Test if param 'postfix' is postfix of the 'value' */
    public static boolean endsWithIgnoreCase(String value, String postfix) {
        // Compares the tail of the same length: ("Report.PDF", ".pdf") gives true.
        return value != null && postfix != null && postfix.length() <= value.length()
               && postfix.equalsIgnoreCase(value.substring(value.length() - postfix.length()));
    }

    /** If the encoding is supported  */
    public static boolean isCp1250Supported() {
        return CodePage.isSupported("Cp1250");
    }

    /**
     * Require a supported encoding.
     * @throws LocalizedException If the encoding is unsupported.
     */
    public static void requireCp1250() throws LocalizedException {
        if (!isCp1250Supported()) {
            throw new LocalizedException();
        }
    }

    /**
     * Place a centered window
     * @param window Window
     * @param width Window width
     * @param height Window height
     */
    public static void placeWindowSize(Window window, int width, int height) {
        // No alternative location is passed, so the window is always centered.
        placeWindow(window, new Dimension(width, height), null);
    }

    /**
     * Place a window
     * @param window Window
     * @param windowSize Window size
     * @param location Alternative location
     */
    public static void placeWindow(Window window, Dimension windowSize, Dimension location) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // A non-positive or oversized request is clamped to the screen; the change is written back
        // into the caller's Dimension.
        if (windowSize.width <= 0 || windowSize.width > screenSize.width)  windowSize.width = screenSize.width;
        if (windowSize.height <= 0 || windowSize.height > screenSize.height) windowSize.height = screenSize.height;
        // pack makes the window displayable and lays it out; setSize then overrides the packed
        // size.
        window.pack();
        window.setSize(windowSize);
        // location's width is used as x and its height as y, only when the whole window then fits
        // strictly inside the screen.
        if (location != null && (location.width + windowSize.width) < screenSize.width
                && (location.height + windowSize.height) < screenSize.height
        ) {
            window.setLocation(location.width, location.height);
        } else {
            // Halving with >>1 centers: screen 1920x1080 and window 800x600 give (560, 240).
            window.setLocation((screenSize.width - windowSize.width)>>1, (screenSize.height - windowSize.height)>>1);
        }
    }

    /** Show popup menu on right-click */
    public static boolean showPopupOnRightClick(JPopupMenu popup, MouseEvent event) {
        boolean result = false;
        // If the triggered mouse button = the right one
        if ((event.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {
            result = true;
            // Shown 5 pixels left of and 10 above the pointer, in the source component's
            // coordinates.
            popup.show((Component) event.getSource(), event.getX() - 5, event.getY() - 10);
        }
        return result;
    }

    /** Extract date from the class */
    public static String formatClassDate(Object clazz, AppSession session) {
        String result;
        try {
            // Any failure, including a null date for a null clazz, ends in the catch and gives an
            // empty string.
            result = new SimpleDateFormat("yyyy/MM/dd").format(getClassModifiedDate(clazz));
        } catch (Throwable error) {
            result = "";
            // Without a session the trace goes to standard error, otherwise to the session's log.
            if (session == null) {
                error.printStackTrace();
            } else {
                session.log("getDateOfClass", error);
            }
        }
        return result;
    }

    /**
     * Find file date with class
     * @param clazz Class
     * @return Date of the class (Data are from "time" attribute from the *.jar file)
     */
    public static Date getClassModifiedDate(Object clazz) throws IOException {
        if (clazz == null) {
            return null;
        }
        // Accepts either a Class or any instance of the class.
        Class classType = clazz instanceof Class ? (Class) clazz : clazz.getClass();
        String classPath = classType.getProtectionDomain().getCodeSource().getLocation().getFile();
        try {
            // Decodes escapes such as "%20" so the path can be opened as a file; on failure the
            // escaped path is kept.
            classPath = new URI(classPath).getPath();
        } catch (Throwable error) {
            error.printStackTrace();
        }
        // app.ui.AppUtils gives the entry "app/ui/AppUtils.class".
        String entryName = classType.getName().replace('.', '/').concat(".class");
        long timeFile;
        // From a jar the stored entry time is used, otherwise the class file's modification time
        // in the directory tree; a missing file there gives 0 milliseconds.
        if (classPath.endsWith(".jar")) {
            // try-with-resources closes the jar even when reading the entry throws.
            try (ZipFile zip = new ZipFile(classPath)) {
                timeFile = zip.getEntry(entryName).getTime();
            }
        } else {
            timeFile = new File(classPath, entryName).lastModified();
        }
        return new Date(timeFile);
    }

    /** Handle correctly root of both file systems */
    public static boolean isRootFile(File file) {
        // A Unix root has an empty name ("/"). On Windows a path whose only backslashes are the
        // leading two, as in "\\server", counts as a root when no such file exists.
        return file != null && ((file.getName().length() == 0) // #1 UNIX root
                || (AppUtils.isWindows() && file.getAbsolutePath().startsWith("\\") // #2 MS Windows sharing
                    && file.getAbsolutePath().lastIndexOf('\\') == 1
                    && !file.exists()
                   )
        );
    }

    /** Return a name for GUI */
    public static String getDisplayName(File file) {
        // Roots show their full path because their name is empty, for example "/" or "C:\".
        return file == null ? "" : (isRootFile(file) ? file.getAbsolutePath() : file.getName());
    }

    /** Is an operation on a MS Windows system ? */
    public static boolean isWindows() {
        if (windowsFlag == null) {
            // Computed once and cached; concurrent first calls can each compute it, but they get
            // the same value.
            windowsFlag = SystemInfo.osName.startsWith("Windows") ? Boolean.TRUE : Boolean.FALSE;
        }
        return windowsFlag;
    }

    /** Pause the current thread. */
    public static boolean pause(long milliseconds) {
        boolean result;
        try {
            // Zero or a negative value yields the processor instead of sleeping.
            if (milliseconds > 0) {
                Thread.sleep(milliseconds);
            } else {
                Thread.yield();
            }
            result = true;
        } catch (InterruptedException error) {
            // false tells the caller the pause was cut short by an interrupt.
            result = false;
        }
        return result;
    }

    /** Normalize relative paths (caused by ".."). */
    public static File normalizePath(File file) {
        File current = file;
        if (current == null) {
            return current;
        }
        // A File subclass is replaced by a plain absolute File, and that copy is also what is
        // returned if resolution fails.
        if (!current.getClass().equals(File.class)) {
            current = new File(current.getAbsolutePath());
            file = current;
        }
        String absolutePath = current.getAbsolutePath();
        // Fast path: without a separator followed by "..", the file is returned as it is, still
        // relative if it was.
        if (absolutePath.indexOf(SystemInfo.fileSeparator + "..") < 0) {
            return current;
        }
        StringBuffer result = new StringBuffer(absolutePath.length());
        List<String> filesBack = new ArrayList<String>(0x10);
        List<String> filesForward = new ArrayList<String>(0x10);
        // Return back for files
        while (current != null) {

            // Walks from the leaf to the root, so "/a/b/../c" gives ["c", "..", "b", "a", "/"];
            // the root adds its full path through getDisplayName.
            filesBack.add(getDisplayName(current));
            current = current.getParentFile();
        }
        // Resolve ".." elements
        for (int index = filesBack.size() - 1; index >= 0; index--) {
            String item = filesBack.get(index);
            if (item.equals("..")) {
                // A ".." with nothing left to pop cannot be resolved, so the input file is
                // returned.
                if (filesForward.size() == 0) {
                    return file;
                }
                filesForward.remove(filesForward.size() - 1);
            } else {
                filesForward.add(item);
            }
        }
        // Join result
        for (int index = 0; index < filesForward.size(); index++) {
            // Names are joined with the platform separator, root entry first.
            if (index > 0) {
                result.append(SystemInfo.fileSeparator);
            }
            result.append(filesForward.get(index));
        }
        return new File(result.toString());
    }

    /**
     * Get a relative path.
     * @param base Base of the path.
     * @param target The target path
     */
    public static String relativePath(File base, File target) {
        String result;
        // A null target gives null, no base gives the absolute target, and equal files give ".".
        if (target == null) {
            result = null;
        } else if (base == null) {
            result = target.getAbsolutePath();
        } else if (base.equals(target)) {
            result = ".";
        } else {

            // Both sides are normalized first so ".." steps do not distort the common prefix.
            File directory = normalizePath(base);
            File targetFile = normalizePath(target);

            List<File> directories = new ArrayList<File>(8);
            List<File> targetFiles = new ArrayList<File>(8);

            // Ancestor chains, reversed below so index 0 is the root and the last entry is the
            // file itself; the base is treated as a directory.
            while (directory != null) { // parent directories
                directories.add(directory);
                directory = directory.getParentFile();
            }
            while (targetFile != null) { // parent target files
                targetFiles.add(targetFile);
                targetFile = targetFile.getParentFile();
            }
            Collections.reverse(directories);
            Collections.reverse(targetFiles);

            // Find first unique
            int index = 0;
            // index stops at the first differing level, so it equals the length of the common
            // prefix.
            for (; index < directories.size() && index < targetFiles.size(); index++) {
                if (!directories.get(index).equals(targetFiles.get(index))) {
                    break;
                }
            }
            // Create result
            StringBuffer resultBuffer = new StringBuffer(64);
            // Difference of the 'directory'
            for (int index2 = index; index2 < directories.size(); index2++) {
                // One ".." per base level past the prefix, then the target's remaining names: base
                // "/a/b" and target "/a/c/d" share "/" and "/a", giving "../c/d".
                if (resultBuffer.length() > 0) {
                    resultBuffer.append(SystemInfo.fileSeparator);
                }
                resultBuffer.append("..");
            }
            // Difference of the 'targetFile'
            for (int index2 = index; index2 < targetFiles.size(); index2++) {
                if (resultBuffer.length() > 0) {
                    resultBuffer.append(SystemInfo.fileSeparator);
                }
                resultBuffer.append(targetFiles.get(index2).getName());
            }
            result = resultBuffer.toString();
        }
        return result;
    }

    public static Locale parseLocale(String loc) {
        // Splits at the first two underscores: "cs_CZ" gives cs, CZ and no variant; "en" gives
        // only a language; "de_DE_POSIX" gives all three parts. A null string throws.
        int ix = loc.indexOf('_');
        int ix2 = loc.indexOf('_', ix + 1);
        int ls = loc.length();
        if (ix < 0) {
            ix = ls;
        }
        if (ix2 < 0) {
            ix2 = ls;
        }

        String lang = loc.substring(0, ix);
        // ix equal to the length means no underscore was found, so country stays empty; the same
        // check on ix2 governs the variant.
        String country = ix < ls ? loc.substring(ix + 1, ix2) : "";
        String variant = ix2 < ls ? loc.substring(ix2 + 1, ls) : "";
        return new Locale(lang, country, variant);
    }

    /** Find an element in a set of the elements */
    public static Comparable findMatch(Comparable what, Object[] values) {
        Comparable result;
        // A null search value returns null.
        if (what == null) {
            result = what;
        } else {
            int index;
            // Searched from the end with what.equals, so among duplicates the last is found, and
            // the array element, not what, is returned.
            for (index = values.length - 1; index >= 0; index--) {
                if (what.equals(values[index])) {
                    break;
                }
            }
            result = (index < 0) ? null : (Comparable) values[index];
        }
        return result;
    }

    /**
     * GZIP compression.
     * @param uncompressed Input data.
     * @return Compressed data.
     * @throws IOException Compression problem
     * @see #gunzip(byte[])
     */
    public static byte[] gzip(byte[] uncompressed) throws IOException {
        // Initial buffer is sized to the input, usually more than the compressed output needs.
        ByteArrayOutputStream bo = new ByteArrayOutputStream(uncompressed.length);
        OutputStream output = new GZIPOutputStream(bo);
        output.write(uncompressed);
        // close finishes the deflater and writes the gzip trailer, so bo must be read only after
        // it.
        output.close();
        return bo.toByteArray();
    }

    /**
     * GZIP decompression.
     * @param compressed Input (compressed) data.
     * @return Decompressed data.
     * @throws IOException Decompression problem
     */
    public static byte[] gunzip(byte[] compressed) throws IOException {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed));
        // Starting capacity is twice the compressed size; bytes are then copied one at a time.
        ByteArrayList result = new ByteArrayList(compressed.length << 1, CodePage.utf8Charset);
        int by;
        // read returns -1 at the end of the stream; a corrupt stream throws IOException.
        while ((by = in.read()) >= 0) {
            result.appendByte((byte) by);
        }
        in.close();
        return result.toByteArray();
    }

    public static String padNumber(int num, int length) {
        // Zero-pads by adding 10^length and keeping the last length digits: padNumber(7, 3) makes
        // 1007 and gives "007". A length below 1 becomes 1.
        length = length < 1 ? 1 : length;
        String padded = "" + (int) (Math.pow(10, length) + num);
        // A value of at least 10^length is returned whole: padNumber(12345, 3) gives "12345".
        return num >= Math.pow(10, length) ? "" + num : padded.substring(padded.length() - length);
    }

    /** Compare two objects Alphabtetically */
    public static int compareAny(Object a, Object b) {
        int result;
        // Identical references, two nulls included, compare equal; a null sorts after any
        // non-null.
        if (a == b) {
            result = 0;
        } else if (a == null) {
            result = 1;
        } else if (b == null) {
            result = -1;
        } else if (a instanceof Comparable) {
            // Comparable objects use their own compareTo with b; anything else is compared by its
            // string form.
            result = ((Comparable) a).compareTo(b);
        } else {
            result = ("" + a).compareTo("" + b);
        }
        return result;
    }

    /** Check that the code page keeps the ASCII characters unchanged */
    public static boolean checkCharsetRoundTrip(CodePage codepage) {
        // Builds every char code from 0 to 127 for encoding in one string.
        char[] chars = new char[0x80];
        for (int index = chars.length - 1; index >= 0; index--) {
            chars[index] = (char) index;
        }
        byte[] converted = codepage.encode(new String(chars));
        // The code page passes only with one byte per char, each equal to its code.
        if (converted.length != chars.length) return false;
        int index;
        for (index = chars.length - 1; index >= 0; index--) {
            if (converted[index] != index) break;
        }
        // index reaches -1 only when the loop never broke, meaning every byte matched.
        return index < 0;
    }

    /** Html page templates */
    public static URL findHelpUrl(String resource, Class refer, Locale locale) {
        final String path = "/html/";

        String anchor = null;
        int pointPlace = resource.lastIndexOf('.');
        int anchorPlace = resource.lastIndexOf('#');
        // The anchor is split off only when a '#' follows the last dot: "help.html#usage" gives
        // page "help.html" and anchor "#usage".
        if (pointPlace >= 0 && anchorPlace > pointPlace) {
            anchor = resource.substring(anchorPlace);
            resource = resource.substring(0, anchorPlace);
        }
        // pointPlace still points at the dot after the anchor is cut, because the anchor lay after
        // it.
        String extension = pointPlace < 0 ? "" : resource.substring(pointPlace);

        // The language goes before the extension, so with a German locale the page is
        // "/html/help_de.html", looked up under the refer class's package through getResource.
        URL targetUrl = AppUtils.getResource(refer
                , locale == null ? path + resource
                : path + resource.substring(0, resource.length() - extension.length()) + "_" + locale.getLanguage() + extension
        );
        if (AppUtils.isNotEmpty(anchor)) {
            try {
                // The anchor resolves as a relative URL against the page; a null page URL or a bad
                // anchor leaves the URL as it was.
                targetUrl = new URL(targetUrl, anchor);
            } catch (Throwable error) {
                /* NOP */
            }
        }
        return targetUrl;
    }

    /** Html page templates */
    public static void showHelp(String page, Class refer, JTextPane textPane, AppSession session) {
        if (textPane.isEditable()) {
            // JEditorPane delivers hyperlink events only when it is not editable.
            textPane.setEditable(false);
        }
        URL url = null;
        try {
            try {
                // A missing localized page gives a null URL, for which setPage throws IOException,
                // so the page without a language is tried next.
                url = findHelpUrl(page, refer, session.getLocale());
                textPane.setPage(url);
            } catch (IOException error) { // Fall back to the page without a language
                url = findHelpUrl(page, refer, null);
                textPane.setPage(url);
            }
        } catch (Throwable error) {
            // Any other failure, or a failing fallback, is logged at level 8 and a plain notice
            // replaces the content; session must not be null, since getLocale is called on it.
            session.logWithLevel("Can't show help: " + url, error, (byte) 8);
            textPane.setText("ReadMe is not available.\n (" + url + ")");
        }
    }

    /** Enable or disable antialiasing */
    public static void setAntialiasing(boolean antialiasing) {
        // The flag is static, so it affects every later applyRenderingHints call in the process.
        AppUtils.antialiasing = antialiasing;
    }

    /** Sets antialiasing for fonts */
    public static void applyRenderingHints(Graphics2D g2d) {
        // With the flag off no hints are set, and the Graphics2D keeps the hints it already had.
        if (antialiasing) {
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        }
    }

    /** Get constatnt of number object */
    public static Integer cachedInteger(int value) {
        switch (value) {
            case -1: return minusOne;
            case 0: return zero;
            case 1: return one;
            case 2: return two;
            case 3: return three;
            case 4: return four;
            case 5: return five;
            case 10: return ten;
            // Values without a shared constant are boxed anew on each call.
            default: return new Integer(value);
        }
    }

    /** The stack trace */
    public static StringBuffer stackTraceToBuffer(Throwable aError) {
        StringWriter writer = new StringWriter();
        if (aError == null) {
            // A null throwable gives a fixed note instead of a trace.
            writer.write("Undefined exception (null).");
        } else {
            PrintWriter printWriter = new PrintWriter(writer);
            // The toString header comes first; printStackTrace then prints the same text again as
            // the first line of the trace.
            printWriter.println(aError + "");
            aError.printStackTrace(printWriter);
            printWriter.flush();
        }
        return writer.getBuffer();
    }

    /** Is a string defined */
    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    /** Is a string defined */
    public static boolean isNotBlank(String value, boolean isTrimmed) {
        // With isTrimmed, whitespace-only text counts as empty: "  " gives false; without it, "  "
        // gives true.
        return value != null && (isTrimmed ? value.trim() : value).length() > 0;
    }

    /** Search for a String into an Array */
    public static int indexOfString(String[] buffer, String value) {
        int index;
        // Searched from the end, so the last equal index is returned, or -1 when absent; value may
        // be null, since equals is called on the elements.
        for (index = buffer.length - 1; index >= 0; index--) {
            if (buffer[index].equals(value))
                break;
        }
        return index;
    }

    /**
     * Bind the Escape key to an action
     */
    public static void bindEscape(JComponent component, Action action) {
        // This input map makes Escape fire while focus is anywhere inside the component, not only
        // on the component itself.
        InputMap inputMap = component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        inputMap.put(keystroke, "Cancel");
        // The "Cancel" key links the input map to the action map; binding another action under
        // "Cancel" on the same component replaces this one.
        component.getActionMap().put("Cancel", action);
    }

    /**
     * Name for the copyright line in the given language
     */
    public static String getAuthorName(Locale locale) {
        // Chosen by exact equality with NATIVE_LOCALE; every other locale, null included, gets the
        // second spelling.
        return Messages.NATIVE_LOCALE.equals(locale) ? "Jan Novak" : "John Novak";
    }

}
