package com.evnotro.rdm.sql;

import java.sql.ParameterMetaData;
import java.sql.Types;

/**
 * Descriptor for one parameter of an SQL query
 *
 */
public class RSQLParamDesc
{
    
    /** The type of the parameter */
    private short type;
    
    /** The max length of the parameter */
    private int len;
    
    /** Whether or not a parameter is nullable */
    private boolean nullable;
    
    /**
     * Constructor for a parameter descriptor.
     * @param type of parameter
     * @param len max length of parameter
     * @param nullable whether or not parameter is nullable
     */
    public RSQLParamDesc(short type, int len, boolean nullable) {
        // type holds the server's own code (the values listed in getClassName()), not a
        // java.sql.Types constant. len is used only by getPrecision().
        this.type = type;
        this.len = len;
        this.nullable = nullable;
    }
    
    /**
     * Maps the server type code to the Java class name reported for this parameter. Any code not
     * listed falls back to java.lang.Object.
     */
    public String getClassName() {
        String className;
        
        switch (type) {
        case 1:  // CHAR
        case 2:  // VARCHAR
        case 3:  // WCHAR
        case 4:  // WVARCHAR
        case 20: // LONG VARCHAR
        case 21: // LONG WVARCHAR
            className = "java.lang.String";
            break;
        case 5:  // BINARY
        case 6:  // VARBINARY
        case 22: // LONG VARBINARY
            className = "[B";
            break;
        case 7:  // BIT
            className = "java.lang.Boolean";
            break;
        case 8:  // TINYINT
            className = "java.lang.Byte";
            break;
        case 9:  // SMALLINT
            className = "java.lang.Short";
            break;
        case 10: // INTEGER
        case 19: // ROWID
            className = "java.lang.Integer";
            break;
        case 11: // BIGINT
            className = "java.lang.Long";
            break;
        case 12: // REAL
            className = "java.lang.Float";
            break;
        case 13: // FLOAT
        case 14: // DOUBLE
            className = "java.lang.Double";
            break;
        case 15: // DECIMAL
            className = "java.math.BigDecimal";
            break;
        case 16: // DATE
            className = "java.sql.Date";
            break;
        case 17: // TIME
            className = "java.sql.Time";
            break;
        case 18: // TIMESTAMP
            className = "java.sql.Timestamp";
            break;
        default :
            className = "java.lang.Object";
        }

        return className;
    }
    
    /**
     * Every parameter is reported as input only. The value 1 is ParameterMetaData.parameterModeIn.
     */
    public int getMode() {
        return 1; // IN
    }
    
    /**
     * Maps the server code to a java.sql.Types constant. The long character and binary codes map
     * to CLOB, NCLOB and BLOB, and BIT maps to BOOLEAN. An unknown code gives Types.OTHER.
     */
    public int getType() {
        int returnType;
        switch (type) {
        case 1:
            returnType = Types.CHAR;
            break;
        case 2:
            returnType = Types.VARCHAR;
            break;
        case 3:
            returnType = Types.NCHAR;
            break;
        case 4:
            returnType = Types.NVARCHAR;
            break;
        case 20:
            returnType = Types.CLOB;
            break;
        case 21:
            returnType = Types.NCLOB;
            break;
        case 5:
            returnType = Types.BINARY;
            break;
        case 6:
            returnType = Types.VARBINARY;
            break;
        case 22:
            returnType = Types.BLOB;
            break;
        case 7:
            returnType = Types.BOOLEAN;
            break;
        case 8:
            returnType = Types.TINYINT;
            break;
        case 9:
            returnType = Types.SMALLINT;
            break;
        case 10:
            returnType = Types.INTEGER;
            break;
        case 19:
            returnType = Types.ROWID;
            break;
        case 11:
            returnType = Types.BIGINT;
            break;
        case 12:
            returnType = Types.REAL;
            break;
        case 13:
            returnType = Types.FLOAT;
            break;
        case 14:
            returnType = Types.DOUBLE;
            break;
        case 15:
            returnType = Types.DECIMAL;
            break;
        case 16:
            returnType = Types.DATE;
            break;
        case 17:
            returnType = Types.TIME;
            break;
        case 18:
            returnType = Types.TIMESTAMP;
            break;
        default :
            returnType = Types.OTHER;
        }
        return returnType;
    }
    
    /**
     * These names use the server's spelling (WCHAR, BIT, LONG VARCHAR), not the JDBC names that
     * getType() returns. An unknown code gives UNKNOWN.
     */
    public String getTypeName() {
        String typeName;
        switch (type) {
        case 1:
            typeName = "CHAR";
            break;
        case 2:
            typeName = "VARCHAR";
            break;
        case 3:
            typeName = "WCHAR";
            break;
        case 4:
            typeName = "WVARCHAR";
            break;
        case 20:
            typeName = "LONG VARCHAR";
            break;
        case 21:
            typeName = "LONG WVARCHAR";
            break;
        case 5:
            typeName = "BINARY";
            break;
        case 6:
            typeName = "VARBINARY";
            break;
        case 22:
            typeName = "LONG VARBINARY";
            break;
        case 7:
            typeName = "BIT";
            break;
        case 8:
            typeName = "TINYINT";
            break;
        case 9:
            typeName = "SMALLINT";
            break;
        case 10:
            typeName = "INTEGER";
            break;
        case 19:
            typeName = "ROWID";
            break;
        case 11:
            typeName = "BIGINT";
            break;
        case 12:
            typeName = "REAL";
            break;
        case 13:
            typeName = "FLOAT";
            break;
        case 14:
            typeName = "DOUBLE";
            break;
        case 15:
            typeName = "DECIMAL";
            break;
        case 16:
            typeName = "DATE";
            break;
        case 17:
            typeName = "TIME";
            break;
        case 18:
            typeName = "TIMESTAMP";
            break;
        default :
            typeName = "UNKNOWN";
        }
        return typeName;
    }
    
    /**
     * Character and binary types report len, their declared maximum length. Other types report a
     * fixed digit count or display width, for example 10 for INTEGER and DATE and 24 for
     * TIMESTAMP. The long types and unknown codes report 0.
     */
    public int getPrecision() {
        int precision;
        
        switch (type) {
        case 1:  // CHAR
        case 2:  // VARCHAR
        case 3:  // WCHAR
        case 4:  // WVARCHAR
        case 5:  // BINARY
        case 6:  // VARBINARY
            precision = len;
            break;
        case 15: // DECIMAL
            // Fixed at 31 digits whatever len holds.
            precision = 31;
            break;
        case 8:  // TINYINT
            precision = 3;
            break;
        case 9:  // SMALLINT
            precision = 5;
            break;
        case 10: // INTEGER
        case 16: // DATE
            precision = 10;
            break;
        case 11: // BIGINT
            precision = 19;
            break;
        case 12: // REAL
            precision = 7;
            break;
        case 13: // FLOAT
        case 14: // DOUBLE
            precision = 15;
            break;
        case 7:  // BIT
            precision = 1;
            break;
        case 17: // TIME
            precision = 13;
            break;
        case 18: // TIMESTAMP
            precision = 24;
            break;
        case 19: // ROWID
            precision = 19;
            break;
        default :
            precision = 0;
        }

        return precision;
    }
    
    public int getScale() {
        // Scale is reported as 0 for every type, DECIMAL included.
        return 0;
    }
    
    public int getNullable() {
        int nullableInd;
        
        // Only two states are ever reported. parameterNullableUnknown is never returned.
        if (nullable) {
            nullableInd = ParameterMetaData.parameterNullable;
        } else {
            nullableInd = ParameterMetaData.parameterNoNulls;
        }

        return nullableInd;
    }
}
