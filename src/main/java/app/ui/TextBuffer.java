package app.ui;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * Class for processing of textual data as byte[] array.
 *
 * The traversal of the buffer is set by pointer position.
 */
public class TextBuffer implements Serializable {
    /**
     * length is set from bytes.length by init; code that replaces bytes directly must also update
     * length, because all range checks use length, not bytes.length.
     */
    public byte[] bytes;
    public int pos;
    public int length;
    private byte[] trimChars;
    private String newline;
    private CodePage charset;

    public TextBuffer(String source) { load(source, CodePage.defaultCharset); }
    public TextBuffer(String source, CodePage charset) { load(source, charset); }
    public TextBuffer(File source) { this.readFile(source, CodePage.defaultCharset); }
    public TextBuffer(File source, CodePage charset) { this.readFile(source, charset); }

    /**
     * Resets the pointer to 0 and takes length from the current bytes, so bytes must be assigned
     * first. The charset is stored before setDelimiters because that call encodes with it.
     */
    private void init(CodePage charset) {
        pos = 0;
        length = bytes.length;
        newline = SystemInfo.lineSeparator;
        this.charset = charset;
        this.setDelimiters(" \t\r\n");
    }
    
    private void load(String source, CodePage charset) {
        bytes = charset.encode(source);
        init(charset);
    }
    
    /**
     * The buffer becomes empty and pos holds the negative error code, so isAtEnd is true and
     * callers can read the code from pos. readFile passes -2 for "not a file", -8 for out of
     * memory, and -9 for a read error or an oversized file.
     */
    private void fail(int errCode) {
        DefaultSettings.log(this.getClass() + " Error number: " + errCode);
        this.bytes = AppUtils.emptyBytes;
        init(CodePage.defaultCharset);
        this.pos = errCode;
    }
    
    public void setCharset(CodePage charset) { this.charset = charset; }
    
    /** Read from file into the new byte buffer */
    public boolean readFile(File f, CodePage charset) {
        int errCode;
        if (f.isFile()) {
            long size = f.length();
		    // A file larger than Integer.MAX_VALUE bytes cannot fit in one array.
		    if (size <= Integer.MAX_VALUE) {
                try {
                    this.bytes = new byte[(int) size];
                    try (FileInputStream fis = new FileInputStream(f)) {
                        fis.read(this.bytes);
                    }
                    this.init(charset);
                    return true;
                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                    errCode = -8;
                } catch (IOException io) {
                    io.printStackTrace();
                    errCode = -9;
                }
            } else errCode = -9;
        } else errCode = -2;
        this.fail(errCode);
        return false;
    }
    
    public boolean writeFile(String name) { return writeFile(new File(name)); }

    /** Write buffer into the new file */
    public boolean writeFile(File file) {
        try {
            File dir = file.getParentFile();
            // Missing parent directories are created before the stream is opened; a bare name
            // has none.
            if (dir != null && !dir.isDirectory()) dir.mkdirs();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(this.bytes);
            }
            return true;
        } catch (IOException io) {
            io.printStackTrace();
            return false;
        }
    }
    
    /**
     * Case-insensitive search: decodes the bytes from findFrom with the buffer charset and slides
     * a window of findWhat.length() chars, matched against the upper-cased pattern. Returns the
     * byte position of the match, as find does. An empty pattern matches at findFrom. Returns -1
     * for an out-of-range start or when the pattern cannot fit.
     */
    private int findIgnoreCase(String findWhat, int findFrom) {
        if (this.isOutOfRange(findFrom)) return -1;
        else if (findWhat.length() == 0) return findFrom;
        findWhat = findWhat.toUpperCase();
        int findSize = findWhat.length();
        // maximum is the first start that can no longer hold the pattern: length 10 and pattern 3
        // give 8, so starts 0..7 are tried.
        int maximum = this.length - findSize + 1;
        if (findFrom + findSize > this.length) return -1;
        try {
            CharRingBuffer window = new CharRingBuffer(findWhat.length());
            ByteArrayInputStream bis = new ByteArrayInputStream(this.bytes, findFrom, this.length - findFrom);
            InputStreamReader isr = new InputStreamReader(bis, charset.name);
            BufferedReader reader = new BufferedReader(isr);
            // Fills the window with the first pattern-length chars before the first comparison.
            for (int i = 0; i < window.capacity; i++) window.put((char)reader.read());
            int pos;
            for (pos = findFrom; pos < maximum; pos++) {
                if (window.matches(findWhat)) break;
                else window.put((char)reader.read());
            }
            // pos counts chars from findFrom, so the bytes of the chars before the match are added.
            return pos < maximum ? findFrom + charset.encode(substring(findFrom, this.length).substring(0, pos - findFrom)).length : -1;
        } catch (UnsupportedEncodingException ue) {
            ue.printStackTrace();
            return -1;
        } catch (IOException io) {
            io.printStackTrace();
            return -1;
        }
    }
    
    /** Finds next "findWhat" pattern from "findFrom" position */
    public int find(String findWhat, int findFrom, boolean ignoreCase) {
        if (this.isOutOfRange(findFrom)) return -1;
        else if (findWhat.length() == 0) return findFrom;
        else if (ignoreCase) return findIgnoreCase(findWhat, findFrom);
        
        // The case-sensitive path compares encoded bytes, so the pattern is encoded with the
        // buffer charset.
        int found = -1;
        byte[] pattern = charset.encode(findWhat);
        int findSize = pattern.length;
        int maximum = this.length - findSize + 1;
        for (int pos = findFrom; pos < maximum; pos++) {
            int i;
            for (i = 0; (i < findSize) && (pattern[i] == this.bytes[pos+i]); i++);
            if (i == findSize) {
                found = pos;
                break;
            }
        }
        return found < maximum ? found : -1;
    }
    
    /**
     * pos becomes -1 when str is not found, which leaves the buffer at its end.
     */
    public int advanceTo(String str) { pos = find(str, pos); return pos; }
    public int find(String findWhat, int findFrom) { return find(findWhat, findFrom, false); }
    
    /** Set one or more characters which are considered as delimiters */
    public boolean setDelimiters(String delimiters) {
        // Delimiters are single bytes of the encoded string; a character that encodes to several
        // bytes makes each of those bytes a delimiter.
        trimChars = charset.encode(delimiters);
        return true;
    }
    
    public String getDelimiters() { return charset.decode(trimChars); }
    
    public CodePage getCharset() { return charset; }
    
    /** Determine if the specified character is a delimiter */
    public boolean isTrimChar(int pos) {
        int i;
        // Positions outside 0..length-1 count as delimiters, so the trimming loops stop at the
        // buffer edges.
        if (this.isOutOfRange(pos)) return true;
        for (i = 0; (i < trimChars.length) && (trimChars[i] != this.bytes[pos]); i++);
        return (i < trimChars.length);
    }
    
    /** Determine if the actual character is a delimiter */
    public boolean isTrimAtPos() { return isTrimChar(this.pos); }
    
    /** Return trimmed substring between the positions "start" and "end" */
    public String substringTrimmed(int start, int end) {
        // end is exclusive. An all-delimiter range leaves end at start-1, so the decoded length is
        // 0 and the result is empty.
        if (isOutOfRange(start)) return "";
        while ((start < end) && isTrimChar(start)) start++;
        end--;
        while ((end > start) && isTrimChar(end)) end--;
        return charset.decode(this.bytes, start, (end+1) - start);
    }
    
    /** Return substring between the positions "start" and "end" */
    public String substring(int start, int end) {
        // Returns an empty string when start lies outside the buffer; end is exclusive.
        return isOutOfRange(start) ? "" :  charset.decode(this.bytes, start, end - start);
    }
    
    /**
     * Reads length bytes from pos without moving pos.
     */
    public String readString(int length) { return substring(pos, pos + length); }

    /** Move the pointer unless it reach the specified string (pair strings)*/
    public int skipUntil(String itemEnd) {
        // Expects pos on an opening item: item is the text at pos with the byte length of itemEnd.
        // Each further opening raises balance and each closing lowers it, and the pointer stops on
        // the closing that brings balance to zero. When item equals itemEnd, as for quotes, the
        // next occurrence closes. With no closing found, pos becomes -1.
        int openPos = 0, closePos = 0;
        int balance = 1;
        if (isAtEnd()) return this.pos;
        String item = charset.decode(this.bytes, pos, itemEnd.length());
        while (balance > 0) {
            pos++;
            // Each search is repeated only after the pointer has passed the previous hit, so a
            // found position is reused until it is consumed.
            if (openPos < pos) openPos = find(item, pos);
            if (closePos < pos) closePos = find(itemEnd, pos);
            if (closePos < 0) break;
            else if (openPos < 0) pos = closePos;
            else pos = (openPos < closePos) ? openPos : closePos;
            balance += readString(itemEnd.length()).equals(itemEnd) ? -1 : 1;
        }
        if (closePos < 0) pos = closePos;
        return this.pos;
    }
    
    /** Read next token */
    public byte[] readTokenBytes(boolean collectPairs) {
        // Skips leading delimiters, then collects bytes up to the next delimiter. With
        // collectPairs, a bracketed or quoted section is taken whole, including any delimiters
        // inside it.
        if (isAtEnd()) return new byte[0];
        while ((pos < this.length) && isTrimAtPos()) pos++;
        int tstart = pos;
        while ((pos < this.length) && !isTrimAtPos()) {
        	if (collectPairs && bytes[pos] == '(') pos = skipUntil(")");
        	else if (collectPairs && bytes[pos] == '\'') pos = skipUntil("'");
        	else if (collectPairs && bytes[pos] == '"') pos = skipUntil("\"");
        	if (pos < 0) break;
        	pos++;
        }
        // If pair skipping moved pos before the token start, an empty array is returned.
        return pos < tstart ? new byte[0] : subBytes(this.bytes, tstart, pos - tstart);
    }
    
    public byte[] readBytes() { return readTokenBytes(false); }
    public String readTokenString(boolean collectPairs) { return charset.decode(readTokenBytes(collectPairs)); }
    public String readToken() { return readTokenString(false); }
    
    public final boolean isOutOfRange(int pointer) {
    	return (pointer < 0) || (pointer >= this.length);
    }
    
    public final boolean isAtEnd() { return isOutOfRange(pos); }
    
    public String toString() { return charset.decode(this.bytes); }
    
    /**
     * Copies length bytes starting at start into a new array.
     */
    public static byte[] subBytes(byte[] source, int start, int length) {
        byte[] target = new byte[length];
        System.arraycopy(source, start, target, 0, length);
        return target;
    }
}
