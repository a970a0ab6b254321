/*
 * Holds one column value as text, cut to a maximum length when built, and converts it on request
 * by parsing. Numeric getters use the wrapper parse methods, date and time getters use the
 * java.sql valueOf methods, and streams read the text. Parse failures surface as the library's
 * unchecked exceptions, such as NumberFormatException or IllegalArgumentException, not as
 * RDMException. send writes the CHAR type code, then the text.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RPC;
import com.evnotro.rdm.util.StringInputStream;

import java.io.ByteArrayInputStream;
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
 * The Class RSQLStringColumn is used to access a single String column returned
 * from a query.
 */
public class RSQLStringColumn implements RSQLColumn
{
    /** The string. */
    private String str;

    /**
     * The constructor.
     *
     * @param str the string
     * @param maxLen the maximum length kept; not applied when 0 or less
     */
    public RSQLStringColumn(String str, int maxLen)
    {
        // Truncation applies only when maxLen is positive. "abcdef" with maxLen 4 keeps "abcd",
        // and with maxLen 0 keeps all six characters. A null str is accepted only when maxLen is 0
        // or less, because otherwise length() is called on it.
        if((maxLen > 0) && (str.length() > maxLen)) {
            this.str = str.substring(0, maxLen);
        } else {
            this.str = str;
        }
    }

    @Override
    public boolean isNull() throws RDMException
    {
        return false;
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
        // "true" in any letter case gives true. Every other text, "1" and "yes" included, gives
        // false without an exception.
        return Boolean.parseBoolean(str);
    }

    @Override
    public byte getByte() throws RDMException
    {
        return Byte.parseByte(str);
    }

    @Override
    public short getShort() throws RDMException
    {
        return Short.parseShort(str);
    }

    @Override
    public int getInt() throws RDMException
    {
        return Integer.parseInt(str);
    }

    @Override
    public long getLong() throws RDMException
    {
        return Long.parseLong(str);
    }

    @Override
    public float getFloat() throws RDMException
    {
        return Float.parseFloat(str);
    }

    @Override
    public double getDouble() throws RDMException
    {
        return Double.parseDouble(str);
    }

    @Override
    public BigDecimal getBigDecimal() throws RDMException
    {
        return new BigDecimal(str);
    }

    @Override
    public Date getDate() throws RDMException
    {
        return Date.valueOf(str);
    }

    @Override
    public Date getDate(Calendar cal) throws RDMException
    {
        // The calendar is not consulted, and the result equals getDate().
        return Date.valueOf(str);
    }
    
    @Override
    public Time getTime() throws RDMException
    {
        return Time.valueOf(str);
    }

    @Override
    public Time getTime(Calendar cal) throws RDMException
    {
        return Time.valueOf(str);
    }
    
    @Override
    public Timestamp getTimestamp() throws RDMException
    {
        return Timestamp.valueOf(str);
    }
    
    @Override
    public Timestamp getTimestamp(Calendar cal) throws RDMException
    {
        return Timestamp.valueOf(str);
    }
    
    @Override
    public InputStream getAsciiStream() throws RDMException
    {
        return new StringInputStream(str);
    }
    
    @Override
    public InputStream getBinaryStream() throws RDMException
    {
        // Encodes with the platform default charset, separately from the BinaryConverter path that
        // getBytes uses.
        return new ByteArrayInputStream(str.getBytes());
    }
    
    @Override
    public Reader getCharacterStream() throws RDMException
    {
        return new StringReader(str);
    }
    
    @Override
    public Object getObject() throws RDMException
    {
        return str;
    }
    
    public void send(RPC rpc) throws IOException
    {
        // type code 1: CHAR
        rpc.sendInt16(SQLType.tCHAR);
        // Sends the text held by this column, which may have been truncated.
        rpc.sendString(str);
    }
}
