package com.evnotro.rdm.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides reading of a blob one hexadecimal character at a time.
 *
 */
public class CharBLOBInputStream extends InputStream {
	/**
	 * Each byte of source is returned as two upper-case hex characters, high nibble first, and
	 * pend holds the character not yet returned. A null source marks the stream closed.
	 */
	InputStream source;
	String pend;
	
	public CharBLOBInputStream(InputStream source) {
		this.source = source;
		pend = "";
	}

	/*
	 * Returns the number of bytes that can be read from this input stream
	 * without blocking.
	 *
	 * @return the number of bytes that may be read without blocking.
	 * @exception java.io.IOException	If the stream is closed.
	 */
	@Override
	public int available() throws IOException {
		validateOpen();
		// Counts two characters per available source byte, plus any still pending.
		return (source.available()*2 + pend.length());
	}

	/*
	 * Closes the input stream.
	 */
	@Override
	public void close() throws IOException {
		// Only the reference is dropped; the source stream itself is not closed.
		if (source != null) {
			source = null;
		}
	}

	/**
	 * Marking does nothing, and reset always throws.
	 */
	@Override
	public void mark(int readlimit) {}

	@Override
	public boolean markSupported() {
		return false;
	}
	
	// helper method
	private char nextChar() {
		char c = pend.charAt(0);
		pend = pend.substring(1);
		return c;
	}

	/*
	 * Answers the int representation of the character following the current
	 * character from the receiver input stream.
	 *
	 * @return the current character as int or -1 if end of stream is reached.
	 * @exception java.io.IOException	If the stream is closed.
	 */
	@Override
	public int read() throws IOException {
		validateOpen();
		if (pend.length() != 0) {
			return nextChar();
		} else {
			int b = source.read();
			if (b == -1) {
				return -1;
			}
			// b is 0 to 255 here; the cast keeps the same eight bits for the hex conversion.
			pend = BinaryConverter.convertToString((byte)b);
			return nextChar();
		}
	}

	/*
	 * Read a number of bytes from the receiver into the the given buffer.
	 * Return the number of bytes read.
	 *
	 * @param buffer the array to fill with bytes read.
	 * @return the number of bytes read or -1 if the end of stream has been
	 *         reached.
	 * @exception java.io.IOException If the stream is closed or another IOException occurs.
	 */
	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	/*
	 * Read a number of bytes from the receivers input stream and put them into
	 * the given buffer at offset. Return the number of bytes actually read.
	 *
	 * @param buffer the array to fill with bytes read.
	 * @param offset the index in the destination array to start storing bytes.
	 * @param length the number of bytes to read.
	 * @return the number of bytes read or -1 if the end of stream has been reached.
	 * @exception java.io.IOException if an error occurs.
	 * @exception java.io.IndexOutOfBoundsException if <code>offset < 0</code>,
	 *            <code>length < 0</code>, or <code>offset+length</code> is
	 *            greater than the size of buffer.
	 */
	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		validateOpen();
		if (buffer != null) {
			// avoid int overflow
			if (offset >= 0 && length >= 0 && length <= buffer.length - offset) {
				if (length == 0) {
					return 0;
				}
				int c, index = 0;
				// Each character takes one read() call, so this keeps reading until length is
				// filled or the source ends.
				while (index < length && (c = read()) != -1) {
					buffer[index + offset] = (byte) c;
					index++;
				}
				// Returns -1 only when nothing was read; a partly filled buffer returns its count.
				return index == 0 ? -1 : index;
			}
			throw new IndexOutOfBoundsException();
		}
		throw new NullPointerException();
	}

	@Override
	public void reset() throws IOException {
		throw new IOException("reset() not supported");
	}

	/*
	 * Skips count number of bytes in the receiver input stream.
	 *
	 * @param count the number of bytes to skip.
	 * @return the number of bytes actually skipped.
	 * @exception java.io.IOException	If the stream is closed or another IOException occurs.
	 */
	@Override
	public long skip(long count) throws IOException {
		validateOpen();
		// Counts hex characters, so skipping 3 uses one and a half source bytes and leaves one
		// character pending.
		if (count <= 0) {
			return 0;
		}
		long skipped = 0;
		while (skipped < count && read() != -1) {
			skipped++;
		}
		return skipped;
	}

	/*
	 * Throws an IOException if the stream is closed.
	 */
	private void validateOpen() throws IOException {
		if (source == null) {
			throw new IOException("InputStream is closed");
		}
	}

}
