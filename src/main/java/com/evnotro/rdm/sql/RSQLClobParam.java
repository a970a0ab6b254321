/*
 * Wraps a character source as a CLOB parameter that is consumed in one of two ways. getString
 * reads up to maxlen characters once, caches them in data, and serves every conversion and send
 * from that cache. sendDataAtExec instead streams the source to a statement in UTF-8 chunks. Both
 * paths consume the same reader, so whichever runs first takes the characters it reads.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RDMUnexpectedException;
import com.evnotro.rdm.util.RPC;
import com.evnotro.rdm.util.UTF8;

import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**  
RSQLParam implementation for large strings.

*/
public class RSQLClobParam extends RSQLParam {
	Reader reader;
	/**
	 * -1 means no character limit. It is set by the one-argument Reader and Clob constructors.
	 */
	long maxlen;
	/**
	 * Null until getString first succeeds; after that, later calls return it without touching the
	 * reader.
	 */
	String data;

	public RSQLClobParam(Reader reader) {
		super(SQLType.tCLOB);
		this.reader = reader;
		this.maxlen = -1;
	}
	
	public RSQLClobParam(Reader reader, long maxlen) {
		super(SQLType.tCLOB);
		this.reader = reader;
		this.maxlen = maxlen;
	}

	public RSQLClobParam(Clob clob) throws SQLException {
		super(SQLType.tCLOB);
		this.reader = clob.getCharacterStream();
		this.maxlen = -1;
	}

	public String getString() throws RDMException {
		if (data != null) {
			return data;
		}
		try {
			StringBuilder sb = new StringBuilder();
			int c;
			long n = 0;
			// The limit is checked before read, so no extra character is consumed. With maxlen 3
			// and input "abcdef", n reaches 3 after "abc" and 'd' is left in the reader. With -1,
			// n never equals maxlen, so reading stops only at end of input.
			while ((n != maxlen) && (c = reader.read()) != -1) {
				sb.append((char) c);
				n++;
			}
			data = sb.toString();
			return data;
		} catch (IOException e) {
			throw new RDMUnexpectedException(e.getMessage());
		}
	}

	public byte[] getBytes() throws RDMException {
		return BinaryConverter.convertFromString(getString());
	}
	
	public boolean getBoolean() throws RDMException {
		return Boolean.parseBoolean(getString());
	}

	public byte getByte() throws RDMException {
		// Parse failures from these numeric parsers surface as unchecked NumberFormatException,
		// not as RDMException.
		return Byte.parseByte(getString());
	}

	public short getShort() throws RDMException {
		return Short.parseShort(getString());
	}

	public int getInt() throws RDMException {
		return Integer.parseInt(getString());
	}

	public long getLong() throws RDMException {
		return Long.parseLong(getString());
	}

	public float getFloat() throws RDMException {
		return Float.parseFloat(getString());
	}

	public double getDouble() throws RDMException {
		return Double.parseDouble(getString());
	}

	public int getDate() throws RDMException {
		// Date.valueOf accepts only yyyy-[m]m-[d]d text and throws IllegalArgumentException
		// otherwise. Time.valueOf and Timestamp.valueOf below are likewise strict about format.
		return DateTimeConverter.RDateFromDate(Date.valueOf(getString()));
	}

	public int getTime() throws RDMException {
		return DateTimeConverter.RTimeFromTime(Time.valueOf(getString()));
	}

	public int[] getTimestamp() throws RDMException {
		return DateTimeConverter.RTimestampFromTimestamp(Timestamp.valueOf(getString()));
	}
	
	public void send(RPC rpc) throws IOException {
		try {
			// The whole text goes out as a single tCHAR string, not as chunked CLOB data.
			rpc.sendInt16(SQLType.tCHAR);
			rpc.sendString(getString());
		} catch (RDMException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * max counts characters, not bytes, so a chunk's byte length depends on the characters in
	 * it. The limit shrinks with every character taken, so at most maxlen are sent.
	 */
	private byte[] getNextChunk(int max) throws IOException {
		int c;
		StringBuilder buf = new StringBuilder();
		for (int n = 0; n < max && maxlen != 0 && (c = reader.read()) != -1; n++) {
			buf.append((char)c);
			// Only a positive limit is decremented, so -1 stays -1 and never meets the maxlen != 0
			// stop.
			if (maxlen > 0) maxlen--;
		}
		// A surrogate pair is encoded as one character, so a chunk never ends inside it.
		if (buf.length() > 0 && Character.isHighSurrogate(buf.charAt(buf.length() - 1))
				&& maxlen != 0 && (c = reader.read()) != -1) {
			buf.append((char)c);
			if (maxlen > 0) maxlen--;
		}
		return UTF8.convertToUTF8(buf.toString());
	}

	public void sendDataAtExec(RSQLStatement s) throws RDMException {
		try {
			byte[] chunk;
			int chunksize = 1024;
			// Loops until a chunk comes back empty, meaning the reader is exhausted or the limit
			// is used up. Each chunk holds up to 1024 characters, or 1025 when a surrogate pair is
			// kept whole.
			while ((chunk = getNextChunk(chunksize)).length != 0) {
				s.putData((short) 20, chunk);
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException(e.getMessage());
		}
	}
}
