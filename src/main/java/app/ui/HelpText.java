/*
 * Holds a list of byte-encoded text items, each tied to a code page. The items are read from a
 * binary stream and shown as plain text or HTML. readItems fills the first entries through the
 * VarLengthCodec and grows the array with ensureCapacity. The getters and setters then work on one
 * item by index, converting between bytes and strings with that item's own code page. adjustItems
 * shifts all item bytes in place and can shift them back, and toHtml renders the items as styled
 * rows into a buffer reused across calls.
 */
package app.ui;

import java.io.DataInput;
import java.io.IOException;

import cz.ralronex.peki.Peki;

public class HelpText {

    public final static byte[] newlineBytes = CodePage.asciiCharset .encode("\n\r");

    public boolean active = false;
    public ByteArrayList[] items = new ByteArrayList[0];
    public int count;

    public StringBuffer htmlBuffer = new StringBuffer(250);
    public CodePage[] styles;
    private byte level;
    public String stylesheet = "";
    public boolean htmlHeaderWritten = false;
    public VarLengthCodec reader;
    public String indentImage;
    public String pointerImage;

    public HelpText(CodePage[] allStyles, long pKey, byte kind, String allStylesheets) {
        // only this key enables the byte shifting in adjustItems()
        active = pKey == 591236217025L;
        styles = allStyles;
        level = kind;
        stylesheet = allStylesheets;
        // styles must be assigned before this call, because ensureCapacity uses pickStyle on it
        // for each new slot.
        ensureCapacity(3);
        reader = new VarLengthCodec();

        indentImage = "<img src=\"" + AppUtils.getResource(Peki.class, "/pictures/empty.gif") + "\" width=1 height=1 hspace=7>";
        pointerImage = "<img src=\"" + AppUtils.getResource(Peki.class, "/pictures/pointer.gif") + "\" width=15 height=15 hspace=20 ALIGN=absbottom>" ;
    }

    public CodePage getItemStyle(int lnr) {
        return getItem(lnr).getCodePage();
    }

    public CodePage pickStyle(int lnr, CodePage[] styles) {
        // Indexes past the end reuse the last style. With three styles, index 5 gets styles[2]. An
        // empty array throws here.
        return styles[lnr >= styles.length ? styles.length - 1 : lnr];
    }

    public int readItems(int max, DataInput in) throws IOException {
        int itemCount = reader.readVarInt(in);
        int totalSize = reader.getLastSize();
        // A negative max, or one above the stored count, reads every item. A smaller max leaves
        // the remaining items unread in the stream.
        if (max < 0 || max > itemCount) {
            max = itemCount;
        }
        count = max;
        ensureCapacity(count);
        for (int i=0; i < max; i++) {
            totalSize += reader.readBuffer(getItem(i),in);
        }
        // The result is the byte size of the count field plus the sizes that readBuffer returned
        // for each item read.
        return totalSize;
    }

    public byte[] getItemBytes(int lnr) {
        return getItem(lnr).toByteArray();
    }

    public final ByteArrayList getItem(int lnr) {
        return items[lnr];
    }

    public String getItemText(int lnr) {
        return getItem(lnr).toString();
    }

    public final int getCount() {
        return count;
    }

    public final int getItemSize(int lnr) {
        return getItem(lnr).size();
    }

    public void setItemBytes(int lnr, byte[] value) {
        getItem(lnr).clear();
        getItem(lnr).appendBytes(value);
    }

    public void setItemText(int lnr, String value) {
        // The text is encoded with the item's own code page, not with a shared one.
        setItemBytes(lnr, getItemStyle(lnr).encode(value));
    }

    /** Shifts every byte by a rolling offset; the sign depends on the direction. */
    public void adjustItems(boolean forward, int key) {
        // Kind 1, or an inactive instance, leaves the bytes untouched.
        if (level == 1) return;
        if (!active) return;

        final int cryptomod = 9;
        byte add = (byte)(forward ? 1 : -1);
        byte salt;

        for (int i=0; i < count; i++) {
            // The salt starts from the item's size and the key. For size 5 and key 0, (5<<1)%9 is
            // 1, so the salt is 2, and the next bytes get 3, 4, …, 9, 1, 2. Because the sequence
            // depends only on size and key, calling again with the same key and the other
            // direction restores the bytes.
            salt = (byte)(1+((getItem(i).size() << (1 + key)) % cryptomod));
            for (int j=0; j < getItem(i).size(); j++) {
                getItem(i).setByte(j, (byte)(getItem(i).getByte(j) + (add * salt)));
                salt = (byte)(1+(salt % cryptomod));
            }
        }
    }

    public void ensureCapacity(int capacity) {
        if (capacity > items.length) {
            // The array grows to about one and a half times its length, or to the requested
            // capacity if that is larger. From 0 asking for 3 gives 3; from 3 asking for 4 gives
            // 5.
            int newSize = 1 + ((3 * items.length) >> 1);
            if (newSize < capacity)
                newSize = capacity;
            ByteArrayList[] newitem = new ByteArrayList[newSize];
            System.arraycopy(items,  0, newitem, 0, items.length);
            // Each new slot gets its own empty list, so getItem never returns null below
            // items.length.
            for (int i=items.length; i < newitem.length; i++) {
                newitem[i] = new ByteArrayList(25, pickStyle(i, styles));
            }
            items = newitem;
        }
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer(80);

        // Joins at most the first three items, one per line.
        for (int i=0, max=Math.min(3,getCount()); i < max; i++) {
            buffer.append(i > 0 ? "\n" : "").append(getItemText(i));
        }

        return buffer.toString();
    }

    public String toHtml(int selectedRow) {
        String item = null;
        String css;
        char ch;
        // The same buffer is cleared and refilled on each call.
        StringBuffer output = htmlBuffer;
        output.setLength(0);
        output.append("<html>");

        // The style block goes only into the first page rendered. Afterwards the extra stylesheet
        // is dropped, and later pages carry no head.
        if (!htmlHeaderWritten) {

            output.append("<head><style>");
                css = "body{font-size:14px;color:#333333;margin-left: 5pt;} " +
                      ".c1{color:#000080;font-weight: bold;} " +
                      ".c2{color:#D00000;margin-left: 15pt;} " +
                      ".c3{font-weight: bold;color:black;}" +
                      ".c4{margin-left: 15pt;}\n";

                output.append(css).append(stylesheet);
            output.append("</style></head>");

            htmlHeaderWritten = true;
            stylesheet = null;
        }

        output.append("<body>");
        for (int lnr=0, max=getCount(); lnr < max; lnr++ ) {
            // Rows 0 to 2 get classes c1 to c3, and every later row gets c4.
            output.append("<div class=\"c").append(lnr < 4 ? lnr+1 : 4).append("\">");

            item = getItemText(lnr);
            int i2 = 0;
            // Each leading space becomes one indent image. "  Foo" gives two images followed by
            // "Foo". Once any space has been replaced, trim also removes trailing whitespace.
            for (int max2 = item.length(); i2 < max2; i2++) {
                ch = item.charAt(i2);
                if (ch != ' ')
                    break;
                output.append(indentImage);
            }
            output.append( i2 > 0 ? item.trim() : item);

            // A selectedRow outside 0..count-1, such as -1, marks no row.
            if (lnr == selectedRow) {
                output.append(pointerImage);
            }

            output.append("</div>");
        }

        output.append("</body></html>");

        return output.toString();
    }
}
