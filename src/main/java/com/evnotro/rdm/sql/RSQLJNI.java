/*
 * Holds one database connection reached through native JNI calls, keyed by the long handle that
 * the native side works on. The constructor loads the native library, initialises it with the
 * URL's document root, allocates a connection, sets the database names and open mode, then
 * connects. If any step fails, it undoes the allocation and calls term. Later methods check that
 * handle is not -1, run one native call while locked on this object, and turn a non-zero status
 * into RDMSQLException. Error text, SQL state and transaction status come back through fields
 * written by the protected setters and read after the native call returns.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.JDBCURL;
import com.evnotro.rdm.util.RDMException;

import java.sql.SQLWarning;
import java.util.Iterator;
import java.util.LinkedList;

public class RSQLJNI implements RSQL {

    /**
     * Native connection handle. It is set to -1 when opening fails and after free, and the guarded
     * methods then refuse to run.
     */
    long handle;
    /**
     * Written through setTransStatus and read by transStatus(). A non-zero value makes that method
     * return true.
     */
    short transStatus;
    SQLWarning warnings;
    String errCode;
    String SQLState;
    String errMsg;
    String errorInfoMsg;

    /**
     * Static, and set only once the load succeeds, so later connections skip the load. A failed
     * load leaves it false, and the next constructor tries again.
     */
    static boolean loadedDLL = false;

    /* native methods */
    private native int rsqlAllocConn();
    private native int rsqlConnect(long conn);
    private native int rsqlSetDBNames(long conn, String dbNames, String openMode);
    private native int rsqlDisconnect(long conn);
    private native int rsqlFreeConn(long conn);
    private native int rsqlGetErrorInfo(long conn);
    private native int rsqlGetErrorMsgEx(int errcode);
    private native int rsqlSetAutoCommit(long conn, short onoff);
    private native int rsqlSetDateFormat(long conn, short onoff);
    private native int rsqlSetDateSeparator(long conn, char separator);
    private native int rsqlSetOpenMode(long conn, String openMode);
    private native int rsqlSetReadOnlyTrmode(long conn, short onoff);
    private native int rsqlSetTimeout(long conn, int seconds);
    private native int rsqlTransact(long conn, int code, boolean rls, String point);
    private native int rsqlTransStatus(long conn);
    private native int init(String docroot);
    private native int term();

    public RSQLJNI(JDBCURL url) throws RDMException {
        /*
         * Load the .dll or .so
         */
        try {
            if (!loadedDLL) {
                System.loadLibrary("rdmjdbcjni11");
                loadedDLL = true;
            }
            // init runs for every connection, and each failing path below, as well as free, pairs
            // it with term.
            init(url.getDocroot());
            warnings = null;

            int errcode = 0;
            // Native calls on this connection lock this object, so they run one at a time per
            // connection.
            synchronized (this) {
                errcode = rsqlAllocConn();
            }

            // Nothing is allocated yet, so only term is undone, and the raw error code goes into
            // the exception.
            if (errcode != 0) {
                term();
                throw new RDMSQLException(errcode);
            }

            /*
             * The list is provided in order in the url, but the SQL API expects
             * just one string with the names separated by semicolons
             */
            LinkedList<String> dbList = url.getDbList();
            // An empty list skips rsqlSetDBNames, but the open mode is still set below.
            if (dbList.size() > 0) {
                String dbNames = createDbNameList(dbList);
                synchronized (this) {
                    errcode = rsqlSetDBNames(handle, dbNames, url.getOpenMode());
                }
                if (errcode != 0) {
                    /*
                     * Clean up and throw an error
                     */
                    // The error is read first, while the engine still holds the handle.
                    RDMSQLException ex = new RDMSQLException(this, "rsqlSetDBNames()");
                    synchronized (this) {
                        rsqlFreeConn(handle);
                    }
                    term();
                    // Marks the connection as dead, so free ignores it and the other methods
                    // reject it.
                    handle = -1;
                    throw ex;
                }
            }

            synchronized (this) {
                errcode = rsqlSetOpenMode(handle, url.getOpenMode());
            }
            if (errcode != 0) {
                /*
                 * Clean up and throw an error
                 */
                RDMSQLException ex = new RDMSQLException(this, "rsqlSetOpenMode()");
                synchronized (this) {
                    rsqlFreeConn(handle);
                }
                term();
                handle = -1;
                throw ex;
            }

            synchronized (this) {
                errcode = rsqlConnect(handle);
            }
            if (errcode != 0) {
                /*
                 * Clean up and throw an error
                 */
                RDMSQLException ex = new RDMSQLException(this, "rsqlConnect()");
                synchronized (this) {
                    rsqlFreeConn(handle);
                }
                term();
                handle = -1;
                throw ex;
            }

        } catch (Error e) {
            // JNI failures such as UnsatisfiedLinkError arrive as Error. They are printed to
            // stderr and rethrown as a plain RDMSQLException, so callers only ever see
            // RDMException.
            throw handleJNIError(e);
        }
    }

    /**
     * Joins the names with semicolons and no trailing separator: [a, b, c] gives "a;b;c", a single
     * name stays as it is, and an empty list gives an empty string.
     */
    private String createDbNameList(LinkedList<String> dbNames) {
        boolean first = true;
        StringBuilder sb = new StringBuilder();
        Iterator<String> iter = dbNames.iterator();
        while (iter.hasNext()) {
            if (first) {
                first = false;
            } else {
                sb.append(";");
            }
            sb.append(iter.next());
        }
        return sb.toString();
    }

    /**
     * Apart from setting -1, this class changes handle only here.
     */
    public void setConnHandle(long phandle) {
        handle = phandle;
    }

    public long getConnHandle() {
        return handle;
    }

    public void setTransStatus(short ts) {
        transStatus = ts;
    }

    @Override
    public void free() throws RDMException {
        try {
            // Disconnect comes before freeing the handle. term is called after the lock is
            // released, and then the handle is marked -1.
            if (handle != -1) { // if already been freed, ignore call
                synchronized (this) {
                    rsqlDisconnect(handle);
                    rsqlFreeConn(handle);
                }
                term();
                handle = -1;
            }
        } catch (Error e) {
            throw handleJNIError(e);
        }
    }

    /**
     * Each call builds a new statement bound to this connection. No handle check happens here.
     */
    public RSQLStatement createStatement() throws RDMException {
        return new RSQLJNIStatement(this);
    }

    public void setAutoCommit(boolean onoff) throws RDMException {
        try {
            if (handle != -1) {
                int errcode = 0;
                synchronized (this) {
                    // The flag crosses to native code as 1 or 0 in a short.
                    errcode = rsqlSetAutoCommit(handle, onoff ? (short)1 : (short)0);
                }
                if (errcode != 0) {
                    throw new RDMSQLException(this, "rsqlSetAutoCommit()");
                }
            } else
                throw new RDMSQLException();
        } catch (Error e) {
            throw handleJNIError(e);
        }
    }

    public void setDateSeparator(char sep) throws RDMException {
        try {
            if (handle != -1) {
                int errcode = 0;
                synchronized (this) {
                    errcode = rsqlSetDateSeparator(handle, sep);
                }
                if (errcode != 0) {
                    throw new RDMSQLException(this, "rsqlSetDateSeparator()");
                }
            } else
                throw new RDMSQLException();
        } catch (Error e) {
            throw handleJNIError(e);
        }
    }

    public void setDateFormat(short fmt) throws RDMException {
        try {
            if (handle != -1) {
                int errcode = 0;
                synchronized (this) {
                    errcode = rsqlSetDateFormat(handle, fmt);
                }
                if (errcode != 0) {
                    throw new RDMSQLException(this, "rsqlSetDateFormat()");
                }
            } else
                throw new RDMSQLException();
        } catch (Error e) {
            throw handleJNIError(e);
        }
    }

    public void setReadOnlyTrmode(boolean onoff) throws RDMException {
        try {
            if (handle != -1) {
                int errcode = 0;
                synchronized (this) {
                    errcode = rsqlSetReadOnlyTrmode(handle, onoff ? (short)1 : (short)0);
                }
                if (errcode != 0) {
                    throw new RDMSQLException(this, "rsqlSetReadOnlyTrmode()");
                }
            } else
                throw new RDMSQLException();
        } catch (Error e) {
            throw handleJNIError(e);
        }
    }

    public void setLockTimeout(int seconds) throws RDMException {
        try {
            if (handle != -1) {
                int errcode = 0;
                synchronized (this) {
                    errcode = rsqlSetTimeout(handle, seconds);
                }
                if (errcode != 0) {
                    throw new RDMSQLException(this, "rsqlSetTimeout()");
                }
            } else
                throw new RDMSQLException();
        } catch (Error e) {
            throw handleJNIError(e);
        }
    }

    /**
     * Returns the value left in the transStatus field once rsqlTransStatus succeeds, not the
     * call's own result. A non-zero status throws instead.
     */
    public boolean transStatus() throws RDMException {
        try {
            if (handle != -1) {
                int errcode = 0;
                synchronized (this) {
                    errcode = rsqlTransStatus(handle);
                }
                if (errcode != 0) {
                    throw new RDMSQLException(this, "rsqlTransStatus()");
                }
                return transStatus != 0;
            } else
                throw new RDMSQLException();
        } catch (Error e) {
            throw handleJNIError(e);
        }
    }

    /**
     * Shared by commit, rollback and the savepoint methods. action picks the operation, spname is
     * null for whole-transaction actions, and every caller here passes lock as false.
     */
    private void transact(int action, boolean lock, String spname) throws RDMException {
        try {
            if (handle != -1) {
                int errcode = 0;
                synchronized (this) {
                    errcode = rsqlTransact(handle, action, lock, spname);
                }
                if (errcode != 0) {
                    throw new RDMSQLException(this, "rsqlTransact()");
                }
            } else
                throw new RDMSQLException();
        } catch (Error e) {
            throw handleJNIError(e);
        }
    }

    public void commit() throws RDMException {
        transact(sqlCOMMIT, false, null);
    }

    public void rollback() throws RDMException {
        transact(sqlROLLBACK, false, null);
    }

    public void createSavepoint(String spname) throws RDMException {
        transact(sqlSAVEPOINT, false, spname);
    }

    /**
     * Uses the same action code as rollback; only the non-null savepoint name tells the two apart.
     */
    public void rollbackToSavepoint(String spname) throws RDMException {
        transact(sqlROLLBACK, false, spname);
    }

    public void releaseSavepoint(String spname) throws RDMException {
        transact(sqlRELEASE, false, spname);
    }

    /**
     * Unlike the other calls, this one needs no open handle and takes no lock. A non-zero native
     * status yields null rather than an exception; otherwise the result is built from errCode,
     * SQLState and errMsg as they stand after the call.
     */
    @Override
    public RSQLError getErrorMsgEx(int errcode) throws RDMException {
        try {
            if (rsqlGetErrorMsgEx(errcode) != 0) {
                return null;
            }
            return new RSQLError(errCode, SQLState, errMsg);
        } catch (Error e) {
            throw handleJNIError(e);
        }
    }

    /**
     * Returns the native status as is instead of throwing, leaving the decision to the caller. The
     * message text is read through getErrorInfoMsg.
     */
    public int getErrorInfo() throws RDMException {
        try {
            if (handle == -1)
                throw new RDMSQLException();
            int status = 0;
            synchronized (this) {
                status = rsqlGetErrorInfo(handle);
            }
            return status;
        } catch (Error e) {
            throw handleJNIError(e);
        }
    }

    /**
     * Returns whatever setErrorInfoMsg last stored. The handle check stops it from being read
     * after free.
     */
    public String getErrorInfoMsg() throws RDMException {
        if (handle == -1)
            throw new RDMSQLException();
        return errorInfoMsg;
    }

    /**
     * These four protected setters are the only writes to the error fields in this class, and the
     * getters read whatever they last stored.
     */
    protected void setErrCode(String code) {
        errCode = code;
    }

    protected void setSQLState(String state) {
        SQLState = state;
    }

    protected void setErrMsg(String msg) {
        errMsg = msg;
    }

    protected void setErrorInfoMsg(String msg) {
        errorInfoMsg = msg;
    }

    /**
     * Returns the exception instead of throwing it, so each caller writes throw handleJNIError(e),
     * which satisfies the compiler's flow checks.
     */
    private RDMException handleJNIError(Error e) {
        e.printStackTrace(System.err);
        return new RDMSQLException();
    }

    /**
     * warnings only ever holds null in this class. Clearing and reading it both require a live
     * handle.
     */
    public void clearWarnings() throws RDMException {
        if (handle != -1) {
            warnings = null;
        } else {
            throw new RDMSQLException();
        }
    }

    public SQLWarning getWarnings() throws RDMException {
        if (handle != -1) {
            return warnings;
        } else {
            throw new RDMSQLException();
        }
    }

}
