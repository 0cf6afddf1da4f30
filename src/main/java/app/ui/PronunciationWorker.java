package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Pronunciations from a separate file of "word", separator, "pronunciation" lines, looked up by
 * the word. With convert on, "\\uXXXX" escapes in the pronunciations are decoded.
 */
public class PronunciationWorker {
    private final HashMap<String, String> pronunciations = new HashMap<String, String>();

    /**
     * Reads the file; the first pronunciation of a word counts.
     *
     * @param builder the running build, which may be cancelled meanwhile
     * @param file the pronunciation file
     * @param separator separator between the word and the pronunciation
     * @param charset the file's code page
     * @param convert decode the "\\uXXXX" escapes
     */
    public PronunciationWorker(DatabaseBuilder builder, File file, String separator, CodePage charset, boolean convert)
            throws Exception {
        UnicodeTool decoder = new UnicodeTool();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset.name));
        try {
            String line;
            for (int lines = 1; (line = reader.readLine()) != null; lines++) {
                String[] items = new EscapedTokenizer(line, separator).getTokens();
                if (items.length >= 2 && !pronunciations.containsKey(items[0])) {
                    pronunciations.put(items[0], convert ? decoder.decode(items[1]) : items[1]);
                }
                if (lines % 500 == 0) builder.throwIfCancelled();
            }
        } finally {
            reader.close();
        }
    }

    /** The pronunciation of the word, or "" when it has none. */
    public String convert(String word) {
        String result = pronunciations.get(word);
        return result == null ? "" : result;
    }
}
