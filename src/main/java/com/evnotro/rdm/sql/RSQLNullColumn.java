/*
 * Represents an SQL NULL in a column. Every typed getter answers with null for object results and
 * with zero or false for primitive results, and none of them throws. A primitive zero from this
 * class looks the same as a real zero, so isNull is what tells the two apart. send writes only the
 * NULL type code to the RPC stream, with no value after it.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class RSQLNullColumn implements RSQLColumn
{
    @Override
    public boolean isNull() throws RDMException
    {
        // This is the one answer that differs from the valued column classes, whose isNull returns
        // false. A caller that reads 0 from getInt() has to ask this to learn that the column held
        // no value.
        return true;
    }
    
    @Override
    public String getString() throws RDMException
    {
        return null;
    }

    @Override
    public byte[] getBytes() throws RDMException
    {
        return null;
    }

    @Override
    public boolean getBoolean() throws RDMException
    {
        // This false, like the numeric zeros below, is a placeholder and not data.
        return false;
    }

    @Override
    public byte getByte() throws RDMException
    {
        return 0;
    }

    @Override
    public short getShort() throws RDMException
    {
        return 0;
    }

    @Override
    public int getInt() throws RDMException
    {
        return 0;
    }

    @Override
    public long getLong() throws RDMException
    {
        return 0;
    }

    @Override
    public float getFloat() throws RDMException
    {
        return 0;
    }

    @Override
    public double getDouble() throws RDMException
    {
        return 0;
    }

    @Override
    public BigDecimal getBigDecimal() throws RDMException
    {
        return null;
    }

    @Override
    public Date getDate() throws RDMException
    {
        return null;
    }

    @Override
    public Date getDate(Calendar cal) throws RDMException
    {
        return null;
    }
    
    @Override
    public Time getTime() throws RDMException
    {
        return null;
    }

    @Override
    public Time getTime(Calendar cal) throws RDMException
    {
        return null;
    }
    
    @Override
    public Timestamp getTimestamp() throws RDMException
    {
        return null;
    }

    @Override
    public Timestamp getTimestamp(Calendar cal) throws RDMException
    {
        return null;
    }    
    
    @Override
    public InputStream getAsciiStream() throws RDMException
    {
        return null;
    }

    @Override
    public InputStream getBinaryStream() throws RDMException
    {
        return null;
    }

    @Override
    public Reader getCharacterStream() throws RDMException
    {
        return null;
    }

    @Override
    public Object getObject() throws RDMException
    {
        return null;
    }

    /**
     * The valued columns' send methods write a value after the type code. This one writes the code
     * alone, so nothing else for this column goes into the stream.
     */
    public void send(RPC rpc) throws IOException  
    {
        // type code 24: NULL
        rpc.sendInt16(SQLType.tNULL);
    }
}
