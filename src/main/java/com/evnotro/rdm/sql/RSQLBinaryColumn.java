/*
 * Holds one binary column value as a byte array and serves it through the column accessor methods.
 * The text, stream and object accessors all work from that array, while every numeric, boolean,
 * decimal and date/time accessor throws RDMInvalidColumnTypeException. send writes the value over
 * RPC as a type tag followed by the bytes.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RDMInvalidColumnTypeException;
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
 * A class implementing a binary column value
 */
public class RSQLBinaryColumn implements RSQLColumn {
    byte[] barr;

    /**
     * Keeps only the first length bytes when length is positive and shorter than the buffer,
     * otherwise the whole buffer: for a 10-byte buf, length 4 keeps 4 bytes, while length 0 or 12
     * keeps all 10. A null buf fails with NullPointerException.
     */
    public RSQLBinaryColumn(byte[] buf, int length) {
        if(length <= 0 || buf.length <= length) {
            this.barr = buf.clone();
        } else {
            this.barr = new byte[length];
            System.arraycopy(buf, 0, this.barr, 0, length);
        }
    }

    /**
     * A value of this class is never null, so this always answers false.
     */
    public boolean isNull() throws RDMException {
        return false;
    }

    public String getString() throws RDMException {
       return BinaryConverter.convertToString(barr);
    }

    /**
     * Returns a copy so callers cannot alter the stored value; getObject copies the same way.
     */
    public byte[] getBytes() throws RDMException {
        return barr.clone();
    }

    public boolean getBoolean() throws RDMException {
        throw new RDMInvalidColumnTypeException();
    }

    public byte getByte() throws RDMException {
        throw new RDMInvalidColumnTypeException();
    }

    public short getShort() throws RDMException {
        throw new RDMInvalidColumnTypeException();
    }

    public int getInt() throws RDMException {
        throw new RDMInvalidColumnTypeException();
    }

    public long getLong() throws RDMException {
        throw new RDMInvalidColumnTypeException();
    }

    public float getFloat() throws RDMException {
        throw new RDMInvalidColumnTypeException();
    }

    public double getDouble() throws RDMException {
        throw new RDMInvalidColumnTypeException();
    }

    public BigDecimal getBigDecimal() throws RDMException {
        throw new RDMInvalidColumnTypeException();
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
        throw new RDMInvalidColumnTypeException();
    }

    public Timestamp getTimestamp(Calendar cal) throws RDMException {
        throw new RDMInvalidColumnTypeException();
    }

    /**
     * The ASCII and character streams both start from getString, so they carry BinaryConverter's
     * text form of the bytes, not the raw bytes.
     */
    public InputStream getAsciiStream() throws RDMException {
        return new StringInputStream(getString());
    }

    public InputStream getBinaryStream() throws RDMException {
        return new ByteArrayInputStream(barr);
    }

    public Reader getCharacterStream() throws RDMException {
        return new StringReader(getString());
    }

    public Object getObject() throws RDMException {
        return this.barr.clone();
    }

    /**
     * The tag goes first as a 16-bit value, then the bytes, the same order RSQLBinaryParam.send
     * uses.
     */
    public void send(RPC rpc) throws IOException {
        rpc.sendInt16(SQLType.tBINARY);
        rpc.sendBytes(this.barr);
    }
}
