package com.evnotro.rdm.sql;

/**  
This class represents an SQL error.

*/

public class RSQLError {
	/**
	 * The fields are set only in the protected constructor, and the class offers no setters.
	 */
	String errCode;
	String SQLState;
	String errString;
	
	protected RSQLError(String errCode, String SQLState, String errString) {
		this.errCode = errCode;
		this.SQLState = SQLState;
		this.errString = errString;
	}
	
	/**
	Returns the error code returned for the warning.
	 
	@returns  		the error code.
	*/
	public String getErrCode() {
		return errCode;
	}
	
	/**
	Returns the SQLState for the warning.

	@return 		Five character String representing the SQLState

	*/
	public String getSQLState() {
		return SQLState;
	}
	
	/**
	Returns the error string for the warning.

	@return 		A human-readable descriptive string of the warning

	*/
	public String getErrString() {
		return errString;
	}
}
