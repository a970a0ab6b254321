/*
 * Holds one fetched row of a statement's result. The constructor sends a single fetch request and
 * decodes each returned column into a typed column object, using the type code that comes before
 * each value on the wire. Public getters take 1-based column numbers, check them against the
 * statement's column count and delegate to the column object, while the protected set* methods
 * take 0-based indexes and replace a column directly. For large-object type codes no value is read
 * from the fetch reply; getData instead pulls contents from the server in chunks and keeps the
 * current chunk and its column between calls.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.jdbc.RSQLErrorCode;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RDMInvalidColumnException;
import com.evnotro.rdm.util.RDMNoMoreDataException;
import com.evnotro.rdm.util.RDMUnexpectedException;
import com.evnotro.rdm.util.RPC;
import com.evnotro.rdm.util.UTF8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class RSQLTCPRowSet implements RSQLRowSet {
	private RSQLStatement	stmt;
	private long 			handle;
	private RPC				rpc;
	private int				numcols;
	private RSQLColumn[]	columns;
	/**
	 * Unread remainder of the last large-object chunk fetched for currCol, or null when the next
	 * getData must request a new chunk.
	 */
	private ByteArrayInputStream	chunk;
	/**
	 * Column number of the chunk being read, or -1 before any chunk has been fetched; it changes
	 * only when a chunk arrives.
	 */
	private int				currCol;

	public RSQLTCPRowSet(RSQLTCPStatement pstmt, int fetchmode) throws RDMException {
		stmt = pstmt;
		// stmt is assigned first, but the null check must come before any call on pstmt below.
		if (pstmt == null) throw new RDMSQLException();
		rpc = pstmt.getRPC();
		handle = pstmt.getStmtHandle();
		numcols = pstmt.getNumCols();	
		// Sized from the statement's column count. rsqlFetch then fills entries from the column
		// count sent in the reply.
		columns = new RSQLColumn[numcols];
		chunk = null;
		currCol = -1;
		

		int ret = rsqlFetch(fetchmode);
		// A truncation keeps the row and only adds a warning to the statement. "No more data"
		// becomes a dedicated exception so callers can detect the end of the result apart from
		// real failures.
		if (ret == RSQLErrorCode.errTRUNCATE) {
			pstmt.addWarning(new SQLWarning("a column was truncated"));
		} else if (ret == RSQLErrorCode.errNOMOREDATA) {
			throw new RDMNoMoreDataException();
		} else if (ret != 0) {
			throw new RDMSQLException(pstmt, "rsqlFetch()");
		}
	}
	
	/**
	 * A timestamp arrives as two consecutive 32-bit values, stored in the order received.
	 */
	private int[] readTimestamp() throws IOException {
		int[] val = new int[2];
		val[0] = rpc.getInt32();
		val[1] = rpc.getInt32();
		return val;
	}
	
	/**
	 * Reads a 16-bit type code, then the value in the encoding for that type. tREAL reads a float,
	 * while tFLOAT and tDOUBLE both read a double but produce different column classes. An
	 * unmatched type code yields null.
	 */
	private RSQLColumn createColumn(short colnum, int fetchmode) throws IOException {
		switch(rpc.getInt16()) {
		case SQLType.tCHAR:
		case SQLType.tVARCHAR:
		case SQLType.tWCHAR:
		case SQLType.tWVARCHAR:
			return new RSQLStringColumn(rpc.getString(), fetchmode);
		case SQLType.tBINARY:
		case SQLType.tVARBINARY:			
			return new RSQLBinaryColumn(rpc.getBytes(), fetchmode);
		case SQLType.tBOOL:
			return new RSQLBoolColumn(rpc.getInt8() != 0);
		case SQLType.tTINYINT:
			return new RSQLByteColumn(rpc.getInt8());
		case SQLType.tSMALLINT:
			return new RSQLShortColumn(rpc.getInt16());
		case SQLType.tINTEGER:
			return new RSQLIntColumn(rpc.getInt32());
		case SQLType.tBIGINT:
			return new RSQLLongColumn(rpc.getInt64());
		case SQLType.tREAL:
			return new RSQLRealColumn(rpc.getFloat());
		case SQLType.tFLOAT:
			return new RSQLFloatColumn(rpc.getDouble());
		case SQLType.tDOUBLE:
			return new RSQLDoubleColumn(rpc.getDouble());
		case SQLType.tDATE:
			return new RSQLDateColumn(rpc.getInt32());
		case SQLType.tTIME:
			return new RSQLTimeColumn(rpc.getInt32());
		case SQLType.tTIMESTAMP:
			return new RSQLTimestampColumn(readTimestamp());
		case SQLType.tCLOB:
			// colnum is 0-based, but LOB columns get colnum + 1, which is the 1-based number later
			// passed to getData.
			return new RSQLClobColumn(this, colnum + 1, fetchmode);
		case SQLType.tWCLOB:
			return new RSQLNClobColumn(this, colnum + 1, fetchmode);
		case SQLType.tBLOB:
			return new RSQLBlobColumn(this, colnum + 1, fetchmode);
		case SQLType.tNULL:
			return new RSQLNullColumn();
		}
		return null;
	}
	
	private int rsqlFetch(int fetchmode) throws RDMException {
		int err;

		try {
			synchronized(rpc) {
				rpc.sendFcnID("RSQL Fetch");
				rpc.sendInt64(handle);
				rpc.flush();
				err = rpc.getInt32();
				// A truncated column (1) still comes with the row.
				if (err == 0 || err == RSQLErrorCode.errTRUNCATE) {
					short colnum;

					// The loop uses the column count from the reply, not numcols, to decide how
					// many columns to decode.
					int ncols = rpc.getInt16();
					for (colnum = 0; colnum < ncols; ++colnum) {
						columns[colnum] = createColumn(colnum, fetchmode);
					}
				}
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O Error: " + e.getMessage());
		}

		return err;
	}
	
	/**
	 * Returns the next chunk of a column's data as a stream, or null once the server reports no
	 * more data. Any other non-zero status throws. The type code returned with each chunk decides
	 * whether the bytes need conversion.
	 */
	private ByteArrayInputStream getDataChunk(int column) throws RDMException {
		int err;
		
		try {
			byte[] buf = null;
			short typ = 0;

			synchronized(rpc) {
				rpc.sendFcnID("RSQL GetData");
				rpc.sendInt64(handle);
				rpc.sendInt16((short)column);
				rpc.sendInt32(1024);
				rpc.flush();
				err = rpc.getInt32();
				if (err == 0) {
					typ = rpc.getInt16();
					buf = rpc.getBytes();
				}
			}
			if (err == 0) {
				// national character data comes as UTF-8 and is handed out as Java chars
				if (typ == SQLType.tWCLOB) {
					ByteArrayOutputStream   bos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(bos);
					// writeChars emits each char as two bytes, high byte first. For example, UTF-8
					// bytes 0xC3 0xA9 for 'é' become the char U+00E9 and then the bytes 0x00 0xE9.
					dos.writeChars(UTF8.convertFromUTF8(buf));
					dos.flush();
					buf = bos.toByteArray();
				}

				// currCol is updated only when a chunk arrives. After a null return it keeps its
				// old value, so a later getData for the same column asks the server again.
				currCol = column;
				return new ByteArrayInputStream(buf);
			}
		} catch (IOException e) {
			throw new RDMUnexpectedException("I/O Error: " + e.getMessage());
		}

		if (err != RSQLErrorCode.errNOMOREDATA) {
			throw new RDMSQLException(stmt, "rsqlGetData()");
		}
		
		return null;
	}
	
	@Override
	public int getData(int column, byte[] buffer) throws RDMException {
		int len, pos;

		pos = 0;
		
		// Switching to another column drops the leftover chunk so bytes from one column never leak
		// into another.
		if (currCol != column) {
			chunk = null;
		}

		if (chunk == null) {
			chunk = getDataChunk(column);
		}
	
		while (pos < buffer.length && chunk != null) {			
			len = chunk.read(buffer, pos, buffer.length - pos);
			// An empty read means this chunk is used up, so the next chunk is requested instead of
			// stopping.
			if (len == 0 || len == -1) {
				chunk = getDataChunk(column);
			} else {
				pos += len;
			}
		}
		
		return pos;
	}
	
	@Override
	public int getNumCols() {
		return numcols;
	}

	@Override
	public int getNumRows() {
		// Each row set holds exactly the one row fetched in the constructor.
		return 1;
	}

	@Override
	public boolean isNull(int column) throws RDMException {
		validateCol(column);
		return columns[column - 1].isNull();
	}
	
	private void validateCol(int column) throws RDMException {
		// Accepts 1 to numcols; the getters then subtract 1 to index the 0-based columns array.
		if (column < 1 || column > numcols) {
			throw new RDMInvalidColumnException();
		}
	}

	@Override
	public InputStream getAsciiStream(int column) throws RDMException {
		validateCol(column);
		return columns[column - 1].getAsciiStream();
	}

	@Override
	public InputStream getBinaryStream(int column) throws RDMException {
		validateCol(column);
		return columns[column - 1].getBinaryStream();
	}

	@Override
	public boolean getBoolean(int column) throws RDMException {
		validateCol(column);
		return columns[column - 1].getBoolean();
	}

	@Override
	public byte getByte(int column) throws RDMException {
		validateCol(column);
		return columns[column - 1].getByte();
	}

	@Override
	public byte[] getBytes(int column) throws RDMException {
		validateCol(column);
		return columns[column - 1].getBytes();
	}

	@Override
	public Reader getCharacterStream(int column) throws RDMException {
		validateCol(column);
		return columns[column - 1].getCharacterStream();
	}
	
	@Override
	public short getShort(int column) throws RDMException {
		validateCol(column);
		return columns[column - 1].getShort();
	}

	@Override
	public int getInt(int column) throws RDMException {
		validateCol(column);
		return columns[column - 1].getInt();
	}

	@Override
	public long getLong(int column) throws RDMException {
		validateCol(column);
		return columns[column - 1].getLong();
	}

	@Override
	public float getFloat(int column) throws RDMException {
		validateCol(column);
		return columns[column - 1].getFloat();
	}

	@Override
	public double getDouble(int column) throws RDMException {
		validateCol(column);
		return columns[column - 1].getDouble();
	}

	@Override
	public BigDecimal getBigDecimal(int column)	throws RDMException {
		validateCol(column);
		return columns[column - 1].getBigDecimal();
	}

	@Override
	public Date getDate(int column) throws RDMException {
		validateCol(column);
		return columns[column - 1].getDate();
	}
	
	@Override
	public Date getDate(int column, Calendar cal) throws RDMException {
		validateCol(column);
		return columns[column - 1].getDate(cal);
	}

	@Override
	public Time getTime(int column) throws RDMException {
		validateCol(column);
		return columns[column - 1].getTime();
	}
	
	@Override
	public Time getTime(int column, Calendar cal) throws RDMException {
		validateCol(column);
		return columns[column - 1].getTime(cal);
	}

	@Override
	public Timestamp getTimestamp(int column) throws RDMException {
		validateCol(column);
		return columns[column - 1].getTimestamp();
	}
	
	@Override
	public Timestamp getTimestamp(int column, Calendar cal)	throws RDMException {
		validateCol(column);
		return columns[column - 1].getTimestamp(cal);
	}
	
	@Override
	public String getString(int column) throws RDMException {
		validateCol(column);
		return columns[column - 1].getString();
	}

	@Override
	public Object getObject(int column) throws RDMException {
		validateCol(column);
		return columns[column - 1].getObject();
	}
	
	/**
	 * Unlike the public getters, the set* methods index columns directly with a 0-based column and
	 * do no range check. Strings and bytes set here are created with a fetch mode of 0.
	 */
	protected void setNull(int column) {
		columns[column] = new RSQLNullColumn();
	}
	
	protected void setString(int column, String value) {
		columns[column] = new RSQLStringColumn(value, 0);
	}
	
	protected void setBytes(int column, byte[] bytes) {
		columns[column] = new RSQLBinaryColumn(bytes, 0);
	}
	
	protected void setBool(int column, boolean value) {
		columns[column] = new RSQLBoolColumn(value);
	}
	
	protected void setByte(int column, byte value) {
		columns[column] = new RSQLByteColumn(value);
	}
	
	protected void setShort(int column, short value) {
		columns[column] = new RSQLShortColumn(value);
	}
	
	protected void setInt(int column, int value) {
		columns[column] = new RSQLIntColumn(value);
	}
	
	protected void setLong(int column, long value) {
		columns[column] = new RSQLLongColumn(value);
	}
	
	protected void setFloat(int column, float value) {
		columns[column] = new RSQLFloatColumn(value);
	}
	
	protected void setDouble(int column, double value) {
		columns[column] = new RSQLDoubleColumn(value);
	}
	
	protected void setDate(int column, int value) {
		columns[column] = new RSQLDateColumn(value);
	}
	
	protected void setTime(int column, int value) {
		columns[column] = new RSQLTimeColumn(value);
	}
	
	protected void setTimestamp(int column, int[] value) {
		columns[column] = new RSQLTimestampColumn(value);
	}
}
