/*
 * Holds one SQL REAL value as a float and converts it on request. Integer getters narrow it with
 * Java casts, floating and decimal getters widen it, and text getters go through Float.toString.
 * The date, time, binary and byte-array getters throw RDMInvalidColumnTypeException. send writes
 * the REAL type code to the RPC stream, followed by the float.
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
 * The Class RSQLRealColumn is used to store a single SQL real column.
 */
public class RSQLRealColumn implements RSQLColumn
{
    /** The value stored in the column. */
    float value;

    /**
     * The constructor.
     *
     * @param value the value of the column.
     */
    public RSQLRealColumn(float value)
    {
        this.value = value;
    }

    @Override
    public boolean isNull() throws RDMException
    {
        return false;
    }
    
    @Override
    public String getString() throws RDMException
    {
        return Float.toString(value);
    }

    @Override
    public byte[] getBytes() throws RDMException
    {
    	throw new RDMInvalidColumnTypeException();
    }

    @Override
    public boolean getBoolean() throws RDMException
    {
        // Any value other than 0 or -0 is true, including NaN, since NaN != 0 holds.
        return value != 0;
    }

    @Override
    public byte getByte() throws RDMException
    {
        // Java narrows float to byte through int: it truncates toward zero, then keeps the low 8
        // bits. So 300.7f becomes 300 and then 44, and -1.9f becomes -1.
        return (byte)value;
    }

    @Override
    public short getShort() throws RDMException
    {
        return (short)value;
    }

    @Override
    public int getInt() throws RDMException
    {
        // Truncates toward zero and saturates: 2.9f gives 2, 3e10f gives Integer.MAX_VALUE, and
        // NaN gives 0.
        return (int)value;
    }

    @Override
    public long getLong() throws RDMException
    {
        return (long)value;
    }

    @Override
    public float getFloat() throws RDMException
    {
        return value;
    }

    @Override
    public double getDouble() throws RDMException
    {
        // Widening is exact, but it shows the float's binary error: 0.1f reads back as
        // 0.10000000149011612.
        return value;
    }

    @Override
    public BigDecimal getBigDecimal() throws RDMException
    {
        // The BigDecimal is built from the exact binary value, so 0.1f yields
        // 0.100000001490116119384765625 and not 0.1. NaN or an infinity makes the constructor
        // throw NumberFormatException.
        return new BigDecimal(value);
    }

    @Override
    public Date getDate() throws RDMException
    {
    	throw new RDMInvalidColumnTypeException();
    }

    @Override
    public Date getDate(Calendar cal) throws RDMException
    {
    	throw new RDMInvalidColumnTypeException();
    }
    
    @Override
    public Time getTime() throws RDMException
    {
    	throw new RDMInvalidColumnTypeException();
    }

    @Override
    public Time getTime(Calendar cal) throws RDMException
    {
    	throw new RDMInvalidColumnTypeException();
    }
    
    @Override
    public Timestamp getTimestamp() throws RDMException
    {
    	throw new RDMInvalidColumnTypeException();
    }
    
    @Override
    public Timestamp getTimestamp(Calendar cal) throws RDMException
    {
    	throw new RDMInvalidColumnTypeException();
    }
    
    @Override
    public InputStream getAsciiStream() throws RDMException
    {
        // Streams the same text that getString returns, for example "1.5" for 1.5f.
        return new StringInputStream(getString());
    }
    
    @Override
    public InputStream getBinaryStream() throws RDMException
    {
    	throw new RDMInvalidColumnTypeException();
    }
    
    @Override
    public Reader getCharacterStream() throws RDMException
    {
    	return new StringReader(getString());
    }
    
    @Override
    public Object getObject() throws RDMException
    {
        // Autoboxed to Float.
        return value;
    }
    
    public void send(RPC rpc) throws IOException 
    {
        // type code 12: REAL
        rpc.sendInt16(SQLType.tREAL);
        // The raw float follows the type code written just above.
        rpc.sendFloat(value);
    }
}
