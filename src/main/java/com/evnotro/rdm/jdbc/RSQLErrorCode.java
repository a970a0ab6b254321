/*
 * Defines error codes as integer constants in one holder class that has no methods and no state.
 * Each code is a distinct value, running from -5 up to 211 with no gaps, so a code can be compared
 * with == or used as a switch case label. Every field is a static final int set from a literal, so
 * Java copies the value into each class that reads it at compile time. A changed number therefore
 * reaches callers only after they are recompiled.
 */
package com.evnotro.rdm.jdbc;

/**
 * The class is public and has only the implicit constructor, so it can be instantiated, but an
 * instance holds nothing; the constants are read through the class name.
 */
public class RSQLErrorCode {
    /**
     * The codes below zero run from -5 here up to -1 at errNOMOREDATA, five values in all, so a
     * test such as code < 0 matches exactly these five.
     */
    public static final int errINVHANDLE = -5;
    public static final int errNEEDDATA = -4;
    public static final int errIGNORE = -3;
    public static final int errSQLERROR = -2;
    public static final int errNOMOREDATA = -1;
    /**
     * Zero is the only code that is neither negative nor positive, so testing code == errSUCCESS
     * is the same check as testing code == 0.
     */
    public static final int errSUCCESS = 0;
    /**
     * The positive codes start at 1 and rise by one on each line, 211 values in all, so a code's
     * place in this run equals its value; for example, errSYNTAX two lines down is 3.
     */
    public static final int errTRUNCATE = 1;
    public static final int errPSPFAILURE = 2;
    public static final int errSYNTAX = 3;
    public static final int errNOCRDB = 4;
    public static final int errGENDDLFILE = 5;
    public static final int errBADREFDCOL = 6;
    public static final int errPKNOTFOUND = 7;
    public static final int errFKPKMISMATCH = 8;
    public static final int errBADFORKEYCOL = 9;
    public static final int errDUPCOLNAME = 10;
    public static final int errDUPTABNAME = 11;
    public static final int errDUPCURSOR = 12;
    public static final int errNODOMAIN = 13;
    public static final int errTABNOTFOUND = 14;
    public static final int errDATETIMEOVF = 15;
    public static final int errBADKEYCOL = 16;
    public static final int errGENFILE = 17;
    public static final int errNOMEMORY = 18;
    public static final int errBADFORMAT = 19;
    public static final int errBADBINLITERAL = 20;
    public static final int errBADLITERAL = 21;
    public static final int errTOOLONG = 22;
    public static final int errNODB = 23;
    public static final int errCATNOTFOUND = 24;
    public static final int errINITDB = 25;
    public static final int errFILEIO = 26;
    public static final int errNOTOPEN = 27;
    public static final int errINVARG = 28;
    public static final int errINVNULL = 29;
    public static final int errOPENHDBCS = 30;
    public static final int errBADDATALEN = 31;
    public static final int errTYPEATTR = 32;
    public static final int errCOLNUMBER = 33;
    public static final int errPARNUMBER = 34;
    public static final int errFCNSEQ = 35;
    public static final int errTRACTIVE = 36;
    public static final int errTRNOTACT = 37;
    public static final int errRDMERROR = 38;
    public static final int errCONNECTED = 39;
    public static final int errDBTBO = 40;
    public static final int errDBNOTOPEN = 41;
    public static final int errINSERTVALS = 42;
    public static final int errSELECTCOLS = 43;
    public static final int errNOCOLUMN = 44;
    public static final int errNUMPAR = 45;
    public static final int errNOTNULL = 46;
    public static final int errTABNOTLISTED = 47;
    public static final int errCOLNOTFOUND = 48;
    public static final int errFETCHTYPE = 49;
    public static final int errROWVALUE = 50;
    public static final int errCURPOS = 51;
    public static final int errCURSTATE = 52;
    public static final int errNOTSELECT = 53;
    public static final int errRANGE = 54;
    public static final int errDATALOST = 55;
    public static final int errREFINTEGRITY = 56;
    public static final int errCLOSEHDBC = 57;
    public static final int errDRVMEMORY = 58;
    public static final int errATTRVALUE = 59;
    public static final int errOPTIONRANGE = 60;
    public static final int errROWERROR = 61;
    public static final int errOPTCHANGED = 62;
    public static final int errTYPEMISMATCH = 63;
    public static final int errESCAPECHAR = 64;
    public static final int errINVSTATE = 65;
    public static final int errWHERECALCS = 66;
    public static final int errDIVBY0 = 67;
    public static final int errESCAPE = 68;
    public static final int errDDLNOTEXEC = 69;
    public static final int errINVPARAM = 70;
    public static final int errDUPPROC = 71;
    public static final int errNOPROC = 72;
    public static final int errNUMARGS = 73;
    public static final int errJOINCOLS = 74;
    public static final int errKEYCOLLIMIT = 75;
    public static final int errBADOUTERJOIN = 76;
    public static final int errHDBCINUSE = 77;
    public static final int errREGISTERED = 78;
    public static final int errVIRTABPOS = 79;
    public static final int errVIRTABCOLTYPE = 80;
    public static final int errVIRTABERROR = 81;
    public static final int errNOTREGISTERED = 82;
    public static final int errUDF = 83;
    public static final int errUDFNOVAL = 84;
    public static final int errUDFDEFN = 85;
    public static final int errUDFARG = 86;
    public static final int errUDFNOARGS = 87;
    public static final int errFKSETNULL = 88;
    public static final int errINSERTCOLREF = 89;
    public static final int errDUPLICATE = 90;
    public static final int errNOSETNULL = 91;
    public static final int errNOCASCADE = 92;
    public static final int errRESTRICTED = 93;
    public static final int errDUPJOINCOL = 94;
    public static final int errNOJOINCOLMATCH = 95;
    public static final int errSORTCOLREF = 96;
    public static final int errFCNARG = 97;
    public static final int errNUMFCNARGS = 98;
    public static final int errREADONLY = 99;
    public static final int errINVSTMT = 100;
    public static final int errDISTINCT = 101;
    public static final int errCANCELED = 102;
    public static final int errGROUPBYAGGFN = 103;
    public static final int errBADCTYPE = 104;
    public static final int errBADSTYPE = 105;
    public static final int errNOTCURSOR = 106;
    public static final int errINVDESCIDX = 107;
    public static final int errTXUNKNOWN = 108;
    public static final int errNOTPREPARED = 109;
    public static final int errINVOPNOW = 110;
    public static final int errINVTXTYPE = 111;
    public static final int errINVIRDMOD = 112;
    public static final int errAUTODESCR = 113;
    public static final int errBADDESCINFO = 114;
    public static final int errDESCRANGE = 115;
    public static final int errSCALE = 116;
    public static final int errPARMTYPE = 117;
    public static final int errTIMEOUT = 118;
    public static final int errNOTCAPABLE = 119;
    public static final int errNOTIMPLEMENTED = 120;
    public static final int errINVCONVERT = 121;
    public static final int errNOINDVAR = 122;
    public static final int errNOTSUPPORTED = 123;
    public static final int errINVTFSSPEC = 124;
    public static final int errIEF = 125;
    public static final int errTFSERROR = 126;
    public static final int errREMOTEERROR = 127;
    public static final int errCOMERROR = 128;
    public static final int errROTRACT = 129;
    public static final int errUNLOCKINTRANS = 130;
    public static final int errNOTLOCKED = 131;
    public static final int errLOCKSACTIVE = 132;
    public static final int errNOPENDBS = 133;
    public static final int errMULTIDBTRANS = 134;
    public static final int errINVDATEFMT = 135;
    public static final int errINVDATESEP = 136;
    public static final int errINVOPENMODE = 137;
    public static final int errEXCLUSIVE = 138;
    public static final int errNOTUPDATEABLE = 139;
    public static final int errBLOBDEFAULT = 140;
    public static final int errBLOBEXPR = 141;
    public static final int errDATAATEXEC = 142;
    public static final int errBLOBPARSONLY = 143;
    public static final int errBADBLOBPAR = 144;
    public static final int errCONCATNULL = 145;
    public static final int errFCNRANGE = 146;
    public static final int errCOLRANGE = 147;
    public static final int errSCOPERANGE = 148;
    public static final int errNULLRANGE = 149;
    public static final int errUNIQUERANGE = 150;
    public static final int errACCURANGE = 151;
    public static final int errSQLTYPE = 152;
    public static final int errCIRCTABREF = 153;
    public static final int errTFSFAILURE = 154;
    public static final int errVARCHARLEN = 155;
    public static final int errNOPGSANDROWS = 156;
    public static final int errCIRTABDELETE = 157;
    public static final int errMAXROWS = 158;
    public static final int errDEFEREDBLOB = 159;
    public static final int errDBEXISTS = 160;
    public static final int errTFSINIT = 161;
    public static final int errLOCKMODE = 162;
    public static final int errNOUPDCOLS = 163;
    public static final int errAUTOCOMMIT = 164;
    public static final int errCURSORTABLE = 165;
    public static final int errNOTINPROC = 166;
    public static final int errRDONLYFLAG = 167;
    public static final int errTABLEREF = 168;
    public static final int errDBOPENMODE = 169;
    public static final int errNESTEDAGGS = 170;
    public static final int errCHARREQD = 171;
    public static final int errCONNECT = 172;
    public static final int errLOCKSFREED = 173;
    public static final int errINVTRID = 174;
    public static final int errUNIONOPEN = 175;
    public static final int errDBUNAVAIL = 176;
    public static final int errDBOPEN = 177;
    public static final int errRDONLYDB = 178;
    public static final int errNOBLOBSORT = 179;
    public static final int errNOBLOBGROUP = 180;
    public static final int errINVARGTYPE = 181;
    public static final int errDIFFCONNS = 182;
    public static final int errOUTERJOIN = 183;
    public static final int errSHOWPLAN = 184;
    public static final int errQUERYUDF = 185;
    public static final int errVTACCESS = 186;
    public static final int errVTSPACE = 187;
    public static final int errNOWHEREBLOB = 188;
    public static final int errINVTYPEMAP = 189;
    public static final int errNAMEDPARAM = 190;
    public static final int errUNUSED000 = 191;
    public static final int errDBACTIVE = 192;
    public static final int errDBINUSE = 193;
    public static final int errNOTINUDF = 194;
    public static final int errCOREDBOPEN = 195;
    public static final int errCATVERSION = 196;
    public static final int errONCLAUSE = 197;
    public static final int errGROUPRESULT = 198;
    public static final int errDOCROOTUSED = 199;
    public static final int errNOVTENTRY = 200;
    public static final int errNOVTSINDB = 201;
    public static final int errINVCURSOR = 202;
    public static final int errCURSORTAB = 203;
    public static final int errFORUPDCOL = 204;
    public static final int errINVPROC = 205;
    public static final int errNOTUDFAGG = 206;
    public static final int errNODBTABLES = 207;
    public static final int errDDLKEYWORD = 208;
    public static final int errINVFILETYPE = 209;
    public static final int errTBD = 210;
    /**
     * This is the highest code. The whole set spans -5 to 211, 217 constants, so any int outside
     * that range matches none of them.
     */
    public static final int errSYSTEM = 211;
}
