package app.ui;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An utility scheme class to write/read more data on limited buffer places
 */
public class VarLengthCodec {

	final private int escapeMarker=255;

	private int lastSize=0;

	final private byte[] buffer=new byte[4];

	public VarLengthCodec() {
	}

	/**
	 * Writes the number as a byte if <escapeMarker else as the mark +4 bytes
	 *
	 * @param value the saved number
	 * @throws IOException Throws WriteErrors
	 */
	public void writeVarInt(int value, DataOutput os)
	throws IOException {
		// Values 0 to 254 take one byte. 255 and all negative values take the 255 marker plus a
		// 4-byte big-endian int, so 300 or -1 take 5 bytes.
		if (value<escapeMarker && value>=0) {
			os.writeByte(value);
		} else {
			os.writeByte(escapeMarker);
			os.writeInt(value);
		}
	}

	/**
	 * Writes the variable length data
	 *
	 * @param bytes The data to be written
	 */
	public void writeBytes(byte[] bytes, DataOutput os)
	throws IOException {
		writeVarInt(bytes.length,os);
		os.write(bytes);
	}

	/**
	 * Writes the binary buffer's exact length
	 *
	 * @param bytes The buffer with the data to be written
	 */
	public void writeBuffer(ByteArrayList bytes, DataOutput os)
	throws IOException {
		writeVarInt(bytes.size(),os);
		os.write(bytes.getBuffer(),0,bytes.size());
	}

	/**
	 * Reads the number stored in 1 or 5 bytes
	 *
	 * @return The read number
	 * @throws IOException Throws ReadErrors
	 */
	public int readVarInt(DataInput is)
	throws IOException {
		// lastSize lets readBuffer and skipBlock report the total bytes consumed, including the
		// prefix.
		int rc=is.readUnsignedByte();
		if (rc<escapeMarker && rc>=0) {
			lastSize=1;
		} else {
			lastSize=5;
			rc=is.readInt();
		}
		return rc;
	}

	/**
	 * Returns the size of the integer value maybe 1 or 5
	 *
	 * @return The size of the last read
	 */
	public int getLastSize() {
		return lastSize;
	}

	/**
	 * Reads the variable length data
	 *
	 * @param bytes The storage buffer for the loaded data
	 */
	public int readBuffer(ByteArrayList bytes, DataInput is)
	throws IOException {
		int count=readVarInt(is);
		bytes.setSize(count);
		is.readFully(bytes.getBuffer(),0,count);
		// For example, a 10-byte block returns 11.
		return lastSize+count;
	}

	/**
	 * Skip the binary buffer
	 *
	 * @return The number of read bytes
	 */
	public int skipBlock(DataInput is)
	throws IOException {
		int count=readVarInt(is);
		is.skipBytes(count);
		return lastSize+count;
	}
}
