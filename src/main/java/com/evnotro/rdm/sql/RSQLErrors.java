/*
 * Maps integer RSQL error codes to RSQLError records and hands those records to the rest of the
 * package. Each record holds a symbolic name, a five-character SQLSTATE and a message. A static
 * initializer fills one shared Hashtable with fixed entries for every code from -5 to 211 before
 * any method of the class can run. Every lookup goes through findError. On a miss, the
 * two-argument getError overloads ask an RSQL or RSQLStatement for the record and store any answer
 * with addError, so the table grows at run time and later lookups of that code hit it. Codes
 * nothing can resolve come back as the entry for RSQLErrorCode.errSQLERROR.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.jdbc.RSQLErrorCode;
import com.evnotro.rdm.util.RDMException;

import java.util.Hashtable;

/**
 * All state and methods are static, so one table is shared by every connection and statement that
 * uses this class. Entries cached at run time by any caller are seen by all later callers.
 */
public class RSQLErrors {
	// all JDBC SQL errors, keyed by RSQL error code
	private static Hashtable<Integer, RSQLError> errorTable;

	static {
		// Capacity 254 with load factor 1.0 sets the rehash threshold at 254 entries. The fixed
		// entries below run from -5 to 211, which is 217 keys, so filling the table never
		// rehashes. About 37 codes cached later through addError fit before the first rehash.
		errorTable = new Hashtable<Integer, RSQLError>(254, 1.0f);

		// Negative keys and 0 sit beside the positive error codes in one map. A caller can pass a
		// status value straight in, without first checking its sign.
		errorTable.put(-5,
				new RSQLError("errINVHANDLE", "02002", "invalid connection or statement handle"));
		errorTable.put(-4, new RSQLError("errNEEDDATA", "01000", "need data"));
		errorTable.put(-3, new RSQLError("errIGNORE", "RX001", "ignore this error"));
		errorTable.put(-2, new RSQLError("errSQLERROR", "RX002", "internal SQL error"));
		errorTable.put(-1, new RSQLError("errNOMOREDATA", "02000", "no more data"));
		// Code 0 maps to SQLSTATE 00000, the standard success state. A lookup of 0 therefore
		// yields a record even when nothing failed.
		errorTable.put(0, new RSQLError("errSUCCESS", "00000", "no error was detected"));
		// SQLSTATE class 01 marks a warning, not an error. Code 1 here, and codes -4, 61 and 62,
		// carry class 01 states, so a caller keying on the SQLSTATE class can treat them as
		// non-fatal.
		errorTable.put(1, new RSQLError("errTRUNCATE", "01004", "data truncation"));
		errorTable.put(2, new RSQLError("errPSPFAILURE", "RX003", "psp subsystem initialization failure"));
		// Many codes share SQLSTATE 42000; codes 3 and 4 are one example. Only the name and
		// message tell them apart, so a code cannot be recovered from its SQLSTATE.
		errorTable.put(3, new RSQLError("errSYNTAX", "42000", "syntax error"));
		errorTable.put(4, new RSQLError("errNOCRDB", "42000", "no CREATE DATABASE has been issued"));
		errorTable.put(5,
				new RSQLError("errGENDDLFILE", "RX004", "unable to open RDM core-level DDL file"));
		errorTable.put(6,
				new RSQLError("errBADREFDCOL", "42000", "column is not declared in referenced table"));
		errorTable.put(7,
				new RSQLError("errPKNOTFOUND", "42000", "matching primary key does not exist in referenced table"));
		errorTable.put(8,
				new RSQLError("errFKPKMISMATCH", "42000", "foreign/primary key columns do not match"));
		errorTable.put(9,
				new RSQLError("errBADFORKEYCOL", "42000", "foreign key column is not declared in table"));
		errorTable.put(10,
				new RSQLError("errDUPCOLNAME", "42S21", "column already declared in table"));
		errorTable.put(11,
				new RSQLError("errDUPTABNAME", "42S21", "table with the same name already been created"));
		errorTable.put(12,
				new RSQLError("errDUPCURSOR", "3C000", "duplicate cursor name"));
		errorTable.put(13,
				new RSQLError("errNODOMAIN", "42000", "specified domain name not found"));
		errorTable.put(14, new RSQLError("errTABNOTFOUND", "42S02", "table not found"));
		errorTable.put(15, new RSQLError("errDATETIMEOVF", "22008", "date/time value overflow"));
		errorTable.put(16, new RSQLError("errBADKEYCOL", "42000", "key column not found"));
		errorTable.put(17, new RSQLError("errGENFILE", "RX005", "unable to open file"));
		// The HY class holds states that ODBC defines for call-level interface conditions. Code 18
		// and the other HY entries use them where a driver-side condition has an ODBC state.
		errorTable.put(18, new RSQLError("errNOMEMORY", "HY013", "memory management error"));
		errorTable.put(19,
				new RSQLError("errBADFORMAT", "42000", "bad formatting specification"));
		errorTable.put(20,
				new RSQLError("errBADBINLITERAL", "22005", "bad binary literal specification"));
		errorTable.put(21, new RSQLError("errBADLITERAL", "22005", "bad literal specification"));
		errorTable.put(22, new RSQLError("errTOOLONG", "22001", "string literal too long"));
		errorTable.put(23, new RSQLError("errNODB", "42000", "database does not exist"));
		errorTable.put(24,
				new RSQLError("errCATNOTFOUND", "42000", "unable to open catalog file"));
		errorTable.put(25, new RSQLError("errINITDB", "42000", "unable to initialize database"));
		errorTable.put(26, new RSQLError("errFILEIO", "RX006", "file I/O error"));
		// Key 27 is the entry getNotConnectedError returns by its literal number. Renumbering this
		// entry without changing that method would return a different record.
		errorTable.put(27, new RSQLError("errNOTOPEN", "08003", "connection is not open"));
		errorTable.put(28, new RSQLError("errINVARG", "HY009", "invalid argument value"));
		errorTable.put(29, new RSQLError("errINVNULL", "HY009", "invalid use of null pointer"));
		errorTable.put(30,
				new RSQLError("errOPENHDBCS", "HY010", "must free all connection handles first"));
		errorTable.put(31, new RSQLError("errBADDATALEN", "HY090", "invalid string or buffer length"));
		errorTable.put(32, new RSQLError("errTYPEATTR", "07006", "data type attribute violation"));
		errorTable.put(33,
				new RSQLError("errCOLNUMBER", "07009", "invalid descriptor index (column number)"));
		errorTable.put(34,
				new RSQLError("errPARNUMBER", "07009", "invalid descriptor index (parameter number)"));
		errorTable.put(35, new RSQLError("errFCNSEQ", "HY010", "function sequence error"));
		// Codes 36, 37, 129 to 132, 134, 167 and 173 all share 25000, the invalid transaction
		// state class. Only the name distinguishes them.
		errorTable.put(36, new RSQLError("errTRACTIVE", "25000", "transaction is active"));
		errorTable.put(37, new RSQLError("errTRNOTACT", "25000", "transaction not active"));
		errorTable.put(38, new RSQLError("errRDMERROR", "RX007", "RDM runtime error"));
		errorTable.put(39,
				new RSQLError("errCONNECTED", "08000", "must call before connect"));
		errorTable.put(40,
				new RSQLError("errDBTBO", "42000", "databases to be opened already specified"));
		errorTable.put(41, new RSQLError("errDBNOTOPEN", "42000", "database not open"));
		errorTable.put(42,
				new RSQLError("errINSERTVALS", "21S01", "insert value list does not match column list"));
		errorTable.put(43,
				new RSQLError("errSELECTCOLS", "21S02", "select result columns do not match column list"));
		errorTable.put(44, new RSQLError("errNOCOLUMN", "42S22", "column not found"));
		errorTable.put(45,
				new RSQLError("errNUMPAR", "07002", "insufficient number of parameters specified"));
		errorTable.put(46,
				new RSQLError("errNOTNULL", "42000", "must specify value for column"));
		errorTable.put(47,
				new RSQLError("errTABNOTLISTED", "42000", "table name not in FROM clause"));
		errorTable.put(48,
				new RSQLError("errCOLNOTFOUND", "42S22", "column name not found"));
		errorTable.put(49, new RSQLError("errFETCHTYPE", "HY106", "fetch type out of range"));
		errorTable.put(50, new RSQLError("errROWVALUE", "HY107", "row value out of range"));
		errorTable.put(51, new RSQLError("errCURPOS", "HY109", "invalid cursor position"));
		errorTable.put(52, new RSQLError("errCURSTATE", "24000", "invalid cursor state"));
		errorTable.put(53,
				new RSQLError("errNOTSELECT", "24000", "current/cursor's statement is not SELECT"));
		// Codes 54 and 55 both map to 22003. A caller that needs to tell range overflow from lost
		// significance must look at the code or name, not the state.
		errorTable.put(54, new RSQLError("errRANGE", "22003", "numeric value out of range"));
		errorTable.put(55, new RSQLError("errDATALOST", "22003", "significant data lost due to truncation"));
		errorTable.put(56,
				new RSQLError("errREFINTEGRITY", "23000", "referential integrity error"));
		errorTable.put(57, new RSQLError("errCLOSEHDBC", "HY010", "connection not closed"));
		errorTable.put(58,
				new RSQLError("errDRVMEMORY", "HY001", "driver memory allocation error"));
		errorTable.put(59, new RSQLError("errATTRVALUE", "HY024", "invalid attribute value"));
		errorTable.put(60,
				new RSQLError("errOPTIONRANGE", "HY092", "invalid attribute/option identifier"));
		errorTable.put(61, new RSQLError("errROWERROR", "01S01", "error in row"));
		errorTable.put(62,
				new RSQLError("errOPTCHANGED", "01S02", "option value changed to default"));
		errorTable.put(63,
				new RSQLError("errTYPEMISMATCH", "42000", "data type mismatch"));
		errorTable.put(64,
				new RSQLError("errESCAPECHAR", "22019", "invalid escape character"));
		errorTable.put(65,
				new RSQLError("errINVSTATE", "RX008", "invalid statement state"));
		errorTable.put(66,
				new RSQLError("errWHERECALCS", "42000", "aggregate functions not allowed in WHERE"));
		errorTable.put(67, new RSQLError("errDIVBY0", "22012", "division by zero"));
		errorTable.put(68,
				new RSQLError("errESCAPE", "42000", "escape clause syntax error"));
		errorTable.put(69,
				new RSQLError("errDDLNOTEXEC", "42000", "prior prepared DDL statement not executed"));
		errorTable.put(70,
				new RSQLError("errINVPARAM", "42000", "invalid use of parameter marker"));
		errorTable.put(71,
				new RSQLError("errDUPPROC", "42000", "duplicate stored procedure name"));
		errorTable.put(72,
				new RSQLError("errNOPROC", "RX009", "stored procedure file not found"));
		errorTable.put(73,
				new RSQLError("errNUMARGS", "21000", "invalid number of arguments specified"));
		errorTable.put(74,
				new RSQLError("errJOINCOLS", "42000", "joined columns must match exactly"));
		errorTable.put(75,
				new RSQLError("errKEYCOLLIMIT", "42000", "too many columns declared in foreign/rpimary key"));
		errorTable.put(76,
				new RSQLError("errBADOUTERJOIN", "42000", "no access path between outer joined tables"));
		errorTable.put(77, new RSQLError("errHDBCINUSE", "08002", "connection already in use"));
		errorTable.put(78, new RSQLError("errREGISTERED", "42000", "UDF/UDP/XTF already registered"));
		errorTable.put(79,
				new RSQLError("errVIRTABPOS", "42000", "all standard tables must be declared before first virtual table"));
		errorTable.put(80,
				new RSQLError("errVIRTABCOLTYPE", "42000", "data type not allowed for virtual table columns"));
		errorTable.put(81,
				new RSQLError("errVIRTABERROR", "RX010", "virtual table function error"));
		errorTable.put(82,
				new RSQLError("errNOTREGISTERED", "42000", "reference to unregistered UDF/UDP/Virtual Table"));
		errorTable.put(83, new RSQLError("errUDF", "RX011", "user-defined function error"));
		errorTable.put(84,
				new RSQLError("errUDFNOVAL", "RX012", "no result from user-defined function"));
		errorTable.put(85,
				new RSQLError("errUDFDEFN", "RX013", "UDFLOADTABLE entry definition error"));
		errorTable.put(86, new RSQLError("errUDFARG", "21000", "invalid funtion argument type"));
		errorTable.put(87,
				new RSQLError("errUDFNOARGS", "21000", "incorrect number of funtion arguments"));
		errorTable.put(88,
				new RSQLError("errFKSETNULL", "42000", "SET NULL cannot be specified when nulls are not allowed"));
		errorTable.put(89,
				new RSQLError("errINSERTCOLREF", "42000", "invalid column reference in INSERT expression"));
		errorTable.put(90,
				new RSQLError("errDUPLICATE", "42000", "duplicate primary/unique key value"));
		errorTable.put(91,
				new RSQLError("errNOSETNULL", "42000", "SET NULL not allowed with ON UPDATE"));
		errorTable.put(92,
				new RSQLError("errNOCASCADE", "42000", "ON UPDATE CASCADE not allowed when foreign key column is used in a key"));
		errorTable.put(93,
				new RSQLError("errRESTRICTED", "42000", "changes to referenced restricted primary/unique key not allowed"));
		errorTable.put(94, new RSQLError("errDUPJOINCOL", "42000", "duplicate join column"));
		errorTable.put(95,
				new RSQLError("errNOJOINCOLMATCH", "42000", "no matching join columns"));
		errorTable.put(96,
				new RSQLError("errSORTCOLREF", "42000", "invalid order/group by column reference"));
		errorTable.put(97,
				new RSQLError("errFCNARG", "21000", "incorrect number of function arguments"));
		errorTable.put(98,
				new RSQLError("errNUMFCNARGS", "42000", "invalid number of specified function arguments"));
		errorTable.put(99, new RSQLError("errREADONLY", "RX014", "operation is read only"));
		errorTable.put(100, new RSQLError("errINVSTMT", "RX015", "invalid statement type"));
		errorTable.put(101,
				new RSQLError("errDISTINCT", "42000", "only one DISTINCT aggregate function is allowed"));
		errorTable.put(102,
				new RSQLError("errCANCELED", "HY008", "statement execution canceled by user"));
		errorTable.put(103,
				new RSQLError("errGROUPBYAGGFN", "42000", "aggregate functions not allowed in GROUP BY"));
		errorTable.put(104, new RSQLError("errBADCTYPE", "07006", "invalid C data type"));
		errorTable.put(105, new RSQLError("errBADSTYPE", "07006", "invalid SQL data type"));
		errorTable.put(106,
				new RSQLError("errNOTCURSOR", "07005", "prepared statement is not a valid cursor"));
		errorTable.put(107, new RSQLError("errINVDESCIDX", "07009", "invalid descriptor index"));
		errorTable.put(108, new RSQLError("errTXUNKNOWN", "25S01", "transaction state unknown"));
		errorTable.put(109,
				new RSQLError("errNOTPREPARED", "HY007", "associated statement is not prepared"));
		errorTable.put(110, new RSQLError("errINVOPNOW", "HY011", "invalid operation at this time"));
		errorTable.put(111,
				new RSQLError("errINVTXTYPE", "HY012", "invalid transaction operation code"));
		errorTable.put(112,
				new RSQLError("errINVIRDMOD", "HY016", "cannot modify an implementation row descriptor"));
		errorTable.put(113,
				new RSQLError("errAUTODESCR", "HY017", "invalid use of implicit descriptor handle"));
		errorTable.put(114,
				new RSQLError("errBADDESCINFO", "HY021", "inconsistent descriptor information"));
		errorTable.put(115,
				new RSQLError("errDESCRANGE", "HY091", "invalid descriptor field identifier"));
		errorTable.put(116, new RSQLError("errSCALE", "HY094", "invalid scale value"));
		errorTable.put(117, new RSQLError("errPARMTYPE", "HY105", "invalid parameter type"));
		// HYT00 is the ODBC timeout state.
		errorTable.put(118, new RSQLError("errTIMEOUT", "HYT00", "timeout expired"));
		// Codes 119, 120 and 121 share HYC00. Any of them reaches a caller that checks the state
		// as the same condition.
		errorTable.put(119, new RSQLError("errNOTCAPABLE", "HYC00", "driver not capable"));
		errorTable.put(120,
				new RSQLError("errNOTIMPLEMENTED", "HYC00", "optional feature not implemented"));
		errorTable.put(121, new RSQLError("errINVCONVERT", "HYC00", "invalid conversion"));
		errorTable.put(122,
				new RSQLError("errNOINDVAR", "22002", "indicator variable required but not supplied"));
		// IM001 is the ODBC driver-manager state for a function the driver does not support.
		errorTable.put(123, new RSQLError("errNOTSUPPORTED", "IM001", "function not supported"));
		errorTable.put(124,
				new RSQLError("errINVTFSSPEC", "42000", "invalid TFS location spec, should be: \"@hostname:port\""));
		errorTable.put(125, new RSQLError("errIEF", "RX016", "import/export error"));
		errorTable.put(126, new RSQLError("errTFSERROR", "RX017", "TFS system error"));
		errorTable.put(127,
				new RSQLError("errREMOTEERROR", "RX018", "JNI/ADO.Net system error"));
		errorTable.put(128, new RSQLError("errCOMERROR", "RX019", "RPC communication error"));
		errorTable.put(129,
				new RSQLError("errROTRACT", "25000", "read-only transaction is active"));
		errorTable.put(130,
				new RSQLError("errUNLOCKINTRANS", "25000", "unlock not allowed in a transaction"));
		errorTable.put(131,
				new RSQLError("errNOTLOCKED", "25000", "table is not locked"));
		errorTable.put(132,
				new RSQLError("errLOCKSACTIVE", "25000", "operation not allowed due to active read locks"));
		errorTable.put(133,
				new RSQLError("errNOPENDBS", "42000", "DDL requires that no databases be open"));
		errorTable.put(134,
				new RSQLError("errMULTIDBTRANS", "25000", "multiple database transactions are not allowed"));
		errorTable.put(135,
				new RSQLError("errINVDATEFMT", "42000", "invalid date format"));
		errorTable.put(136,
				new RSQLError("errINVDATESEP", "42000", "invalid date separator"));
		errorTable.put(137,
				new RSQLError("errINVOPENMODE", "42000", "invalid db open mode"));
		errorTable.put(138,
				new RSQLError("errEXCLUSIVE", "RX020", "operation requires exclusive database access"));
		errorTable.put(139,
				new RSQLError("errNOTUPDATEABLE", "42000", "SELECT or column is not updateable"));
		errorTable.put(140,
				new RSQLError("errBLOBDEFAULT", "42000", "default values not allowed on long var{char|binary} columns"));
		errorTable.put(141,
				new RSQLError("errBLOBEXPR", "42000", "blobs cannot be referenced in expressions in deferred mode"));
		errorTable.put(142,
				new RSQLError("errDATAATEXEC", "RX021", "data-at-exec params only allowed with INSERT VALUES/UPDATE"));
		errorTable.put(143,
				new RSQLError("errBLOBPARSONLY", "RX022", "data-at-exec params only allowed for blob (long var...) columns"));
		errorTable.put(144,
				new RSQLError("errBADBLOBPAR", "RX023", "data-at-exec param type not compatible with blob (long var...) column"));
		errorTable.put(145,
				new RSQLError("errCONCATNULL", "HY020", "attempt to concatenate a null value"));
		errorTable.put(146, new RSQLError("errFCNRANGE", "HY095", "function type out of range"));
		errorTable.put(147, new RSQLError("errCOLRANGE", "HY097", "column type out of range"));
		errorTable.put(148, new RSQLError("errSCOPERANGE", "HY098", "scope out of range"));
		errorTable.put(149, new RSQLError("errNULLRANGE", "HY099", "nullable type out of range"));
		errorTable.put(150,
				new RSQLError("errUNIQUERANGE", "HY100", "Uniqueness option type out of range"));
		errorTable.put(151, new RSQLError("errACCURANGE", "HY101", "Accuracy option type out of range"));
		errorTable.put(152, new RSQLError("errSQLTYPE", "HY004", "invalid SQL data type"));
		errorTable.put(153,
				new RSQLError("errCIRCTABREF", "42000", "circular tables cannot be referenced"));
		// Key 154 is the entry getCannotConnectError returns. That method does not use the more
		// general code 172.
		errorTable.put(154, new RSQLError("errTFSFAILURE", "RX024", "unable to connect to TFS"));
		errorTable.put(155,
				new RSQLError("errVARCHARLEN", "42000", "must specify '(length)' with variable size columns"));
		errorTable.put(156,
				new RSQLError("errNOPGSANDROWS", "42000", "cannot specify both MAXPGS and MAXROWS options"));
		errorTable.put(157,
				new RSQLError("errCIRTABDELETE", "42000", "cannot delete rows from a circular table"));
		errorTable.put(158,
				new RSQLError("errMAXROWS", "42000", "maxrows can only be specified with CREATE CIRCULAR TABLE"));
		errorTable.put(159,
				new RSQLError("errDEFEREDBLOB", "42000", "cannot refer to blob column in WHERE in deferred reading mode"));
		errorTable.put(160,
				new RSQLError("errDBEXISTS", "42000", "database already exists"));
		errorTable.put(161, new RSQLError("errTFSINIT", "RX025", "TFS already initialized"));
		errorTable.put(162, new RSQLError("errLOCKMODE", "RX026", "illegal locking mode"));
		errorTable.put(163, new RSQLError("errNOUPDCOLS", "42000", "no columns have been updated"));
		errorTable.put(164,
				new RSQLError("errAUTOCOMMIT", "42000", "operation not allowed when autocommit is enabled"));
		errorTable.put(165,
				new RSQLError("errCURSORTABLE", "42000", "positioned UPDATE/DELETE table does not match cursor's"));
		errorTable.put(166,
				new RSQLError("errNOTINPROC", "42000", "positioned UPDATE/DELETE not allowed in stored procedure"));
		errorTable.put(167,
				new RSQLError("errRDONLYFLAG", "25000", "Inconsistent read-only transaction commit/rollback/end call"));
		errorTable.put(168,
				new RSQLError("errTABLEREF", "42000", "duplicate table reference in FROM clause"));
		errorTable.put(169,
				new RSQLError("errDBOPENMODE", "42000", "another database is already open in different mode"));
		errorTable.put(170,
				new RSQLError("errNESTEDAGGS", "42000", "cannot call an aggregate function within an aggregate function"));
		errorTable.put(171,
				new RSQLError("errCHARREQD", "42000", "char/wchar type is required"));
		// Code 172 carries the standard client-unable-to-connect state 08001, which code 199 also
		// uses.
		errorTable.put(172, new RSQLError("errCONNECT", "08001", "unable to connect"));
		errorTable.put(173,
				new RSQLError("errLOCKSFREED", "25000", "cursor's read locks freed by intervening commit/rollback"));
		errorTable.put(174,
				new RSQLError("errINVTRID", "RX027", "invalid transaction id"));
		errorTable.put(175,
				new RSQLError("errUNIONOPEN", "42000", "db union open invalid when other database is open"));
		errorTable.put(176,
				new RSQLError("errDBUNAVAIL", "42000", "database unavailable due to exclusive access rules"));
		errorTable.put(177,
				new RSQLError("errDBOPEN", "42000", "database has already been opened"));
		errorTable.put(178,
				new RSQLError("errRDONLYDB", "42000", "database is opened for read only"));
		errorTable.put(179,
				new RSQLError("errNOBLOBSORT", "42000", "sorting on a blob column is not allowed"));
		errorTable.put(180,
				new RSQLError("errNOBLOBGROUP", "42000", "blob columns cannot be referenced in a SELECT with GROUP BY"));
		errorTable.put(181, new RSQLError("errINVARGTYPE", "HY009", "invalid argument type"));
		errorTable.put(182,
				new RSQLError("errDIFFCONNS", "42000", "statements from different connections"));
		errorTable.put(183,
				new RSQLError("errOUTERJOIN", "42000", "unable to process outer join specification"));
		errorTable.put(184,
				new RSQLError("errSHOWPLAN", "42000", "invalid access--use rsqlShowPlan/SQLShowPlan function"));
		errorTable.put(185,
				new RSQLError("errQUERYUDF", "42000", "query() cannot be used in SELECT result column"));
		errorTable.put(186,
				new RSQLError("errVTACCESS", "42000", "virtual table access restricted to INSERT or SELECT"));
		errorTable.put(187,
				new RSQLError("errVTSPACE", "42000", "out of space in virtual table"));
		errorTable.put(188,
				new RSQLError("errNOWHEREBLOB", "42000", "blob columns cannot be used in WHERE clause of a SELECT with ORDER BY"));
		errorTable.put(189,
				new RSQLError("errINVTYPEMAP", "42000", "invalid data type mapping"));
		errorTable.put(190, new RSQLError("errNAMEDPARAM", "07009", "named parameter not found"));
		// Codes 191 and 211 share RX999, so that state alone does not identify which of the two
		// was raised.
		errorTable.put(191, new RSQLError("errUNUSED000", "RX999", "unused error code"));
		errorTable.put(192, new RSQLError("errDBACTIVE", "RX029", "database is currently in use"));
		errorTable.put(193,
				new RSQLError("errDBINUSE", "RX030", "database is being used by other task(s)/user(s)"));
		errorTable.put(194,
				new RSQLError("errNOTINUDF", "42000", "function cannot be called from a UDF"));
		errorTable.put(195,
				new RSQLError("errCOREDBOPEN", "42000", "database not opened - use read-only mode to open core databases"));
		errorTable.put(196,
				new RSQLError("errCATVERSION", "RX031", "incompatible catalog version"));
		errorTable.put(197,
				new RSQLError("errONCLAUSE", "42000", "ON condition only allows equi-join predicates"));
		errorTable.put(198,
				new RSQLError("errGROUPRESULT", "42000", "result column must have aggregate function call"));
		errorTable.put(199,
				new RSQLError("errDOCROOTUSED", "08001", "the specified DOCROOT is already in use"));
		errorTable.put(200,
				new RSQLError("errNOVTENTRY", "42000", "no registered function interface for virtual table"));
		errorTable.put(201,
				new RSQLError("errNOVTSINDB", "42000", "database does not contain any virtual tables"));
		errorTable.put(202, new RSQLError("errINVCURSOR", "34000", "invalid cursor name"));
		errorTable.put(203,
				new RSQLError("errCURSORTAB", "0T000", "target table does not match cursor specification"));
		errorTable.put(204,
				new RSQLError("errFORUPDCOL", "42000", "FOR UPDATE column not in SELECT list"));
		errorTable.put(205, new RSQLError("errINVPROC", "RX032", "stored procedure has an invalid version"));
		errorTable.put(206,
				new RSQLError("errNOTUDFAGG", "42000", "distinct can only be specified with aggregate UDF"));
		errorTable.put(207,
				new RSQLError("errNODBTABLES", "42000", "database does not contain any tables"));
		errorTable.put(208,
				new RSQLError("errDDLKEYWORD", "42000", "core DDL keyword cannot be used in SQL DDL"));
		errorTable.put(209,
				new RSQLError("errINVFILETYPE", "42000", "invalid import/export file type"));
		// The numbers after RX do not follow key order: code 210 carries RX028 while code 192
		// carries RX029. The suffix cannot be computed from the key.
		errorTable.put(210, new RSQLError("errTBD", "RX028", "yet to be implemented feature"));
		// This is the last fixed entry, making 217 keys from -5 to 211 with no gaps. Any code
		// above 211 or below -5 is absent until a connection or statement supplies it.
		errorTable.put(211, new RSQLError("errSYSTEM", "RX999", "system error"));
	}

	/**
	 * The int is boxed to an Integer key. An absent code yields null, not an exception, which is
	 * how every getError overload detects a miss. The lock is on the class object, so it also
	 * excludes concurrent addError calls.
	 */
	private static synchronized RSQLError findError(int code) {
		return (errorTable.get(code));
	}

	/**
	 * Hashtable rejects a null value with NullPointerException; every caller here checks for null
	 * before calling. Putting an existing key replaces its record.
	 */
	private static synchronized void addError(int code, RSQLError error) {
		errorTable.put(code, error);
	}

	/**
	 * Calls findError with literal 27, so the result depends only on the fixed table entry and
	 * never on a connection.
	 */
	protected static RSQLError getNotConnectedError() {
		// errNOTOPEN
		return (findError(27));
	}

	/**
	 * Calls findError with literal 154, the entry set up by the static initializer.
	 */
	public static RSQLError getCannotConnectError() {
		// errTFSFAILURE
		return (findError(154));
	}

	/**
	 * Resolves a code from the table alone and never adds to it. For example, code 27 returns the
	 * errNOTOPEN record. Code 500 returns the errSQLERROR record unless an earlier two-argument
	 * call has cached 500, in which case the cached record comes back.
	 */
	protected static RSQLError getError(int code) {
		RSQLError error;

		// unknown codes fall back to errSQLERROR
		if ((error = findError(code)) == null)
			error = findError(RSQLErrorCode.errSQLERROR);
		// Each result is a shared table entry, not a copy, so every caller asking for one code
		// gets the same RSQLError object.
		return (error);
	}

	/**
	 * The rsql argument is only touched on a miss. A call with code 27 returns the table entry
	 * without using rsql, even if it is null. A call with code 500 asks rsql.getErrorMsgEx(500),
	 * and a non-null answer is stored so later lookups of 500 through any overload skip the
	 * connection.
	 */
	protected static RSQLError getError(RSQL rsql, int code) throws RDMException {
		RSQLError error;

		// unknown codes are fetched from the connection and cached, else errSQLERROR
		if ((error = findError(code)) == null) {
			// No lock is held between the findError miss and addError. Two threads missing the
			// same code can both query and both store, and the later store replaces the earlier
			// record. If getErrorMsgEx throws RDMException, the exception propagates and nothing
			// is cached.
			if ((error = rsql.getErrorMsgEx(code)) != null)
				addError(code, error);
			else
				error = findError(RSQLErrorCode.errSQLERROR);
		}
		// A null from the connection is not cached. A later call with the same code asks the
		// connection again.
		return (error);
	}

	/**
	 * Same miss handling as the RSQL overload, with the RSQLStatement as the source. A record
	 * fetched here is shared with lookups made through a connection or through getError(int).
	 */
	protected static RSQLError getError(RSQLStatement statement, int code) throws RDMException {
		RSQLError error;

		// unknown codes are fetched from the statement and cached, else errSQLERROR
		if ((error = findError(code)) == null) {
			// An RDMException from the statement leaves the table unchanged and reaches the
			// caller. A non-null record is cached under this code for the life of the class.
			if ((error = statement.getErrorMsgEx (code)) != null)
				addError(code, error);
			else
				error = findError(RSQLErrorCode.errSQLERROR);
		}
		// Returns the table entry, the freshly fetched record, or the errSQLERROR fallback, in
		// that order of preference.
		return (error);
	}

}
