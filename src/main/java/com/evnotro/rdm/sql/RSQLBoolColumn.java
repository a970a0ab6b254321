/*
 * Wraps one boolean result value behind the RSQLColumn getters. Text and stream getters go through
 * getString, numeric getters return 1 or 0, and the byte-array, binary-stream, date, time and
 * timestamp getters throw RDMInvalidColumnTypeException. The value is set once in the constructor
 * and never changes, so the getters can be called any number of times and in any order. send
 * writes the value to an RPC channel in the same tag-and-byte layout that the parameter class
 * uses.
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
 * A class implementing a boolean column value
 */
public class RSQLBoolColumn implements RSQLColumn {
    /**
     * Always holds a value, so isNull is always false.
     */
    boolean v;

    /**
     * isNull returns false for every instance, so this class only ever carries a non-null value.
     */
    public RSQLBoolColumn(boolean val) {
        this.v = val;
    }

    public boolean isNull() throws RDMException {
        return false;
    }

    public String getString() throws RDMException {
        // Numeric text, "1" or "0". RSQLBoolParam gives "true" or "false" instead.
        return (v ? "1" : "0" );
    }

    /**
     * No byte-array form is offered for a boolean, so callers must use getBoolean, a numeric
     * getter or the text getters.
     */
    public byte[] getBytes() throws RDMException {
        throw new RDMInvalidColumnTypeException();
    }

    public boolean getBoolean() throws RDMException {
        return v;
    }

    public byte getByte() throws RDMException {
        // The numeric getters all map true to 1 and false to 0.
        return (byte)(v ? 1 : 0);
    }

    public short getShort() throws RDMException {
        return (short)(v ? 1 : 0);
    }

    public int getInt() throws RDMException {
        return (v ? 1 : 0);
    }

    public long getLong() throws RDMException {
        return (v ? 1 : 0);
    }

    public float getFloat() throws RDMException {
        return (v ? 1 : 0);
    }

    public double getDouble() throws RDMException {
        return (v ? 1 : 0);
    }

    /**
     * The int constructor gives scale 0, so true becomes exactly 1, not 1.0.
     */
    public BigDecimal getBigDecimal() throws RDMException {
        return new BigDecimal(v ? 1 : 0);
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
     * Both text streams wrap getString, so each yields the single character "1" or "0".
     */
    public InputStream getAsciiStream() throws RDMException {
        return new StringInputStream(getString());
    }

    /**
     * Unlike the text streams, no binary form exists for a boolean, so this throws.
     */
    public InputStream getBinaryStream() throws RDMException {
        throw new RDMInvalidColumnTypeException();
    }

    public Reader getCharacterStream() throws RDMException {
        return new StringReader(getString());
    }

    public Object getObject() throws RDMException {
        // Autoboxed to Boolean.
        return this.v;
    }

    public void send(RPC rpc) throws IOException {
        // Type tag 7 followed by one byte, 1 or 0. RSQLBoolParam sends the same layout.
        rpc.sendInt16(SQLType.tBOOL);
        rpc.sendInt8((byte) (this.v ? 1 : 0));
    }
}
