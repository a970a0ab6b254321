/*
 * Carries a short as a SMALLINT statement parameter. Its getters offer the value widened or
 * narrowed, and through BinaryConverter as bytes. When sent, it writes the SMALLINT type code
 * followed by the 16-bit value. Getters not overridden here fall back to the base class, which
 * throws RDMInvalidParameterTypeException.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;

/**
 * The Class RSQLShortParam represents a parameterized SQL short value.
 */
public class RSQLShortParam extends RSQLParam
{
    /** The value of this parameter. */
    short value;
    
    /**
     * The constructor.
     * @param value the value.
     */
    public RSQLShortParam(short value)
    {
        // The code passed up becomes the value getType() returns, and it matches the code that
        // send writes.
        super(SQLType.tSMALLINT);
        this.value = value;
    }

    @Override
    public String getString() throws RDMException
    {
        return Short.toString(value);
    }

    @Override
    public byte[] getBytes() throws RDMException
    {
        return BinaryConverter.convertFromShort(value);
    }
    
    @Override
    public boolean getBoolean() throws RDMException
    {
        return value != 0;
    }

    @Override
    public byte getByte() throws RDMException
    {
        // Narrowing keeps the low 8 bits, so 300 gives 44.
        return (byte)value;
    }

    @Override
    public short getShort() throws RDMException
    {
        return value;
    }

    @Override
    public int getInt() throws RDMException
    {
        return value;
    }

    @Override
    public long getLong() throws RDMException
    {
        return value;
    }

    @Override
    public float getFloat() throws RDMException
    {
        return value;
    }

    @Override
    public double getDouble() throws RDMException
    {
        return value;
    }

    @Override
    public int getDate() throws RDMException
    {
        return value;
    }
    
    @Override
    public int getTime() throws RDMException
    {
        return value;
    }
    
    @Override
    public void send(RPC rpc) throws IOException  
    {
        // Uses the same wire layout as a SMALLINT column.
        rpc.sendInt16(SQLType.tSMALLINT);
        rpc.sendInt16(value);
    }
}
