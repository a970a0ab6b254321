/*
 * Holds one non-null SQL TIMESTAMP column value as a two-element internal array, with index 0 the
 * encoded date and index 1 the encoded time, and serves the JDBC-style getters from it. Date, Time
 * and Timestamp reads each convert only the parts they need through DateTimeConverter. They use
 * the caller's Calendar or one in the default zone. Numeric, boolean and binary getters throw
 * RDMInvalidColumnTypeException, and send writes the type tag then both halves in index order.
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

public class RSQLTimestampColumn implements RSQLColumn {
    /**
     * Must hold at least two elements; every getter and send index 0 and 1 directly, so a shorter
     * array fails with ArrayIndexOutOfBoundsException.
     */
    int ts[];

    public RSQLTimestampColumn(int[] timestamp) {
        // Copies the caller's array so later changes to it do not alter this column; a null
        // argument throws NullPointerException here.
        ts = timestamp.clone();
    }

    public RSQLTimestampColumn(Timestamp timestamp) throws RDMException {
        ts = DateTimeConverter.RTimestampFromTimestamp(Calendar.getInstance(TimeZone.getDefault()), timestamp);
    }

    public RSQLTimestampColumn(Timestamp timestamp, Calendar cal) throws RDMException {
        ts = DateTimeConverter.RTimestampFromTimestamp(cal, timestamp);
    }

    public boolean isNull() throws RDMException {
        return false;
    }

    /**
     * Built from the default-zone Timestamp, so the text follows Timestamp.toString's yyyy-mm-dd
     * hh:mm:ss.fffffffff form.
     */
    public String getString() throws RDMException {
        return getTimestamp().toString();
    }

    public byte[] getBytes() throws RDMException {
        throw new RDMInvalidColumnTypeException();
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
        return getDate(Calendar.getInstance(TimeZone.getDefault()));
    }

    /**
     * Uses only ts[0]; the time half is ignored, so the Date carries the day alone.
     */
    public Date getDate(Calendar cal) throws RDMException {
        return DateTimeConverter.DateFromRDate(cal, ts[0]);
    }

    public Time getTime() throws RDMException {
        return getTime(Calendar.getInstance(TimeZone.getDefault()));
    }

    /**
     * Uses only ts[1], dropping the date half.
     */
    public Time getTime(Calendar cal) throws RDMException {
        return DateTimeConverter.TimeFromRTime(cal, ts[1]);
    }

    public Timestamp getTimestamp() throws RDMException {
        return getTimestamp(Calendar.getInstance(TimeZone.getDefault()));
    }

    public Timestamp getTimestamp(Calendar cal) throws RDMException {
        return DateTimeConverter.TimestampFromRTimestamp(cal, ts[0], ts[1]);
    }

    public InputStream getAsciiStream() throws RDMException {
        return new StringInputStream(getString());
    }

    public InputStream getBinaryStream() throws RDMException {
        throw new RDMInvalidColumnTypeException();
    }

    public Reader getCharacterStream() throws RDMException {
        return new StringReader(getString());
    }

    public Object getObject() throws RDMException {
        return getTimestamp();
    }

    public int getInternalDate() {
        return ts[0];
    }

    public int getInternalTime() {
        return ts[1];
    }

    /**
     * Sends the date, then the time, after the 16-bit tTIMESTAMP tag, as two 32-bit values in that
     * order.
     */
    public void send(RPC rpc) throws IOException {
        rpc.sendInt16(SQLType.tTIMESTAMP);
        rpc.sendInt32(ts[0]);
        rpc.sendInt32(ts[1]);
    }
}
