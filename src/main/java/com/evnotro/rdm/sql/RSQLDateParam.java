/*
 * Represents a date parameter, keeping both the caller's Date and its converted internal int.
 * getString formats the original Date, while the other getters and send use the int. A conversion
 * failure in either constructor is rethrown as SQLException, so an unconvertible date is rejected
 * when the parameter is built rather than when it is sent.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.BinaryConverter;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;

/**  
RSQLParam implementation for date data types.

*/

public class RSQLDateParam extends RSQLParam {
	Date date;
	int d;

	public RSQLDateParam(Date date) throws SQLException {
		super(SQLType.tDATE);
		this.date = date;
		try {
			// The one-argument converter overload is used when no calendar is supplied.
			this.d = DateTimeConverter.RDateFromDate(date);
		} catch (RDMException e) {
			throw e.createSQLException();
		}
	}

	public RSQLDateParam(Date date, Calendar cal) throws SQLException {
		super(SQLType.tDATE);
		this.date = date;
		try {
			this.d = DateTimeConverter.RDateFromDate(cal, date);
		} catch (RDMException e) {
			throw e.createSQLException();
		}
	}

	public String getString() throws RDMException  {
		return date.toString();
	}
	
	public byte[] getBytes() throws RDMException  {
		return BinaryConverter.convertFromDate(d);
	}
	
	public int getInt() throws RDMException  {
		return d;
	}

	public long getLong() throws RDMException  {
		return (long) d;
	}

	public int getDate() throws RDMException {
		return d;
	}

	/**
	 * Returns the pair {date, 0}: the internal date with a zero time part.
	 */
	public int[] getTimestamp() throws RDMException {
		int[] ts = new int[2];
		ts[0] = d;
		ts[1] = 0;
		return ts;
	}

	public void send(RPC rpc) throws IOException {
		rpc.sendInt16(SQLType.tDATE);
		rpc.sendInt32(d);
	}
}
