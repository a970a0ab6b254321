/*
 * Stands for a blob column whose data stays in the row set: it stores only the row set, the column
 * number and a maximum, and each read opens a BLOBInputStream over them. getBytes drains that
 * stream into memory, getString and getObject build on getBytes, and the ASCII and character
 * streams wrap the binary stream. Numeric, boolean, decimal and date/time accessors throw
 * RDMInvalidColumnTypeException, and send writes only the type tag.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.CharBLOBInputStream;
import com.evnotro.rdm.util.CharBLOBReader;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RDMInvalidColumnTypeException;
import com.evnotro.rdm.util.RDMUnexpectedException;
import com.evnotro.rdm.util.RPC;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * A class implementing a blob column value
 */
public class RSQLBlobColumn implements RSQLColumn {
    /**
     * Row set, column number and maximum are passed unchanged to every BLOBInputStream this column
     * opens.
     */
    RSQLRowSet rs;
    int colno;
    int max;

    public RSQLBlobColumn(RSQLRowSet rs, int index, int max) {
        this.rs = rs;
        this.colno = index;
        this.max = max;
    }

    public boolean isNull() throws RDMException {
        return false;
    }

    /**
     * The text is BinaryConverter's rendering of the full byte content, so the whole blob is
     * loaded first.
     */
    public String getString() throws RDMException {
        return BinaryConverter.convertToString(getBytes());
    }

    /**
     * Reads the stream in 1024-byte pieces and appends exactly the count each read reports, so a
     * short final read adds no stale bytes; an IOException comes back as RDMUnexpectedException
     * with the same message.
     */
    public byte[] getBytes() throws RDMException {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        InputStream is = getBinaryStream();
        byte[] bytes = new byte[1024];
        int len;

        try {
           while((len = is.read(bytes)) != -1) {
               bs.write(bytes, 0, len);
           }
        } catch (IOException e) {
           throw new RDMUnexpectedException(e.getMessage());
        }

        return bs.toByteArray();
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

    public InputStream getAsciiStream() throws RDMException {
        return new CharBLOBInputStream(getBinaryStream());
    }

    /**
     * A new BLOBInputStream object is built on each call, so getBytes, getString and the text
     * streams each read through their own stream.
     */
    public InputStream getBinaryStream() throws RDMException {
        return new BLOBInputStream(this.rs, this.colno, this.max);
    }

    public Reader getCharacterStream() throws RDMException {
        return new CharBLOBReader(getBinaryStream());
    }

    /**
     * Returns the whole blob as a byte array, read fully into memory.
     */
    public Object getObject() throws RDMException {
        return getBytes();
    }

    public void send(RPC rpc) throws IOException {
        // Only the type specifier is sent, no data
        rpc.sendInt16(SQLType.tBLOB);
    }
}
