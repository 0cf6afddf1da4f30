/*
 * Builds the sample dictionaries and checks that DatabaseList finds both, and that the first opens
 * with English as its first locale and finds "apple" with its Czech translation.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * The sample data source builds into dictionaries that DatabaseList finds and opens.
 */
public class SampleDatabaseTest {

    @Test
    public void sampleDictionariesBuildAndOpen() throws Exception {
        File dir = TestSupport.buildSampleDatabases();
        assertTrue(new File(dir, "dict00.db").isFile());
        DatabaseList list = new DatabaseList(new AppSession());
        list.scanDatabases();
        // The two files built are dict00.db and dict01.db.
        assertEquals(2, list.count());
        Database db = list.openIndex(0);
        assertEquals("en", db.getLocales()[0].getLanguage());
        assertTrue(db.findRecord("apple", -1));
        assertEquals("apple", db.getRecordReader().getItemText(0));
        assertEquals("jablko", db.getRecordReader().getItemText(2));
        db.close();
    }
}
