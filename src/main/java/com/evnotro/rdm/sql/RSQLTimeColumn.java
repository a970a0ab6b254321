/*
 * Holds one non-null SQL TIME column value in the driver's internal integer time encoding and
 * answers the JDBC-style getters from it. The value is fixed at construction. It is either taken
 * raw or converted from a java.sql.Time through DateTimeConverter, using the given Calendar or one
 * in the default zone. Every read converts back on demand, so a Time, Timestamp or string is
 * rebuilt on each call. Getters for types a time cannot map to throw
 * RDMInvalidColumnTypeException, and send writes the type tag followed by the raw integer.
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

public class RSQLTimeColumn implements RSQLColumn {
    /**
     * Internal time encoding as produced by DateTimeConverter.RTimeFromTime; getInt,
     * getInternalTime and send read it back raw, without conversion.
     */
    int time;

    /**
     * Takes an already encoded value without any check, so it must come from the same encoding
     * DateTimeConverter produces.
     */
    public RSQLTimeColumn(int time) {
        this.time = time;
    }

    public RSQLTimeColumn(Time time) throws RDMException {
        this.time = DateTimeConverter.RTimeFromTime(
                Calendar.getInstance(TimeZone.getDefault()), time);
    }

    public RSQLTimeColumn(Time time, Calendar cal) throws RDMException {
        this.time = DateTimeConverter.RTimeFromTime(cal, time);
    }

    public boolean isNull() throws RDMException {
        return false;
    }

    /**
     * Goes through getTime, so the text is the default-zone Time in Time.toString's hh:mm:ss form.
     */
    public String getString() throws RDMException {
        return getTime().toString();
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

    /**
     * Exposes the raw internal encoding rather than a value converted through a Calendar.
     */
    public int getInt() throws RDMException {
        return time;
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
        return getTime(Calendar.getInstance(TimeZone.getDefault()));
    }

    public Time getTime(Calendar cal) throws RDMException {
        return DateTimeConverter.TimeFromRTime(cal, time);
    }

    public Timestamp getTimestamp() throws RDMException {
        return getTimestamp(Calendar.getInstance(TimeZone.getDefault()));
    }

    /**
     * Pairs the stored time with an internal date value of 1 to build the Timestamp, so the date
     * part never comes from this column.
     */
    public Timestamp getTimestamp(Calendar cal) throws RDMException {
        return DateTimeConverter.TimestampFromRTimestamp(cal, 1, time);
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
        return getTime();
    }

    public int getInternalTime() {
        return time;
    }

    /**
     * Wire form is a 16-bit tTIME tag followed by the 32-bit encoded time, in that order.
     */
    public void send(RPC rpc) throws IOException {
        rpc.sendInt16(SQLType.tTIME);
        rpc.sendInt32(time);
    }
}
