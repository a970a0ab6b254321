/*
 * Implements an RSQL connection over a TCP RPC channel. Most operations write a function name,
 * usually the connection handle, and their arguments, then flush and read a 32-bit status in which
 * zero means success. The constructor opens the channel, allocates a server-side connection
 * handle, optionally sends a ';'-joined database list, sets the open mode and connects, in that
 * order; a failure after allocation frees the handle again. The handle and the RPC object are the
 * shared state: statements are created from this connection, and the channel is reachable through
 * getRPC. free disconnects and releases the handle, after which the error and warning accessors
 * throw.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.jdbc.RSQLErrorCode;
import com.evnotro.rdm.util.JDBCURL;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RDMHostInfo;
import com.evnotro.rdm.util.RDMUnexpectedException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;
import java.net.UnknownHostException;
import java.sql.SQLWarning;
import java.util.Iterator;
import java.util.LinkedList;

public class RSQLTCP implements RSQL {
	/**
	 * Server-side connection handle, with -1 meaning none is held. rsqlAllocConn sets it, and
	 * every failure path after allocation, as well as free, puts it back to -1.
	 */
	private long handle;
	private RPC rpc;
	private SQLWarning warnings;
	/**
	 * Text saved by the last successful getErrorInfo call and returned later by getErrorInfoMsg.
	 */
	private String errorMsgInfo;
	
	/**
	 * The steps must run in this order because each request after rsqlAllocConn sends the handle
	 * that rsqlAllocConn obtained. A non-zero status at any step ends construction with an
	 * exception.
	 */
	public RSQLTCP(JDBCURL url, RDMHostInfo hostinfo) throws RDMException {
		handle = -1;
		try {
			rpc = new RPC(hostinfo);
		} catch (UnknownHostException e) {
			throw new RDMUnexpectedException("ERROR: failed to connect to rsqlserver (" 
					+ hostinfo.host + ":" + hostinfo.port + ")");
		} catch (IOException e) {
			throw new RDMSQLException(RSQLErrorCode.errCONNECT);
		}
		
		warnings = null;
		
		// If allocation fails, handle is still -1 and there is nothing to free, so the code throws
		// at once.
		if (rsqlAllocConn() != 0) {
			throw new RDMSQLException(this, "rsqlAllocConn");
		}
		LinkedList<String> dbs = url.getDbList();
		if (dbs.size() > 0) {
			if (rsqlSetDBNames(createDbNameList(dbs), url.getOpenMode()) != 0) {
				// The exception is created from this connection before rsqlFreeConn runs, so it is
				// built while the handle is still live. The handle is reset only afterwards.
				RDMSQLException ex = new RDMSQLException(this, "rsqlSetDBNames()");
				rsqlFreeConn();
				handle = -1;
				throw ex;
			}
		}
		// The open mode goes out here even when no database list was sent, and it is also sent as
		// part of rsqlSetDBNames when a list was sent.
		int err = rsqlSetOpenMode(url.getOpenMode());
		if (err != 0) {
			RDMSQLException ex = new RDMSQLException(this, "rsqlSetOpenMode()");
			rsqlFreeConn();
			handle = -1;
			throw ex;
		}
		if (rsqlConnect() != 0) {
			RDMSQLException ex = new RDMSQLException(this, "rsqlConnect()");
			rsqlFreeConn();
			handle = -1;
			throw ex;
		}
	}
	
	/**
	 * Joins the names with ';' and puts no separator before the first name or after the last. For
	 * example, ["a","b","c"] gives "a;b;c" and ["a"] gives "a"; the constructor calls this only
	 * with a non-empty list.
	 */
	private String createDbNameList(LinkedList<String> dbs) {
		StringBuilder db = new StringBuilder();
		boolean first = true;
		
		Iterator<String> p = dbs.iterator();
		while (p.hasNext()) {
			if (first) {
				first = false;
			} else {
				db.append(";");
			}
			db.append(p.next());
		}
		return db.toString();
	}

	private int rsqlAllocConn() throws RDMException {
		int err;

		try {
			// Each request and its reply happen under a lock on the rpc object, so another thread
			// using the same channel cannot interleave its bytes with this exchange. Every request
			// in these files uses the same lock.
			synchronized(rpc) {
				rpc.sendFcnID("RSQL AllocConn");
				rpc.flush();
				err = rpc.getInt32();
				if (err == 0) {
					handle = rpc.getInt64();
				}
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}
		
		return err;
	}
	
	private int rsqlFreeConn() throws RDMException {
		int err;

		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL FreeConn");
				rpc.sendInt64(handle);
				rpc.flush();
				err = rpc.getInt32();
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}
		
		return err;
	}
	
	private int rsqlSetDBNames(String dbnames, String openmode) throws RDMException {
		int err;

		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL SetDBNames");
				rpc.sendInt64(handle);
				rpc.sendString(dbnames);
				rpc.sendString(openmode);
				rpc.flush();
				err = rpc.getInt32();
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}
		
		return err;
	}
	
	private int rsqlConnect() throws RDMException {
		int err;

		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL Connect");
				rpc.sendInt64(handle);
				rpc.sendString("");
				rpc.flush();
				err = rpc.getInt32();
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}
		
		return err;
	}
	
	private int rsqlDisconnect() throws RDMException {
		int err;

		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL Disconnect");
				rpc.sendInt64(handle);
				rpc.flush();
				err = rpc.getInt32();
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}
		
		return err;
	}

	protected RPC getRPC() {
		return rpc;
	}

	public long getConnHandle() {
		return handle;
	}
	
	@Override
	public void free() {
		// Errors from Disconnect and FreeConn are swallowed, and handle becomes -1 in any case, so
		// a second call to free does nothing.
		if (handle != -1) {
			try {
				rsqlDisconnect();
				rsqlFreeConn();
			} catch (RDMException e) {
				// ignore
			}
			handle = -1;
		}
	}

	@Override
	public RSQLStatement createStatement() throws RDMException {
		return new RSQLTCPStatement(this);
	}

	@Override
	public void setAutoCommit(boolean autocommit) throws RDMException {
		int err = 0;

		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL SetAutoCommit");
				rpc.sendInt64(handle);
				// Booleans go over the wire as a 16-bit 1 or 0.
				rpc.sendInt16((short)(autocommit ? 1 : 0));
				rpc.flush();
				err = rpc.getInt32();
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}
		
		if (err != 0) {
			throw new RDMSQLException(this, "rsqlSetAutoCommit()");
		}
	}

	@Override
	public void setDateFormat(short format) throws RDMException {
		int err;
		
		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL SetDateFormat");
				rpc.sendInt64(handle);
				rpc.sendInt16(format);
				rpc.flush();
				err = rpc.getInt32();
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}
		
		if (err != 0) {
			throw new RDMSQLException(this, "rsqlSetDateFormat()");
		}
	}

	@Override
	public void setDateSeparator(char separator) throws RDMException {
		int err;
		
		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL SetDateSeparator");
				rpc.sendInt64(handle);
				rpc.sendInt8((byte)separator);
				rpc.flush();
				err = rpc.getInt32();
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}
		
		if (err != 0) {
			throw new RDMSQLException(this, "rsqlSetDateSeparator()");
		}
	}
	
	public int rsqlSetOpenMode(String openmode) throws RDMException {
		int err;
		
		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL SetOpenMode");
				rpc.sendInt64(handle);
				rpc.sendString(openmode);
				rpc.flush();
				err = rpc.getInt32();
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}
		
		return err;
	}
	
	@Override
	public void setReadOnlyTrmode(boolean readonly) throws RDMException {
		int err;

		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL SetReadOnlyTrmode");
				rpc.sendInt64(handle);
				rpc.sendInt16((short)(readonly ? 1 : 0));
				rpc.flush();
				err = rpc.getInt32();
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}
		
		if (err != 0) {
			throw new RDMSQLException(this, "rsqlSetReadOnlyTrmode()");
		}
	}

	@Override
	public void setLockTimeout(int timeout) throws RDMException {
		int err;

		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL SetTimeout");
				rpc.sendInt64(handle);
				rpc.sendInt32(timeout);
				rpc.flush();
				err = rpc.getInt32();
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}
		
		if (err != 0) {
			throw new RDMSQLException(this, "rsqlSetTimeout()");
		}
	}

	@Override
	public boolean transStatus() throws RDMException {
		boolean ret;

		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL TransStatus");
				rpc.sendInt64(handle);
				rpc.flush();
				// The transaction flag is read only after a zero status; on a non-zero status the
				// method throws before reading it.
				if (rpc.getInt32() != 0) {
					throw new RDMSQLException(this, "rsqlTransStatus()");
				}
				ret = rpc.getInt16() != 0;
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}
		
		return ret;
	}
	
	/**
	 * Commit, rollback and the savepoint operations all use this one request, differing only in
	 * the operation code and the savepoint name. The force flag is always false in this file.
	 */
	private void transact(int op, boolean force, String savepoint) throws RDMException {
		int err;

		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL Transact");
				rpc.sendInt64(handle);
				rpc.sendInt16((short)op);
				rpc.sendInt16((short)(force ? 1 : 0));
				rpc.sendString(savepoint);
				rpc.flush();
				err = rpc.getInt32();
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}
		
		// A "transaction not active" status is accepted as success, so committing or rolling back
		// with no open transaction does not throw.
		if (err != 0 && err != RSQLErrorCode.errTRNOTACT) {
			throw new RDMSQLException(this, "rsqlTransact()");
		}
	}
	
	@Override
	public void commit() throws RDMException {
		transact(sqlCOMMIT, false, "");
	}

	@Override
	public void rollback() throws RDMException {
		transact(sqlROLLBACK, false, "");
	}
	
	@Override
	public void createSavepoint(String name) throws RDMException {
		transact(sqlSAVEPOINT, false, name);
	}

	@Override
	public void rollbackToSavepoint(String name) throws RDMException {
		// Uses the same operation code as rollback; the named savepoint is the only thing that
		// sets it apart.
		transact(sqlROLLBACK, false, name);
	}

	@Override
	public void releaseSavepoint(String name) throws RDMException {
		transact(sqlRELEASE, false, name);
	}

	@Override
	public RSQLError getErrorMsgEx(int error) throws RDMException {
		String errCode;
		String sqlState;
		String msg;
		
		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL GetErrorMsgEx");
				rpc.sendInt32(error);
				rpc.flush();
				errCode = rpc.getString();
				if (errCode == null) return null;
				sqlState = rpc.getString();
				if (sqlState == null) return null;
				msg = rpc.getString();
				if (msg == null) return null;
			}
		} catch (IOException e) {
			return null;
		}
		
		return new RSQLError(errCode, sqlState, msg);
	}

	@Override
	public int getErrorInfo() throws RDMException {
		int code;
		
		if (handle == -1) {
			throw new RDMSQLException();
		}
		
		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL GetErrorInfo");
				rpc.sendInt64(handle);
				rpc.sendInt16((short)1024);
				rpc.flush();
				code = rpc.getInt32();
				errorMsgInfo = rpc.getString();
			}
		} catch (IOException e) {
			code = RSQLErrorCode.errREMOTEERROR;
		}
		
		return code;
	}

	@Override
	public String getErrorInfoMsg() throws RDMException {
		// Returns only what the last getErrorInfo call stored, so getErrorInfo must run first to
		// get the current message.
		if (handle == -1) {
			throw new RDMSQLException();
		}
		
		return errorMsgInfo;
	}

	@Override
	public void clearWarnings() throws RDMException {
		if (handle == -1) {
			throw new RDMSQLException();
		}
		// Resetting to null is the only change made to warnings here.
		warnings = null;
	}

	@Override
	public SQLWarning getWarnings() throws RDMException {
		if (handle == -1) {
			throw new RDMSQLException();
		}		
		return warnings;
	}

}
