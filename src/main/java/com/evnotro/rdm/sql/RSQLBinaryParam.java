/*
 * Wraps a binary parameter value and reads it back as any supported Java type by handing the
 * stored bytes to the matching BinaryConverter method. The date, time and timestamp readers return
 * BinaryConverter's integer forms rather than java.sql objects. send writes the tBINARY tag and
 * then the bytes.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;

/**
 * A class implementing a parameter containing a binary value
 */
public class RSQLBinaryParam extends RSQLParam {
    byte[] barr;

    /**
     * Copies the caller's array, so later changes to it do not reach the parameter; a null array
     * fails with NullPointerException.
     */
    public RSQLBinaryParam(byte [] val) {
        super(SQLType.tBINARY);
        this.barr = val.clone();
    }

    public String getString() throws RDMException {
        return BinaryConverter.convertToString(barr);
    }

    /**
     * Hands out a copy so the stored bytes stay unchanged.
     */
    public byte[] getBytes() throws RDMException {
        return barr.clone();
    }

    public boolean getBoolean() throws RDMException {
        return BinaryConverter.convertToBoolean(barr);
    }

    public byte getByte() throws RDMException {
        return BinaryConverter.convertToByte(barr);
    }

    public short getShort() throws RDMException {
        return BinaryConverter.convertToShort(barr);
    }

    public int getInt() throws RDMException {
        return BinaryConverter.convertToInt(barr);
    }

    public long getLong() throws RDMException {
        return BinaryConverter.convertToLong(barr);
    }

    public float getFloat() throws RDMException {
        return BinaryConverter.convertToFloat(barr);
    }

    public double getDouble() throws RDMException {
        return BinaryConverter.convertToDouble(barr);
    }

    /**
     * Yields an int rather than a Date; the conversion is left entirely to BinaryConverter.
     */
    public int getDate() throws RDMException {
        return BinaryConverter.convertToDate(barr);
    }

    public int getTime() throws RDMException {
        return BinaryConverter.convertToTime(barr);
    }

    public int[] getTimestamp() throws RDMException {
        return BinaryConverter.convertToTimestamp(barr);
    }

    public void send(RPC rpc) throws IOException {
        rpc.sendInt16(SQLType.tBINARY);
        rpc.sendBytes(this.barr);
    }
}
