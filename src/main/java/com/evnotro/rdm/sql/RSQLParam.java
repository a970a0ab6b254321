package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RDMInvalidParameterTypeException;
import com.evnotro.rdm.util.RPC;

import java.io.IOException;

/**
 * The Class RSQLParam is the base class for all parameters used to specify
 * a parameterized SQL statement.
 */
public abstract class RSQLParam
{
    // Message text for an invalid parameter type
    final static String invalidParamType = "invalid parameter type";

    /** The type of datum. */
    int type;

    /**
     * The constructor.
     * 
     * @param type The parameter type.
     */
    protected RSQLParam(int type) {
        // getType() reports this code. In the subclasses shown, send() writes the same code
        // separately (9 for short, 1 for string, 24 for null), so the two must be changed
        // together.
        this.type = type;
    }

    /**
     * This method allows the user to query the parameter for an indication of
     * whether or not it is null.
     * 
     * @return true, if it is null, else false.
     */
    public boolean isNull()
    {
        // Only a subclass that represents NULL overrides this. Every other parameter reports
        // false.
        return false;
    }
    
    /**
     * This allows the user to query the parameter for its type.
     * 
     * @return the type code.
     */
    public int getType()
    {
        return type;
    }

    /**
     * This allows the parameter to be converted to a String object for querying.
     * 
     * @return the value as a String
     */
    String getString() throws RDMException
    {
    	// Each getter in this class throws by default. A subclass overrides only the conversions
    	// it supports, so any other conversion fails with RDMInvalidParameterTypeException.
    	throw new RDMInvalidParameterTypeException();
    }
    
    /**
     * This allows the parameter to be converted to a byte array for querying.
     * 
     * @return the value as a byte array
     */
    byte[] getBytes() throws RDMException
    {
    	throw new RDMInvalidParameterTypeException();
    }
    
    /**
     * This allows the parameter to be converted to a boolean for querying.
     * 
     * @return the value as a boolean.
     */
    boolean getBoolean() throws RDMException
    {
    	throw new RDMInvalidParameterTypeException();
    }

    /**
     * This allows the parameter to be converted to a byte for querying.
     * 
     * @return the value as a byte.
     */
    byte getByte() throws RDMException
    {
    	throw new RDMInvalidParameterTypeException();
    }
    
    /**
     * This allows the parameter to be converted to a short for querying.
     * 
     * @return the value as a short.
     */
    short getShort() throws RDMException
    {
    	throw new RDMInvalidParameterTypeException();
    }
    
    /**
     * This allows the parameter to be converted to an int for querying.
     * 
     * @return the value as an int.
     */
    int getInt() throws RDMException
    {
    	throw new RDMInvalidParameterTypeException();
    }
    
    /**
     * This allows the parameter to be converted to a long for querying.
     * 
     * @return the value as a long.
     */
    long getLong() throws RDMException
    {
    	throw new RDMInvalidParameterTypeException();
    }
    
    /**
     * This allows the parameter to be converted to a float for querying.
     * 
     * @return the value as a float.
     */
    float getFloat() throws RDMException
    {
    	throw new RDMInvalidParameterTypeException();
    }
    
    /**
     * This allows the parameter to be converted to a double for querying.
     * 
     * @return the value as a double
     */
    double getDouble() throws RDMException
    {
    	throw new RDMInvalidParameterTypeException();
    }
    
    /**
     * This allows the parameter to be converted to a RDate for querying.
     * 
     * @return the value as a RDate.
     */
    int getDate() throws RDMException
    {
    	// The date comes back as an int in RDate form, not as a java.sql.Date.
    	throw new RDMInvalidParameterTypeException();
    }
        
    /**
     * This allows the parameter to be converted to a RTime for querying.
     * 
     * @return the value as a RTime
     */
    int getTime() throws RDMException
    {
    	// The time comes back as an int in RTime form.
    	throw new RDMInvalidParameterTypeException();
    }
    
    /**
     * This allows the parameter to be converted to a RTimestamp for querying.
     * 
     * @return the value as a RTimestamp.
     */
    int[] getTimestamp() throws RDMException
    {
    	// The timestamp comes back as an int array in RTimestamp form, not as a single value.
    	throw new RDMInvalidParameterTypeException();
    }
    
    /**
     * This allows the parameter to send itself through an RPC: its type code
     * followed by its value.
     *
     * @param rpc the RPC to send through
     * @throws IOException 
     */
    abstract void send(RPC rpc) throws IOException;

    /**
     * This is used by the execute() method to send a parameter marked as
     * being sent [at exec] using putData().
     *
     * @param stmt the statement
     * @throws RDMException the client side exception
     */
    void sendDataAtExec(RSQLStatement stmt) throws RDMException
    {
    	// This throws unless a subclass supports sending its value at execution time through
    	// putData().
    	throw new RDMInvalidParameterTypeException();
    }
}
