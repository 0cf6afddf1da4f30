/*
 * Keeps the last size bytes written. put overwrites the oldest slot and advances head, so head
 * always points at the oldest byte.
 */
package app.ui;

/**
 * Fixed-size circular byte buffer.
 */
public class RingBuffer {
    private byte[] buffer;
    public final int size;
    private int head = 0;
    
    public RingBuffer(int size) {
        buffer = new byte[size];
        this.size = size;
    }
    
    public final void put(byte x) {
        buffer[head] = x;
        head = (head + 1) % size;
    }
    
    public boolean matches(byte[] pattern) {
        int i;
        // Reads from the oldest byte onward; e.g. with size 3, after putting a, b, c, d the order
        // is b, c, d. The pattern must hold at least size bytes.
        for (i = 0; (i < this.size) && (pattern[i] == buffer[(head+i) % this.size]); i++);
        return (i == this.size);
    }
    
    public String toString() {
        byte[] sequence = new byte[size];
        for (int i = 0; i < sequence.length; i++) sequence[i] = buffer[(head+i) % this.size];
        // Decodes with the platform default charset.
        return new String(sequence);
    }
}
