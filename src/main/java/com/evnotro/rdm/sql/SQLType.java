/*
 * Defines the short type codes that identify SQL value kinds. The column and parameter classes
 * send one as a 16-bit tag before their payload, for example tTIME is 17 and tTIMESTAMP is 18.
 */
package com.evnotro.rdm.sql;

public class SQLType {
    /**
     * Codes run consecutively from -1 to 30. A wire tag is the plain short value, so renumbering
     * any constant changes what is sent.
     */
    public final static short tZERODIV = -1;
    public final static short tNOVAL = 0;
    public final static short tCHAR = 1;
    public final static short tVARCHAR = 2;
    public final static short tWCHAR = 3;
    public final static short tWVARCHAR = 4;
    public final static short tBINARY = 5;
    public final static short tVARBINARY = 6;
    public final static short tBOOL = 7;
    public final static short tTINYINT = 8;
    public final static short tSMALLINT = 9;
    public final static short tINTEGER = 10;
    public final static short tBIGINT = 11;
    public final static short tREAL = 12;
    public final static short tFLOAT = 13;
    public final static short tDOUBLE = 14;
    public final static short tBCD = 15;
    public final static short tDATE = 16;
    public final static short tTIME = 17;
    public final static short tTIMESTAMP = 18;
    public final static short tROWID = 19;
    public final static short tCLOB = 20;
    public final static short tWCLOB = 21;
    public final static short tBLOB = 22;
    public final static short tDEFAULT = 23;
    public final static short tNULL = 24;
    public final static short tPROCVAR = 25;
    public final static short tPARAMREF = 26;
    public final static short tVALUE = 27;
    public final static short tCOLREF = 28;
    public final static short tRESULTCOL = 29;
    /**
     * Sits one above tRESULTCOL, the last code before it.
     */
    public final static short tMAXSQLTYPE = 30;

}
