/*
 * Exposes a CLOB column of a row set without holding its value, by opening a fresh CLOBReader or
 * BLOBInputStream over the same row set, column number and limit on each request. getString drains
 * a new reader into a String, and getBytes and getObject build on getString, so each of those
 * calls reads the column again. The numeric and date/time getters throw
 * RDMInvalidColumnTypeException.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RDMInvalidColumnTypeException;
import com.evnotro.rdm.util.RDMUnexpectedException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**  
RSQLColumn implementation for CLOB datatypes.

*/

public class RSQLClobColumn implements RSQLColumn {
	/**
	 * These three fields are only passed on unchanged to each reader or stream this column
	 * creates.
	 */
	RSQLRowSet rs;
	int colno;
	int max;

	public RSQLClobColumn(RSQLRowSet rs, int colno, int max) {
		this.rs = rs;
		this.colno = colno;
		this.max = max;
	}

	public boolean isNull() throws RDMException {
		return false; // We won't know until we try getting the value,
					  // which isn't compatible with the isNull interface
					  // so assume it isn't null.
	}

	/**
	 * Reads in blocks of up to 1024 characters and appends only the n characters each read
	 * returns. A 2500-character value takes reads of 1024, 1024 and 452 before -1 ends the loop.
	 */
	public String getString() throws RDMException {
		StringBuilder sb = new StringBuilder();
		Reader r = getCharacterStream();
		char[] cbuf = new char[1024];
		int n;
		try {
			while ((n = r.read(cbuf)) != -1) {
				sb.append(cbuf, 0, n);
			}
		} catch (IOException e) {
			// The checked IOException from the reader is turned into an RDMException, keeping only
			// its message.
			throw new RDMUnexpectedException(e.getMessage());
		}
		return sb.toString();
	}

	public byte[] getBytes() throws RDMException {
		// Encodes the text assembled by getString, so the column is read in full before any bytes
		// are returned.
		return BinaryConverter.convertFromString(getString());
	}

	public boolean getBoolean() throws RDMException {
		throw new RDMInvalidColumnTypeException();
	}

	public byte getByte() throws RDMException {
		throw new RDMInvalidColumnTypeException();
	}

	public short getShort() throws RDMException {
		throw new RDMInvalidColumnTypeException();
	}

	public int getInt() throws RDMException {
		throw new RDMInvalidColumnTypeException();
	}

	public long getLong() throws RDMException {
		throw new RDMInvalidColumnTypeException();
	}

	public float getFloat() throws RDMException {
		throw new RDMInvalidColumnTypeException();
	}

	public double getDouble() throws RDMException {
		throw new RDMInvalidColumnTypeException();
	}

	public BigDecimal getBigDecimal() throws RDMException {
		throw new RDMInvalidColumnTypeException();
	}

	public Date getDate() throws RDMException {
		throw new RDMInvalidColumnTypeException();
	}

	public Date getDate(Calendar cal) throws RDMException {
		throw new RDMInvalidColumnTypeException();
	}

	public Time getTime() throws RDMException {
		throw new RDMInvalidColumnTypeException();
	}

	public Time getTime(Calendar cal) throws RDMException {
		throw new RDMInvalidColumnTypeException();
	}

	public Timestamp getTimestamp() throws RDMException {
		return null;
	}

	public Timestamp getTimestamp(Calendar cal) throws RDMException {
		throw new RDMInvalidColumnTypeException();
	}

	/**
	 * Each call creates a new stream, so separate calls do not share a read position.
	 */
	public InputStream getAsciiStream() throws RDMException {
		return new BLOBInputStream(rs, colno, max);
	}

	public InputStream getBinaryStream() throws RDMException {
		return new BLOBInputStream(rs, colno, max);
	}

	public Reader getCharacterStream() throws RDMException {
		return new CLOBReader(rs, colno, max);
	}

	public Object getObject() throws RDMException {
		return getString();
	}

	/**
	 * Only the type code is written; no column data follows it.
	 */
	public void send(RPC rpc) throws IOException {
		rpc.sendInt16(SQLType.tCLOB);
	}
}
