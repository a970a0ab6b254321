/*
 * Implements a JDBC PreparedStatement on top of the native statement object held in the inherited
 * stmt field. The constructor prepares the SQL once and sizes a params array from the placeholder
 * count the native statement reports. Each setter checks the 1-based index through parm, turns the
 * Java value into an RSQLParam subclass, and stores it in the matching zero-based slot; setObject
 * with a target SQL type routes through one converter per Java type. execute, executeQuery and
 * executeUpdate require every slot to be filled, pass the array to stmt.execute and copy native
 * warnings onto the statement. addBatch moves the filled array into a list and starts a fresh one,
 * and executeBatch replays each saved array through the same update path.
 */
package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.sql.RSQLBinaryParam;
import com.evnotro.rdm.sql.RSQLBlobParam;
import com.evnotro.rdm.sql.RSQLBoolParam;
import com.evnotro.rdm.sql.RSQLByteParam;
import com.evnotro.rdm.sql.RSQLClobParam;
import com.evnotro.rdm.sql.RSQLDateParam;
import com.evnotro.rdm.sql.RSQLDoubleParam;
import com.evnotro.rdm.sql.RSQLFloatParam;
import com.evnotro.rdm.sql.RSQLIntParam;
import com.evnotro.rdm.sql.RSQLLongParam;
import com.evnotro.rdm.sql.RSQLNClobParam;
import com.evnotro.rdm.sql.RSQLNStringParam;
import com.evnotro.rdm.sql.RSQLNullParam;
import com.evnotro.rdm.sql.RSQLParam;
import com.evnotro.rdm.sql.RSQLShortParam;
import com.evnotro.rdm.sql.RSQLStringParam;
import com.evnotro.rdm.sql.RSQLTimeParam;
import com.evnotro.rdm.sql.RSQLTimestampParam;
import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.TimeZone;

/**
 * Relies on the stmt, rs, conn, maxRows, fetchSize, numModified and warning fields and the logging
 * and exception helpers inherited from RDMStatement. Every public entry point logs entering and
 * exiting under className and the method name it passes to the helpers.
 */
public class RDMPreparedStatement extends RDMStatement implements
		PreparedStatement {

	/**
	 * One slot per placeholder, indexed from zero; a null slot means that parameter is unset, and
	 * validateParameters rejects it before execution. The array stays null when the statement has
	 * no placeholders. That case is harmless because parm rejects every index when numpars is 0,
	 * and Java evaluates the index expression before it dereferences the array.
	 */
	protected RSQLParam[] params;
	/**
	 * Placeholder count read from the native statement right after prepare; it bounds every index
	 * check and every validation loop.
	 */
	protected int numpars;
	/**
	 * Created on the first addBatch. Each element is a complete, validated params array that
	 * belongs to the batch and is no longer reachable through the setters.
	 */
	private LinkedList<RSQLParam[]> batchParams = null;
	/**
	 * Built on the first getParameterMetaData call and then reused for the life of this statement.
	 */
	private RDMParameterMetaData parmMeta;
	/**
	 * Source class name passed to every logger call.
	 */
	private static final String className = "RDMPreparedStatement";

	/**
	 * Prepares the SQL immediately, so syntax errors reported by the native layer surface here as
	 * SQLException rather than at execute time.
	 */
	protected RDMPreparedStatement(RDMConnection connection, String sql)
			throws SQLException {
		super(connection);
		// Escape translation must happen before prepare so the native statement only ever sees the
		// rewritten text. A null result from nativeSQL is taken to mean the escape clauses could
		// not be translated.
		if (escapeProcessing) {
			sql = RDMDriver.nativeSQL(sql);
			if (sql == null) {
				throw new SQLException("invalid escape syntax");
			}
		}
		try {
			stmt.prepare(sql);
		} catch (RDMException e) {
			// Native RDMException failures are turned into SQLException so callers see only JDBC
			// exception types.
			throw e.createSQLException();
		}
		// The count is read only after prepare because it comes from the prepared statement.
		// Moving this above prepare would size params from an unprepared statement.
		numpars = stmt.getNumParms();
		// With no placeholders params is left null, which the setters and validation never
		// dereference (see the params field).
		if (numpars != 0) {
			params = new RSQLParam[numpars];
		}
	}

	/**
	 * Stores the current parameter set as one batch row.
	 */
	public void addBatch() throws SQLException {
		final String methodName = "addBatch";
		logger.entering(className, methodName);
		_validate(methodName);
		if (batchParams == null) {
			batchParams = new LinkedList<RSQLParam[]>();
		}
		// Validation runs before the row is added, so an incomplete row throws and never enters
		// the list. The list itself may already have been created by then.
		validateParameters();
		// The filled array object itself is queued and a new empty array takes its place. Later
		// setter calls therefore cannot change a queued row, but no value carries over either:
		// every parameter must be set again before the next addBatch or execute.
		batchParams.add(params);
		params = new RSQLParam[numpars];
		logger.exiting(className, methodName);
	}

	/**
	 * Empties the queued rows but keeps the list object and leaves the current params array
	 * untouched.
	 */
	public void clearBatch() throws SQLException {
		final String methodName = "clearBatch";
		logger.entering(className, methodName);
		_validate(methodName);
		if (batchParams != null) {
			batchParams.clear();
		}
		logger.exiting(className, methodName);
	}

	/**
	 * Resets slots in place rather than allocating a new array. Any execute or addBatch that
	 * follows fails validation until every parameter is set again.
	 */
	public void clearParameters() throws SQLException {
		final String methodName = "clearParameters";
		logger.entering(className, methodName);
		_validate(methodName);
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				params[i] = null;
			}
		}
		logger.exiting(className, methodName);
	}

	/**
	 * Runs the statement with the current parameters and reports whether it produced a result set.
	 */
	public boolean execute() throws SQLException {
		final String methodName = "execute";
		logger.entering(className, methodName);
		_validate(methodName);
		// The previous result set is closed and warnings are cleared before validation, so even a
		// call that then fails on a missing parameter leaves no stale result set or warnings
		// behind.
		closeResultSet();
		clearWarnings();
		// A missing parameter is reported by its 1-based number: with slot 0 empty the message is
		// "parameter 1 not set".
		validateParameters();
		try {
			// params is not reset afterwards, so calling execute again reruns the same values.
			// executeQuery behaves differently.
			stmt.execute(params);
		} catch (RDMException e) {
			throw createSQLException(methodName, e);
		}
		// Warnings the native statement raised during this run are copied onto this statement,
		// where the JDBC warning chain exposes them.
		SQLWarning warn = stmt.getWarnings();
		if (warn != null) {
			addWarning(warn);
		}
		// No result columns means the statement has no rows to read, so its row count is kept as
		// the update count instead.
		if (numCols() == 0) {
			numModified = rowCount();
			// Under auto-commit, an update closes every result set the connection has open after
			// the native execution has finished.
			if (conn.getAutoCommit()) {
				conn.closeResultSets();
			}
		} else {
			// The new result set takes its row cap and fetch size from the values set on this
			// statement.
			rs = new RDMResultSet(this, maxRows);
			rs.setFetchSize(fetchSize);
		}
		// True when the rs field holds a result set after the run, which is the case on the
		// column-returning branch above.
		boolean result = (rs != null);
		logger.exiting(className, methodName, result);
		return result;
	}

	/**
	 * Runs every queued row in the order it was added and returns one update count per row.
	 */
	public int[] executeBatch() throws SQLException {
		final String methodName = "executeBatch";
		logger.entering(className, methodName);
		boolean anyExcWasThrown = false;
		_validate(methodName);
		// The warning field is cleared directly rather than through clearWarnings. Each row's
		// _executeUpdate call clears warnings again before it runs.
		warning = null;
		int retval[];
		int numparms;
		if (batchParams != null) {
			numparms = batchParams.size();
			retval = new int[numparms];
			// A failing row does not stop the loop, so later rows still run.
			for (int i = 0; i < numparms; i++) {
				try {
					// Rows were validated when they were queued, so they are not checked again
					// here. A row whose statement returns columns also throws inside
					// _executeUpdate and is therefore counted as a failure.
					retval[i] = _executeUpdate(batchParams.get(i), methodName);
				} catch (SQLException e) {
					// For three rows where only the second throws, the counts come out as the
					// first row's count, EXECUTE_FAILED, then the third row's count.
					retval[i] = EXECUTE_FAILED;
					anyExcWasThrown = true;
				}
			}
			// The batch is emptied once it has run.
			batchParams.clear();
		} else {
			// Returns an empty array when addBatch was never called. After clearBatch the list
			// exists but is empty, and the loop also yields an empty array.
			retval = new int[0];
		}
		// Once every row has run, a single failure is enough to turn the whole result into a
		// BatchUpdateException that carries the full counts array instead of returning it.
		if (anyExcWasThrown) {
			BatchUpdateException e = new BatchUpdateException(retval);
			logger.throwing(className, methodName, e);
			throw e;
		}
		logger.exiting(className, methodName, retval);
		return retval;
	}

	/**
	 * Runs the statement and always wraps the outcome in a new RDMResultSet. Unlike execute, it
	 * does not check the column count first.
	 */
	public ResultSet executeQuery() throws SQLException {

		final String methodName = "executeQuery";
		logger.entering(className, methodName);
		_validate(methodName);
		closeResultSet();
		clearWarnings();
		validateParameters();
		try {
			stmt.execute(params);
		} catch (RDMException e) {
			throw createSQLException(methodName, e);
		}
		SQLWarning warn = stmt.getWarnings();
		if (warn != null) {
			addWarning(warn);
		}
		// A fresh empty array replaces the bound values, so every parameter must be set again
		// before the next execution. execute and executeUpdate keep their values.
		params = new RSQLParam[numpars];
		rs = new RDMResultSet(this, maxRows);
		rs.setFetchSize(fetchSize);
		logger.exiting(className, methodName, rs);
		return rs;
	}

	/**
	 * The params argument shadows the field: executeBatch passes a queued row and executeUpdate
	 * passes the current field. The caller is responsible for validation.
	 */
	private int _executeUpdate(final RSQLParam[] params, final String methodName)
			throws SQLException {
		int retval;

		closeResultSet();
		clearWarnings();
		// Under auto-commit this closes the connection's result sets before the native execution.
		// execute does the same only afterwards, and only for updates.
		if (conn.getAutoCommit()) {
			conn.closeResultSets();
		}
		try {
			stmt.execute(params);
		} catch (RDMException e) {
			throw createSQLException(methodName, e);
		}
		SQLWarning warn = stmt.getWarnings();
		if (warn != null) {
			addWarning(warn);
		}
		// The column check comes after execution, so the statement has already run in the native
		// layer by the time this exception is thrown.
		if (numCols() != 0) {
			throw createSQLException(methodName,
					"An update statement should not return a ResultSet");
		}
		// The row count is kept for getUpdateCount, and narrowed to int, and a count above
		// Integer.MAX_VALUE would wrap to a negative or smaller value.
		numModified = rowCount();
		retval = (int) numModified;
		return retval;

	}

	/**
	 * Validates the current parameters and runs them through the shared update path. The values
	 * stay bound afterwards, so the same call can be repeated.
	 */
	public int executeUpdate() throws SQLException {
		final String methodName = "executeUpdate";
		logger.entering(className, methodName);
		_validate(methodName);
		validateParameters();
		int retval = _executeUpdate(params, methodName);
		logger.exiting(className, methodName, retval);
		return retval;
	}

	/**
	 * Builds a new metadata object on each call from the native statement returned by
	 * getSQLStatement, so nothing is cached here.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		final String methodName = "getMetaData";
		logger.entering(className, methodName);
		_validate(methodName);
		RDMResultSetMetaData meta = new RDMResultSetMetaData(getSQLStatement());
		logger.exiting(className, methodName, meta);
		return meta;
	}

	/**
	 * Created lazily and cached in parmMeta. It receives this statement and the placeholder count.
	 */
	public ParameterMetaData getParameterMetaData() throws SQLException {
		final String methodName = "getParameterMetaData";
		logger.entering(className, methodName);
		_validate(methodName);
		if (parmMeta == null) {
			parmMeta = new RDMParameterMetaData(this, numpars);
		}
		logger.exiting(className, methodName, parmMeta);
		return parmMeta;
	}

	/**
	 * Checks only this object itself: isWrapperFor(PreparedStatement.class) is true, and any
	 * interface this class does not implement gives false.
	 */
	public boolean isWrapperFor(final Class<?> iface) throws SQLException {
		final String methodName = "isWrapperFor";
		logger.entering(className, methodName, iface);
		boolean ret = iface.isInstance(this);
		logger.exiting(className, methodName, ret);
		return ret;
	}

	/**
	 * Always throws SQLFeatureNotSupportedException without touching the parameter slot. Like the
	 * other unsupported setters, it logs entering but never exiting.
	 */
	public void setArray(final int parameterIndex, final Array x)
			throws SQLException {
		final String methodName = "setArray";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				x });
		throw createSQLFeatureNotSupportedException(methodName,
				"Array fields are not supported");
	}

	/**
	 * Decodes the byte stream as US-ASCII characters and binds it as a character-large-object
	 * parameter with no declared length.
	 */
	public void setAsciiStream(final int parameterIndex, final InputStream x)
			throws SQLException {
		final String methodName = "setAsciiStream";
		logger.entering(className, methodName, new Object[] { parameterIndex, x });
		try {
			params[parm(methodName, parameterIndex)] = new RSQLClobParam(
					new InputStreamReader(x, "US-ASCII"));
		} catch (UnsupportedEncodingException e) {
			throw new SQLException(e.getMessage());
		}
		logger.exiting(className, methodName);

	}

	public void setAsciiStream(final int parameterIndex, final InputStream x,
			final int length) throws SQLException {
		final String methodName = "setAsciiStream";
		logger.entering(className, methodName, new Object[] { parameterIndex, x,
				length });
		// The negative length is rejected before parm runs, so a negative length is reported even
		// when the index is also out of range.
		if (length < 0) {
			throw createSQLException(methodName, "length specified is less than zero");
		}
		try {
			params[parm(methodName, parameterIndex)] = new RSQLClobParam(
					new InputStreamReader(x, "US-ASCII"), length);
		} catch (UnsupportedEncodingException e) {
			throw new SQLException(e.getMessage());
		}
		logger.exiting(className, methodName);

	}

	/**
	 * Same as the int-length overload, but accepts a long length. The length is checked for a
	 * negative value first.
	 */
	public void setAsciiStream(final int parameterIndex, final InputStream x, final long length)
			throws SQLException {
		final String methodName = "setAsciiStream";
		logger.entering(className, methodName, new Object[] { parameterIndex, x,
				length });
		if (length < 0) {
			throw createSQLException(methodName, "length specified is less than zero");
		}
		try {
			params[parm(methodName, parameterIndex)] = new RSQLClobParam(
					new InputStreamReader(x, "US-ASCII"), length);
		} catch (UnsupportedEncodingException e) {
			throw new SQLException(e.getMessage());
		}
		logger.exiting(className, methodName);
	}

	/**
	 * The value is bound as a double through doubleValue, so 12.50 is bound as 12.5. Digits a
	 * double cannot hold are rounded, and magnitudes beyond the double range become infinity.
	 */
	public void setBigDecimal(final int parameterIndex, final BigDecimal x)
			throws SQLException {
		final String methodName = "setBigDecimal";
		logger.entering(className, methodName, new Object[] { parameterIndex, x });
		params[parm(methodName, parameterIndex)] = new RSQLDoubleParam(
				x.doubleValue());
		logger.exiting(className, methodName);
	}

	/**
	 * Binds the raw byte stream as a binary-large-object parameter with no declared length.
	 */
	public void setBinaryStream(final int parameterIndex, final InputStream x)
			throws SQLException {
		final String methodName = "setBinaryStream";
		logger.entering(className, methodName, new Object[] { parameterIndex, x });
		params[parm(methodName, parameterIndex)] = new RSQLBlobParam(x);
		logger.exiting(className, methodName);
	}

	/**
	 * A negative length is rejected before the index is checked.
	 */
	public void setBinaryStream(final int parameterIndex, final InputStream x, final int length)
			throws SQLException {
		final String methodName = "setBinaryStream";
		logger.entering(className, methodName, new Object[] { parameterIndex, x,
				length });
		if (length < 0) {
			throw createSQLException(methodName, "length specified is less than 0");
		}
		params[parm(methodName, parameterIndex)] = new RSQLBlobParam(x, length);
		logger.exiting(className, methodName);
	}

	public void setBinaryStream(final int parameterIndex, final InputStream x, final long length)
			throws SQLException {
		final String methodName = "setBinaryStream";
		logger.entering(className, methodName, new Object[] { parameterIndex, x,
				length });
		if (length < 0) {
			throw createSQLException(methodName, "length specified is less than 0");
		}
		params[parm(methodName, parameterIndex)] = new RSQLBlobParam(x, length);
		logger.exiting(className, methodName);
	}

	/**
	 * Binds the Blob's binary stream rather than the Blob object itself. parm is evaluated before
	 * x.getBinaryStream is called, so an invalid index is reported first.
	 */
	public void setBlob(final int parameterIndex, final Blob x)
			throws SQLException {
		final String methodName = "setBlob";
		logger.entering(className, methodName, new Object[] { parameterIndex, x });
		params[parm(methodName, parameterIndex)] = new RSQLBlobParam(
				x.getBinaryStream());
		logger.exiting(className, methodName);
	}

	/**
	 * Same binding as setBinaryStream without a length.
	 */
	public void setBlob(final int parameterIndex, final InputStream inputStream)
			throws SQLException {
		final String methodName = "setBlob";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				inputStream });
		params[parm(methodName, parameterIndex)] = new RSQLBlobParam(inputStream);
		logger.exiting(className, methodName);
	}

	/**
	 * A negative length is rejected before the index is checked.
	 */
	public void setBlob(final int parameterIndex, final InputStream inputStream,
			final long length) throws SQLException {
		final String methodName = "setBlob";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				inputStream, length });
		if (length < 0) {
			throw createSQLException(methodName, "length specified is less than 0");
		}
		params[parm(methodName, parameterIndex)] = new RSQLBlobParam(
				inputStream, length);
		logger.exiting(className, methodName);
	}

	/**
	 * The scalar setters below follow one pattern: parm validates the statement and the index, and
	 * the value is wrapped in the RSQLParam subclass for its Java type.
	 */
	public void setBoolean(final int parameterIndex, final boolean x)
			throws SQLException {
		final String methodName = "setBoolean";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				x });
		params[parm(methodName, parameterIndex)] = new RSQLBoolParam(x);
		logger.exiting(className, methodName);
	}

	public void setByte(final int parameterIndex, final byte x)
			throws SQLException {
		final String methodName = "setByte";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				x });
		params[parm(methodName, parameterIndex)] = new RSQLByteParam(x);
		logger.exiting(className, methodName);
	}

	public void setBytes(final int parameterIndex, final byte[] x)
			throws SQLException {
		final String methodName = "setBytes";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				x });
		params[parm(methodName, parameterIndex)] = new RSQLBinaryParam(x);
		logger.exiting(className, methodName);
	}

	/**
	 * Binds the reader as a character-large-object parameter with no declared length.
	 */
	public void setCharacterStream(final int parameterIndex, final Reader x)
			throws SQLException {
		final String methodName = "setCharacterStream";
		logger.entering(className, methodName, new Object[] { parameterIndex, x });
		params[parm(methodName, parameterIndex)] = new RSQLClobParam(x);
		logger.exiting(className, methodName);

	}

	/**
	 * Widens the int length and delegates, so logging, the negative check and binding all happen
	 * in the long overload.
	 */
	public void setCharacterStream(final int parameterIndex, final Reader reader,
			final int length) throws SQLException {
		setCharacterStream(parameterIndex, reader, (long) length);
	}

	public void setCharacterStream(final int parameterIndex, final Reader reader,
			final long length) throws SQLException {
		final String methodName = "setCharacterStream";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				reader, length });
		if (length < 0) {
			throw createSQLException(methodName, "length specified is less than zero");
		}
		params[parm(methodName, parameterIndex)] = new RSQLClobParam(reader,
				length);
		logger.exiting(className, methodName);
	}

	/**
	 * Binds the Clob's character stream, obtained at set time, rather than the Clob object.
	 */
	public void setClob(final int parameterIndex, final Clob x)
			throws SQLException {
		final String methodName = "setClob";
		logger.entering(className, methodName, new Object[] { parameterIndex, x });
		params[parm(methodName, parameterIndex)] = new RSQLClobParam(
				x.getCharacterStream());
		logger.exiting(className, methodName);
	}

	public void setClob(final int parameterIndex, final Reader reader)
			throws SQLException {
		final String methodName = "setClob";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				reader });
		params[parm(methodName, parameterIndex)] = new RSQLClobParam(reader);
		logger.exiting(className, methodName);
	}

	public void setClob(final int parameterIndex, final Reader reader, final long length)
			throws SQLException {
		final String methodName = "setClob";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				reader, length });
		if (length < 0) {
			throw createSQLException(methodName, "length specified is less than zero");
		}
		params[parm(methodName, parameterIndex)] = new RSQLClobParam(reader,
				length);
		logger.exiting(className, methodName);
	}

	/**
	 * Supplies a Calendar in the JVM default time zone, created on each call, so the no-calendar
	 * form matches calling the three-argument form with a default-zone calendar.
	 */
	public void setDate(final int parameterIndex, final Date x) throws SQLException {
		final String methodName = "setDate";
		logger.entering(className, methodName, new Object[] { parameterIndex, x });
		params[parm(methodName, parameterIndex)] = new RSQLDateParam(x,
				Calendar.getInstance(TimeZone.getDefault()));
		logger.exiting(className, methodName);
	}

	/**
	 * Passes the caller's calendar through unchanged to RSQLDateParam.
	 */
	public void setDate(final int parameterIndex, final Date x, final Calendar cal)
			throws SQLException {
		final String methodName = "setDate";
		logger.entering(className, methodName, new Object[] { parameterIndex, x,
				cal });
		params[parm(methodName, parameterIndex)] = new RSQLDateParam(x, cal);
		logger.exiting(className, methodName);
	}

	public void setDouble(final int parameterIndex, final double x)
			throws SQLException {
		final String methodName = "setDouble";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				x });
		params[parm(methodName, parameterIndex)] = new RSQLDoubleParam(x);
		logger.exiting(className, methodName);
	}

	public void setFloat(final int parameterIndex, final float x)
			throws SQLException {
		final String methodName = "setFloat";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				x });
		params[parm(methodName, parameterIndex)] = new RSQLFloatParam(x);
		logger.exiting(className, methodName);
	}

	public void setInt(final int parameterIndex, final int x) throws SQLException {
		final String methodName = "setInt";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				x });
		params[parm(methodName, parameterIndex)] = new RSQLIntParam(x);
		logger.exiting(className, methodName);
	}

	public void setLong(final int parameterIndex, final long x)
			throws SQLException {
		final String methodName = "setLong";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				x });
		params[parm(methodName, parameterIndex)] = new RSQLLongParam(x);
		logger.exiting(className, methodName);
	}

	/**
	 * National-character readers are bound through the NClob parameter type rather than the Clob
	 * one used by setCharacterStream.
	 */
	public void setNCharacterStream(final int parameterIndex, final Reader value)
			throws SQLException {
		final String methodName = "setNCharacterStream";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				value });
		params[parm(methodName, parameterIndex)] = new RSQLNClobParam(value);
		logger.exiting(className, methodName);

	}

	public void setNCharacterStream(final int parameterIndex, final Reader value,
			final long length) throws SQLException {
		final String methodName = "setNCharacterStream";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				value, length });
		if (length < 0) {
			throw createSQLException(methodName, "length specified is less than zero");
		}
		params[parm(methodName, parameterIndex)] = new RSQLNClobParam(value,
				length);
		logger.exiting(className, methodName);
	}

	/**
	 * Binds the NClob's character stream, obtained at set time.
	 */
	public void setNClob(final int parameterIndex, final NClob value)
			throws SQLException {
		final String methodName = "setNClob";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				value });
		params[parm(methodName, parameterIndex)] = new RSQLNClobParam(
				value.getCharacterStream());
		logger.exiting(className, methodName);
	}

	public void setNClob(final int parameterIndex, final Reader reader)
			throws SQLException {
		final String methodName = "setNClob";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				reader });
		params[parm(methodName, parameterIndex)] = new RSQLNClobParam(reader);
		logger.exiting(className, methodName);
	}

	public void setNClob(final int parameterIndex, final Reader reader, final long length)
			throws SQLException {
		final String methodName = "setNClob";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				reader, length });
		if (length < 0) {
			throw createSQLException(methodName, "length specified is less than zero");
		}
		params[parm(methodName, parameterIndex)] = new RSQLNClobParam(reader,
				length);
		logger.exiting(className, methodName);
	}

	/**
	 * Binds through the national-string parameter type, while setString uses RSQLStringParam.
	 */
	public void setNString(final int parameterIndex, final String value)
			throws SQLException {
		final String methodName = "setNString";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				value });
		params[parm(methodName, parameterIndex)] = new RSQLNStringParam(value);
		logger.exiting(className, methodName);
	}

	/**
	 * sqlType is logged but ignored; every null is bound as the same untyped RSQLNullParam.
	 */
	public void setNull(final int parameterIndex, final int sqlType)
			throws SQLException {
		final String methodName = "setNull";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				sqlType });
		params[parm(methodName, parameterIndex)] = new RSQLNullParam();
		logger.exiting(className, methodName);
	}

	/**
	 * typeName is ignored as well, so this behaves exactly like the two-argument setNull.
	 */
	public void setNull(final int parameterIndex, final int sqlType,
			final String typeName) throws SQLException {
		final String methodName = "setNull";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				sqlType, typeName });
		params[parm(methodName, parameterIndex)] = new RSQLNullParam();
		logger.exiting(className, methodName);
	}

	/**
	 * Chooses the parameter type from the runtime class of x alone. A null x, a BigDecimal, a
	 * stream or any other unlisted class fails the checks and ends in the exception at the bottom.
	 * index is already zero-based.
	 */
	protected void _setObject(final String methodName, final int index,
			final Object x) throws SQLException {
		if (x instanceof String) {
			params[index] = new RSQLStringParam((String) x);
		} else if (x instanceof Boolean) {
			params[index] = new RSQLBoolParam((Boolean) x);
		} else if (x instanceof Byte) {
			params[index] = new RSQLByteParam((Byte) x);
		} else if (x instanceof Short) {
			params[index] = new RSQLShortParam((Short) x);
		} else if (x instanceof Integer) {
			params[index] = new RSQLIntParam((Integer) x);
		} else if (x instanceof Long) {
			params[index] = new RSQLLongParam((Long) x);
		} else if (x instanceof Float) {
			params[index] = new RSQLFloatParam((Float) x);
		} else if (x instanceof Double) {
			params[index] = new RSQLDoubleParam((Double) x);
		} else if (x instanceof byte[]) {
			params[index] = new RSQLBinaryParam((byte[]) x);
		} else if (x instanceof Date) {
			params[index] = new RSQLDateParam((java.sql.Date) x);
		} else if (x instanceof Time) {
			params[index] = new RSQLTimeParam((Time) x);
		} else if (x instanceof Timestamp) {
			params[index] = new RSQLTimestampParam((Timestamp) x);
		} else if (x instanceof NClob) {
			params[index] = new RSQLNClobParam((NClob) x);
		} else if (x instanceof Clob) {
			params[index] = new RSQLClobParam((Clob) x);
		} else if (x instanceof Blob) {
			params[index] = new RSQLBlobParam((Blob) x);
		} else {
			throw createSQLException(methodName, "Invalid Object supplied to setObject");
		}
	}

	/**
	 * The index is converted by parm before dispatch, so an invalid index is reported before the
	 * value's class is checked.
	 */
	public void setObject(final int parameterIndex, final Object x) throws SQLException {
		final String methodName = "setObject";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				x });
		_setObject(methodName, parm(methodName, parameterIndex), x);
		logger.exiting(className, methodName);
	}

	/**
	 * Converts text to the requested SQL type. Numeric and temporal targets parse the string with
	 * the standard valueOf methods, so malformed text surfaces as their unchecked exceptions
	 * rather than SQLException.
	 */
	private RSQLParam setObjectString(final String methodName, final String x,
			final int targetSqlType) throws SQLException {
		switch (targetSqlType) {
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
		case Types.CHAR:
			return new RSQLStringParam(x);
		case Types.BIT:
		case Types.BOOLEAN:
			// Only "1" or any case of "true" gives true. "yes", "0" or "" all give false.
			boolean bval = x.equals("1") || x.equalsIgnoreCase("true");
			return new RSQLBoolParam(bval);
		case Types.TINYINT:
			// Byte.valueOf("300") throws NumberFormatException because the value is outside the
			// byte range.
			return new RSQLByteParam(Byte.valueOf(x));
		case Types.SMALLINT:
			return new RSQLShortParam(Short.valueOf(x));
		case Types.INTEGER:
			return new RSQLIntParam(Integer.valueOf(x));
		case Types.BIGINT:
			return new RSQLLongParam(Long.valueOf(x));
		case Types.REAL:
			return new RSQLFloatParam(Float.valueOf(x));
		case Types.FLOAT:
		case Types.DOUBLE:
			return new RSQLDoubleParam(Double.valueOf(x));
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			// getBytes uses the platform default charset, so the bytes bound for the same text can
			// differ between JVMs.
			return new RSQLBinaryParam(x.getBytes());
		case Types.DATE:
			// Date.valueOf expects the yyyy-[m]m-[d]d form and throws IllegalArgumentException
			// otherwise. Time.valueOf and Timestamp.valueOf below likewise require their JDBC
			// escape formats.
			return new RSQLDateParam(java.sql.Date.valueOf(x));
		case Types.TIME:
			return new RSQLTimeParam(Time.valueOf(x));
		case Types.TIMESTAMP:
			return new RSQLTimestampParam(Timestamp.valueOf(x));
		// ROWID breaks out to the unsupported-type exception. _setObject already rejects ROWID
		// before reaching this method.
		case Types.ROWID:
			break;
		case Types.NCLOB:
			return new RSQLNClobParam(new StringReader(x));
		case Types.CLOB:
			return new RSQLClobParam(new StringReader(x));
		case Types.BLOB:
			ByteArrayInputStream bais;
			try {
				// Conversion failures from BinaryConverter become SQLException under the calling
				// method's name.
				bais = new ByteArrayInputStream(BinaryConverter.convertFromString(x));
			} catch (RDMException exception) {
				throw createSQLException(methodName, exception);
			}
			return new RSQLBlobParam(bais);

		// These types, and any type code without a case, fall through to the exception after the
		// switch.
		case Types.ARRAY:
		case Types.DATALINK:
		case Types.DISTINCT:
		case Types.JAVA_OBJECT:
		case Types.NULL:
		case Types.OTHER:
		case Types.REF:
		case Types.SQLXML:
		case Types.STRUCT:
		case Types.DECIMAL:
		case Types.NUMERIC:
		default:
			break;
		}
		throw createSQLException(methodName, "unsupported type");
	}

	/**
	 * Reinterprets a byte array as a value of the target SQL type.
	 */
	private RSQLParam setObjectByteArray(final String methodName,
			final byte[] x, final int targetSqlType) throws SQLException {
		// an empty array is bound as SQL NULL
		if (x.length == 0)
			return new RSQLNullParam();
		try {
			// DataInputStream reads big-endian from the start of the array and ignores any
			// leftover bytes. For INTEGER, {0, 0, 1, 0} reads as 256.
			DataInputStream is = new DataInputStream(new ByteArrayInputStream(x));
			switch (targetSqlType) {
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.LONGVARCHAR:
			case Types.VARCHAR:
			case Types.CHAR:
				// The whole array is decoded with the platform default charset.
				return new RSQLStringParam(new String(x));
			case Types.BIT:
			case Types.BOOLEAN:
				// readBoolean is true when the first byte is nonzero, so {2} binds true.
				return new RSQLBoolParam(is.readBoolean());
			case Types.TINYINT:
				return new RSQLByteParam(is.readByte());
			case Types.SMALLINT:
				return new RSQLShortParam(is.readShort());
			case Types.INTEGER:
				// Fewer bytes than the type needs, such as two bytes for INTEGER, makes the read
				// throw EOFException, which lands in the IOException handler below.
				return new RSQLIntParam(is.readInt());
			case Types.BIGINT:
				return new RSQLLongParam(is.readLong());
			case Types.REAL:
				return new RSQLFloatParam(is.readFloat());
			case Types.FLOAT:
			case Types.DOUBLE:
				return new RSQLDoubleParam(is.readDouble());
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				return new RSQLBinaryParam(x);
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				// Temporal targets are rejected because no byte layout is defined for them.
				throw createSQLException(methodName,
						"Invalid conversion in setObject");
			case Types.NCLOB:
				return new RSQLNClobParam(new StringReader(new String(x)));
			case Types.CLOB:
				return new RSQLClobParam(new StringReader(new String(x)));
			case Types.BLOB:
				return new RSQLBlobParam(new ByteArrayInputStream(x));

			case Types.ARRAY:
			case Types.DATALINK:
			case Types.DECIMAL:
			case Types.DISTINCT:
			case Types.JAVA_OBJECT:
			case Types.NULL:
			case Types.NUMERIC:
			case Types.OTHER:
			case Types.REF:
			case Types.SQLXML:
			case Types.STRUCT:
			default:
				throw createSQLException(methodName, "unsupported type");
			}

		} catch (IOException e) {
			throw createSQLException(methodName,
					"I/O failure during conversion in setObject");
		}

	}

	/**
	 * Maps a Boolean onto the target type, with true as 1 and false as 0 for every numeric and
	 * binary target.
	 */
	private RSQLParam setObjectBoolean(final String methodName, final Boolean x,
			final int targetSqlType) throws SQLException {
		final boolean bval = x;

		switch (targetSqlType) {
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
		case Types.CHAR:
			// The string and clob forms use Boolean.toString, so the text is "true" or "false",
			// never "1" or "0".
			return new RSQLStringParam(x.toString());

		case Types.BIT:
		case Types.BOOLEAN:
			return new RSQLBoolParam(bval);
		case Types.TINYINT:
			return new RSQLByteParam(bval ? (byte) 1 : (byte) 0);
		case Types.SMALLINT:
			return new RSQLShortParam(bval ? (short) 1 : (short) 0);
		case Types.INTEGER:
			return new RSQLIntParam(bval ? 1 : 0);
		case Types.BIGINT:
			return new RSQLLongParam(bval ? 1L : 0L);
		case Types.REAL:
			return new RSQLFloatParam(bval ? 1F : 0F);
		case Types.FLOAT:
		case Types.DOUBLE:
			return new RSQLDoubleParam(bval ? 1D : 0D);
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			// Binary and BLOB targets both receive the same single byte, 1 or 0; only the wrapper
			// type differs.
			byte[] bytes = new byte[1];
			bytes[0] = bval ? (byte) 1 : (byte) 0;
			if (targetSqlType == Types.BLOB) {
				return new RSQLBlobParam(new ByteArrayInputStream(bytes));
			} else {
				return new RSQLBinaryParam(bytes);
			}
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			throw createSQLException(methodName, "Invalid conversion in setObject");

		case Types.NCLOB:
			return new RSQLNClobParam(new StringReader(x.toString()));
		case Types.CLOB:
			return new RSQLClobParam(new StringReader(x.toString()));
		case Types.ARRAY:
		case Types.DATALINK:
		case Types.DECIMAL:
		case Types.DISTINCT:
		case Types.JAVA_OBJECT:
		case Types.NULL:
		case Types.NUMERIC:
		case Types.OTHER:
		case Types.REF:
		case Types.SQLXML:
		case Types.STRUCT:
		default:
			throw createSQLException(methodName, "unsupported type");
		}

	}

	/**
	 * Converts a Byte to the target type. Every numeric target can represent any byte value, so
	 * those branches are exact.
	 */
	private RSQLParam setObjectByte(final String methodName, final Byte x,
			final int targetSqlType) throws SQLException {

		final byte bval = x;

		switch (targetSqlType) {
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
		case Types.CHAR:
			return new RSQLStringParam(x.toString());

		case Types.BIT:
		case Types.BOOLEAN:
			// Only the value 1 maps to true; 2 and -1 both map to false. The Short, Integer, Long,
			// Float and Double converters use the same rule.
			return new RSQLBoolParam(bval == 1);
		case Types.TINYINT:
			return new RSQLByteParam(bval);
		case Types.SMALLINT:
			return new RSQLShortParam((short) bval);
		case Types.INTEGER:
			return new RSQLIntParam(bval);
		case Types.BIGINT:
			return new RSQLLongParam(bval);
		case Types.REAL:
			return new RSQLFloatParam(bval);
		case Types.FLOAT:
		case Types.DOUBLE:
			return new RSQLDoubleParam(bval);
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			// The binary form is the single byte itself.
			byte[] bytes = new byte[1];
			bytes[0] = bval;
			if (targetSqlType == Types.BLOB) {
				return new RSQLBlobParam(new ByteArrayInputStream(bytes));
			} else {
				return new RSQLBinaryParam(bytes);
			}
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			throw createSQLException(methodName, "Invalid conversion in setObject");

		case Types.NCLOB:
			return new RSQLNClobParam(new StringReader(x.toString()));
		case Types.CLOB:
			return new RSQLClobParam(new StringReader(x.toString()));
		case Types.ARRAY:
		case Types.DATALINK:
		case Types.DECIMAL:
		case Types.DISTINCT:
		case Types.JAVA_OBJECT:
		case Types.NULL:
		case Types.NUMERIC:
		case Types.OTHER:
		case Types.REF:
		case Types.SQLXML:
		case Types.STRUCT:
		default:
			throw createSQLException(methodName, "unsupported type");
		}

	}

	/**
	 * Converts a Short. Narrowing to TINYINT keeps only the low 8 bits.
	 */
	private RSQLParam setObjectShort(final String methodName, final Short x,
			final int targetSqlType) throws SQLException {

		final short bval = x;

		switch (targetSqlType) {
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
		case Types.CHAR:
			return new RSQLStringParam(x.toString());

		case Types.BIT:
		case Types.BOOLEAN:
			return new RSQLBoolParam(bval == 1);
		case Types.TINYINT:
			// 300 narrows to 44, because 300 - 256 = 44.
			return new RSQLByteParam((byte) bval);
		case Types.SMALLINT:
			return new RSQLShortParam(bval);
		case Types.INTEGER:
			return new RSQLIntParam(bval);
		case Types.BIGINT:
			return new RSQLLongParam(bval);
		case Types.REAL:
			return new RSQLFloatParam(bval);
		case Types.FLOAT:
		case Types.DOUBLE:
			return new RSQLDoubleParam(bval);
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			try {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(os);
				// writeShort emits two bytes, high byte first, so 258 becomes {1, 2}.
				dos.writeShort(bval);
				dos.flush();
				if (targetSqlType == Types.BLOB) {
					return new RSQLBlobParam(new ByteArrayInputStream(
							os.toByteArray()));
				} else {
					return new RSQLBinaryParam(os.toByteArray());
				}
			} catch (IOException e) {
				throw createSQLException(methodName,
						"I/O error during conversion in setObject");
			}
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			throw createSQLException(methodName, "Invalid conversion in setObject");

		case Types.NCLOB:
			return new RSQLNClobParam(new StringReader(x.toString()));
		case Types.CLOB:
			return new RSQLClobParam(new StringReader(x.toString()));
		case Types.ARRAY:
		case Types.DATALINK:
		case Types.DECIMAL:
		case Types.DISTINCT:
		case Types.JAVA_OBJECT:
		case Types.NULL:
		case Types.NUMERIC:
		case Types.OTHER:
		case Types.REF:
		case Types.SQLXML:
		case Types.STRUCT:
		default:
			throw createSQLException(methodName, "unsupported type");
		}

	}

	/**
	 * Converts an Integer. TINYINT and SMALLINT targets keep only the low bits, and REAL may
	 * round.
	 */
	private RSQLParam setObjectInteger(final String methodName, final Integer x,
			final int targetSqlType) throws SQLException {
		final int ival = x;

		switch (targetSqlType) {
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
		case Types.CHAR:
			return new RSQLStringParam(x.toString());

		case Types.BIT:
		case Types.BOOLEAN:
			return new RSQLBoolParam(ival == 1);
		case Types.TINYINT:
			// 70000 narrows to 112 as a byte and 4464 as a short, the remainders after removing
			// whole multiples of 256 and 65536.
			return new RSQLByteParam((byte) ival);
		case Types.SMALLINT:
			return new RSQLShortParam((short) ival);
		case Types.INTEGER:
			return new RSQLIntParam(ival);
		case Types.BIGINT:
			return new RSQLLongParam(ival);
		case Types.REAL:
			// float has a 24-bit significand, so 16777217 is bound as 16777216.0.
			return new RSQLFloatParam(ival);
		case Types.FLOAT:
		case Types.DOUBLE:
			return new RSQLDoubleParam(ival);
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			try {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(os);
				// writeInt emits four bytes, high byte first, so 256 becomes {0, 0, 1, 0}.
				dos.writeInt(ival);
				dos.flush();
				if (targetSqlType == Types.BLOB) {
					return new RSQLBlobParam(new ByteArrayInputStream(os
							.toByteArray()));
				} else {
					return new RSQLBinaryParam(os.toByteArray());
				}
			} catch (IOException e) {
				throw createSQLException(methodName,
						"I/O error during conversion in setObject");
			}
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			throw createSQLException(methodName, "Invalid conversion in setObject");

		case Types.NCLOB:
			return new RSQLNClobParam(new StringReader(x.toString()));
		case Types.CLOB:
			return new RSQLClobParam(new StringReader(x.toString()));
		case Types.ARRAY:
		case Types.DATALINK:
		case Types.DECIMAL:
		case Types.DISTINCT:
		case Types.JAVA_OBJECT:
		case Types.NULL:
		case Types.NUMERIC:
		case Types.OTHER:
		case Types.REF:
		case Types.SQLXML:
		case Types.STRUCT:
		default:
			throw createSQLException(methodName, "unsupported type");
		}

	}

	/**
	 * Converts a Long. Every target narrower than BIGINT keeps only the low bits, and REAL or
	 * DOUBLE may round.
	 */
	private RSQLParam setObjectLong(final String methodName, final Long x,
			final int targetSqlType) throws SQLException {

		final long lval = x;

		switch (targetSqlType) {
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
		case Types.CHAR:
			return new RSQLStringParam(x.toString());

		case Types.BIT:
		case Types.BOOLEAN:
			return new RSQLBoolParam(lval == 1);
		case Types.TINYINT:
			return new RSQLByteParam((byte) lval);
		case Types.SMALLINT:
			return new RSQLShortParam((short) lval);
		case Types.INTEGER:
			// 4294967297L, which is 2^32 + 1, narrows to 1 because only the low 32 bits survive.
			return new RSQLIntParam((int) lval);
		case Types.BIGINT:
			return new RSQLLongParam(lval);
		case Types.REAL:
			return new RSQLFloatParam(lval);
		case Types.FLOAT:
		case Types.DOUBLE:
			return new RSQLDoubleParam(lval);
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			try {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(os);
				// writeLong emits eight bytes, high byte first.
				dos.writeLong(lval);
				dos.flush();
				if (targetSqlType == Types.BLOB) {
					return new RSQLBlobParam(new ByteArrayInputStream(os
							.toByteArray()));
				} else {
					return new RSQLBinaryParam(os.toByteArray());
				}
			} catch (IOException e) {
				throw createSQLException(methodName,
						"I/O error during conversion in setObject");
			}
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			throw createSQLException(methodName, "Invalid conversion in setObject");

		case Types.NCLOB:
			return new RSQLNClobParam(new StringReader(x.toString()));
		case Types.CLOB:
			return new RSQLClobParam(new StringReader(x.toString()));
		case Types.ARRAY:
		case Types.DATALINK:
		case Types.DECIMAL:
		case Types.DISTINCT:
		case Types.JAVA_OBJECT:
		case Types.NULL:
		case Types.NUMERIC:
		case Types.OTHER:
		case Types.REF:
		case Types.SQLXML:
		case Types.STRUCT:
		default:
			throw createSQLException(methodName, "unsupported type");
		}

	}

	/**
	 * Converts a Float. Integer targets truncate toward zero.
	 */
	private RSQLParam setObjectFloat(final String methodName, final Float x,
			final int targetSqlType) throws SQLException {
		final float fval = x;

		switch (targetSqlType) {
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
		case Types.CHAR:
			return new RSQLStringParam(x.toString());

		case Types.BIT:
		case Types.BOOLEAN:
			// Exactly 1.0f maps to true, while 0.999f or 2.0f maps to false.
			return new RSQLBoolParam(fval == 1);
		case Types.TINYINT:
			// Casting to byte or short first converts to int and then narrows, so 300.7f gives 300
			// and then 44.
			return new RSQLByteParam((byte) fval);
		case Types.SMALLINT:
			return new RSQLShortParam((short) fval);
		case Types.INTEGER:
			// 3.9f gives 3 and -3.9f gives -3, NaN gives 0, and values beyond the int range
			// saturate at Integer.MIN_VALUE or MAX_VALUE.
			return new RSQLIntParam((int) fval);
		case Types.BIGINT:
			return new RSQLLongParam((long) fval);
		case Types.REAL:
			return new RSQLFloatParam(fval);
		case Types.FLOAT:
		case Types.DOUBLE:
			return new RSQLDoubleParam(fval);
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			try {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(os);
				// writeFloat writes the four-byte IEEE 754 bit pattern from Float.floatToIntBits,
				// high byte first.
				dos.writeFloat(fval);
				dos.flush();
				if (targetSqlType == Types.BLOB) {
					return new RSQLBlobParam(new ByteArrayInputStream(os
							.toByteArray()));
				} else {
					return new RSQLBinaryParam(os.toByteArray());
				}
			} catch (IOException e) {
				throw createSQLException(methodName,
						"I/O error during conversion in setObject");
			}
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			throw createSQLException(methodName, "Invalid conversion in setObject");

		case Types.NCLOB:
			return new RSQLNClobParam(new StringReader(x.toString()));
		case Types.CLOB:
			return new RSQLClobParam(new StringReader(x.toString()));
		case Types.ARRAY:
		case Types.DATALINK:
		case Types.DECIMAL:
		case Types.DISTINCT:
		case Types.JAVA_OBJECT:
		case Types.NULL:
		case Types.NUMERIC:
		case Types.OTHER:
		case Types.REF:
		case Types.SQLXML:
		case Types.STRUCT:
		default:
			throw createSQLException(methodName, "unsupported type");
		}

	}

	/**
	 * Converts a Double with the same truncation rules as setObjectFloat; REAL additionally rounds
	 * to the nearest float.
	 */
	private RSQLParam setObjectDouble(final String methodName, final Double x,
			final int targetSqlType) throws SQLException {

		final double dval = x;

		switch (targetSqlType) {
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
		case Types.CHAR:
			return new RSQLStringParam(x.toString());

		case Types.BIT:
		case Types.BOOLEAN:
			return new RSQLBoolParam(dval == 1);
		case Types.TINYINT:
			return new RSQLByteParam((byte) dval);
		case Types.SMALLINT:
			return new RSQLShortParam((short) dval);
		case Types.INTEGER:
			return new RSQLIntParam((int) dval);
		case Types.BIGINT:
			return new RSQLLongParam((long) dval);
		case Types.REAL:
			// Rounds to the nearest float. Magnitudes beyond the float range become infinity.
			return new RSQLFloatParam((float) dval);
		case Types.FLOAT:
		case Types.DOUBLE:
			return new RSQLDoubleParam(dval);
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			try {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(os);
				// writeDouble writes the eight-byte bit pattern from Double.doubleToLongBits, high
				// byte first.
				dos.writeDouble(dval);
				dos.flush();
				if (targetSqlType == Types.BLOB) {
					return new RSQLBlobParam(new ByteArrayInputStream(os
							.toByteArray()));
				} else {
					return new RSQLBinaryParam(os.toByteArray());
				}
			} catch (IOException e) {
				throw createSQLException(methodName,
						"I/O error during conversion in setObject");
			}
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			throw createSQLException(methodName, "Invalid conversion in setObject");

		case Types.NCLOB:
			return new RSQLNClobParam(new StringReader(x.toString()));
		case Types.CLOB:
			return new RSQLClobParam(new StringReader(x.toString()));
		case Types.ARRAY:
		case Types.DATALINK:
		case Types.DECIMAL:
		case Types.DISTINCT:
		case Types.JAVA_OBJECT:
		case Types.NULL:
		case Types.NUMERIC:
		case Types.OTHER:
		case Types.REF:
		case Types.SQLXML:
		case Types.STRUCT:
		default:
			throw createSQLException(methodName, "unsupported type");
		}

	}

	/**
	 * Converts a java.sql.Date. Only text, clob, DATE and TIMESTAMP targets are accepted.
	 */
	private RSQLParam setObjectDate(final String methodName,
			final java.sql.Date x, final int targetSqlType) throws SQLException {
		switch (targetSqlType) {
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
		case Types.CHAR:
			// Date.toString gives the yyyy-mm-dd form.
			return new RSQLStringParam(x.toString());
		case Types.BIT:
		case Types.BOOLEAN:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
		case Types.TIME:
			throw createSQLException(methodName, "Invalid conversion in setObject");
		case Types.DATE:
			return new RSQLDateParam(x);
		case Types.TIMESTAMP:
			// The timestamp carries the same millisecond value as the Date, so it shows whatever
			// time of day those milliseconds hold.
			return new RSQLTimestampParam(new Timestamp(x.getTime()));
		case Types.NCLOB:
			return new RSQLNClobParam(new StringReader(x.toString()));
		case Types.CLOB:
			return new RSQLClobParam(new StringReader(x.toString()));
		case Types.ARRAY:
		case Types.DATALINK:
		case Types.DECIMAL:
		case Types.DISTINCT:
		case Types.JAVA_OBJECT:
		case Types.NULL:
		case Types.NUMERIC:
		case Types.OTHER:
		case Types.REF:
		case Types.SQLXML:
		case Types.STRUCT:
		default:
			throw createSQLException(methodName, "unsupported type");
		}

	}

	/**
	 * Converts a Time. Only text, clob, TIME and TIMESTAMP targets are accepted.
	 */
	private RSQLParam setObjectTime(final String methodName, final Time x,
			final int targetSqlType) throws SQLException {
		switch (targetSqlType) {
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
		case Types.CHAR:
			// Time.toString gives the hh:mm:ss form.
			return new RSQLStringParam(x.toString());
		case Types.BIT:
		case Types.BOOLEAN:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
		case Types.DATE:
			throw createSQLException(methodName, "Invalid conversion in setObject");
		case Types.TIME:
			return new RSQLTimeParam(x);
		case Types.TIMESTAMP:
			// The timestamp keeps the Time's millisecond value, including the date part that value
			// encodes.
			return new RSQLTimestampParam(new Timestamp(x.getTime()));
		case Types.NCLOB:
			return new RSQLNClobParam(new StringReader(x.toString()));
		case Types.CLOB:
			return new RSQLClobParam(new StringReader(x.toString()));
		case Types.ARRAY:
		case Types.DATALINK:
		case Types.DECIMAL:
		case Types.DISTINCT:
		case Types.JAVA_OBJECT:
		case Types.NULL:
		case Types.NUMERIC:
		case Types.OTHER:
		case Types.REF:
		case Types.SQLXML:
		case Types.STRUCT:
		default:
			throw createSQLException(methodName, "unsupported type");
		}

	}

	/**
	 * Converts a Timestamp. DATE and TIME targets are built from its millisecond value.
	 */
	private RSQLParam setObjectTimestamp(final String methodName,
			final Timestamp x, final int targetSqlType) throws SQLException {
		switch (targetSqlType) {
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
		case Types.CHAR:
			// Timestamp.toString includes the fractional seconds, as in yyyy-mm-dd
			// hh:mm:ss.fffffffff.
			return new RSQLStringParam(x.toString());
		case Types.BIT:
		case Types.BOOLEAN:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			throw createSQLException(methodName, "Invalid conversion in setObject");
		case Types.DATE:
			// getTime includes the whole milliseconds of the nanosecond field, so digits finer
			// than a millisecond are dropped in the DATE and TIME branches.
			return new RSQLDateParam(new java.sql.Date(x.getTime()));
		case Types.TIME:
			return new RSQLTimeParam(new Time(x.getTime()));
		case Types.TIMESTAMP:
			return new RSQLTimestampParam(x);
		case Types.NCLOB:
			return new RSQLNClobParam(new StringReader(x.toString()));
		case Types.CLOB:
			return new RSQLClobParam(new StringReader(x.toString()));
		case Types.ARRAY:
		case Types.DATALINK:
		case Types.DECIMAL:
		case Types.DISTINCT:
		case Types.JAVA_OBJECT:
		case Types.NULL:
		case Types.NUMERIC:
		case Types.OTHER:
		case Types.REF:
		case Types.SQLXML:
		case Types.STRUCT:
		default:
			throw createSQLException(methodName, "unsupported type");
		}

	}

	/**
	 * scaleOrLength is used as the stream length here. The three-argument setObject passes 0, and
	 * a negative value is rejected in each accepting branch.
	 */
	private RSQLParam setObjectInputStream(final String methodName,
			final InputStream x, final int targetSqlType,
			final int scaleOrLength) throws SQLException {
		try {
			switch (targetSqlType) {
			case Types.NCLOB:
			case Types.LONGNVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
				if (scaleOrLength < 0) {
					throw createSQLException(methodName,
							"length specified is less than 0");
				}
				// Character targets decode the bytes as US-ASCII, as setAsciiStream does.
				return new RSQLNClobParam(new InputStreamReader(x,
						"US-ASCII"), scaleOrLength);
			case Types.BLOB:
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
				if (scaleOrLength < 0) {
					throw createSQLException(methodName,
							"length specified is less than 0");
				}
				// Binary targets bind the raw stream with the given length.
				return new RSQLBlobParam(x, scaleOrLength);
			case Types.CLOB:
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				if (scaleOrLength < 0) {
					throw createSQLException(methodName,
							"length specified is less than 0");
				}
				return new RSQLClobParam(new InputStreamReader(x,
						"US-ASCII"), scaleOrLength);
			case Types.BIGINT:
			case Types.BIT:
			case Types.BOOLEAN:
			case Types.DATE:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.INTEGER:
			case Types.REAL:
			case Types.SMALLINT:
			case Types.TIME:
			case Types.TIMESTAMP:
			case Types.TINYINT:
				// Numeric and temporal targets cannot take a stream.
				throw createSQLException(methodName,
						"Invalid conversion in setObject");
			case Types.ARRAY:
			case Types.DATALINK:
			case Types.DECIMAL:
			case Types.DISTINCT:
			case Types.JAVA_OBJECT:
			case Types.NULL:
			case Types.NUMERIC:
			case Types.OTHER:
			case Types.REF:
			case Types.ROWID:
			case Types.SQLXML:
			case Types.STRUCT:
			default:
				break;
			}
		} catch (UnsupportedEncodingException e) {
			throw new SQLException(e.getMessage());
		}
		return null;
	}

	/**
	 * Readers are accepted only for character and clob targets, with scaleOrLength used as the
	 * length.
	 */
	private RSQLParam setObjectReader(final String methodName, final Reader x,
			final int targetSqlType, final int scaleOrLength) throws SQLException {
		switch (targetSqlType) {
		case Types.NCLOB:
		case Types.LONGNVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
			if (scaleOrLength < 0) {
				throw createSQLException(methodName,
						"length specified is less than 0");
			}
			return new RSQLNClobParam(x, scaleOrLength);
		case Types.CLOB:
		case Types.LONGVARCHAR:
		case Types.CHAR:
		case Types.VARCHAR:
			if (scaleOrLength < 0) {
				throw createSQLException(methodName,
						"length specified is less than 0");
			}
			return new RSQLClobParam(x, scaleOrLength);
		case Types.BIGINT:
		case Types.BINARY:
		case Types.BIT:
		case Types.BLOB:
		case Types.BOOLEAN:
		case Types.DATE:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.INTEGER:
		case Types.LONGVARBINARY:
		case Types.REAL:
		case Types.SMALLINT:
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.TINYINT:
		case Types.VARBINARY:
			// Binary, numeric and temporal targets cannot take a character stream.
			throw createSQLException(methodName,
					"Invalid conversion in setObject");
		case Types.ARRAY:
		case Types.DATALINK:
		case Types.DECIMAL:
		case Types.DISTINCT:
		case Types.JAVA_OBJECT:
		case Types.NULL:
		case Types.NUMERIC:
		case Types.OTHER:
		case Types.REF:
		case Types.ROWID:
		case Types.SQLXML:
		case Types.STRUCT:
		default:
			break;
		}
		return null;
	}

	/**
	 * Typed conversion behind the three- and four-argument setObject calls. index must already be
	 * zero-based.
	 */
	public void _setObject(final String methodName, final int index,
			final Object x, final int targetSqlType, final int scaleOrLength)
			throws SQLException {

		// The unsupported-type check comes before the null check, so binding null with one of
		// these types throws instead of storing a null parameter.
		if (targetSqlType == Types.ARRAY || targetSqlType == Types.DATALINK
				|| targetSqlType == Types.JAVA_OBJECT || targetSqlType == Types.REF
				|| targetSqlType == Types.ROWID || targetSqlType == Types.SQLXML
				|| targetSqlType == Types.STRUCT) {
			throw createSQLFeatureNotSupportedException(methodName,
					"type not supported");
		}

		// For every other target, a null value binds SQL NULL without any conversion.
		if (x == null) {
			params[index] = new RSQLNullParam();
			return;
		}
		// Dispatch follows the runtime class of x. Clob, NClob and Blob objects, which the
		// two-argument setObject accepts, reach the final exception here.
		if (x instanceof String) {
			params[index] = setObjectString(methodName, (String) x,
					targetSqlType);
		} else if (x instanceof byte[]) {
			params[index] = setObjectByteArray(methodName, (byte[]) x,
					targetSqlType);
		} else if (x instanceof Boolean) {
			params[index] = setObjectBoolean(methodName, (Boolean) x,
					targetSqlType);
		} else if (x instanceof Byte) {
			params[index] = setObjectByte(methodName, (Byte) x, targetSqlType);
		} else if (x instanceof Short) {
			params[index] = setObjectShort(methodName, (Short) x, targetSqlType);
		} else if (x instanceof Integer) {
			params[index] = setObjectInteger(methodName, (Integer) x,
					targetSqlType);
		} else if (x instanceof Long) {
			params[index] = setObjectLong(methodName, (Long) x, targetSqlType);
		} else if (x instanceof Float) {
			params[index] = setObjectFloat(methodName, (Float) x, targetSqlType);
		} else if (x instanceof Double) {
			params[index] = setObjectDouble(methodName, (Double) x,
					targetSqlType);
		} else if (x instanceof Date) {
			params[index] = setObjectDate(methodName, (java.sql.Date) x,
					targetSqlType);
		} else if (x instanceof Time) {
			params[index] = setObjectTime(methodName, (Time) x, targetSqlType);
		} else if (x instanceof Timestamp) {
			params[index] = setObjectTimestamp(methodName, (Timestamp) x,
					targetSqlType);
		} else if (x instanceof InputStream) {
			params[index] = setObjectInputStream(methodName, (InputStream) x,
					targetSqlType, scaleOrLength);
		} else if (x instanceof Reader) {
			params[index] = setObjectReader(methodName, (Reader) x,
					targetSqlType, scaleOrLength);
		} else {
			throw createSQLException(methodName, "Unexpected object in setObject");
		}
	}

	/**
	 * Passes 0 as scaleOrLength, which becomes the length for stream and reader values.
	 */
	public void setObject(final int parameterIndex, final Object x,
			final int targetSqlType) throws SQLException {
		final String methodName = "setObject";
		logger.entering(className, methodName, new Object[] { parameterIndex, x,
				targetSqlType });
		_setObject(methodName, parm(methodName, parameterIndex), x,
				targetSqlType, 0);
		logger.exiting(className, methodName);
	}

	/**
	 * Passes the caller's scaleOrLength through; only stream and reader values use it.
	 */
	public void setObject(final int parameterIndex, final Object x,
			final int targetSqlType, final int scaleOrLength) throws SQLException {
		final String methodName = "setObject";
		logger.entering(className, methodName, new Object[] { parameterIndex, x,
				targetSqlType, scaleOrLength });
		_setObject(methodName, parm(methodName, parameterIndex), x,
				targetSqlType, scaleOrLength);
		logger.exiting(className, methodName);
	}

	/**
	 * Always throws; the parameter slot is left untouched.
	 */
	public void setRef(final int parameterIndex, final Ref x) throws SQLException {
		final String methodName = "setRef";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				x });
		throw createSQLFeatureNotSupportedException(methodName,
				"Ref fields are not supported");
	}

	/**
	 * Always throws; ROWID is also rejected by the typed setObject path.
	 */
	public void setRowId(final int parameterIndex, final RowId x)
			throws SQLException {
		final String methodName = "setRowId";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				x });
		throw createSQLFeatureNotSupportedException(methodName,
				"RowId fields are not supported");
	}

	public void setShort(final int parameterIndex, final short x)
			throws SQLException {
		final String methodName = "setShort";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				x });
		params[parm(methodName, parameterIndex)] = new RSQLShortParam(x);
		logger.exiting(className, methodName);
	}

	/**
	 * Always throws; SQLXML is also rejected by the typed setObject path.
	 */
	public void setSQLXML(final int parameterIndex, final SQLXML xmlObject)
			throws SQLException {
		final String methodName = "setSQLXML";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				xmlObject });
		throw createSQLFeatureNotSupportedException(methodName,
				"XML fields are not supported");

	}

	public void setString(final int parameterIndex, final String x)
			throws SQLException {
		final String methodName = "setString";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				x });
		// A null string is wrapped in RSQLStringParam like any other value, so the slot counts as
		// set.
		params[parm(methodName, parameterIndex)] = new RSQLStringParam(x);
		logger.exiting(className, methodName);
	}

	public void setTime(final int parameterIndex, final Time x) throws SQLException {
		final String methodName = "setTime";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				x });
		// With no calendar, RSQLTimeParam receives only the value.
		params[parm(methodName, parameterIndex)] = new RSQLTimeParam(x);
		logger.exiting(className, methodName);
	}

	public void setTime(final int parameterIndex, final Time x, final Calendar cal)
			throws SQLException {
		final String methodName = "setTime";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				x, cal });
		params[parm(methodName, parameterIndex)] = new RSQLTimeParam(x, cal);
		logger.exiting(className, methodName);
	}

	public void setTimestamp(final int parameterIndex, final Timestamp x)
			throws SQLException {
		final String methodName = "setTimestamp";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				x });
		params[parm(methodName, parameterIndex)] = new RSQLTimestampParam(x);
		logger.exiting(className, methodName);
	}

	public void setTimestamp(final int parameterIndex, final Timestamp x,
			final Calendar cal) throws SQLException {
		final String methodName = "setTimestamp";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				x, cal });
		params[parm(methodName, parameterIndex)] = new RSQLTimestampParam(x, cal);
		logger.exiting(className, methodName);
	}

	/**
	 * Always throws SQLFeatureNotSupportedException; unicode streams can be bound through
	 * setCharacterStream instead.
	 */
	@Deprecated
	public void setUnicodeStream(final int parameterIndex,
			final InputStream x, final int length) throws SQLException {
		final String methodName = "setUnicodeStream";
		logger.entering(className, methodName, new Object[] { parameterIndex, x, length });
		throw createSQLFeatureNotSupportedException(methodName, "the setUnicodeStream method is deprecated");
	}

	/**
	 * Always throws; the parameter slot is left untouched.
	 */
	public void setURL(final int parameterIndex, final URL x)
			throws SQLException {
		final String methodName = "setURL";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				x });
		throw createSQLFeatureNotSupportedException(methodName,
				"URL fields are not supported");
	}

	/**
	 * Can only return this object cast to iface. Any interface this class does not implement
	 * raises a SQLException.
	 */
	public <T> T unwrap(final Class<T> iface) throws SQLException {
		final String methodName = "unwrap";
		logger.entering(className, methodName, iface);
		if (!iface.isInstance(this)) {
			throw createSQLException(methodName, "not an instance");
		}
		T ans = iface.cast(this);
		logger.exiting(className, methodName, ans);
		return ans;
	}

	/**
	 * Returns the placeholder count recorded by the constructor.
	 */
	protected int getNumParms() {
		return numpars;
	}

	/**
	 * Reports only the first unset parameter, by its 1-based number. With numpars at 0 the loop
	 * body never runs, so a null params array is never read.
	 */
	private void validateParameters() throws SQLException {
		for (int i = 0; i < numpars; i++) {
			if (params[i] == null) {
				throw new SQLException("parameter " + (i + 1)
						+ " not set");
			}
		}
	}

	/**
	 * The check passes whenever the native statement reference is present; parm and every public
	 * operation call it first.
	 */
	@Override
	protected void _validate(String methodName) throws SQLException {
		if (stmt == null) {
			throw createSQLException(methodName, "Invalid Statement");
		}
	}

	/**
	 * Converts a 1-based JDBC index into an array slot. With numpars 3, index 1 maps to slot 0 and
	 * index 3 to slot 2, while 0 or 4 is rejected.
	 */
	private int parm(final String methodName, final int parameterIndex)
			throws SQLException {
		_validate(methodName);
		if (parameterIndex < 1 || parameterIndex > numpars) {
			throw createSQLException(methodName, "invalid parameter number");
		}
		return parameterIndex - 1;
	}

}
