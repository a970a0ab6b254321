/*
 * Implements a JDBC connection on top of an RSQL backend, chosen when the connection opens: an
 * in-process RSQLJNI when the URL lists no hosts, otherwise an RSQLTCP to the first listed host
 * that accepts. The connection keeps a list of the statements it creates, a stack of savepoints,
 * and a chain of warnings. Commit and rollback clear the savepoints and close the open result sets
 * of every tracked statement. Auto-commit, isolation and read-only mode are cached in the
 * RDMJDBCURL and read back from there. A null sql field marks the connection as closed, and from
 * then on most calls throw.
 */
package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.sql.RDMSQLException;
import com.evnotro.rdm.sql.RSQL;
import com.evnotro.rdm.sql.RSQLJNI;
import com.evnotro.rdm.sql.RSQLTCP;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RDMHostInfo;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * RDM implementation of the JDBC Connection class.
 */
public class RDMConnection implements Connection
{
	/**
	 * Metadata object tied to this connection; close releases it and sets the field to null.
	 */
	private RDMDatabaseMetaData	meta;
	/**
	 * Backend session used by every operation; null means closed, which is what _validate,
	 * isClosed and isValid test.
	 */
	private RSQL			sql;
	/**
	 * Counter for unnamed savepoint ids; it only grows, so commit or rollback never bring an id
	 * back.
	 */
	private int			nextSavePointId;
	/**
	 * Statements created here and not yet removed; guarded by locking on the list itself, so close
	 * and closeResultSets can reach them.
	 */
	private LinkedList<RDMStatement>	stmtList;
	/**
	 * Savepoint stack, oldest first; index 0 is the earliest still active, and rollback or release
	 * trims from the end down to a given index.
	 */
	private LinkedList<RDMSavepoint>	savepointList;
	/**
	 * Head of the warning chain built by addWarning; null when there are no warnings.
	 */
	private SQLWarning		warnings;
	/**
	 * Lock shared by _clearWarnings and addWarning so clearing and appending don't interleave.
	 */
	private Object			warningsSync;
	private Logger			logger;
	private Map<String, Class<?>>		typeMap;
	private RDMJDBCURL			url;
	private final static String	className = "RDMConnection";

 	private final static String savepointNotValid = 
	 				"Savepoint not valid for this Connection";
 	private final static String cannotRollback = 
	 				"Cannot rollback in auto-commit mode";
 	private final static String cannotCreateSavepoint = 
	 				"Cannot create Savepoint in auto-commit mode";


	 /**
	  * Opens the backend first, because every setter called below runs _validate and needs sql
	  * non-null. The settings parsed from the URL are then pushed to the backend in order.
	  * setAutoCommit and setTransactionIsolation also write the same values back into url.
	  * warningsSync is created last; none of the setters touch warnings.
	  */
	 protected RDMConnection(RDMJDBCURL url) throws SQLException
	{
		try
		{
			sql = connect(url);
		} 
		catch (RDMException ex)
		{
			// Turns the backend failure into a JDBC SQLException; no fields are set, so the object
			// is never usable.
			throw ex.createSQLException();
		}
		logger = Logger.getLogger("com.evnotro.rdm.jdbc.API");
		this.url = url;
		nextSavePointId = 0;
		typeMap = new HashMap<String, Class<?>>(); 
		stmtList = new LinkedList<RDMStatement>();
		savepointList = new LinkedList<RDMSavepoint>();
		meta = new RDMDatabaseMetaData(url.getURL(), this);

		setAutoCommit(url.getAutoCommit());
		setTransactionIsolation(url.getTransIsolation());
		setDateSeparator(url.getDateSep());
		setDateFormat(url.getDateFormat());
		setLockTimeout(url.getLockTimeout());
		setReadOnlyTrmode(url.getROTMode());

		warningsSync = new Object();
	}

	/**
	 * Returns the backend to use. Remote hosts are tried in list order, and the first failure is
	 * kept. For example, with hosts A, B and C, where A fails and B accepts, B is used and C is
	 * never tried. If all three fail, A's exception is thrown.
	 */
	private RSQL connect(RDMJDBCURL url) throws RDMException
	{
		RDMException	resultEx = null;
		RSQLTCP			tcpSql = null;
		LinkedList<RDMHostInfo>	hosts;
		Iterator<RDMHostInfo>		iter;

		hosts = url.getHostList();
		// No remote hosts given: connect in-process
		if (hosts.size() == 0) 
			return new RSQLJNI(url);

		// Use the first host that accepts the connection
		iter = hosts.iterator();
		while (tcpSql == null && iter.hasNext()) 
		{
			try 
			{
				tcpSql = new RSQLTCP(url, iter.next());
			} 
			catch (RDMException ex)
			{
				// Only the first failure is kept, so the error reported is the one from the first
				// host tried.
				if (resultEx == null)
					resultEx = ex;
			}
		}
		if (tcpSql == null)
			throw resultEx;
		return tcpSql;
	}
	
/*========================= Wrappers for RSQL methods ========================*/

	private void _clearWarnings() throws RDMException
	{
		// Clears both the backend's warnings and the local chain together, so a later getWarnings
		// can't return warnings the backend already dropped.
		synchronized (warningsSync)
		{
			sql.clearWarnings();
			warnings = null;
		}
	}
	
	/* 
	 * @throws SQLException
	 */
	@Override
	public void clearWarnings() throws SQLException
	{
		logger.entering(className, "clearWarnings");
		try
		{
			_clearWarnings();
		}
		catch (RDMException ex)
		{
			throw createSQLException("clearWarnings", ex);
		}
		logger.exiting(className, "clearWarnings");
	}

	// closeResultSets() is called on commit() or rollback()
	public void closeResultSets() throws SQLException
	{
		// Only the result sets are closed; the statements stay open and registered for reuse.
		synchronized(stmtList)
		{ 
			ListIterator<RDMStatement> iter = stmtList.listIterator();
			while (iter.hasNext())
			{
				iter.next().closeResultSet();
			}
		}
	}
	
	/* 
	 * @throws SQLException
	 */
	@Override
	public void close() throws SQLException
	{
		logger.entering(className, "close");
		// Once sql is null the connection is closed, and a second close does nothing.
		if (sql == null)
		{
			logger.exiting(className, "close");
			return;
		}

		// Teardown order: metadata, then statements, then savepoints, warnings and the type map,
		// and the backend last.
		if (meta != null)
		{
			meta.close();
			meta = null;
		}
		if (stmtList != null)
		{
			synchronized(stmtList)
			{
				// Each statement is taken off the list before close is called on it, so the loop
				// ends once the list is empty.
				while (stmtList.size() > 0)
					stmtList.removeFirst().close();
			}
			stmtList = null;
		}
		if (savepointList != null)
		{
			synchronized (savepointList)
			{
				savepointList.clear();
			}
			savepointList = null;
		}
		warnings = null;
		if (typeMap != null)
		{
			typeMap.clear();
			typeMap = null;
		}
		if (sql != null)
		{
			try
			{
				// A failure while freeing the backend is ignored, and sql is still set to null, so
				// the connection counts as closed either way.
				sql.free();
			}
			catch (RDMException ex)
			{
				/* errors ignored */
			}
			sql = null;
		}
		logger.exiting(className, "close");
	}
	
	/* 
	 * @throws SQLException
	 */
	@Override
	public void commit() throws SQLException
	{
		logger.entering(className, "commit");
		_validate("commit");
		try
		{
			// Old warnings are cleared first, so afterwards the chain holds only what this commit
			// reported.
			_clearWarnings();
			sql.commit();
			SQLWarning currentWarn;
			if ((currentWarn = sql.getWarnings()) != null)
				addWarning(currentWarn);
		}
		catch (RDMException ex)
		{
			// On failure the savepoints and result sets below are left as they were.
			throw createSQLException("commit", ex);
		}
		// Commit ends the transaction, so every savepoint is dropped and the result sets are
		// closed, matching the CLOSE_CURSORS_AT_COMMIT holdability this connection reports.
		synchronized (savepointList)
		{
			savepointList.clear();
		}
		closeResultSets();
		logger.exiting(className, "commit");
	}
	
	/**
	 * Builds a plain statement and registers it in stmtList, so commit, rollback and close can
	 * reach it later; removeFromList takes it out again.
	 */
	private RDMStatement doCreateStatement() throws SQLException
	{
		RDMStatement retval = new RDMStatement(this);
		synchronized (stmtList)
		{
			stmtList.add(retval);
		}
		return retval;
	}

	/**
	 * Same registration as doCreateStatement, for a prepared statement built from the given SQL
	 * text.
	 */
	private RDMPreparedStatement doCreatePreparedStatement(String sql)
			throws SQLException 
	{
		RDMPreparedStatement retval = new RDMPreparedStatement(this, sql);
		synchronized (stmtList)
		{
			stmtList.add(retval);
		}
		return retval;
	}
	
	/**
	 * Same registration as doCreateStatement, for a callable statement.
	 */
	private RDMCallableStatement doCreateCallableStatement(String sql)
		throws SQLException
	{
		RDMCallableStatement retval = new RDMCallableStatement(this, sql);
		synchronized (stmtList)
		{
			stmtList.add(retval);
		}
		return retval;
	}
	
	/* 
	 * @throws SQLException
	 */
	@Override
	public Blob createBlob() throws SQLException
	{
		logger.entering(className, "createBlob");
		_validate("createBlob");
		RDMBlob retval = new RDMBlob();
		logger.exiting(className, "createBlob", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public Clob createClob() throws SQLException
	{
		logger.entering(className, "createClob");
		_validate("createClob");
		RDMClob retval = new RDMClob();
		logger.exiting(className, "createClob", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public NClob createNClob() throws SQLException
	{
		logger.entering(className, "createNClob");
		RDMNClob retval = new RDMNClob();
		logger.exiting(className, "createNClob", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public SQLXML createSQLXML() throws SQLException
	{
		logger.entering(className, "createSQLXML");
		throw createSQLFeatureNotSupportedException("createSQLXML",
								"SQLXML not supported");
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public Statement createStatement() throws SQLException
	{
		logger.entering(className, "createStatement");
		_validate("createStatement");
		RDMStatement retval = doCreateStatement();
		logger.exiting(className, "createStatement", retval);
		return retval;
	}

	/**
	 * Sorts a result-set type into one of three outcomes. TYPE_FORWARD_ONLY passes. The two
	 * scrollable types raise SQLFeatureNotSupportedException. Any other value, for example 9999,
	 * raises a plain SQLException with "invalid result set type: 9999".
	 */
	private void validateResultSetType(final String methodName, final int type)
		throws SQLException 
	{
		switch (type)
		{
			default:
				throw createSQLException(methodName, "invalid result set "
						+ "type: " + type);
			case ResultSet.TYPE_FORWARD_ONLY:
				break;
			case ResultSet.TYPE_SCROLL_INSENSITIVE:
			case ResultSet.TYPE_SCROLL_SENSITIVE:
				throw createSQLFeatureNotSupportedException(methodName, 
							"database only supports forward only "
							+ "cursors");
		}
	}

	/**
	 * Accepts only CONCUR_READ_ONLY; every other value, unknown ones included, is reported as an
	 * unsupported feature rather than as invalid.
	 */
	private void validateResultSetConcurrency(final String methodName,
			final int concurrency) throws SQLException 
	{
		switch (concurrency)
		{
			default:
				throw createSQLFeatureNotSupportedException(methodName,
					"database only supports read only concurrency");
			case ResultSet.CONCUR_READ_ONLY:
				break;
		}
	}

	/**
	 * Accepts only CLOSE_CURSORS_AT_COMMIT. HOLD_CURSORS_OVER_COMMIT is reported as unsupported,
	 * and unknown values as invalid.
	 */
	private void validateResultSetHoldability(final String methodName,
			final int holdability) throws SQLException
	{
		switch (holdability) 
		{
			default:
				throw createSQLException(methodName, "invalid result set "
						+ "holdability: " + holdability);
		
			case ResultSet.HOLD_CURSORS_OVER_COMMIT:
				throw createSQLFeatureNotSupportedException(methodName,
						"database only supports cursors closed a commit");
			case ResultSet.CLOSE_CURSORS_AT_COMMIT:
				break;
		}
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException
	{
		logger.entering(className, "createStatement", new Object[] {
			resultSetType, resultSetConcurrency });
		// Here the arguments are checked before the open check, so a bad type is reported even on
		// a closed connection.
		validateResultSetType("createStatement", resultSetType);
		validateResultSetConcurrency("createStatement", resultSetConcurrency);
		_validate("createStatement");
		RDMStatement retval = doCreateStatement();
		logger.exiting(className, "createStatement", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public Statement createStatement(int resultSetType,
					int resultSetConcurrency, int resultSetHoldability)
			throws SQLException
	{
		logger.entering(className, "createStatement", new Object[] {
			resultSetType, resultSetConcurrency, resultSetHoldability });
		_validate("createStatement");
		validateResultSetType("createStatement", resultSetType);
		validateResultSetConcurrency("createStatement", resultSetConcurrency);
		validateResultSetHoldability("createStatement", resultSetHoldability);
		RDMStatement retval = doCreateStatement();
		logger.exiting(className, "createStatement", retval);
		return retval;
	}
	
	/* 
	 * @throws SQLException
	 */
	@Override
	public Array createArrayOf(String typeName, Object[] elements)
			throws SQLException
	{
		throw createSQLFeatureNotSupportedException("createArrayOf",
				"Array not supported");
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public Struct createStruct(String typeName, Object[] attributes)
			throws SQLException
	{
		throw createSQLFeatureNotSupportedException("createStruct",
				"Struct not supported");
	}

	
	/* 
	 * @throws SQLException
	 */
	@Override
	public boolean getAutoCommit() throws SQLException
	{
		logger.entering(className, "getAutoCommit");
		_validate("getAutoCommit");
		// Read from the cached url value, which setAutoCommit updates only after the backend
		// accepts the change.
		boolean retval = url.getAutoCommit();
		logger.exiting(className, "getAutoCommit", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public String getCatalog() throws SQLException
	{
		logger.entering(className, "getCatalog");
		_validate("getCatalog");
		logger.exiting(className, "getCatalog", null);
		// No catalogs are exposed; null is always returned on an open connection.
		return null;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public Properties getClientInfo() throws SQLException
	{
		logger.entering(className, "getClientInfo");
		_validate("getClientInfo");
		Properties retval = url.getProperties();
		logger.exiting(className, "getClientInfo", retval);
		return retval;
	}

	
	/* 
	 * @throws SQLException
	 */
	@Override
	public String getClientInfo(String name) throws SQLException
	{
		logger.entering(className, "getClientInfo", name);
		_validate("getClientInfo");
		String retval = url.getProperties().getProperty(name);
		logger.exiting(className, "getClientInfo", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public int getHoldability() throws SQLException
	{
		logger.entering(className, "getHoldability");
		_validate("getHoldability");
		// Fixed value; the only holdability that validateResultSetHoldability accepts.
		int retval = ResultSet.CLOSE_CURSORS_AT_COMMIT;
		logger.exiting(className, "getHoldability", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public DatabaseMetaData getMetaData() throws SQLException
	{
		logger.entering(className, "getMetaData");
		_validate("getMetaData");
		logger.exiting(className, "getMetaData", meta);
		return (DatabaseMetaData) meta;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public int getTransactionIsolation() throws SQLException
	{
		logger.entering(className, "getTransactionIsolation");
		_validate("getTransactionIsolation");
		int retval = url.getTransIsolation();
		logger.exiting(className, "getTransactionIsolation", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException
	{
		logger.entering(className, "getTypeMap");
		_validate("getTypeMap");
		logger.exiting(className, "getTypeMap", typeMap);
		return typeMap;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public SQLWarning getWarnings() throws SQLException
	{
		logger.entering(className, "getWarnings");
		_validate("getWarnings");
		logger.exiting(className, "getWarnings", warnings);
		return warnings;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public boolean isClosed() throws SQLException
	{
		logger.entering(className, "isClosed");
		// Needs no _validate, since this is the one question that must work after close.
		boolean retval = (sql == null);
		logger.exiting(className, "isClosed", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public boolean isReadOnly() throws SQLException
	{
		logger.entering(className, "isReadOnly");
		_validate("isReadOnly");
		boolean retval = url.getReadOnlyMode();
		logger.exiting(className, "isReadOnly", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public boolean isValid(int timeout) throws SQLException
	{
		final String methodName = "isValid";
		logger.entering(className, methodName, timeout);

		// A negative timeout is rejected; any other value, zero included, goes straight to the
		// probe.
		if (timeout < 0)
			throw createSQLException(methodName, "invalid parameter");
		boolean retval;
		if (sql == null)
			retval = false;
		else
		{
			try
			{
				// A transStatus round trip serves as the liveness probe; any backend error makes
				// the connection count as invalid rather than throwing.
				sql.transStatus();
				retval = true;
			}
			catch (RDMException ex)
			{
				retval = false;
			}
		}
		logger.exiting(className, methodName, retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		logger.entering(className, "isWrapperFor", iface);
		// Only interfaces this class itself implements match; nothing is delegated to the backend.
		boolean retval = iface.isInstance(this);
		logger.exiting(className, "isWrapperFor", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public String nativeSQL(String sql) throws SQLException
	{
		logger.entering(className, "nativeSQL", sql);
		_validate("nativeSQL");
		// The rewrite is done by the driver's static nativeSQL; the connection only checks that it
		// is open.
		String retval = RDMDriver.nativeSQL(sql);
		logger.exiting(className, "nativeSQL", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public CallableStatement prepareCall(String sql) throws SQLException
	{
		logger.entering(className, "prepareCall", sql);
		_validate("prepareCall");
		RDMCallableStatement retval = doCreateCallableStatement(sql);
		logger.exiting(className, "prepareCall", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public CallableStatement prepareCall(String sql, int resultSetType,
				int resultSetConcurrency) throws SQLException
	{
		logger.entering(className, "prepareCall", new Object[] { sql,
			resultSetType, resultSetConcurrency });
		_validate("prepareCall");
		validateResultSetType("prepareCall", resultSetType);
		validateResultSetConcurrency("prepareCall", resultSetConcurrency);
		CallableStatement retval = doCreateCallableStatement(sql);
		logger.exiting(className, "prepareCall", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public CallableStatement prepareCall(String sql, int resultSetType,
				int resultSetConcurrency, int resultSetHoldability)
				throws SQLException
	{
		logger.entering(className, "prepareCall", new Object[] {
			sql, resultSetType, resultSetConcurrency, resultSetHoldability });
		_validate("prepareCall");
		validateResultSetType("prepareCall", resultSetType);
		validateResultSetConcurrency("prepareCall", resultSetConcurrency);
		validateResultSetHoldability("prepareCall", resultSetHoldability);
		CallableStatement retval = doCreateCallableStatement(sql);
		logger.exiting(className, "prepareCall", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
		logger.entering(className, "prepareStatement", sql);
		_validate("prepareStatement");
		RDMPreparedStatement retval = doCreatePreparedStatement(sql);
		logger.exiting(className, "prepareStatement", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
				throws SQLException
	{
		logger.entering(className, "prepareStatement", new Object[] {
					sql, autoGeneratedKeys });
		_validate("prepareStatement");
		// Only Statement.NO_GENERATED_KEYS is accepted; RETURN_GENERATED_KEYS raises an
		// unsupported-feature error.
		if (autoGeneratedKeys != Statement.NO_GENERATED_KEYS)
			throw createSQLFeatureNotSupportedException("prepareStatement",
					"returning generated keys not supported");
		RDMPreparedStatement retval = doCreatePreparedStatement(sql);
		logger.exiting(className, "prepareStatement", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public PreparedStatement prepareStatement(String sql,
					int[] columnIndexes) throws SQLException
	{
		logger.entering(className, "prepareStatement",
				new Object[] { sql, columnIndexes });
		_validate("prepareStatement");
		// Any non-null array, even an empty one, is rejected; null falls through to an ordinary
		// prepared statement.
		if (columnIndexes != null)
			throw createSQLFeatureNotSupportedException("prepareStatement",
					"returning generated keys not supported");
		RDMPreparedStatement retval = doCreatePreparedStatement(sql);
		logger.exiting(className, "prepareStatement", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public PreparedStatement prepareStatement(String sql,
			int resultSetType, int resultSetConcurrency)
			throws SQLException
	{
		logger.entering(className, "prepareStatement", new Object[] {
			sql, resultSetType, resultSetConcurrency });
		_validate("prepareStatement");
		validateResultSetType("prepareStatement", resultSetType);
		validateResultSetConcurrency("prepareStatement",
				resultSetConcurrency);
		RDMPreparedStatement retval = doCreatePreparedStatement(sql);
		logger.exiting(className, "prepareStatement", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public PreparedStatement prepareStatement(String sql,
			int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException
	{
		logger.entering(className, "prepareStatement", new Object[] {
			sql, resultSetType, resultSetConcurrency, resultSetHoldability });
		_validate("prepareStatement");
		validateResultSetType("prepareStatement", resultSetType);
		validateResultSetConcurrency("prepareStatement",
				resultSetConcurrency);
		validateResultSetHoldability("prepareStatement",
				resultSetHoldability);
		RDMPreparedStatement retval = doCreatePreparedStatement(sql);
		logger.exiting(className, "prepareStatement", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException
	{
		logger.entering(className, "prepareStatement",
				new Object[] { sql, columnNames });
		_validate("prepareStatement");
		if (columnNames != null)
			throw createSQLFeatureNotSupportedException("prepareStatement",
					"returning generated keys not supported");
		RDMPreparedStatement retval = doCreatePreparedStatement(sql);
		logger.exiting(className, "prepareStatement", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException
	{
		final String methodName = "releaseSavepoint";
		logger.entering(className, methodName, savepoint);
		_validate(methodName);
		if (url.getAutoCommit())
			throw createSQLException(methodName, cannotRollback);
		
		synchronized (savepointList)
		{
			int index;
			RDMSavepoint name;

			// indexOf matches with equals. A savepoint from another connection, or one already
			// released or rolled back, is not found.
			if ((index = savepointList.indexOf(savepoint)) == -1)
				throw createSQLException(methodName, savepointNotValid);
			try
			{
				// Release from the top of the stack down to and including index
				while (savepointList.size() > index)
				{
					name = savepointList.removeLast();
					sql.releaseSavepoint(name.getInternalName());
				}
			}
			catch (RDMException ex)
			{
				throw createSQLException(methodName, ex);
			}
		}
		logger.exiting(className, methodName);
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public void rollback() throws SQLException
	{
		logger.entering(className, "rollback");
		_validate("rollback");
		// Rollback is refused in auto-commit mode, where there is no open transaction to undo.
		if (url.getAutoCommit())
			throw createSQLException("rollback", cannotRollback);

		try
		{
			_clearWarnings();
			sql.rollback();
			SQLWarning currentWarn;
			if ((currentWarn = sql.getWarnings()) != null)
				addWarning(currentWarn);
		} catch (RDMException e) {
			throw createSQLException("rollback", e);
		}
		// As in commit, the end of the transaction drops every savepoint and closes the open
		// result sets.
		synchronized (savepointList)
		{
			savepointList.clear();
		}
		closeResultSets();
		logger.exiting(className, "rollback");
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public void rollback(Savepoint savepoint) throws SQLException
	{
		logger.entering(className, "rollback", savepoint);
		_validate("rollback");
		if (url.getAutoCommit())
			throw createSQLException("rollback", cannotRollback);

		synchronized (savepointList)
		{
			int index;
			index = savepointList.indexOf(savepoint);
			if (index == -1)
				throw createSQLException("rollback", savepointNotValid);
			try
			{
				// The backend rollback runs first; the list below is trimmed only if it succeeds.
				sql.rollbackToSavepoint(((RDMSavepoint) savepoint).
					getInternalName());
			}
			catch (RDMException ex)
			{
				throw createSQLException("rollback", ex);
			}
			// The target savepoint is removed along with every later one. For example, [s0, s1,
			// s2] rolled back to s1 leaves [s0].
			while (savepointList.size() > index)
				savepointList.removeLast();
		}
		logger.exiting(className, "rollback");
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		logger.entering(className, "setAutoCommit", autoCommit);
		_validate("setAutoCommit");
		try
		{
			// The backend is changed first. url is updated only on success, so getAutoCommit
			// matches the backend's last accepted mode.
			sql.setAutoCommit(autoCommit);
		}
		catch (RDMException ex)
		{
			throw createSQLException("setAutoCommit", ex);
		}
		url.setAutoCommit(autoCommit);
		logger.exiting(className, "setAutoCommit");
	}

	/* 
	 * Native RDM method
	 */
	public void setDateSeparator(char sep) throws SQLException
	{
		logger.entering(className, "setDateSeparator",
				Character.valueOf(sep));
		_validate("setDateSeparator");
		try
		{
			sql.setDateSeparator(sep);
		}
		catch (RDMException ex)
		{
			throw createSQLException("setDateSeparator", ex);
		}
		logger.exiting(className, "setDateSeparator");
	}

	/* 
	 * Native RDM method
	 */
	public void setDateFormat(short format) throws SQLException
	{
		logger.entering(className, "setDateFormat", Short.valueOf(format));
		_validate("setDateFormat");
		try
		{
			sql.setDateFormat(format);
		}
		catch (RDMException ex)
		{
			throw createSQLException("setDateFormat", ex);
		}
		logger.exiting(className, "setDateFormat");
	}

	/* 
	 * Native RDM method
	 */
	public void setLockTimeout(int msecs) throws SQLException
	{
		logger.entering(className, "setLockTimeout", Integer.valueOf(msecs));
		_validate("setLockTimeout");
		try
		{
			sql.setLockTimeout(msecs);
		}
		catch (RDMException ex)
		{
			throw createSQLException("setLockTimeout", ex);
		}
		logger.exiting(className, "setLockTimeout");
	}

	/* 
	 * Native RDM method
	 */
	public void setReadOnlyTrmode(boolean enable) throws SQLException
	{
		logger.entering(className, "setReadOnlyTrmode",
				Boolean.valueOf(enable));
		_validate("setReadOnlyTrmode");
		try
		{
			sql.setReadOnlyTrmode(enable);
		}
		catch (RDMException ex)
		{
			throw createSQLException("setReadOnlyTrmode", ex);
		}
		logger.exiting(className, "setReadOnlyTrmode");
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public void setCatalog(String catalog) throws SQLException
	{
		logger.entering(className, "setCatalog", catalog);
		// The catalog is accepted and discarded after the open check, consistent with getCatalog
		// returning null.
		_validate("setCatalog");
		logger.exiting(className, "setCatalog");
	}

	/* 
	 * @throws SQLClientInfoException
	 */
	@Override
	public void setClientInfo(String name, String value) 
					throws SQLClientInfoException
	{
		logger.entering(className, "setClientInfo", new Object[] {
			name, value });
		// _validateCI is used because this method may declare only SQLClientInfoException, not a
		// general SQLException.
		_validateCI("setClientInfo");
		// The current properties are read, changed and then handed back through override, so the
		// one new entry is merged with the existing settings.
		Properties props = url.getProperties();
		props.setProperty(name, value);
		url.override(props);
		logger.exiting(className, "setClientInfo");
	}

	/* 
	 * @throws SQLClientInfoException
	 */
	@Override
	public void setClientInfo(Properties properties)
				throws SQLClientInfoException
	{
		logger.entering(className, "setClientInfo", properties);
		_validateCI("setClientInfo");
		url.override(properties);
		logger.exiting(className, "setClientInfo");
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public void setHoldability(int holdability) throws SQLException
	{
		logger.entering(className, "setHoldability", holdability);
		_validate("setHoldability");
		// Nothing is stored, since the only value that passes validation is the one getHoldability
		// already returns.
		validateResultSetHoldability("setHoldability", holdability);
		logger.exiting(className, "setHoldability");
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public void setReadOnly(boolean readOnly) throws SQLException
	{
		logger.entering(className, "setReadOnly",
				Boolean.valueOf(readOnly));
		_validate("setReadOnly");
		// Passing the mode already in effect does nothing; only a request to change it is refused.
		if (readOnly != url.getReadOnlyMode())
			throw createSQLFeatureNotSupportedException("setReadOnly",
						"Cannot set or remove read only mode "
						+ "on an existing connection - instead use the "
						+ "'open mode' connection property");
		logger.exiting(className, "setReadOnly");
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public Savepoint setSavepoint() throws SQLException
	{
		logger.entering(className, "setSavepoint");
		_validate("setSavepoint");
		// A savepoint needs an open transaction, so it is refused in auto-commit mode.
		if (url.getAutoCommit())
			throw createSQLException("setSavepoint",
					cannotCreateSavepoint);
		RDMSavepoint retval;
		synchronized (savepointList)
		{
			// The id is taken before the backend call, so a failed create still uses up a number.
			// For example, a first success gets id 0; if the next call fails, the following one
			// gets id 2.
			int id = nextSavePointId++;
			retval = new RDMSavepoint(id);
			try
			{
				sql.createSavepoint(retval.getInternalName());
			} 
			catch (RDMException e) 
			{
				throw createSQLException("setSavepoint", e);
			}
			// The savepoint is pushed only after the backend created it, so the list mirrors
			// backend state.
			savepointList.add(retval);
		}
		logger.exiting(className, "setSavepoint", retval);
		return (Savepoint) retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		logger.entering(className, "setSavepoint", name);
		_validate("setSavepoint");
		if (url.getAutoCommit())
			throw createSQLException("setSavepoint",
					cannotCreateSavepoint);
		// The backend receives the name from getSavepointName. Unlike the unnamed variant, the
		// backend call runs outside the list lock, and only the push is locked.
		RDMSavepoint retval = new RDMSavepoint(name);
		try
		{
			sql.createSavepoint(retval.getSavepointName());
		} 
		catch (RDMException e) 
		{
			throw createSQLException("setSavepoint", e);
		}
		synchronized (savepointList)
		{
			savepointList.add(retval);
		}
		logger.exiting(className, "setSavepoint", retval);
		return (Savepoint) retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public void setTransactionIsolation(int level) throws SQLException
	{
		logger.entering(className, "setTransactionIsolation", level);
		_validate("setTransactionIsolation");
		try
		{
			// make sure there is no active transaction
			if (sql.transStatus() == true)
			{
				// This is a plain SQLException, so the RDMException handler below doesn't catch
				// it, and it reaches the caller unchanged.
				throw createSQLException("setTransactionIsolation",
						"Invalid operation - a transaction is active");
			}
		}
		catch (RDMException ex)
		{
			throw createSQLException("setTransactionIsolation", ex);
		}
		// The level is only recorded in url, which getTransactionIsolation reads back.
		url.setTransIsolation(level);
		logger.exiting(className, "setTransactionIsolation");
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException
	{
		logger.entering(className, "setTypeMap", map);
		_validate("setTypeMap");

		// The caller's map reference is stored as is, and getTypeMap returns that same object.
		typeMap = map;
		logger.exiting(className, "setTypeMap");
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		logger.entering(className, "unwrap", iface);
		// Only the class's own interfaces unwrap; the same check as isWrapperFor, but failing with
		// an exception.
		if (!iface.isInstance(this))
			throw createSQLException("unwrap", "not an instance");

		T retval = iface.cast(this);
		logger.exiting(className, "unwrap", retval);
		return retval;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public void setSchema(String schema) throws SQLException
	{
		logger.entering(className, "setSchema", schema);
		// The schema is accepted and ignored after the open check.
		_validate("setSchema");
		logger.exiting(className, "setSchema");
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public String getSchema() throws SQLException
	{
		logger.entering(className, "getSchema");
		_validate("getSchema");
		logger.exiting(className, "getSchema", null);
		// No schemas are exposed, as with catalogs.
		return null;
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public void abort(Executor executor) throws SQLException
	{
		// Abort is always refused; the executor is logged only.
		logger.entering(className, "abort", executor);
		throw createSQLFeatureNotSupportedException("abort",
								"abort not supported");
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds)
			throws SQLException
	{
		logger.entering(className, "setNetworkTimeout", milliseconds);
		throw createSQLFeatureNotSupportedException("setNetworkTimeout",
								"network timeout not supported");
	}

	/* 
	 * @throws SQLException
	 */
	@Override
	public int getNetworkTimeout() throws SQLException
	{
		logger.entering(className, "getNetworkTimeout");
		throw createSQLFeatureNotSupportedException("getNetworkTimeout",
								"network timeout not supported");
	}

/*=========================== End Wrappers for RSQL Methods ==================*/


/*=================================== Helper Methods =========================*/
	protected RSQL getSQL()
	{
		// Gives the backend to classes that work with this connection; it returns null once the
		// connection is closed.
		return sql;
	}

	/**
	 * Unregisters a statement so the statement-wide operations no longer reach it; a statement not
	 * in the list leaves it unchanged.
	 */
	protected void removeFromList(RDMStatement stmt)
	{
		synchronized (stmtList)
		{
			stmtList.remove(stmt);
		}
	}
	
	private void addWarning(SQLWarning warning) 
	{
		synchronized (warningsSync) 
		{
			// The first warning becomes the head, and later ones are chained behind it by
			// setNextWarning, so warnings build up in arrival order until they are cleared.
			if (warnings == null)
				warnings = warning;
			else
				warnings.setNextWarning(warning);
		}
	}

	/**
	 * Shared open check; it throws when sql is null.
	 */
	private void _validate(String method) throws SQLException
	{
		if (sql == null)
			throw new RDMSQLException().createSQLException(); 
	}

	private void _validateCI(String method) throws SQLClientInfoException
	{
		if (sql == null)
		{
			SQLClientInfoException ex;

			// Built by hand because SQLClientInfoException is the only checked type the
			// client-info setters may throw; the null map means no failed properties are reported.
			ex = new SQLClientInfoException("Invalid connection", null);
			logger.throwing(className, method, ex);
			throw ex;
		}
	}
	
	/**
	 * Each helper returns its exception instead of throwing it, so callers write throw
	 * createSQLException(...), and logs it through Logger.throwing.
	 */
	private SQLException createSQLException(String method, RDMException ex)
			throws SQLException 
	{
		SQLException retval = ex.createSQLException();
		logger.throwing(className, method, retval);
		return retval;
	}

	private SQLException createSQLException(String method, String ex)
			throws SQLException 
	{
		SQLException retval = new SQLException(ex);
		logger.throwing(className, method, retval);
		return retval;
	}

	private SQLException createSQLFeatureNotSupportedException(String method,
			String ex) throws SQLException 
	{
		SQLException retval = new SQLFeatureNotSupportedException(ex);
		logger.throwing(className, method, retval);
		return retval;
	}

	/**
	 * Closes the connection if it is still open when garbage collected; an already closed one is
	 * skipped, and any SQLException from close is ignored.
	 */
	@Override
	protected void finalize()
	{
		// Skips an already closed connection.
		if (sql != null)
		{
			try 
			{
				close();
			}
			catch (SQLException e)
			{
				/* ignored */
			}
		}
	}
}
