package app.ui;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * CharList Class is a storage for collected string characters.
 *
 */
public class CharList implements Collection, Serializable, Cloneable {
	/**
	 * Only chars[0..length-1] is content, and the array may be longer.
	 */
	private char[] chars;
	private int length = 0;
	
	public CharList() {
		this(2);
	}
	
	public CharList(int initialSize) {
		this.chars = new char[initialSize];
	}

	private void grow() {
		// Capacity doubles. From 0 it stays 0, so a CharList(0) can never append and appendChar
		// returns false.
		char[] c = new char[chars.length * 2];
		System.arraycopy(chars, 0, c, 0, chars.length);
		this.chars = c;
	}
	
	// ***************** interface Collection **********************
	
	public boolean add(Object object) {
		// Only Character objects are accepted; anything else returns false.
		return object instanceof Character
			? appendChar(((Character)object).charValue())
			: false;
	}
		
	/**
	 * Method adds one char item to the list
	 * 
	 * @param c Char to be appended
	 * @return True if append successfull
	 */
	public boolean appendChar(char c) {
		// Failures are printed and reported as false, not thrown.
		try {
			if (this.length >= this.chars.length) {
				this.grow();
			}
			this.chars[this.length++] = c;
			return true;
		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		}
	}
	
	
	/* (non-Javadoc)
	 * @see java.util.Collection#addAll(java.util.Collection)
	 */
	public boolean addAll(Collection arg0) {
		return false;
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#clear()
	 */
	public void clear() {
		// Keeps the allocated array for reuse.
		this.length = 0; 
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#contains(java.lang.Object)
	 */
	public boolean contains(Object arg0) {
		return false;
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#containsAll(java.util.Collection)
	 */
	public boolean containsAll(Collection arg0) {
		return false;
	}

	
	/**
	 * Content comparator is used.
	 */
	public boolean equals(Object o) {
		boolean result = false;
		// Equal means the same length and the same chars; capacity does not count.
		if (o instanceof CharList && this.length == ((CharList)o).size()) {
			CharList co = (CharList) o;
			int i = 0;
			while (i < this.length) {
				if (this.chars[i] != co.chars[i]) break;
				i++;
			}
			result = (i == this.length);
		}
		return result;
	}

	/**
	 * A constant keeps hashCode consistent with equals, but every CharList lands in the same hash
	 * bucket.
	 */
	public int hashCode() {return 0;}


	/* (non-Javadoc)
	 * @see java.util.Collection#isEmpty()
	 */
	public boolean isEmpty() {return length == 0;}

	/* (non-Javadoc)
	 * @see java.util.Collection#iterator()
	 */
	public Iterator iterator() {return null;}

	/* (non-Javadoc)
	 * @see java.util.Collection#remove(java.lang.Object)
	 */
	public boolean remove(Object arg0) {return false;}

	/* (non-Javadoc)
	 * @see java.util.Collection#removeAll(java.util.Collection)
	 */
	public boolean removeAll(Collection arg0) {return false;}

	/* (non-Javadoc)
	 * @see java.util.Collection#retainAll(java.util.Collection)
	 */
	public boolean retainAll(Collection arg0) {return false;}

	/* (non-Javadoc)
	 * @see java.util.Collection#size()
	 */
	public int size() {return length;}

	/* (non-Javadoc)
	 * @see java.util.Collection#toArray()
	 */
	public Object[] toArray() {
		Object[] chars = new Object[this.length];
		for (int i = 0; i < this.length; i++) {
			chars[i] = new Character(this.chars[i]);
		}
		return chars;
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#toArray(java.lang.Object[])
	 */
	public Object[] toArray(Object[] arg0) {return null;}
	
	// ***************** Additional methods ***********************

	public char[] toCharArray() {
		char[] chars = new char[this.length];
		System.arraycopy(this.chars, 0, chars, 0, this.length);
		return chars;
	}

	public Object clone() {
		// The copy has the same capacity and its own array, so later appends do not affect the
		// original.
		CharList result = new CharList(this.chars.length);
		System.arraycopy(this.chars, 0, result.chars, 0, length);
		result.length = this.length;
		return result;
	}

	public String toString() {
		return new String(this.toCharArray());
	}
}
