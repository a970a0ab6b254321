package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.RPC;

import java.io.IOException;

/**
 * The Class RSQLNullParam represents an SQL parameterized null or unknown
 * value.
 */
public class RSQLNullParam extends RSQLParam
{
    public RSQLNullParam()
    {
        // Type code 24 marks NULL. send() writes only this code, with no value after it.
        super(SQLType.tNULL);
    }

    @Override
    public boolean isNull()
    {
        return true;
    }

    @Override
    public void send(RPC rpc) throws IOException  
    {
        rpc.sendInt16(SQLType.tNULL);
    }
}
