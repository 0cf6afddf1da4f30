package app.ui;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Order of one database index: the texts of the index's item compared by a Collator of the
 * item's locale, letter case aside. The builder sorts IndexEntry objects with it and the database
 * search compares Strings with it, so both follow the same order.
 */
public class RowComparator implements Comparator<Object> {
    private final int index;
    private final CodePage codePage;
    private final Collator collator;
    private Map<Object, CollationKey> keys = null;

    /**
     * @param index the item sorted by, 0 to 2
     * @param codePages code pages of the items, decoding IndexEntry bytes
     * @param locales locales of the items
     * @param session the application session
     */
    public RowComparator(int index, CodePage[] codePages, Locale[] locales, AppSession session) {
        this.index = index;
        this.codePage = codePages[index];
        collator = Collator.getInstance(locales[index]);
        collator.setStrength(Collator.SECONDARY);
    }

    /** The item sorted by. */
    public int getIndex() {
        return index;
    }

    /** Prepares for a sort: the collation key of each IndexEntry is then worked out only once. */
    public void prepare() {
        keys = new IdentityHashMap<Object, CollationKey>();
    }

    public int compare(Object a, Object b) {
        if (keys != null && a instanceof IndexEntry && b instanceof IndexEntry) {
            return key(a).compareTo(key(b));
        }
        return collator.compare(text(a), text(b));
    }

    private CollationKey key(Object entry) {
        CollationKey key = keys.get(entry);
        if (key == null) keys.put(entry, key = collator.getCollationKey(text(entry)));
        return key;
    }

    private String text(Object item) {
        return item instanceof IndexEntry ? codePage.decode(((IndexEntry) item).bytes) : (String) item;
    }

    /**
     * Chooses between two neighbouring texts, the one before the key and the one after it: 0 when
     * the first shares the longer start with the key, else 1.
     */
    public int findPosition(String[] neighbours, String key) {
        return commonStart(neighbours[0], key) > commonStart(neighbours[1], key) ? 0 : 1;
    }

    private static int commonStart(String text, String key) {
        int i = 0;
        while (text != null && i < text.length() && i < key.length()
                && Character.toLowerCase(text.charAt(i)) == Character.toLowerCase(key.charAt(i))) {
            i++;
        }
        return i;
    }
}
