/*
 * Wraps a float parameter, created with tFLOAT as its type, and converts it with Java casts. send
 * writes the tREAL code followed by the float value.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;

/**  
RSQLParam implementation for floating point data types.

*/

public class RSQLFloatParam extends RSQLParam {
	float f;

	public RSQLFloatParam(float f) {
		super(SQLType.tFLOAT);
		this.f = f;
	}

	public String getString() throws RDMException  {
		return Float.toString(f);
	}

	public byte[] getBytes() throws RDMException {
		return BinaryConverter.convertFromFloat(f);
	}

	public boolean getBoolean() throws RDMException  {
		return f != 0;
	}

	public byte getByte() throws RDMException {
		// Truncates toward zero, and byte and short wrap around: 300f becomes 44 as a byte.
		return (byte) f;
	}

	public short getShort() throws RDMException {
		return (short) f;
	}

	public int getInt() throws RDMException  {
		return (int) f;
	}

	public long getLong() throws RDMException  {
		return (long) f;
	}

	public float getFloat() throws RDMException  {
		return f;
	}

	public double getDouble() throws RDMException  {
		// Widening keeps the float's binary value, so 0.1f reads back as 0.10000000149011612.
		return (double) f;
	}

	public void send(RPC rpc) throws IOException {
		rpc.sendInt16(SQLType.tREAL);
		rpc.sendFloat(f);
	}
}
