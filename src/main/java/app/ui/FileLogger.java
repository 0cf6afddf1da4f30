package app.ui;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Error handler that appends each report, with its stack trace, to a log file. A report is
 * written only when its level shares a bit with the level mask.
 */
public class FileLogger implements ErrorHandler {
    /** Level of report(), which gives none. */
    public static final byte DEFAULT_LEVEL = 1;

    private final Messages messages;
    private final byte levelMask;
    private final LogFile logFile;

    /**
     * @param messages translates a message that is a message key; may be null
     * @param levelMask the levels written, e.g. 0xF for levels 1, 2, 4 and 8
     * @param logFile the file appended to
     */
    public FileLogger(Messages messages, byte levelMask, LogFile logFile) {
        this.messages = messages;
        this.levelMask = levelMask;
        this.logFile = logFile;
    }

    public void reportWithLevel(String message, Throwable t, byte level) {
        if ((level & levelMask) == 0) return;
        if (message != null && messages != null) message = messages.getText(message);
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                + " [" + level + "] " + (message == null ? "" : message) + SystemInfo.lineSeparator
                + (t == null ? "" : AppUtils.stackTraceToBuffer(t) + SystemInfo.lineSeparator);
        try {
            logFile.append(text);
        } catch (Throwable e) {
            // The log itself failed: the report goes to the standard error instead.
            System.err.print(text);
        }
    }

    public void report(String message, Throwable t) {
        reportWithLevel(message, t, DEFAULT_LEVEL);
    }
}
