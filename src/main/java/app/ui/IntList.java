/*
 * Growable array of int values that stores numbers unboxed behind the Collection interface. Values
 * enter through add or addValue, which double the backing array when it is full. The count field
 * marks how many slots are in use, so clear only resets it, and equals, clone and toString all
 * read just the first count slots.
 */
package app.ui;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * Growable list of primitive int values; most Collection operations are not supported.
 */
public class IntList implements Collection, Serializable, Cloneable {
    private int[] values;
    /**
     * After clear, the slots from count upward hold stale values that are never read.
     */
    private int count = 0;

    public IntList() { this(2); }
    public IntList(int alloc) { values = new int[alloc]; }
    
    /**
     * Doubles the capacity: 2 becomes 4, then 8; an empty array becomes 1.
     */
    private void grow() {
        int[] copy = new int[Math.max(1, 2*values.length)];
        System.arraycopy(values, 0, copy, 0, values.length);
        this.values = copy;
    }
    
    /**
     * Any non-Integer object, including null, is refused with false and leaves the list unchanged.
     */
    public boolean add(Object o) { return (o instanceof Integer) ? addValue(((Integer)o).intValue()) : false; }
    
    public boolean addValue(int value) { 
        try {
            // Growing before the write keeps index count inside the array; e.g. the default
            // capacity of 2 becomes 4 at the third value.
            if (count >= values.length) this.grow();
            values[count++] = value;
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean addAll(Collection arg0) {
        return false;
    }

    public void clear() { count = 0; }

    public boolean contains(Object arg0) {
        return false;
    }

    public boolean containsAll(Collection arg0) {
        return false;
    }

    public boolean equals(Object o) {
        boolean result;
        if (o instanceof IntList && (count == ((IntList)o).size())) {
            IntList candidate = (IntList)o;
            int i;
            // Compares only the used slots, so lists with equal contents but different capacities
            // are equal.
            for (i = 0; i < count && (values[i] == candidate.values[i]); i++);
            result = i == count;
        } else result = false;
        return result;
    }
    
    public int hashCode() {
        // A constant hash stays consistent with equals, because equal lists always get the same
        // value.
        return 0;
    }

    public boolean isEmpty() { return count == 0; }

    public Iterator iterator() { return null; }

    public boolean remove(Object arg0) {
        return false;
    }

    public boolean removeAll(Collection arg0) {
        return false;
    }

    public boolean retainAll(Collection arg0) {
        return false;
    }

    public int size() { return count; }

    public Object[] toArray() {
        Object[] dest = new Object[count];
        // Returns boxed values; e.g. a list of 3 and 5 gives two Integer objects.
        for (int i = 0; i < count; i++) dest[i] = AppUtils.cachedInteger(values[i]);
        return dest;
    }

    public Object[] toArray(Object[] o) {
        return null;
    }
    
    public Object clone() {
        // The copy keeps the source capacity but copies only the used slots, so later adds to
        // either list do not affect the other.
        IntList result = new IntList(this.values.length);
        System.arraycopy(values, 0, result.values, 0, count);
        result.count = count;
        return result;
    }
    
    public String toString() {
        StringBuffer result = new StringBuffer(count);
        // Produces comma-separated values without spaces, e.g. 1,2,3; an empty list gives an empty
        // string.
        for (int i = 0; i < count; i++) result.append(i > 0 ? "," : "").append(values[i]);
        return result.toString();
    }

}
