/*
 * Describes one parameter of an SQL statement from three stored facts: a native type code, a
 * maximum length and a nullability flag. On demand it translates them into the forms
 * java.sql.ParameterMetaData uses: a Java class name, a java.sql.Types constant, a type name, a
 * precision, a scale, a mode and a nullability code. Each translation is a separate switch over
 * the same native codes. A new native type therefore needs a case in every switch, or it falls to
 * each default: Object, Types.OTHER, "UNKNOWN" and precision 0. Nothing is computed or cached at
 * construction, and no method changes the fields afterwards.
 */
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
        // Values are stored as given, with no range check. len is read only by getPrecision, and
        // only for the character and binary codes.
        this.type = type;
        this.len = len;
        this.nullable = nullable;
    }
    
    /**
     * Returns the fully qualified class name that a value of this type maps to. The binary codes
     * give "[B", the name Class.getName() reports for byte[], and any code not listed gives
     * java.lang.Object.
     */
    public String getClassName() {
        String className;
        
        switch (type) {
        case SQLType.tCHAR:
        case SQLType.tVARCHAR:
        case SQLType.tWCHAR:
        case SQLType.tWVARCHAR:
        // The large character types map to String like the short ones, while getType keeps them
        // apart as CLOB and NCLOB.
        case SQLType.tCLOB:
        case SQLType.tWCLOB:
            className = "java.lang.String";
            break;
        case SQLType.tBINARY:
        case SQLType.tVARBINARY:
        case SQLType.tBLOB:
            className = "[B";
            break;
        case SQLType.tBOOL:
            className = "java.lang.Boolean";
            break;
        case SQLType.tTINYINT:
            className = "java.lang.Byte";
            break;
        case SQLType.tSMALLINT:
            className = "java.lang.Short";
            break;
        case SQLType.tINTEGER:
        // ROWID shares Integer with INTEGER here, while getType reports Types.ROWID for it and
        // getPrecision reports 19.
        case SQLType.tROWID:
            className = "java.lang.Integer";
            break;
        case SQLType.tBIGINT:
            className = "java.lang.Long";
            break;
        case SQLType.tREAL:
            className = "java.lang.Float";
            break;
        case SQLType.tFLOAT:
        // FLOAT and DOUBLE both map to Double, and only REAL maps to Float.
        case SQLType.tDOUBLE:
            className = "java.lang.Double";
            break;
        case SQLType.tBCD:
            className = "java.math.BigDecimal";
            break;
        case SQLType.tDATE:
            className = "java.sql.Date";
            break;
        case SQLType.tTIME:
            className = "java.sql.Time";
            break;
        case SQLType.tTIMESTAMP:
            className = "java.sql.Timestamp";
            break;
        default :
            className = "java.lang.Object";
        }

        return className;
    }
    
    /**
     * Every parameter is reported as input only.
     */
    public int getMode() {
        return ParameterMetaData.parameterModeIn;
    }
    
    /**
     * Maps each native code to one java.sql.Types constant, with the wide character codes going to
     * the N-prefixed variants. For example, tWVARCHAR gives Types.NVARCHAR, and codes not listed
     * give Types.OTHER.
     */
    public int getType() {
        int returnType;
        switch (type) {
        case SQLType.tCHAR:
            returnType = Types.CHAR;
            break;
        case SQLType.tVARCHAR:
            returnType = Types.VARCHAR;
            break;
        case SQLType.tWCHAR:
            returnType = Types.NCHAR;
            break;
        case SQLType.tWVARCHAR:
            returnType = Types.NVARCHAR;
            break;
        case SQLType.tCLOB:
            returnType = Types.CLOB;
            break;
        case SQLType.tWCLOB:
            returnType = Types.NCLOB;
            break;
        case SQLType.tBINARY:
            returnType = Types.BINARY;
            break;
        case SQLType.tVARBINARY:
            returnType = Types.VARBINARY;
            break;
        case SQLType.tBLOB:
            returnType = Types.BLOB;
            break;
        case SQLType.tBOOL:
            returnType = Types.BOOLEAN;
            break;
        case SQLType.tTINYINT:
            returnType = Types.TINYINT;
            break;
        case SQLType.tSMALLINT:
            returnType = Types.SMALLINT;
            break;
        case SQLType.tINTEGER:
            returnType = Types.INTEGER;
            break;
        case SQLType.tROWID:
            returnType = Types.ROWID;
            break;
        case SQLType.tBIGINT:
            returnType = Types.BIGINT;
            break;
        case SQLType.tREAL:
            returnType = Types.REAL;
            break;
        case SQLType.tFLOAT:
            returnType = Types.FLOAT;
            break;
        case SQLType.tDOUBLE:
            returnType = Types.DOUBLE;
            break;
        case SQLType.tBCD:
            // Native BCD is reported as DECIMAL, and getClassName pairs it with BigDecimal.
            returnType = Types.DECIMAL;
            break;
        case SQLType.tDATE:
            returnType = Types.DATE;
            break;
        case SQLType.tTIME:
            returnType = Types.TIME;
            break;
        case SQLType.tTIMESTAMP:
            returnType = Types.TIMESTAMP;
            break;
        default :
            returnType = Types.OTHER;
        }
        return returnType;
    }
    
    /**
     * Returns the type name as a text label, which for some codes differs from the Types constant
     * name. tCLOB gives "LONG VARCHAR", tBLOB gives "LONG VARBINARY" and tBOOL gives "BIT", while
     * getType reports CLOB, BLOB and BOOLEAN for them.
     */
    public String getTypeName() {
        String typeName;
        switch (type) {
        case SQLType.tCHAR:
            typeName = "CHAR";
            break;
        case SQLType.tVARCHAR:
            typeName = "VARCHAR";
            break;
        case SQLType.tWCHAR:
            typeName = "WCHAR";
            break;
        case SQLType.tWVARCHAR:
            typeName = "WVARCHAR";
            break;
        case SQLType.tCLOB:
            typeName = "LONG VARCHAR";
            break;
        case SQLType.tWCLOB:
            typeName = "LONG WVARCHAR";
            break;
        case SQLType.tBINARY:
            typeName = "BINARY";
            break;
        case SQLType.tVARBINARY:
            typeName = "VARBINARY";
            break;
        case SQLType.tBLOB:
            typeName = "LONG VARBINARY";
            break;
        case SQLType.tBOOL:
            typeName = "BIT";
            break;
        case SQLType.tTINYINT:
            typeName = "TINYINT";
            break;
        case SQLType.tSMALLINT:
            typeName = "SMALLINT";
            break;
        case SQLType.tINTEGER:
            typeName = "INTEGER";
            break;
        case SQLType.tROWID:
            typeName = "ROWID";
            break;
        case SQLType.tBIGINT:
            typeName = "BIGINT";
            break;
        case SQLType.tREAL:
            typeName = "REAL";
            break;
        case SQLType.tFLOAT:
            typeName = "FLOAT";
            break;
        case SQLType.tDOUBLE:
            typeName = "DOUBLE";
            break;
        case SQLType.tBCD:
            typeName = "DECIMAL";
            break;
        case SQLType.tDATE:
            typeName = "DATE";
            break;
        case SQLType.tTIME:
            typeName = "TIME";
            break;
        case SQLType.tTIMESTAMP:
            typeName = "TIMESTAMP";
            break;
        default :
            typeName = "UNKNOWN";
        }
        return typeName;
    }
    
    /**
     * Reports len only for the six fixed and variable character and binary codes, and a fixed
     * number per type for the rest. A tVARCHAR declared with len 50 gives 50, while a tINTEGER
     * gives 10 whatever its len.
     */
    public int getPrecision() {
        int precision;
        
        switch (type) {
        case SQLType.tCHAR:
        case SQLType.tVARCHAR:
        case SQLType.tWCHAR:
        case SQLType.tWVARCHAR:
        case SQLType.tBINARY:
        case SQLType.tVARBINARY:
            precision = len;
            break;
        case SQLType.tBCD:
            // BCD precision is fixed at 31 and does not depend on len.
            precision = 31;
            break;
        case SQLType.tTINYINT:
            precision = 3;
            break;
        case SQLType.tSMALLINT:
            precision = 5;
            break;
        case SQLType.tINTEGER:
        case SQLType.tDATE:
            precision = 10;
            break;
        case SQLType.tBIGINT:
            precision = 19;
            break;
        case SQLType.tREAL:
            precision = 7;
            break;
        case SQLType.tFLOAT:
        case SQLType.tDOUBLE:
            precision = 15;
            break;
        case SQLType.tBOOL:
            precision = 1;
            break;
        case SQLType.tTIME:
            precision = 13;
            break;
        case SQLType.tTIMESTAMP:
            precision = 24;
            break;
        case SQLType.tROWID:
            precision = 19;
            break;
        default :
            // The large object codes tCLOB, tWCLOB and tBLOB are not listed, so they land here and
            // report 0 regardless of len.
            precision = 0;
        }

        return precision;
    }
    
    /**
     * Scale is 0 for every type, tBCD included.
     */
    public int getScale() {
        return 0;
    }
    
    /**
     * Only two of the ParameterMetaData nullability codes can come out, and
     * parameterNullableUnknown is never returned.
     */
    public int getNullable() {
        int nullableInd;
        
        if (nullable) {
            nullableInd = ParameterMetaData.parameterNullable;
        } else {
            nullableInd = ParameterMetaData.parameterNoNulls;
        }

        return nullableInd;
    }
}
