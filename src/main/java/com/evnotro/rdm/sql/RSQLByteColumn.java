/*
 * Wraps one signed byte result value behind the RSQLColumn getters. Numeric getters widen it and
 * keep its sign, getBoolean treats any nonzero value as true, and the text and stream getters go
 * through Byte.toString, so -3 reads as "-3". The byte-array, date, time and binary-stream getters
 * throw RDMInvalidColumnTypeException. The value is set once in the constructor and read by every
 * getter, and send writes it as a type tag followed by the byte.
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
 * A class implementing a byte column value
 */
public class RSQLByteColumn implements RSQLColumn {
    /**
     * Signed value. It is always present, so isNull is always false.
     */
    byte v;

    /**
     * Accepts the full signed range -128 to 127, and no getter here reads the value as unsigned.
     */
    public RSQLByteColumn(byte val) {
        this.v = val;
    }

    public boolean isNull() throws RDMException {
        return false;
    }

    /**
     * Decimal text with a leading minus for negatives, so -128 gives "-128" and 127 gives "127".
     */
    public String getString() throws RDMException {
        return Byte.toString(v);
    }

    /**
     * No raw byte array is given, even though the value is a single byte; only the numeric,
     * boolean and text forms are offered.
     */
    public byte[] getBytes() throws RDMException {
        throw new RDMInvalidColumnTypeException();
    }

    public boolean getBoolean() throws RDMException {
        // Any nonzero byte counts as true, so -1 and 5 both give true.
        return (v != 0) ? true : false;
    }

    public byte getByte() throws RDMException {
        return v;
    }

    public short getShort() throws RDMException {
        // Widening keeps the sign: a stored -1 returns -1, not 255.
        return v;
    }

    public int getInt() throws RDMException {
        return v;
    }

    public long getLong() throws RDMException {
        return v;
    }

    /**
     * Every value from -128 to 127 is exact in float and double, so this getter and getDouble
     * never round.
     */
    public float getFloat() throws RDMException {
        return v;
    }

    public double getDouble() throws RDMException {
        return v;
    }

    public BigDecimal getBigDecimal() throws RDMException {
        // Exact integer value, so a stored -5 becomes BigDecimal -5.
        return new BigDecimal(v);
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
     * Both text streams carry the same characters as getString, such as the four characters of
     * "-128".
     */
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
        // Boxed as Integer, not Byte.
        return (int)this.v;
    }

    public void send(RPC rpc) throws IOException {
        // Type tag 8 followed by the single byte.
        rpc.sendInt16(SQLType.tTINYINT);
        rpc.sendInt8(this.v);
    }
}
