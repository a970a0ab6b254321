package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RDMInvalidColumnTypeException;
import com.evnotro.rdm.util.RDMUnexpectedException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Implementation of <code>RSQLColumn</code> that holds NCLOB value
 *
 * @see RSQLColumn
 */
public class RSQLNClobColumn implements RSQLColumn
{
    /**
     * The value is not held here. Every getter reads it afresh from column colno of the row set
     * and passes max along.
     */
    RSQLRowSet rs;
    int        colno;
    int        max;

    /**
     * @param rs - row set
     * @param colno - column number
     * @param max - max. length of returned data
     */
    public RSQLNClobColumn(RSQLRowSet rs, int colno, int max)
    {
        this.rs = rs;
        this.colno = colno;
        this.max = max;
    }

    /**
     * Returns <code>true</code> if value is NULL, otherwise
     * <code>false</code>
     *
     * @return <code>true</code> if value is NULL, otherwise
     *          <code>false</code>
     */
    public boolean isNull() throws RDMException
    {
        // This always reports not null, whatever the column holds.
        return false;
    }

    /**
     * Accesses the contents of the column as a string
     *
     * @return the contents of the column as a <code>String</code>
     */
    public String getString() throws RDMException
    {
        // The reader is drained in chunks of 1024 characters until the end of the stream, and an
        // IOException becomes RDMUnexpectedException.
        StringBuilder    buf = new StringBuilder();
        // Each call opens a new reader, so repeated calls read the column again.
        Reader reader = getCharacterStream();
        char[] chunk  = new char[1024];
        
        int len;
        
        try
        {
            while ((len = reader.read(chunk)) != -1)
            {
                buf.append(chunk, 0, len);
            }
        }
        catch (IOException ex)
        {
            throw new RDMUnexpectedException(ex.getMessage());
        }

        return buf.toString();
    }

    /**
     * Accesses the contents of the column as a <code>byte[]</code>
     *
     * @return the contents of the column as a <code>byte[]</code>
     */
    public byte [] getBytes() throws RDMException
    {
        // String.getBytes uses the platform default charset, so the bytes for non-ASCII text can
        // differ between platforms.
        return getString().getBytes();
    }

    /**
     * Gets the contents of the column as in instance of
     * <code>boolean</code>
     *
     * @return The contents of the column as a <code>boolean</code>
     */
    public boolean getBoolean() throws RDMException
    {
        // The boolean, numeric and decimal getters all throw, because the text is never parsed.
        throw new RDMInvalidColumnTypeException();
    }

    /**
     * Accesses the contents of the column as a <code>byte</code>
     *
     * @return The contents of the column as a <code>byte</code>
     */
    public byte getByte() throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    /**
     * Gets the contents of the column as a <code>short</code>
     *
     * @return The contents of the column as a <code>short</code>
     */
    public short getShort() throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    /**
     * Gets the contents of the column as a <code>int</code>
     *
     * @return The contents of the column as a <code>int</code>
     */
    public int getInt() throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    /**
     * Gets the contents of the column as a <code>long</code>
     *
     * @return The contents of the column as a <code>long</code>
     */
    public long getLong() throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    /**
     * Gets the contents of the column as a <code>float</code>
     *
     * @return The contents of the column as a <code>float</code>
     */
    public float getFloat() throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    /**
     * Gets the contents of the column as a <code>double</code>
     *
     * @return The contents of the column as a <code>double</code>
     */
    public double getDouble() throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    /**
     * Gets the contents of the column as a
     * <code>BigDecimal</code>
     *
     * @return The contents of the column as a
     *          <code>BigDecimal</code>
     */
    public BigDecimal getBigDecimal() throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    /**
     * Gets the contents of the column as a <code>java.sql.Date</code>
     *
     * @return The contents of the column as a <code>java.sql.Date</code>
     */
    public Date getDate() throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    /**
     * Gets the contents of the column as a <code>java.sql.Date</code>
     *
     * @param cal calendar to use to construct Date
     * @return The contents of the column as a <code>java.sql.Date</code>
     */
    public Date getDate(Calendar cal) throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    /**
     * Gets the contents of the column as a <code>java.sql.Time</code>
     *
     * @return The contents of the column as a <code>java.sql.Time</code>
     */
    public Time getTime() throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    /**
     * Gets the contents of the column as a <code>java.sql.Time</code>
     *
     * @param cal calendar to use for time parts
     * @return The contents of the column as a <code>java.sql.Time</code>
     */
    public Time getTime(Calendar cal) throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    /**
     * Not supported for this column type.
     *
     * @return always <code>null</code>
     */
    public Timestamp getTimestamp() throws RDMException
    {
        // This returns null rather than throwing, unlike getTimestamp(Calendar) and the other date
        // and time getters.
        return null;
    }

    /**
     * Gets the contents of the column as a <code>java.sql.Timestamp</code>
     *
     * @param cal calendar to use for time parts
     * @return The contents of the column as a <code>java.sql.Timestamp</code>
     */
    public Timestamp getTimestamp(Calendar cal) throws RDMException
    {
        throw new RDMInvalidColumnTypeException();
    }

    /**
     * Gets the contents of the column as a stream of ASCII characters
     *
     * @return The contents of the column as a stream of ASCII characters
     */
    public InputStream getAsciiStream() throws RDMException
    {
        // This is the same stream that getBinaryStream returns; no conversion to ASCII is done
        // here.
        return new BLOBInputStream(rs, colno, max);

    }

    /**
     * Gets the contents of the column as a binary stream
     *
     * @return The contents of the column as a binary stream
     */
    public InputStream getBinaryStream() throws RDMException
    {
        return new BLOBInputStream(rs, colno, max);

    }

    /**
     * Gets the contents of the column as unicode stream
     *
     * @return The contents of the column as unicode stream
     */
    public Reader getCharacterStream() throws RDMException
    {
        // Characters come through NCLOBReader over the same column, unlike the two byte streams
        // above.
        return new NCLOBReader(rs, colno, max);
    }

    /**
     * Gets the contents of the column as an <code>Object</code>
     *
     * @return The contents of the column as an <code>Object</code>
     */
    public Object getObject() throws RDMException
    {
        // The whole value is read into a String, so the full text is held in memory.
        return getString();
    }

    /**
     * Sends the column type to the server
     *
     * @param rpc <code>RPC stream</code>
     * @exception IOException
     */
    public void send(RPC rpc) throws IOException
    {
        // Only the type tag 22 is written; the value itself is not sent.
        rpc.sendInt16(SQLType.tBLOB);
    }

}
