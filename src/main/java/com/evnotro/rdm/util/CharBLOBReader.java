package com.evnotro.rdm.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.CharBuffer;

/**
 * Reader that turns each byte of source into two upper-case hex characters, high nibble first;
 * pend keeps the second character until the next read.
 */
public class CharBLOBReader extends Reader {
	InputStream source;
	String pend;
	
	public CharBLOBReader(InputStream source) {
		this.source = source;
		pend = "";
	}

	/*
	 * Closes the input stream.
	 */
	@Override
	public void close() throws IOException {
		// Only drops the reference, and the source stays open. After this, every read throws.
		if (source != null) {
			source = null;
		}
	}

	/**
	 * Does nothing; reset always throws.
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
		if (pend.length() > 0) {
			return nextChar();
		} else {
			int b = source.read();
			if (b == -1) {
				return -1;
			}
			// The cast keeps the bits of b, which is 0 to 255 here.
			pend = BinaryConverter.convertToString((byte)b);
			return nextChar();
		}
	}

	/*
	 * Read a number of characters from the receiver into the the given buffer.
	 * Return the number of characters read.
	 *
	 * @param buffer the array to fill with characters read.
	 * @return the number of characters read or -1 if the end of stream has been
	 *         reached.
	 * @exception java.io.IOException If the stream is closed or another IOException occurs.
	 */
	@Override
	public int read(char[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	/*
	 * Read a number of characters from the receivers input stream and put them into
	 * the given buffer at offset. Return the number of characters actually read.
	 *
	 * @param buffer the array to fill with characters read.
	 * @param offset the index in the destination array to start storing characters.
	 * @param length the number of characters to read.
	 * @return the number of characters read or -1 if the end of stream has been reached.
	 * @exception java.io.IOException if an error occurs.
	 * @exception java.io.IndexOutOfBoundsException if <code>offset < 0</code>,
	 *            <code>length < 0</code>, or <code>offset+length</code> is
	 *            greater than the size of buffer.
	 */
	@Override
	public int read(char[] buffer, int offset, int length) throws IOException {
		validateOpen();
		if (buffer != null) {
			// avoid int overflow
			if (offset >= 0 && length >= 0 && length <= buffer.length - offset) {
				if (length == 0) {
					return 0;
				}
				int c, index = 0;
				// Reads one character per call until length is filled or the source ends; -1 is
				// returned only when nothing was read.
				while (index < length && (c = read()) != -1) {
					buffer[index + offset] = (char) c;
					index++;
				}
				return index == 0 ? -1 : index;
			}
			throw new IndexOutOfBoundsException();
		}
		throw new NullPointerException();
	}
	@Override
	public int read(CharBuffer buffer) throws IOException {
		// Reads until the source ends or the buffer is full. Returns -1 when nothing remains.
		int index = 0;
		validateOpen();
		if (buffer != null) {
			int c;
			while (buffer.hasRemaining() && (c = read()) != -1) {
				buffer.put((char)c);
				index++;
			}
			return index == 0 && buffer.hasRemaining() ? -1 : index;
		}
		throw new NullPointerException();
	}

	@Override
	public boolean ready() throws IOException {
		validateOpen();
		// Reports true whenever the reader is open, whether or not the source has data ready.
		return true;
	}

	@Override
	public void reset() throws IOException {
		throw new IOException("reset() not supported");
	}

	/*
	 * Skips count number of characters in the receiver input stream.
	 *
	 * @param count the number of characters to skip.
	 * @return the number of characters actually skipped.
	 * @exception java.io.IOException	If the stream is closed or another IOException occurs.
	 */
	@Override
	public long skip(long count) throws IOException {
		validateOpen();
		// Counts characters, so skipping 1 leaves the second hex digit of a byte pending.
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
