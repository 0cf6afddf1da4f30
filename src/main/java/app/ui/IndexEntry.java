package app.ui;

/**
 * One entry of a database index while it is sorted: the file offset of a row and the bytes of the
 * row's sort item.
 */
public class IndexEntry {
    private final int offset;
    /** The sort item, encoded in its column's code page. */
    public final byte[] bytes;

    /** Entry of the row at the offset. */
    public IndexEntry(int offset, byte[] bytes) {
        this.offset = offset;
        this.bytes = bytes;
    }

    /** File offset of the row. */
    public int getOffset() {
        return offset;
    }
}
