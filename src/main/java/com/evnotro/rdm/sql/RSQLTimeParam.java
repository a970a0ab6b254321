/*
 * Binds a java.sql.Time as a statement parameter of type tTIME. The constructor converts it once
 * to the internal integer encoding, which the numeric, binary, timestamp and send accessors reuse.
 * Conversion failures surface as SQLException via RDMException.createSQLException.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

public class RSQLTimeParam extends RSQLParam {
    /**
     * Original value, kept only for getString so the text matches what the caller bound.
     */
    Time time;
    int t;

    public RSQLTimeParam(
        Time time) throws SQLException {
        super(SQLType.tTIME);
        this.time = time;

        try {
            // Uses the one-argument converter, while the Calendar overload below applies the
            // caller's Calendar.
            t = DateTimeConverter.RTimeFromTime(time);
        } catch (RDMException ex) {
            throw ex.createSQLException();
        }
    }

    public RSQLTimeParam(
        Time time,
        Calendar cal) throws SQLException {
        super(SQLType.tTIME);
        this.time = time;

        try {
            t = DateTimeConverter.RTimeFromTime(cal, time);
        } catch (RDMException ex) {
            throw ex.createSQLException();
        }
    }

    public String getString() throws RDMException {
        return time.toString();
    }

    public byte[] getBytes() throws RDMException {
        return BinaryConverter.convertFromTime(t);
    }

    public int getInt() throws RDMException {
        return t;
    }

    public long getLong() throws RDMException {
        return t;
    }

    public int getTime() throws RDMException {
        return t;
    }

    /**
     * Returns a fresh two-element array with date part 0 and the encoded time, matching the {date,
     * time} layout of timestamp values.
     */
    public int[] getTimestamp() throws RDMException {
        int ret[] = new int[2];
        ret[0] = 0;
        ret[1] = t;
        return ret;
    }

    public void send(
        RPC rpc) throws IOException {
        rpc.sendInt16(SQLType.tTIME);
        rpc.sendInt32(t);
    }
}
