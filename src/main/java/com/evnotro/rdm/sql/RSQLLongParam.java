package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;

/**
 * <code>RSQLLongParam</code> is a 64-bit (longlong) integer wrapper implementing
 * <code>RSQLParam</code>
 *
 * @see RSQLParam
 */
public class RSQLLongParam extends RSQLParam
{

    long l;

    /**
     * RSQLLongParam constructor that takes a 64-bit (longlong) integer
     *
     * @param l the 64-bit (longlong) integer
     * @see #getString
     * @see #getFloat
     * @see #getDouble
     * @see #getBoolean
     * @see #getByte
     * @see #getShort
     * @see #getInt
     * @see #getLong
     * @see #getBoolean
     * @see #getBytes
     */
    public RSQLLongParam(long l)
    {
        // 11 is the type code for this parameter, and send writes the same code.
        super(SQLType.tBIGINT);
        this.l = l;
    }

    /**
     * Gets <code>RSQLParam</code> contents as a string.
     *
     * @see #RSQLLongParam
     * @see RSQLParam
     * @throws RDMException
     * @return the 64-bit (longlong) integer object as a string
     */
    public String getString() throws RDMException
    {
        return Long.toString(l);
    }

    /**
     * Accesses <code>RSQLParam</code> contents as a <code>byte[].</code>
     *
     * @see #RSQLLongParam
     * @see RSQLParam
     * @throws RDMException
     * @return the 64-bit (longlong) integer object as a <code>byte[]</code>
     */
    public byte [] getBytes() throws RDMException
    {
        return BinaryConverter.convertFromLong(l);
    }

    /**
     * Gets <code>RSQLParam</code> contents as a <code>boolean.</code>
     *
     * @see #RSQLLongParam
     * @see RSQLParam
     * @throws RDMException
     * @return the 64-bit (longlong) integer object as a <code>boolean</code>
     */
    public boolean getBoolean() throws RDMException
    {
        // Any nonzero value, including a negative one, reads as true.
        return l != 0;
    }

    /**
     * Gets <code>RSQLParam</code> contents as a <code>byte.</code>
     *
     * @see #RSQLLongParam
     * @see RSQLParam
     * @throws RDMException
     * @return the 64-bit (longlong) integer object as a <code>byte</code>
     */
    public byte getByte() throws RDMException
    {
        // Only the low 8 bits are kept; for example, 300 becomes 44 and 255 becomes -1.
        return (byte)l;
    }

    /**
     * Gets <code>RSQLParam</code> contents as a <code>short.</code>
     *
     * @see #RSQLLongParam
     * @see RSQLParam
     * @throws RDMException
     * @return the 64-bit (longlong) integer object as a <code>short</code>
     */
    public short getShort() throws RDMException
    {
        // Only the low 16 bits are kept; for example, 70000 becomes 4464.
        return (short)l;
    }

    /**
     * Gets <code>RSQLParam</code> contents as a <code>int.</code>
     *
     * @see #RSQLLongParam
     * @see RSQLParam
     * @throws RDMException
     * @return the 64-bit (longlong) integer object as an <code>int</code>
     */
    public int getInt() throws RDMException
    {
        // Only the low 32 bits are kept; for example, 4294967297 (2^32 + 1) becomes 1.
        return (int)l;
    }

    /**
     * Gets <code>RSQLParam</code> contents as a <code>long.</code>
     *
     * @see #RSQLLongParam
     * @see RSQLParam
     * @throws RDMException
     * @return the 64-bt integer object as a <code>long</code>
     */
    public long getLong() throws RDMException
    {
        return l;
    }

    /**
     * Gets <code>RSQLParam</code> contents as a <code>float.</code>
     *
     * @see #RSQLLongParam
     * @see RSQLParam
     * @throws RDMException
     * @return the 64-bit (longlong) integer object as a <code>float</code>
     */
    public float getFloat() throws RDMException
    {
        // Values beyond 2^24 may lose precision; for example, 16777217 becomes 16777216.0.
        return (float)l;
    }

    /**
     * Accesses <code>RSQLParam</code> contents as a <code>double.</code>
     *
     * @see #RSQLLongParam
     * @see RSQLParam
     * @throws RDMException
     * @return the 64-bit (longlong) integer object as a <code>double</code>
     */
    public double getDouble() throws RDMException
    {
        // Values beyond 2^53 may lose precision; for example, 9007199254740993 becomes
        // 9007199254740992.0.
        return (double)l;
    }

    /**
     * Sends <code>RSQLParam</code> data to the server
     *
     * @see #RSQLLongParam
     * @see RSQLParam
     * @throws IOException
     * @param rpc
     */
    public void send(RPC rpc) throws IOException
    {
        // The type tag goes out first, followed by the full 64-bit value.
        rpc.sendInt16(SQLType.tBIGINT);
        rpc.sendInt64(l);
    }

}
