/*
 * Holds one SQL SMALLINT value as a short and converts it on request. Numeric getters widen it,
 * getByte narrows it, and text getters use Short.toString. Most date, time and binary getters
 * throw RDMInvalidColumnTypeException. getObject hands back an Integer rather than a Short, and
 * send writes the SMALLINT type code followed by the 16-bit value.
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
 * This class implements the interface to manage a short column.
 */
public class RSQLShortColumn implements RSQLColumn
{
    /** The value stored in the column. */
    short value;

    /**
     * The constructor.
     *
     * @param value the value.
     */
    public RSQLShortColumn(short value)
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
        return Short.toString(value);
    }

    @Override
    public byte[] getBytes() throws RDMException
    {
    	throw new RDMInvalidColumnTypeException();
    }

    @Override
    public boolean getBoolean() throws RDMException
    {
        // Any non-zero value, negative ones included, reads as true.
        return value != 0;
    }

    @Override
    public byte getByte() throws RDMException
    {
        // Keeps the low 8 bits: 300 becomes 44, 200 becomes -56, and values from -128 to 127 pass
        // unchanged.
        return (byte)value;
    }

    @Override
    public short getShort() throws RDMException
    {
        return value;
    }

    @Override
    public int getInt() throws RDMException
    {
        // Widening from short is exact for every value, so this getter and the long, float and
        // double getters never lose data.
        return value;
    }

    @Override
    public long getLong() throws RDMException
    {
        return value;
    }

    @Override
    public float getFloat() throws RDMException
    {
        return value;
    }

    @Override
    public double getDouble() throws RDMException
    {
        return value;
    }

    @Override
    public BigDecimal getBigDecimal() throws RDMException
    {
        // Goes through the int constructor, so the result is exact with scale 0; for example, -5
        // gives -5.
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
        return null;
    }
    
    @Override
    public Timestamp getTimestamp(Calendar cal) throws RDMException
    {
    	throw new RDMInvalidColumnTypeException();
    }
    
    @Override
    public InputStream getAsciiStream() throws RDMException
    {
        // Streams the decimal text of the value, for example "-12".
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
        // The cast makes autoboxing produce an Integer, so equals against a Short of the same
        // value returns false.
        return (int) value;
    }
    
    public void send(RPC rpc) throws IOException {
        // type code 9: SMALLINT
        rpc.sendInt16(SQLType.tSMALLINT);
        // The value follows the type code as a 16-bit integer, the same layout RSQLShortParam.send
        // writes.
        rpc.sendInt16(value);
    }
}
