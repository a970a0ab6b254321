/*
 * Wraps a double as a tDOUBLE parameter. It converts with Java casts, treating non-zero as true,
 * and encodes bytes through BinaryConverter. send writes the type code before the value.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;

/**  
RSQLParam implementation for double (floating point) data types.

*/

public class RSQLDoubleParam extends RSQLParam {
	double d;

	public RSQLDoubleParam(double d) {
		super(SQLType.tDOUBLE);
		this.d = d;
	}

	public String getString() throws RDMException  {
		return Double.toString(d);
	}

	public byte[] getBytes() throws RDMException {
		return BinaryConverter.convertFromDouble(d);
	}

	public boolean getBoolean() throws RDMException  {
		// NaN compares unequal to 0.0, so it gives true.
		return d != 0.0;
	}

	public byte getByte() throws RDMException {
		// Casts truncate toward zero, and byte and short wrap around: 300.0 becomes 44 as a byte.
		return (byte) d;
	}

	public short getShort() throws RDMException {
		return (short) d;
	}

	public int getInt() throws RDMException  {
		return (int) d;
	}

	public long getLong() throws RDMException  {
		return (long) d;
	}

	public float getFloat() throws RDMException  {
		return (float) d;
	}

	public double getDouble() throws RDMException  {
		return d;
	}

	public void send(RPC rpc) throws IOException {
		rpc.sendInt16(SQLType.tDOUBLE);
		rpc.sendDouble(d);
	}
}
