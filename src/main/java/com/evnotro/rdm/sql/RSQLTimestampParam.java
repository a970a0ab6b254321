/*
 * Binds a java.sql.Timestamp as a tTIMESTAMP statement parameter. The constructor converts it once
 * into the {date, time} integer pair that the binary, date, time and send accessors read.
 * Conversion errors become SQLException through RDMException.createSQLException.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

public class RSQLTimestampParam extends RSQLParam {
    /**
     * Original value, used only by getString so the text reflects the caller's Timestamp rather
     * than a reconversion.
     */
    Timestamp timestamp;
    int ts[];

    public RSQLTimestampParam(Timestamp timestamp) throws SQLException {
        super(SQLType.tTIMESTAMP);
        this.timestamp = timestamp;

        try {
            ts = DateTimeConverter.RTimestampFromTimestamp(Calendar.getInstance(TimeZone.getDefault()), timestamp);
        } catch (RDMException ex) {
            throw ex.createSQLException();
        }
    }

    public RSQLTimestampParam(Timestamp timestamp, Calendar cal) throws SQLException {
        super(SQLType.tTIMESTAMP);
        this.timestamp = timestamp;

        try {
            ts = DateTimeConverter.RTimestampFromTimestamp(cal, timestamp);
        } catch (RDMException ex) {
            throw ex.createSQLException();
        }
    }

    public String getString() throws RDMException {
        return timestamp.toString();
    }

    public byte[] getBytes() throws RDMException {
        return BinaryConverter.convertFromTimestamp(ts);
    }

    public int getDate() throws RDMException {
        return ts[0];
    }

    public int getTime() throws RDMException {
        return ts[1];
    }

    public int[] getTimestamp() throws RDMException {
        // Hands out a copy so callers cannot change the pair that send later writes.
        return ts.clone();
    }

    /**
     * Same wire layout as RSQLTimestampColumn.send: the tag, then the date half, then the time
     * half.
     */
    public void send(RPC rpc) throws IOException {
        rpc.sendInt16(SQLType.tTIMESTAMP);
        rpc.sendInt32(ts[0]);
        rpc.sendInt32(ts[1]);
    }
}
