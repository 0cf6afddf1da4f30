package app.ui;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Specialization of the native tokenizer facility with
 *  the statically-linked column separator a optional
 *  escape character.
 */
public class EscapedTokenizer extends StringTokenizer {

	public static boolean selfTest=false;

	public String[] tokens=null;

	public int tokenIndex=-1;

	private StringBuffer buffer=null;

	private boolean flag=false;

	/**
	 * Create a tokenizer derivation for a string using a token separator
	 *  and a escape-character.
	 *
	 * @param text A text source to be parsed.
	 * @param separator A delimiter between the text parts
	 */
	public EscapedTokenizer(String text, String separator) {
		this(text,separator,escapeCharFor(separator));
	}

	/**
	 * Create a tokenizer derivation for a string using a string
	 * for the token separator and a separate char for escape.
	 *
	 * @param text A text source to be parsed.
	 * @param separator A delimiter between the text parts
	 * @param spec A char for the escaping character
	 */
	public EscapedTokenizer(String text, String separator, char spec) {
		// The inherited tokenizer gets an empty string, and all token access goes through the
		// tokens array instead.
		super("");
		// Null or empty text yields no tokens and skips the self-test; an empty separator keeps
		// the whole text as one token.
		if (text==null || text.length()==0) {
			tokens=new String[0];
			return;
		} else if (separator==null || separator.length()==0) {
			tokens=new String[] {text};
		} else {
			int pos, start;
			boolean endsToken=true;
			ArrayList parts=new ArrayList(32);
			int escapes;
			//
			buffer=new StringBuffer(32);
			int head=0;
			while ((pos=text.indexOf(separator,head))>=0) {
				//find the escape chars before the separator
				start=pos-1;
				// Counts the escape characters directly before the separator, never looking back
				// past the current token head.
				while (start>=head && text.charAt(start)==spec) {
					start--;
				}
				start++;
				buffer.append(text.substring(head,start));
				//each escape pair stands for one escape char
				endsToken=true;
				if (pos>start) {
					// With n escape characters before the separator, n/2 of them are kept, and an
					// odd n escapes the separator. With ";" and a backslash, "a\;b" gives the
					// single token "a;b", while "a\\;b" gives "a\" and "b".
					escapes=pos-start-2;
					while (escapes>=0) {
						buffer.append(spec);
						escapes-=2;
					}
					//an odd count escapes the separator
					if (escapes==-1) {
						buffer.append(separator);
						endsToken=false;
					}
				}
				//store as a separate fragment
				if (endsToken) {
					parts.add(buffer.toString());
					buffer.setLength(0);
				}
				//position behind the separator
				head=pos+separator.length();
			}
			//final
			buffer.append(text.substring(head));
			parts.add(buffer.toString());
			tokens=new String[parts.size()];
			for (int i=0;i<tokens.length;i++) {
				tokens[i]=(String)parts.get(i);
			}
		}
		buffer=null;
		if (selfTest) {
			String test=joinEscaped(tokens,separator,spec);
			if (!text.equals(test)) {
				throw new Error(
					"SelfTest: there is an error! Attributes are:\n"
						+ "Original:  "+text+"\n"
						+ "Delimeter: "+separator+"\n"
						+ "SpecChar: "+spec+"\n"
						+ "Array:\n"+this
						+ "\nReversion:"+test
				);
			}
		}
	}

	/**
	 * Find out a escape-character from the joiner text.
	 *
	 * @param separator The string for separating of the text-chunks
	 * @return The escape-character which cannot be a part of the separator
	 */
	public static char escapeCharFor(String separator) {
		int i;
		if (separator==null || separator.length()==0) {
			i='\\';
		} else {
			// The escape character is the backslash unless the separator consists only of
			// backslashes; then it is "/".
			for (i=separator.length()-1;i>=0 && separator.charAt(i)=='\\';i--);
			i=(i>=0?'\\':'/');
		}
		return (char)i;
	}

	/**
	 * Return the count of underlying string tokens
	 *
	 * @return Count of the array members.
	 */
	public int countTokens() {
		return tokens.length;
	}

	/**
	 * Return a flag indicating that at least one other token
	 *  is available or not.
	 *
	 * @return true for available tokens
	 */
	public boolean hasMoreElements() {
		return hasMoreTokens();
	}

	/**
	 * Return a flag indicating that at least one other token are available
	 *  or not.
	 *
	 * @return true for available tokens
	 */
	public boolean hasMoreTokens() {
		// tokenIndex starts at -1 and nextToken pre-increments it, so calling nextToken past the
		// end throws ArrayIndexOutOfBoundsException.
		return tokenIndex<tokens.length-1;
	}

	/**
	 * Return an element on the current read position.
	 *
	 * @return Left-anchored string.
	 */
	public Object nextElement() {
		return nextToken();
	}

	/**
	 * Return an element on the current read position.
     *
	 * @return A part of the text array
	 */
	public String nextToken() {
		return tokens[++tokenIndex];
	}

	/**
	 * Return an element on the current read position using an explicitly
	 *  specified delimiter.
	 *
	 * @param delimiter   The new delimiter term.
	 */
	public String nextToken(String delimiter) {
		throw new Error("Method is not supported in the current version!");
	}

	/**
	 * Access to inner object data.
	 *
	 * @return An object string array.
	 */
	public String[] getTokens() {
		return tokens;
	}

	/**
	 * Merges an array of objects into the standard format for this parser.
	 *
	 * @param array   The array of the Object type.
	 * @param separator   The delimiter for the new tokens.
	 * @param spec  A statically linked escape character.
	 */
	public static String joinEscaped(Object[] array, String separator, char spec) {
		StringBuffer buf=new StringBuffer(32);
		int ch, i;
		String f;
		//root
		if (array==null) {
			return "";
		} else if (separator==null || separator.length()==0) {
			for (i=0;i<array.length;i++) {
				buf.append(array[i]);
			}
			return buf.toString();
		}
		//
		for (i=0;i<array.length;i++) {
			if (i>0) buf.append(separator);
			if (array[i]!=null) {
				f=array[i].toString();
				int t=0,head=0;
				while ((t=f.indexOf(separator,head))>=0) {
					//duplicate the text before
					buf.append(f.substring(head,t));
					//and compute all spec-chars behind
					for (ch=t-1;ch>=head && f.charAt(ch)==spec;ch--) {
						// Escape characters directly before a separator inside an item are
						// doubled, and then one more escapes the separator.
						buf.append(spec);
					}
					//escape the separator
					buf.append(spec);
					buf.append(separator);
					head=t+separator.length();
				}
				buf.append(f.substring(head));
				//a final count
				if (i<array.length-1) {
					// Trailing escape characters of every item but the last are doubled so they do
					// not escape the following separator. For example, the items "a\" and "b"
					// joined with ";" give "a\\;b".
					for (ch=f.length()-1;ch>=head && f.charAt(ch)==spec;ch--) {
						buf.append(spec);
					}
				}
			} else {
				// A null item joins as an empty field.
				buf.append("");
			}
		}
		return buf.toString();
	}

	/**
	 * Calls an escaped-joiner for an object array based on the most
	 *  safe-escape-character.
	 *
	 * @param array The array of the Object type.
	 * @param separator   The delimiter for the new tokens.
	 */
	public static String join(Object[] array, String separator) {
		return joinEscaped(array,separator,escapeCharFor(separator));
	}

	/**
	 * Represents a merging of the string array with the defined
	 *  separator-joiner and used escape character
	 *
	 * @param array The joined string array
	 * @param separator The string joiner
	 * @param spec The escape character for the duplicated joiner string
	 * @return A joined string string
	 */
	public static String joinEscaped(String[] array, String separator, char spec) {
		return joinEscaped((Object[])array,separator,spec);
	}

	/**
	 * Represents a merging of the string array with the defined
	 *  separator-joiner and ease detected escape character
	 *
	 * @param array The joined string array
	 * @param separator The string joiner
	 * @return A joined string string
	 */
	public static String join(String[] array, String separator) {
		return join((Object[])array,separator);
	}

	/**
	 * Returns a debug message
	 *
	 * @return A multiline array-list representation
	 */
	public String toString() {
		return " \""+join(tokens,"\"\n \"")+"\"";
	}
}
