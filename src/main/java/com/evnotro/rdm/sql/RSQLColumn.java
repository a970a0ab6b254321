package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.RDMException;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
RSQLColumn interface.  
<P>
Provide access to values of various type of a common column in 
a row of result data returned from a select query. Data types of
RSQLColumns are based on RDM binary data types, where each RDM data
type has a set of one or more Java data types that it can convert to:
<P><TABLE BORDER=0 CELLSPACING=0 CELLPADDING=0><TBODY>
<TR><TH VALIGN=BOTTOM WIDTH=148><H3>Data Type</H3></TH>
<TH VALIGN=BOTTOM WIDTH=80><H3>Java Type</H3></TH>
<TH VALIGN=BOTTOM WIDTH=168><H3>Comments</H3></TH>
</TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>TINYINT</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>byte</TD>
<TD VALIGN=BOTTOM WIDTH=168><P ALIGN=LEFT>Will be upcast.</TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>SMALLINT</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>short</TD>
<TD VALIGN=BOTTOM WIDTH=168><P ALIGN=LEFT>Will be upcast.</TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>INTEGER</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>int</TD>
<TD VALIGN=BOTTOM WIDTH=168></TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>BIGINT</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>long</TD>
<TD VALIGN=BOTTOM WIDTH=168></TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>REAL</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>float</TD>
<TD VALIGN=BOTTOM WIDTH=168></TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>FLOAT</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>double</TD>
<TD VALIGN=BOTTOM WIDTH=168>Will force double result.</TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>CHAR</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>String</TD>
<TD VALIGN=BOTTOM WIDTH=168></TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>TEXT</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>String</TD>
<TD VALIGN=BOTTOM WIDTH=168></TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>BINARY</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>byte[]</TD>
<TD VALIGN=BOTTOM WIDTH=168></TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>IMAGE</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>byte[]</TD>
<TD VALIGN=BOTTOM WIDTH=168></TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>IMAGEJPG</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>byte[]</TD>
<TD VALIGN=BOTTOM WIDTH=168></TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>IMAGEBMP</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>byte[]</TD>
<TD VALIGN=BOTTOM WIDTH=168></TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>IMAGEGIF</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>byte[]</TD>
<TD VALIGN=BOTTOM WIDTH=168></TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>IMAGETIFF</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>byte[]</TD>
<TD VALIGN=BOTTOM WIDTH=168></TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>IMAGEPNG</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>byte[]</TD>
<TD VALIGN=BOTTOM WIDTH=168></TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>VARCHAR</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>String</TD>
<TD VALIGN=BOTTOM WIDTH=168></TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>VARBIN</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>byte[]</TD>
<TD VALIGN=BOTTOM WIDTH=168></TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>DATE</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>Date</TD>
<TD VALIGN=BOTTOM WIDTH=168></TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>TIME</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>Time</TD>
<TD VALIGN=BOTTOM WIDTH=168></TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>TIMESTAMP</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>Timestamp</TD>
<TD VALIGN=BOTTOM WIDTH=168></TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>DATE</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>String</TD>
<TD VALIGN=BOTTOM WIDTH=168>Will be cast to a date.</TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>TIME</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>String</TD>
<TD VALIGN=BOTTOM WIDTH=168>Will be cast to a time.</TD></TR>
<TR><TD VALIGN=BOTTOM WIDTH=148><P ALIGN=RIGHT>TIMESTAMP</TD>
<TD VALIGN=BOTTOM WIDTH=80><P ALIGN=LEFT>String</TD>
<TD VALIGN=BOTTOM WIDTH=168>Will be cast to a timestamp.</TD></TR>
</TBODY></TABLE><P>
 
*/
public interface RSQLColumn {
	/**
	 * Every interface field is implicitly public, static and final, so this text is a compile-time
	 * constant that every implementer can see.
	 */
	final static String invalidColumnType = "invalid column type";

	/**
	Returns whether the value is null.
	 
	@returns 		true if the value is null.

	*/
	boolean isNull() throws RDMException;

	/**
	Returns the column as a String or null if the value is null.

	@returns 		A String or null.
	
	*/
	String getString() throws RDMException;

	/**
	Returns the column as a byte[] array or null if the value is null.

	@returns 		A byte[] array or null.
	
	*/
	public byte[] getBytes() throws RDMException;

	
	/**
	Returns the column as a boolean value or RDMInvalidColumnTypeException
	is the column is not of a boolean type.

	@returns 		true if the column is non-zero.
	
	*/
	public boolean getBoolean() throws RDMException;

	/**
	Returns the column as a byte value or RDMInvalidColumnTypeException
	if the value cannot be converted to a byte.

	@returns 		a byte value
	
	*/
	public byte getByte() throws RDMException;

	/**
	Returns the column as a short value or RDMInvalidColumnTypeException
	if the value cannot be converted to a short.

	@returns 		a short value
	
	*/
	public short getShort() throws RDMException;

	/**
	Returns the column as an int value or RDMInvalidColumnTypeException
	if the value cannot be converted to an int.

	@returns 		an int value
	
	*/
	public int getInt() throws RDMException;

	/**
	Returns the column as a long value or RDMInvalidColumnTypeException
	if the value cannot be converted to a long.

	@returns 		a long value
	
	*/
	public long getLong() throws RDMException;

	/**
	Returns the column as a float value or RDMInvalidColumnTypeException
	if the value cannot be converted to a float.

	@returns 		a float value
	
	*/
	public float getFloat() throws RDMException;

	/**
	Returns the column as a double value or RDMInvalidColumnTypeException
	if the value cannot be converted to a double.

	@returns 		a double value
	
	*/
	public double getDouble() throws RDMException;

	/**
	Returns the column as a BigDecimal value or RDMInvalidColumnTypeException
	if the value cannot be converted to a BigDecimal.

	@returns 		a BigDecimal value
	
	*/
	public BigDecimal getBigDecimal() throws RDMException;

	/**
	Returns the column as a Date value or RDMInvalidColumnTypeException
	if the value cannot be converted to a Date.

	@returns 		a Date value
	
	*/
	public Date getDate() throws RDMException;

	/**
	Returns the column as a Date value or RDMInvalidColumnTypeException
	if the value cannot be converted to a Date.

	@returns 		a Date value
	
	*/
	public Date getDate(Calendar cal) throws RDMException;

	/**
	Returns the column as a Time value or RDMInvalidColumnTypeException
	if the value cannot be converted to a Time.

	@returns 		a Time value
	
	*/
	public Time getTime() throws RDMException;

	/**
	Returns the column as a Time value or RDMInvalidColumnTypeException
	if the value cannot be converted to a Time.

	@returns 		a Time value
	
	*/
	public Time getTime(Calendar cal) throws RDMException;

	/**
	Returns the column as a Timestamp value or RDMInvalidColumnTypeException
	if the value cannot be converted to a Timestamp.

	@returns 		a Timestamp value
	
	*/
	public Timestamp getTimestamp() throws RDMException;

	/**
	Returns the column as a Timestamp value or RDMInvalidColumnTypeException
	if the value cannot be converted to a Timestamp.

	@returns 		a Timestamp value
	
	*/
	public Timestamp getTimestamp(Calendar cal) throws RDMException;
	
	/**
	getAsciiStream returns an InputStream for a BLOB or an immutable null input
	stream if the value is null.

	@returns 		an InputStream.

	*/
	InputStream getAsciiStream() throws RDMException;
	
	/**
	getBinaryStream returns an InputStream for a BLOB or an immutable null input
	stream if the value is null.

	@returns 		an InputStream.

	*/
	InputStream getBinaryStream() throws RDMException;
	
	/**
	getCharacterStream returns an Reader for a CLOB or an immutable null 
	reader if the value is null.

	@returns 		an Reader.

	*/
	Reader getCharacterStream() throws RDMException;
	
	/**
	getObject returns the value as an Object or an immutable null string
	if the value is null.

	@returns 		an Object.

	*/
	Object getObject() throws RDMException;
}
