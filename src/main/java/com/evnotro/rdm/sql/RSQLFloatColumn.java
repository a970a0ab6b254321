/*
 * Reuses every getter of the double column and changes only send, which tags the same double with
 * tFLOAT instead of tDOUBLE.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.RPC;

import java.io.IOException;

/**  
RSQLColumn implementation for float data types.

*/

public class RSQLFloatColumn extends RSQLDoubleColumn implements RSQLColumn {
	public RSQLFloatColumn(double d) {
		super(d);
	}
	
	public void send(RPC rpc) throws IOException {
		rpc.sendInt16(SQLType.tFLOAT);
		rpc.sendDouble(d);
	}
}
