package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.RDMException;

/**  
Describes a column of result data and provides access to information
such as the name, datatype, scale, precision, nullability, catalog, 
database, and table name of the column.

*/

public interface RSQLDesc  {
	
 	/**
	Returns the table column (position) number.
	
	@return 		a column (position) number of the column within the result
	(starting from 1), or 0 for a PREPARE operation that involves more than one table.
	
	*/
	short getNum();
	
	/**
	Returns the SQL data type of the column.
	
	@returns 		one of the SQLTypes.

	*/
	short getType();
	
	/**
	Returns the scale of the column. This is the number of digits to the right of
	the decimal point.

	@returns 		the decimal digits (scale) of the column for exact 
					numeric data and NULL for all other data types

	*/
	short getScale();
	
	/**
	Returns the precision of the column, that is, the number of digits used 
	by values of the column.

	@returns 		the precision of the column, that is, the number of 
					digits used by values of the column. 

	*/
	short getPrecision();
	
	/**
	Returns whether the column can be null.

	@returns 		true if the column can be null.

	*/
	boolean getNullable(); 

	/**
	Returns the size of the column. This is the maximum length in bytes of the 
	column for character and binary data, the number of characters required to 
	display the data as a	character string for datetime, and the number of 
	digits in a number for exact numeric data, or the number of digits to the 
	right of the decimal point, that is, the number of digits plus 1 for a sign, 
	a period, or an exponent character for approximate numeric data types.

	@returns 		size of the column.

	*/
	int getWidth(); 

	/**
	Returns the column name.

	@returns 		column name.

	*/
	String getName() ;

	/**
	Returns the base table name for the column.
	
	@returns 		the base table name for the column.

	*/
	String getTable() throws RDMException; 

	/**
	Returns the base database name for the column.
	
	@returns 		base database name for the column.

	*/
	String getDbase() throws RDMException; 

	/**
	Returns the base catalog name for the column.
	
	@returns 		base catalog name for the column.

	*/
	String getCatalog() throws RDMException;

}
