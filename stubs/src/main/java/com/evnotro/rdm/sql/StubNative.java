/*
 * STAND-IN FOR THE RDM ENGINE'S JNI LIBRARY, not the engine itself (see the README, "The engine
 * stand-in"). stubs/src/main/c/rdmjdbcjni11.c forwards each native method of RSQLJNI,
 * RSQLJNIStatement, RSQLJNIRowSet and RSQLJNIDesc to the static method of the same name here,
 * with the calling object first. Each calls StubEngine, calls back the driver's setters and
 * answers a status code; it never throws.
 */
package com.evnotro.rdm.sql;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;

/**
 * Turns each native driver call into a StubEngine call on a long handle and copies what comes back
 * into the calling object through its setters. Connection, statement, row-set and descriptor calls
 * share these handles. Where a handle is not found, most lookups answer -5; a null or empty result
 * from StubEngine answers the code kept on the handle, which rsqlGetErrorInfo also returns along
 * with the handle's text. After prepare or execDirect answers 0 or 1, the statement type and its
 * parameter and column counts are pushed back. rsqlExecute turns each RSQLParam into a Java value
 * according to its type tag before the statement runs. rsqlFetch pushes each column of the current
 * row into a typed setter chosen by its tag, and rsqlGetData then reads large values in UTF-16BE
 * chunks sized to the buffer.
 */
public class StubNative {

    /** The document root of the latest init, for the connections allocated after it. */
    private static String docroot = "";

    // ------------------------------------------------------------------ RSQLJNI

    static int init(RSQLJNI o, String root) {
        docroot = root;
        return 0;
    }

    static int term(RSQLJNI o) {
        return 0;
    }

    static int rsqlAllocConn(RSQLJNI o) {
        o.setConnHandle(StubEngine.allocConn(docroot));
        return 0;
    }

    static int rsqlSetDBNames(RSQLJNI o, long h, String names, String mode) {
        return StubEngine.setDBNames(h, names, mode);
    }

    static int rsqlSetOpenMode(RSQLJNI o, long h, String mode) {
        return StubEngine.setOpenMode(h, mode);
    }

    static int rsqlConnect(RSQLJNI o, long h) {
        return StubEngine.connect(h);
    }

    static int rsqlDisconnect(RSQLJNI o, long h) {
        return StubEngine.disconnect(h);
    }

    static int rsqlFreeConn(RSQLJNI o, long h) {
        return StubEngine.freeConn(h);
    }

    static int rsqlSetAutoCommit(RSQLJNI o, long h, short on) {
        return StubEngine.setAutoCommit(h, on != 0);
    }

    static int rsqlSetDateFormat(RSQLJNI o, long h, short format) {
        return StubEngine.keep(h, "date format", format);
    }

    static int rsqlSetDateSeparator(RSQLJNI o, long h, char sep) {
        return StubEngine.keep(h, "date separator", sep);
    }

    static int rsqlSetReadOnlyTrmode(RSQLJNI o, long h, short on) {
        return StubEngine.keep(h, "read only transactions", on != 0);
    }

    static int rsqlSetTimeout(RSQLJNI o, long h, int seconds) {
        return StubEngine.keep(h, "lock timeout", seconds);
    }

    static int rsqlTransStatus(RSQLJNI o, long h) {
        int flag = StubEngine.transStatus(h);
        if (flag < 0) return flag;
        o.setTransStatus((short) flag);
        return 0;
    }

    static int rsqlTransact(RSQLJNI o, long h, int op, boolean force, String savepoint) {
        return StubEngine.transact(h, op, savepoint);
    }

    static int rsqlGetErrorInfo(RSQLJNI o, long h) {
        StubEngine.Handle x = StubEngine.get(h);
        if (x == null) return -5;
        o.setErrorInfoMsg(x.text);
        return x.code;
    }

    static int rsqlGetErrorMsgEx(RSQLJNI o, int code) {
        RSQLError e = StubEngine.errorMsgEx(code);
        if (e == null) return -2;
        o.setErrCode(e.getErrCode());
        o.setSQLState(e.getSQLState());
        o.setErrMsg(e.getErrString());
        return 0;
    }

    // ------------------------------------------------------------------ RSQLJNIStatement

    static int rsqlAllocStmtEx(RSQLJNIStatement o, long hdbc, boolean prep) {
        long h = StubEngine.allocStmt(hdbc);
        if (h < 0) return -5;
        o.setStmtHandle(h);
        return 0;
    }

    static int rsqlCloseStmt(RSQLJNIStatement o, long h) {
        return StubEngine.closeStmt(h);
    }

    static int rsqlFreeStmt(RSQLJNIStatement o, long h) {
        return StubEngine.freeStmt(h);
    }

    static int rsqlGetErrorInfo(RSQLJNIStatement o, long h) {
        StubEngine.Handle x = StubEngine.get(h);
        if (x == null) return -5;
        o.setErrorInfoMsg(x.text);
        return x.code;
    }

    private static int described(RSQLJNIStatement o, long h, int rc) {
        if (rc == 0 || rc == 1) {
            StubEngine.Stmt s = StubEngine.stmt(h);
            o.setType((short) s.type);
            o.setNumParms((short) s.nparams);
            o.setNumCols((short) s.ncols);
        }
        return rc;
    }

    static int rsqlPrepare(RSQLJNIStatement o, long h, String sql) {
        return described(o, h, StubEngine.prepare(h, sql));
    }

    static int rsqlExecDirect(RSQLJNIStatement o, long h, String sql) {
        return described(o, h, StubEngine.execDirect(h, sql));
    }

    static int rsqlExecute(RSQLJNIStatement o, long h, RSQLParam[] params) {
        Object[] values = new Object[params == null ? 0 : params.length];
        try {
            for (int i = 0; i < values.length; ++i) {
                RSQLParam p = params[i];
                switch (p.getType()) {
                case 1: case 3: values[i] = p.getString(); break;
                case 5: values[i] = p.getBytes(); break;
                case 7: values[i] = p.getBoolean(); break;
                case 8: values[i] = p.getByte(); break;
                case 9: values[i] = p.getShort(); break;
                case 10: values[i] = p.getInt(); break;
                case 11: values[i] = p.getLong(); break;
                case 13: values[i] = p.getFloat(); break;
                case 14: values[i] = p.getDouble(); break;
                case 16: values[i] = StubEngine.date(p.getDate()); break;
                case 17: values[i] = StubEngine.time(p.getTime()); break;
                case 18: int[] ts = p.getTimestamp();
                    values[i] = LocalDateTime.of(StubEngine.date(ts[0]), StubEngine.time(ts[1])); break;
                case 20: case 21: case 22: values[i] = new Integer[] { p.getType() }; break;
                case 24: values[i] = null; break;
                default: return StubEngine.error(h, -2, "invalid parameter type " + p.getType());
                }
            }
        } catch (Exception e) {
            return StubEngine.error(h, -2, e.toString());
        }
        return StubEngine.execute(h, values);
    }

    static int rsqlParamData(RSQLJNIStatement o, long h) {
        int rc = StubEngine.paramData(h);
        if (rc == -4) o.setNextParam((short) StubEngine.stmt(h).nextParam);
        return rc;
    }

    static int rsqlPutData(RSQLJNIStatement o, long h, short tag, byte[] data) {
        return StubEngine.putData(h, data);
    }

    static int rsqlGetRowCount(RSQLJNIStatement o, long h) {
        StubEngine.Stmt s = StubEngine.stmt(h);
        if (s == null) return -5;
        o.setNumRows(s.rows);
        return 0;
    }

    static int rsqlMoreResults(RSQLJNIStatement o, long h) {
        int rc = StubEngine.moreResults(h);
        if (rc == 0) {
            StubEngine.Stmt s = StubEngine.stmt(h);
            o.setType((short) s.type);
            o.setNumCols((short) s.ncols);
        }
        return rc;
    }

    static int rsqlGetParamDescr(RSQLJNIStatement o, long h, short p) {
        int[] d = StubEngine.paramDescr(h, p);
        if (d == null) return codeOf(h);
        o.setParamType((short) d[0]);
        o.setParamLen(d[1]);
        o.setParamNullable(d[2] != 0);
        return 0;
    }

    static int rsqlGetParamName(RSQLJNIStatement o, long h, short p) {
        String name = StubEngine.paramName(h, p);
        if ("".equals(name)) return codeOf(h);
        o.setParamName(name);
        return 0;
    }

    private static int codeOf(long h) {
        StubEngine.Handle x = StubEngine.get(h);
        return x == null ? -5 : x.code;
    }

    // ------------------------------------------------------------------ RSQLJNIRowSet

    static int rsqlFetch(RSQLJNIRowSet o, long h, int maxFieldSize) {
        int rc = StubEngine.fetch(h);
        if (rc != 0) return rc;
        StubEngine.Stmt s = StubEngine.stmt(h);
        for (int i = 0; i < s.values.length; ++i) {
            Object v = s.values[i];
            switch (s.tags[i]) {
            case 1: case 2: case 3: case 4: case 15: o.setString(i, (String) v, maxFieldSize); break;
            case 5: case 6: o.setBytes(i, (byte[]) v, maxFieldSize); break;
            case 7: o.setBool(i, (Boolean) v); break;
            case 8: o.setByte(i, ((Number) v).byteValue()); break;
            case 9: o.setShort(i, ((Number) v).shortValue()); break;
            case 10: o.setInt(i, ((Number) v).intValue()); break;
            case 11: o.setLong(i, ((Number) v).longValue()); break;
            case 12: o.setReal(i, ((Number) v).floatValue()); break;
            case 14: o.setDouble(i, ((Number) v).doubleValue()); break;
            case 16: o.setDate(i, (Integer) v); break;
            case 17: o.setTime(i, (Integer) v); break;
            case 18: o.setTimestamp(i, (int[]) v); break;
            case 20: o.setClob(i, maxFieldSize); break;
            case 21: o.setNClob(i, maxFieldSize); break;
            case 22: o.setBlob(i, maxFieldSize); break;
            default: o.setNull(i); break;
            }
        }
        return 0;
    }

    /** Fills buf from where the last call stopped; answers the number of bytes, 0 at the end. */
    static int rsqlGetData(RSQLJNIRowSet o, long h, short col, byte[] buf) {
        byte[] chunk = StubEngine.getData(h, col, buf.length, StandardCharsets.UTF_16BE);
        if (chunk == null) return 0;
        System.arraycopy(chunk, 0, buf, 0, chunk.length);
        return chunk.length;
    }

    // ------------------------------------------------------------------ RSQLJNIDesc

    static int rsqlGetColDescr(RSQLJNIDesc o, long h, short col) {
        Object[] d = StubEngine.describeCol(h, col);
        if (d == null) return codeOf(h);
        o.setName((String) d[0]);
        o.setType((Short) d[1]);
        o.setWidth((Integer) d[2]);
        o.setPrec((short) Math.min((Integer) d[3], Short.MAX_VALUE));
        o.setScale(((Integer) d[4]).shortValue());
        o.setNullable((short) ((Boolean) d[5] ? 1 : 0));
        return 0;
    }

    static int rsqlGetTableName(RSQLJNIDesc o, long h, short col) {
        String[] names = StubEngine.tableName(h, col);
        if (names == null) return codeOf(h);
        o.setDbName(names[0]);
        o.setTableName(names[1]);
        return 0;
    }
}
