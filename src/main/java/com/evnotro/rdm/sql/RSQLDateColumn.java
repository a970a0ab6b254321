/*
 * Holds a date as an internal int. Each constructor converts a java.sql.Date into that int through
 * DateTimeConverter with a calendar, using a default-time-zone calendar when none is given. The
 * getters turn it back into a Date, a Timestamp with a zero time part, or text, while getInt and
 * getInternalDate return the raw int. send writes the tDATE code and then the int.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RDMInvalidColumnTypeException;
import com.evnotro.rdm.util.RPC;
import com.evnotro.rdm.util.StringInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

/**  
RSQLColumn implementation for date data types.

*/

public class RSQLDateColumn implements RSQLColumn {
	/**
	 * The internal date value; never null, so isNull is always false.
	 */
	int date;

	public RSQLDateColumn(int date) {
		this.date = date;
	}
	
	public RSQLDateColumn(Date date) throws RDMException {
		// Uses the same default-zone calendar that getDate() uses, so a date built and read back
		// in one zone converts symmetrically.
		this.date = DateTimeConverter.RDateFromDate(Calendar.getInstance(TimeZone.getDefault()), date);
	}
	
	public RSQLDateColumn(Date date, Calendar cal) throws RDMException {
		this.date = DateTimeConverter.RDateFromDate(cal, date);
	}

	public boolean isNull() throws RDMException {
		return false;
	}

	public String getString() throws RDMException {
		// Text comes from Date.toString, the yyyy-mm-dd form of the date as seen in the default
		// time zone.
		return getDate().toString();
	}

	public byte[] getBytes() throws RDMException {
		throw new RDMInvalidColumnTypeException();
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
		// Returns the stored int unconverted, the same value as getInternalDate.
		return date;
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
		return getDate(Calendar.getInstance(TimeZone.getDefault()));
	}

	public Date getDate(Calendar cal) throws RDMException {
		return DateTimeConverter.DateFromRDate(cal, date);
	}

	public Time getTime() throws RDMException {
		throw new RDMInvalidColumnTypeException();
	}
	
	public Time getTime(Calendar cal) throws RDMException {
		throw new RDMInvalidColumnTypeException();
	}

	public Timestamp getTimestamp() throws RDMException {
		return getTimestamp(Calendar.getInstance(TimeZone.getDefault()));
	}

	public Timestamp getTimestamp(Calendar cal) throws RDMException {
		// Passes 0 as the time part, so the timestamp carries this date with no time-of-day
		// component added.
		return DateTimeConverter.TimestampFromRTimestamp(cal, date, 0);
	}

	public InputStream getAsciiStream() throws RDMException {
		// The ASCII stream and the character reader carry exactly the getString text.
		return new StringInputStream(getString());
	}

	public InputStream getBinaryStream() throws RDMException {
		throw new RDMInvalidColumnTypeException();
	}

	public Reader getCharacterStream() throws RDMException {
		return new StringReader(getString());
	}

	public Object getObject() throws RDMException {
		// Returns a java.sql.Date rather than the raw int.
		return getDate();
	}

	public int getInternalDate() {
		return date;
	}

	public void send(RPC rpc) throws IOException {
		rpc.sendInt16(SQLType.tDATE);
		rpc.sendInt32(date);
	}
}
