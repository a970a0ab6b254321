/*
 * Client side of a server statement, reached through the RPC link of an RSQLTCP connection. The
 * constructor allocates the statement on the server and keeps its handle. Every later call writes
 * a function ID, the handle and its arguments, flushes, then reads a 32-bit status and any reply
 * fields, all under synchronized(rpc) so that one request and its reply are not interleaved with
 * other code locking the same RPC object. Replies update the cached type, parameter, column and
 * row counts. After free sets the handle to -1, the methods that check it throw RDMSQLException.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.jdbc.RSQLErrorCode;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RDMNoMoreDataException;
import com.evnotro.rdm.util.RDMUnexpectedException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;
import java.sql.SQLWarning;

/**
 * Statement that forwards each SQL call to the server over the RPC link of its connection. It
 * mirrors RSQLJNIStatement method for method. A handle of -1 marks a freed statement.
 */
public class RSQLTCPStatement implements RSQLStatement {
	/**
	 * Server-side statement id: -1 until allocation succeeds, and again after free.
	 */
	private long handle;
	private RPC rpc;
	private RSQLTCP rsql;
	/**
	 * Type, numparms and numcols change only from the replies read in sendStatement and
	 * getMoreResults; getMoreResults leaves numparms as it was.
	 */
	private int type;
	private int numparms;
	private int numcols;
	/**
	 * Refreshed by getRowCount after each successful execDirect or execute.
	 */
	private long numrows;
	/**
	 * Head of the warning chain built by addWarning; fetch and clearWarnings reset it.
	 */
	private SQLWarning warnings;
	/**
	 * Handed to every RSQLTCPRowSet that fetch creates; 0 until setMaxFieldSize is called.
	 */
	private int maxFieldSize;
	/**
	 * Last message read by getErrorInfo, returned by getErrorInfoMsg.
	 */
	private String errorInfoMsg;

	public RSQLTCPStatement(RSQLTCP tcp) throws RDMException {
		rsql = tcp;
		// The null check comes first because the next line dereferences tcp.
		if (rsql == null) throw new RDMSQLException();
		rpc = tcp.getRPC();
		handle = -1;
		int err;

		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL AllocStmt");
				rpc.sendInt64(tcp.getConnHandle());
				rpc.flush();
				err = rpc.getInt32();
				if (err == 0) {
					// The handle is read only on status 0, so on failure it stays -1.
					handle = rpc.getInt64();
				}
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}

		if (err != 0) {
			// Thrown outside the lock and built from the connection, because the statement has no
			// handle yet.
			throw new RDMSQLException(tcp, "rsqlAllocStmt()");
		}
		warnings = null;
		numparms = 0;
		numcols = 0;
		numrows = 0;
		maxFieldSize = 0;
	}

	protected RPC getRPC() {
		return rpc;
	}

	protected long getStmtHandle() {
		return handle;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public int getNumParms() {
		return numparms;
	}

	@Override
	public int getNumCols() {
		return numcols;
	}

	@Override
	public long getNumRows() {
		return numrows;
	}

	/**
	 * Sends a call that takes only the statement handle and answers only a status.
	 */
	private int call(String fcnID) throws RDMException {
		int err;

		try {
			synchronized(rpc) {
				rpc.sendFcnID(fcnID);
				rpc.sendInt64(handle);
				rpc.flush();
				err = rpc.getInt32();
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}

		return err;
	}

	/**
	 * Closes the cursor and keeps the prepared statement.
	 */
	@Override
	public void close() throws RDMException {
		if (handle != -1) {
			// A statement that has already been freed is not sent to the server.
			call("RSQL CloseStmt");
		}
	}

	/**
	 * Errors are ignored and the handle is reset, so a second call does nothing.
	 */
	@Override
	public void free() {
		if (handle != -1) {
			try {
				call("RSQL FreeStmt");
			} catch (RDMException e) {
				// ignore
			}
			// The handle is reset even when the server call fails, so later calls always see the
			// statement as freed.
			handle = -1;
		}
	}

	/**
	 * Shared by prepare and execDirect: on status 0 or 1 the reply holds the statement type and
	 * the numbers of parameters and columns.
	 */
	private int sendStatement(String fcnID, String sql) throws RDMException {
		int err;

		try {
			synchronized(rpc) {
				rpc.sendFcnID(fcnID);
				rpc.sendInt64(handle);
				rpc.sendString(sql);
				rpc.flush();
				err = rpc.getInt32();
				// The reply carries these three fields after status 0 or errTRUNCATE and none
				// after any other status; reading exactly what was sent keeps the next reply on
				// the link aligned.
				if (err == 0 || err == RSQLErrorCode.errTRUNCATE) {
					type = rpc.getInt16();
					numparms = rpc.getInt16();
					numcols = rpc.getInt16();
				}
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}

		return err;
	}

	private void getRowCount() throws RDMException {
		int err;

		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL GetRowCount");
				rpc.sendInt64(handle);
				rpc.flush();
				err = rpc.getInt32();
				if (err == 0) {
					numrows = rpc.getInt64();
				}
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}

		// A failed row count throws even though the statement itself already ran.
		if (err != 0) {
			throw new RDMSQLException(this, "rsqlGetRowCount()");
		}
	}

	@Override
	public void execDirect(String sql) throws RDMException {
		if (handle == -1) throw new RDMSQLException();
		int err = sendStatement("RSQL ExecDirect", sql);
		// Truncation only adds a warning and the row count is still read. Prepare, by contrast,
		// throws on any non-zero status, truncation included.
		if (err == RSQLErrorCode.errTRUNCATE) {
			addWarning(new SQLWarning("truncation of a parameter"));
		} else if (err != 0) {
			throw new RDMSQLException(this, "rsqlExecDirect(" + sql + ")");
		}
		getRowCount();
	}

	@Override
	public void prepare(String sql) throws RDMException {
		if (handle == -1) throw new RDMSQLException();
		if (sendStatement("RSQL Prepare", sql) != 0) {
			throw new RDMSQLException(this, "rsqlPrepare(" + sql + ")");
		}
	}

	@Override
	public void putData(short parmno, byte[] data) throws RDMException {
		if (handle == -1) throw new RDMSQLException();
		int err;

		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL PutData");
				rpc.sendInt64(handle);
				rpc.sendInt16(parmno);
				rpc.sendBytes(data);
				rpc.flush();
				err = rpc.getInt32();
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}

		if (err != 0) {
			throw new RDMSQLException(this, "rsqlPutData()");
		}
	}

	/**
	 * Each parameter sends itself inline. Should the server still ask for data at execution
	 * (-4), it is sent through putData as over JNI.
	 */
	@Override
	public void execute(RSQLParam[] parms) throws RDMException {
		if (handle == -1) throw new RDMSQLException();
		int err;

		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL Execute");
				rpc.sendInt64(handle);
				// A null array is sent as a count of 0 parameters.
				int n = (parms == null) ? 0 : parms.length;
				rpc.sendInt16((short)n);
				for (int i = 0; i < n; ++i) {
					parms[i].send(rpc);
				}
				rpc.flush();
				err = rpc.getInt32();
			}
			if (err == RSQLErrorCode.errTRUNCATE) {
				addWarning(new SQLWarning("truncation of a parameter"));
				// Clearing the status skips the data-at-exec loop and reaches the row count.
				err = 0;
			} else if (err != 0 && err != RSQLErrorCode.errNEEDDATA) {
				throw new RDMSQLException(this, "rsqlExecute()");
			}
			synchronized(rpc) {
				// Each round sends ParamData. While the server answers errNEEDDATA, the next 16
				// bits name the wanted parameter, counted from 1; for example 2 selects parms[1].
				// The lock is still held while sendDataAtExec runs, and a nested synchronized(rpc)
				// in that same thread, as in putData, can still proceed because Java monitors are
				// reentrant.
				while (err == RSQLErrorCode.errNEEDDATA) {
					rpc.sendFcnID("RSQL ParamData");
					rpc.sendInt64(handle);
					rpc.flush();
					err = rpc.getInt32();
					if (err == RSQLErrorCode.errNEEDDATA) {
						parms[rpc.getInt16() - 1].sendDataAtExec(this);
					}
				}
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}

		// Any final status other than 0, including one from ParamData, ends here.
		if (err != 0) {
			throw new RDMSQLException(this, "rsqlParamData()");
		}
		getRowCount();
	}

	@Override
	public RSQLRowSet fetch() throws RDMException {
		RSQLTCPRowSet r = null;
		if (handle == -1) throw new RDMSQLException();
		// Warnings are cleared first, so they describe only this fetch.
		warnings = null;
		try {
			r = new RSQLTCPRowSet(this, maxFieldSize);
		} catch (RDMNoMoreDataException e) {
			// The row set constructor signals the end of the rows with RDMNoMoreDataException,
			// which is turned into a null return.
			r = null;
		}
		return r;
	}

	@Override
	public RSQLDesc describeCol(int c) throws RDMException {
		if (handle == -1) throw new RDMSQLException();
		return new RSQLTCPDesc(this, c);
	}

	@Override
	public RSQLParamDesc describeParam(int p) throws RDMException {
		if (handle == -1) throw new RDMSQLException();
		int err;
		short paramType = 0;
		int paramLen = 0;
		boolean paramNullable = false;

		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL GetParamDescr");
				rpc.sendInt64(handle);
				rpc.sendInt16((short)p);
				rpc.flush();
				err = rpc.getInt32();
				if (err == 0) {
					paramType = rpc.getInt16();
					paramLen = rpc.getInt32();
					// The nullable flag arrives as 16 bits, and any non-zero value counts as true.
					paramNullable = rpc.getInt16() != 0;
				}
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}

		if (err != 0) {
			throw new RDMSQLException(this, "rsqlGetParamDescr()");
		}
		return new RSQLParamDesc(paramType, paramLen, paramNullable);
	}

	/**
	 * The server answers "" for a parameter without a name, which is handed on as null.
	 */
	@Override
	public String getParamName(int p) throws RDMException {
		if (handle == -1) throw new RDMSQLException();
		int err;
		String name = null;

		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL GetParamName");
				rpc.sendInt64(handle);
				rpc.sendInt16((short)p);
				rpc.flush();
				err = rpc.getInt32();
				if (err == 0) {
					name = rpc.getString();
				}
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}

		if (err != 0) {
			throw new RDMSQLException(this, "rsqlGetParamName()");
		}
		return (name == null || name.length() == 0) ? null : name;
	}

	/**
	 * Error strings are not provided by this implementation.
	 */
	@Override
	public String errorInfo() throws RDMException {
		if (handle == -1) throw new RDMSQLException();
		return null;
	}

	/**
	 * Cursor names are not supported by this implementation.
	 */
	@Override
	public String getCursorName() throws RDMException {
		if (handle == -1) throw new RDMSQLException();
		return null;
	}

	@Override
	public void setCursorName(String cursorName) throws RDMException {
		if (handle == -1) throw new RDMSQLException();
	}

	/**
	 * 0 means a further result is now current, with its type and column count; -1 means none.
	 */
	@Override
	public boolean getMoreResults() throws RDMException {
		if (handle == -1) throw new RDMSQLException();
		int err;

		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL MoreResults");
				rpc.sendInt64(handle);
				rpc.flush();
				err = rpc.getInt32();
				if (err == 0) {
					type = rpc.getInt16();
					numcols = rpc.getInt16();
				}
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O error", e);
		}

		// errNOMOREDATA is a normal answer and gives false. Any other non-zero status throws.
		if (err == 0 || err == RSQLErrorCode.errNOMOREDATA) {
			return (err == 0);
		}
		throw new RDMSQLException(this, "rsqlMoreResults()");
	}

	@Override
	public void setMaxFieldSize(int max) {
		maxFieldSize = max;
	}

	@Override
	public int getMaxFieldSize() {
		return maxFieldSize;
	}

	protected void addWarning(SQLWarning warning) {
		// SQLWarning.setNextWarning appends at the end of the chain, so warnings keep the order in
		// which they arrived.
		if (this.warnings == null)
			this.warnings = warning;
		else
			this.warnings.setNextWarning(warning);
	}

	@Override
	public void clearWarnings() {
		warnings = null;
	}

	@Override
	public SQLWarning getWarnings() {
		return warnings;
	}

	/**
	 * Sequence numbers are not provided by this implementation.
	 */
	@Override
	public int seqno() throws RDMException {
		if (handle == -1) throw new RDMSQLException();
		return 0;
	}

	@Override
	public RSQLError getErrorMsgEx(int errno) throws RDMException {
		// Delegated to the connection without a handle check, so it still works after free.
		return rsql.getErrorMsgEx(errno);
	}

	/**
	 * The message read alongside the code is kept for getErrorInfoMsg.
	 */
	@Override
	public int getErrorInfo() throws RDMException {
		if (handle == -1) throw new RDMSQLException();
		int code;

		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL GetErrorInfo");
				rpc.sendInt64(handle);
				rpc.sendInt16((short)1024);
				rpc.flush();
				code = rpc.getInt32();
				// The message is read whatever the code, because it follows the code in every
				// reply.
				errorInfoMsg = rpc.getString();
			}
		} catch (IOException e) {
			// An I/O failure is reported as a code rather than an exception, and it leaves
			// errorInfoMsg at its previous value.
			code = RSQLErrorCode.errREMOTEERROR;
		}

		return code;
	}

	@Override
	public String getErrorInfoMsg() throws RDMException {
		if (handle == -1) throw new RDMSQLException();
		return errorInfoMsg;
	}
}
