package app.ui;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * Growable byte buffer, derived from Collection so it can be used
 * as a general collection of bytes.
 **/
public class ByteArrayList implements Collection, Serializable, Cloneable {

    /**
     * Only the first size bytes of buffer are content. The rest is spare capacity and may still
     * hold old bytes.
     */
    private int size = 0;
    private byte buffer[];
    private CodePage codePage; // code page used to turn the bytes into a string.

    /**
     * Constructs an array list of default capacity using the utf-8 code page.
     **/
    public ByteArrayList() { this(CodePage.utf8Charset); }

    /**
     * Constructs an array list of default capacity.
     *
     * @param codePage code page used to turn the bytes into a string.
     */
    public ByteArrayList(CodePage codePage) { this(8, codePage); }

    /**
     * Constructs an array list of a specific capacity and CodePage.
     *
     * @param initialCapacity initial capacity, at least 1 is used.
     * @param codePage code page used to turn the bytes into a string.
     */
    public ByteArrayList(int initialCapacity, CodePage codePage) { buffer = new byte[Math.max(initialCapacity, 1)]; this.codePage = codePage; }

    /**
     * Increases the capacity of this <tt>ByteArrayList</tt> instance, if
     * necessary, to ensure that it can hold at least the number of elements
     * specified by the minimum capacity argument.
     *
     * @param   minCapacity   the desired minimum capacity.
     */
    public void ensureCapacity(int minCapacity) {
        if (minCapacity > buffer.length) {
            // Capacity grows by half plus one, or to minCapacity if that is larger. For example, 8
            // becomes 13, and a request for 20 gives 20. The whole old array is copied, not only
            // size bytes.
            int newCapacity = ((buffer.length * 3)>>1) + 1;
            if (newCapacity < minCapacity) newCapacity = minCapacity;
            byte newBuffer[] = new byte[newCapacity];
            System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
            buffer = newBuffer;
        }
    }

    /**
     * Changes a byte value at target position index, or appends it when
     * index equals the size.
     *
     * @param index target buffer index.
     * @param value new byte value to be changed.
     *
     * @return <tt>true</tt> if a byte is sucessfully changed at the given position.
     * */
    public final boolean setByte(int index, byte value) {
        // A negative index reaches the array and throws ArrayIndexOutOfBoundsException.
        if (index < size) {
            buffer[index] = value;
        } else if (index == size) {
            return appendByte(value);
        } else {
            // Writing past the end would leave a gap, so the write is refused.
            return false;
        }
        return true;
    }

    /**
     * Returns a byte value at target position index.
     *
     * @param index target buffer index.
     *
     * @return byte value at index position.
     * */
    public final byte getByte(int index) {  return buffer[index]; }

    /**
     * Returns the inner byte array, which may be longer than the size of this list.
     *
     * @return reference to underlying byte array
     */
    public final byte[] getBuffer() { return buffer; }

    /**
     * Appends the target object to the end of this list.
     *
     * @param o to be appended to this list.
     * @return <tt>true</tt> if o is a Byte
     */
    public final boolean add(Object o) {
        // Anything other than a Byte, including null, is rejected with false.
        return (o instanceof Byte) ? appendByte(((Byte)o).byteValue()) : false;
    }

    /**
     * Appends a byte value to the end of this list.
     *
     * @param value to be appended to this list.
     * @return <tt>true</tt> always
     */
    public boolean appendByte(byte value) {
        if (size >= buffer.length) {
            ensureCapacity(size + 1);
        }
        buffer[size++] = value;
        return true;
    }

    /**
     * Appends a byte value array to the end of this list.
     *
     * @param value to be appended to this list.
     * @return <tt>true</tt> always
     */
    public boolean appendBytes(byte[] value) {
        // A null array throws NullPointerException here, before the list changes.
        int newSize = size + value.length;

        if (newSize >= buffer.length) {
            ensureCapacity(newSize);
        }

        System.arraycopy(value, 0, buffer, size, value.length);
        size = newSize;
        return true;
    }

    /**
     * Only meets the Collection interface, not supported here.
     *
     * @return false always
     */
    public boolean addAll(Collection c) { return false; }

    /**
     * Removes all of the elements from this list. The list will
     * be empty after this call returns.
     *
     * It will not affect underlying array.
     */
    public final void clear() { size = 0; }

    /**
     * Set size of this byte list.
     *
     * @param value new size of this list.
     */
    public void setSize(int value) { ensureCapacity(value); size = value; }

    /**
     * Truncate this byte array to the given size.
     *
     * @param value new size of this array.
     */
    public void truncate(int value) {
        // Only shrinking is allowed, so size 10 accepts 0 to 10. truncateBy(3) on size 10 leaves
        // 7, and removing more than size throws.
        if (value >= 0 && value <= size) size = value;
        else throw new ArrayIndexOutOfBoundsException();
    }

    /**
     * Truncate some bytes of this array.
     *
     * @param value number of bytes to be truncated.
     */
    public void truncateBy(int value) { truncate(size - value); }


    /**
     * Only meets the Collection interface, not supported here.
     * @return false always
     */
    public boolean contains(Object o) { return false; }

    /**
     * Only meets the Collection interface, not supported here.
     * @return false always
     */
    public boolean containsAll(Collection c) { return false; }

    /**
     * Compares this list with the argument
     *
     * @param obj another ByteArrayList.
     */
    public boolean equals(Object obj) {
        // Only the first size bytes count. Capacity and code page are ignored, so lists with
        // different code pages can be equal.
        if (obj instanceof ByteArrayList && size == ((ByteArrayList)obj).size()) {
            ByteArrayList com = (ByteArrayList) obj;
            for (int i = 0; i < size; ++i) if (buffer[i] != com.buffer[i]) return false;
            return true;
        }
        return false;
    }

    /**
     * Only meets the Collection interface, not supported here.
     * @return -1 always
     */
    public int hashCode() { return -1; }

    /**
     * Returns true, if and only if this list is empty.
     *
     */
    public final boolean isEmpty() { return size == 0; }

    /**
     * Only meets the Collection interface, not supported here
     *
     * @return null always
     */
    public Iterator iterator() { return null; }

    /**
     * Only meets the Collection interface, not supported here
     *
     * @return false always
     */
    public boolean remove(Object o) { return false; }

    /**
     * Only meets the Collection interface, not supported here
     *
     * @return false always
     */
    public boolean removeAll(Collection c) { return false; }

    /**
     * Only meets the Collection interface, not supported here
     *
     * @return false always
     */
    public boolean retainAll(Collection c) { return false; }

    /**
     * Returns the number of elements in this list.
     *
     * @return  size of this list
     */
    public final int size() { return size; }

    /**
     * Returns an array containing all of the elements in this list
     * in the correct order.
     *
     * @return  an array of Object objects that contain elements of this list
     */
    public Object[] toArray() {
        Object[] objBuffer = new Object[size];
        for (int i = 0; i < size; ++i) {
            // Each byte is boxed into its own Byte object.
            objBuffer[i] = new Byte(buffer[i]);
        }
        return objBuffer;
    }

    /**
     * Only meets the Collection interface, not supported here
     *
     * @return null always
     */
    public Object[] toArray(Object[] a) { return null; }

    /**
     * Returns an array containing all of the elements in this list
     * in the correct order.
     *
     * @return  an array of byte that contains elements of this list
     */
    public byte[] toByteArray() {
        // The copy holds exactly size bytes, so later changes to this list do not show in it.
        byte[] buffer2 = new byte[size];
        System.arraycopy(buffer, 0, buffer2, 0, size);
        return buffer2;
    }

    /**
     * Returns a copy of this list with the same capacity and code page.
     */
    public Object clone() {
        // The copy gets a new array of the same capacity but shares the same CodePage instance.
        ByteArrayList obj = new ByteArrayList(buffer.length, codePage);
        System.arraycopy(buffer, 0, obj.buffer, 0, size);
        obj.size = size;
        return obj;
    }

    /**
     * Returns the string representation of this list.
     *
     * @return stirng representation of this list.
     */
    public String toString() {
        // Only the first size bytes are decoded.
        return codePage.decode(buffer, 0, size);
    }

    /**
     * Returns the codePage used by thie byte array list.
     *
     * @return the codePage used by this byte array.
     */
    public CodePage getCodePage() { return codePage; }

    /**
     * Returns the index of the first occurrence of the given
     * byte array in this list.
     *
     * @param buffer byte array to be searched for.
     *
     * @return the index of the first occurrence, 0 for an empty array,
     * -1 if not found or buffer is null.
     */
    public int indexOf(byte[] buffer) { return indexOfFrom(buffer, 0); }

    /**
     * Returns the index of the first occurrence of the given
     * byte array in this list, starting at fromIndex.
     *
     * @param buffer byte array to be searched for.
     * @param fromIndex position to start the search at.
     *
     * @return the index of the first occurrence, 0 for an empty array,
     * -1 if not found or buffer is null.
     */
    public int indexOfFrom(byte[] buffer, int fromIndex) {
        if (buffer == null) return -1;
        // An empty pattern matches at 0 even when fromIndex is larger.
        if (buffer.length == 0) return 0;

        int max_len = buffer.length;
        // The last possible start is size minus the pattern length. In 10 bytes, a 3-byte pattern
        // is tried at offsets up to 7.
        for (int offset = fromIndex; offset <= size - max_len; ++offset) {
            int index = 0;
            while (index < max_len && this.buffer[offset + index] == buffer[index]) {
                ++index;
            }
            if (index == max_len) {
                return offset;
            }
        }
        return -1;
    }
}
