package app.ui;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps named file offsets and the int value to write at each. A point must be defined before it
 * is set, read or written.
 */
public class PointIndex {
	// HashMap <PointName, int [offset, value]> idx
	private HashMap points;

	/**
	 * The value every new point starts with.
	 */
	private final int offsetIndex = 0, valueIndex = 1, stampValue = 1;
	
	/**
	 * Returns a new array on each call, so callers may change it.
	 */
	public static String[] getIndexNames() {
		return new String[] {"IDX0", "IDX1", "IDX2", "IDX3"};
	}
	
	public PointIndex() {
		points = new HashMap(8);
	}
	

	/**
	 * Defines a point name; it specifies its file offset and sets a placeholder value
	 * 
	 * @param pointName Name of the point
	 * @param filePosition Offset of the point value in a file 
	 * @return The placeholder value of the point
	 */
	public int definePoint(String pointName, long filePosition) {
		// The cast keeps offsets only up to Integer.MAX_VALUE. Redefining a name replaces both its
		// offset and its value.
		int[] rec = new int[] {(int) filePosition, stampValue};
		points.put(pointName, rec);
		return stampValue;
	}


	/**
	 * Sets a value of a point
	 * 
	 * @param pointName
	 * @param filePosition
	 */
	public void setPoint(String pointName, long filePosition) {
		pointSlot(pointName)[valueIndex] = (int) filePosition;
	}


	// returns a slot for the point name
	private int[] pointSlot(String pointName) {
		int[] result = (int[]) points.get(pointName);
		if (result == null) {
			// DataException is an Error, so this escapes catch blocks for Exception.
			throw new DataException("PointName \"" + pointName + "\" was not defined!");
		}
		return result; 
	}


	/**
	 * Gets a value of a defined Point
	 * @param pointName
	 * @return
	 */
	public int getPoint(String pointName) {
		return pointSlot(pointName)[valueIndex];
	}


	/**
	 * Writes the point values to their offsets in the database file
	 * @param file
	 * @throws IOException
	 */
	public void writeTo(RandomAccessFile file) throws IOException {
		Iterator iterator = points.values().iterator();
		int[] rec;
		while (iterator.hasNext()) {
			rec = (int[]) iterator.next();
			file.seek(rec[offsetIndex]);
			// Each value is written as 4 bytes at its offset, in HashMap order.
			file.writeInt(rec[valueIndex]);
		}
	}


	/**
	 * Default String representation based on the StringBuffer class
	 * @return
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer(256);
		Iterator iterator = points.keySet().iterator();
		String key;
		int[] rec;
		while (iterator.hasNext()) {
			key = (String) iterator.next();
			rec = (int[]) this.points.get(key);

			// print a line
			buffer.append(key);
			buffer.append('\t');
			buffer.append(rec[offsetIndex]);
			buffer.append('\t');
			buffer.append(rec[valueIndex]);
			buffer.append(SystemInfo.lineSeparator);
		}
		return buffer.toString();
	}

}
