package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * Reads the rows of a dictionary source: one line a row, its items split on the separator
 * (EscapedTokenizer). A source without pronunciation gets an empty item 1 after the word.
 */
public class RowParser extends HelpText {
    private static final Pattern entity = Pattern.compile("&#[0-9]+;");

    private final boolean withoutPronunciation;
    private String separator = "|";
    private final ByteArrayList line = new ByteArrayList(256, CodePage.asciiCharset);
    private boolean[] flagged = new boolean[0];

    /**
     * @param charsets code pages of the items; item 0's is the source's
     * @param key record key, as for HelpText
     * @param kind database format flags
     * @param withoutPronunciation the source has no pronunciation column
     */
    public RowParser(CodePage[] charsets, long key, byte kind, boolean withoutPronunciation) {
        super(charsets, key, kind, "");
        this.withoutPronunciation = withoutPronunciation;
    }

    /** Sets the item separator. */
    public void setSeparator(String separator) {
        this.separator = separator;
    }

    /**
     * Reads the next line into the items.
     *
     * @return false at the end of the input; the items still hold the last line read
     */
    public boolean readRow(InputStream in) throws IOException {
        line.clear();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') line.appendByte((byte) b);
        if (line.size() > 0 && line.getByte(line.size() - 1) == '\r') line.truncateBy(1);
        String[] tokens = line.size() == 0 ? new String[0]
                : new EscapedTokenizer(pickStyle(0, styles).decode(line.getBuffer(), 0, line.size()), separator).getTokens();
        int inserted = withoutPronunciation && tokens.length > 0 ? 1 : 0;
        count = tokens.length + inserted;
        ensureCapacity(count);
        flagged = new boolean[count];
        for (int i = 0; i < count; i++) {
            String text = inserted == 0 || i == 0 ? tokens[i] : i == 1 ? "" : tokens[i - 1];
            setItemText(i, text);
            flagged[i] = entity.matcher(text).find();
        }
        return b >= 0;
    }

    /** True when item i holds a character entity such as "&amp;#233;". */
    public boolean isFlagged(int i) {
        return i < flagged.length && flagged[i];
    }
}
