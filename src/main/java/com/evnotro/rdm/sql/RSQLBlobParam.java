/*
 * Wraps a blob parameter as an input stream with an optional byte limit, where maxlength -1 means
 * no limit. The value is read whole by getBytes, which the typed readers and send use, or in
 * 1024-byte chunks by sendDataAtExec, which counts the limit down. Both paths consume the stream,
 * so whichever runs first takes the bytes the other would see.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RDMUnexpectedException;
import com.evnotro.rdm.util.RPC;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * A class implementing a parameter containing a blob value
 */
public class RSQLBlobParam extends RSQLParam {
    InputStream is;
    long maxlength;

    public RSQLBlobParam(InputStream is) {
        super(SQLType.tBLOB);
        this.is = is;
        this.maxlength = -1;
    }

    /**
     * A negative length is rejected as an SQLException; 0 is allowed and makes both read paths
     * yield no bytes.
     */
    public RSQLBlobParam(InputStream is, long length) throws SQLException {
        super(SQLType.tBLOB);

        if(length < 0) {
            throw new RDMUnexpectedException("Invalid maximum length " +
              "specified").createSQLException();
        }

        this.is = is;
        this.maxlength = length;
    }

    public RSQLBlobParam(Blob blob) throws SQLException {
        super(SQLType.tBLOB);
        this.is = blob.getBinaryStream();
        this.maxlength = -1;
    }

    public String getString() throws RDMException {
        return BinaryConverter.convertToString(getBytes());
    }

    public byte[] getBytes() throws RDMException {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        int b, i;

        try {
            // The limit is checked before read, so no byte past it is taken: with maxlength 3 and
            // a 10-byte stream the loop stops after 3 reads. At -1 the counter never matches and
            // reading runs to end of stream; maxlength is not changed here.
            for(i = 0; i != this.maxlength && (b=this.is.read()) != -1; i++) {
                bs.write(b);
            }
        } catch (IOException e) {
            throw new RDMUnexpectedException(e.getMessage());
        }

        return bs.toByteArray();
    }

    public boolean getBoolean() throws RDMException {
        return BinaryConverter.convertToBoolean(getBytes());
    }

    public byte getByte() throws RDMException {
        return BinaryConverter.convertToByte(getBytes());
    }

    public short getShort() throws RDMException {
        return BinaryConverter.convertToShort(getBytes());
    }

    public int getInt() throws RDMException {
        return BinaryConverter.convertToInt(getBytes());
    }

    public long getLong() throws RDMException {
        return BinaryConverter.convertToLong(getBytes());
    }

    public float getFloat() throws RDMException {
        return BinaryConverter.convertToFloat(getBytes());
    }

    public double getDouble() throws RDMException {
        return BinaryConverter.convertToDouble(getBytes());
    }

    public int getDate() throws RDMException {
        return BinaryConverter.convertToDate(getBytes());
    }

    public int getTime() throws RDMException {
        return BinaryConverter.convertToTime(getBytes());
    }

    public int[] getTimestamp() throws RDMException {
        return BinaryConverter.convertToTimestamp(getBytes());
    }

    public void send(RPC rpc) throws IOException {
        try {
            // The value goes out under the tBINARY tag with all bytes read at once, and a read
            // failure is rethrown as IOException with the same message.
            rpc.sendInt16(SQLType.tBINARY);
            rpc.sendBytes(getBytes());
        } catch (RDMException e) {
            throw new IOException(e.getMessage());
        }
    }

    private byte [] getNextChunk(int chunksize) throws IOException {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        int b, i;

        // The limit shrinks with every byte taken, so at most maxlength bytes are sent.
        for(i = 0; i < chunksize && maxlength != 0 && (b=this.is.read()) != -1; i++) {
            bs.write(b);
            // -1 is left as it is, so an unlimited stream stays unlimited across chunks; with
            // maxlength 2500 the chunks are 1024, 1024 and 452 bytes, then an empty one.
            if (maxlength > 0) maxlength--;
        }

        return bs.toByteArray();
    }


    public void sendDataAtExec(RSQLStatement stmt) throws RDMException {
        byte[] chunk;

        try {
            // An empty chunk ends the loop, at end of stream or once the limit reaches 0; each
            // non-empty chunk goes to putData with type code 22.
            while((chunk = getNextChunk(1024)).length != 0) {
                stmt.putData((short)22, chunk);
            }
        } catch (IOException e) {
            throw new RDMUnexpectedException(e.getMessage());
        }
    }
}
