/*
 * Wraps a physical java.sql.Connection handed out by an RDMPooledConnection, so that application
 * code gets a handle whose lifetime and errors the pool can observe. Nearly every Connection
 * method first checks that the handle is still open and then forwards the call to the physical
 * connection. Each such method logs entry and exit through java.util.logging, and on a
 * SQLException it tells the pool (code 1) before rethrowing. close() sends the pool code 0 and
 * detaches both references. After that most calls fail with "invalid connection", while isClosed,
 * isValid, isWrapperFor, unwrap and close keep working.
 */
package com.evnotro.rdm.jdbc;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Connection handle that forwards every call to a physical connection and
 * reports close and error events to the owning RDMPooledConnection
 */
public class RDMLogicalConnection implements java.sql.Connection
{
	/**
	 * All entry, exit and throwing records go to this named logger. Logger.entering, exiting and
	 * throwing write at FINER, so they only appear when the logger is configured at FINER or
	 * finer.
	 */
	private Logger logger = Logger.getLogger("com.evnotro.rdm.jdbc.API");

	/**
	 * Physical connection that every call is forwarded to. A null value means the handle is
	 * closed, and _validate, isClosed and isValid test exactly that.
	 */
	Connection con;

	/**
	 * Owner told about closes and errors through connNotify. It is cleared together with con in
	 * close, and every use of it sits behind a con != null check, so the null pool is not reached
	 * after close.
	 */
	RDMPooledConnection pool;

	// /////////////////////////////////////////////////////////////////////////
	// P R I V A T E
	// /////////////////////////////////////////////////////////////////////////

	private final static String className = RDMLogicalConnection.class
			.getSimpleName();

	// /////////////////////////////////////////////////////////////////////////
	// P U B L I C
	// /////////////////////////////////////////////////////////////////////////

	/**
	* Constructor
	*
	* @param pool The pooled connection that contains this logical connection
	* @param con The physical connection this logical connection maps to
	*
	*/
	public RDMLogicalConnection(RDMPooledConnection pool, Connection con)
			throws SQLException
	{
		// There are no null checks here. A handle built with a null con already behaves as closed,
		// and close on it sends no event to the pool.
		this.pool = pool;
		this.con = con;
	}

	@Override
	public void clearWarnings() throws SQLException
	{
		String method = "clearWarnings";
		logger.entering(className, method);

		// The validation step comes before the forward, so a closed handle fails with "invalid
		// connection" instead of a NullPointerException on con.
		_validate(method);

		try
		{
			con.clearWarnings();
		} catch (SQLException sqle)
		{
			// _handleError hands back the same exception after telling the pool, so the original
			// cause reaches the caller unchanged and the exiting record is not written.
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method);
	}

	@Override
	public void close() throws SQLException
	{
		String method = "close";
		logger.entering(className, method);

		// Guarding on con makes close idempotent: a second call, or a call on a handle built with
		// a null con, neither notifies the pool again nor throws.
		if (con != null)
		{
			// 0 tells the pool that this handle was closed
			pool.connNotify(0, null);
			// Dropping both references is what makes every later call see a closed handle. The
			// physical connection itself is not closed here; what happens to it is left to the
			// pool.
			con = null;
			pool = null;

		}

		logger.exiting(className, method);
	}

	@Override
	public void commit() throws SQLException
	{
		String method = "commit";
		logger.entering(className, method);

		_validate(method);

		try
		{
			con.commit();
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method);
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements)
			throws SQLException
	{
		String method = "createArrayOf";
		logger.entering(className, method, new Object[] { typeName, elements });

		_validate(method);

		Array array;
		try
		{
			array = con.createArrayOf(typeName, elements);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, array);
		return array;
	}

	@Override
	public Blob createBlob() throws SQLException
	{
		String method = "createBlob";
		logger.entering(className, method);

		_validate(method);

		Blob blob;
		try
		{
			blob = con.createBlob();
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, blob);
		return blob;
	}

	@Override
	public Clob createClob() throws SQLException
	{
		String method = "createClob";
		logger.entering(className, method);

		_validate(method);

		Clob clob;
		try
		{
			clob = con.createClob();
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, clob);
		return clob;
	}

	@Override
	public NClob createNClob() throws SQLException
	{
		String method = "createNClob";
		logger.entering(className, method);

		_validate(method);

		NClob clob;
		try
		{
			clob = con.createNClob();
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, clob);
		return clob;
	}

	@Override
	public SQLXML createSQLXML() throws SQLException
	{
		String method = "createSQLXML";
		logger.entering(className, method);

		_validate(method);

		SQLXML sqlxml;
		try
		{
			sqlxml = con.createSQLXML();
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, sqlxml);
		return sqlxml;
	}

	@Override
	public Statement createStatement() throws SQLException
	{

		String method = "createStatement";
		logger.entering(className, method);

		_validate(method);

		Statement statement;
		try
		{
			// The physical connection's statement is returned as is, so it is not tied to this
			// handle. Closing the handle does not close the statement, and exceptions the
			// statement throws later do not pass through _handleError.
			statement = con.createStatement();
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, statement);
		return statement;
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException
	{
		String method = "createStatement";
		// The int arguments are autoboxed into the array only for the log record. Checking their
		// values is left to the physical connection.
		logger.entering(className, method, new Object[] { resultSetType,
				resultSetConcurrency });

		_validate(method);

		Statement statement;
		try
		{
			statement = con.createStatement(resultSetType, resultSetConcurrency);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, statement);
		return statement;
	}

	@Override
	public Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException
	{
		String method = "createStatement";
		logger.entering(className, method, new Object[] { resultSetType,
				resultSetConcurrency, resultSetHoldability });

		_validate(method);

		Statement statement;
		try
		{
			statement = con.createStatement(resultSetType,
					resultSetConcurrency, resultSetHoldability);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, statement);
		return statement;
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes)
			throws SQLException
	{
		String method = "createStruct";
		logger.entering(className, method, new Object[] { typeName, attributes });

		_validate(method);

		Struct struct;
		try
		{
			struct = con.createStruct(typeName, attributes);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, struct);
		return struct;
	}

	@Override
	public boolean getAutoCommit() throws SQLException
	{
		String method = "getAutoCommit";
		logger.entering(className, method);

		_validate(method);

		boolean bval;
		try
		{
			bval = con.getAutoCommit();
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, bval);
		return bval;
	}

	@Override
	public String getCatalog() throws SQLException
	{
		String method = "getCatalog";
		logger.entering(className, method);

		_validate(method);

		String catalog;
		try
		{
			catalog = con.getCatalog();
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, catalog);
		return catalog;
	}

	@Override
	public String getClientInfo(String name) throws SQLException
	{
		String method = "getClientInfo";
		logger.entering(className, method, name);

		_validate(method);

		String s;
		try
		{
			s = con.getClientInfo(name);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, s);
		return s;

	}

	@Override
	public Properties getClientInfo() throws SQLException
	{
		String method = "getClientInfo";
		logger.entering(className, method);

		_validate(method);

		Properties properties;
		try
		{
			properties = con.getClientInfo();
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, properties);
		return properties;
	}

	@Override
	public int getHoldability() throws SQLException
	{
		String method = "getHoldability";
		logger.entering(className, method);

		_validate(method);

		int i;
		try
		{
			i = con.getHoldability();
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, i);
		return i;
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException
	{
		String method = "getMetaData";
		logger.entering(className, method);

		_validate(method);

		DatabaseMetaData metadata;
		try
		{
			metadata = con.getMetaData();
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, metadata);
		return metadata;
	}

	@Override
	public int getTransactionIsolation() throws SQLException
	{
		String method = "getTransactionIsolation";
		logger.entering(className, method);

		_validate(method);

		int i;
		try
		{
			i = con.getTransactionIsolation();
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, i);
		return i;
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException
	{
		String method = "getMapType";
		logger.entering(className, method);

		_validate(method);

		Map<String, Class<?>> m;
		try
		{
			m = con.getTypeMap();
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, m);
		return m;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException
	{
		String method = "getWarnings";
		logger.entering(className, method);

		_validate(method);

		SQLWarning warning;
		try
		{
			warning = con.getWarnings();
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, warning);
		return warning;
	}

	@Override
	public boolean isClosed() throws SQLException
	{
		String method = "getWarnings";
		logger.entering(className, method);

		// This skips _validate so it can still answer after close. A detached handle reports true
		// without touching the physical connection; otherwise the physical connection's own state
		// decides. An exception from con.isClosed is not routed to the pool.
		boolean isClosed = (con == null ? true : con.isClosed());

		logger.exiting(className, method, isClosed);
		return isClosed;
	}

	@Override
	public boolean isReadOnly() throws SQLException
	{
		String method = "isReadOnly";
		logger.entering(className, method);

		_validate(method);

		boolean isReadOnly;
		try
		{
			isReadOnly = con.isReadOnly();
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, isReadOnly);
		return isReadOnly;
	}

	@Override
	public boolean isValid(int timeout) throws SQLException
	{
		String method = "isValid";
		logger.entering(className, method);

		// This does not throw for a closed handle. The timeout plays no part in the result, which
		// is false after close and otherwise the negation of the physical isClosed.
		boolean isValid = (con == null ? false : !con.isClosed());

		logger.exiting(className, method, isValid);
		return isValid;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		String method = "isWrapperFor";
		logger.entering(className, method, iface);

		// This is true only for types this handle itself implements, such as Connection or
		// RDMLogicalConnection; the physical connection is not considered. A null iface raises
		// NullPointerException from isInstance.
		boolean isWrapper = iface.isInstance(this);

		logger.exiting(className, method, isWrapper);
		return isWrapper;
	}

	@Override
	public String nativeSQL(String sql) throws SQLException
	{
		String method = "nativeSQL";
		logger.entering(className, method, sql);

		_validate(method);

		String result;
		try
		{
			result = con.nativeSQL(sql);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, result);
		return result;
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException
	{
		String method = "prepareCall";
		logger.entering(className, method, sql);

		_validate(method);

		CallableStatement statement;
		try
		{
			// As with createStatement, the callable statement is the physical connection's own
			// object and is returned unwrapped.
			statement = con.prepareCall(sql);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, statement);
		return statement;
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException
	{
		String method = "prepareCall";
		logger.entering(className, method, new Object[] { sql, resultSetType,
				resultSetConcurrency });

		_validate(method);

		CallableStatement statement;
		try
		{
			statement = con.prepareCall(sql, resultSetType, resultSetConcurrency);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, statement);
		return statement;
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException
	{
		String method = "prepareCall";
		logger.entering(className, method, new Object[] { sql, resultSetType,
				resultSetConcurrency, resultSetHoldability });

		_validate(method);

		CallableStatement statement;
		try
		{
			statement = con.prepareCall(sql, resultSetType, resultSetConcurrency,
					resultSetHoldability);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, statement);
		return statement;
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
		String method = "prepareStatement";
		logger.entering(className, method, sql);

		_validate(method);

		PreparedStatement statement;
		try
		{
			statement = con.prepareStatement(sql);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, statement);
		return statement;
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
			throws SQLException
	{
		String method = "prepareStatement";
		logger.entering(className, method, new Object[] { sql, autoGeneratedKeys });

		_validate(method);

		// Validation runs first, so a closed handle reports "invalid connection" rather than the
		// unsupported feature. This exception is thrown directly and does not reach the pool,
		// since it does not come from the physical connection.
		throw createSQLFeatureNotSupportedException(method,
				"returning generated keys not supported");
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
			throws SQLException
	{
		String method = "prepareStatement";
		logger.entering(className, method, new Object[] { sql, columnIndexes });

		_validate(method);

		PreparedStatement statement;
		try
		{
			statement = con.prepareStatement(sql, columnIndexes);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, statement);
		return statement;
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException
	{
		String method = "prepareStatement";
		logger.entering(className, method, new Object[] { sql, resultSetType,
				resultSetConcurrency });
		_validate(method);

		PreparedStatement statement;
		try
		{
			statement = con.prepareStatement(sql, resultSetType,
					resultSetConcurrency);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, statement);
		return statement;
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException
	{
		String method = "prepareStatement";
		logger.entering(className, method, new Object[] { sql, resultSetType,
				resultSetConcurrency, resultSetHoldability });

		_validate(method);

		PreparedStatement statement;
		try
		{
			statement = con.prepareStatement(sql, resultSetType,
					resultSetConcurrency, resultSetHoldability);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, statement);
		return statement;
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException
	{
		String method = "prepareStatement";
		logger.entering(className, method, new Object[] { sql, columnNames });

		_validate(method);

		PreparedStatement statement;
		try
		{
			statement = con.prepareStatement(sql, columnNames);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, statement);
		return statement;
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException
	{
		String method = "releaseSavepoint";
		logger.entering(className, method, savepoint);

		_validate(method);

		try
		{
			// Savepoints come from the physical connection through setSavepoint, so they are
			// passed back to it unchanged.
			con.releaseSavepoint(savepoint);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method);
	}

	@Override
	public void rollback() throws SQLException
	{
		String method = "rollback";
		logger.entering(className, method);

		_validate(method);

		try
		{
			con.rollback();
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method);
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException
	{
		String method = "rollback";
		logger.entering(className, method, savepoint);

		_validate(method);

		try
		{
			con.rollback(savepoint);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method);
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		String method = "setAutoCommit";
		logger.entering(className, method, autoCommit);

		_validate(method);

		try
		{
			con.setAutoCommit(autoCommit);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method);
	}

	@Override
	public void setCatalog(String catalog) throws SQLException
	{
		String method = "setCatalog";
		logger.entering(className, method, catalog);

		_validate(method);

		try
		{
			con.setCatalog(catalog);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method);
	}

	@Override
	public void setClientInfo(String name, String value)
			throws SQLClientInfoException
	{
		String method = "setClientInfo";
		logger.entering(className, method, new Object[] { name, value });

		// _validateCI is used in place of _validate because setClientInfo may only throw
		// SQLClientInfoException. Its closed-handle error carries a null map of failed properties.
		_validateCI(method);

		try
		{
			con.setClientInfo(name, value);
		} catch (SQLClientInfoException sqle)
		{
			// SQLClientInfoException is the only checked exception the physical setClientInfo
			// declares, so it is the only one this catch reports to the pool.
			throw _handleErrorCI(method, sqle);
		}

		logger.exiting(className, method);
	}

	@Override
	public void setClientInfo(Properties properties)
			throws SQLClientInfoException
	{
		String method = "setClientInfo";
		logger.entering(className, method, properties);

		_validateCI(method);

		try
		{
			con.setClientInfo(properties);
		} catch (SQLClientInfoException sqle)
		{
			throw _handleErrorCI(method, sqle);
		}

		logger.exiting(className, method);
	}

	@Override
	public void setHoldability(int holdability) throws SQLException
	{
		String method = "setHoldablity";
		logger.entering(className, method, holdability);

		_validate(method);

		try
		{
			con.setHoldability(holdability);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method);
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException
	{
		String method = "setReadOnlay";
		logger.entering(className, method, readOnly);

		_validate(method);

		try
		{
			con.setReadOnly(readOnly);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method);
	}

	@Override
	public Savepoint setSavepoint() throws SQLException
	{
		String method = "setSavepoint";
		logger.entering(className, method);

		_validate(method);

		Savepoint savepoint;
		try
		{
			savepoint = con.setSavepoint();
		} catch (SQLException sqle)
		{

			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, savepoint);
		return savepoint;
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException
	{
		String method = "setSavepoint";
		logger.entering(className, method, name);

		_validate(method);

		Savepoint savepoint;
		try
		{
			savepoint = con.setSavepoint(name);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, savepoint);
		return savepoint;
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException
	{
		String method = "setTransactionIsolation";
		logger.entering(className, method, level);

		_validate(method);

		try
		{
			// The level is forwarded unchecked; the physical connection decides which isolation
			// constants it accepts.
			con.setTransactionIsolation(level);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method);
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException
	{
		String method = "setTypeMap";
		logger.entering(className, method, map);

		_validate(method);

		try
		{
			con.setTypeMap(map);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		String method = "unwrap";
		logger.entering(className, method, iface);

		T wrapper;
		// This unwraps only to this handle. Asking for the physical connection's class, or any
		// type the handle does not implement, fails with "not an instance" rather than exposing
		// con. It works after close because it reads no connection state.
		if (!iface.isInstance(this))
			throw createSQLException(method, "not an instance");
		else
			wrapper = iface.cast(this);

		logger.exiting(className, method, wrapper);
		return wrapper;
	}

	@Override
	public void setSchema(String schema) throws SQLException
	{
		String method = "setSchema";
		logger.entering(className, method, schema);

		_validate(method);

		try
		{
			con.setSchema(schema);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method);
	}

	@Override
	public String getSchema() throws SQLException
	{
		String method = "getSchema";
		logger.entering(className, method);

		_validate(method);

		String retval;
		try
		{
			retval = con.getSchema();
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, retval);
		return retval;
	}

	@Override
	public void abort(Executor executor) throws SQLException
	{
		String method = "abort";
		logger.entering(className, method, executor);

		_validate(method);

		try
		{
			// Aborts the physical connection directly. Unlike close, it leaves con and pool set
			// and sends no code 0 event to the pool, so isClosed afterwards depends on the
			// physical connection's state.
			con.abort(executor);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method);
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
	{
		String method = "setNetworkTimeout";
		// Only the timeout is logged; the executor is forwarded without appearing in the entry
		// record.
		logger.entering(className, method, milliseconds);

		_validate(method);

		try
		{
			con.setNetworkTimeout(executor, milliseconds);
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method);
	}

	@Override
	public int getNetworkTimeout() throws SQLException
	{
		String method = "getNetworkTimeout";
		logger.entering(className, method);

		_validate(method);

		int retval;
		try
		{
			retval = con.getNetworkTimeout();
		} catch (SQLException sqle)
		{
			throw _handleError(method, sqle);
		}

		logger.exiting(className, method, retval);
		return retval;
	}

	/**
	 * Builds and logs the exception but returns it, leaving the throw to the caller so that the
	 * calling method visibly ends that path in a throw.
	 */
	private SQLException createSQLException(String method, String msg)
			throws SQLException
	{
		SQLException exception = new SQLException(msg);
		logger.throwing(className, method, exception);
		return exception;
	}

	/**
	 * Follows the same build, log and return pattern, but uses the JDBC type for unsupported
	 * optional features so callers can tell it apart from a failure.
	 */
	private SQLException createSQLFeatureNotSupportedException(String method,
			String msg) throws SQLException
	{
		SQLFeatureNotSupportedException exception = new SQLFeatureNotSupportedException(
				msg);
		logger.throwing(className, method, exception);
		return exception;
	}

	/**
	 * A closed or never-connected handle is detected solely by con being null. The pool is not
	 * notified here, because nothing failed on the physical connection.
	 */
	private void _validate(String method) throws SQLException
	{

		if (con == null)
			throw createSQLException(method, "invalid connection");

	}

	private void _validateCI(String method) throws SQLClientInfoException
	{
		if (con == null)
		{
			SQLClientInfoException sqle = new SQLClientInfoException(
					"Invalid connection", null);
			logger.throwing(className, method, sqle);
			throw sqle;
		}
	}

	/**
	 * Every SQLException raised by a forwarded call is reported, whatever its cause. A syntax
	 * error in application SQL reaches the pool through the same code 1 event as any other
	 * failure, with the exception attached.
	 */
	private SQLException _handleError(String method, SQLException sqle)
			throws SQLException
	{
		// 1 tells the pool that the physical connection raised an error
		pool.connNotify(1, sqle);
		logger.throwing(className, method, sqle);
		return sqle;
	}

	/**
	 * Client-info variant of _handleError. It keeps the SQLClientInfoException type so
	 * setClientInfo can rethrow it under its narrower throws clause.
	 */
	private SQLClientInfoException _handleErrorCI(String method,
			SQLClientInfoException sqle) throws SQLClientInfoException
	{
		pool.connNotify(1, sqle);
		logger.throwing(className, method, sqle);
		return sqle;
	}

}
