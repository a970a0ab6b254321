/*
 * Holds an integer bound as a statement parameter, tagged tINTEGER through the superclass. It
 * returns the value as text, as bytes or as any numeric primitive, and narrows by cast where the
 * target is smaller.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;

public class RSQLIntParam extends RSQLParam {
    int value;

    public RSQLIntParam(int val) {
        super(SQLType.tINTEGER);
        this.value = val;
    }

    public String getString() throws RDMException {
        return Integer.toString(value);
    }

    public byte[] getBytes() throws RDMException {
        // The byte layout is whatever BinaryConverter.convertFromInt produces.
        return BinaryConverter.convertFromInt(value);
    }

    public boolean getBoolean() throws RDMException {
        return value != 0;
    }

    public byte getByte() throws RDMException {
        return (byte)value;
    }

    public short getShort() throws RDMException {
        return (short)value;
    }

    public int getInt() throws RDMException {
        return value;
    }

    public long getLong() throws RDMException {
        return value;
    }

    public float getFloat() throws RDMException {
        return value;
    }

    public double getDouble() throws RDMException {
        return value;
    }

    /**
     * Unlike the column class, dates and times come back as the raw integer, with no calendar
     * conversion.
     */
    public int getDate() throws RDMException {
        return value;
    }

    public int getTime() throws RDMException {
        return value;
    }

    public void send(RPC rpc) throws IOException {
        // Same wire form as RSQLIntColumn: the tag, then the 32-bit value.
        rpc.sendInt16(SQLType.tINTEGER);
        rpc.sendInt32(value);
    }
}
