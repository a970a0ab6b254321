/*
 * Wraps one non-null 32-bit integer from a result row and answers every typed getter from it, by a
 * Java primitive conversion, by the text or stream form of its decimal string, or by passing the
 * number to DateTimeConverter for dates and times. Byte arrays, binary streams and timestamps are
 * refused with RDMInvalidColumnTypeException. send writes a type tag followed by the value, so the
 * receiver can decode it.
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
 * This class implements Rdm columns of type integer.
 */
public class RSQLIntColumn implements RSQLColumn {
    int value;

    public RSQLIntColumn(int val) {
        value = val;
    }

    /**
     * Null values are held by a separate column class, so an integer column is never null.
     */
    public boolean isNull() throws RDMException {
        return false;
    }

    public String getString() throws RDMException {
        return Integer.toString(value);
    }

    public byte[] getBytes() throws RDMException {
        throw new RDMInvalidColumnTypeException();
    }

    public boolean getBoolean() throws RDMException {
        return value != 0;
    }

    /**
     * Keeps only the low 8 bits: 300 becomes 44, and 255 becomes -1.
     */
    public byte getByte() throws RDMException {
        return (byte)value;
    }

    /**
     * Keeps only the low 16 bits: 70000 becomes 4464.
     */
    public short getShort() throws RDMException {
        return (short)value;
    }

    public int getInt() throws RDMException {
        return value;
    }

    public long getLong() throws RDMException {
        return value;
    }

    /**
     * Widening to float rounds values above 2^24: 16777217 comes back as 16777216.0.
     */
    public float getFloat() throws RDMException {
        return value;
    }

    public double getDouble() throws RDMException {
        return value;
    }

    public BigDecimal getBigDecimal() throws RDMException {
        return new BigDecimal(value);
    }

    /**
     * Uses a calendar in the JVM default time zone. The integer goes unchanged to
     * DateTimeConverter as an encoded date.
     */
    public Date getDate() throws RDMException {
        return getDate(Calendar.getInstance(TimeZone.getDefault()));
    }

    public Date getDate(final Calendar cal) throws RDMException {
        return DateTimeConverter.DateFromRDate(cal, value);
    }

    public Time getTime() throws RDMException {
        return getTime(Calendar.getInstance(TimeZone.getDefault()));
    }

    /**
     * The same integer is read as an encoded time, in the zone of the calendar that is passed in.
     */
    public Time getTime(final Calendar cal) throws RDMException {
        return DateTimeConverter.TimeFromRTime(cal, value);
    }

    public Timestamp getTimestamp() throws RDMException {
        throw new RDMInvalidColumnTypeException();
    }

    public Timestamp getTimestamp(final Calendar cal) throws RDMException {
        throw new RDMInvalidColumnTypeException();
    }

    public InputStream getAsciiStream() throws RDMException {
        // Both text streams carry the decimal string, so 42 yields the characters "42".
        return new StringInputStream(getString());
    }

    public InputStream getBinaryStream() throws RDMException {
        throw new RDMInvalidColumnTypeException();
    }

    public Reader getCharacterStream() throws RDMException {
        return new StringReader(getString());
    }

    public Object getObject() throws RDMException {
        return Integer.valueOf(value);
    }

    public void send(RPC rpc) throws IOException {
        // The type tag goes first so the peer knows that a 32-bit value follows.
        rpc.sendInt16(SQLType.tINTEGER);
        rpc.sendInt32(value);
    }

}
