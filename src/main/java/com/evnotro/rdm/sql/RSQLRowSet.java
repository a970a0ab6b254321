/*
 * Declares column-indexed access to a block of fetched rows: its dimensions, a null test, and one
 * typed getter per Java type. The getters match those of a single RSQLColumn, except that each
 * takes a column index. The Calendar overloads parallel the plain date and time getters. How
 * indexes and rows are chosen is left to each implementation.
 */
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
 * The Interface RSQLRowSet defines all the methods to retrieve data stored in
 * a rowset.
 */
public interface RSQLRowSet
{
    public int getNumCols();
    public int getNumRows();
    
    /**
     * Takes a caller-supplied byte buffer and returns an int. How the buffer is sized and what the
     * result means rest with each implementation.
     */
    public int getData(int columnIndex, byte[] buffer) throws RDMException;
    
    /**
     * A primitive getter cannot signal NULL by itself, since the null column class returns 0 or
     * false, so this is the test to make first.
     */
    public boolean isNull(int columnIndex) throws RDMException;

    public boolean getBoolean(int columnIndex) throws RDMException;
    public String getString(int columnIndex) throws RDMException;
    public byte getByte(int columnIndex) throws RDMException;
    public byte[] getBytes(int columnIndex) throws RDMException;
    public short getShort(int columnIndex) throws RDMException;
    public int getInt(int columnIndex) throws RDMException;
    public long getLong(int columnIndex) throws RDMException;
    public float getFloat(int columnIndex) throws RDMException;
    public double getDouble(int columnIndex) throws RDMException;
    public BigDecimal getBigDecimal(int columnIndex) throws RDMException;
    public Date getDate(int columnIndex) throws RDMException;
    public Date getDate(int columnIndex, Calendar cal) throws RDMException;
    public Time getTime(int columnIndex) throws RDMException;
    public Time getTime(int columnIndex, Calendar cal) throws RDMException;
    public Timestamp getTimestamp(int columnIndex) throws RDMException;
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws RDMException;
    public InputStream getAsciiStream(int columnIndex) throws RDMException;
    public InputStream getBinaryStream(int columnIndex) throws RDMException;
    public Reader getCharacterStream(int columnIndex) throws RDMException;
    public Object getObject(int columnIndex) throws RDMException;
}
