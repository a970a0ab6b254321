package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.sql.RSQLParamDesc;
import com.evnotro.rdm.util.RDMException;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * <p>
 * A ParameterMetaData object can be used to obtain the types and
 * properties of each parameter contained in a SQL statement.
 * </p>
 *
 */
public class RDMParameterMetaData implements ParameterMetaData {

    private Logger logger = Logger.getLogger("com.evnotro.rdm.jdbc.API");
    private static final String className = "RDMParameterMetaData";

    /**
     * The number of parameters in the SQL statement.
     */
    int numparms;

    /**
     * The statement being described.
     */
    RDMStatement stmt;

    /**
     * Parameter descriptors.
     */
    RSQLParamDesc[] params;

    /**
     * Constructor.
     *
     * @param stmt the RDMStatement that created this object
     * @param numparms the number of parameters in the statement
     */
    protected RDMParameterMetaData(RDMStatement stmt, int numparms) {
        // numparms is fixed here and is the only bound used for parameter numbers; descriptors are
        // fetched later, one at a time, by _validateParm.
        this.stmt = stmt;
        this.numparms = numparms;
        // Stays null until the first per-parameter call, so building this object costs no
        // descriptor lookups.
        this.params = null;
    }

    /**
     * Dispose of parameter metadata.
     */
    public void close() {
        String methodName = "close";
        logger.entering(className, methodName);
        // Clearing stmt is what marks this object closed: every per-parameter call then fails in
        // _validate. getParameterCount does not validate, so it still returns numparms after
        // close.
        stmt = null;
        params = null;
        logger.exiting(className, methodName);
    }

    /**
     * See interface method description.
     */
    public String getParameterClassName(final int param) throws SQLException {
        String methodName = "getParameterClassName";
        logger.entering(className, methodName, param);
        // Must run before params is indexed: it rejects a closed object or an out-of-range number
        // and guarantees params[param-1] is loaded.
        _validateParm(methodName, param);
        // JDBC parameter numbers are 1-based and the array is 0-based, so parameter 1 is
        // params[0].
        String cls = params[param-1].getClassName();
        logger.exiting(className, methodName, cls);
        return cls;
    }

    /**
     * See interface method description.
     */
    public int getParameterCount() throws SQLException {
        String methodName = "getParameterCount";
        logger.entering(className, methodName);
        logger.exiting(className, methodName, numparms);
        return numparms;
    }

    /**
     * See interface method description.
     */
    public int getParameterMode(final int param) throws SQLException {
        String methodName = "getParameterMode";
        logger.entering(className, methodName, param);
        _validateParm(methodName, param);
        int mode = params[param-1].getMode();
        logger.exiting(className, methodName, mode);
        return mode;
    }

    /**
     * See interface method description.
     */
    public int getParameterType(final int param) throws SQLException {
        String methodName = "getParameterType";
        logger.entering(className, methodName, param);
        _validateParm(methodName, param);
        int type = params[param-1].getType();
        logger.exiting(className, methodName, type);
        return type;
    }

    /**
     * See interface method description.
     */
    public String getParameterTypeName(final int param) throws SQLException {
        String methodName = "getParameterTypeName";
        logger.entering(className, methodName, param);
        _validateParm(methodName, param);
        String name = params[param-1].getTypeName();
        logger.exiting(className, methodName, name);
        return name;
    }

    /**
     * See interface method description.
     */
    public int getPrecision(final int param) throws SQLException {
        String methodName = "getPrecision";
        logger.entering(className, methodName, param);
        _validateParm(methodName, param);
        int precision = params[param-1].getPrecision();
        logger.exiting(className, methodName, precision);
        return precision;
    }

    /**
     * See interface method description.
     */
    public int getScale(int param) throws SQLException {
        String methodName = "getScale";
        logger.entering(className, methodName, param);
        _validateParm(methodName, param);
        int scale = params[param-1].getScale();
        logger.exiting(className, methodName, scale);
        return scale;
    }

    /**
     * See interface method description.
     */
    public int isNullable(int param) throws SQLException {
        String methodName = "isNullable";
        logger.entering(className, methodName, param);
        _validateParm(methodName, param);
        int nullable = params[param-1].getNullable();
        logger.exiting(className, methodName, nullable);
        return nullable;
    }

    /**
     * See interface method description.
     */
    public boolean isSigned(final int param) throws SQLException {
        String methodName = "isSigned";
        logger.entering(className, methodName, param);
        _validateParm(methodName, param);
        // The same value is returned for every valid parameter number; the descriptor loaded by
        // validation is not consulted.
        boolean result = true;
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

    public <T> T unwrap(Class<T> iface) throws SQLException {
        String methodName = "unwrap";
        logger.entering(className, methodName, iface);
        // Only interfaces this object itself implements can be unwrapped; there is no inner object
        // to delegate to.
        if (!iface.isInstance(this)) {
            throw createSQLException(methodName, "not an instance");
        }

        T wrapper = iface.cast(this);
        logger.exiting(className, methodName, wrapper);
        return wrapper;
    }

    /**
     * Validate parameter metadata
     *
     * @param methodName the method name
     * @throws java.sql.SQLException
     */
    private void _validate(final String methodName) throws SQLException{
        /*
         * Ensure metadata object has not been closed.
         */
        if (stmt == null) {
            throw createSQLException(methodName, "Invalid ParameterMetaData");
        }
    }

    /**
     * Validate parameter number and load parameter data if necessary
     *
     * @param methodName the method name
     * @param param the parameter number
     * @throws java.sql.SQLException
     */
    private void _validateParm(final String methodName, final int param) throws SQLException{
        /*
         * Ensure metadata object has not been closed.
         */
        _validate(methodName);

        /*
         * Ensure parameter number is in range.
         */
        if (param < 1 || param > this.numparms) {
            // With numparms of zero, every parameter number is rejected.
            throw createSQLException(methodName, "Invalid parameter number");
        }

        /*
         * Load the descriptor if we don't have it yet.
         */
        if (params == null) {
            // The array is allocated once, but entries are filled one by one, so describing
            // parameter 3 does not fetch parameters 1 and 2.
            params = new RSQLParamDesc[numparms];
        }
        try {
            if (params[param-1] == null) {
                // describeParam takes the 1-based parameter number, as describeCol takes the
                // column number.
                params[param-1] = stmt.getSQLStatement().describeParam(param);
            }
        } catch (RDMException rex) {
            // A failed lookup leaves the slot null, so the next call for that parameter tries
            // again.
            throw rex.createSQLException();
        }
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
        // The exception is returned rather than thrown, so callers write "throw
        // createSQLException(...)" and the compiler sees the method end there.
        SQLException e = new SQLException(message);
        logger.throwing(className, methodName, e);
        return e;
    }
}
