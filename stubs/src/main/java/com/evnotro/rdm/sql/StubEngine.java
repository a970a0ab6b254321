/*
 * STAND-IN FOR THE RDM ENGINE, not the engine itself (see the README, "The engine stand-in").
 * The one place that runs SQL: it hands the SQL on to an HSQLDB file database in the document
 * root. Connections and statements live under long handles from one handle space. Every call
 * answers 0 or a code of RSQLErrors and keeps the last code and text of its handle.
 */
package com.evnotro.rdm.sql;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hsqldb.jdbc.JDBCDriver;

public class StubEngine {

    /** RDate of 1970-01-01; an RTime counts 1/10000 s of the day. */
    static final int OFFSET_1970 = 719163;

    private static final Pattern CREATE_DB = Pattern.compile("\\s*CREATE\\s+DATABASE\\s+(\\w+)\\s*;?\\s*", Pattern.CASE_INSENSITIVE);
    private static final Pattern DROP_DB = Pattern.compile("\\s*DROP\\s+DATABASE\\s+(\\w+)\\s*;?\\s*", Pattern.CASE_INSENSITIVE);
    private static final Pattern SET_TIMEOUT = Pattern.compile("\\s*set\\s+timeout\\s+to\\s+(\\d+)\\s*", Pattern.CASE_INSENSITIVE);
    private static final Pattern CALL = Pattern.compile("\\s*call\\s+([\\w.]+)\\s*\\((.*)\\)\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /** Quoted text, a double-quoted function call (group 1), a quoted identifier or @'value' (group 2). */
    private static final Pattern ENGINE_FORM = Pattern.compile(
            "'(?:[^']|'')*'|\"(\\w+\\s*\\((?:[^\"']|'(?:[^']|'')*')*\\))\"|\"[^\"]*\"|@'([^']*)'");

    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Handle> handles = new ConcurrentHashMap<>();

    static class Handle {
        int code;
        String text;
    }

    static class Conn extends Handle {
        String docroot;
        String dbNames = "";
        String openMode = "s";
        boolean autoCommit = true;
        boolean dirty;
        int queryTimeout;
        Connection db;
        Map<String, Object> kept = new HashMap<>();
        Map<String, Savepoint> savepoints = new HashMap<>();
    }

    static class Stmt extends Handle {
        Conn conn;
        String sql;
        PreparedStatement ps;
        boolean call;
        int type, nparams, ncols;
        long rows;
        ResultSet rs;
        Object[] params;
        int nextParam;
        ByteArrayOutputStream putData;
        short[] tags;
        Object[] values;
        int lobCol;
        byte[] lob;
        int lobPos;
    }

    static Handle get(long h) {
        return handles.get(h);
    }

    static Conn conn(long h) {
        Handle x = handles.get(h);
        return (x instanceof Conn) ? (Conn) x : null;
    }

    static Stmt stmt(long h) {
        Handle x = handles.get(h);
        return (x instanceof Stmt) ? (Stmt) x : null;
    }

    private static int ok(Handle h) {
        h.code = 0;
        h.text = null;
        return 0;
    }

    private static int fail(Handle h, int code, String text) {
        h.code = code;
        h.text = text;
        return code;
    }

    /** Keeps a code and text for a handle that a caller found in error. */
    static int error(long h, int code, String text) {
        Handle x = handles.get(h);
        return x == null ? -5 : fail(x, code, text);
    }

    /** HSQLDB's SQLState to the engine's code. */
    private static int fail(Handle h, SQLException e) {
        String state = e.getSQLState() == null ? "" : e.getSQLState();
        int code = -2;
        if (state.compareTo("42580") >= 0 && state.compareTo("42599") <= 0) code = 3;
        else if (state.equals("42501")) code = 14;
        else if (state.equals("23505")) code = 90;
        else if (state.equals("23503")) code = 56;
        else if (state.equals("3F000")) code = 23;
        else if (state.equals("22001")) code = 22;
        else if (state.equals("25006")) code = 99;
        else if (state.startsWith("HYT") || state.equals("HY008")) code = 118;
        return fail(h, code, e.getMessage());
    }

    // ------------------------------------------------------------------ connections

    static long allocConn(String docroot) {
        Conn c = new Conn();
        c.docroot = (docroot == null || docroot.isEmpty()) ? "." : docroot;
        long h = nextHandle.getAndIncrement();
        handles.put(h, c);
        return h;
    }

    static int setDBNames(long h, String names, String mode) {
        Conn c = conn(h);
        if (c == null) return -5;
        c.dbNames = names == null ? "" : names;
        c.openMode = mode;
        return ok(c);
    }

    static int setOpenMode(long h, String mode) {
        Conn c = conn(h);
        if (c == null) return -5;
        c.openMode = mode;
        return ok(c);
    }

    private static boolean schemaExists(Connection db, String name) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(
                "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?")) {
            ps.setString(1, name.toUpperCase());
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1) > 0;
            }
        }
    }

    /** HSQLDB has no NCLOB type: a domain of that name marks the columns that are one. */
    private static void addNClobDomain(Connection db) throws SQLException {
        try (Statement s = db.createStatement()) {
            s.execute("CREATE DOMAIN NCLOB AS CLOB");
        } catch (SQLException e) {
            // already there
        }
    }

    static int connect(long h) {
        Conn c = conn(h);
        if (c == null) return -5;
        synchronized (c) {
            try {
                String path = new File(c.docroot, "rdmstub").getAbsolutePath();
                Properties user = new Properties();
                user.setProperty("user", "SA");
                c.db = new JDBCDriver().connect("jdbc:hsqldb:file:" + path
                        + ";shutdown=true;hsqldb.write_delay=false;hsqldb.tx=mvcc", user);
                addNClobDomain(c.db);
                String first = null;
                for (String name : c.dbNames.split(";")) {
                    if (name.isEmpty()) continue;
                    if (!schemaExists(c.db, name)) {
                        c.db.close();
                        c.db = null;
                        return fail(c, 23, "database does not exist: " + name);
                    }
                    if (first == null) first = name;
                }
                if (first != null) c.db.setSchema(first.toUpperCase());
                c.db.setAutoCommit(c.autoCommit);
                c.db.setReadOnly("r".equalsIgnoreCase(c.openMode));
                return ok(c);
            } catch (SQLException e) {
                return fail(c, e);
            }
        }
    }

    static int disconnect(long h) {
        Conn c = conn(h);
        if (c == null) return -5;
        synchronized (c) {
            try {
                if (c.db != null) {
                    if (!c.db.getAutoCommit()) c.db.rollback();
                    c.db.close();
                }
                c.db = null;
                return ok(c);
            } catch (SQLException e) {
                return fail(c, e);
            }
        }
    }

    static int freeConn(long h) {
        Conn c = conn(h);
        if (c == null) return -5;
        disconnect(h);
        handles.values().removeIf(x -> x instanceof Stmt && ((Stmt) x).conn == c);
        handles.remove(h);
        return 0;
    }

    static int setAutoCommit(long h, boolean on) {
        Conn c = conn(h);
        if (c == null) return -5;
        synchronized (c) {
            try {
                c.autoCommit = on;
                if (c.db != null) c.db.setAutoCommit(on);
                if (on) c.dirty = false;
                return ok(c);
            } catch (SQLException e) {
                return fail(c, e);
            }
        }
    }

    /** Date format, date separator, lock timeout and read-only-transaction mode are only kept. */
    static int keep(long h, String name, Object value) {
        Conn c = conn(h);
        if (c == null) return -5;
        c.kept.put(name, value);
        return ok(c);
    }

    /** Answers the flag: 1 while auto-commit is off and work is not yet committed; or -5. */
    static int transStatus(long h) {
        Conn c = conn(h);
        if (c == null) return -5;
        ok(c);
        return (!c.autoCommit && c.dirty) ? 1 : 0;
    }

    /** Op 9 commits, 12 rolls back (to the savepoint when one is named), 10 creates one, 11 releases one. */
    static int transact(long h, int op, String savepoint) {
        Conn c = conn(h);
        if (c == null) return -5;
        boolean named = savepoint != null && !savepoint.isEmpty();
        synchronized (c) {
            try {
                if (c.db == null) return fail(c, 27, "connection is not open");
                if (op == 9) {
                    if (!c.db.getAutoCommit()) c.db.commit();
                    c.savepoints.clear();
                    c.dirty = false;
                } else if (op == 12 && !named) {
                    if (!c.db.getAutoCommit()) c.db.rollback();
                    c.savepoints.clear();
                    c.dirty = false;
                } else if (op == 10) {
                    c.savepoints.put(savepoint, c.db.setSavepoint(savepoint));
                } else if ((op == 11 || op == 12) && named) {
                    Savepoint sp = c.savepoints.get(savepoint);
                    if (sp == null) return fail(c, -2, "savepoint not found: " + savepoint);
                    if (op == 12) c.db.rollback(sp);
                    else {
                        c.db.releaseSavepoint(sp);
                        c.savepoints.remove(savepoint);
                    }
                } else {
                    return fail(c, -2, "invalid transaction operation " + op);
                }
                return ok(c);
            } catch (SQLException e) {
                return fail(c, e);
            }
        }
    }

    /** The error of RSQLErrors' own table, or null for a code it lacks. */
    static RSQLError errorMsgEx(int code) {
        RSQLError e = RSQLErrors.getError(code);
        return (code != -2 && "errSQLERROR".equals(e.getErrCode())) ? null : e;
    }

    // ------------------------------------------------------------------ statements

    static long allocStmt(long hdbc) {
        Conn c = conn(hdbc);
        if (c == null) return -1;
        Stmt s = new Stmt();
        s.conn = c;
        long h = nextHandle.getAndIncrement();
        handles.put(h, s);
        return h;
    }

    private static void closeCursor(Stmt s) {
        try {
            if (s.rs != null) s.rs.close();
        } catch (SQLException e) {
            // ignore
        }
        s.rs = null;
        s.values = null;
        s.lob = null;
    }

    static int closeStmt(long h) {
        Stmt s = stmt(h);
        if (s == null) return -5;
        synchronized (s.conn) {
            closeCursor(s);
        }
        return ok(s);
    }

    static int freeStmt(long h) {
        Stmt s = stmt(h);
        if (s == null) return -5;
        synchronized (s.conn) {
            closeCursor(s);
            try {
                if (s.ps != null) s.ps.close();
            } catch (SQLException e) {
                // ignore
            }
        }
        handles.remove(h);
        return 0;
    }

    /** "set timeout to N" changes the connection and leaves the prepared statement in place. */
    private static boolean setTimeout(Stmt s, String sql) throws SQLException {
        Matcher m = SET_TIMEOUT.matcher(sql);
        if (!m.matches()) return false;
        s.conn.queryTimeout = Integer.parseInt(m.group(1));
        if (s.ps != null) s.ps.setQueryTimeout(s.conn.queryTimeout);
        s.type = 0;
        s.nparams = 0;
        s.ncols = 0;
        s.rows = 0;
        return true;
    }

    static int prepare(long h, String sql) {
        return prepare(h, sql, true);
    }

    /** A prepared CALL learns its column count from a trial run; a direct one from its run. */
    private static int prepare(long h, String sql, boolean trial) {
        Stmt s = stmt(h);
        if (s == null) return -5;
        synchronized (s.conn) {
            try {
                if (setTimeout(s, sql)) return ok(s);
                closeCursor(s);
                if (s.ps != null) s.ps.close();
                s.ps = null;
                sql = engineForms(sql);
                s.sql = sql;
                s.type = 0;
                s.nparams = 0;
                s.ncols = 0;
                s.rows = 0;
                if (CREATE_DB.matcher(sql).matches() || DROP_DB.matcher(sql).matches()) return ok(s);
                s.call = CALL.matcher(sql).matches();
                s.ps = s.conn.db.prepareStatement(sql);
                s.ps.setQueryTimeout(s.conn.queryTimeout);
                s.nparams = s.ps.getParameterMetaData().getParameterCount();
                ResultSetMetaData md = s.ps.getMetaData();
                s.ncols = (md == null) ? 0 : md.getColumnCount();
                s.type = s.call ? RSQL.sqlEXECUTE : (s.ncols > 0 ? RSQL.sqlSELECT : 0);
                if (s.call && trial) s.ncols = callColumns(s);
                return ok(s);
            } catch (SQLException e) {
                s.ps = null;
                return fail(s, e);
            }
        }
    }

    static int execDirect(long h, String sql) {
        Stmt s = stmt(h);
        if (s == null) return -5;
        synchronized (s.conn) {
            try {
                if (setTimeout(s, sql)) return ok(s);
            } catch (SQLException e) {
                return fail(s, e);
            }
            int rc = prepare(h, sql, false);
            return rc != 0 ? rc : execute(h, new Object[0]);
        }
    }

    /**
     * The engine forms that RDMDriver.nativeSQL writes for escapes, as HSQLDB takes them: @'v' as
     * the DATE, TIME or TIMESTAMP literal of v's shape, "f(args)" as that call. Quoted text stays.
     */
    static String engineForms(String sql) {
        return ENGINE_FORM.matcher(sql).replaceAll(m -> {
            String v = m.group(2);
            if (m.group(1) != null) return Matcher.quoteReplacement(m.group(1));
            if (v == null) return Matcher.quoteReplacement(m.group());
            String type = v.contains(":") ? (v.contains("-") ? "TIMESTAMP" : "TIME") : "DATE";
            return Matcher.quoteReplacement(type + " '" + v + "'");
        });
    }

    /**
     * The column count of a CALL's first result set, from a run with NULL parameters that is
     * rolled back, leaving the connection and statement as they were; 0 when it returns none or
     * fails. Over the wire a prepared statement learns its column count at prepare only.
     */
    private static int callColumns(Stmt s) throws SQLException {
        Connection db = s.conn.db;
        boolean auto = db.getAutoCommit(), dirty = s.conn.dirty;
        db.setAutoCommit(false);
        Savepoint sp = db.setSavepoint();
        try {
            s.params = new Object[s.nparams];
            return run(s) == 0 ? s.ncols : 0;
        } finally {
            closeCursor(s);
            s.rows = 0;
            db.rollback(sp);
            db.setAutoCommit(auto);
            s.conn.dirty = dirty;
        }
    }

    /**
     * Values by position: String, byte[], Boolean, Number, LocalDate, LocalTime, LocalDateTime or
     * null; an Integer[] {tag} marks a large object (20, 21, 22) whose data comes at execution.
     */
    static int execute(long h, Object[] params) {
        Stmt s = stmt(h);
        if (s == null) return -5;
        synchronized (s.conn) {
            s.params = params == null ? new Object[0] : params;
            s.nextParam = 0;
            for (Object p : s.params) {
                if (p instanceof Integer[]) return fail(s, -4, "need data");
            }
            return run(s);
        }
    }

    /** Answers -4 with the next large object parameter (1-based in nextParam), else runs. */
    static int paramData(long h) {
        Stmt s = stmt(h);
        if (s == null) return -5;
        synchronized (s.conn) {
            if (s.nextParam > 0) {
                int tag = ((Integer[]) s.params[s.nextParam - 1])[0];
                byte[] data = s.putData.toByteArray();
                s.params[s.nextParam - 1] = (tag == 22) ? data : new String(data, StandardCharsets.UTF_8);
            }
            for (int i = 0; i < s.params.length; ++i) {
                if (s.params[i] instanceof Integer[]) {
                    s.nextParam = i + 1;
                    s.putData = new ByteArrayOutputStream();
                    return fail(s, -4, "need data");
                }
            }
            s.nextParam = 0;
            return run(s);
        }
    }

    static int putData(long h, byte[] data) {
        Stmt s = stmt(h);
        if (s == null) return -5;
        if (s.nextParam == 0) return fail(s, -2, "no parameter wants data");
        s.putData.write(data, 0, data.length);
        return ok(s);
    }

    private static int run(Stmt s) {
        Conn c = s.conn;
        closeCursor(s);
        try {
            Matcher m;
            if ((m = CREATE_DB.matcher(s.sql)).matches()) {
                try (Statement st = c.db.createStatement()) {
                    st.execute("CREATE SCHEMA " + m.group(1));
                } catch (SQLException e) {
                    return "42504".equals(e.getSQLState()) ? fail(s, 160, e.getMessage()) : fail(s, e);
                }
                c.db.setSchema(m.group(1).toUpperCase());
                addNClobDomain(c.db);
                s.rows = 0;
                return ok(s);
            }
            if ((m = DROP_DB.matcher(s.sql)).matches()) {
                if (!schemaExists(c.db, m.group(1))) return fail(s, 23, "database does not exist: " + m.group(1));
                try (Statement st = c.db.createStatement()) {
                    st.execute("DROP SCHEMA " + m.group(1) + " CASCADE");
                }
                s.rows = 0;
                return ok(s);
            }
            if (s.ps == null) return fail(s, -2, "no statement prepared");
            ParameterMetaData pmd = s.ps.getParameterMetaData();
            for (int i = 0; i < s.params.length; ++i) {
                Object v = s.params[i];
                if (v == null) s.ps.setNull(i + 1, pmd.getParameterType(i + 1));
                else s.ps.setObject(i + 1, v);
            }
            boolean isRs = s.ps.execute();
            if (isRs) {
                s.rs = s.ps.getResultSet();
                s.ncols = s.rs.getMetaData().getColumnCount();
                s.rows = 0;
            } else {
                int n = s.ps.getUpdateCount();
                s.rows = Math.max(n, 0);
                if (s.call) {
                    s.ncols = 0;
                    if (s.ps.getMoreResults()) {
                        s.rs = s.ps.getResultSet();
                        s.ncols = s.rs.getMetaData().getColumnCount();
                    }
                }
            }
            if (s.type != RSQL.sqlSELECT) c.dirty = true;
            return ok(s);
        } catch (SQLException e) {
            return fail(s, e);
        }
    }

    /** 0 when a further result set is now current (type and column count replace the old), -1 when none. */
    static int moreResults(long h) {
        Stmt s = stmt(h);
        if (s == null) return -5;
        synchronized (s.conn) {
            try {
                s.values = null;
                s.lob = null;
                if (s.ps != null && s.call && s.ps.getMoreResults()) {
                    s.rs = s.ps.getResultSet();
                } else {
                    s.rs = null;
                    return fail(s, -1, "no more results");
                }
                s.type = RSQL.sqlSELECT;
                s.ncols = s.rs.getMetaData().getColumnCount();
                return ok(s);
            } catch (SQLException e) {
                return fail(s, e);
            }
        }
    }

    static short tag(Stmt s, ResultSetMetaData md, int col) throws SQLException {
        switch (md.getColumnType(col)) {
        case Types.CHAR: return 1;
        case Types.VARCHAR: case Types.LONGVARCHAR: return 2;
        case Types.NCHAR: return 3;
        case Types.NVARCHAR: case Types.LONGNVARCHAR: return 4;
        case Types.BINARY: return 5;
        case Types.VARBINARY: case Types.LONGVARBINARY: return 6;
        case Types.BOOLEAN: case Types.BIT: return 7;
        case Types.TINYINT: return 8;
        case Types.SMALLINT: return 9;
        case Types.INTEGER: return 10;
        case Types.BIGINT: return 11;
        case Types.REAL: return 12;
        case Types.FLOAT: case Types.DOUBLE: return 14;
        case Types.DECIMAL: case Types.NUMERIC: return 15;
        case Types.DATE: return 16;
        case Types.TIME: case Types.TIME_WITH_TIMEZONE: return 17;
        case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: return 18;
        case Types.CLOB: return isNClob(s, md, col) ? (short) 21 : (short) 20;
        case Types.NCLOB: return 21;
        case Types.BLOB: return 22;
        case Types.NULL: return 24;
        default: return 2;
        }
    }

    private static boolean isNClob(Stmt s, ResultSetMetaData md, int col) throws SQLException {
        try (PreparedStatement ps = s.conn.db.prepareStatement("SELECT DOMAIN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?")) {
            ps.setString(1, md.getSchemaName(col));
            ps.setString(2, md.getTableName(col));
            ps.setString(3, md.getColumnName(col));
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && "NCLOB".equals(rs.getString(1));
            }
        }
    }

    /** Moves to the next row: 0 and the row in tags and values (CHAR without its pad), or -1 at the end. */
    static int fetch(long h) {
        Stmt s = stmt(h);
        if (s == null) return -5;
        synchronized (s.conn) {
            try {
                s.values = null;
                s.lob = null;
                if (s.rs == null || !s.rs.next()) return fail(s, -1, "no more data");
                ResultSetMetaData md = s.rs.getMetaData();
                int n = md.getColumnCount();
                s.tags = new short[n];
                s.values = new Object[n];
                for (int i = 0; i < n; ++i) {
                    short t = tag(s, md, i + 1);
                    Object v;
                    switch (t) {
                    case 1: v = s.rs.getString(i + 1); if (v != null) v = ((String) v).replaceAll(" +$", ""); break;
                    case 2: case 3: case 4: v = s.rs.getString(i + 1); break;
                    case 5: case 6: v = s.rs.getBytes(i + 1); break;
                    case 15: BigDecimal d = s.rs.getBigDecimal(i + 1); v = d == null ? null : d.toPlainString(); break;
                    case 16: LocalDate ld = s.rs.getObject(i + 1, LocalDate.class);
                        v = ld == null ? null : rDate(ld); break;
                    case 17: LocalTime lt = s.rs.getObject(i + 1, LocalTime.class);
                        v = lt == null ? null : rTime(lt); break;
                    case 18: LocalDateTime ldt = s.rs.getObject(i + 1, LocalDateTime.class);
                        v = ldt == null ? null : new int[] { rDate(ldt.toLocalDate()), rTime(ldt.toLocalTime()) }; break;
                    case 20: case 21: v = s.rs.getClob(i + 1); break;
                    case 22: v = s.rs.getBlob(i + 1); break;
                    case 24: v = null; break;
                    default: v = s.rs.getObject(i + 1); break;
                    }
                    if (s.rs.wasNull()) v = null;
                    s.tags[i] = (v == null) ? 24 : t;
                    s.values[i] = v;
                }
                return ok(s);
            } catch (SQLException e) {
                return fail(s, e);
            }
        }
    }

    static int rDate(LocalDate d) {
        return (int) d.toEpochDay() + OFFSET_1970;
    }

    static int rTime(LocalTime t) {
        return (int) (t.toNanoOfDay() / 100000);
    }

    static LocalDate date(int rDate) {
        return LocalDate.ofEpochDay(rDate - OFFSET_1970);
    }

    static LocalTime time(int rTime) {
        return LocalTime.ofNanoOfDay(rTime * 100000L);
    }

    /**
     * The next chunk (at most max bytes) of a large object column (1-based) of the current row,
     * from where the last call stopped; empty at the end. BLOB raw, CLOB one byte a character,
     * NCLOB in the given charset (UTF-8 chunks end on whole characters). Null on an error.
     */
    static byte[] getData(long h, int col, int max, Charset nclob) {
        Stmt s = stmt(h);
        if (s == null) return null;
        synchronized (s.conn) {
            try {
                if (s.values == null || col < 1 || col > s.values.length) {
                    fail(s, -2, "invalid column " + col);
                    return null;
                }
                if (s.lob == null || s.lobCol != col) {
                    Object v = s.values[col - 1];
                    s.lobCol = col;
                    s.lobPos = 0;
                    if (v instanceof Blob) s.lob = ((Blob) v).getBytes(1, (int) ((Blob) v).length());
                    else if (v instanceof Clob) s.lob = ((Clob) v).getSubString(1, (int) ((Clob) v).length())
                            .getBytes(s.tags[col - 1] == 21 ? nclob : StandardCharsets.ISO_8859_1);
                    else s.lob = new byte[0];
                }
                int end = Math.min(s.lob.length, s.lobPos + max);
                if (s.tags[col - 1] == 21 && nclob == StandardCharsets.UTF_8) {
                    while (end < s.lob.length && end > s.lobPos && (s.lob[end] & 0xC0) == 0x80) end--;
                }
                byte[] chunk = java.util.Arrays.copyOfRange(s.lob, s.lobPos, end);
                s.lobPos = end;
                ok(s);
                return chunk;
            } catch (SQLException e) {
                fail(s, e);
                return null;
            }
        }
    }

    /** The metadata of the current result (else of the prepared statement) that holds column col. */
    private static ResultSetMetaData columns(Stmt s, int col) throws SQLException {
        ResultSetMetaData md = (s.rs != null) ? s.rs.getMetaData() : (s.ps != null ? s.ps.getMetaData() : null);
        if (md == null || col < 1 || col > md.getColumnCount()) {
            fail(s, -2, "invalid column " + col);
            return null;
        }
        ok(s);
        return md;
    }

    /** {name, tag, width, precision, scale, nullable} of a column (1-based), or null on an error. */
    static Object[] describeCol(long h, int col) {
        Stmt s = stmt(h);
        if (s == null) return null;
        synchronized (s.conn) {
            try {
                ResultSetMetaData md = columns(s, col);
                if (md == null) return null;
                return new Object[] { md.getColumnLabel(col), tag(s, md, col), md.getColumnDisplaySize(col),
                        md.getPrecision(col), md.getScale(col),
                        md.isNullable(col) != ResultSetMetaData.columnNoNulls };
            } catch (SQLException e) {
                fail(s, e);
                return null;
            }
        }
    }

    /** {database, table} of a column (1-based), or null on an error. */
    static String[] tableName(long h, int col) {
        Stmt s = stmt(h);
        if (s == null) return null;
        synchronized (s.conn) {
            try {
                ResultSetMetaData md = columns(s, col);
                if (md == null) return null;
                return new String[] { md.getSchemaName(col), md.getTableName(col) };
            } catch (SQLException e) {
                fail(s, e);
                return null;
            }
        }
    }

    /** {tag, length, nullable} of a parameter (1-based), or null on an error. */
    static int[] paramDescr(long h, int p) {
        Stmt s = stmt(h);
        if (s == null) return null;
        synchronized (s.conn) {
            try {
                if (s.ps == null || p < 1 || p > s.nparams) {
                    fail(s, -2, "invalid parameter " + p);
                    return null;
                }
                ParameterMetaData pmd = s.ps.getParameterMetaData();
                int type;
                switch (pmd.getParameterType(p)) {
                case Types.CHAR: type = 1; break;
                case Types.BINARY: type = 5; break;
                case Types.VARBINARY: case Types.LONGVARBINARY: type = 6; break;
                case Types.BOOLEAN: type = 7; break;
                case Types.TINYINT: type = 8; break;
                case Types.SMALLINT: type = 9; break;
                case Types.INTEGER: type = 10; break;
                case Types.BIGINT: type = 11; break;
                case Types.REAL: type = 12; break;
                case Types.FLOAT: case Types.DOUBLE: type = 14; break;
                case Types.DECIMAL: case Types.NUMERIC: type = 15; break;
                case Types.DATE: type = 16; break;
                case Types.TIME: type = 17; break;
                case Types.TIMESTAMP: type = 18; break;
                case Types.CLOB: type = 20; break;
                case Types.BLOB: type = 22; break;
                default: type = 2; break;
                }
                ok(s);
                return new int[] { type, pmd.getPrecision(p),
                        pmd.isNullable(p) != ParameterMetaData.parameterNoNulls ? 1 : 0 };
            } catch (SQLException e) {
                fail(s, e);
                return null;
            }
        }
    }

    /**
     * For CALL p(...), the name of p's parameter at the place of marker p (1-based), from
     * INFORMATION_SCHEMA.PARAMETERS; for other statements null. "" marks an error.
     */
    static String paramName(long h, int p) {
        Stmt s = stmt(h);
        if (s == null) return "";
        synchronized (s.conn) {
            Matcher m = CALL.matcher(s.sql == null ? "" : s.sql);
            ok(s);
            if (!m.matches()) return null;
            String[] args = m.group(2).split(",");
            int place = 0;
            for (int i = 0, seen = 0; i < args.length && place == 0; ++i) {
                if (args[i].trim().equals("?") && ++seen == p) place = i + 1;
            }
            String[] name = m.group(1).toUpperCase().split("\\.");
            try (PreparedStatement ps = s.conn.db.prepareStatement("SELECT p.PARAMETER_NAME FROM INFORMATION_SCHEMA.PARAMETERS p"
                    + " JOIN INFORMATION_SCHEMA.ROUTINES r ON p.SPECIFIC_SCHEMA = r.SPECIFIC_SCHEMA AND p.SPECIFIC_NAME = r.SPECIFIC_NAME"
                    + " WHERE r.ROUTINE_NAME = ? AND r.ROUTINE_SCHEMA = ? AND p.ORDINAL_POSITION = ?")) {
                ps.setString(1, name[name.length - 1]);
                ps.setString(2, name.length > 1 ? name[0] : s.conn.db.getSchema());
                ps.setInt(3, place);
                try (ResultSet rs = ps.executeQuery()) {
                    return rs.next() ? rs.getString(1) : null;
                }
            } catch (SQLException e) {
                fail(s, e);
                return "";
            }
        }
    }
}
