/*
 * Wraps a single byte as a TINYINT parameter. The getters widen it to the requested numeric type,
 * and the date and time getters return the same widened int. send puts it on the wire as a 16-bit
 * type code followed by the byte.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;

public class RSQLByteParam extends RSQLParam {
	byte b;

	public RSQLByteParam(byte b) {
		super(SQLType.tTINYINT);
		this.b = b;
	}

	public String getString() throws RDMException {
		return BinaryConverter.convertToString(b);
	}

	public byte[] getBytes() throws RDMException {
		return BinaryConverter.convertFromByte(b);
	}

	public boolean getBoolean() throws RDMException {
		return BinaryConverter.convertToBoolean(b);
	}

	public byte getByte() throws RDMException {
		return b;
	}

	/**
	 * Widening keeps the sign, so a stored byte of -1 comes back as -1 from this and the other
	 * numeric getters, never as 255.
	 */
	public short getShort() throws RDMException {
		return (short) b;
	}

	public int getInt() throws RDMException {
		return (int) b;
	}

	public long getLong() throws RDMException {
		return (long) b;
	}

	public float getFloat() throws RDMException {
		return (float) b;
	}

	public double getDouble() throws RDMException {
		return (double) b;
	}

	public int getDate() throws RDMException {
		return (int) b;
	}

	public int getTime() throws RDMException {
		return (int) b;
	}

	/**
	 * The type code must come before the value so the receiver knows to read exactly one byte
	 * next.
	 */
	public void send(RPC rpc) throws IOException {
		rpc.sendInt16(SQLType.tTINYINT);
		rpc.sendInt8(b);
	}
}
