package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Test;

import cz.ralronex.peki.createDB2.CreateDBm;

/**
 * The rules the dictionary database rests on: the row filter, entity decoding, the builder's sort
 * order as the reader searches it, and cancelling a build.
 */
public class DatabaseRulesTest {
    /** Key the main window opens its dictionaries with (DatabaseList.openDatabase). */
    public static final long KEY = 591236217025L;

    /** Deletes the sources and databases the tests wrote (dbtest-*). */
    @AfterClass
    public static void cleanUp() {
        File[] files = CreateDBm.dataDirectory().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().startsWith("dbtest-")) TestSupport.deleteTree(files[i]);
        }
    }

    /** The session the builder and the reader log to. */
    public static AppSession session() {
        return new AppSession("test", "1.21", null, new Messages(CreateDBm.class), null, null, (byte) 15);
    }

    /**
     * Writes the source datasource/dbtest-NAME.txt.
     *
     * @return the row that builds it, with languages lang1 (word) and lang3 (translation)
     */
    public static ColumnRegistry row(String name, String text, boolean noEmpty, String lang1, String lang3) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(CreateDBm.dataDirectory(), "dbtest-" + name + ".txt"));
        out.write(text.getBytes("UTF-8"));
        out.close();
        ColumnRegistry row = ColumnRegistry.defaults(null);
        row.setValue("datasource", "dbtest-" + name + ".txt");
        row.setValue("useNoEmpty", Boolean.valueOf(noEmpty));
        row.setValue("column.1.lang", lang1);
        row.setValue("column.3.lang", lang3);
        return row;
    }

    /** The builder of the row into the folder dbtest-NAME beside the sources, not yet run. */
    public static DatabaseBuilder builder(String name, DataRecord row, ValueSink listener, AppSession session) {
        File dataDir = CreateDBm.dataDirectory();
        ArrayList rows = new ArrayList();
        rows.add(row);
        RecordTableModel model = new RecordTableModel(rows, ColumnRegistry.defaults(null), ColumnRegistry.getColumns(), null, session);
        return new DatabaseBuilder(listener, model, session, dataDir, new File(dataDir, "dbtest-" + name));
    }

    /** Builds the source (see row) and opens the result as the main window does. */
    public static Database build(String name, String text, boolean noEmpty, String lang1, String lang3) throws Exception {
        return build(name, text, noEmpty, lang1, lang3, session());
    }

    /** Builds the source (see row), logging to the session, and opens the result. */
    public static Database build(String name, String text, boolean noEmpty, String lang1, String lang3,
            AppSession session) throws Exception {
        final int[] result = {1};
        DatabaseBuilder builder = builder(name, row(name, text, noEmpty, lang1, lang3), new ValueSink() {
            public void accept(Object value) {
            }

            public void set(int i, Object value) {
                result[0] = i;
            }
        }, session);
        builder.run();
        assertEquals("build of " + name, 0, result[0]);
        return new Database(new File(CreateDBm.dataDirectory(), "dbtest-" + name + "/dict00.db"), KEY, session());
    }

    /**
     * A German - English source of 114 entries in no order, with accents and capitals, more than
     * the 79 rows the word table caches.
     */
    public static String largeSource() {
        String[] s = {"ba", "be", "bä", "do", "dü", "fa", "gö", "ha", "ké", "lo"};
        StringBuffer text = new StringBuffer("# Test words\nZeitungsartikel|[tsa]|article\nWeg|[ve:k]|walk\n");
        for (int i = 0; i < 110; i++) {
            int n = i * 7 % 1000;
            String word = s[n / 100] + s[n / 10 % 10] + s[n % 10];
            if (i % 3 == 0) word = Character.toUpperCase(word.charAt(0)) + word.substring(1);
            text.append(word).append("|[").append(s[n % 10]).append(s[n / 10 % 10]).append("]|")
                .append(s[n % 10]).append(s[n / 100]).append(i).append('\n');
        }
        return text.append("Zeitung|[tsu]|newspaper\nWanderung|[vand]|walkabout\n").toString();
    }

    /** The texts of item i of every entry, in the order of index i. */
    public static ArrayList<String> column(Database db, int i) {
        ArrayList<String> texts = new ArrayList<String>();
        db.switchIndex(i);
        for (boolean ok = db.navigate((byte) 0, 3); ok; ok = db.navigate((byte) 2, 3)) {
            texts.add(db.getRecordReader().getItemText(i));
        }
        return texts;
    }

    @Test
    public void rowFilterEntitiesAndLicence() throws Exception {
        String source = "# Licence of the test words\n"
                + "tea|[ti:]|&#269;aj; &#269;ajov&#253; &amp; a&#65;b &#12x;\n"
                + "empty|[e]|\n"
                + "short|only\n"
                + "\n"
                + "zoo|[zu:]|zoo|An example";
        // A session without messages builds as well.
        Database kept = build("keep", source, false, "en", "cs", new AppSession("test", "1.21", null, null, null, null, (byte) 15));
        assertEquals(3, kept.getRecordCount());
        assertEquals("[empty, tea, zoo]", column(kept, 0).toString());
        kept.close();

        Database db = build("filter", source, true, "en", "cs");
        assertEquals(2, db.getRecordCount());
        assertEquals("[tea, zoo]", column(db, 0).toString());
        assertTrue(db.findRecord("tea", -1));
        assertEquals("čaj; čajový &amp; aAb &#12x;", db.getRecordReader().getItemText(2));
        assertTrue(db.findRecord("zoo", -1));
        assertEquals("An example", db.getRecordReader().getItemText(3));
        assertTrue(db.readLicence().indexOf("Licence of the test words") >= 0);
        assertEquals("1.21", db.getVersion());
        db.close();
    }

    @Test
    public void builderOrderIsTheSearchOrder() throws Exception {
        Database db = build("large", largeSource(), false, "de", "en");
        assertEquals(114, db.getRecordCount());
        for (int i = 0; i < 3; i++) {
            ArrayList<String> texts = column(db, i);
            Collator order = Collator.getInstance(db.getLocales()[i]);
            order.setStrength(Collator.SECONDARY);
            for (int k = 0; k < texts.size(); k++) {
                String text = texts.get(k);
                if (k > 0) assertTrue(texts.get(k - 1) + " before " + text, order.compare(texts.get(k - 1), text) <= 0);
                for (int n = 1; n <= text.length(); n++) {
                    // The nearest entry: the first not before the prefix, or the one before it
                    // when that first one does not start with the prefix.
                    String prefix = text.substring(0, n);
                    int at = 0;
                    while (at < texts.size() - 1 && order.compare(texts.get(at), prefix) < 0) at++;
                    assertTrue(db.findRecord(prefix, -1));
                    String found = db.getRecordReader().getItemText(i);
                    boolean starts = texts.get(at).toLowerCase().startsWith(prefix.toLowerCase());
                    assertTrue(prefix + " found " + found, found.equals(texts.get(at))
                            || !starts && at > 0 && found.equals(texts.get(at - 1)));
                }
            }
            assertTrue(db.findRecord(" ", -1));
            assertEquals(texts.get(0), db.getRecordReader().getItemText(i));
            assertTrue(db.findRecord("\u017e\u017e\u017e", -1));
            assertEquals(texts.get(texts.size() - 1), db.getRecordReader().getItemText(i));
        }
        db.close();
    }

    @Test
    public void failedOrCancelledBuildLeavesNoTemporaryFile() throws Exception {
        final DatabaseBuilder[] builder = new DatabaseBuilder[1];
        final int[] result = {1};
        ValueSink sink = new ValueSink() {
            public void accept(Object value) {
                // STOP pressed once the temporary file is being written.
                if (builder[0].tempFile != null && builder[0].tempFile.isFile()) builder[0].cancel();
            }

            public void set(int i, Object value) {
                result[0] = i;
            }
        };
        // A charset that fails before any file is named.
        ColumnRegistry bad = row("charset", "tea|[ti:]|tea\n", false, "en", "cs");
        bad.setValue("datasource.charset", "UTF-99");
        builder[0] = builder("charset", bad, sink, session());
        builder[0].run();
        assertEquals(-1, result[0]);

        result[0] = 1;
        builder[0] = builder("cancel", row("cancel", largeSource(), false, "de", "en"), sink, session());
        builder[0].run();
        assertEquals(-1, result[0]);
        assertEquals("[]", Arrays.toString(new File(CreateDBm.dataDirectory(), "dbtest-cancel").list()));
    }
}
