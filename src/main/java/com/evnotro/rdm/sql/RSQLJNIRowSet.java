/*
 * Holds one fetched row from a native statement as an array of typed column objects. The
 * constructor sizes the array from the statement's column count and calls rsqlFetch for the given
 * offset under a lock. The protected setX methods place one column object per slot, and the public
 * getters check the one-based column number and delegate to that object. Large-object columns are
 * given this row set and a one-based column number instead of their content. Truncation during
 * fetch only adds a warning, while running out of rows raises RDMNoMoreDataException.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.jdbc.RSQLErrorCode;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RDMInvalidColumnException;
import com.evnotro.rdm.util.RDMNoMoreDataException;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class RSQLJNIRowSet implements RSQLRowSet {

    RSQLJNIStatement stmt;
    /**
     * Zero-based storage: the public getters read column 1 from index 0, while the setters below
     * take the index directly.
     */
    RSQLColumn[] columns;
    /**
     * Fixed at construction; validateCol uses it as the upper bound.
     */
    int numcols;

    private native int rsqlFetch(long stmt, int position);
    private native int rsqlGetData(long stmt, short column, byte[] buffer);

    public RSQLJNIRowSet(RSQLJNIStatement statement, int offset) throws RDMException {
        try {
            if (statement == null)
                throw new RDMSQLException();
            stmt = statement;
            numcols = stmt.getNumCols();
            // Every slot starts null and is filled through a setter.
            columns = new RSQLColumn[stmt.getNumCols()];

            /*
             * Call rsqlFetch native method to retrieve the row set
             */
            int error = 0;
            synchronized (stmt.getRsql()) {
                error = rsqlFetch(stmt.getStmtHandle(), offset);
            }
            // A truncated column is not an error: construction goes on, and a warning is added to
            // the statement.
            if (error == RSQLErrorCode.errTRUNCATE) // data truncated
                stmt.addWarning(new SQLWarning("a column was truncated"));
            else if (error == RSQLErrorCode.errNOMOREDATA)
                throw new RDMNoMoreDataException();
            else if (error != 0) {
                // Any other non-zero code becomes an exception that reads its details through the
                // statement.
                throw new RDMSQLException(stmt, "rsqlFetch");
            }

        } catch (Error e) {
            throw handleJNIError(e);
        }
    }

    /**
     * Copies data for the given column into the caller's buffer and returns the native status
     * without throwing, so the caller must check it. The column number is cast to a short.
     */
    public int getData(int col, byte[] data) throws RDMException {
        try {
            int status = 0;
            synchronized (stmt.getRsql()) {
                status = rsqlGetData(stmt.getStmtHandle(), (short)col, data);
            }
            return status;
        } catch (Error e) {
            throw handleJNIError(e);
        }
    }

    public int getNumCols() {
        return numcols;
    }

    /**
     * Each fetch holds a single row, so this is always 1.
     */
    public int getNumRows() {
        return 1;
    }

    public boolean isNull(int col) throws RDMException {
        validateCol(col);
        return columns[col - 1].isNull();
    }

    /**
     * Accepts 1 to numcols: with three columns, 0 and 4 throw RDMInvalidColumnException, and 3
     * reads columns[2].
     */
    private void validateCol(int col) throws RDMException {
        if (col < 1 || col > numcols)
            throw new RDMInvalidColumnException();
    }

    public InputStream getAsciiStream(int col) throws RDMException {
        validateCol(col);
        return columns[col-1].getAsciiStream();
    }

    public InputStream getBinaryStream(int col) throws RDMException {
        validateCol(col);
        return columns[col-1].getBinaryStream();
    }

    public boolean getBoolean(int col) throws RDMException {
        validateCol(col);
        return columns[col - 1].getBoolean();
    }

    public byte getByte(int col) throws RDMException {
        validateCol(col);
        return columns[col - 1].getByte();
    }

    public byte[] getBytes(int col) throws RDMException {
        validateCol(col);
        return columns[col-1].getBytes();
    }

    public Reader getCharacterStream(int col) throws RDMException {
        validateCol(col);
        return columns[col-1].getCharacterStream();
    }

    public short getShort(int col) throws RDMException {
        validateCol(col);
        return columns[col-1].getShort();
    }

    public int getInt(int col) throws RDMException {
        validateCol(col);
        return columns[col-1].getInt();
    }

    public long getLong(int col) throws RDMException {
        validateCol(col);
        return columns[col-1].getLong();
    }

    public float getFloat(int col) throws RDMException {
        validateCol(col);
        return columns[col-1].getFloat();
    }

    public double getDouble(int col) throws RDMException {
        validateCol(col);
        return columns[col-1].getDouble();
    }

    public BigDecimal getBigDecimal(int col) throws RDMException {
        validateCol(col);
        return columns[col-1].getBigDecimal();
    }

    /**
     * The forms without a calendar leave the choice of time zone to the column object.
     */
    public Date getDate(int col) throws RDMException {
        validateCol(col);
        return columns[col - 1].getDate();
    }

    public Date getDate(int col, final Calendar cal) throws RDMException {
        validateCol(col);
        return columns[col - 1].getDate(cal);
    }

    public Time getTime(int col) throws RDMException {
        validateCol(col);
        return columns[col - 1].getTime();
    }

    public Time getTime(int col, final Calendar cal) throws RDMException {
        validateCol(col);
        return columns[col - 1].getTime(cal);
    }

    public Timestamp getTimestamp(int col) throws RDMException {
        validateCol(col);
        return columns[col - 1].getTimestamp();
    }

    public Timestamp getTimestamp(int col, final Calendar cal) throws RDMException {
        validateCol(col);
        return columns[col - 1].getTimestamp(cal);
    }

    public String getString(int col) throws RDMException {
        validateCol(col);
        return columns[col-1].getString();
    }

    public Object getObject(int col) throws RDMException {
        validateCol(col);
        return columns[col-1].getObject();
    }

    /**
     * The setters take a zero-based index with no range check, unlike the one-based getters. An
     * index outside the array raises ArrayIndexOutOfBoundsException.
     */
    protected void setNull(int col) {
        columns[col] = new RSQLNullColumn();
    }

    protected void setString(int col, String value, int length) {
        // The length travels with the value, so the column object keeps the size it was given.
        columns[col] = new RSQLStringColumn(value, length);
    }

    protected void setBytes(int col, byte[] bytes, int length) {
        columns[col] = new RSQLBinaryColumn(bytes, length);
    }

    protected void setBool(int col, boolean value) {
        columns[col] = new RSQLBoolColumn(value);
    }

    protected void setByte(int col, byte value) {
        columns[col] = new RSQLByteColumn(value);
    }

    protected void setShort(int col, short value) {
        columns[col] = new RSQLShortColumn(value);
    }

    protected void setInt(int col, int value) {
        columns[col] = new RSQLIntColumn(value);
    }

    protected void setLong(int col, long value) {
        columns[col] = new RSQLLongColumn(value);
    }

    protected void setReal(int col, float value) {
        columns[col] = new RSQLRealColumn(value);
    }

    /**
     * setFloat and setDouble both take a double but build different column classes, so the caller
     * picks the one that matches the column's type.
     */
    protected void setFloat(int col, double value) {
        columns[col] = new RSQLFloatColumn(value);
    }

    protected void setDouble(int col, double value) {
        columns[col] = new RSQLDoubleColumn(value);
    }

    /**
     * Dates and times arrive as raw integers, which the column object decodes later.
     */
    protected void setDate(int col, int value) {
        columns[col] = new RSQLDateColumn(value);
    }

    protected void setTime(int col, int value) {
        columns[col] = new RSQLTimeColumn(value);
    }

    /**
     * The timestamp arrives as an int array whose layout the column class defines.
     */
    protected void setTimestamp(int col, final int[] ts) {
        columns[col] = new RSQLTimestampColumn(ts);
    }

    /**
     * Only the size is stored. The column gets this row set and the one-based number col + 1, so
     * slot 0 maps to column 1, matching what the getters expect.
     */
    protected void setClob(int col, int size) {
        columns[col] = new RSQLClobColumn(this, col + 1, size);
    }

    protected void setNClob(int col, int size) {
        columns[col] = new RSQLNClobColumn(this, col + 1, size);
    }

    protected void setBlob(int col, int size) {
        columns[col] = new RSQLBlobColumn(this, col + 1, size);
    }

    /**
     * Prints the JNI Error to stderr and returns an exception for the caller to throw.
     */
    private RDMException handleJNIError(Error e) {
        e.printStackTrace(System.err);
        return new RDMSQLException();
    }

}
