package app.ui;

/**
 * Fixed-size circular char buffer, the char counterpart of RingBuffer.
 */
public class CharRingBuffer {
    private char[] buffer;
    /** Number of chars held. */
    public final int capacity;
    private int head = 0;

    /** Creates an empty buffer of the given capacity. */
    public CharRingBuffer(int capacity) {
        buffer = new char[capacity];
        this.capacity = capacity;
    }

    /**
     * After each put, head points at the oldest char.
     */
    public final void put(char x) {
        buffer[head] = x;
        head = (head + 1) % capacity;
    }

    /**
     * Compares the chars from oldest to newest with the first capacity chars of pattern, ignoring
     * case as TextBuffer's upper-cased pattern needs.
     */
    public boolean matches(String pattern) {
        int i;
        for (i = 0; (i < capacity) && (pattern.charAt(i) == Character.toUpperCase(buffer[(head + i) % capacity])); i++);
        return (i == capacity);
    }
}
