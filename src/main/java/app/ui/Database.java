package app.ui;

import java.io.DataInput;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * Class that allows reading a database file with several sorted indexes.
 *
 * */
public class Database {
    private long createdTime = -1L;

    private AppSession session;

    public File file;              // database file
    private int currentIndex = 0;                   // current active sort index
    private long recordPointer = 0L;         // pointer at last record
    private long currentRecord = 0L;         // current recore id.

    private java.io.RandomAccessFile randFile;
    /**
     * Every file must start with these bytes; the constructor compares them one by one before
     * reading any other field.
     */
    public final static byte[] header = CodePage.asciiCharset.encode("PPone(c)DB\t");

    private CodePage[] codePages;
    private Locale[] locales;

    final static private String knownVersions[] = {"0.70", "0.94", "1.10"};

    private String version = null;
    private int[] sectionOffsets;

    private HelpText recordReader;
    private RowComparator comparator;

    private int licenceOffset = -1;
    private VarLengthCodec blockReader;

    private String language;
    private String description;


    /**
     * Constructor, Open a database from a file.
     *
     * @param file target database file.
     * @param nameFlag value passed to the record reader, a negative value means no record reader.
     * @param session session used for logging.
     * */
    public Database(File file, long nameFlag, AppSession session)
      throws Exception {
        this.session = session;

        if (!file.isFile()) {
            throw new AppException("Database: " + file + " not found!");
        }

        randFile = new java.io.RandomAccessFile(file, "r");
        blockReader = new VarLengthCodec();

        this.file = file;

        // A short file fails this check too, because read() returns -1 at end of file and that
        // never equals a header byte.
        for (int i = 0; i < header.length; ++i) {
            int ch = randFile.read();
            if (ch < 0 || header[i] != (byte)ch) {
                throw new AppException("Database " + file + " have not got a correct header!");
            }
        }

        version = randFile.readUTF();
        // This is a string comparison, not a numeric one. "1.3" sorts after "1.21" and is
        // rejected, while "1.100" sorts before it and is accepted.
        if (version.compareToIgnoreCase("1.21") > 0) {
            throw new AppException("Database version (" + version
              + ") number is great than current application (" + file + ")");
        }

        codePages = new CodePage[3];
        codePages[0] = new CodePage(randFile.readUTF());
        codePages[1] = new CodePage(randFile.readUTF());
        codePages[2] = new CodePage(randFile.readUTF());

        locales = new Locale[3];
        locales[0] = AppUtils.parseLocale(randFile.readUTF());
        locales[1] = AppUtils.parseLocale(randFile.readUTF());
        locales[2] = AppUtils.parseLocale(randFile.readUTF());

        // The stylesheet field exists only in files whose version sorts after "1.10". Reading it
        // from an older file would shift every field after it.
        String stylesheet = (version.compareTo("1.10") > 0) ? randFile.readUTF() : "";
        byte indexFormat = (byte) randFile.read();

        createdTime = randFile.readLong();
        // This is the file position of the table of four section offsets read below.
        int offset = randFile.readInt();

        description = randFile.readUTF();

        blockReader.skipBlock(randFile); // skip the next block, licence data follows it.
        // The position is kept so readLicence can return to it later, since the cursor moves on to
        // the offset table next.
        licenceOffset = (int) randFile.getFilePointer();

        randFile.seek(offset);

        // Order i's entries lie between sectionOffsets[i] and sectionOffsets[i + 1], four bytes
        // each, so four offsets bound the three orders. For example, 100, 140, 180 and 220 give
        // ten entries per order. Each entry holds the file position of a record.
        sectionOffsets = new int[4];
        sectionOffsets[0] = randFile.readInt();
        sectionOffsets[1] = randFile.readInt();
        sectionOffsets[2] = randFile.readInt();
        sectionOffsets[3] = randFile.readInt();

        // With a negative nameFlag, recordReader stays null and record reads fail with
        // NullPointerException. navigate and seekRecord catch it and return false.
        if (nameFlag >= 0) {
            recordReader =  new HelpText(codePages,
                    nameFlag, indexFormat, stylesheet);
        } else {
            recordReader = null;
        }
        recordPointer = sectionOffsets[currentIndex];
        language = locales[currentIndex].getLanguage();
    }

    /**
     * Returns the current index value of the database.
     *
     * @return the current index order value of [0-2]
     * */
    public final int getCurrentIndex() { return currentIndex; }

    /**
     * Returns the current active language of the database.
     *
     * @return the current active language in use.
     * */
    public final String getLanguage() { return language; }

    /**
     * Change ordering on database to target order and pointer to select
     * record.
     *
     * @param index ordering index of the database.
     * @param recPtr record id of corresponding record in source order.
     * */
    public void selectIndexAt(int index, long recPtr) {
        recordPointer = recPtr;
        setIndex(index, true);
    }

    /**
     * Change ordering on database to target index. If considerIndex is set,
     * the record at the current pointer is searched for in the new order,
     * otherwise the cursor moves to the start of the new order.
     * */
    public void setIndex(int index, boolean considerIndex) {
        // An out-of-range index is logged and falls back to order 0 instead of failing.
        if (index < 0 || index > 2) {
            session.log("Bad parameter value \"index\": " + index, null);
            index = 0;
        }

        if (!considerIndex) {
            currentIndex = index;
            recordPointer = sectionOffsets[index];
        } else {
            try {
                // This loads the record under the cursor with item index + 1, the item that sorts
                // the new order.
                seekRecord(recordPointer, index + 1);
                String recItem = recordReader.getItemText(index);
                randFile.seek(recordPointer);
                // The record's file position is what the matching entry in the new order must
                // hold.
                long rcid = randFile.readInt();

                // The order is switched before findRecord, because findRecord searches whichever
                // order is current.
                currentIndex = index;
                if (!findRecord(recItem, index + 1)) {
                    recordPointer = sectionOffsets[index];
                }
                randFile.seek(recordPointer);
                randFile.readInt();

                randFile.seek(recordPointer);
                // Several records may share the key, so the scan steps forward from the first
                // match to the entry holding the same record position.
                while (recordPointer < sectionOffsets[currentIndex + 1]
                  && rcid != randFile.readInt()) {
                    recordPointer += 4;
                }

                // Reaching the section end means the record is absent from this order. The catch
                // below then puts the cursor on the first entry of currentIndex.
                if (recordPointer >= sectionOffsets[currentIndex + 1]) {
                    throw new AppException("Datový pointer " + rcid + " (" +
                            Long.toHexString(rcid) + ") nebyl v indexu nalezen.");
                }
            } catch (Exception ex) {
                session.log("Switch sorting", ex);
                recordPointer = sectionOffsets[currentIndex];
            }
        }

        //seek to current pointer
        seekRecord(recordPointer, -1);
        language = locales[index].getLanguage();
    }

    /**
     * Change ordering on database to target order and move to its first record.
     *
     * @param index ordering index of the database.
     * */
    public void switchIndex(int index) {
        // The order is only switched when it differs, so passing the current order leaves the
        // cursor where it is.
        if (index != currentIndex) {
            setIndex(index, false);
        }
    }

    private final int validateIndex(int index) {
        // Item indexes 1 to 3 pass through. Anything else becomes -1, which reads no item data.
        if (index > 3 || index < 1) return -1; else return index;
    }

    /**
     * Move cursor to the given direction [0-4]
     *
     * @param position [0  -> home, 1-> end, 2-> next, 3-> prev, 4 -> preserve current pos]
     * @param itemIndex index of record item to be extracted [1,2,3], invalid value means no data.
     *
     * @return successful of moving.
     * */
    public final boolean navigate(byte position, int itemIndex) {
        itemIndex = validateIndex(itemIndex);

        try {
            switch (position) {
            case 0 : recordPointer = sectionOffsets[currentIndex]; break;
            // The last entry starts four bytes before the next section.
            case 1 : recordPointer = sectionOffsets[currentIndex + 1] - 4; break;
            case 2 :
                // Moving stops at the last entry rather than running into the next order's
                // section.
                if (recordPointer >= sectionOffsets[currentIndex + 1] - 4)
                    return false;
                recordPointer += 4;
                break;
            case 3 :
                if (recordPointer == sectionOffsets[currentIndex])
                    return false;
                recordPointer -= 4;
                break;
            case 4 : // Do nothing, keep recordPointer value.
                break;
            default : return false;
            }

            randFile.seek(recordPointer);
            // There are two seeks: first to the index entry, then to the record position stored in
            // it.
            randFile.seek(currentRecord = randFile.readInt());
            recordReader.readItems(itemIndex, randFile);
            recordReader.adjustItems(false, (int)currentRecord);

            return true;
        } catch(Exception ex) {
            session.log("Can't find record by parameters: " + position + ","
                     + itemIndex, ex);
        }
        return false;
    }

    /**
     * Move cursor to the forward/backward by given count.
     *
     * @param curRecPointer cursor record pointer.
     * @param itemIndex index of record item to be extracted [1,2,3], invalid value means no data.
     * @param offset moving distance.
     *
     * @return successful of moving.
     * */
    public final boolean moveBy(long curRecPointer, int itemIndex, int offset) {
        // The start entry is loaded first. Stepping stops at the first failed move, so reaching
        // either end of the order returns false. An offset of 0 only loads curRecPointer.
        boolean ok = seekRecord(curRecPointer, itemIndex);
        int count = Math.abs(offset);
        while (count > 0 && ok) {
            ok = navigate((offset > 0) ? (byte) 2 : (byte) 3, itemIndex);
            --count;
        }
        return ok;
    }

    /**
     * Move cursor to the given recid explicitly
     *
     * @param recid target record.
     * @param itemIndex index of record item to be extracted [1,2,3], invalid value means no data.
     *
     * @return successful of moving.
     * */
    public final boolean seekRecord(long recid, int itemIndex) {
        itemIndex = validateIndex(itemIndex);

        // recid is an entry position inside the current order's section. An out-of-range value is
        // logged and replaced by the first entry, and the read still goes ahead.
        if (recid < sectionOffsets[currentIndex]
               || recid >= sectionOffsets[currentIndex + 1]) {
            session.log("Recid " + recid + " is out of range!", null);
            recid = sectionOffsets[currentIndex];
        }

        recordPointer = recid;

        try {
            randFile.seek(recordPointer);
            randFile.seek(currentRecord = randFile.readInt());
            recordReader.readItems(itemIndex, randFile);
            recordReader.adjustItems(false, (int)currentRecord);
            return true;
        } catch(Exception ex) {
            session.log("Can't find record by parameters: " + recid + "," +
                                       itemIndex, ex);
        }
        return false;
    }


    /**
     * Locate the cursor by target key.
     *
     * @param key target key.
     * @param itemIndex index of record item to be extracted [1,2,3], invalid value means no data.
     *
     * @return successful of moving.
     * */
    public boolean findRecord(String key, int itemIndex) {
        itemIndex = validateIndex(itemIndex);

        // At least the current order's sort item must be read, because the comparison below uses
        // it.
        if (itemIndex < currentIndex + 1) {
            itemIndex = currentIndex + 1;
        }

        // Empty this orders index of the database.
        if (sectionOffsets[currentIndex] == sectionOffsets[currentIndex + 1]) {
            return false;
        }
        // An empty key selects the first entry of the order.
        if (key.length() == 0) {
            recordPointer = sectionOffsets[currentIndex];
            return seekRecord(recordPointer, -1);
        }

        int cmp = 0;
        // rb is the last entry number: 40 bytes of entries give 9. bounds[0] starts at -1, a
        // virtual entry before the first.
        int rb = (sectionOffsets[currentIndex + 1] - sectionOffsets[currentIndex]) / 4 - 1;
        int[] bounds = new int[] {-1, rb};

        try {
            // The comparator is rebuilt only when the order changes. It stays null until a
            // findRecord call gets this far, and matchesText relies on it.
            if (comparator == null || comparator.getIndex() != currentIndex) {
                comparator = new RowComparator(currentIndex, codePages, locales, session);
            }

            // Binary search over the index entries.
            while (bounds[0] + 1 < bounds[1]) {
                int mid = (bounds[0] + bounds[1]) / 2;

                recordPointer = sectionOffsets[currentIndex] + mid * 4;

                if(!seekRecord(recordPointer, itemIndex)) {
                    return false;
                }
                cmp = comparator.compare(key, recordReader.getItemText(currentIndex));
                // Entries up to bounds[0] sort before the key. The loop ends when the two bounds
                // are neighbours.
                bounds[(cmp > 0) ? 0 : 1] = mid;
             }

            // Choose between the two remaining neighbouring entries.
            int target;
            // bounds[0] only moves inside the loop, so the loop has run. The reader still holds
            // the text of the last probed entry, which is the bound set last.
            if (bounds[0] >= 0) {
                int c = (cmp > 0) ? 0 : 1;
                String[] buffer = new String[2];
                buffer[c] = recordReader.getItemText(currentIndex);
                int remoteBound = (c == 0) ? 1 : 0;

                recordPointer = sectionOffsets[currentIndex] + bounds[remoteBound] * 4;
                seekRecord(recordPointer, itemIndex);
                buffer[remoteBound] = recordReader.getItemText(currentIndex);

                // findPosition returns 0 or 1, choosing between the lower and the upper neighbour.
                target = bounds[comparator.findPosition(buffer, key)];
            } else {
                // The key sorts at or before every probed entry, so the upper bound is taken. With
                // a single entry the loop never runs and this gives entry 0.
                target = bounds[1];
            }

            recordPointer = sectionOffsets[currentIndex] + target * 4;
            return seekRecord(recordPointer, -1);
        } catch (Exception ex) {
            session.log("Can't find record by parameters: " + key + "," +
                                       itemIndex, ex);
        }
        return false;
    }

    /**
     * Returns a boolean to indicate if the two texts are matched according
     * to the active comparator.
     *
     * @return if the string matchs with the second.
     * */
    public boolean matchesText(String str1, String str2) {
        return (comparator.compare(str1, str2) == 0);
    }

    public final HelpText getRecordReader() { return recordReader; }
    public CodePage[] getCodePages() { return codePages; }
    public Locale[] getLocales() { return locales; }
    public final String getVersion() { return version; }

    /**
     * Only order 0's entries are counted: offsets 100 and 140 give 10 records.
     */
    public int getRecordCount() { return (sectionOffsets[1] - sectionOffsets[0]) / 4; }

    public String readLicence() {
        String str = "";

        try {
            // The licence is a code page name followed by a gzipped block. Any failure is logged
            // and yields an empty string.
            if (licenceOffset > 0) {
                randFile.seek(licenceOffset);
                CodePage codePage = new CodePage(randFile.readUTF());
                ByteArrayList buffer = new ByteArrayList();

                blockReader.readBuffer(buffer, (DataInput) randFile);
                str = codePage.decode(AppUtils.gunzip(buffer.toByteArray()));
            }
        } catch (Exception ex) {
            session.log("Licence Reading", ex);
        }
        return str;
    }

    public final int getRecordPointer() { return (int) recordPointer; }


    /* Returns true if the item of the given index is empty at the last record of that order. */
    private boolean isFieldEmpty(int index) {
        // The previous order is restored with considerIndex false, so the cursor ends at that
        // order's first entry, not where it was before.
        int savedIndex = getCurrentIndex();

        setIndex(index, false);
        navigate((byte) 1, index + 1);

        boolean isEmpty = recordReader.getItemText(index).trim().length() == 0;
        setIndex(savedIndex, false);

        return isEmpty;
    }

    /**
     * Returns true if the field of index 1 is empty in this database.
     * */
    public boolean isFirstFieldEmpty() {
        return isFieldEmpty(1);
    }

    /**
     * Returns true if the field of index 2 is empty in this database.
     * */
    public boolean isSecondFieldEmpty() {
        return isFieldEmpty(2);
    }

    /**
     * Returns path of this database file.
     *
     * @return path to this database.
     * */
    public String getFilePath() {
        return file.getAbsolutePath();
    }

    /**
     * Returns description of this database.
     *
     * @return description of this database.
     * */
    public String getDescription() {
        return description;
    }

    /**
     * Close random file and clear the resource.
     * */
    public void close() {
        try {
            // Errors on closing are logged, not thrown.
            randFile.close();
        } catch (Throwable ex) {
            session.log("Close database. ", ex);
        }
    }

    /**
     * Finalizes the instance and closes the file.
     **/
    public void finalize() {
        close();
    }
}
