/*
 * Immutable named character encoding used to convert between strings and bytes. When the Charset
 * API knows the name, the constructors store the canonical name; otherwise they keep the given
 * name after checking that String.getBytes accepts it. Equality and hashing use the stored name,
 * so aliases of one supported charset compare equal. Encoding failures become an unchecked
 * DataException that carries the name.
 */
package app.ui;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public final class CodePage implements Serializable {
    /**
     * Built from the JVM's file.encoding property when the class loads.
     */
    public static final CodePage defaultCharset = new CodePage(SystemInfo.fileEncoding, true);
    public static final CodePage asciiCharset = new CodePage("ASCII", true);
    public static final CodePage utf8Charset = new CodePage("UTF-8", true);
    public final String name;

    public CodePage(String name) throws UnsupportedEncodingException {
        if (Charset.isSupported(name)) {
            // Stores the canonical name, e.g. "utf8" becomes "UTF-8", which lets equals treat
            // aliases as one code page.
            this.name = Charset.forName(name).name();
        } else {
            // Encoding an empty string only tests the name; an unknown name throws
            // UnsupportedEncodingException to the caller.
            this.name = name;
            "".getBytes(this.name);
        }
    }

    /**
     * Variant used by the static constants: a bad name throws DataException instead of a checked
     * exception, and the flag itself is not read.
     */
    public CodePage(String name, boolean isKnown) {
        if (Charset.isSupported(name)) {
            this.name = Charset.forName(name).name();
        } else {
            this.name = name;
            try {
                "".getBytes(this.name);
            } catch (UnsupportedEncodingException e) {
                fail(e);
            }
        }
    }

    public String toString() { return name; }

    public byte[] encode(String text) {
        try {
            return text.getBytes(name);
        } catch (UnsupportedEncodingException e) {
            fail(e);
            // fail always throws, so this return is never reached.
            return null;
        }
    }

    public String decode(byte[] bytes) {
        try {
            return new String(bytes, name);
        } catch (UnsupportedEncodingException e) {
            fail(e);
            return null;
        }
    }

    public String decode(byte[] bytes, int start, int length) {
        try {
            return new String(bytes, start, length, name);
        } catch (UnsupportedEncodingException e) {
            fail(e);
            return null;
        }

    }

    /**
     * Returns false rather than throwing for any name that String.getBytes rejects as unsupported.
     */
    public static boolean isSupported(String name) {
        try {
            "".getBytes(name);
            return true;
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    public void fail(UnsupportedEncodingException e) {
        fail(e, name);
    }

    /**
     * Wraps the checked exception as the cause of an unchecked DataException, so callers of encode
     * and decode need no try blocks.
     */
    public void fail(UnsupportedEncodingException e, String name) { 
        throw new DataException("Bad CodePage: \"" + name + "\".\n", e);
    }
    
    public boolean equals(Object target) {
        boolean result;
        if (this == target) result = true;
        else if (target instanceof CodePage) result = ((CodePage)target).name.equals(this.name);
        else result = false;
        return result;
    }

    /** Consistent with equals: the canonical name's hash. */
    public int hashCode() {
        return name.hashCode();
    }

}
