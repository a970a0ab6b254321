/*
 * Wraps a single 64-bit integer as a result column that is never NULL. Numeric getters derive
 * their values from it by Java casts, text and character streams go through its decimal string,
 * and byte, date, time and binary access throw RDMInvalidColumnTypeException. send writes the
 * BIGINT type tag as a 16-bit value, followed by the 64-bit value itself.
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

public class RSQLLongColumn implements RSQLColumn
{
    long l;

    public RSQLLongColumn(long l)
    {
        this.l = l;
    }

    /**
     * A primitive long cannot hold NULL, so this column reports a value on every call.
     */
    public boolean isNull() throws RDMException
    {
        return false;
    }

    public String getString() throws RDMException
    {
        return Long.toString(l);
    }

    public byte [] getBytes() throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    public boolean getBoolean() throws RDMException
    {
        return l != 0;
    }

    public byte getByte() throws RDMException
    {
        // Casting keeps only the low 8 bits, so 300 becomes 44 and 128 becomes -128.
        return (byte)l;
    }

    public short getShort() throws RDMException
    {
        return (short)l;
    }

    public int getInt() throws RDMException
    {
        // Keeps the low 32 bits, so 4294967297 (2^32 + 1) becomes 1.
        return (int)l;
    }

    public long getLong() throws RDMException
    {
        return l;
    }

    public float getFloat() throws RDMException
    {
        // A float holds integers exactly only up to 2^24, so 16777217 comes back as 16777216.0.
        return (float)l;
    }

    public double getDouble() throws RDMException
    {
        return (double)l;
    }

    public BigDecimal getBigDecimal() throws RDMException
    {
        // Unlike the float and double getters, this keeps every digit of the value.
        return new BigDecimal(l);
    }

    public Date getDate() throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    public Date getDate(Calendar cal) throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    public Time getTime() throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    public Time getTime(Calendar cal) throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    public Timestamp getTimestamp() throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    public Timestamp getTimestamp(Calendar cal) throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    public InputStream getAsciiStream() throws RDMException
    {
        // Streams the decimal text, so -42 yields the three characters '-', '4' and '2'.
        return new StringInputStream(getString());
    }

    public InputStream getBinaryStream() throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    public Reader getCharacterStream() throws RDMException
    {
        return new StringReader(getString());
    }

    public Object getObject() throws RDMException
    {
        return Long.valueOf(l);
    }

    public void send(RPC rpc) throws IOException
    {
        rpc.sendInt16(SQLType.tBIGINT);
        rpc.sendInt64(l);
    }

}
