package com.evnotro.rdm.sql;

/**
 * Type tags. The send methods write them as 16-bit values, so each number is part of the message
 * format and renumbering one changes what is sent.
 */
public class SQLType {
    /**
     * The only negative code; 0 is tNOVAL.
     */
    public final static short tZERODIV = (short) -1;
    public final static short tNOVAL = (short) 0;
    public final static short tCHAR = (short) 1;
    public final static short tVARCHAR = (short) 2;
    public final static short tWCHAR = (short) 3;
    public final static short tWVARCHAR = (short) 4;
    public final static short tBINARY = (short) 5;
    public final static short tVARBINARY = (short) 6;
    public final static short tBOOL = (short) 7;
    public final static short tTINYINT = (short) 8;
    public final static short tSMALLINT = (short) 9;
    public final static short tINTEGER = (short) 10;
    public final static short tBIGINT = (short) 11;
    public final static short tREAL = (short) 12;
    public final static short tFLOAT = (short) 13;
    public final static short tDOUBLE = (short) 14;
    public final static short tBCD = (short) 15;
    public final static short tDATE = (short) 16;
    public final static short tTIME = (short) 17;
    public final static short tTIMESTAMP = (short) 18;
    public final static short tROWID = (short) 19;
    public final static short tCLOB = (short) 20;
    public final static short tWCLOB = (short) 21;
    public final static short tBLOB = (short) 22;
    public final static short tDEFAULT = (short) 23;
    public final static short tNULL = (short) 24;
    public final static short tPROCVAR = (short) 25;
    public final static short tPARAMREF = (short) 26;
    public final static short tVALUE = (short) 27;
    public final static short tCOLREF = (short) 28;
    public final static short tRESULTCOL = (short) 29;
    /**
     * One past the last real code, tRESULTCOL (29), so it can serve as an exclusive upper bound.
     */
    public final static short tMAXSQLTYPE = (short) 30;

}
