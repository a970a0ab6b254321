/*
 * Presents an in-memory array of settings rows as a read-only, forward-only JDBC result set that
 * also serves as its own result set metadata, with four fixed columns of which only the second
 * holds an integer. A cursor index starts before the first row, and only next() moves it. Column
 * getters pass through validate helpers that check the set is open, that a row is current and that
 * the index or label maps to one of the four columns, then hand off to private helpers that read
 * the current row. Numeric getters funnel through getInt, so they succeed only on column 2, while
 * string and character-stream getters work on every column. Scrolling, updates and the remaining
 * types throw SQLException after the same checks, and metadata calls need only an open set.
 */
package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RDMInvalidColumnTypeException;
import com.evnotro.rdm.util.StringInputStream;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;

/*
 * SettingsResultSet
 * 
 * Implements a stand alone result set used to obtain settings.
 */
class SettingsResultSet implements java.sql.ResultSet,
        java.sql.ResultSetMetaData {

    /**
     * Set only by close() and never cleared; validate() checks it at the start of nearly every
     * method, so once true those methods throw "ResultSet is closed".
     */
    private boolean closed = false;

    /**
     * Zero-based cursor into rows: -1 before the first row, 0 to rows.length - 1 on a row, and
     * rows.length after the end, since next() never moves it further.
     */
    private int row;

    /**
     * Only stored and reported back; it has no effect on how next() walks the array.
     */
    private int fetchsize = 1;

    /**
     * Read by index through the row cursor; each element supplies the name, length, default and
     * description values for the four columns.
     */
    private SettingsRow rows[];

    /**
     * The position in this array defines the 1-based column index, so NAME is 1 and DESCRIPTION is
     * 4. The bound of 4 in validate(int), validateColumn and getColumnCount must match its length.
     * Column 2 is the only integer column, and every type helper below branches on index 2.
     */
    private static final String names[] = { "NAME", "MAX_LEN",
        "DEFAULT_VALUE", "DESCRIPTION" };

    protected SettingsResultSet(SettingsRow rows[]) {
        // Keeps the caller's array itself rather than a copy, so the caller's later changes to its
        // elements show up in this result set.
        this.rows = rows;
        // Start before the first row, so a caller must call next() before reading any column.
        row = -1;
    }

    @Override
    public boolean absolute(int rowNumber) throws SQLException {
        // Like the other scrolling methods, this reaches notSupported(), which checks the open
        // flag first, so a closed set reports "ResultSet is closed" rather than "Operation not
        // supported".
        notSupported();
        return false;
    }

    @Override
    public void afterLast() throws SQLException {
        notSupported();
    }

    @Override
    public void beforeFirst() throws SQLException {
        notSupported();
    }

    @Override
    public void cancelRowUpdates() throws SQLException {
        notSupported();
    }

    @Override
    public void clearWarnings() throws SQLException {
        // No warnings are ever recorded (getWarnings returns null), so clearing only needs the
        // open check.
        validate();
    }

    @Override
    public void close() throws SQLException {
        // Only sets the flag, so calling it twice is harmless; isClosed() and wasNull() still work
        // afterward because they skip the open check.
        closed = true;
    }

    @Override
    public void deleteRow() throws SQLException {
        notSupported();
    }

    @Override
    public int findColumn(String columnLabel) throws SQLException {
        // Goes through validate(String), which requires a current row, so calling this before the
        // first next() throws "No current row" even when the label is valid.
        return validate(columnLabel);
    }

    @Override
    public boolean first() throws SQLException {
        notSupported();
        return false;
    }

    @Override
    public java.sql.Array getArray(int columnIndex) throws SQLException {
        // notSupported(int) validates the row and index first, so on row 0 index 5 gives "column
        // index out of range", and only index 1 to 4 reaches "Operation not supported".
        notSupported(columnIndex);
        return null;
    }

    @Override
    public java.sql.Array getArray(String columnLabel) throws SQLException {
        notSupported(columnLabel);
        return null;
    }

    @Override
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        // Works for every column because the stream is built from getString; for column 2 with a
        // length of 32, the stream yields the characters "32".
        return _getAsciiStream(validate(columnIndex));
    }

    @Override
    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        return _getAsciiStream(validate(columnLabel));
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        // The index is validated here and again inside getInt(int); only column 2 succeeds,
        // turning a length of 32 into a BigDecimal of 32 with scale 0.
        return new BigDecimal(getInt(validate(columnIndex)));
    }

    @Override
    @Deprecated
    @SuppressWarnings("deprecation")
    public java.math.BigDecimal getBigDecimal(int columnIndex, int scale)
            throws SQLException {
        // Unlike the one-argument form, this checks only that the set is open and never looks at
        // the column or the row.
        notSupported();
        return null;
    }

    @Override
    public java.math.BigDecimal getBigDecimal(String columnLabel)
            throws SQLException {
        // validate(String) turns the label into an index, so "MAX_LEN" becomes 2 and then follows
        // the getInt(int) path.
        return new BigDecimal(getInt(validate(columnLabel)));
    }

    @Override
    @Deprecated
    @SuppressWarnings("deprecation")
    public java.math.BigDecimal getBigDecimal(String columnLabel, int scale)
            throws SQLException {
        notSupported();
        return null;
    }

    @Override
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        // No column has binary data, so this always throws "Invalid column type" for an index that
        // passes validation, including integer column 2.
        invalidType(columnIndex);
        return null;
    }

    @Override
    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        invalidType(columnLabel);
        return null;
    }

    @Override
    public java.sql.Blob getBlob(int columnIndex) throws SQLException {
        invalidType(columnIndex);
        return null;
    }

    @Override
    public java.sql.Blob getBlob(String columnLabel) throws SQLException {
        invalidType(columnLabel);
        return null;
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        // Always throws once validation passes: no column converts to boolean, not even the
        // integer column.
        invalidType(columnIndex);
        return false;
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException {
        invalidType(columnLabel);
        return false;
    }

    @Override
    public byte getByte(int columnIndex) throws SQLException {
        invalidType(columnIndex);
        return 0;
    }

    @Override
    public byte getByte(String columnLabel) throws SQLException {
        invalidType(columnLabel);
        return 0;
    }

    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        invalidType(columnIndex);
        return null;
    }

    @Override
    public byte[] getBytes(String columnLabel) throws SQLException {
        invalidType(columnLabel);
        return null;
    }

    @Override
    public java.io.Reader getCharacterStream(int columnIndex)
            throws SQLException {
        // Builds the reader from getString, so it inherits the row and index checks and works on
        // all four columns.
        return new java.io.StringReader(getString(columnIndex));
    }

    @Override
    public java.io.Reader getCharacterStream(String columnLabel)
            throws SQLException {
        return new java.io.StringReader(getString(columnLabel));
    }

    @Override
    public java.sql.Clob getClob(int columnIndex) throws SQLException {
        invalidType(columnIndex);
        return null;
    }

    @Override
    public java.sql.Clob getClob(String columnLabel) throws SQLException {
        invalidType(columnLabel);
        return null;
    }

    @Override
    public int getConcurrency() throws SQLException {
        validate();
        // Read-only follows from every update method and insert or delete throwing.
        return java.sql.ResultSet.CONCUR_READ_ONLY;
    }

    @Override
    public String getCursorName() throws SQLException {
        // Named cursors are not supported; an open set still throws here.
        notSupported();
        return null;
    }

    @Override
    public java.sql.Date getDate(int columnIndex) throws SQLException {
        // None of the four columns holds dates, so all the date, time and timestamp getters throw
        // "Invalid column type" after validation, and any Calendar argument goes unused.
        invalidType(columnIndex);
        return null;
    }

    @Override
    public java.sql.Date getDate(int columnIndex, java.util.Calendar cal)
            throws SQLException {
        invalidType(columnIndex);
        return null;
    }

    @Override
    public java.sql.Date getDate(String columnLabel) throws SQLException {
        invalidType(columnLabel);
        return null;
    }

    @Override
    public java.sql.Date getDate(String columnLabel, java.util.Calendar cal)
            throws SQLException {
        invalidType(columnLabel);
        return null;
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        // Widens the int from getInt, so only column 2 yields a value; the other columns throw
        // from _getInt.
        return getInt(columnIndex);
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException {
        return getInt(columnLabel);
    }

    @Override
    public int getFetchDirection() throws SQLException {
        validate();
        return java.sql.ResultSet.FETCH_FORWARD;
    }

    @Override
    public int getFetchSize() throws SQLException {
        validate();
        // Returns 1 unless setFetchSize stored another value.
        return fetchsize;
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        // Widens from int to float; lengths above 16777216 can round, so 16777217 comes back as
        // 16777216.0f.
        return getInt(columnIndex);
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException {
        return getInt(columnLabel);
    }

    @Override
    public int getHoldability() throws SQLException {
        validate();
        // A fixed constant, reported once the set is confirmed open; nothing here reacts to a
        // commit.
        return java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        // validate(int) confirms an open set, a current row and an index from 1 to 4 before
        // _getInt checks the column type.
        return _getInt(validate(columnIndex));
    }

    @Override
    public int getInt(String columnLabel) throws SQLException {
        return _getInt(validate(columnLabel));
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        // Widens from int without loss, but like getDouble it succeeds only on column 2.
        return getInt(columnIndex);
    }

    @Override
    public long getLong(String columnLabel) throws SQLException {
        return getInt(columnLabel);
    }

    @Override
    public java.sql.ResultSetMetaData getMetaData() throws SQLException {
        // The result set is its own metadata. Its metadata methods check the column index, not
        // the row.
        validate();
        return this;
    }

    @Override
    public java.io.Reader getNCharacterStream(int columnIndex)
            throws SQLException {
        // Identical to getCharacterStream; the strings get no separate national-character
        // handling.
        return new java.io.StringReader(getString(columnIndex));
    }

    @Override
    public java.io.Reader getNCharacterStream(String columnLabel)
            throws SQLException {
        return new java.io.StringReader(getString(columnLabel));
    }

    @Override
    public java.sql.NClob getNClob(int columnIndex) throws SQLException {
        // Rejected like getClob, after the same row and index checks.
        invalidType(columnIndex);
        return null;
    }

    @Override
    public java.sql.NClob getNClob(String columnLabel) throws SQLException {
        invalidType(columnLabel);
        return null;
    }

    @Override
    public String getNString(int columnIndex) throws SQLException {
        // Same value as getString for every column.
        return getString(columnIndex);
    }

    @Override
    public String getNString(String columnLabel) throws SQLException {
        return getString(columnLabel);
    }

    @Override
    public Object getObject(int columnIndex) throws SQLException {
        // Returns an Integer for column 2 and a String for columns 1, 3 and 4, matching
        // getColumnClassName.
        return _getObject(validate(columnIndex));
    }

    @Override
    public Object getObject(int columnIndex,
            java.util.Map<String, Class<?>> map) throws SQLException {
        // The type map is not consulted; the result is the same as the one-argument form.
        return _getObject(validate(columnIndex));
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException {
        return _getObject(validate(columnLabel));
    }

    @Override
    public Object getObject(String columnLabel,
            java.util.Map<String, Class<?>> map) throws SQLException {
        return _getObject(validate(columnLabel));
    }

    @Override
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        // The index form checks the row and the index before throwing.
        notSupported(columnIndex);
        return null;
    }

    @Override
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        // Only the open check runs here, so even an unknown label yields "Operation not supported"
        // rather than "Column name not found".
        notSupported();
        return null;
    }

    @Override
    public java.sql.Ref getRef(int columnIndex) throws SQLException {
        // Ref, RowId, SQLXML, URL and Unicode-stream getters all throw after the open check only,
        // without checking the row or the column.
        notSupported();
        return null;
    }

    @Override
    public java.sql.Ref getRef(String columnLabel) throws SQLException {
        notSupported();
        return null;
    }

    @Override
    public int getRow() throws SQLException {
        validate();
        // Converts the cursor to a 1-based number: 0 before the first row, 1 on the first, and
        // with two rows 3 after next() has run past the end.
        return row + 1;
    }

    @Override
    public java.sql.RowId getRowId(int columnIndex) throws SQLException {
        notSupported();
        return null;
    }

    @Override
    public java.sql.RowId getRowId(String columnLabel) throws SQLException {
        notSupported();
        return null;
    }

    @Override
    public short getShort(int columnIndex) throws SQLException {
        // Narrows the int by dropping the high bits, so a length of 70000 becomes 4464.
        return (short) getInt(columnIndex);
    }

    @Override
    public short getShort(String columnLabel) throws SQLException {
        return (short) getInt(columnLabel);
    }

    @Override
    public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException {
        notSupported();
        return null;
    }

    @Override
    public java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException {
        notSupported();
        return null;
    }

    @Override
    public java.sql.Statement getStatement() throws SQLException {
        validate();
        // No Statement object exists for this result set, so an open set returns null.
        return null;
    }

    @Override
    public String getString(int columnIndex) throws SQLException {
        // Every column has a string form; column 2 is converted from its int value.
        return _getString(validate(columnIndex));
    }

    @Override
    public String getString(String columnLabel) throws SQLException {
        return _getString(validate(columnLabel));
    }

    @Override
    public java.sql.Time getTime(int columnIndex) throws SQLException {
        // Throws "Invalid column type" after the index and row checks, as getDate does.
        invalidType(columnIndex);
        return null;
    }

    @Override
    public java.sql.Time getTime(int columnIndex, java.util.Calendar cal)
            throws SQLException {
        invalidType(columnIndex);
        return null;
    }

    @Override
    public java.sql.Time getTime(String columnLabel) throws SQLException {
        invalidType(columnLabel);
        return null;
    }

    @Override
    public java.sql.Time getTime(String columnLabel, java.util.Calendar cal)
            throws SQLException {
        invalidType(columnLabel);
        return null;
    }

    @Override
    public java.sql.Timestamp getTimestamp(int columnIndex)
            throws SQLException {
        invalidType(columnIndex);
        return null;
    }

    @Override
    public java.sql.Timestamp getTimestamp(int columnIndex,
            java.util.Calendar cal) throws SQLException {
        invalidType(columnIndex);
        return null;
    }

    @Override
    public java.sql.Timestamp getTimestamp(String columnLabel)
            throws SQLException {
        invalidType(columnLabel);
        return null;
    }

    @Override
    public java.sql.Timestamp getTimestamp(String columnLabel,
            java.util.Calendar cal) throws SQLException {
        invalidType(columnLabel);
        return null;
    }

    @Override
    public int getType() throws SQLException {
        validate();
        // Matches next() being the only method that moves the cursor.
        return java.sql.ResultSet.TYPE_FORWARD_ONLY;
    }

    @Override
    @Deprecated
    public java.io.InputStream getUnicodeStream(int columnIndex)
            throws SQLException {
        notSupported();
        return null;
    }

    @Override
    @Deprecated
    public java.io.InputStream getUnicodeStream(String columnLabel)
            throws SQLException {
        notSupported();
        return null;
    }

    @Override
    public java.net.URL getURL(int columnIndex) throws SQLException {
        notSupported();
        return null;
    }

    @Override
    public java.net.URL getURL(String columnLabel) throws SQLException {
        notSupported();
        return null;
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        validate();
        // Nothing ever records a warning, so an open set returns null.
        return null;
    }

    @Override
    public void insertRow() throws SQLException {
        notSupported();
    }

    @Override
    public boolean isAfterLast() throws SQLException {
        validate();
        // True only after next() has returned false; with an empty array, the first next() already
        // lands here.
        return (row == rows.length);
    }

    @Override
    public boolean isBeforeFirst() throws SQLException {
        validate();
        // True only until the first next(), because next() always increments from -1.
        return (row == -1);
    }

    @Override
    public boolean isClosed() throws SQLException {
        // Deliberately skips validate() so a caller can ask after close() without an exception.
        return (closed);
    }

    @Override
    public boolean isFirst() throws SQLException {
        validate();
        // Only row index 0 counts as first; before the first row and after the end both give
        // false.
        return (row == 0);
    }

    @Override
    public boolean isLast() throws SQLException {
        validate();
        // The row >= 0 guard matters for an empty array: there row starts at -1 and rows.length -
        // 1 is also -1, so without it an unread, empty set would report itself as last.
        return (row >= 0 && row == rows.length - 1);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Uses the same instance test as unwrap, so the two agree: an interface this class
        // implements, such as ResultSetMetaData, gives true.
        return (iface.isInstance(this));
    }

    @Override
    public boolean last() throws SQLException {
        notSupported();
        return false;
    }

    @Override
    public void moveToCurrentRow() throws SQLException {
        notSupported();
    }

    @Override
    public void moveToInsertRow() throws SQLException {
        notSupported();
    }

    @Override
    public boolean next() throws SQLException {
        validate();
        // Stops incrementing at rows.length, so further calls after the end leave the cursor there
        // instead of running past it.
        if (row < rows.length) {
            row++;
        }
        // With two rows, successive calls move the cursor to 0, 1 and 2 and return true, true,
        // then false; any later call stays at 2 and returns false.
        return (row < rows.length);
    }

    @Override
    public boolean previous() throws SQLException {
        notSupported();
        return false;
    }

    @Override
    public void refreshRow() throws SQLException {
        validate();
    }

    @Override
    public boolean relative(int offset) throws SQLException {
        // Relative moves would allow moving backward, and only next() is supported.
        notSupported();
        return false;
    }

    @Override
    public boolean rowDeleted() throws SQLException {
        // Requires a current row, unlike the cursor-state methods; with one present, this and the
        // two methods below always return false.
        validateRow();
        return false;
    }

    @Override
    public boolean rowInserted() throws SQLException {
        validateRow();
        return false;
    }

    @Override
    public boolean rowUpdated() throws SQLException {
        validateRow();
        return false;
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        validate();
        if (direction != java.sql.ResultSet.FETCH_FORWARD) {
            // FETCH_FORWARD is accepted silently; any other direction goes through notSupported(),
            // which throws "Operation not supported".
            notSupported();
        }
    }

    @Override
    public void setFetchSize(int fetchsize) throws SQLException {
        validate();
        // Stores the value as given without a range check; it is only reported back by
        // getFetchSize.
        this.fetchsize = fetchsize;
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Rejects any interface this object does not implement, so unwrap(ResultSetMetaData.class)
        // returns this object and an unrelated class throws.
        if (!iface.isInstance(this)) {
            throw new SQLException("not an instance");
        }
        return iface.cast(this);
    }

    @Override
    public void updateArray(int columnIndex, java.sql.Array x)
            throws SQLException {
        // Like every column update method, this validates the row and the column before throwing,
        // so the message shows the first check that failed.
        notSupported(columnIndex);
    }

    @Override
    public void updateArray(String columnLabel, java.sql.Array x)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateAsciiStream(int columnIndex, java.io.InputStream x)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateAsciiStream(int columnIndex, java.io.InputStream x,
            int length) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateAsciiStream(int columnIndex, java.io.InputStream x,
            long length) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateAsciiStream(String columnLabel, java.io.InputStream x)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateAsciiStream(String columnLabel, java.io.InputStream x,
            int length) throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateAsciiStream(String columnLabel, java.io.InputStream x,
            long length) throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateBigDecimal(int columnIndex, java.math.BigDecimal x)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateBigDecimal(String columnLabel, java.math.BigDecimal x)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateBinaryStream(int columnIndex, java.io.InputStream x)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateBinaryStream(int columnIndex, java.io.InputStream x,
            int length) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateBinaryStream(int columnIndex, java.io.InputStream x,
            long length) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateBinaryStream(String columnLabel, java.io.InputStream x)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateBinaryStream(String columnLabel, java.io.InputStream x,
            int length) throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateBinaryStream(String columnLabel, java.io.InputStream x,
            long length) throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateBlob(int columnIndex, java.sql.Blob x)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateBlob(int columnIndex, java.io.InputStream inputStream)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateBlob(int columnIndex, java.io.InputStream inputStream,
            long length) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateBlob(String columnLabel, java.sql.Blob x)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateBlob(String columnLabel, java.io.InputStream inputStream)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateBlob(String columnLabel, java.io.InputStream inputStream,
            long length) throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateBoolean(int columnIndex, boolean x)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateBoolean(String columnLabel, boolean x)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateByte(int columnIndex, byte x) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateByte(String columnLabel, byte x) throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateCharacterStream(int columnIndex, java.io.Reader x)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateCharacterStream(int columnIndex, java.io.Reader x,
            int length) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateCharacterStream(int columnIndex, java.io.Reader x,
            long length) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateCharacterStream(String columnLabel, java.io.Reader x)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateCharacterStream(String columnLabel, java.io.Reader x,
            int length) throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateCharacterStream(String columnLabel, java.io.Reader x,
            long length) throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateClob(int columnIndex, java.sql.Clob x)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateClob(int columnIndex, java.io.Reader reader)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateClob(int columnIndex, java.io.Reader reader, long length)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateClob(String columnLabel, java.sql.Clob x)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateClob(String columnLabel, java.io.Reader reader)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateClob(String columnLabel, java.io.Reader reader,
            long length) throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateDate(int columnIndex, java.sql.Date x)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateDate(String columnLabel, java.sql.Date x)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateDouble(int columnIndex, double x) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateDouble(String columnLabel, double x)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateFloat(int columnIndex, float x) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateFloat(String columnLabel, float x) throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateInt(int columnIndex, int x) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateInt(String columnLabel, int x) throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateLong(int columnIndex, long x) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateLong(String columnLabel, long x) throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateNCharacterStream(int columnIndex, java.io.Reader x)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateNCharacterStream(int columnIndex, java.io.Reader x,
            long length) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateNCharacterStream(String columnLabel, java.io.Reader x)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateNCharacterStream(String columnLabel, java.io.Reader x,
            long length) throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateNClob(int columnIndex, java.sql.NClob x)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateNClob(int columnIndex, java.io.Reader reader)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateNClob(int columnIndex, java.io.Reader reader,
            long length) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateNClob(String columnLabel, java.sql.NClob x)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateNClob(String columnLabel, java.io.Reader reader)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateNClob(String columnLabel, java.io.Reader reader,
            long length) throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateNString(int columnIndex, String value)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateNString(String columnLabel, String value)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateNull(int columnIndex) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateNull(String columnLabel) throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateObject(int columnIndex, Object x) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateObject(int columnIndex, Object x, int scaleOrLength)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateObject(String columnLabel, Object x)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateObject(String columnLabel, Object x, int scaleOrLength)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateRef(int columnIndex, java.sql.Ref x)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateRef(String columnLabel, java.sql.Ref x)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateRow() throws SQLException {
        // The row-level update, insert and delete methods check only the open flag before
        // throwing.
        notSupported();
    }

    @Override
    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateShort(int columnIndex, short x) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateShort(String columnLabel, short x) throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateSQLXML(int columnIndex, java.sql.SQLXML xmlObject)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateSQLXML(String columnLabel, java.sql.SQLXML xmlObject)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateString(int columnIndex, String x) throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateString(String columnLabel, String x)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateTime(int columnIndex, java.sql.Time x)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateTime(String columnLabel, java.sql.Time x)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public void updateTimestamp(int columnIndex, java.sql.Timestamp x)
            throws SQLException {
        notSupported(columnIndex);
    }

    @Override
    public void updateTimestamp(String columnLabel, java.sql.Timestamp x)
            throws SQLException {
        notSupported(columnLabel);
    }

    @Override
    public boolean wasNull() throws SQLException {
        // No column value is ever treated as SQL NULL here, and no open check runs, so this
        // returns false even after close().
        return false;
    }

    @Override
    public String getCatalogName(int column) throws SQLException {
        // No catalog, schema or table is associated with these columns, so those names come back
        // as empty strings once the index passes validateColumn.
        validateColumn(column);
        return "";
    }

    @Override
    public String getColumnClassName(int columnIndex) throws SQLException {
        // Needs only an open set and a valid index, so this can be called before next(); column 2
        // gives "java.lang.Integer".
        return _getClassName(validateColumn(columnIndex));
    }

    @Override
    public int getColumnCount() throws SQLException {
        validate();
        // This must equal names.length and the upper bound checked in validate(int) and
        // validateColumn.
        return 4;
    }

    @Override
    public int getColumnDisplaySize(int columnIndex) throws SQLException {
        // Shares _getPrecision with getPrecision, so the display size is 10 for column 2 and 255
        // for the others.
        return _getPrecision(validateColumn(columnIndex));
    }

    @Override
    public String getColumnLabel(int columnIndex) throws SQLException {
        // validateColumn returns the 1-based index, so index 1 maps to names[0], which is "NAME".
        return names[validateColumn(columnIndex) - 1];
    }

    @Override
    public String getColumnName(int columnIndex) throws SQLException {
        // Column names and labels are the same strings from names.
        return names[validateColumn(columnIndex) - 1];
    }

    @Override
    public int getColumnType(int columnIndex) throws SQLException {
        // Column 2 is reported as Types.INTEGER and every other column as Types.CHAR.
        return _getType(validateColumn(columnIndex));
    }

    @Override
    public String getColumnTypeName(int columnIndex) throws SQLException {
        // The type names "INTEGER" and "CHAR" match the codes from _getType column for column.
        return _getTypeName(validateColumn(columnIndex));
    }

    @Override
    public int getPrecision(int columnIndex) throws SQLException {
        return _getPrecision(validateColumn(columnIndex));
    }

    @Override
    public int getScale(int columnIndex) throws SQLException {
        validateColumn(columnIndex);
        // The scale is 0 for every column, including the integer one.
        return 0;
    }

    @Override
    public String getSchemaName(int columnIndex) throws SQLException {
        validateColumn(columnIndex);
        return "";
    }

    @Override
    public String getTableName(int columnIndex) throws SQLException {
        validateColumn(columnIndex);
        return "";
    }

    @Override
    public boolean isAutoIncrement(int columnIndex) throws SQLException {
        validateColumn(columnIndex);
        return false;
    }

    @Override
    public boolean isCaseSensitive(int columnIndex) throws SQLException {
        validateColumn(columnIndex);
        return false;
    }

    @Override
    public boolean isCurrency(int columnIndex) throws SQLException {
        validateColumn(columnIndex);
        return false;
    }

    @Override
    public boolean isDefinitelyWritable(int columnIndex) throws SQLException {
        validateColumn(columnIndex);
        return false;
    }

    @Override
    public int isNullable(int columnIndex) throws SQLException {
        validateColumn(columnIndex);
        // Every column is reported as nullable, although wasNull() never returns true.
        return java.sql.ResultSetMetaData.columnNullable;
    }

    @Override
    public boolean isReadOnly(int columnIndex) throws SQLException {
        validateColumn(columnIndex);
        // Consistent with isWritable and isDefinitelyWritable returning false.
        return true;
    }

    @Override
    public boolean isSearchable(int columnIndex) throws SQLException {
        validateColumn(columnIndex);
        return false;
    }

    @Override
    public boolean isSigned(int columnIndex) throws SQLException {
        validateColumn(columnIndex);
        // False for all four columns, including integer column 2.
        return false;
    }

    @Override
    public boolean isWritable(int columnIndex) throws SQLException {
        validateColumn(columnIndex);
        return false;
    }

    /**
     * Expects a validated index and a current row; only column 2 holds an int, and any other
     * column throws.
     */
    private int _getInt(int columnIndex) throws SQLException {
        if (columnIndex == 2) {
            // Reads the current row, so this must follow next() returning true, as validate(int)
            // and validate(String) ensure.
            return rows[row].getLength();
        }
        // The invalid-type error is created as an RDM exception and turned into an SQLException
        // through createSQLException(), so callers see an SQLException.
        throw (new RDMInvalidColumnTypeException()).createSQLException();
    }

    /**
     * Assumes the index was already limited to 1..4; any value that is not 1, 2 or 3 falls through
     * to the description column.
     */
    private String _getString(int columnIndex) {
        if (columnIndex == 1) {
            return rows[row].getName();
        }
        else if (columnIndex == 2) {
            // Column 2 is formatted in decimal, so a length of 255 becomes "255".
            return (Integer.valueOf(rows[row].getLength())).toString();
        }
        else if (columnIndex == 3) {
            return rows[row].getDefault();
        }
        else {
            // Column 4 returns the row's description.
            return rows[row].getDescription();
        }
    }

    /**
     * Chooses the Java type by column so the result agrees with _getClassName and _getType.
     */
    private Object _getObject(int columnIndex) throws SQLException {
        if (columnIndex == 2) {
            // The int from _getInt is boxed into an Integer when returned as Object.
            return _getInt(columnIndex);
        }
        else {
            return _getString(columnIndex);
        }
    }

    /**
     * Receives an index already checked by its caller, then goes through the public getString,
     * which validates the row and index again before building the stream.
     */
    public InputStream _getAsciiStream(int columnIndex) throws SQLException {
        InputStream is;
        try {
            is = new StringInputStream(getString(columnIndex));
        }
        catch (RDMException e) {
            // Creating the stream may throw an RDMException; it is rethrown as an SQLException so
            // callers see only the JDBC exception type.
            throw (e.createSQLException());
        }
        return (is);
    }
    
    /**
     * The type helpers below all split on index 2 alone and assume a validated index from 1 to 4.
     */
    private String _getClassName(int columnIndex) {
        if (columnIndex == 2) {
            return "java.lang.Integer";
        }
        else {
            return "java.lang.String";
        }
    }

    /**
     * Reports 10 for the integer column and 255 for each character column; getPrecision and
     * getColumnDisplaySize both use it.
     */
    private int _getPrecision(int columnIndex) {
        if (columnIndex == 2) {
            return 10;
        }
        else {
            return 255;
        }
    }

    /**
     * Every column except 2 is typed CHAR.
     */
    private int _getType(int columnIndex) {
        if (columnIndex == 2) {
            return java.sql.Types.INTEGER;
        }
        else {
            return java.sql.Types.CHAR;
        }
    }

    /**
     * These strings stay in step with the codes from _getType.
     */
    private String _getTypeName(int columnIndex) {
        if (columnIndex == 2) {
            return "INTEGER";
        }
        else {
            return "CHAR";
        }
    }

    /*
     * Validate that the Result Set has not been closed
     */
    private void validate() throws SQLException {
        // The first check in every validation path, so a closed set fails here before any row or
        // column check.
        if (closed) {
            throw new SQLException("ResultSet is closed");
        }
    }

    /*
     * Validate that the result set is open and positioned on a row
     */
    private void validateRow() throws SQLException {
        validate();
        // Rejects both the before-first position (-1) and the after-last position (rows.length);
        // on an empty array, every row-dependent call fails here.
        if ((row < 0) || (row >= rows.length)) {
            throw (new SQLException("No current row"));
        }
    }

    /*
     * Validate a 1-based column index and return it
     */
    private int validate(int column) throws SQLException {
        // Checks the row before the column, so on a set with no current row, index 9 reports "No
        // current row" rather than "column index out of range".
        validateRow();
        return validateColumn(column);
    }

    /*
     * Validate a 1-based column index for the metadata, which needs no current row, and return it
     */
    private int validateColumn(int column) throws SQLException {
        validate();
        // The bounds must match the four entries in names; index 0 or 5 is rejected.
        if ((column < 1) || (column > 4)) {
            throw (new SQLException("column index out of range"));
        }
        return (column);
    }

    /*
     * Look up a column by name and return its 1-based index
     */
    private int validate(String column) throws SQLException {
        int i;

        // The row check comes before the name lookup, so label lookups, including findColumn, need
        // a current row.
        validateRow();
        for (i = 0; i < names.length; i++) {
            // The match is exact and case-sensitive, so "name" is not found while "NAME" gives 1;
            // a null label throws NullPointerException here rather than SQLException.
            if (column.equals(names[i])) {
                // Converts the zero-based array position to the 1-based JDBC column index, so
                // "DEFAULT_VALUE" at position 2 returns 3.
                return (i + 1);
            }
        }
        // Reached only after all four names fail to match.
        throw (new SQLException("Column name not found"));
    }

    private void notSupported() throws SQLException {
        // Checks the open flag first so a closed set reports that state instead of "Operation not
        // supported".
        validate();
        throw (new SQLException("Operation not supported"));
    }

    private void notSupported(int column) throws SQLException {
        // Uses the full index validation so a missing row or an index outside 1..4 is reported
        // before the unsupported-operation error.
        validate(column);
        throw (new SQLException("Operation not supported"));
    }

    private void notSupported(String column) throws SQLException {
        // Label validation runs first, so an unknown label reports "Column name not found".
        validate(column);
        throw (new SQLException("Operation not supported"));
    }

    private void invalidType(int column) throws SQLException {
        // Throws only after the row and the index pass validation, so the message points to the
        // type only when the column itself is valid.
        validate(column);
        throw (new SQLException("Invalid column type"));
    }

    private void invalidType(String column) throws SQLException {
        validate(column);
        throw (new SQLException("Invalid column type"));
    }
}
