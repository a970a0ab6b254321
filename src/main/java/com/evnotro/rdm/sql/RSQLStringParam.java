/*
 * Carries a string as a CHAR statement parameter and converts it on request by parsing. Numeric
 * getters use the wrapper valueOf methods and unbox the result. The date, time and timestamp
 * getters parse with the java.sql valueOf methods, then hand the result to DateTimeConverter for
 * the int or int[] form. send writes the CHAR type code, then the string.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The Class RSQLStringParam represents a parameterized SQL string value.
 */
public class RSQLStringParam extends RSQLParam
{
    /** The string itself. */
    String str;

    /**
     * The constructor.
     * @param str the string.
     */
    public RSQLStringParam(String str)
    {
        super(SQLType.tCHAR);
        this.str = str;
    }

    @Override
    public String getString() throws RDMException
    {
        return str;
    }
    
    @Override
    public byte[] getBytes() throws RDMException
    {
        return BinaryConverter.convertFromString(str);
    }
    
    @Override
    public boolean getBoolean() throws RDMException
    {
        // Never throws: "TRUE" gives true, while null or "1" gives false.
        return Boolean.valueOf(str);
    }

    @Override
    public byte getByte() throws RDMException
    {
        // Accepts decimal text only. "abc" or an out-of-range "300" throws NumberFormatException,
        // which passes through unchanged rather than as RDMException.
        return Byte.valueOf(str);
    }

    @Override
    public short getShort() throws RDMException
    {
        return Short.valueOf(str);
    }

    @Override
    public int getInt() throws RDMException
    {
        return Integer.valueOf(str);
    }

    @Override
    public long getLong() throws RDMException
    {
        return Long.valueOf(str);
    }

    @Override
    public float getFloat() throws RDMException
    {
        return Float.valueOf(str);
    }

    @Override
    public double getDouble() throws RDMException
    {
        return Double.valueOf(str);
    }

    @Override
    public int getDate() throws RDMException
    {
        // The text must follow the yyyy-[m]m-[d]d form. Otherwise Date.valueOf throws
        // IllegalArgumentException before any conversion happens.
        Date date = Date.valueOf(str);
        return DateTimeConverter.RDateFromDate(date);
    }
    
    @Override
    public int getTime() throws RDMException
    {
        Time time = Time.valueOf(str);
        return DateTimeConverter.RTimeFromTime(time);
    }
    
    @Override
    public int[] getTimestamp() throws RDMException
    {
        Timestamp ts = Timestamp.valueOf(str);
        return DateTimeConverter.RTimestampFromTimestamp(ts);
    }
    
    @Override
    public void send(RPC rpc) throws IOException 
    {
        rpc.sendInt16(SQLType.tCHAR);
        rpc.sendString(str);
    }
}
