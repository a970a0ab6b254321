/*
 * Answers JDBC column questions about a statement's result set by turning the engine's per-column
 * descriptors into ResultSetMetaData values. The constructor reads the column count from the
 * statement once and allocates an empty descriptor cache. Every column-specific method except
 * isAutoIncrement and isSearchable goes through _getDesc, which checks the 1-based column number,
 * asks the statement to describe that column on first use and stores the result for later calls.
 * The type-related methods switch on the engine type code to produce a Java class name, a
 * java.sql.Types code or a type name, or to classify the column as character or numeric. Engine
 * errors are turned into SQLException and traced through the shared logger before being thrown.
 */
package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.sql.RSQLDesc;
import com.evnotro.rdm.sql.RSQLStatement;
import com.evnotro.rdm.sql.SQLType;
import com.evnotro.rdm.util.RDMException;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Logger;

/**
 * <p>
 * A ResultSetMetaData object can be used to obtain the types and 
 * properties of the columns in a ResultSet object.
 * </p>
 *
 */
public class RDMResultSetMetaData implements ResultSetMetaData {

    /**
     * Entry, exit and throw traces from all methods go to this named logger at FINER level, so
     * they appear only when that logger is configured for fine tracing.
     */
    private Logger logger = Logger.getLogger("com.evnotro.rdm.jdbc.API");
    private static final String className = "RDMResultSet";

    /**
     * The number of columns in the result set.
     */
    int numcols;

    /**
     * The statement handle.
     */
    RSQLStatement stmt;

    /**
     * Column descriptors.
     */
    RSQLDesc[] columns;

    /**
     * Constructor.
     * 
     * @param stmt the statement whose result columns are described
     */
    protected RDMResultSetMetaData(RSQLStatement stmt) {         
        this.stmt = stmt;
        // The column count is fixed here; getColumnCount later returns this stored value without
        // going back to the statement.
        this.numcols = stmt.getNumCols();
        // Slot col-1 holds the descriptor for column col; a null slot means that column has not
        // been described yet, and _getDesc fills it on demand.
        this.columns = new RSQLDesc[numcols];
    }
    
    /**
     * See interface method description.
     */
    @Override
    public String getCatalogName(final int col) throws SQLException {
        String methodName = "getCatalogName";
        logger.entering(className, methodName, col);
        String catalog;
        try {
            // The catalog, schema and table getters on the descriptor can raise RDMException,
            // which is converted by the RDMException overload below; a bad column number already
            // arrives from _getDesc as a SQLException.
            catalog = this._getDesc(methodName, col).getCatalog();
        } catch (RDMException rex) {
            throw createSQLException(methodName, rex);
        }
        logger.exiting(className, methodName, catalog);
        return catalog;
    }

    /**
     * See interface method description.
     */
    @Override
    public String getColumnClassName(final int col) throws SQLException {
        String methodName = "getColumnClassName";
        logger.entering(className, methodName, col);
        String name = null;
        // These engine type codes are also mapped in _getColumnType, getColumnTypeName and the is*
        // checks; a new code has to be added to each. The names are those of the classes JDBC
        // maps the column types to.
        short type = this._getDesc(methodName, col).getType();
        switch (type) {
        case SQLType.tCHAR:
        case SQLType.tVARCHAR:
        case SQLType.tWCHAR:
        case SQLType.tWVARCHAR:
            name = "java.lang.String";
            break;
        case SQLType.tBINARY:
        case SQLType.tVARBINARY:
            // "[B" is the JVM binary name of byte[], the form Class.forName accepts for a byte
            // array class.
            name = "[B";
            break;
        case SQLType.tBOOL:
            name = "java.lang.Boolean";
            break;
        case SQLType.tTINYINT:
        case SQLType.tSMALLINT:
        case SQLType.tINTEGER:
        // Code 19 gives Integer here, Types.ROWID in _getColumnType and ROWID in
        // getColumnTypeName.
        case SQLType.tROWID:
            name = "java.lang.Integer";
            break;
        case SQLType.tBIGINT:
            name = "java.lang.Long";
            break;
        case SQLType.tREAL:
            name = "java.lang.Float";
            break;
        case SQLType.tFLOAT:
        case SQLType.tDOUBLE:
            name = "java.lang.Double";
            break;
        case SQLType.tBCD:
            name = "java.math.BigDecimal";
            break;
        case SQLType.tDATE:
            name = "java.sql.Date";
            break;
        case SQLType.tTIME:
            name = "java.sql.Time";
            break;
        case SQLType.tTIMESTAMP:
            name = "java.sql.Timestamp";
            break;
        case SQLType.tBLOB:
            name = "java.sql.Blob";
            break;
        case SQLType.tCLOB:
            name = "java.sql.Clob";
            break;
        case SQLType.tWCLOB:
            name = "java.sql.NClob";
            break;
        case SQLType.tNULL:
            name = "java.lang.Object";
            break;
        default:
            // Unlisted engine codes throw instead of falling back to a generic class such as
            // Object, so a new engine type fails here until it is added to the switch.
            throw createSQLException(methodName, "Invalid data type");
        }
        logger.exiting(className, methodName, name);
        return name;
    }

    /**
     * See interface method description.
     */
    public int getColumnCount() throws SQLException {
        String methodName = "getColumnCount";
        logger.entering(className, methodName);
        logger.exiting(className, methodName, this.numcols);
        return this.numcols;
    }

    /**
     * See interface method description.  
     */
    public int getColumnDisplaySize(final int col) throws SQLException {
        String methodName = "getColumnDisplaySize";
        logger.entering(className, methodName, col);
        // The width is taken from the descriptor as is, with no per-type calculation, so a
        // CHAR(10) column reports whatever width the engine stored for it.
        int width = this._getDesc(methodName, col).getWidth();
        logger.exiting(className, methodName, width);
        return width;
    }

    /**
     * See interface method description.
     */
    public String getColumnLabel(final int col) throws SQLException {
        String methodName = "getColumnLabel";
        logger.entering(className, methodName, col);
        // Label and name both come from getName, so getColumnLabel and getColumnName return the
        // same string for every column.
        String label = this._getDesc(methodName, col).getName();
        logger.exiting(className, methodName, label);
        return label;
    }

    /**
     * See interface method description.
     */
    public String getColumnName(final int col) throws SQLException {
        String methodName = "getColumnName";
        logger.entering(className, methodName, col);
        String name = this._getDesc(methodName, col).getName();
        logger.exiting(className, methodName, name);
        return name;
    }

    /**
     * Convert an RDM data type to a JDBC type.
     * 
     * @param methodName the method name
     * @param type the RDM type
     * @return the corresponding JDBC type
     * @throws java.sql.SQLException 
     */
    private int _getColumnType(String methodName, short type) throws SQLException {
        // Several engine codes share one JDBC code: CHAR and WCHAR both give Types.CHAR, VARCHAR
        // and WVARCHAR give Types.VARCHAR, CLOB and WCLOB give Types.LONGVARCHAR, and BLOB gives
        // Types.LONGVARBINARY; BOOL reports Types.BIT.
        switch (type) {
        case SQLType.tBCD:
            return Types.DECIMAL;
        case SQLType.tSMALLINT:
            return Types.SMALLINT;
        case SQLType.tBIGINT:
            return Types.BIGINT;
        case SQLType.tBOOL:
            return Types.BIT;
        case SQLType.tBINARY:
            return Types.BINARY;
        case SQLType.tCHAR:
        case SQLType.tWCHAR:
            return Types.CHAR;
        case SQLType.tDATE:
            return Types.DATE;
        case SQLType.tDOUBLE:
            return Types.DOUBLE;
        case SQLType.tFLOAT:
            return Types.FLOAT;
        case SQLType.tINTEGER:
            return Types.INTEGER;
        case SQLType.tBLOB:
            return Types.LONGVARBINARY;
        case SQLType.tCLOB:
        case SQLType.tWCLOB:
            return Types.LONGVARCHAR;
        case SQLType.tREAL:
            return Types.REAL;
        case SQLType.tTIME:
            return Types.TIME;
        case SQLType.tTIMESTAMP:
            return Types.TIMESTAMP;
        case SQLType.tTINYINT:
            return Types.TINYINT;
        case SQLType.tVARBINARY:
            return Types.VARBINARY;
        case SQLType.tVARCHAR:
        case SQLType.tWVARCHAR:
            return Types.VARCHAR;
        case SQLType.tROWID:
            return Types.ROWID;
        case SQLType.tNULL:
            return Types.NULL;
        default:
            // The numeric engine code is put into the message, so the failing column type shows in
            // the exception text.
            throw createSQLException(methodName, "Unsupported type: " + type);
        }
    }
    
    /**
     * See interface method description.
     */
    public int getColumnType(final int col) throws SQLException {
        String methodName = "getColumnType";
        logger.entering(className, methodName, col);
        short rdmtype = this._getDesc(methodName, col).getType();
        // For example, a column whose descriptor type is tWVARCHAR is reported to the caller as
        // Types.VARCHAR.
        int sqltype = this._getColumnType(methodName, rdmtype);
        logger.exiting(className, methodName, sqltype);
        return sqltype;
    }

    /**
     * See interface method description.
     */
    public String getColumnTypeName(final int col) throws SQLException {
        String methodName = "getColumnTypeName";
        logger.entering(className, methodName, col);
        String name = null;
        short type = this._getDesc(methodName, col).getType();
        // Names here keep the engine's own spelling and so can differ from the JDBC code: tWCHAR
        // gives "WCHAR" while getColumnType reports Types.CHAR, and tBCD gives "BCD" while
        // getColumnType reports Types.DECIMAL.
        switch (type) {
        case SQLType.tCHAR:
            name = "CHAR";
            break;
        case SQLType.tVARCHAR:
            name = "VARCHAR";
           break;
        case SQLType.tWCHAR:
            name = "WCHAR";
            break;
        case SQLType.tWVARCHAR:
            name = "WVARCHAR";
            break;
        case SQLType.tBINARY:
            name = "BINARY";
            break;
        case SQLType.tVARBINARY:
            name = "VARBINARY";
            break;
        case SQLType.tBOOL:
            name = "BIT";
            break;
        case SQLType.tTINYINT:
            name = "TINYINT";
            break;
        case SQLType.tSMALLINT:
            name = "SMALLINT";
            break;
        case SQLType.tINTEGER:
            name = "INTEGER";
            break;
        case SQLType.tBIGINT:
            name = "BIGINT";
           break;
        case SQLType.tROWID:
            name = "ROWID";
            break;
        case SQLType.tREAL:
            name = "REAL";
            break;
        case SQLType.tFLOAT:
            name = "FLOAT";
            break;
        case SQLType.tDOUBLE:
            name = "DOUBLE";
            break;
        case SQLType.tBCD:
            name = "BCD";
            break;
        case SQLType.tDATE:
            name = "DATE";
            break;
        case SQLType.tTIME:
            name = "TIME";
            break;
        case SQLType.tTIMESTAMP:
            name = "TIMESTAMP";
            break;
        case SQLType.tCLOB:
            name = "LONG VARCHAR";
            break;
        case SQLType.tWCLOB:
            name = "LONG WVARCHAR";
            break;
        case SQLType.tBLOB:
            name = "LONG VARBINARY";
            break;
        case SQLType.tNULL:
            name = "NULL";
            break;
        default:
            throw createSQLException(methodName, "Unsupported type");
        }
        logger.exiting(className, methodName, name);
        return name;
    }

    /**
     * See interface method description.
     */
    public int getPrecision(final int col) throws SQLException {
        String methodName = "getPrecision";
        logger.entering(className, methodName, col);
        // Precision is stored as a short in the descriptor and widened to int on return; it is
        // boxed only for the trace call.
        short value = this._getDesc(methodName, col).getPrecision();
        logger.exiting(className, methodName, Integer.valueOf(value));
        return value;
    }

    /**
     * See interface method description.
     */
    public int getScale(int col) throws SQLException {
        String methodName = "getScale";
        logger.entering(className, methodName, col);
        short value = this._getDesc(methodName, col).getScale();
        logger.exiting(className, methodName, Integer.valueOf(value));
        return value;
    }

    /**
     * See interface method description.
     */
    public String getSchemaName(final int col) throws SQLException {
        String methodName = "getSchemaName";
        logger.entering(className, methodName, col);
        String schema = null;
        try {
            // The schema name reported to JDBC is the descriptor's database name.
            schema = this._getDesc(methodName, col).getDbase();
        } catch (RDMException rex) {
            throw createSQLException(methodName, rex);
        }
        logger.exiting(className, methodName, schema);
        return schema;
    }

    /**
     * See interface method description.
     */
    public String getTableName(final int col) throws SQLException {
        String methodName = "getTableName";
        logger.entering(className, methodName, col);
        String table = null;
        try {
            table = this._getDesc(methodName, col).getTable();
        } catch (RDMException rex) {
            throw createSQLException(methodName, rex);
        }
        logger.exiting(className, methodName, table);
        return table;
    }

    /**
     * See interface method description.
     * 
     * <p>
     * Always returns false.
     * </p>
     */
    public boolean isAutoIncrement(int col) throws SQLException {
        String methodName = "isAutoIncrement";
        logger.entering(className, methodName, col);
        // No descriptor is loaded and no column check is made; every column number gives false.
        boolean result = false;
        logger.exiting(className, methodName, result);
        return result;
    }

    /**
     * See interface method description.
     * 
     * @param col the column number
     */
    public boolean isCaseSensitive(final int col) throws SQLException {
        String methodName = "isCaseSensitive";
        logger.entering(className, methodName, col);
        boolean result = false;
        // Only the six character types count as case sensitive; binary, numeric, date-time and
        // NULL columns give false.
        short type = this._getDesc(methodName, col).getType();
        // character types: CHAR, VARCHAR, WCHAR, WVARCHAR, LONG VARCHAR, LONG WVARCHAR
        if (type == SQLType.tCHAR ||
            type == SQLType.tVARCHAR ||
            type == SQLType.tWCHAR ||
            type == SQLType.tWVARCHAR ||
            type == SQLType.tCLOB ||
            type == SQLType.tWCLOB) {
            result = true;
        }
        logger.exiting(className, methodName, result);
        return result;
    }

    /**
     * See interface method description.
     * 
     * <p>
     * Always returns false.
     * </p>
     */
    public boolean isCurrency(int col) throws SQLException {
        String methodName = "isCurrency";
        logger.entering(className, methodName, col);
        // The descriptor is fetched only for its column-number check and loading; the answer
        // itself is constant.
        this._getDesc(methodName, col);
        boolean result = false;
        logger.exiting(className, methodName, result);
        return result;
    }

    /**
     * See interface method description.
     */
    public boolean isDefinitelyWritable(int col) throws SQLException {
        String methodName = "isDefinitelyWritable";
        logger.entering(className, methodName, col);
        boolean result = true;
        RSQLDesc desc = this._getDesc(methodName, col);
        short type = desc.getType();
        // Only a column of the NULL type is reported as not writable; isWritable applies the same
        // rule.
        if (type == SQLType.tNULL) {
            result = false;
        }
        logger.exiting(className, methodName, result);
        return result;
    }

    /**
     * See interface method description.
     */
    public int isNullable(int col) throws SQLException {
        String methodName = "isNullable";
        logger.entering(className, methodName, col);
        boolean nullable = this._getDesc(methodName, col).getNullable();
        // The descriptor's flag picks one of two JDBC constants, so columnNullableUnknown is never
        // returned.
        int result = nullable ? ResultSetMetaData.columnNullable :
                ResultSetMetaData.columnNoNulls;
        logger.exiting(className, methodName, result);
        return result;
    }
    
    /**
     * See interface method description.
     */
    public boolean isReadOnly(int col) throws SQLException {
        String methodName = "isReadOnly";
        logger.entering(className, methodName, col);
        // Called for the column-number check only; the result is false for every valid column.
        this._getDesc(methodName, col);
        boolean result = false;
        logger.exiting(className, methodName, result);
        return result;
    }

    /**
     * See interface method description.
     */
    public boolean isSearchable(int col) throws SQLException {
        String methodName = "isSearchable";
        logger.entering(className, methodName, col);
        // This method does not call _getDesc, so it returns true for any column number without
        // loading a descriptor.
        boolean result = true;
        logger.exiting(className, methodName, result);
        return result;
    }

    /**
     * See interface method description.
     */
    public boolean isSigned(int col) throws SQLException {
        String methodName = "isSigned";
        logger.entering(className, methodName, col);
        boolean result = false;
        // Only the eight numeric codes listed are signed; tBOOL, tROWID and every character,
        // binary and date-time type give false.
        short type = this._getDesc(methodName, col).getType();
        // numeric types: TINYINT through BCD
        if (type == SQLType.tTINYINT ||
            type == SQLType.tSMALLINT ||
            type == SQLType.tINTEGER ||
            type == SQLType.tBIGINT ||
            type == SQLType.tREAL ||
            type == SQLType.tFLOAT ||
            type == SQLType.tDOUBLE ||
            type == SQLType.tBCD) {
            result = true;
        }
        logger.exiting(className, methodName, result);
        return result;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        String methodName = "isWrapperFor";
        logger.entering(className, methodName, iface);
        // True when iface is this class or one of the types it implements, such as
        // ResultSetMetaData or Wrapper.
        boolean result = iface.isInstance(this);
        logger.exiting(className, methodName, result);
        return result;
    }

    /**
     * See interface method description.
     * 
     * <p>
     * Returns false only for columns of the NULL type.
     * </p>
     */
    public boolean isWritable(int col) throws SQLException {
        String methodName = "isWritable";
        logger.entering(className, methodName, col);
        // The descriptor is fetched before the type test so an out-of-range column throws rather
        // than returning true.
        RSQLDesc desc = this._getDesc(methodName, col);
        boolean result = true;
        if (desc.getType() == SQLType.tNULL) {
            result = false;
        }
        logger.exiting(className, methodName, result);
        return result;
    }

    /**
     * See interface method description.
     */
    public <T> T unwrap (Class<T> iface) throws SQLException {
        String methodName = "unwrap";
        logger.entering(className, methodName, iface);
        // Checking first means the cast below cannot fail, and the caller gets a traced
        // SQLException instead of a ClassCastException.
        if (!iface.isInstance(this)) {
            throw createSQLException(methodName, "not an instance");
        }

        T wrapper = iface.cast(this);
        logger.exiting(className, methodName, wrapper);
        return wrapper;
    }

    /**
     * Helper utility to return a column descriptor, caching it if is has
     * not been loaded previously.
     * 
     * @param methodName the calling method name
     * @param col the column number
     * @return a column descriptor object
     */
    private RSQLDesc _getDesc(String methodName, int col) throws SQLException {
        // Column numbers are 1-based: with numcols 3, columns 1 to 3 map to slots 0 to 2, while 0
        // or 4 are rejected here before the array is indexed.
        if (col < 1 || col > this.numcols) {
            throw createSQLException(methodName, "Invalid column number");
        }

        try {
            if (this.columns[col-1] == null) {
                // describeCol takes the same 1-based number; the stored descriptor lets later
                // calls for this column skip the statement.
                this.columns[col-1] = this.stmt.describeCol(col);
            }
        } catch (RDMException rex) {
            throw createSQLException(methodName, rex);
        }

        return this.columns[col - 1];
    }

    /**
     * Create a <code>SQLException</code> from an RDM exception and log trace
     * message.
     * 
     * @param rex RDM exception
     * @return a SQL exception
     * @throws SQLException if one cannot be created
     */
    private SQLException createSQLException(String methodName, RDMException rex)
            throws SQLException {
        // The RDMException builds its own SQLException; this helper only traces it and returns it
        // for the caller to throw.
        SQLException e = rex.createSQLException();
        logger.throwing(className, methodName, e);
        return e;
    }

    /**
     * Create a <code>SQLException</code> with the given message and log trace
     * message.
     * 
     * @param message the message string
     * @return an exception object
     * @throws SQLException if one cannot be created
     */
    private SQLException createSQLException(String methodName, String message)
            throws SQLException {
        // The exception carries only the message text, with no SQL state or vendor code.
        SQLException e = new SQLException(message);
        logger.throwing(className, methodName, e);
        return e;
    }
}
