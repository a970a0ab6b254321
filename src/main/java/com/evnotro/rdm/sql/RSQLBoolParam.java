/*
 * Wraps a boolean parameter value and reads it back as text, bytes or any number, with true as 1
 * and false as 0 in every numeric form.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;

/**
 * A class implementing a parameter containing a boolean value
 */
public class RSQLBoolParam extends RSQLParam {
    boolean v;

    public RSQLBoolParam(boolean val) {
        super(SQLType.tBOOL);
        this.v = val;
    }

    /**
     * Gives the lowercase text true or false from Boolean.toString.
     */
    public String getString() throws RDMException {
        return Boolean.toString(this.v);
    }

    /**
     * The byte form comes from BinaryConverter, not from the 1/0 rule the numeric getters use.
     */
    public byte[] getBytes() throws RDMException {
        return BinaryConverter.convertFromBoolean(this.v);
    }

    public boolean getBoolean() throws RDMException {
        return this.v;
    }

    public byte getByte() throws RDMException {
        return (byte)(this.v ? 1 : 0);
    }

    public short getShort() throws RDMException {
        return (short)(this.v ? 1 : 0);
    }

    public int getInt() throws RDMException {
        return (this.v ? 1 : 0);
    }

    public long getLong() throws RDMException {
        return (this.v ? 1 : 0);
    }

    public float getFloat() throws RDMException {
        return (this.v ? 1 : 0);
    }

    public double getDouble() throws RDMException {
        return (this.v ? 1 : 0);
    }

    /**
     * Sends the tBOOL tag as 16 bits, then the value as a single byte, 1 for true and 0 for false.
     */
    public void send(RPC rpc) throws IOException {
        rpc.sendInt16(SQLType.tBOOL);
        rpc.sendInt8((byte)((this.v ? 1:0)));
    }
}
