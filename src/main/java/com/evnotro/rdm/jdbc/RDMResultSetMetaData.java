package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.sql.RSQLDesc;
import com.evnotro.rdm.sql.RSQLStatement;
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
        // The column count is read once; descriptors are loaded lazily per column by _getDesc and
        // cached in columns.
        this.numcols = stmt.getNumCols();
        // When numcols is zero the array is empty and every column number is rejected.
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
        case 1: // CHAR
        case 2: // VARCHAR
        case 3: // WCHAR
        case 4: // WVARCHAR
            name = "java.lang.String";
            break;
        case 5: // BINARY
        case 6: // VARBINARY
            name = "[B";
            break;
        case 7: // BIT
            name = "java.lang.Boolean";
            break;
        case 8: // TINYINT
        case 9: // SMALLINT
        case 10: // INTEGER
        // Code 19 gives Integer here, Types.ROWID in _getColumnType and ROWID in
        // getColumnTypeName.
        case 19:
            name = "java.lang.Integer";
            break;
        case 11: // BIGINT
            name = "java.lang.Long";
            break;
        case 12: // REAL
            name = "java.lang.Float";
            break;
        case 13: // FLOAT
        case 14: // DOUBLE
            name = "java.lang.Double";
            break;
        case 15: // BCD
            name = "java.math.BigDecimal";
            break;
        case 16: // DATE
            name = "java.sql.Date";
            break;
        case 17: // TIME
            name = "java.sql.Time";
            break;
        case 18: // TIMESTAMP
            name = "java.sql.Timestamp";
            break;
        case 22: // LONG VARBINARY
            name = "java.sql.Blob";
            break;
        case 20: // LONG VARCHAR
            name = "java.sql.Clob";
            break;
        case 21: // LONG WVARCHAR
            name = "java.sql.NClob";
            break;
        case 24: // NULL
            name = "java.lang.Object";
            break;
        default:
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
        // Label and name both come from getName, so getColumnLabel and getColumnName always return
        // the same value.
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
        switch (type) {
        case 15: // BCD
            return Types.DECIMAL;
        case 9: // SMALLINT
            return Types.SMALLINT;
        case 11: // BIGINT
            return Types.BIGINT;
        case 7: // BIT
            return Types.BIT;
        case 5: // BINARY
            return Types.BINARY;
        case 1: // CHAR
        // Wide character types report the same JDBC type as their narrow counterparts. LONG
        // WVARCHAR likewise maps to LONGVARCHAR.
        case 3: // WCHAR
            return Types.CHAR;
        case 16: // DATE
            return Types.DATE;
        case 14: // DOUBLE
            return Types.DOUBLE;
        case 13: // FLOAT
            return Types.FLOAT;
        case 10: // INTEGER
            return Types.INTEGER;
        case 22: // LONG VARBINARY
            return Types.LONGVARBINARY;
        case 20: // LONG VARCHAR
        case 21: // LONG WVARCHAR
            return Types.LONGVARCHAR;
        case 12: // REAL
            return Types.REAL;
        case 17: // TIME
            return Types.TIME;
        case 18: // TIMESTAMP
            return Types.TIMESTAMP;
        case 8: // TINYINT
            return Types.TINYINT;
        case 6: // VARBINARY
            return Types.VARBINARY;
        case 2: // VARCHAR
        case 4: // WVARCHAR
            return Types.VARCHAR;
        case 19:
            return Types.ROWID;
        case 24: // NULL
            return Types.NULL;
        default:
            // The message carries the unknown code, e.g. "Unsupported type: 23".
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
        switch (type) {
        case 1:
            name = "CHAR";
            break;
        case 2:
            name = "VARCHAR";
           break;
        case 3:
            name = "WCHAR";
            break;
        case 4:
            name = "WVARCHAR";
            break;
        case 5:
            name = "BINARY";
            break;
        case 6:
            name = "VARBINARY";
            break;
        case 7:
            name = "BIT";
            break;
        case 8:
            name = "TINYINT";
            break;
        case 9:
            name = "SMALLINT";
            break;
        case 10:
            name = "INTEGER";
            break;
        case 11:
            name = "BIGINT";
           break;
        case 19:
            name = "ROWID";
            break;
        case 12:
            name = "REAL";
            break;
        case 13:
            name = "FLOAT";
            break;
        case 14:
            name = "DOUBLE";
            break;
        case 15:
            name = "BCD";
            break;
        case 16:
            name = "DATE";
            break;
        case 17:
            name = "TIME";
            break;
        case 18:
            name = "TIMESTAMP";
            break;
        case 20:
            name = "LONG VARCHAR";
            break;
        case 21:
            name = "LONG WVARCHAR";
            break;
        case 22:
            name = "LONG VARBINARY";
            break;
        case 24:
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
        short value = this._getDesc(methodName, col).getPrecision();
        // The short is widened to int, so a negative value stays negative.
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
        // No _getDesc call here, so an out-of-range column number is not rejected.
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
        short type = this._getDesc(methodName, col).getType();
        // character types: CHAR, VARCHAR, WCHAR, WVARCHAR, LONG VARCHAR, LONG WVARCHAR
        if (type == 1 ||
            type == 2 ||
            type == 3 ||
            type == 4 ||
            type == 20 ||
            type == 21) {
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
        // This call only validates the column number: a bad number throws even though the result
        // never depends on the descriptor.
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
        // The literal matches methodName, so the log entry is the same as in the other methods.
        RSQLDesc desc = this._getDesc("isDefinitelyWritable", col);
        short type = desc.getType();
        if (type == 24) { // NULL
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
        // getNullable yields a boolean, so columnNullableUnknown is never returned.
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
        // This call only validates the column and may load its descriptor; the result is constant.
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
        // The column number is not checked, so any int, even 0, returns true.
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
        short type = this._getDesc(methodName, col).getType();
        // numeric types: TINYINT through BCD
        if (type == 8 ||
            type == 9 ||
            type == 10 ||
            type == 11 ||
            type == 12 ||
            type == 13 ||
            type == 14 ||
            type == 15) {
            result = true;
        }
        logger.exiting(className, methodName, result);
        return result;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        String methodName = "isWrapperFor";
        logger.entering(className, methodName, iface);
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
        RSQLDesc desc = this._getDesc(methodName, col);
        boolean result = true;
        if (desc.getType() == 24) { // NULL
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
        // col is 1-based and is passed to describeCol unchanged; only the cache index is shifted
        // to 0-based.
        if (col < 1 || col > this.numcols) {
            throw createSQLException(methodName, "Invalid column number");
        }

        try {
            if (this.columns[col-1] == null) {
                // If describeCol throws, the slot stays null and the next call retries the lookup.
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
        // The RDM exception builds its own SQLException, keeping whatever details it carries.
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
        SQLException e = new SQLException(message);
        logger.throwing(className, methodName, e);
        return e;
    }
}
