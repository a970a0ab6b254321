package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.sql.RSQLRowSet;
import com.evnotro.rdm.sql.RSQLStatement;
import com.evnotro.rdm.util.RDMException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Logger;

public class RDMResultSet implements java.sql.ResultSet {

	/**
	 * Built once in the constructor and returned unchanged by getMetaData. _findColumn reads
	 * column names from it.
	 */
	RDMResultSetMetaData meta;
	/**
	 * Non-null while the result set is open. close() sets it to null, and that is what _validate
	 * and isClosed test.
	 */
	RDMStatement stmt;
	RSQLStatement sqlstmt;
	/**
	 * Holds the most recent fetch. It is null before the first next() and after a fetch returns
	 * null.
	 */
	RSQLRowSet rowset = null;
	/**
	 * Head of the warning chain. Cleared each time next() moves and replaced by the fetch's own
	 * warnings.
	 */
	SQLWarning warnings;
	/**
	 * Zero-based absolute position: -1 before first, -2 after last.
	 */
	int row;
	/**
	 * Rows delivered by the latest fetch after the maxRows cap; always 0 or 1.
	 */
	int rows;
	/**
	 * Upper bound on total rows delivered; 0 or less means unbounded.
	 */
	int maxRows;
	int numcols;
	/**
	 * Total rows delivered by all earlier fetches; row minus offset is the position inside the
	 * current rowset.
	 */
	int offset;
	int fetchSize;
	/**
	 * Whether the value read by the most recent getter was SQL NULL; wasNull reports it. next()
	 * does not reset it.
	 */
	boolean lastnull = false;
	/**
	 * The stream and reader last handed out. The next getter or next() closes them; Blob, Clob and
	 * NClob streams are not kept here.
	 */
	InputStream currentStream = null;
	Reader currentReader = null;

	private Logger logger = Logger.getLogger ("com.evnotro.rdm.jdbc.API");

	private static final String className = "RDMResultSet";
	private static final String invalidColumnType = "invalid column type";

	// Method names
	private static final String absolute_name = "absolute";
	/**
	 * These strings are passed to the logger as the source method and to the exception helpers as
	 * the caller. The logged method name is whatever string is passed, not one taken from the
	 * stack.
	 */
	private static final String afterLast_name = "afterLast";
	private static final String beforeFirst_name = "beforeFirst";
	private static final String cancelRowUpdates_name = "cancelRowUpdates";
	private static final String clearWarnings_name = "clearWarnings";
	private static final String close_name = "close";
	private static final String deleteRow_name = "deleteRow";
	private static final String findColumn_name = "findColumn";
	private static final String first_name = "first";
	private static final String getArray_name = "getArray";
	private static final String getAsciiStream_name = "getAsciiStream";
	private static final String getBigDecimal_name = "getBigDecimal";
	private static final String getBinaryStream_name = "getBinaryStream";
	private static final String getBlob_name = "getBlob";
	private static final String getBoolean_name = "getBoolean";
	private static final String getByte_name = "getByte";
	private static final String getBytes_name = "getBytes";
	private static final String getCharacterStream_name = "getChracterStream";
	private static final String getClob_name = "getClob";
	private static final String getConcurrency_name = "getConcurrency";
	private static final String getCursorName_name = "getCursorName";
	private static final String getDate_name = "getDate";
	private static final String getDouble_name = "getDouble";
	private static final String getFetchDirection_name = "getFetchDirection";
	private static final String getFetchSize_name = "getFetchSize";
	private static final String getFloat_name = "getFloat";
	private static final String getInt_name = "getInt";
	private static final String getLong_name = "getLong";
	private static final String getMetaData_name = "getMetaData";
	private static final String getNCharacterStream_name = "getNCharacterStream";
	private static final String getNClob_name = "getNClob";
	private static final String getNString_name = "getNString";
	private static final String getObject_name = "getObject";
	private static final String getRef_name = "getRef";
	private static final String getRow_name = "getRow";
	private static final String getRowId_name = "getRowId";
	private static final String getShort_name = "getShort";
	private static final String getSQLXML_name = "getSQLXML";
	private static final String getStatement_name = "getStatement";
	private static final String getString_name = "getString";
	private static final String getTime_name = "getTime";
	private static final String getTimestamp_name = "getTimestamp";
	private static final String getType_name = "getType";
	private static final String getUnicodeStream_name = "getUnicodeStream";
	private static final String getURL_name = "getURL";
	private static final String getWarnings_name = "getWarnings";
	private static final String insertRow_name = "insertRow";
	private static final String isAfterLast_name = "isAfterLast";
	private static final String isBeforeFirst_name = "isBeforeFirst";
	private static final String isFirst_name = "isFirst";
	private static final String isLast_name = "isLast";
	private static final String last_name = "last";
	private static final String moveToCurrentRow_name = "moveToCurrentRow";
	private static final String moveToInsertRow_name = "moveToInsertRow";
	private static final String next_name = "next";
	private static final String previous_name = "previous";
	private static final String refreshRow_name = "refreshRow";
	private static final String relative_name = "relative";
	private static final String rowDeleted_name = "rowDeleted";
	private static final String rowInserted_name = "rowInserted";
	private static final String rowUpdated_name = "rowUpdated";
	private static final String setFetchDirection_name = "setFetchDirection";
	private static final String setFetchSize_name = "setFetchSize";
	private static final String updateArray_name = "updateArray";
	private static final String updateAsciiStream_name = "updateAsciiStream";
	private static final String updateBigDecimal_name = "updateBigDecimal";
	private static final String updateBinaryStream_name = "updateBinaryStream";
	private static final String updateBlob_name = "updateBlob";
	private static final String updateBoolean_name = "updateBoolean";
	private static final String updateByte_name = "updateByte";
	private static final String updateBytes_name = "updateBytes";
	private static final String updateCharacterStream_name = "updateCharacterStream";
	private static final String updateClob_name = "updateClob";
	private static final String updateDate_name = "updateDate";
	private static final String updateDouble_name = "updateDouble";
	private static final String updateFloat_name = "updateFloat";
	private static final String updateInt_name = "updateInt";
	private static final String updateLong_name = "updateLong";
	private static final String updateNCharacterStream_name = "updateNCharacterStream";
	private static final String updateNClob_name = "updateNClob";
	private static final String updateNString_name = "updateNString";
	private static final String updateNull_name = "updateNull";
	private static final String updateObject_name = "updateObject";
	private static final String updateRef_name = "updateRef";
	private static final String updateRow_name = "updateRow";
	private static final String updateRowId_name = "updateRowId";
	private static final String updateShort_name = "updateShort";
	private static final String updateSQLXML_name = "updateSQLXML";
	private static final String updateString_name = "updateString";
	private static final String updateTime_name = "updateTime";
	private static final String updateTimestamp_name = "updateTimestamp";
	private static final String wasNull_name = "wasNull";

	/**
	 * Builds a forward-only, read-only cursor over the statement's current SQL statement. No rows
	 * are fetched here; the first next() does that. A maxRows of 0 or less means no limit.
	 */
	protected RDMResultSet(RDMStatement stmt, int maxRows) throws SQLException  {
		// A null statement fails here with SQLException instead of a NullPointerException on the
		// next line.
		if ( stmt == null )
			throw new SQLException ("Invalid RDMStatement");
		this.stmt = stmt;
		this.sqlstmt = stmt.getSQLStatement();
		this.meta = new RDMResultSetMetaData (this.sqlstmt);
		// -1 is the before-first position; -2 is used later for after-last.
		this.row = -1;
		this.rows = 0;
		this.offset = 0;
		// This is the default that getFetchSize reports. next() calls fetch() with no size, so the
		// value is only stored and reported back.
		this.fetchSize = 50;
		// The column count is read once. _validateColumn and _findColumn use this copy.
		this.numcols = this.sqlstmt.getNumCols();
		this.maxRows = maxRows;
	}

	/**
	 * Gives the current rowset without any open or position check. Returns null before the first
	 * next() or once the data has run out.
	 */
	protected RSQLRowSet getRowSet ()
	{ return this.rowset; }

	// Methods from java.sql.ResultSet
	public boolean absolute (int position)
		throws SQLException {
		// Positioning calls other than next() fail after the open check, because the cursor is
		// forward only (see getType). absolute, first, afterLast and beforeFirst throw a plain
		// SQLException, so a handler catching only SQLFeatureNotSupportedException will not see
		// them.
		logger.entering (className, absolute_name, position);
		_validate (absolute_name);
		throw createSQLException (absolute_name, "absolute() not available for forward only ResultSets");
	}

	public void afterLast ()
		throws SQLException {
		logger.entering (className, afterLast_name);
		_validate (afterLast_name);
		throw createSQLException (afterLast_name,
									"afterLast() not available for forward only ResultSets");
	}

	public void beforeFirst ()
		throws SQLException {
		logger.entering (className, beforeFirst_name);
		_validate (beforeFirst_name);
		throw createSQLException (beforeFirst_name,
									"beforeFirst() not available for forward only ResultSets");
	}

	public void cancelRowUpdates ()
		throws SQLException {
		logger.entering (className, cancelRowUpdates_name);
		_validate (cancelRowUpdates_name);
		throw createSQLException (cancelRowUpdates_name, "Cannot update a read only result set");
	}

	public void clearWarnings ()
		throws SQLException {
		logger.entering (className, clearWarnings_name);
		_validate (clearWarnings_name);
		// Drops only this result set's chain. next() also calls this each time it moves.
		this.warnings = null;
		logger.exiting (className, clearWarnings_name);
	}

	/**
	 * Calling this twice does nothing the second time, because the body only runs while stmt is
	 * non-null.
	 */
	public void close ()
		throws SQLException {
		logger.entering (className, close_name);
		// Close this ResultSet
		if ( this.stmt != null ) {
			// Releases any outstanding stream or reader before the statement under it is closed.
			closeCurrentStream();
			// Any RDMException from closing the statement is ignored; the result set is still
			// marked closed below.
			try {
				this.sqlstmt.close();
			}
			catch (RDMException e) {
			}
			// stmt doubles as the open flag for _validate and isClosed. rowset, meta and sqlstmt
			// keep their values.
			this.stmt = null;
		}
		logger.exiting (className, close_name);
	}

	public void deleteRow ()
		throws SQLException {
		logger.entering (className, deleteRow_name);
		_validate (deleteRow_name);
		throw createSQLFeatureNotSupportedException (updateRow_name, "Updates not supported in ResultSets");
	}

	/**
	 * Unlike the name-based getters, this needs no current row; it only checks that the result set
	 * is open.
	 */
	public int findColumn (String columnName)
		throws SQLException {
		logger.entering (className, findColumn_name, columnName);
		_validate (findColumn_name);
		int column = _findColumn (findColumn_name, columnName);
		logger.exiting (className, findColumn_name, column);
		return column;
	}

	public boolean first ()
		throws SQLException {
		logger.entering (className, first_name);
		_validate (first_name);
		throw createSQLException (first_name, "first() not available for forward only ResultSets");
	}

	private Array _getArray (String caller, int columnIndex)
		throws SQLException {
		// The outstanding stream is still closed before refusing, so a failed call leaves no
		// stream open. getRef, getRowId, getSQLXML and getUnicodeStream do the same.
		closeCurrentStream();
		throw createSQLFeatureNotSupportedException (caller, "Arrays not supported");
	}

	public Array getArray (int columnIndex)
		throws SQLException {
		logger.entering (className, getArray_name, columnIndex);
		_validateColumn (getArray_name, columnIndex);
		Array value = _getArray (getArray_name, columnIndex);
		logger.exiting (className, getArray_name, value);
		return value;
	}

	public Array getArray (String columnName)
		throws SQLException {
		logger.entering (className, getArray_name, columnName);
		Array value = _getArray (getArray_name, _validateColumn (getArray_name, columnName));
		logger.exiting (className, getArray_name, value);
		return value;
	}

	private InputStream _getAsciiStream (int columnIndex)
		throws SQLException {
		// Runs before the null test, so the previous stream is closed even when this column turns
		// out to be NULL.
		closeCurrentStream();
		try{
			if ( this.rowset.isNull(columnIndex) )
			{
				this.lastnull = true;
				return null;
			}
			else {
				this.lastnull = false;
				// Kept as currentStream, so the next getter or next() closes it. On SQL NULL the
				// method returns null and tracks no stream.
				this.currentStream = this.rowset.getAsciiStream(columnIndex);
			}
		}catch(RDMException e){ throw e.createSQLException(); }
		return this.currentStream;
	}

	public InputStream getAsciiStream (int columnIndex)
		throws SQLException {
		logger.entering (className, getAsciiStream_name, columnIndex);
		_validateColumn (getAsciiStream_name, columnIndex);
		InputStream inStream = _getAsciiStream(columnIndex);
		logger.exiting (className, getAsciiStream_name, inStream);
		return inStream;
	}

	public InputStream getAsciiStream (String columnName)
		throws SQLException {
		logger.entering (className, getAsciiStream_name, columnName);
		InputStream inStream = _getAsciiStream (_validateColumn (getAsciiStream_name, columnName));
		logger.exiting (className, getAsciiStream_name, inStream);
		return inStream;
	}

	/**
	 * Pattern shared by the value getters: close any outstanding stream, set lastnull from the
	 * rowset, then read the value. Object-returning getters give null for SQL NULL. An
	 * RDMException is converted to the SQLException it creates.
	 */
	private BigDecimal _getBigDecimal (String caller, int columnIndex)
		throws SQLException {
		closeCurrentStream();
		try{
			if ( this.rowset.isNull(columnIndex) )
			{
				this.lastnull = true;
				return null;
			}
			else
			{
				this.lastnull = false;
				return this.rowset.getBigDecimal(columnIndex);
			}
		}catch(RDMException e){ throw e.createSQLException(); }
	}

	public BigDecimal getBigDecimal (int columnIndex)
		throws SQLException {
		logger.entering (className, getBigDecimal_name, columnIndex);
		_validateColumn (getBigDecimal_name, columnIndex);
		BigDecimal value = _getBigDecimal (getBigDecimal_name, columnIndex);
		logger.exiting (className, getBigDecimal_name, value);
		return value;
	}

	@Deprecated
	public BigDecimal getBigDecimal (int columnIndex, int scale)
		throws SQLException {
		logger.entering (className, getBigDecimal_name, new Object[]{columnIndex, scale});
		// The column is validated first, so a bad index or a missing row is reported instead of
		// the unsupported call.
		_validateColumn (getBigDecimal_name, columnIndex);
		throw createSQLFeatureNotSupportedException (getBigDecimal_name, "function is deprecated and not supported");
	}

	public BigDecimal getBigDecimal (String columnName)
		throws SQLException{
		logger.entering (className, getBigDecimal_name, columnName);
		BigDecimal value = _getBigDecimal (getBigDecimal_name, _validateColumn (getBigDecimal_name, columnName));
		logger.exiting (className, getBigDecimal_name, value);
		return value;
	}

	@Deprecated
	public BigDecimal getBigDecimal (String columnName, int scale)
		throws SQLException {
		logger.entering (className, getBigDecimal_name, new Object[]{columnName, scale});
		// Throws without any check, so neither the column name nor the open state is examined.
		throw createSQLFeatureNotSupportedException (getBigDecimal_name, "function is deprecated and not supported");
	}

	private InputStream _getBinaryStream (String caller, int columnIndex)
		throws SQLException {
		closeCurrentStream();
		try{
			if ( this.rowset.isNull(columnIndex) )
			{
				this.lastnull = true;
				return null;
			}
			else {
				this.lastnull = false;
				// Tracked the same way as the ASCII stream; a later getter or next() closes it.
				this.currentStream = this.rowset.getBinaryStream(columnIndex);
			}
		}catch(RDMException e){ throw e.createSQLException(); }
		return this.currentStream;
	}

	public InputStream getBinaryStream (int columnIndex)
		throws SQLException {
		logger.entering (className, getBinaryStream_name, columnIndex);
		_validateColumn (getBinaryStream_name, columnIndex);
		InputStream inStream = _getBinaryStream (getBinaryStream_name, columnIndex);
		logger.exiting (className, getBinaryStream_name, inStream);
		return inStream;
	}

	public InputStream getBinaryStream (String columnName)
		throws SQLException {
		logger.entering (className, getBinaryStream_name, columnName);
		InputStream inStream = _getBinaryStream(getBinaryStream_name, _validateColumn (getBinaryStream_name, columnName));
		logger.exiting (className, getBinaryStream_name, inStream);
		return inStream;
	}

	private Blob _getBlob (String caller, int columnIndex)
		throws SQLException {
		closeCurrentStream();
		try{
			if ( this.rowset.isNull(columnIndex) )
			{
				this.lastnull = true;
				return null;
			}
			else
			{
				this.lastnull = false;
				// The Blob wraps the binary stream, which is not stored in currentStream, so later
				// getters and next() do not close it.
				return new RDMBlob(this.rowset.getBinaryStream(columnIndex));
			}
		}catch(RDMException e){ throw e.createSQLException(); }
	}

	public Blob getBlob (int columnIndex)
		throws SQLException {
		logger.entering (className, getBlob_name, columnIndex);
		_validateColumn (getBlob_name, columnIndex);
		Blob blob = _getBlob (getBlob_name, columnIndex);
		logger.exiting (className, getBlob_name, blob);
		return blob;
	}

	public Blob getBlob (String columnName)
		throws SQLException {
		logger.entering (className, getBlob_name, columnName);
		Blob blob = _getBlob (getBlob_name, _validateColumn (getBlob_name, columnName));
		logger.exiting (className, getBlob_name, blob);
		return blob;
	}

	private boolean _getBoolean (String caller, int columnIndex)
		throws SQLException {
		closeCurrentStream();
		try{
			if ( this.rowset.isNull(columnIndex) )
			{
				this.lastnull = true;
				// Returns false for SQL NULL; wasNull tells that apart from a stored false.
				return false;
			}
			else
			{
				this.lastnull = false;
				return this.rowset.getBoolean(columnIndex);
			}
		}catch(RDMException e){ throw e.createSQLException(); }
	}

	public boolean getBoolean (int columnIndex)
		throws SQLException {
		logger.entering (className, getBoolean_name, columnIndex);
		_validateColumn (getBoolean_name, columnIndex);
		boolean value = _getBoolean (getBoolean_name, columnIndex);
		logger.exiting (className, getBoolean_name, value);
		return value;
	}

	public boolean getBoolean (String columnName)
		throws SQLException {
		logger.entering (className, getBoolean_name, columnName);
		boolean value = _getBoolean (getBoolean_name, _validateColumn (getBoolean_name, columnName));
		logger.exiting (className, getBoolean_name, value);
		return value;
	}

	private byte _getByte (String caller, int columnIndex)
		throws SQLException {
		// Returns 0 for SQL NULL; wasNull tells that apart from a stored zero. The same holds for
		// the short, int, long, float and double getters.
		byte value = 0;
		closeCurrentStream();
		try{
			if ( this.rowset.isNull(columnIndex) )
				this.lastnull = true;
			else {
				this.lastnull = false;
				value = this.rowset.getByte (columnIndex);
			}
		}catch(RDMException e){ throw e.createSQLException(); }
		return value;
	}

	public byte getByte (int columnIndex)
		throws SQLException {
		logger.entering (className, getByte_name, columnIndex);
		_validateColumn (getByte_name, columnIndex);
		byte value = _getByte (getByte_name, columnIndex);
		logger.exiting (className, getByte_name, value);
		return value;
	}

	public byte getByte (String columnName)
		throws SQLException {
		logger.entering (className, getByte_name, columnName);
		byte value = _getByte (getByte_name, _validateColumn (getByte_name, columnName));
		logger.exiting (className, getByte_name, value);
		return value;
	}

	private byte[] _getBytes (String caller, int columnIndex)
		throws SQLException {
		closeCurrentStream();
		try{
			if ( this.rowset.isNull(columnIndex) )
			{
				this.lastnull = true;
				return null;
			}
			else
			{
				this.lastnull = false;
				return this.rowset.getBytes(columnIndex);
			}
		}catch(RDMException e){ throw e.createSQLException(); }
	}

	public byte[] getBytes (int columnIndex)
		throws SQLException {
		logger.entering (className, getBytes_name, columnIndex);
		_validateColumn (getBytes_name, columnIndex);
		byte bytes[] = _getBytes (getBytes_name, columnIndex);
		logger.exiting (className, getBytes_name, bytes);
		return bytes;
	}

	public byte[] getBytes (String columnName)
		throws SQLException {
		logger.entering (className, getBytes_name, columnName);
		byte[] bytes = _getBytes (getBytes_name, _validateColumn (getBytes_name, columnName));
		logger.exiting (className, getBytes_name, bytes);
		return bytes;
	}

	private Reader _getCharacterStream (String caller, int columnIndex)
		throws SQLException{
		closeCurrentStream();
		try{
			if ( this.rowset.isNull(columnIndex) )
			{
				this.lastnull = true;
				return null;
			}
			else
			{
				this.lastnull = false;
				// Kept in currentReader, so the next getter or next() closes it.
				this.currentReader = this.rowset.getCharacterStream(columnIndex);
				return this.currentReader;
			}
		}catch(RDMException e){ throw e.createSQLException(); }
	}

	public Reader getCharacterStream (int columnIndex)
		throws SQLException{
		logger.entering (className, getCharacterStream_name, columnIndex);
		_validateColumn (getCharacterStream_name, columnIndex);
		Reader reader = _getCharacterStream (getCharacterStream_name, columnIndex);
		logger.exiting (className, getCharacterStream_name, reader);
		return reader;
	}

	public Reader getCharacterStream (String columnName)
		throws SQLException{
		logger.entering (className, getCharacterStream_name, columnName);
		Reader reader = _getCharacterStream (getCharacterStream_name, _validateColumn (getCharacterStream_name, columnName));
		logger.exiting (className, getCharacterStream_name, reader);
		return reader;
	}

	private Clob _getClob (String caller, int columnIndex)
		throws SQLException {
		closeCurrentStream();
		try{
			if ( this.rowset.isNull(columnIndex) )
			{
				this.lastnull = true;
				return null;
			}
			else
			{
				this.lastnull = false;
				// The Clob wraps the character stream, which is not stored in currentReader, so
				// later getters and next() do not close it.
				return new RDMClob(this.rowset.getCharacterStream(columnIndex));
			}
		}catch(RDMException e){ throw e.createSQLException(); }
	}

	public Clob getClob (int columnIndex)
		throws SQLException {
		logger.entering (className, getClob_name, columnIndex);
		_validateColumn (getClob_name, columnIndex);
		Clob clob = _getClob (getClob_name, columnIndex);
		logger.exiting (className, getClob_name, clob);
		return clob;
	}

	public Clob getClob (String columnName)
		throws SQLException {
		logger.entering (className, getClob_name, columnName);
		Clob clob = _getClob (getClob_name, _validateColumn (getClob_name, columnName));
		logger.exiting (className, getClob_name, clob);
		return clob;
	}

	public int getConcurrency ()
		throws SQLException {
		logger.entering (className, getConcurrency_name);
		_validate (getConcurrency_name);
		// Fixed to read only; every updater refuses accordingly.
		int concurrency = ResultSet.CONCUR_READ_ONLY;
		logger.exiting (className, getConcurrency_name, concurrency);
		return concurrency;
	}

	public String getCursorName ()
		throws SQLException {
		logger.entering (className, getCursorName_name);
		// Throws without calling _validate, so a closed result set gets this message rather than
		// "ResultSet closed".
		throw createSQLException (getCursorName_name, "Non-updatable result sets do not support names");
	}

	private Date _getDate (String caller, int columnIndex, Calendar cal)
		throws SQLException {
		closeCurrentStream();
		try{
			if ( this.rowset.isNull(columnIndex) )
			{
				this.lastnull = true;
				return null;
			}
			else
			{
				this.lastnull = false;
				// The calendar is passed through to the rowset unchanged.
				return this.rowset.getDate(columnIndex, cal);
			}
		}catch(RDMException e){ throw e.createSQLException(); }
	}

	public Date getDate (int columnIndex)
		throws SQLException {
		logger.entering (className, getDate_name, columnIndex);
		_validateColumn (getDate_name, columnIndex);
		// With no calendar given, a fresh Calendar in the JVM's default time zone is built on each
		// call.
		Date date = _getDate (getDate_name, columnIndex, Calendar.getInstance(TimeZone.getDefault()));
		logger.exiting (className, getDate_name, date);
		return date;
	}

	public Date getDate (int columnIndex, Calendar cal)
		throws SQLException {
		logger.entering (className, getDate_name, new Object[]{columnIndex, cal});
		_validateColumn (getDate_name, columnIndex);
		Date date = _getDate (getDate_name, columnIndex, cal);
		logger.exiting (className, getDate_name, date);
		return date;
	}

	public Date getDate (String columnName)
		throws SQLException {
		logger.entering (className, getDate_name, columnName);
		Date date = _getDate (getDate_name, _validateColumn (getDate_name, columnName), Calendar.getInstance(TimeZone.getDefault()));
		logger.exiting (className, getDate_name, date);
		return date;
	}

	public Date getDate (String columnName, Calendar cal)
		throws SQLException {
		logger.entering (className, getDate_name, new Object[]{columnName, cal});
		Date date = _getDate (getDate_name, _validateColumn (getDate_name, columnName), cal);
		logger.exiting (className, getDate_name, date);
		return date;
	}

	private double _getDouble (String caller, int columnIndex)
		throws SQLException {
		closeCurrentStream();
		try{
			double value = 0.0;
			if ( this.rowset.isNull(columnIndex) )
				this.lastnull = true;
			else {
				this.lastnull = false;
				value = this.rowset.getDouble (columnIndex);
			}
			return(value);
		}catch(RDMException e){ throw e.createSQLException(); }
	}

	public double getDouble (int columnIndex)
		throws SQLException {
		logger.entering (className, getDouble_name, columnIndex);
		_validateColumn (getDouble_name, columnIndex);
		double value = _getDouble (getDouble_name, columnIndex);
		logger.exiting (className, getDouble_name, value);
		return value;
	}

	public double getDouble (String columnName)
		throws SQLException {
		logger.entering (className, getDouble_name, columnName);
		double value = _getDouble (getDouble_name, _validateColumn (getDouble_name, columnName));
		logger.exiting (className, getDouble_name, value);
		return value;
	}

	public int getFetchDirection ()
		throws SQLException {
		logger.entering (className, getFetchDirection_name);
		_validate (getFetchDirection_name);
		// Always forward; setFetchDirection accepts no other value.
		int direction = ResultSet.FETCH_FORWARD;
		logger.exiting (className, getFetchDirection_name, direction);
		return direction;
	}

	public int getFetchSize ()
		throws SQLException {
		logger.entering (className, getFetchSize_name);
		_validate (getFetchSize_name);
		logger.exiting (className, getFetchSize_name, this.fetchSize);
		return this.fetchSize;
	}

	private float _getFloat (String caller, int columnIndex)
		throws SQLException {
		closeCurrentStream();
		try{
			float value = 0;
			if ( this.rowset.isNull(columnIndex) )
				this.lastnull = true;
			else {
				this.lastnull = false;
				value = this.rowset.getFloat (columnIndex);
			}
			return(value);
		}catch(RDMException e){ throw e.createSQLException(); }
	}

	public float getFloat (int columnIndex)
		throws SQLException {
		logger.entering (className, getFloat_name, columnIndex);
		_validateColumn (getFloat_name, columnIndex);
		float value = _getFloat (getFloat_name, columnIndex);
		logger.exiting (className, getFloat_name, value);
		return value;
	}

	public float getFloat (String columnName)
		throws SQLException {
		logger.entering (className, getFloat_name, columnName);
		float value = _getFloat (getFloat_name, _validateColumn (getFloat_name, columnName));
		logger.exiting (className, getFloat_name, value);
		return value;
	}

	/**
	 * Fixed value with no matching setter.
	 */
	public int getHoldability ()
		throws SQLException {
		String caller = "getHoldability";
		logger.entering (className, caller);
		_validate (caller);
		int holdability = ResultSet.CLOSE_CURSORS_AT_COMMIT;
		logger.exiting (className, caller, holdability);
		return holdability;
	}

	private int _getInt (int columnIndex)
		throws SQLException {
		closeCurrentStream();
		try{
			int value = 0;
			if ( this.rowset.isNull(columnIndex) )
				this.lastnull = true;
			else {
				this.lastnull = false;
				value = this.rowset.getInt(columnIndex);
			}
			return(value);
		}catch(RDMException e){ throw e.createSQLException(); }
	}

	public int getInt (int columnIndex)
		throws SQLException{
		logger.entering (className, getInt_name, columnIndex);
		_validateColumn (getInt_name, columnIndex);
		int value = _getInt (columnIndex);
		logger.exiting (className, getInt_name, value);
		return value;
	}

	public int getInt (String columnName)
		throws SQLException {
		logger.entering (className, getInt_name, columnName);
		// Goes through the public getInt(int), so the position and index are checked twice and the
		// call is logged under both overloads.
		int value = getInt (_validateColumn (getInt_name, columnName));
		logger.exiting (className, getInt_name, value);
		return value;
	}

	private long _getLong (int columnIndex)
		throws SQLException {
		closeCurrentStream();
		try{
			long value = 0;
			if ( this.rowset.isNull(columnIndex) )
				this.lastnull = true;
			else {
				this.lastnull = false;
				value = this.rowset.getLong(columnIndex);
			}
			return(value);
		}catch(RDMException e){ throw e.createSQLException(); }
	}

	public long getLong (int columnIndex)
		throws SQLException {
		logger.entering (className, getLong_name, columnIndex);
		_validateColumn (getLong_name, columnIndex);
		long value = _getLong (columnIndex);
		logger.exiting (className, getLong_name, value);
		return value;
	}

	public long getLong (String columnName)
		throws SQLException{
		logger.entering (className, getLong_name, columnName);
		long value = _getLong (_validateColumn (getLong_name, columnName));
		logger.exiting (className, getLong_name, value);
		return value;
	}

	public ResultSetMetaData getMetaData ()
		throws SQLException {
		logger.entering (className, getMetaData_name);
		// Returns the same instance on every call.
		_validate (getMetaData_name);
		logger.exiting (className, getMetaData_name, this.meta);
		return this.meta;
	}

	private Reader _getNCharacterStream (String caller, int columnIndex)
		throws SQLException {
		closeCurrentStream();
		try{
			if ( this.rowset.isNull(columnIndex) )
			{
				this.lastnull = true;
				return null;
			}
			else
			{
				this.lastnull = false;
				// Reads through the same getCharacterStream as the non-national variant and is
				// tracked the same way.
				this.currentReader = this.rowset.getCharacterStream(columnIndex);
			}
		}catch(RDMException e){ throw e.createSQLException(); }
		return this.currentReader;
	}

	public Reader getNCharacterStream (int columnIndex)
		throws SQLException {
		logger.entering (className, getNCharacterStream_name, columnIndex);
		_validateColumn (getNCharacterStream_name, columnIndex);
		Reader reader = _getNCharacterStream (getNCharacterStream_name, columnIndex);
		logger.exiting (className, getNCharacterStream_name, reader);
		return reader;
	}

	public Reader getNCharacterStream (String columnName)
		throws SQLException {
		logger.entering (className, getNCharacterStream_name, columnName);
		Reader reader = _getNCharacterStream (getNCharacterStream_name, _validateColumn (getNCharacterStream_name, columnName));
		logger.exiting (className, getNCharacterStream_name, reader);
		return reader;
	}

	private NClob _getNClob (String caller, int columnIndex)
		throws SQLException {
		closeCurrentStream();
		try{
			if ( this.rowset.isNull(columnIndex) )
			{
				this.lastnull = true;
				return null;
			}
			else
			{
				this.lastnull = false;
				// Built on the same character stream as getClob; it is not tracked in
				// currentReader either.
				return new RDMNClob(this.rowset.getCharacterStream(columnIndex));
			}
		}catch(RDMException e){ throw e.createSQLException(); }
	}

	public NClob getNClob (int columnIndex)
		throws SQLException {
		logger.entering (className, getNClob_name, columnIndex);
		_validateColumn (getNClob_name, columnIndex);
		NClob nclob = _getNClob (getNClob_name, columnIndex);
		logger.exiting (className, getNClob_name, nclob);
		return nclob;
	}

	public NClob getNClob (String columnName)
		throws SQLException {
		logger.entering (className, getNClob_name, columnName);
		NClob nclob = _getNClob (getNClob_name, _validateColumn (getNClob_name, columnName));
		logger.exiting (className, getNClob_name, nclob);
		return nclob;
	}

	private String _getNString (String caller, int columnIndex)
		throws SQLException {
		closeCurrentStream();
		try{
			if ( this.rowset.isNull(columnIndex) )
			{
				this.lastnull = true;
				return null;
			}
			else
			{
				this.lastnull = false;
				return this.rowset.getString(columnIndex);
			}
		}catch(RDMException e){ throw e.createSQLException(); }
	}

	public String getNString (int columnIndex)
		throws SQLException {
		logger.entering (className, getNString_name, columnIndex);
		_validateColumn (getNString_name, columnIndex);
		String string = _getNString (getNString_name, columnIndex);
		logger.exiting (className, getNString_name, string);
		return string;
	}

	public String getNString (String columnName)
		throws SQLException {
		logger.entering (className, getNString_name, columnName);
		String string = _getNString (getNString_name, _validateColumn (getNString_name, columnName));
		logger.exiting (className, getNString_name, string);
		return string;
	}

	private Object _getObject (String caller, int columnIndex)
		throws SQLException {
		closeCurrentStream();
		try{
			if ( this.rowset.isNull(columnIndex) )
			{
				this.lastnull = true;
				return null;
			}
			else
			{
				this.lastnull = false;
				return this.rowset.getObject(columnIndex);
			}
		}catch(RDMException e){ throw e.createSQLException(); }
	}

	public Object getObject (int columnIndex)
		throws SQLException {
		logger.entering (className, getObject_name, columnIndex);
		_validateColumn (getObject_name, columnIndex);
		Object object = _getObject (getObject_name, columnIndex);
		logger.exiting (className, getObject_name, object);
		return object;
	}

	public Object getObject (int columnIndex, Map<String, Class<?>> map)
		throws SQLException {
		logger.entering (className, getObject_name, new Object[]{columnIndex, map});
		// The map is ignored; a non-null map only adds a warning. The warning is added before the
		// column check, so it stays even if that check fails, until the next move clears it.
		if ( map != null )
			_addWarning ("Ignoring unsupported map in getObject");
		_validateColumn (getObject_name, columnIndex);
		Object object = _getObject (getObject_name, columnIndex);
		logger.exiting (className, getObject_name, object);
		return object;
	}

	public Object getObject (String columnName)
		throws SQLException {
		logger.entering (className, getObject_name, columnName);
		Object object = _getObject (getObject_name, _validateColumn (getObject_name, columnName));
		logger.exiting (className, getObject_name, object);
		return object;
	}

	public Object getObject (String columnName, Map<String, Class<?>> map)
		throws SQLException {
		logger.entering (className, getObject_name, new Object[]{columnName, map});
		// Same handling of the map as the index-based overload.
		if ( map != null )
			_addWarning ("Ignoring unsupported map in getObject");
		Object object = _getObject (getObject_name, _validateColumn (getObject_name, columnName));
		logger.exiting (className, getObject_name, object);
		return object;
	}

	private <T> T _getObject (String caller, int columnIndex, Class<T> type) throws SQLException {
		Object object = _getObject (caller, columnIndex);
		// Only the class the column already maps to is offered; no further conversion is made.
		if ( object != null && !type.isInstance (object) )
			throw createSQLFeatureNotSupportedException (caller, "conversion to " + type.getName () + " not supported");
		return type.cast (object);
	}

	public <T> T getObject (int columnIndex, Class<T> type)
		throws SQLException {
		logger.entering (className, getObject_name, new Object[]{columnIndex, type});
		_validateColumn (getObject_name, columnIndex);
		T object = _getObject (getObject_name, columnIndex, type);
		logger.exiting (className, getObject_name, object);
		return object;
	}

	public <T> T getObject (String columnName, Class<T> type)
		throws SQLException {
		logger.entering (className, getObject_name, new Object[]{columnName, type});
		T object = _getObject (getObject_name, _validateColumn (getObject_name, columnName), type);
		logger.exiting (className, getObject_name, object);
		return object;
	}

	private Ref _getRef (String caller, int columnIndex) throws SQLException {
		closeCurrentStream();
		throw createSQLFeatureNotSupportedException (caller, "getRef not supported");
	}

	public Ref getRef (int columnIndex) throws SQLException {
		logger.entering (className, getRef_name, columnIndex);
		_validateColumn (getRef_name, columnIndex);
		Ref ref = _getRef (getRef_name, columnIndex);
		logger.exiting (className, getRef_name, ref);
		return ref;
	}

	public Ref getRef (String columnName) throws SQLException {
		logger.entering (className, getRef_name, columnName);
		Ref ref = _getRef (getRef_name, _validateColumn (getRef_name, columnName));
		logger.exiting (className, getRef_name, ref);
		return ref;
	}

	/**
	 * Converts the zero-based position to JDBC's 1-based numbering: 0 before the first row and 1
	 * on it. After last, row is -2, so this returns -1.
	 */
	public int getRow ()
		throws SQLException {
		logger.entering (className, getRow_name);
		_validate (getRow_name);
		logger.exiting (className, getRow_name, this.row+1);
		return this.row+1;
	}

	private RowId _getRowId (String caller, int columnIndex)
		throws SQLException {
        closeCurrentStream();
        throw createSQLFeatureNotSupportedException (caller, "getRowId not supported");
	}

	public RowId getRowId (int columnIndex)
		throws SQLException {
		logger.entering (className, getRowId_name, columnIndex);
		_validateColumn (getRowId_name, columnIndex);
		RowId rowid = _getRowId(getRowId_name, columnIndex);
		logger.exiting (className, getRowId_name, rowid);
		return rowid;
	}

	public RowId getRowId (String columnName)
		throws SQLException {
		logger.entering (className, getRowId_name, columnName);
		RowId rowid = _getRowId (getRowId_name, _validateColumn (getRowId_name, columnName));
		logger.exiting (className, getRowId_name, rowid);
		return rowid;
	}

	private short _getShort (int columnIndex) throws SQLException {
		closeCurrentStream();
		try{
			short s = 0;
			if ( this.rowset.isNull(columnIndex) )
				this.lastnull = true;
			else {
				this.lastnull = false;
				s = this.rowset.getShort (columnIndex);
			}
			return( s );
		}catch(RDMException e){ throw e.createSQLException(); }
	}

	public short getShort (int columnIndex) throws SQLException {
		logger.entering (className, getShort_name, columnIndex);
		_validateColumn (getShort_name, columnIndex);
		short s = _getShort (columnIndex);
		logger.exiting (className, getShort_name, s);
		return s;
	}

	public short getShort (String columnName) throws SQLException {
		logger.entering (className, getShort_name, columnName);
		short s = _getShort (_validateColumn (getShort_name, columnName));
		logger.exiting (className, getShort_name, s);
		return s;
	}

	private SQLXML _getSQLXML (String caller, int columnIndex)
		throws SQLException {
	    closeCurrentStream();
        throw createSQLFeatureNotSupportedException (caller, "getSQLXML not supported");
	}

	public SQLXML getSQLXML (int columnIndex)
		throws SQLException {
		logger.entering (className, getSQLXML_name, columnIndex);
		_validateColumn (getSQLXML_name, columnIndex);
		SQLXML sqlxml = _getSQLXML (getSQLXML_name, columnIndex);
		logger.exiting (className, getSQLXML_name, sqlxml);
		return sqlxml;
	}

	public SQLXML getSQLXML (String columnName)
		throws SQLException {
		logger.entering (className, getSQLXML_name, columnName);
		SQLXML sqlxml = _getSQLXML (getSQLXML_name, _validateColumn (getSQLXML_name, columnName));
		logger.exiting (className, getSQLXML_name, sqlxml);
		return sqlxml;
	}

	public Statement getStatement ()
		throws SQLException {
		logger.entering (className, getStatement_name);
		// After close() the statement can no longer be reached, because _validate fails first.
		_validate (getStatement_name);
		logger.exiting (className, getStatement_name, this.stmt);
		return this.stmt;
	}

	private String _getString (String caller, int columnIndex)
		throws SQLException {
		closeCurrentStream();
		try{
			if ( this.rowset.isNull(columnIndex) )
			{
				this.lastnull = true;
				return null;
			}
			else
			{
				this.lastnull = false;
				return this.rowset.getString (columnIndex);
			}
		}catch(RDMException e){ throw e.createSQLException(); }
	}

	public String getString (int columnIndex)
		throws SQLException {
		logger.entering (className, getString_name, columnIndex);
		_validateColumn (getString_name, columnIndex);
		String value = _getString (getString_name, columnIndex);
		logger.exiting (className, getString_name, value);
		return value;
	}

	public String getString (String columnName)
		throws SQLException {
		logger.entering (className, getString_name, columnName);
		String value = _getString (getString_name, _validateColumn (getString_name, columnName));
		logger.exiting (className, getString_name, value);
		return value;
	}

	public Time _getTime (String caller, int columnIndex, Calendar cal)
		throws SQLException {
		closeCurrentStream();
		try{
			if ( this.rowset.isNull(columnIndex) )
			{
				this.lastnull = true;
				return null;
			}
			else
			{
				this.lastnull = false;
				return this.rowset.getTime (columnIndex, cal);
			}
		}catch(RDMException e){ throw e.createSQLException(); }
	}

	public Time getTime (int columnIndex)
		throws SQLException{
		logger.entering (className, getTime_name, columnIndex);
		_validateColumn (getTime_name, columnIndex);
		Time time = _getTime (getTime_name, columnIndex, Calendar.getInstance(TimeZone.getDefault()));
		logger.exiting (className, getTime_name, time);
		return time;
	}

	public Time getTime (int columnIndex, Calendar cal)
		throws SQLException {
		logger.entering (className, getTime_name, new Object[]{columnIndex, cal});
		_validateColumn (getTime_name, columnIndex);
		Time time = _getTime (getTime_name, columnIndex, cal);
		logger.exiting (className, getTime_name, time);
		return time;
	}

	public Time getTime (String columnName)
		throws SQLException {
		logger.entering (className, getTime_name, columnName);
		Time time = _getTime (getTime_name, _validateColumn (getTime_name, columnName), Calendar.getInstance(TimeZone.getDefault()));
		logger.exiting (className, getTime_name, time);
		return time;
	}

	public Time getTime (String columnName, Calendar cal)
		throws SQLException {
		logger.entering (className, getTime_name, new Object[]{columnName, cal});
		Time time = _getTime (getTime_name, _validateColumn (getTime_name, columnName), cal);
		logger.exiting (className, getTime_name, time);
		return time;
	}

	private Timestamp _getTimestamp (String caller, int columnIndex, Calendar cal)
		throws SQLException {
		closeCurrentStream();
		try{
			if ( this.rowset.isNull(columnIndex) )
			{
				this.lastnull = true;
				return null;
			}
			else
			{
				this.lastnull = false;
				return this.rowset.getTimestamp(columnIndex, cal);
			}
		}catch(RDMException e){ throw e.createSQLException(); }
	}

	public Timestamp getTimestamp (int columnIndex)
		throws SQLException {
		logger.entering (className, getTimestamp_name, columnIndex);
		_validateColumn (getTimestamp_name, columnIndex);
		Timestamp ts = _getTimestamp (getTimestamp_name, columnIndex, Calendar.getInstance(TimeZone.getDefault()));
		logger.exiting (className, getTimestamp_name, ts);
		return ts;
	}

	public Timestamp getTimestamp (int columnIndex, Calendar cal)
		throws SQLException {
		logger.entering (className, getTimestamp_name, new Object[]{columnIndex, cal});
		_validateColumn (getTimestamp_name, columnIndex);
		Timestamp ts = _getTimestamp (getTimestamp_name, columnIndex, cal);
		logger.exiting (className, getTimestamp_name, ts);
		return ts;
	}

	public Timestamp getTimestamp (String columnName)
		throws SQLException{
		logger.entering (className, getTimestamp_name, columnName);
		Timestamp ts = _getTimestamp (getTimestamp_name, _validateColumn (getTimestamp_name, columnName), Calendar.getInstance(TimeZone.getDefault()));
		logger.exiting (className, getTimestamp_name, ts);
		return ts;
	}

	public Timestamp getTimestamp (String columnName, Calendar cal)
		throws SQLException{
		logger.entering (className, getTimestamp_name, new Object[]{columnName, cal});
		Timestamp ts = _getTimestamp (getTimestamp_name, _validateColumn (getTimestamp_name, columnName), cal);
		logger.exiting (className, getTimestamp_name, ts);
		return ts;
	}

	public int getType ()
		throws SQLException {
		logger.entering (className, getType_name);
		_validate (getType_name);
		// Fixed to forward only; the positioning methods other than next() refuse accordingly.
		int resultSetType = ResultSet.TYPE_FORWARD_ONLY;
		logger.exiting (className, getType_name, resultSetType);
		return resultSetType;
	}

	private InputStream _getUnicodeStream (String caller, int columnIndex)
		throws SQLException {
		closeCurrentStream();
		throw createSQLFeatureNotSupportedException (caller, "function has been decremented and is not supported");
	}

	@Deprecated
	public InputStream getUnicodeStream (int columnIndex)
		throws SQLException {
		logger.entering (className, getUnicodeStream_name, columnIndex);
		_validateColumn (getUnicodeStream_name, columnIndex);
		InputStream unicodeStream = _getUnicodeStream (getUnicodeStream_name, columnIndex);
		logger.exiting (className, getUnicodeStream_name, unicodeStream);
		return unicodeStream;
	}

	@Deprecated
	public InputStream getUnicodeStream (String columnName)
		throws SQLException {
		logger.entering (className, getUnicodeStream_name, columnName);
		InputStream unicodeStream = _getUnicodeStream (getUnicodeStream_name, _validateColumn (getUnicodeStream_name, columnName));
		logger.exiting (className, getUnicodeStream_name, unicodeStream);
		return unicodeStream;
	}

	private URL _getURL (String caller, int columnIndex)
		throws SQLException {
		try{
			if ( this.rowset.isNull(columnIndex) )
			{
				this.lastnull = true;
				return null;
			}
			else
			{
				this.lastnull = false;
				// The column is read as a string and parsed as a URL. lastnull is already false at
				// this point, so a malformed value leaves wasNull reporting false.
				return new URL(this.rowset.getString (columnIndex));
			}
		}catch (MalformedURLException mfurle){
			// The MalformedURLException is not attached as the cause; only this message reaches
			// the caller.
			SQLException e = new SQLException("URL is malformed");
			logger.throwing (className, caller, e);
			throw e;
		}catch(RDMException e){ throw e.createSQLException(); }
	}

	public URL getURL (int columnIndex)
		throws SQLException {
		logger.entering (className, getURL_name, columnIndex);
		_validateColumn (getURL_name, columnIndex);
		URL url = _getURL (getURL_name, columnIndex);
		logger.exiting (className, getURL_name, url);
		return url;
	}

	public URL getURL (String columnName)
		throws SQLException {
		logger.entering (className, getURL_name, columnName);
		URL url = _getURL (getURL_name, _validateColumn (getURL_name, columnName));
		logger.exiting (className, getURL_name, url);
		return url;
	}

	public SQLWarning getWarnings ()
		throws SQLException {
		logger.entering (className, getWarnings_name);
		// Holds the warnings from the latest fetch, plus any that getObject added on the current
		// row.
		_validate (getWarnings_name);
		logger.exiting (className, getWarnings_name, this.warnings);
		return this.warnings;
	}

	public void insertRow ()
		throws SQLException {
		logger.entering (className, insertRow_name);
		_validate (insertRow_name);
		throw createSQLFeatureNotSupportedException (insertRow_name, "insertRow method not supported");
	}

	/**
	 * True only after next() has returned false (row -2). An empty result set is still
	 * before-first until next() is called once.
	 */
	public boolean isAfterLast ()
		throws SQLException {
		logger.entering (className, isAfterLast_name);
		_validate (isAfterLast_name);
		boolean afterlast = (this.row==-2);
		logger.exiting (className, isAfterLast_name, afterlast);
		return afterlast;
	}

	/**
	 * True only until the first next(). An empty result set goes straight from -1 to -2.
	 */
	public boolean isBeforeFirst ()
		throws SQLException {
		logger.entering (className, isBeforeFirst_name);
		_validate (isBeforeFirst_name);
		boolean beforefirst = (this.row==-1);
		logger.exiting (className, isBeforeFirst_name, beforefirst);
		return beforefirst;
	}

	/**
	 * Skips _validate, so it also works on a closed result set. Closed means stmt is null, which
	 * only close() sets.
	 */
	public boolean isClosed ()
		throws SQLException {
		String caller = "isClosed";
		logger.entering (className, caller);
		boolean closed = (this.stmt==null);
		logger.exiting (className, caller, closed);
		return closed;
	}

	/**
	 * True only on the first row: position 0 together with a non-empty latest fetch.
	 */
	public boolean isFirst ()
		throws SQLException {
		logger.entering (className, isFirst_name);
		_validate (isFirst_name);
		boolean first = false;
		if ( this.row==0 && this.rows != 0 )
			first = true;
		logger.exiting (className, isFirst_name, first);
		return first;
	}

	/**
	 * Compares the position with the number of rows delivered so far. No fetch is made to look
	 * ahead, so the answer depends only on what next() has already fetched.
	 */
	public boolean isLast ()
		throws SQLException {
		logger.entering (className, isLast_name);
		_validate (isLast_name);
		boolean last = true;
		if ( this.row < this.rows+this.offset )
			last = false;
		logger.exiting (className, isLast_name, last);
		return last;
	}

	public boolean isWrapperFor (Class<?> iface)
		throws SQLException {
		String caller = "isWrapperFor";
		logger.entering (className, caller, iface);
		// Skips the open check. A null iface throws NullPointerException.
		boolean isInstance = iface.isInstance (this);
		logger.exiting (className, caller, isInstance);
		return isInstance;
	}

	public boolean last ()
		throws SQLException {
		logger.entering (className, last_name);
		_validate (last_name);
		// Unlike first() and absolute(), this throws SQLFeatureNotSupportedException; previous()
		// and relative() do the same.
		throw createSQLFeatureNotSupportedException (last_name, "last method not supported");
	}

	public void moveToCurrentRow ()
		throws SQLException {
		logger.entering (className, moveToCurrentRow_name);
		// There is no insert row, so staying on the current row needs nothing beyond the open
		// check.
		_validate (moveToCurrentRow_name);
		logger.exiting (className, moveToCurrentRow_name);
	}

	public void moveToInsertRow ()
		throws SQLException {
		logger.entering (className, moveToInsertRow_name);
		_validate (moveToInsertRow_name);
		throw createSQLFeatureNotSupportedException (moveToInsertRow_name, "inserts are not supported in ResultSets");
	}

	/**
	 * Moves one row forward. row is the zero-based position across everything fetched so far.
	 * offset counts the rows delivered by earlier fetches, and rows is how many the latest fetch
	 * contributed, which is 0 or 1. A fetch happens exactly when row reaches rows+offset, that is,
	 * when the current rowset has been used up.
	 */
	public boolean next ()
		throws SQLException {
		logger.entering (className, next_name);
		_validate(next_name);
		boolean hasNext = false;
		// Once row is -2 the result set is exhausted. Later calls return false at once, without
		// fetching again, clearing warnings or closing streams.
		if ( this.row != -2 )
		{
			// Warnings belong to the row being left, so they are dropped before moving. A warning
			// that getObject added on the old row is lost here as well.
			clearWarnings ();
			// Any stream or reader handed out for the old row is closed before the fetch below
			// replaces the rowset it came from.
			closeCurrentStream();
			// From the before-first value -1 this gives 0, so the first call always takes the
			// fetch branch (0 == 0+0).
			this.row++;
			// True when the current rowset is used up. rows is never more than 1, so every call
			// that gets this far fetches exactly one row. Example: after the first call row is 0,
			// offset 0 and rows 1; the second call makes row 1, which equals 1+0.
			if ( this.row == this.rows+this.offset )
			{
				// fetch more rows
				this.sqlstmt.clearWarnings();
				// The statement's warnings are cleared first, so whatever getWarnings reports
				// afterwards was raised by this fetch alone.
				try{
					this.rowset = this.sqlstmt.fetch();
				}catch(RDMException e){ throw e.createSQLException(); }
				// offset is advanced by the previous fetch's count before rows is overwritten.
				// Swapping these two steps would lose the rows already delivered. Example: after
				// three successful fetches offset is 2 and rows is 1; the fourth fetch makes
				// offset 3.
				this.offset += this.rows;
				// A null rowset from fetch marks the end of the data. rows becomes 0, so the check
				// below moves to after-last. The rowset field itself stays null, which
				// _validateColumn then reports as no current row.
				if ( this.rowset == null )
					this.rows = 0;
				else
					this.rows = 1;
				// Caps the total delivered at maxRows when maxRows is positive; 0 or less leaves
				// it unbounded. Example with maxRows 2: the third call fetches and sets offset to
				// 2 and rows to 1. Since 1+2 > 2, rows becomes 0 and the check below ends the
				// result set, even though the statement produced a third row.
				if ( this.maxRows > 0 && this.rows + this.offset > this.maxRows)
					this.rows = this.maxRows - this.offset;
				// after rowset fetch, check for warnings
				SQLWarning warn = this.sqlstmt.getWarnings();
				// Warnings from the fetch replace the result set's chain; they are not appended to
				// it. A null leaves the field as clearWarnings set it at the top of this method.
				if ( warn != null )
					this.warnings = warn;
			}
			// Reaching rows+offset after the fetch means the fetch added nothing usable. In that
			// case row becomes -2, the after-last marker tested by isAfterLast and by the first
			// check in this method. Otherwise row points at the newly fetched row.
			if ( this.row == this.rows+this.offset )
				this.row = -2;
			else
				hasNext = true;
		}
		logger.exiting (className, next_name, hasNext);
		return hasNext;
	}

	public boolean previous ()
		throws SQLException {
		logger.entering (className, previous_name);
		_validate (previous_name);
		throw createSQLFeatureNotSupportedException (previous_name, "previous() not supported for forward only ResultSets");
	}

	public void refreshRow ()
		throws SQLException {
		logger.entering (className, refreshRow_name);
		// Nothing is re-read here; only next() replaces the rowset.
		_validate (refreshRow_name);
		logger.exiting (className, refreshRow_name);
	}

	public boolean relative (int rows)
		throws SQLException {
		logger.entering (className, relative_name, rows);
		_validate (relative_name);
		throw createSQLFeatureNotSupportedException (relative_name, "relative() not supported for forward only ResultSets");
	}

	public boolean rowDeleted ()
		throws SQLException {
		logger.entering (className, rowDeleted_name);
		// No row can be deleted, inserted or updated through this result set, so this and the two
		// methods below always report false.
		_validate (rowDeleted_name);
		logger.exiting (className, rowDeleted_name, false);
		return false;
	}

	public boolean rowInserted ()
		throws SQLException {
		logger.entering (className, rowInserted_name);
		_validate (rowInserted_name);
		logger.exiting (className, rowInserted_name, false);
		return false;
	}

	public boolean rowUpdated ()
		throws SQLException {
		logger.entering (className, rowUpdated_name);
		_validate (rowUpdated_name);
		logger.exiting (className, rowUpdated_name, false);
		return false;
	}

	public void setFetchDirection (int direction)
		throws SQLException {
		logger.entering (className, setFetchDirection_name, direction);
		_validate (setFetchDirection_name);
		// Any other direction is refused; FETCH_FORWARD is accepted and changes nothing.
		if ( direction != ResultSet.FETCH_FORWARD )
			throw createSQLException (setFetchDirection_name, "Cannot change fetch direction");
		logger.exiting (className, setFetchDirection_name);
	}

	public void setFetchSize (int rows)
		throws SQLException {
		logger.entering (className, setFetchSize_name, rows);
		_validate (setFetchSize_name);
		// 0 is accepted. When maxRows is positive, a size above it is refused; when maxRows is 0
		// or less, any non-negative size passes. Example: with maxRows 100, 101 is rejected and
		// 100 accepted.
		if ( rows < 0 || (this.maxRows > 0 && rows > this.maxRows) )
			throw createSQLException (setFetchSize_name, "Invalid fetch size amount");
		this.fetchSize = rows;
		logger.exiting (className, setFetchSize_name);
	}

	public <T> T unwrap(Class<T> iface)
		throws SQLException {
		String caller = "unwrap";
		logger.entering (className, caller, iface);
		// Only this object can be unwrapped. Any interface it does not implement gets
		// SQLException.
		if ( !iface.isInstance(this) )
			throw createSQLException(caller,"not an instance");
		T cast = iface.cast(this);
		logger.exiting (className, caller, cast);
		return cast;
	}

	private void _updateArray (String caller, int columnIndex, Array x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	/**
	 * Every updater validates the column before refusing. Without a current row, or with a bad
	 * column, the caller gets that error instead of the not-supported one.
	 */
	public void updateArray (int columnIndex, Array x)
		throws SQLException {
		logger.entering (className, updateArray_name, new Object[]{columnIndex, x});
		_validateColumn (updateArray_name, columnIndex);
		_updateArray (updateArray_name, columnIndex, x);
		logger.exiting (className, updateArray_name);
	}

	public void updateArray (String columnName, Array x)
		throws SQLException {
		logger.entering (className, updateArray_name, new Object[]{columnName, x});
		_updateArray (updateArray_name, _validateColumn (updateArray_name, columnName), x);
		logger.exiting (className, updateArray_name);
	}

	private void _updateAsciiStream (String caller, int columnIndex, InputStream x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	private void _updateAsciiStream (String caller, int columnIndex, InputStream x, long length)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateAsciiStream (int columnIndex, InputStream x)
		throws SQLException {
		logger.entering (className, updateAsciiStream_name, new Object[]{columnIndex, x});
		_validateColumn (updateAsciiStream_name, columnIndex);
		_updateAsciiStream (updateAsciiStream_name, columnIndex, x);
		logger.exiting (className, updateAsciiStream_name);
	}

	public void updateAsciiStream (String columnName, InputStream x)
		throws SQLException {
		logger.entering (className, updateAsciiStream_name, new Object[]{columnName, x});
		_updateAsciiStream (updateAsciiStream_name, _validateColumn (updateAsciiStream_name, columnName), x);
		logger.exiting (className, updateAsciiStream_name);
	}

	public void updateAsciiStream (int columnIndex, InputStream x, int length)
		throws SQLException {
		logger.entering (className, updateAsciiStream_name, new Object[]{columnIndex, x, length});
		_validateColumn (updateAsciiStream_name, columnIndex);
		_updateAsciiStream (updateAsciiStream_name, columnIndex, x, length);
		logger.exiting (className, updateAsciiStream_name);
	}

	public void updateAsciiStream (String columnName, InputStream x, int length)
		throws SQLException {
		logger.entering (className, updateAsciiStream_name, new Object[]{columnName, x, length});
		_updateAsciiStream (updateAsciiStream_name, _validateColumn (updateAsciiStream_name, columnName), x, length);
		logger.exiting (className, updateAsciiStream_name);
	}

	public void updateAsciiStream (int columnIndex, InputStream x, long length)
		throws SQLException {
		logger.entering (className, updateAsciiStream_name, new Object[]{columnIndex, x, length});
		_validateColumn (updateAsciiStream_name, columnIndex);
		_updateAsciiStream (updateAsciiStream_name, columnIndex, x, length);
		logger.exiting (className, updateAsciiStream_name);
	}

	public void updateAsciiStream (String columnName, InputStream x, long length)
		throws SQLException {
		logger.entering (className, updateAsciiStream_name, new Object[]{columnName, x, length});
		_updateAsciiStream (updateAsciiStream_name, _validateColumn (updateAsciiStream_name, columnName), x, length);
		logger.exiting (className, updateAsciiStream_name);
	}

	private void _updateBigDecimal (String caller, int columnIndex, BigDecimal x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateBigDecimal (int columnIndex, BigDecimal x)
		throws SQLException {
		logger.entering (className, updateBigDecimal_name, new Object[]{columnIndex, x});
		_validateColumn (updateBigDecimal_name, columnIndex);
		_updateBigDecimal (updateBigDecimal_name, columnIndex, x);
		logger.exiting (className, updateBigDecimal_name);
	}

	public void updateBigDecimal (String columnName, BigDecimal x)
		throws SQLException {
		logger.entering (className, updateBigDecimal_name, new Object[]{columnName, x});
		_updateBigDecimal (updateBigDecimal_name, _validateColumn (updateBigDecimal_name, columnName), x);
		logger.exiting (className, updateBigDecimal_name);
	}

	private void _updateBinaryStream (String caller, int columnIndex, InputStream x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	private void _updateBinaryStream (String caller, int columnIndex, InputStream x, long length)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateBinaryStream (int columnIndex, InputStream x)
		throws SQLException {
		logger.entering (className, updateBinaryStream_name, new Object[]{columnIndex, x});
		_validateColumn (updateBinaryStream_name, columnIndex);
		_updateBinaryStream (updateBinaryStream_name, columnIndex, x);
		logger.exiting (className, updateBinaryStream_name);
	}

	public void updateBinaryStream (String columnName, InputStream x)
		throws SQLException {
		logger.entering (className, updateBinaryStream_name, new Object[]{columnName, x});
		_updateBinaryStream (updateBinaryStream_name, _validateColumn (updateBinaryStream_name, columnName), x);
		logger.exiting (className, updateBinaryStream_name);
	}

	public void updateBinaryStream (int columnIndex, InputStream x, int length)
		throws SQLException {
		logger.entering (className, updateBinaryStream_name, new Object[]{columnIndex, x, length});
		_validateColumn (updateBinaryStream_name, columnIndex);
		_updateBinaryStream (updateBinaryStream_name, columnIndex, x, length);
		logger.exiting (className, updateBinaryStream_name);
	}

	public void updateBinaryStream (String columnName, InputStream x, int length)
		throws SQLException {
		logger.entering (className, updateBinaryStream_name, new Object[]{columnName, x, length});
		_updateBinaryStream (updateBinaryStream_name, _validateColumn (updateBinaryStream_name, columnName), x, length);
		logger.exiting (className, updateBinaryStream_name);
	}

	public void updateBinaryStream (int columnIndex, InputStream x, long length)
		throws SQLException {
		logger.entering (className, updateBinaryStream_name, new Object[]{columnIndex, x, length});
		_validateColumn (updateBinaryStream_name, columnIndex);
		_updateBinaryStream (updateBinaryStream_name, columnIndex, x, length);
		logger.exiting (className, updateBinaryStream_name);
	}

	public void updateBinaryStream (String columnName, InputStream x, long length)
		throws SQLException {
		logger.entering (className, updateBinaryStream_name, new Object[]{columnName, x, length});
		_updateBinaryStream (updateBinaryStream_name, _validateColumn (updateBinaryStream_name, columnName), x, length);
		logger.exiting (className, updateBinaryStream_name);
	}

	private void _updateBlob (String caller, int columnIndex, Blob x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	private void _updateBlob (String caller, int columnIndex, InputStream x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	private void _updateBlob (String caller, int columnIndex, InputStream x, long length)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateBlob (int columnIndex, Blob x)
		throws SQLException {
		logger.entering (className, updateBlob_name, new Object[]{columnIndex, x});
		_validateColumn (updateBlob_name, columnIndex);
		_updateBlob (updateBlob_name, columnIndex, x);
		logger.exiting (className, updateBlob_name);
	}

	public void updateBlob (String columnName, Blob x)
		throws SQLException {
		logger.entering (className, updateBlob_name, new Object[]{columnName, x});
		_updateBlob (updateBlob_name, _validateColumn (updateBlob_name, columnName), x);
		logger.exiting (className, updateBlob_name);
	}

	public void updateBlob (int columnIndex, InputStream x)
		throws SQLException {
		logger.entering (className, updateBlob_name, new Object[]{columnIndex, x});
		_validateColumn (updateBlob_name, columnIndex);
		_updateBlob (updateBlob_name, columnIndex, x);
		logger.exiting (className, updateBlob_name);
	}

	public void updateBlob (String columnName, InputStream x)
		throws SQLException {
		logger.entering (className, updateBlob_name, new Object[]{columnName, x});
		_updateBlob (updateBlob_name, _validateColumn (updateBlob_name, columnName), x);
		logger.exiting (className, updateBlob_name);
	}

	public void updateBlob (int columnIndex, InputStream x, long length)
		throws SQLException {
		logger.entering (className, updateBlob_name, new Object[]{columnIndex, x, length});
		_validateColumn (updateBlob_name, columnIndex);
		_updateBlob (updateBlob_name, columnIndex, x, length);
		logger.exiting (className, updateBlob_name);
	}

	public void updateBlob (String columnName, InputStream x, long length)
		throws SQLException {
		logger.entering (className, updateBlob_name, new Object[]{columnName, x, length});
		_updateBlob (updateBlob_name, _validateColumn (updateBlob_name, columnName), x, length);
		logger.exiting (className, updateBlob_name);
	}

	private void _updateBoolean (String caller, int columnIndex, boolean x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateBoolean (int columnIndex, boolean x)
		throws SQLException {
		logger.entering (className, updateBoolean_name, new Object[]{columnIndex, x});
		_validateColumn (updateBoolean_name, columnIndex);
		_updateBoolean (updateBoolean_name, columnIndex, x);
		logger.exiting (className, updateBoolean_name);
	}

	public void updateBoolean (String columnName, boolean x)
		throws SQLException {
		logger.entering (className, updateBoolean_name, new Object[]{columnName, x});
		_updateBoolean (updateBoolean_name, _validateColumn (updateBoolean_name, columnName), x);
		logger.exiting (className, updateBoolean_name);
	}

	private void _updateByte (String caller, int columnIndex, byte x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateByte (int columnIndex, byte x)
		throws SQLException {
		logger.entering (className, updateByte_name, new Object[]{columnIndex, x});
		_validateColumn (updateByte_name, columnIndex);
		_updateByte (updateByte_name, columnIndex, x);
		logger.exiting (className, updateByte_name);
	}

	public void updateByte (String columnName, byte x)
		throws SQLException {
		logger.entering (className, updateByte_name, new Object[]{columnName, x});
		_updateByte (updateByte_name, _validateColumn (updateByte_name, columnName), x);
		logger.exiting (className, updateByte_name);
	}

	private void _updateBytes (String caller, int columnIndex, byte[] x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateBytes (int columnIndex, byte[] x)
		throws SQLException {
		logger.entering (className, updateBytes_name, new Object[]{columnIndex, x});
		_validateColumn (updateBytes_name, columnIndex);
		_updateBytes (updateBytes_name, columnIndex, x);
		logger.exiting (className, updateBytes_name);
	}

	public void updateBytes (String columnName, byte[] x)
		throws SQLException {
		logger.entering (className, updateBytes_name, new Object[]{columnName, x});
		_updateBytes (updateBytes_name, _validateColumn (updateBytes_name, columnName), x);
		logger.exiting (className, updateBytes_name);
	}

	private void _updateCharacterStream (String caller, int columnIndex, Reader x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	private void _updateCharacterStream (String caller, int columnIndex, Reader x, long length)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateCharacterStream (int columnIndex, Reader x)
		throws SQLException {
		logger.entering (className, updateCharacterStream_name, new Object[]{columnIndex, x});
		_validateColumn (updateCharacterStream_name, columnIndex);
		_updateCharacterStream (updateCharacterStream_name, columnIndex, x);
		logger.exiting (className, updateCharacterStream_name);
	}

	public void updateCharacterStream (String columnName, Reader x)
		throws SQLException {
		logger.entering (className, updateCharacterStream_name, new Object[]{columnName, x});
		_updateCharacterStream (updateCharacterStream_name, _validateColumn (updateCharacterStream_name, columnName), x);
		logger.exiting (className, updateCharacterStream_name);
	}

	public void updateCharacterStream (int columnIndex, Reader x, int length)
		throws SQLException {
		logger.entering (className, updateCharacterStream_name, new Object[]{columnIndex, x, length});
		_validateColumn (updateCharacterStream_name, columnIndex);
		_updateCharacterStream (updateCharacterStream_name, columnIndex, x, length);
		logger.exiting (className, updateCharacterStream_name);
	}

	public void updateCharacterStream (String columnName, Reader x, int length)
		throws SQLException {
		logger.entering (className, updateCharacterStream_name, new Object[]{columnName, x, length});
		_updateCharacterStream (updateCharacterStream_name, _validateColumn (updateCharacterStream_name, columnName), x, length);
		logger.exiting (className, updateCharacterStream_name);
	}

	public void updateCharacterStream (int columnIndex, Reader x, long length)
		throws SQLException {
		logger.entering (className, updateCharacterStream_name, new Object[]{columnIndex, x, length});
		_validateColumn (updateCharacterStream_name, columnIndex);
		_updateCharacterStream (updateCharacterStream_name, columnIndex, x, length);
		logger.exiting (className, updateCharacterStream_name);
	}

	public void updateCharacterStream (String columnName, Reader x, long length)
		throws SQLException {
		logger.entering (className, updateCharacterStream_name, new Object[]{columnName, x, length});
		_updateCharacterStream (updateCharacterStream_name, _validateColumn (updateCharacterStream_name, columnName), x, length);
		logger.exiting (className, updateCharacterStream_name);
	}

	private void _updateClob (String caller, int columnIndex, Clob x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	private void _updateClob (String caller, int columnIndex, Reader x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	private void _updateClob (String caller, int columnIndex, Reader x, long length)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateClob (int columnIndex, Clob x)
		throws SQLException {
		logger.entering (className, updateClob_name, new Object[]{columnIndex, x});
		_validateColumn (updateClob_name, columnIndex);
		_updateClob (updateClob_name, columnIndex, x);
		logger.exiting (className, updateClob_name);
	}

	public void updateClob (String columnName, Clob x)
		throws SQLException {
		logger.entering (className, updateClob_name, new Object[]{columnName, x});
		_updateClob (updateClob_name, _validateColumn (updateClob_name, columnName), x);
		logger.exiting (className, updateClob_name);
	}

	public void updateClob (int columnIndex, Reader x)
		throws SQLException {
		logger.entering (className, updateClob_name, new Object[]{columnIndex, x});
		_validateColumn (updateClob_name, columnIndex);
		_updateClob (updateClob_name, columnIndex, x);
		logger.exiting (className, updateClob_name);
	}

	public void updateClob (String columnName, Reader x)
		throws SQLException {
		logger.entering (className, updateClob_name, new Object[]{columnName, x});
		_updateClob (updateClob_name, _validateColumn (updateClob_name, columnName), x);
		logger.exiting (className, updateClob_name);
	}

	public void updateClob (int columnIndex, Reader x, long length)
		throws SQLException {
		logger.entering (className, updateClob_name, new Object[]{columnIndex, x, length});
		_validateColumn (updateClob_name, columnIndex);
		_updateClob (updateClob_name, columnIndex, x, length);
		logger.exiting (className, updateClob_name);
	}

	public void updateClob (String columnName, Reader x, long length)
		throws SQLException {
		logger.entering (className, updateClob_name, new Object[]{columnName, x, length});
		_updateClob (updateClob_name, _validateColumn (updateClob_name, columnName), x, length);
		logger.exiting (className, updateClob_name);
	}

	private void _updateDate (String caller, int columnIndex, Date x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateDate (int columnIndex, Date x)
		throws SQLException {
		logger.entering (className, updateDate_name, new Object[]{columnIndex, x});
		_validateColumn (updateDate_name, columnIndex);
		_updateDate (updateDate_name, columnIndex, x);
		logger.exiting (className, updateDate_name);
	}

	public void updateDate (String columnName, Date x)
		throws SQLException {
		logger.entering (className, updateDate_name, new Object[]{columnName, x});
		_updateDate (updateDate_name, _validateColumn (updateDate_name, columnName), x);
		logger.exiting (className, updateDate_name);
	}

	private void _updateDouble (String caller, int columnIndex, double x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateDouble (int columnIndex, double x)
		throws SQLException {
		logger.entering (className, updateDouble_name, new Object[]{columnIndex, x});
		_validateColumn (updateDouble_name, columnIndex);
		_updateDouble (updateDouble_name, columnIndex, x);
		logger.exiting (className, updateDouble_name);
	}

	public void updateDouble (String columnName, double x)
		throws SQLException {
		logger.entering (className, updateDouble_name, new Object[]{columnName, x});
		_updateDouble (updateDouble_name, _validateColumn (updateDouble_name, columnName), x);
		logger.exiting (className, updateDouble_name);
	}

	private void _updateFloat (String caller, int columnIndex, float x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateFloat (int columnIndex, float x)
		throws SQLException {
		logger.entering (className, updateFloat_name, new Object[]{columnIndex, x});
		_validateColumn (updateFloat_name, columnIndex);
		_updateFloat (updateFloat_name, columnIndex, x);
		logger.exiting (className, updateFloat_name);
	}

	public void updateFloat (String columnName, float x)
		throws SQLException {
		logger.entering (className, updateFloat_name, new Object[]{columnName, x});
		_updateFloat (updateFloat_name, _validateColumn (updateFloat_name, columnName), x);
		logger.exiting (className, updateFloat_name);
	}

	private void _updateInt (String caller, int columnIndex, int x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateInt (int columnIndex, int x)
		throws SQLException {
		logger.entering (className, updateInt_name, new Object[]{columnIndex, x});
		_validateColumn (updateInt_name, columnIndex);
		_updateInt (updateInt_name, columnIndex, x);
		logger.exiting (className, updateInt_name);
	}

	public void updateInt (String columnName, int x)
		throws SQLException {
		logger.entering (className, updateInt_name, new Object[]{columnName, x});
		_updateInt (updateInt_name, _validateColumn (updateInt_name, columnName), x);
		logger.exiting (className, updateInt_name);
	}

	private void _updateLong (String caller, int columnIndex, long x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateLong (int columnIndex, long x)
		throws SQLException {
		logger.entering (className, updateLong_name, new Object[]{columnIndex, x});
		_validateColumn (updateLong_name, columnIndex);
		_updateLong (updateLong_name, columnIndex, x);
		logger.exiting (className, updateLong_name);
	}

	public void updateLong (String columnName, long x)
		throws SQLException {
		logger.entering (className, updateLong_name, new Object[]{columnName, x});
		_updateLong (updateLong_name, _validateColumn (updateLong_name, columnName), x);
		logger.exiting (className, updateLong_name);
	}

	private void _updateNCharacterStream (String caller, int columnIndex, Reader x, long length)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateNCharacterStream (int columnIndex, Reader x, long length)
		throws SQLException {
		logger.entering (className, updateNCharacterStream_name, new Object[]{columnIndex, x, length});
		_validateColumn (updateNCharacterStream_name, columnIndex);
		_updateNCharacterStream (updateNCharacterStream_name, columnIndex, x, length);
		logger.exiting (className, updateNCharacterStream_name);
	}

	public void updateNCharacterStream (String columnName, Reader x, long length)
		throws SQLException {
		logger.entering (className, updateNCharacterStream_name, new Object[]{columnName, x, length});
		_updateNCharacterStream (updateNCharacterStream_name, _validateColumn (updateNCharacterStream_name, columnName), x, length);
		logger.exiting (className, updateNCharacterStream_name);
	}

	private void _updateNCharacterStream (String caller, int columnIndex, Reader x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateNCharacterStream (int columnIndex, Reader x)
		throws SQLException {
		logger.entering (className, updateNCharacterStream_name, new Object[]{columnIndex, x});
		_validateColumn (updateNCharacterStream_name, columnIndex);
		_updateNCharacterStream (updateNCharacterStream_name, columnIndex, x);
		logger.exiting (className, updateNCharacterStream_name);
	}

	public void updateNCharacterStream (String columnName, Reader x)
		throws SQLException {
		logger.entering (className, updateNCharacterStream_name, new Object[]{columnName, x});
		_updateNCharacterStream (updateNCharacterStream_name, _validateColumn (updateNCharacterStream_name, columnName), x);
		logger.exiting (className, updateNCharacterStream_name);
	}

	private void _updateNClob (String caller, int columnIndex, NClob x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	private void _updateNClob (String caller, int columnIndex, Reader x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	private void _updateNClob (String caller, int columnIndex, Reader x, long length)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateNClob (int columnIndex, NClob x)
		throws SQLException {
		logger.entering (className, updateNClob_name, new Object[]{columnIndex, x});
		_validateColumn (updateNClob_name, columnIndex);
		_updateNClob (updateNClob_name, columnIndex, x);
		logger.exiting (className, updateNClob_name);
	}

	public void updateNClob (String columnName, NClob x)
		throws SQLException {
		logger.entering (className, updateNClob_name, new Object[]{columnName, x});
		_updateNClob (updateNClob_name, _validateColumn (updateNClob_name, columnName), x);
		logger.exiting (className, updateNClob_name);
	}

	public void updateNClob (int columnIndex, Reader x)
		throws SQLException {
		logger.entering (className, updateNClob_name, new Object[]{columnIndex, x});
		_validateColumn (updateNClob_name, columnIndex);
		_updateNClob (updateNClob_name, columnIndex, x);
		logger.exiting (className, updateNClob_name);
	}

	public void updateNClob (String columnName, Reader x)
		throws SQLException {
		logger.entering (className, updateNClob_name, new Object[]{columnName, x});
		_updateNClob (updateNClob_name, _validateColumn (updateNClob_name, columnName), x);
		logger.exiting (className, updateNClob_name);
	}

	public void updateNClob (int columnIndex, Reader x, long length)
		throws SQLException {
		logger.entering (className, updateNClob_name, new Object[]{columnIndex, x, length});
		_validateColumn (updateNClob_name, columnIndex);
		_updateNClob (updateNClob_name, columnIndex, x, length);
		logger.exiting (className, updateNClob_name);
	}

	public void updateNClob (String columnName, Reader x, long length)
		throws SQLException {
		logger.entering (className, updateNClob_name, new Object[]{columnName, x, length});
		_updateNClob (updateNClob_name, _validateColumn (updateNClob_name, columnName), x, length);
		logger.exiting (className, updateNClob_name);
	}

	private void _updateNString (String caller, int columnIndex, String x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateNString (int columnIndex, String x)
		throws SQLException {
		logger.entering (className, updateNString_name, new Object[]{columnIndex, x});
		_validateColumn (updateNString_name, columnIndex);
		_updateNString (updateNString_name, columnIndex, x);
		logger.exiting (className, updateNString_name);
	}

	public void updateNString (String columnName, String x)
		throws SQLException {
		logger.entering (className, updateNString_name, new Object[]{columnName, x});
		_updateNString (updateNString_name, _validateColumn (updateNString_name, columnName), x);
		logger.exiting (className, updateNString_name);
	}

	private void _updateNull (String caller, int columnIndex)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateNull (int columnIndex)
		throws SQLException {
		logger.entering (className, updateNull_name, columnIndex);
		_validateColumn (updateNull_name, columnIndex);
		_updateNull (updateNull_name, columnIndex);
		logger.exiting (className, updateNull_name);
	}

	public void updateNull (String columnName)
		throws SQLException {
		logger.entering (className, updateNull_name, columnName);
		_updateNull (updateNull_name, _validateColumn (updateNull_name, columnName));
		logger.exiting (className, updateNull_name);
	}

	private void _updateObject (String caller, int columnIndex, Object x, int scale)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateObject (int columnIndex, Object x)
		throws SQLException {
		logger.entering (className, updateObject_name, new Object[]{columnIndex, x});
		_validateColumn (updateObject_name, columnIndex);
		// With no scale given, 0 is passed.
		_updateObject (updateObject_name, columnIndex, x, 0);
		logger.exiting (className, updateObject_name);
	}

	public void updateObject (int columnIndex, Object x, int scale)
		throws SQLException {
		logger.entering (className, updateObject_name, new Object[]{columnIndex, x, scale});
		_validateColumn (updateObject_name, columnIndex);
		_updateObject (updateObject_name, columnIndex, x, scale);
		logger.exiting (className, updateObject_name);
	}

	public void updateObject (String columnName, Object x)
		throws SQLException {
		logger.entering (className, updateObject_name, new Object[]{columnName, x});
		_updateObject (updateObject_name, _validateColumn (updateObject_name, columnName), x, 0);
		logger.exiting (className, updateObject_name);
	}

	public void updateObject (String columnName, Object x, int scale)
		throws SQLException {
		logger.entering (className, updateObject_name, new Object[]{columnName, x, scale});
		_updateObject (updateObject_name, _validateColumn (updateObject_name, columnName), x, scale);
		logger.exiting (className, updateObject_name);
	}

	private void _updateRef (String caller, int columnIndex, Ref x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateRef (int columnIndex, Ref x)
		throws SQLException {
		logger.entering (className, updateRef_name, new Object[]{columnIndex, x});
		_validateColumn (updateRef_name, columnIndex);
		_updateRef (updateRef_name, columnIndex, x);
		logger.exiting (className, updateRef_name);
	}

	public void updateRef (String columnName, Ref x)
		throws SQLException {
		logger.entering (className, updateRef_name, new Object[]{columnName, x});
		_updateRef (updateRef_name, _validateColumn (updateRef_name, columnName), x);
		logger.exiting (className, updateRef_name);
	}

	public void updateRow ()
		throws SQLException {
		logger.entering (className, updateRow_name);
		_validate (updateRow_name);
		throw createSQLFeatureNotSupportedException (updateRow_name, "Updates not supported in ResultSets");
	}

	private void _updateRowId (String caller, int columnIndex, RowId x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateRowId (int columnIndex, RowId x)
		throws SQLException {
		logger.entering (className, updateRowId_name, new Object[]{columnIndex, x});
		_validateColumn (updateRowId_name, columnIndex);
		_updateRowId (updateRowId_name, columnIndex, x);
		logger.exiting (className, updateRowId_name);
	}

	public void updateRowId (String columnName, RowId x)
		throws SQLException {
		logger.entering (className, updateRowId_name, new Object[]{columnName, x});
		_updateRowId (updateRowId_name, _validateColumn (updateRowId_name, columnName), x);
		logger.exiting (className, updateRowId_name);
	}

	private void _updateShort (String caller, int columnIndex, short x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateShort (int columnIndex, short x)
		throws SQLException {
		logger.entering (className, updateShort_name, new Object[]{columnIndex, x});
		_validateColumn (updateShort_name, columnIndex);
		_updateShort (updateShort_name, columnIndex, x);
		logger.exiting (className, updateShort_name);
	}

	public void updateShort (String columnName, short x)
		throws SQLException {
		logger.entering (className, updateShort_name, new Object[]{columnName, x});
		_updateShort (updateShort_name, _validateColumn (updateShort_name, columnName), x);
		logger.exiting (className, updateShort_name);
	}

	private void _updateSQLXML (String caller, int columnIndex, SQLXML x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateSQLXML (int columnIndex, SQLXML x)
		throws SQLException {
		logger.entering (className, updateSQLXML_name, new Object[]{columnIndex, x});
		_validateColumn (updateSQLXML_name, columnIndex);
		_updateSQLXML (updateSQLXML_name, columnIndex, x);
		logger.exiting (className, updateSQLXML_name);
	}

	public void updateSQLXML (String columnName, SQLXML x)
		throws SQLException {
		logger.entering (className, updateSQLXML_name, new Object[]{columnName, x});
		_updateSQLXML (updateSQLXML_name, _validateColumn (updateSQLXML_name, columnName), x);
		logger.exiting (className, updateSQLXML_name);
	}

	private void _updateString (String caller, int columnIndex, String x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateString (int columnIndex, String x)
		throws SQLException {
		logger.entering (className, updateString_name, new Object[]{columnIndex, x});
		_validateColumn (updateString_name, columnIndex);
		_updateString (updateString_name, columnIndex, x);
		logger.exiting (className, updateString_name);
	}

	public void updateString (String columnName, String x)
		throws SQLException {
		logger.entering (className, updateString_name, new Object[]{columnName, x});
		_updateString (updateString_name, _validateColumn (updateString_name, columnName), x);
		logger.exiting (className, updateString_name);
	}

	private void _updateTime (String caller, int columnIndex, Time x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateTime (int columnIndex, Time x)
		throws SQLException {
		logger.entering (className, updateTime_name, new Object[]{columnIndex, x});
		_validateColumn (updateTime_name, columnIndex);
		_updateTime (updateTime_name, columnIndex, x);
		logger.exiting (className, updateTime_name);
	}

	public void updateTime (String columnName, Time x)
		throws SQLException {
		logger.entering (className, updateTime_name, new Object[]{columnName, x});
		_updateTime (updateTime_name, _validateColumn (updateTime_name, columnName), x);
		logger.exiting (className, updateTime_name);
	}

	private void _updateTimestamp (String caller, int columnIndex, Timestamp x)
		throws SQLException {
		throw createSQLFeatureNotSupportedException (caller, "Updates not supported in ResultSets");
	}

	public void updateTimestamp (int columnIndex, Timestamp x)
		throws SQLException {
		logger.entering (className, updateTimestamp_name, new Object[]{columnIndex, x});
		_validateColumn (updateTimestamp_name, columnIndex);
		_updateTimestamp (updateTimestamp_name, columnIndex, x);
		logger.exiting (className, updateTimestamp_name);
	}

	public void updateTimestamp (String columnName, Timestamp x)
		throws SQLException {
		logger.entering (className, updateTimestamp_name, new Object[]{columnName, x});
		_updateTimestamp (updateTimestamp_name, _validateColumn (updateTimestamp_name, columnName), x);
		logger.exiting (className, updateTimestamp_name);
	}

	/**
	 * Reflects only the most recent getter call. next() does not reset it, so on a new row it
	 * reports the previous row's last read until another getter runs.
	 */
	public boolean wasNull () throws SQLException {
		logger.entering (className, wasNull_name);
		_validate (wasNull_name);
		logger.exiting (className, wasNull_name, this.lastnull);
		return this.lastnull;
	}

	// Methods for internal use
	private void closeCurrentStream ()
	{
		// Closes whatever the previous getter handed out, so at most one tracked stream or reader
		// is open at a time. An IOException from close is ignored and the field is cleared anyway,
		// so a failed close never blocks the next getter. Blob, Clob and NClob objects are not
		// tracked here, and their streams are not closed by this method.
		if ( this.currentStream != null ) {
			try{ this.currentStream.close(); }catch(IOException e){}
			this.currentStream=null;
		}
		if ( this.currentReader != null ) {
			try{ this.currentReader.close(); }catch(IOException e){}
			this.currentReader=null;
		}
	}

	/**
	 * The single open/closed test: close() sets stmt to null. Every public method calls this,
	 * directly or through _validateColumn, except close, isClosed, isWrapperFor, unwrap,
	 * getCursorName and getBigDecimal(String, int).
	 */
	private void _validate (String caller) throws SQLException {
		if ( this.stmt == null )
			throw createSQLException(caller,"ResultSet closed");
	}

	/**
	 * Gate for index-based getters and updaters. The result set must be open and positioned on a
	 * row, not before first or after last, with a non-null rowset. columnIndex must also be
	 * 1-based and within the column count taken at construction. Example: with 3 columns, 0 and 4
	 * are rejected and 1 to 3 are accepted.
	 */
	private void _validateColumn (String caller, int columnIndex)
		throws SQLException {
		_validate(caller);
		// row is -1 before the first next() and -2 after the last, so both fail the row < 0 test.
		// The rowset test covers a final fetch that returned null.
		if ( this.rowset == null || this.row < 0 )
			throw createSQLException(caller,"No current row");
		if ( columnIndex < 1 || columnIndex > this.numcols )
			throw createSQLException(caller,"Invalid column number, columnIndex = "+
											columnIndex+", numcols = "+this.numcols);
	}

	/**
	 * Name-based counterpart. It checks that the result set is open and positioned, then resolves
	 * the name to a 1-based index. The index comes from _findColumn, so no range check is needed
	 * after it.
	 */
	private int _validateColumn (String caller, String columnName)
		throws SQLException {
		_validate(caller);
		// Position is checked before the name lookup. An unknown name with no current row
		// therefore reports "No current row" rather than a missing column.
		if ( this.rowset == null || this.row < 0 )
			throw createSQLException(caller,"No current row");
		return _findColumn (caller, columnName);
	}

	/**
	 * Linear search through the metadata's column names. The match is exact and case-sensitive
	 * (String.equals). With duplicate names the lowest index wins. A null name matches nothing and
	 * ends in the exception below, with 'null' in its message.
	 */
	private int _findColumn (String caller, String columnName)
		throws SQLException {
		for (int i=1 ; i<=this.numcols ; i++)
			if ( this.meta.getColumnName(i).equals(columnName) )
				return i;
		// Reached for any name that did not match, including whenever numcols is 0.
		throw createSQLException (caller, "ResultSet does not contain name '"+columnName+"'");
	}

	/**
	 * Appends to the existing chain, so earlier warnings are kept. The first warning added becomes
	 * the head returned by getWarnings.
	 */
	private void _addWarning (SQLWarning warning)
	{ if ( this.warnings == null ) this.warnings = warning;
		else this.warnings.setNextWarning(warning);
	}

	/**
	 * Wraps the message in a plain SQLWarning with no SQLState.
	 */
	private void _addWarning (String warning)
	{ _addWarning (new SQLWarning(warning)); }

	/**
	 * Logs the exception as thrown from caller, then returns it instead of throwing. Call sites
	 * write "throw create...()", so the compiler sees that the path ends there. This body never
	 * uses its own throws clause.
	 */
	private SQLException createSQLFeatureNotSupportedException(String caller, String m) throws SQLException {
		SQLFeatureNotSupportedException e = new SQLFeatureNotSupportedException(m);
        logger.throwing(className, caller, e);
		return e;
	}

	/**
	 * Same log-then-return pattern, for a plain SQLException.
	 */
	private SQLException createSQLException (String caller, String m) throws SQLException {
        SQLException e = new SQLException(m);
        logger.throwing(className, caller, e);
        return e;
	}

}
