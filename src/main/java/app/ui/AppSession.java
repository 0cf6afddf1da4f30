package app.ui;

import java.awt.Container;
import java.io.File;
import java.util.Locale;

/** Application settings and status */
public class AppSession {

    /** Application name */
    final public String appName;
    /** Version of the App */
    final public String version;
    /** About description */
    public String description;
    /** Localized messages */
    final public Messages messages;
    /** Configuration for program. */
    public ParameterSet configFile;
    /** Error logger */
    final public ErrorHandler logger;
    /** Parent container */
    final public Container parent;

    /**
     * Create new Application Configuration/Context
     */
    public AppSession(String pAppName, String pVersion, String pDescription, Messages aMessages, ParameterSet aConfiguration, Container pParent, byte aLevel) {
        // Messages are built from the parent only when none are given and a parent exists, so this
        // field can stay null; getLocale and translate cope with that.
        messages = aMessages == null && pParent != null ? new Messages(pParent) : aMessages;
        appName = pAppName;
        version = pVersion;
        configFile = aConfiguration;
        parent = pParent;

        description = pDescription;

        File logFile = null;
        if (configFile != null) {
            String logFileName = configFile.getFile().getAbsolutePath();
            int logIx = logFileName.lastIndexOf('.');
            if (logIx > logFileName.lastIndexOf(SystemInfo.fileSeparator)) {
                logFileName = logFileName.substring(0, logIx + 1) + "log";
            } else {
                logFileName = logFileName + ".log";
            }
            logFile = new File(logFileName);
        }

        // With a configuration, the log sits beside its file, e.g. "~/.foo/foo.log". Otherwise,
        // with a parent, beside the parent's config file, e.g. "~/.Foo/Foo.log"; reset gives the
        // path whether or not the file exists. Without either, it is named after this class and
        // the app name, e.g. "AppSession.MyApp.log" beside the program.
        if (logFile == null) logFile = parent != null ? AppUtils.findConfigFileWithSuffix(parent, true, ".log")
                : AppUtils.buildConfigFile(this, "." + pAppName + ".log");
        logger = new FileLogger(messages, aLevel, new LogFile(logFile));
    }

    /** Default instance */
    public AppSession() {
        this("UNDEFINED", "?", null, null, null, null, (byte) 15);
    }

    /** Messages */
    public Messages getMessages() {
        return messages;
    }

    /** Error handler */
    public ErrorHandler getLogger() {
        return logger;
    }

    /** Parent */
    public Container getParent() {
        return parent;
    }

    /**
     * Report the custom application exception
     * @param message Message
     * @param what Throwable
     */
    public void log(final String message, final Throwable what) {
        logger.report(message, what);
    }

    /**
     * Report the custom application exception
     * @param message Message
     * @param level Log level
     */
    public void logWithLevel(final String message, final Throwable what, byte level) {
        logger.reportWithLevel(message, what, level);
    }

    /**
     * Translate a key
     * @param key Translation key
     * @return Translated string or the original value if no match
     */
    public String translate(String key) {
        // Without messages, the key is given back, as for a missing key.
        return messages != null ? messages.getText(key) : key;
    }

    /** Language handle */
    public Locale getLocale() {
        // Without messages, the JVM default locale is used.
        return messages != null ? messages.getLocale() : Locale.getDefault();
    }

    /**
     * Create a session for a container
     * @param parent Parent for correct identification configuration and loging
     */
    public static AppSession forContainer(Container parent) {
        // The container's class name serves as the application name, and the user name as the
        // description.
        return new AppSession(parent.getClass().getName(), "?", SystemInfo.userName, null, null, parent, (byte) 15);
    }

}
