/*
 * Supplies a national-character large-object parameter from a Reader, either all at once as a
 * string or piece by piece during execution. getString reads the reader once, up to maxlen
 * characters, and caches the text that the conversion getters and send reuse. sendDataAtExec
 * instead drains the same reader in UTF-8 chunks through the statement's putData, so whichever
 * path reads first consumes the characters the other would see. A maxlen of -1 means no limit.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RDMUnexpectedException;
import com.evnotro.rdm.util.RPC;
import com.evnotro.rdm.util.UTF8;

import java.io.IOException;
import java.io.Reader;
import java.sql.Date;
import java.sql.NClob;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

public class RSQLNClobParam extends RSQLParam
{
    Reader reader;
    /**
     * Character limit, where -1 disables it; getNextChunk counts it down as characters are sent.
     */
    long   maxlen;
    String data;

    public RSQLNClobParam(Reader reader)
    {
        super(SQLType.tWCLOB);
        this.reader = reader;
        this.maxlen = -1;
    }

    public RSQLNClobParam(Reader reader, long maxlen)
    {
        super(SQLType.tWCLOB);
        this.reader = reader;
        this.maxlen = maxlen;
    }

    public RSQLNClobParam(NClob arg) throws SQLException
    {
        super(SQLType.tWCLOB);
        this.reader = arg.getCharacterStream();
        this.maxlen = -1;
    }

    public String getString() throws RDMException
    {
        if (data != null)
        {
            return data;
        }

        try
        {
            StringBuilder buf = new StringBuilder();
            int           c;
            // With maxlen at -1, i never equals it, so reading runs to the end of the stream; with
            // maxlen 3 and input "abcdef" the result is "abc".
            for (int i = 0; i != maxlen && (c = reader.read()) != -1; i++)
            {
                buf.append((char)c);
            }
            data = buf.toString();
            return data;
        }
        catch (IOException ex)
        {
            throw new RDMUnexpectedException(ex.getMessage());
        }
    }

    public byte [] getBytes() throws RDMException
    {
        return BinaryConverter.convertFromString(getString());
    }

    public boolean getBoolean() throws RDMException
    {
        // Any text other than "true", in any letter case, yields false rather than an error.
        return Boolean.parseBoolean(getString());
    }

    public byte getByte() throws RDMException
    {
        return Byte.parseByte(getString());
    }

    public short getShort() throws RDMException
    {
        return Short.parseShort(getString());
    }

    public int getInt() throws RDMException
    {
        return Integer.parseInt(getString());
    }

    public long getLong() throws RDMException
    {
        return Long.parseLong(getString());
    }

    public float getFloat() throws RDMException
    {
        return Float.parseFloat(getString());
    }

    public double getDouble() throws RDMException
    {
        return Double.parseDouble(getString());
    }

    public int getDate() throws RDMException
    {
        // Date.valueOf expects the yyyy-[m]m-[d]d form and throws IllegalArgumentException
        // otherwise.
        return DateTimeConverter.RDateFromDate(Date.valueOf(getString()));
    }

    public int getTime() throws RDMException
    {
        return DateTimeConverter.RTimeFromTime(Time.valueOf(getString()));
    }

    public int [] getTimestamp() throws RDMException
    {
        return DateTimeConverter.RTimestampFromTimestamp(Timestamp.valueOf(getString()));
    }

    public void send(RPC rpc) throws IOException
    {
        try
        {
            rpc.sendInt16(SQLType.tWCHAR);
            rpc.sendString(getString());
        }
        catch (RDMException ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    private byte [] getNextChunk(int maxLen) throws IOException
    {
        StringBuilder         chunkBuf  = new StringBuilder();
        int                   c;
        // The limit counts characters, not bytes, and the maxlen field shrinks with every
        // character taken, so at most maxlen are sent.
        for (int i = 0; i < maxLen && maxlen != 0 && (c = reader.read()) != -1; i++)
        {
            chunkBuf.append((char)c);
            if (maxlen > 0) maxlen--;
        }
        // A surrogate pair is encoded as one character, so a chunk never ends inside it.
        if (chunkBuf.length() > 0 && Character.isHighSurrogate(chunkBuf.charAt(chunkBuf.length() - 1))
                && maxlen != 0 && (c = reader.read()) != -1)
        {
            chunkBuf.append((char)c);
            if (maxlen > 0) maxlen--;
        }
        // An empty array here means no character was read, which happens once the reader ends or
        // maxlen reaches 0.
        return UTF8.convertToUTF8(chunkBuf.toString());
    }

    public void sendDataAtExec(RSQLStatement stmt) throws RDMException
    {
        try
        {
            byte [] chunk = null;
            // For 2500 characters with no limit and no surrogate pairs, the chunks hold 1024, 1024
            // and 452 characters, and the fourth, empty chunk ends the loop.
            while ((chunk = getNextChunk(1024)).length != 0)
            {
                stmt.putData((short)21, chunk);
            }
        }
        catch (IOException ex)
        {
            throw new RDMUnexpectedException(ex.getMessage());
        }
    }
}
