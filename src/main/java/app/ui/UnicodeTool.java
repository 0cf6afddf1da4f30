package app.ui;

/**
 * The class design to handle unicode character conversion using code page. It
 * provides encode/decode method for string conversion relative to target codePage.
 */
public class UnicodeTool {
    public CodePage codePage = null;
    public StringBuffer buffer = new StringBuffer(256);
    public String escapePrefix;

    public String printableChars;
    public char minChar = 32;
    public char maxChar = minChar;
    public boolean htmlFormat;

    /**
    * Constructs a unicode tool using default codePage (ascii).
    */
    public UnicodeTool() { this(CodePage.asciiCharset); }

    /**
    * Constructs a unicode tool using target codePage, html format is off
    * by default.
    */
    public UnicodeTool(CodePage codePage) { this(codePage, false); }

    /**
    * Constructs a unicode tool for target codePage and html format descriptor.
    * @param codePage target codePage for this tool.
    * @param htmlFormat value of the html format descriptor.
    */
    public UnicodeTool(CodePage codePage, boolean htmlFormat) {
        configure(codePage, htmlFormat);
    }

    /**
    * Configure unicode tool based on passed two parameter
    */
    public void configure(CodePage codePage, boolean htmlFormat) {
        this.codePage = codePage;
        this.htmlFormat = htmlFormat;
        escapePrefix = (this.htmlFormat) ? "&#" : "\\u";

        if (this.codePage == null) { throw new IllegalArgumentException("A CodePage value is: " + codePage); }

        // Every byte value from 0 to 255 is decoded through the code page to find which bytes keep
        // their own code.
        byte[] buffer = new byte[256];
        for (int i = 0; i < buffer.length; ++i) {
            buffer[i] = (byte)i;
        }
        String s = this.codePage.decode(buffer);

        // Characters from minChar that map to themselves form a continuous printable range.
        int i = minChar;
        while (i < s.length() && s.charAt(i) == i) ++i;
        // maxChar is the first code from minChar on that the code page changes. If 32 to 126 map
        // to themselves and 127 does not, maxChar is 127. The decoded characters from that point
        // go into printableChars.
        maxChar = (char)i;
        printableChars = s.substring(i);
    }

    /**
    * Returns the codePage of this tool.
    *
    * @return code page of this tool.
    * */
    public CodePage getCodePage() { return codePage; }

    /**
    * To configure this tool for the target codePage.
    *
    * @param codePage to configure to this code page.
    */
    public void setCodePage(CodePage codePage) {
        // configure decodes all 256 bytes, so it only runs for a code page that is not equal to
        // the current one.
        if (!this.codePage.equals(codePage)) {
            configure(codePage, htmlFormat);
        }
    }

    /**
    * Appends \\u format of array of text of this char symbol to this string
    * buffer. It works on ucs-2, 0x0000 to 0xFFFF. General utility that can be
    * used by other object, in format appropriate for html or non-html format.
    *
    * @param buffer string buffer of this char array to be appended.
    * @param ch char to be appended, only the last 16 bits are used.
    */
    public void appendEscaped(StringBuffer buffer, char ch) {
        buffer.append(escapePrefix);
        if (htmlFormat) {
            buffer.append((int) ch);
            buffer.append(';');
        } else {
            // Or-ing 0x10000 forces five hex digits, and dropping the first leaves four,
            // zero-padded: 0xE9 gives "00e9". The HTML form is decimal, "&#233;".
            buffer.append(Integer.toHexString(ch | 0x10000).substring(1));
        }
    }

    /**
    * Escapes all "unprintable" characters in "str" using \\u format, dependent on code page.
    *
    * @param str original string to be escaped.
    * @param escapableChars characters that are always escaped.
    *
    * @return escaped string encoded with the code page.
    * */
    public byte[] encode(String str, String escapableChars) {
        this.buffer.setLength(0);

        if (escapableChars == null) {
            escapableChars = "";
        }

        for (int i = 0; i < str.length(); ++i) {
            char ch = str.charAt(i);
            int prefixIndex = 0;
            int srcIndex = i;

            // This checks whether the escape prefix starts at position i of the input.
            while (prefixIndex < escapePrefix.length()
                    && srcIndex < str.length()
                    && escapePrefix.charAt(prefixIndex) == str.charAt(srcIndex)) {
                ++prefixIndex;
                ++srcIndex;
            }

            // An escape prefix in the original string gets its first character escaped.
            if (prefixIndex >= escapePrefix.length()) {
                appendEscaped(this.buffer, escapePrefix.charAt(0));
            } else if (escapableChars.indexOf(ch) >= 0) {
                appendEscaped(this.buffer, ch);
            } else if (ch >= minChar && ch < maxChar || printableChars.indexOf(ch) >= 0) {
                this.buffer.append(ch);
            } else {
                appendEscaped(this.buffer, ch);
            }
        }
        return codePage.encode(this.buffer.toString());
    }

    /**
    * Escapes all "unprintable" characters in a string using \\u format, dependent on code page.
    * @param str original string to be escaped.
    * @param escapableChars characters that are always escaped.
    * @return escaped string.
    * */
    public String encodeToString(String str, String escapableChars) {
        byte[] bytes = encode(str, escapableChars);
        return codePage.decode(bytes);
    }

    /**
    * Replaces \\u escapes in a string by the characters they stand for.
    *
    * @param str string to be unescaped.
    * @param buffer string buffer the result is appended to.
    * @return the passed buffer.
    */
    public StringBuffer decodeInto(String str, StringBuffer buffer) {
        if (htmlFormat) {
            // Only the backslash form with four hex digits is decoded; the offsets 2 and 6 below
            // depend on its two-character prefix.
            throw new DataException("UnicodeTool.getString(..) method is not supported for HTML format.");
        }

        int delimiterIndex;
        int fromIndex = 0;

        while (true) {
            delimiterIndex = str.indexOf(escapePrefix, fromIndex);
            if (delimiterIndex < 0) {
                buffer.append(str.substring(fromIndex));
                break;
            }
            buffer.append(str.substring(fromIndex, delimiterIndex));

            char ch;
            try {
                // On bad or missing hex digits, only the prefix's first character is copied and
                // scanning resumes right after it.
                ch = (char)Integer.parseInt(str.substring(delimiterIndex + 2, delimiterIndex + 2 + 4), 16);
                delimiterIndex += 6;
            } catch(Throwable ex) { ex.printStackTrace(); ch = str.charAt(delimiterIndex); ++delimiterIndex; }
            buffer.append(ch);
            fromIndex = delimiterIndex;
        }
        return buffer;
    }

    /**
    * Unescapes all unicode characters in a string
    * expressed by \\u format, dependent on code page.
    *
    * @param str string to be unescaped and decoded.
    * @return unescaped string.
    * */
    public String decode(String str) {
        // Without any escape, the same String is returned unchanged.
        if (str.indexOf(escapePrefix) < 0) {
            return str;
        }
        return decodeInto(str, new StringBuffer(str.length())).toString();
    }
}
