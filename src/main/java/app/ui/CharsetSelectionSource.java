package app.ui;

import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * The charsets of this Java, by their canonical names.
 */
public class CharsetSelectionSource extends AbstractListModel implements Labeled {
    private final ArrayList<Charset> charsets;

    /**
     * @param session the application session
     */
    public CharsetSelectionSource(AppSession session) {
        charsets = new ArrayList<Charset>(Charset.availableCharsets().values());
    }

    public int getSize() {
        return charsets.size();
    }

    public Object getElementAt(int index) {
        return charsets.get(index);
    }

    /** Title key of the dialog. */
    public String getLabel() {
        return "f.Charset";
    }
}
