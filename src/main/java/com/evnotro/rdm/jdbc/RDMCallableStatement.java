/*
 * Adds named-parameter input binding to the prepared-statement driver class it extends, while
 * every output-parameter operation of the callable-statement interface is refused. Each named
 * setter first resolves the name to a zero-based slot through parm, then stores a typed RSQL
 * parameter object in the inherited params array, where the superclass's positional binding also
 * keeps its values. parm reads the statement's parameter names once and caches them in paramNames
 * for later lookups. Every getter, every registerOutParameter overload and wasNull log their
 * arguments and then throw a feature-not-supported SQLException. The RowId, SQLXML and URL setters
 * are refused the same way.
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
import com.evnotro.rdm.sql.RSQLShortParam;
import com.evnotro.rdm.sql.RSQLStringParam;
import com.evnotro.rdm.sql.RSQLTimeParam;
import com.evnotro.rdm.sql.RSQLTimestampParam;
import com.evnotro.rdm.util.RDMException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.Calendar;

/**
 * 
 * implementation of java.sql.CallableStatement
 * 
 * 
 * @see java.sql.CallableStatement
 */
public class RDMCallableStatement extends RDMPreparedStatement
		implements java.sql.CallableStatement {

	/**
	 * Passed as the source-class argument to every logger.entering and logger.exiting call, so
	 * trace records name this class rather than the superclass.
	 */
	private static final String className = "RDMCallableStatement";
	/**
	 * Cache of the statement's parameter names, indexed from zero in the same order as params. It
	 * stays null until the first named lookup, and parm fills it only while it is null.
	 */
	private String[] paramNames = null;
	/**
	 * Shared message for every refused output-parameter operation, so each getter and registration
	 * overload reports the same text.
	 */
	private static final String outputParmsNotSupported = "Output parameters not supported";

	/**
	 * Constructor. Not to be called directly.
	 * 
	 * @param conn RDMConnection object.
	 * @param sql Pre-compiled SQL statement.
	 * 
	 * @exception java.sql.SQLException
	 */
	protected RDMCallableStatement(RDMConnection conn, String sql) throws SQLException {
		// All state that the named setters use comes from the superclass: params, numpars and
		// stmt, as parm and the setters read them.
		super(conn, sql);
	}

	/**
	 * Every getter, by index or by name, follows this shape: log entry with its arguments, then
	 * throw a feature-not-supported exception. No code path returns a value, so callers can only
	 * read results through result sets.
	 */
	public java.sql.Array getArray(int parameterIndex) throws SQLException {
		final String methodName = "getArray";
		// There is no matching logger.exiting call in any refused method, because the throw on the
		// next line always ends the call.
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public java.sql.Array getArray(String parameterName) throws SQLException {
		final String methodName = "getArray";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public java.math.BigDecimal getBigDecimal(int parameterIndex)
			throws SQLException {
		final String methodName = "getBigDecimal";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	/**
	 * The deprecated index-and-scale overload gives its own message, so a caller sees that the
	 * overload is deprecated rather than the general output-parameter message.
	 */
	@Deprecated
	public java.math.BigDecimal getBigDecimal(int parameterIndex, int scale)
			throws SQLException {
		final String methodName = "getBigDecimal";
		// Methods with several arguments pass them to the logger as one Object array, so the trace
		// record holds all of the values together.
		logger.entering(className, methodName, new Object[] { parameterIndex,
				scale });
		throw createSQLFeatureNotSupportedException(methodName,
				"the getBigDecimal(int, int) method is deprecated");
	}

	public java.math.BigDecimal getBigDecimal(String parameterName)
			throws SQLException {
		final String methodName = "getBigDecimal";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public Blob getBlob(int parameterIndex) throws SQLException {
		final String methodName = "getBlob";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public Blob getBlob(String parameterName) throws SQLException {
		final String methodName = "getBlob";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public boolean getBoolean(int parameterIndex) throws SQLException {
		final String methodName = "getBoolean";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public boolean getBoolean(String parameterName) throws SQLException {
		final String methodName = "getBoolean";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public byte getByte(int parameterIndex) throws SQLException {
		final String methodName = "getByte";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public byte getByte(String parameterName) throws SQLException {
		final String methodName = "getByte";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public byte[] getBytes(int parameterIndex) throws SQLException {
		final String methodName = "getBytes";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public byte[] getBytes(String parameterName) throws SQLException {
		final String methodName = "getBytes";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		final String methodName = "getCharacterStream";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public Reader getCharacterStream(String parameterName) throws SQLException {
		final String methodName = "getCharacterStream";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public Clob getClob(int parameterIndex) throws SQLException {
		final String methodName = "getClob";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public Clob getClob(String parameterName) throws SQLException {
		final String methodName = "getClob";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public java.sql.Date getDate(int parameterIndex) throws SQLException {
		final String methodName = "getDate";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	/**
	 * The Calendar is only logged. It never reaches any conversion, because the method throws
	 * before any value would be built.
	 */
	public java.sql.Date getDate(int parameterIndex, java.util.Calendar cal)
			throws SQLException {
		final String methodName = "getDate";
		logger.entering(className, methodName,
				new Object[] { parameterIndex, cal });
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public java.sql.Date getDate(String parameterName) throws SQLException {
		final String methodName = "getDate";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public java.sql.Date getDate(String parameterName, Calendar cal)
			throws SQLException {
		final String methodName = "getDate";
		logger.entering(className, methodName,
				new Object[] { parameterName, cal });
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public double getDouble(int parameterIndex) throws SQLException {
		final String methodName = "getDouble";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public double getDouble(String parameterName) throws SQLException {
		final String methodName = "getDouble";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public float getFloat(int parameterIndex) throws SQLException {
		final String methodName = "getFloat";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public float getFloat(String parameterName) throws SQLException {
		final String methodName = "getFloat";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public int getInt(int parameterIndex) throws SQLException {
		final String methodName = "getInt";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public int getInt(String parameterName) throws SQLException {
		final String methodName = "getInt";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public long getLong(int parameterIndex) throws SQLException {
		final String methodName = "getLong";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public long getLong(String parameterName) throws SQLException {
		final String methodName = "getLong";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		final String methodName = "getNCharacterStream";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public Reader getNCharacterStream(String parameterName) throws SQLException {
		final String methodName = "getNCharacterStream";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public NClob getNClob(int parameterIndex) throws SQLException {
		final String methodName = "getNClob";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public NClob getNClob(String parameterName) throws SQLException {
		final String methodName = "getNClob";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public String getNString(int parameterIndex) throws SQLException {
		final String methodName = "getNString";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public String getNString(String parameterName) throws SQLException {
		final String methodName = "getNString";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	/**
	 * All six getObject overloads, including the Map and Class forms, throw the same exception.
	 * The type map and target class are only recorded in the trace.
	 */
	public Object getObject(int parameterIndex) throws SQLException {
		final String methodName = "getObject";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public Object getObject(int parameterIndex, java.util.Map<String, Class<?>> map)
			throws SQLException {
		final String methodName = "getObject";
		logger.entering(className, methodName,
				new Object[] { parameterIndex, map });
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public Object getObject(String parameterName) throws SQLException {
		final String methodName = "getObject";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public Object getObject(String parameterName,
			java.util.Map<String, Class<?>> map) throws SQLException {
		final String methodName = "getObject";
		logger.entering(className, methodName,
				new Object[] { parameterName, map });
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	/**
	 * The generic form throws before T is used, so no cast is ever made from a missing value.
	 */
	public <T> T getObject(int parameterIndex, Class<T> type)
			throws SQLException {
		final String methodName = "getObject";
		logger.entering(className, methodName,
				new Object[] { parameterIndex, type });
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public <T> T getObject(String parameterName, Class<T> type)
			throws SQLException {
		final String methodName = "getObject";
		logger.entering(className, methodName,
				new Object[] { parameterName, type });
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public java.sql.Ref getRef(int parameterIndex) throws SQLException {
		final String methodName = "getRef";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public java.sql.Ref getRef(String parameterName) throws SQLException {
		final String methodName = "getRef";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public RowId getRowId(int parameterIndex) throws SQLException {
		final String methodName = "getRowId";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public RowId getRowId(String parameterName) throws SQLException {
		final String methodName = "getRowId";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public short getShort(int parameterIndex) throws SQLException {
		final String methodName = "getShort";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public short getShort(String parameterName) throws SQLException {
		final String methodName = "getShort";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		final String methodName = "getSQLXML";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public SQLXML getSQLXML(String parameterName) throws SQLException {
		final String methodName = "getSQLXML";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public String getString(int parameterIndex) throws SQLException {
		final String methodName = "getString";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public String getString(String parameterName) throws SQLException {
		final String methodName = "getString";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public java.sql.Time getTime(int parameterIndex) throws SQLException {
		final String methodName = "getTime";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public java.sql.Time getTime(int parameterIndex, java.util.Calendar cal)
			throws SQLException {
		final String methodName = "getTime";
		logger.entering(className, methodName,
				new Object[] { parameterIndex, cal });
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public java.sql.Time getTime(String parameterName) throws SQLException {
		final String methodName = "getTime";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public java.sql.Time getTime(String parameterName, java.util.Calendar cal)
			throws SQLException {
		final String methodName = "getTime";
		logger.entering(className, methodName,
				new Object[] { parameterName, cal });
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public java.sql.Timestamp getTimestamp(int parameterIndex)
			throws SQLException {
		final String methodName = "getTimestamp";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public java.sql.Timestamp getTimestamp(int parameterIndex,
			java.util.Calendar cal) throws SQLException {
		final String methodName = "getTimestamp";
		logger.entering(className, methodName,
				new Object[] { parameterIndex, cal });
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public java.sql.Timestamp getTimestamp(String parameterName)
			throws SQLException {
		final String methodName = "getTimestamp";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public java.sql.Timestamp getTimestamp(String parameterName,
			java.util.Calendar cal) throws SQLException {
		final String methodName = "getTimestamp";
		logger.entering(className, methodName,
				new Object[] { parameterName, cal });
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public java.net.URL getURL(int parameterIndex) throws SQLException {
		final String methodName = "getURL";
		logger.entering(className, methodName, parameterIndex);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public java.net.URL getURL(String parameterName) throws SQLException {
		final String methodName = "getURL";
		logger.entering(className, methodName, parameterName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	/**
	 * Registration is refused in all six overloads. As a result, no output parameter can be
	 * declared, and the getters above have nothing to return.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType)
			throws SQLException {
		final String methodName = "registerOutParameter";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				sqlType });
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public void registerOutParameter(int parameterIndex, int sqlType, int scale)
			throws SQLException {
		final String methodName = "registerOutParameter";
		logger.entering(className, methodName, new Object[] { parameterIndex,
				sqlType, scale });
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public void registerOutParameter(int paramIndex, int sqlType, String typeName)
			throws SQLException {
		final String methodName = "registerOutParameter";
		logger.entering(className, methodName, new Object[] { paramIndex,
				sqlType, typeName });
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public void registerOutParameter(String parameterName, int sqlType)
			throws SQLException {
		final String methodName = "registerOutParameter";
		logger.entering(className, methodName, new Object[] { parameterName,
				sqlType });
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public void registerOutParameter(String parameterName, int sqlType, int scale)
			throws SQLException {
		final String methodName = "registerOutParameter";
		logger.entering(className, methodName, new Object[] { parameterName,
				sqlType, scale });
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	public void registerOutParameter(String parameterName, int sqlType,
			String typeName) throws SQLException {
		final String methodName = "registerOutParameter";
		logger.entering(className, methodName, new Object[] { parameterName,
				sqlType, typeName });
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	/**
	 * ASCII input is stored as character data. The byte stream is wrapped in a reader that decodes
	 * it as US-ASCII and is placed in a Clob parameter, not a binary one.
	 */
	public void setAsciiStream(String parameterName, InputStream x)
			throws SQLException {
		final String methodName = "setAsciiStream";
		logger.entering(className, methodName, new Object[] { parameterName, x });
		try {
			// Java evaluates the array, then the index, then the right-hand side. So parm runs
			// first, and an unknown name fails before any reader is created around the stream.
			params[parm(methodName, parameterName)] = new RSQLClobParam(
					new InputStreamReader(x, "US-ASCII"));
		} catch (UnsupportedEncodingException e) {
			// US-ASCII is one of the charsets every Java platform must provide, so this branch
			// only converts the checked exception to the SQLException that the interface declares.
			throw new SQLException(e.getMessage());
		}
		logger.exiting(className, methodName);
	}

	public void setAsciiStream(String parameterName, InputStream x, int length)
			throws SQLException {
		final String methodName = "setAsciiStream";
		logger.entering(className, methodName, new Object[] { parameterName, x,
				length });
		// A negative length is rejected before the name is resolved. Zero passes, so a length of 0
		// still binds a Clob parameter of length zero.
		if (length < 0)
			throw createSQLException(methodName,
					"length specified is less than 0");
		try {
			params[parm(methodName, parameterName)] = new RSQLClobParam(
					new InputStreamReader(x, "US-ASCII"), length);
		} catch (UnsupportedEncodingException e) {
			throw new SQLException(e.getMessage());
		}
		logger.exiting(className, methodName);
	}

	/**
	 * This repeats the int overload with a long length, rather than delegating as the binary and
	 * character stream int overloads do.
	 */
	public void setAsciiStream(String parameterName, InputStream x, long length)
			throws SQLException {
		final String methodName = "setAsciiStream";
		logger.entering(className, methodName, new Object[] { parameterName, x,
				length });
		if (length < 0)
			throw createSQLException(methodName,
					"length specified is less than 0");
		try {
			params[parm(methodName, parameterName)] = new RSQLClobParam(
					new InputStreamReader(x, "US-ASCII"), length);
		} catch (UnsupportedEncodingException e) {
			throw new SQLException(e.getMessage());
		}
		logger.exiting(className, methodName);
	}

	public void setBigDecimal(String parameterName, BigDecimal x)
			throws SQLException {
		final String methodName = "setBigDecimal";
		logger.entering(className, methodName, new Object[] { parameterName, x });
		// The BigDecimal is stored as a double parameter, so its value is narrowed by doubleValue.
		// For example, 0.1 binds as the nearest double, not as an exact decimal. A null value
		// throws NullPointerException here, before any slot is written.
		params[parm(methodName, parameterName)] = new RSQLDoubleParam(
				x.doubleValue());
		logger.exiting(className, methodName);
	}

	public void setBinaryStream(String parameterName, InputStream x)
			throws SQLException {
		final String methodName = "setBinaryStream";
		logger.entering(className, methodName, new Object[] { parameterName, x });
		// With no length given, the whole stream becomes the Blob parameter. Lengthless
		// setBlob(String, InputStream) builds the same kind of object.
		params[parm(methodName, parameterName)] = new RSQLBlobParam(x);
		logger.exiting(className, methodName);
	}

	public void setBinaryStream(String parameterName, InputStream x, int length)
			throws SQLException {
		// The int overload widens the length to long and delegates. As a result, the trace shows
		// two entering records, and the negative-length check lives only in the long version.
		setBinaryStream(parameterName, x, (long) length);
	}

	public void setBinaryStream(String parameterName, InputStream x, long length)
			throws SQLException {
		final String methodName = "setBinaryStream";
		logger.entering(className, methodName, new Object[] { parameterName, x,
				length });
		// The check runs after logging but before parm. So a negative length is reported even when
		// the name is also unknown.
		if (length < 0)
			throw createSQLException(methodName,
					"length specified is less than 0");
		params[parm(methodName, parameterName)] = new RSQLBlobParam(x, length);
		logger.exiting(className, methodName);
	}

	/**
	 * A Blob object binds through its own RSQLBlobParam constructor, while a stream binds through
	 * the stream constructor below.
	 */
	public void setBlob(String parameterName, Blob x) throws SQLException {
		final String methodName = "setBlob";
		logger.entering(className, methodName, new Object[] { parameterName, x });
		params[parm(methodName, parameterName)] = new RSQLBlobParam(x);
		logger.exiting(className, methodName);
	}

	public void setBlob(String parameterName, InputStream inputStream)
			throws SQLException {
		final String methodName = "setBlob";
		logger.entering(className, methodName, new Object[] { parameterName,
				inputStream });
		params[parm(methodName, parameterName)] = new RSQLBlobParam(inputStream);
		logger.exiting(className, methodName);
	}

	public void setBlob(String parameterName, InputStream inputStream,
			long length) throws SQLException {
		final String methodName = "setBlob";
		logger.entering(className, methodName, new Object[] { parameterName,
				inputStream, length });
		if (length < 0)
			throw createSQLException(methodName,
					"length specified is less than 0");
		// The explicit length goes to the parameter object together with the stream. This method
		// only ensures that the length is not negative.
		params[parm(methodName, parameterName)] = new RSQLBlobParam(inputStream,
				length);
		logger.exiting(className, methodName);
	}

	public void setBoolean(String parameterName, boolean x) throws SQLException {
		final String methodName = "setBoolean";
		logger.entering(className, methodName, new Object[] { parameterName,
				Boolean.valueOf(x) });
		params[parm(methodName, parameterName)] = new RSQLBoolParam(x);
		logger.exiting(className, methodName);
	}

	public void setByte(String parameterName, byte x) throws SQLException {
		final String methodName = "setByte";
		logger.entering(className, methodName, new Object[] { parameterName,
				Byte.valueOf(x) });
		params[parm(methodName, parameterName)] = new RSQLByteParam(x);
		logger.exiting(className, methodName);
	}

	public void setBytes(String parameterName, byte[] x) throws SQLException {
		final String methodName = "setBytes";
		logger.entering(className, methodName, new Object[] { parameterName, x });
		// The byte array becomes a binary parameter, not a Blob parameter, which sets it apart
		// from the stream and Blob setters above.
		params[parm(methodName, parameterName)] = new RSQLBinaryParam(x);
		logger.exiting(className, methodName);
	}

	public void setClob(String parameterName, Clob x) throws SQLException {
		final String methodName = "setClob";
		logger.entering(className, methodName, new Object[] { parameterName, x });
		// Only the Clob's character stream is kept, obtained at bind time. A null Clob throws
		// NullPointerException before the slot is written.
		params[parm(methodName, parameterName)] = new RSQLClobParam(
				x.getCharacterStream());
		logger.exiting(className, methodName);
	}

	public void setClob(String parameterName, Reader reader) throws SQLException {
		final String methodName = "setClob";
		logger.entering(className, methodName, new Object[] { parameterName,
				reader });
		params[parm(methodName, parameterName)] = new RSQLClobParam(reader);
		logger.exiting(className, methodName);
	}

	public void setClob(String parameterName, Reader reader, long length)
			throws SQLException {
		final String methodName = "setClob";
		logger.entering(className, methodName, new Object[] { parameterName,
				reader, length });
		if (length < 0)
			throw createSQLException(methodName,
					"length specified is less than 0");
		// setClob with a reader and setCharacterStream bind the same way: both wrap the reader in
		// an RSQLClobParam, with or without a length.
		params[parm(methodName, parameterName)] = new RSQLClobParam(reader,
				length);
		logger.exiting(className, methodName);
	}

	public void setCharacterStream(String parameterName, Reader x)
			throws SQLException {
		final String methodName = "setCharacterStream";
		logger.entering(className, methodName, new Object[] { parameterName, x });
		params[parm(methodName, parameterName)] = new RSQLClobParam(x);
		logger.exiting(className, methodName);
	}

	public void setCharacterStream(String parameterName, Reader reader,
			int length) throws SQLException {
		// Same pattern as setBinaryStream: the int length is widened and passed to the long
		// overload, which does the validation.
		setCharacterStream(parameterName, reader, (long) length);
	}

	public void setCharacterStream(String parameterName, Reader reader,
			long length) throws SQLException {
		final String methodName = "setCharacterStream";
		logger.entering(className, methodName, new Object[] { parameterName,
				reader, length });
		if (length < 0)
			throw createSQLException(methodName,
					"length specified is less than 0");
		params[parm(methodName, parameterName)] = new RSQLClobParam(reader,
				length);
		logger.exiting(className, methodName);
	}

	public void setDate(String parameterName, java.sql.Date x)
			throws SQLException {
		final String methodName = "setDate";
		logger.entering(className, methodName, new Object[] { parameterName, x });
		// Without a Calendar, the date goes to the parameter object alone. Any time-zone handling
		// is up to RSQLDateParam.
		params[parm(methodName, parameterName)] = new RSQLDateParam(x);
		logger.exiting(className, methodName);
	}

	public void setDate(String parameterName, java.sql.Date x,
			java.util.Calendar cal) throws SQLException {
		final String methodName = "setDate";
		logger.entering(className, methodName, new Object[] { parameterName, x,
				cal });
		// The Calendar is passed through with the date. This method neither reads it nor checks it
		// for null.
		params[parm(methodName, parameterName)] = new RSQLDateParam(x, cal);
		logger.exiting(className, methodName);
	}

	public void setDouble(String parameterName, double x) throws SQLException {
		final String methodName = "setDouble";
		// The primitive is boxed only for the trace. The parameter object receives the raw double.
		logger.entering(className, methodName, new Object[] { parameterName,
				new Double(x) });
		params[parm(methodName, parameterName)] = new RSQLDoubleParam(x);
		logger.exiting(className, methodName);
	}

	public void setFloat(String parameterName, float x) throws SQLException {
		final String methodName = "setFloat";
		logger.entering(className, methodName, new Object[] { parameterName,
				new Float(x) });
		// A float keeps its own parameter type and is not widened to the double parameter that
		// setDouble uses.
		params[parm(methodName, parameterName)] = new RSQLFloatParam(x);
		logger.exiting(className, methodName);
	}

	public void setInt(String parameterName, int x) throws SQLException {
		final String methodName = "setInt";
		logger.entering(className, methodName, new Object[] { parameterName,
				Integer.valueOf(x) });
		params[parm(methodName, parameterName)] = new RSQLIntParam(x);
		logger.exiting(className, methodName);
	}

	public void setLong(String parameterName, long x) throws SQLException {
		final String methodName = "setLong";
		logger.entering(className, methodName, new Object[] { parameterName,
				Long.valueOf(x) });
		params[parm(methodName, parameterName)] = new RSQLLongParam(x);
		logger.exiting(className, methodName);
	}

	public void setNClob(String parameterName, NClob x) throws SQLException {
		final String methodName = "setNClob";
		logger.entering(className, methodName, new Object[] { parameterName, x });
		// As in setClob, only the character stream of the NClob is stored, but in an
		// RSQLNClobParam, so it keeps the national-character kind.
		params[parm(methodName, parameterName)] = new RSQLNClobParam(
				x.getCharacterStream());
		logger.exiting(className, methodName);
	}

	public void setNClob(String parameterName, Reader reader)
			throws SQLException {
		final String methodName = "setNClob";
		logger.entering(className, methodName, new Object[] { parameterName,
				reader });
		params[parm(methodName, parameterName)] = new RSQLNClobParam(reader);
		logger.exiting(className, methodName);
	}

	public void setNClob(String parameterName, Reader reader, long length)
			throws SQLException {
		final String methodName = "setNClob";
		logger.entering(className, methodName, new Object[] { parameterName,
				reader, length });
		// The national-character setters report "less than zero", whereas the other length checks
		// say "less than 0". Any code that matches on the message must allow for both.
		if (length < 0)
			throw createSQLException(methodName,
					"length specified is less than zero");
		params[parm(methodName, parameterName)] = new RSQLNClobParam(reader,
				length);
		logger.exiting(className, methodName);
	}

	public void setNCharacterStream(String parameterName, Reader reader)
			throws SQLException {
		final String methodName = "setNCharacterStream";
		logger.entering(className, methodName, new Object[] { parameterName,
				reader });
		// setNCharacterStream and setNClob build the same parameter type from a reader, so the two
		// calls bind identically.
		params[parm(methodName, parameterName)] = new RSQLNClobParam(reader);
		logger.exiting(className, methodName);
	}

	public void setNCharacterStream(String parameterName, Reader reader,
			long length) throws SQLException {
		final String methodName = "setNCharacterStream";
		logger.entering(className, methodName, new Object[] { parameterName,
				reader, length });
		if (length < 0)
			throw createSQLException(methodName,
					"length specified is less than zero");
		params[parm(methodName, parameterName)] = new RSQLNClobParam(reader,
				length);
		logger.exiting(className, methodName);
	}

	public void setNString(String parameterName, String value)
			throws SQLException {
		final String methodName = "setNString";
		logger.entering(className, methodName, new Object[] { parameterName,
				value });
		// Binds an RSQLNStringParam, not the RSQLStringParam used by setString, so the
		// national-character type is kept.
		params[parm(methodName, parameterName)] = new RSQLNStringParam(value);
		logger.exiting(className, methodName);
	}

	public void setNull(String parameterName, int sqlType) throws SQLException {
		final String methodName = "setNull";
		logger.entering(className, methodName, new Object[] { parameterName,
				sqlType });
		// sqlType is only logged. Every null binds as the same untyped RSQLNullParam, whatever
		// type the caller declares.
		params[parm(methodName, parameterName)] = new RSQLNullParam();
		logger.exiting(className, methodName);
	}

	public void setNull(String parameterName, int sqlType, String typeName)
			throws SQLException {
		final String methodName = "setNull";
		logger.entering(className, methodName, new Object[] { parameterName,
				sqlType, typeName });
		// The type name is likewise only logged. This overload stores the same null parameter as
		// the two-argument form.
		params[parm(methodName, parameterName)] = new RSQLNullParam();
		logger.exiting(className, methodName);
	}

	public void setObject(String parameterName, Object x) throws SQLException {
		final String methodName = "setObject";
		logger.entering(className, methodName, new Object[] { parameterName, x });
		// Type dispatch for arbitrary objects is inherited from _setObject. This class supplies
		// only the resolved slot index and the method name used in its errors.
		_setObject(methodName, parm(methodName, parameterName), x);
		logger.exiting(className, methodName);
	}

	public void setObject(String parameterName, Object x, int targetSqlType)
			throws SQLException {
		final String methodName = "setObject";
		logger.entering(className, methodName, new Object[] { parameterName, x,
				targetSqlType });
		// With no scale given, zero is passed as the scale. So setObject(name, x, type) behaves
		// like the four-argument form with scale 0.
		_setObject(methodName, parm(methodName, parameterName), x,
				targetSqlType, 0);
		logger.exiting(className, methodName);
	}

	public void setObject(String parameterName, Object x, int targetSqlType,
			int scale) throws SQLException {
		final String methodName = "setObject";
		logger.entering(className, methodName, new Object[] { parameterName, x,
				targetSqlType, scale });
		_setObject(methodName, parm(methodName, parameterName), x, targetSqlType,
				scale);
		logger.exiting(className, methodName);
	}

	public void setRowId(String parameterName, RowId x) throws SQLException {
		final String methodName = "setRowId";
		logger.entering(className, methodName, new Object[] { parameterName, x });
		// Refused after logging, before the name is resolved, so even an unknown name gets the
		// not-supported error rather than the name error.
		throw createSQLFeatureNotSupportedException(methodName,
				"RowId fields are not supported");
	}

	public void setShort(String parameterName, short x) throws SQLException {
		final String methodName = "setShort";
		logger.entering(className, methodName, new Object[] { parameterName,
				Short.valueOf(x) });
		params[parm(methodName, parameterName)] = new RSQLShortParam(x);
		logger.exiting(className, methodName);
	}

	public void setSQLXML(String parameterName, SQLXML xmlObject)
			throws SQLException {
		final String methodName = "setSQLXML";
		logger.entering(className, methodName, new Object[] { parameterName,
				xmlObject });
		// Refused in the same way as RowId, with its own message, so parm is never reached.
		throw createSQLFeatureNotSupportedException(methodName,
				"XML fields are not supported");
	}

	public void setString(String parameterName, String x) throws SQLException {
		final String methodName = "setString";
		logger.entering(className, methodName, new Object[] { parameterName, x });
		// The string is handed to the parameter object unchanged, including null, which this
		// method does not turn into a null parameter.
		params[parm(methodName, parameterName)] = new RSQLStringParam(x);
		logger.exiting(className, methodName);
	}

	public void setTime(String parameterName, java.sql.Time x)
			throws SQLException {
		final String methodName = "setTime";
		logger.entering(className, methodName, new Object[] { parameterName, x });
		params[parm(methodName, parameterName)] = new RSQLTimeParam(x);
		logger.exiting(className, methodName);
	}

	public void setTime(String parameterName, java.sql.Time x,
			java.util.Calendar cal) throws SQLException {
		final String methodName = "setTime";
		logger.entering(className, methodName, new Object[] { parameterName, x,
				cal });
		// The Calendar travels with the time value into RSQLTimeParam, matching the setDate and
		// setTimestamp overloads.
		params[parm(methodName, parameterName)] = new RSQLTimeParam(x, cal);
		logger.exiting(className, methodName);
	}

	public void setTimestamp(String parameterName, java.sql.Timestamp x)
			throws SQLException {
		final String methodName = "setTimestamp";
		logger.entering(className, methodName, new Object[] { parameterName, x });
		params[parm(methodName, parameterName)] = new RSQLTimestampParam(x);
		logger.exiting(className, methodName);
	}

	public void setTimestamp(String parameterName, java.sql.Timestamp x,
			java.util.Calendar cal) throws SQLException {
		final String methodName = "setTimestamp";
		logger.entering(className, methodName, new Object[] { parameterName, x,
				cal });
		// Same pattern as setTime with a Calendar: both the value and the Calendar go into the
		// parameter object, and nothing is converted here.
		params[parm(methodName, parameterName)] = new RSQLTimestampParam(x, cal);
		logger.exiting(className, methodName);
	}

	public void setURL(String parameterName, java.net.URL x)
			throws SQLException {
		final String methodName = "setURL";
		logger.entering(className, methodName, new Object[] { parameterName, x });
		// URL values have no binding, so this throws before the name is looked up.
		throw createSQLFeatureNotSupportedException(methodName,
				"URL fields are not supported");
	}

	public boolean wasNull() throws SQLException {
		final String methodName = "wasNull";
		logger.entering(className, methodName);
		// _validate runs before the refusal, so a statement that _validate rejects reports that
		// error instead of the not-supported one.
		_validate(methodName);
		throw createSQLFeatureNotSupportedException(methodName,
				outputParmsNotSupported);
	}

	@SuppressWarnings("unchecked")
	public <T> T unwrap(Class<T> iface) throws SQLException {
		final String methodName = "unwrap";
		logger.entering(className, methodName, iface);
		_validate(methodName);
		if (!iface.isInstance(this)) {
			throw createSQLException(methodName, "not an instance");
		}
		// iface.cast yields the same reference already checked above, so the unchecked cast to T
		// on return cannot fail.
		Object newObj = iface.cast(this);
		logger.exiting(className, methodName, newObj);
		return (T) newObj;
	}

	/**
	 * Maps a parameter name to the zero-based slot in params, after validating the statement. Each
	 * named setter reaches the array through this method, so its checks come before any value is
	 * stored.
	 */
	private int parm(String methodName, String parameterName) throws SQLException {
		_validate(methodName);
		try {
			// The name cache is built on the first lookup and reused afterwards. Later calls only
			// scan the array and do not ask stmt again.
			if (null == paramNames) {
				paramNames = new String[numpars];
				// stmt numbers its parameters from one, while the cache and params count from
				// zero. Slot i therefore holds the name of parameter i + 1; with names A and B,
				// getParamName(2) fills slot 1 with B.
				for (int i = 0; i < numpars; i++)
					paramNames[i] = stmt.getParamName(i + 1);
			}
		} catch (RDMException e) {
			// An RDMException from the name lookup is turned into an SQLException by the exception
			// itself, so callers see only the type the interface declares.
			throw e.createSQLException();
		}
		// i is declared outside the loop so its final value shows whether a match was found. It
		// equals numpars only when every slot was checked without a break.
		int i = 0;
		for (i = 0; i < numpars; i++) {
			// The match uses String.equals, so it is exact and case-sensitive, and the first
			// matching slot wins if a name appears twice. parameterName must not be null, because
			// equals is called on it.
			if (parameterName.equals(paramNames[i]))
				break;
		}
		// With no match, the call fails with a name error, so no slot is written and no exiting
		// record is logged for the calling setter.
		if (i == numpars) {
			throw createSQLException(methodName,
					"parameter name does not exist");
		}
		// The returned index is always between 0 and numpars - 1, ready for direct use as an index
		// into params.
		return i;
	}
}
