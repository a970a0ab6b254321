/*
 * Holds a double column value. Integer getters narrow it with Java casts, getBoolean tests it
 * against zero, and getString and the text streams use Double.toString. Byte, date, time and
 * timestamp getters throw RDMInvalidColumnTypeException. send tags the value as tDOUBLE, which the
 * float subclass overrides.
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

/**  
RSQLColumn implementation for double data types.

*/

public class RSQLDoubleColumn implements RSQLColumn {
	/**
	 * Kept package-visible because RSQLFloatColumn writes it directly in its own send.
	 */
	double d;

	public RSQLDoubleColumn(double d) {
		this.d = d;
	}
	
	public boolean isNull() throws RDMException {
		return false;
	}

	public String getString() throws RDMException  {
		return Double.toString(d);
	}
	
	public byte[] getBytes() throws RDMException {
		throw new RDMInvalidColumnTypeException();
	}

	public boolean getBoolean() throws RDMException  {
		// Any non-zero value, including NaN, gives true.
		return d != 0;
	}

	public byte getByte() throws RDMException {
		// byte and short casts go through int first, so 300.0 becomes 44 as a byte. Fractions
		// truncate toward zero (-3.9 gives -3), and NaN gives 0.
		return (byte) d;
	}

	public short getShort() throws RDMException {
		return (short) d;
	}

	public int getInt() throws RDMException  {
		return (int) d;
	}

	public long getLong() throws RDMException  {
		// int and long casts clamp values outside their range to the type's min or max.
		return (long) d;
	}

	public float getFloat() throws RDMException  {
		return (float) d;
	}

	public double getDouble() throws RDMException  {
		return d;
	}

	public BigDecimal getBigDecimal() throws RDMException {
		// Keeps the exact binary value, so 0.1 yields
		// 0.1000000000000000055511151231257827021181583404541015625, not 0.1.
		return new BigDecimal(d);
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
		throw new RDMInvalidColumnTypeException();
	}
	
	public Timestamp getTimestamp(Calendar cal) throws RDMException {
		throw new RDMInvalidColumnTypeException();
	}
	
	public InputStream getAsciiStream() throws RDMException {
		return new StringInputStream(getString());
	}

	public InputStream getBinaryStream() throws RDMException {
		throw new RDMInvalidColumnTypeException();
	}

	public Reader getCharacterStream() throws RDMException {
		return new StringReader(getString());
	}

	public Object getObject() throws RDMException {
		// Autoboxed to Double.
		return d; 
	}

	public void send(RPC rpc) throws IOException {
		rpc.sendInt16(SQLType.tDOUBLE);
		rpc.sendDouble(d);
	}
}
