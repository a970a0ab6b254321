/*
 * Describes one column of a statement's result. The constructor takes the statement's handle and
 * RPC channel and at once asks the server for the column's name, type, width, precision, scale and
 * nullability. The table and database names are fetched lazily on first request and then cached,
 * with a null table meaning they have not been fetched yet.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RDMUnexpectedException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;

public class RSQLTCPDesc implements RSQLDesc {
	long handle;
	RPC rpc;
	RSQLStatement stmt;
		
	String name;
	short type;
	int width;
	short scale;
	short prec;
	boolean nullable;
	short num;
	String table;
	String db;
	
	/**
	 * n is the column number sent to the server and is narrowed to 16 bits. The column description
	 * is loaded before the constructor returns, so a server error surfaces here.
	 */
	public RSQLTCPDesc(RSQLTCPStatement pstmt, int n) throws RDMException {
		stmt = pstmt;
		handle = pstmt.getStmtHandle();
		rpc = pstmt.getRPC();
		num = (short)n;
		table = null;
		rsqlGetColDescr();
	}
	
	protected void rsqlGetColDescr() throws RDMException {	
		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL GetColDescr");
				rpc.sendInt64(handle);
				rpc.sendInt16(num);
				rpc.flush();
				// Fields are read only after a zero status and in the exact order the reply
				// carries them: name, type, width, precision, scale, nullable flag. Width arrives
				// as a 16-bit value widened to int.
				if (rpc.getInt32() != 0) {
					throw new RDMSQLException(stmt, "rsqlGetColDescr()");
				}
				name = rpc.getString();
				type = rpc.getInt16();
				width = rpc.getInt16();
				prec = rpc.getInt16();
				scale = rpc.getInt16();
				nullable = rpc.getInt16() != 0;
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}
	}
	
	@Override
	public short getNum() {
		return num;
	}
	
	@Override
	public short getType() {
		return type;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public short getScale() {
		return scale;
	}
	
	@Override
	public short getPrecision() {
		return prec;
	}

	@Override
	public boolean getNullable() {
		return nullable;
	}

	@Override
	public String getName() {
		return name;
	}
	
	private void rsqlGetTableName() throws RDMException {
		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL GetTableName");
				rpc.sendInt64(handle);
				rpc.sendInt16(num);
				rpc.flush();
				if (rpc.getInt32() != 0) {
					throw new RDMSQLException(stmt, "rsqlGetTableName()");
				}
				db = rpc.getString();
				table = rpc.getString();
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}
	}

	@Override
	public String getTable() throws RDMException {
		// table doubles as the "already fetched" marker. If the server returns a null table name,
		// each later call sends the request again.
		if (table == null) {
			rsqlGetTableName();
		}
		return table;
	}

	@Override
	public String getDbase() throws RDMException {
		// Tests table rather than db because a single request fills both fields.
		if (table == null) {
			rsqlGetTableName();
		}
		return db;
	}

	@Override
	public String getCatalog() throws RDMException {
		return "";
	}

}
