package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * <code>RSQLNStringParam</code> extends RSQLParam to be a <code>String</code>
 * wrapper class
 *
 * @see RSQLParam
 */
public class RSQLNStringParam extends RSQLParam
{

    /**
     * str may be null. getString then returns null, and the numeric getters throw.
     */
    String str;

    /**
     * RSQLNStringParam constructor that takes a <code>String</code>
     *
     * @param str the <code>String</code>
     * @see RSQLParam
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
    public RSQLNStringParam(String str)
    {
        // 3 is the type code; send writes the same code, and RSQLNClobParam.send uses it too.
        super(SQLType.tWCHAR);
        this.str = str;
    }

    /**
     * Gets <code>RSQLParam</code> contents as a string.
     *
     * @see #RSQLNStringParam
     * @see RSQLParam
     * @throws RDMException
     * @return the <code>String</code>
     */
    public String getString() throws RDMException
    {
        return str;
    }

    /**
     * Accesses <code>RSQLParam</code> contents as a <code>byte[].</code>
     *
     * @see #RSQLNStringParam
     * @see RSQLParam
     * @throws RDMException
     * @return the <code>String</code> object as a <code>byte[]</code>
     */
    public byte [] getBytes() throws RDMException
    {
        return BinaryConverter.convertFromString(str);
    }

    /**
     * Gets <code>RSQLParam</code> contents as a <code>boolean.</code>
     *
     * @see #RSQLNStringParam
     * @see RSQLParam
     * @throws RDMException
     * @return the <code>String</code> object as a <code>boolean</code>
     */
    public boolean getBoolean() throws RDMException
    {
        // Only "true", in any case, gives true; "yes", "1" and null all give false.
        return Boolean.valueOf(str).booleanValue();
    }

    /**
     * Gets <code>RSQLParam</code> contents as a <code>byte.</code>
     *
     * @see #RSQLNStringParam
     * @see RSQLParam
     * @throws RDMException
     * @return the <code>String</code> object as a <code>byte</code>
     */
    public byte getByte() throws RDMException
    {
        // Byte.valueOf accepts -128 to 127. Input such as "200" or "abc" throws an unchecked
        // NumberFormatException, which the throws clause does not cover.
        return Byte.valueOf(str).byteValue();
    }

    /**
     * Gets <code>RSQLParam</code> contents as a <code>short.</code>
     *
     * @see #RSQLNStringParam
     * @see RSQLParam
     * @throws RDMException
     * @return the <code>String</code> object as a <code>short</code>
     */
    public short getShort() throws RDMException
    {
        return Short.valueOf(str).shortValue();
    }

    /**
     * Gets <code>RSQLParam</code> contents as a <code>int.</code>
     *
     * @see #RSQLNStringParam
     * @see RSQLParam
     * @throws RDMException
     * @return the <code>String</code> object as an <code>int</code>
     */
    public int getInt() throws RDMException
    {
        // Parsing failures surface as NumberFormatException, not RDMException, and the same holds
        // for getShort and getLong.
        return Integer.valueOf(str).intValue();
    }

    /**
     * Gets <code>RSQLParam</code> contents as a <code>long.</code>
     *
     * @see #RSQLNStringParam
     * @see RSQLParam
     * @throws RDMException
     * @return the <code>String</code> object as a <code>long</code>
     */
    public long getLong() throws RDMException
    {
        return Long.valueOf(str).longValue();
    }

    /**
     * Gets <code>RSQLParam</code> contents as a <code>float.</code>
     *
     * @see #RSQLNStringParam
     * @see RSQLParam
     * @throws RDMException
     * @return the <code>String</code> object as a <code>float</code>
     */
    public float getFloat() throws RDMException
    {
        // Forms such as "1.5", "1e3" or "NaN" are accepted. A null string throws
        // NullPointerException, and the same holds for getDouble.
        return Float.valueOf(str).floatValue();
    }

    /**
     * Accesses <code>RSQLParam</code> contents as a <code>double.</code>
     *
     * @see #RSQLNStringParam
     * @see RSQLParam
     * @throws RDMException
     * @return the <code>String</code> object as a <code>double</code>
     */
    public double getDouble() throws RDMException
    {
        return Double.valueOf(str).doubleValue();
    }

    public int getDate() throws RDMException
    {
        // Date.valueOf expects yyyy-[m]m-[d]d; any other text throws IllegalArgumentException.
        return DateTimeConverter.RDateFromDate(Date.valueOf(str));
    }

    public int getTime() throws RDMException
    {
        // Time.valueOf expects hh:mm:ss; any other text throws IllegalArgumentException.
        return DateTimeConverter.RTimeFromTime(Time.valueOf(str));
    }

    public int [] getTimestamp() throws RDMException
    {
        // Timestamp.valueOf expects yyyy-[m]m-[d]d hh:mm:ss with an optional fraction of up to
        // nine digits.
        return DateTimeConverter.RTimestampFromTimestamp(Timestamp.valueOf(str));
    }

    /**
     * Sends <code>RSQLParam</code> data to the server
     *
     * @see #RSQLNStringParam
     * @see RSQLParam
     * @throws IOException
     * @param rpc
     */
    public void send(RPC rpc) throws IOException
    {
        rpc.sendInt16(SQLType.tWCHAR);
        rpc.sendString(str);
    }

}
