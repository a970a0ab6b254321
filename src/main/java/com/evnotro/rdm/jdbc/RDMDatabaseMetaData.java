package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.sql.RDMSQLException;
import com.evnotro.rdm.util.RDMVersion;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

/**
 * <p>
 * Comprehensive information about the database and the driver as a whole. The answers come from
 * what the driver itself holds and accepts: its URL, its connection, its version and its
 * settings. The catalog result sets have no query in the driver to run and are not supported.
 * </p>
 *
 */
public class RDMDatabaseMetaData implements DatabaseMetaData {

    private Logger logger = Logger.getLogger("com.evnotro.rdm.jdbc.API");
    private static final String className = "RDMDatabaseMetaData";

    private static final String PRODUCT_NAME = "RDM";
    private static final String DRIVER_NAME = "RDM JDBC Driver";
    private static final String catalogNotSupported =
            "catalog information not supported";

    /**
     * The URL the connection was made with.
     */
    String url;

    /**
     * The connection this object describes; null once closed.
     */
    RDMConnection con;

    /**
     * Constructor.
     * 
     * @param url the URL the connection was made with
     * @param con the connection this object describes
     */
    protected RDMDatabaseMetaData(String url, RDMConnection con) throws SQLException {
        this.url = url;
        this.con = con;
    }

    /**
     * Called by the connection when it closes; every later call fails.
     */
    protected void close() {
        con = null;
    }

    /**
     * See interface method description.
     */
    @Override
    public Connection getConnection() throws SQLException {
        return answer("getConnection", con);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getClientInfoProperties() throws SQLException {
        return answer("getClientInfoProperties", RDMSettings.getClientInfo());
    }

    /**
     * See interface method description.
     */
    @Override
    public RowIdLifetime getRowIdLifetime() throws SQLException {
        return answer("getRowIdLifetime", RowIdLifetime.ROWID_UNSUPPORTED);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean isReadOnly() throws SQLException {
        String methodName = "isReadOnly";
        logger.entering(className, methodName);
        _validate(methodName);
        boolean readOnly = con.isReadOnly();
        logger.exiting(className, methodName, readOnly);
        return readOnly;
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return answer("isWrapperFor", iface.isInstance(this));
    }

    /**
     * See interface method description.
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        String methodName = "unwrap";
        logger.entering(className, methodName, iface);
        if (!iface.isInstance(this)) {
            SQLException ex = new SQLException("not an instance");
            logger.throwing(className, methodName, ex);
            throw ex;
        }
        T retval = iface.cast(this);
        logger.exiting(className, methodName, retval);
        return retval;
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean allProceduresAreCallable() throws SQLException {
        return answer("allProceduresAreCallable", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean allTablesAreSelectable() throws SQLException {
        return answer("allTablesAreSelectable", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        return answer("autoCommitFailureClosesAllResultSets", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        return answer("dataDefinitionCausesTransactionCommit", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        return answer("dataDefinitionIgnoredInTransactions", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean deletesAreDetected(int type) throws SQLException {
        return answer("deletesAreDetected", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        return answer("doesMaxRowSizeIncludeBlobs", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean generatedKeyAlwaysReturned() throws SQLException {
        return answer("generatedKeyAlwaysReturned", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean insertsAreDetected(int type) throws SQLException {
        return answer("insertsAreDetected", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean isCatalogAtStart() throws SQLException {
        return answer("isCatalogAtStart", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean locatorsUpdateCopy() throws SQLException {
        return answer("locatorsUpdateCopy", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean nullPlusNonNullIsNull() throws SQLException {
        return answer("nullPlusNonNullIsNull", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean nullsAreSortedAtEnd() throws SQLException {
        return answer("nullsAreSortedAtEnd", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean nullsAreSortedAtStart() throws SQLException {
        return answer("nullsAreSortedAtStart", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean nullsAreSortedHigh() throws SQLException {
        return answer("nullsAreSortedHigh", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean nullsAreSortedLow() throws SQLException {
        return answer("nullsAreSortedLow", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean othersDeletesAreVisible(int type) throws SQLException {
        return answer("othersDeletesAreVisible", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean othersInsertsAreVisible(int type) throws SQLException {
        return answer("othersInsertsAreVisible", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean othersUpdatesAreVisible(int type) throws SQLException {
        return answer("othersUpdatesAreVisible", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean ownDeletesAreVisible(int type) throws SQLException {
        return answer("ownDeletesAreVisible", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean ownInsertsAreVisible(int type) throws SQLException {
        return answer("ownInsertsAreVisible", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean ownUpdatesAreVisible(int type) throws SQLException {
        return answer("ownUpdatesAreVisible", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean storesLowerCaseIdentifiers() throws SQLException {
        return answer("storesLowerCaseIdentifiers", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        return answer("storesLowerCaseQuotedIdentifiers", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean storesMixedCaseIdentifiers() throws SQLException {
        return answer("storesMixedCaseIdentifiers", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        return answer("storesMixedCaseQuotedIdentifiers", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean storesUpperCaseIdentifiers() throws SQLException {
        return answer("storesUpperCaseIdentifiers", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        return answer("storesUpperCaseQuotedIdentifiers", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
        return answer("supportsANSI92EntryLevelSQL", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsANSI92FullSQL() throws SQLException {
        return answer("supportsANSI92FullSQL", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsANSI92IntermediateSQL() throws SQLException {
        return answer("supportsANSI92IntermediateSQL", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsAlterTableWithAddColumn() throws SQLException {
        return answer("supportsAlterTableWithAddColumn", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsAlterTableWithDropColumn() throws SQLException {
        return answer("supportsAlterTableWithDropColumn", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsBatchUpdates() throws SQLException {
        return answer("supportsBatchUpdates", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsCatalogsInDataManipulation() throws SQLException {
        return answer("supportsCatalogsInDataManipulation", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        return answer("supportsCatalogsInIndexDefinitions", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        return answer("supportsCatalogsInPrivilegeDefinitions", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
        return answer("supportsCatalogsInProcedureCalls", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
        return answer("supportsCatalogsInTableDefinitions", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsColumnAliasing() throws SQLException {
        return answer("supportsColumnAliasing", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsConvert() throws SQLException {
        return answer("supportsConvert", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsConvert(int fromType, int toType) throws SQLException {
        return answer("supportsConvert", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsCoreSQLGrammar() throws SQLException {
        return answer("supportsCoreSQLGrammar", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsCorrelatedSubqueries() throws SQLException {
        return answer("supportsCorrelatedSubqueries", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        return answer("supportsDataDefinitionAndDataManipulationTransactions", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        return answer("supportsDataManipulationTransactionsOnly", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsDifferentTableCorrelationNames() throws SQLException {
        return answer("supportsDifferentTableCorrelationNames", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsExpressionsInOrderBy() throws SQLException {
        return answer("supportsExpressionsInOrderBy", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsExtendedSQLGrammar() throws SQLException {
        return answer("supportsExtendedSQLGrammar", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsFullOuterJoins() throws SQLException {
        return answer("supportsFullOuterJoins", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsGetGeneratedKeys() throws SQLException {
        return answer("supportsGetGeneratedKeys", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsGroupByBeyondSelect() throws SQLException {
        return answer("supportsGroupByBeyondSelect", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsGroupByUnrelated() throws SQLException {
        return answer("supportsGroupByUnrelated", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsGroupBy() throws SQLException {
        return answer("supportsGroupBy", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsIntegrityEnhancementFacility() throws SQLException {
        return answer("supportsIntegrityEnhancementFacility", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsLikeEscapeClause() throws SQLException {
        return answer("supportsLikeEscapeClause", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsLimitedOuterJoins() throws SQLException {
        return answer("supportsLimitedOuterJoins", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsMinimumSQLGrammar() throws SQLException {
        return answer("supportsMinimumSQLGrammar", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsMixedCaseIdentifiers() throws SQLException {
        return answer("supportsMixedCaseIdentifiers", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        return answer("supportsMixedCaseQuotedIdentifiers", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsMultipleOpenResults() throws SQLException {
        return answer("supportsMultipleOpenResults", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsMultipleResultSets() throws SQLException {
        return answer("supportsMultipleResultSets", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsMultipleTransactions() throws SQLException {
        return answer("supportsMultipleTransactions", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsNamedParameters() throws SQLException {
        return answer("supportsNamedParameters", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsNonNullableColumns() throws SQLException {
        return answer("supportsNonNullableColumns", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        return answer("supportsOpenCursorsAcrossCommit", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        return answer("supportsOpenCursorsAcrossRollback", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        return answer("supportsOpenStatementsAcrossCommit", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        return answer("supportsOpenStatementsAcrossRollback", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsOrderByUnrelated() throws SQLException {
        return answer("supportsOrderByUnrelated", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsOuterJoins() throws SQLException {
        return answer("supportsOuterJoins", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsPositionedDelete() throws SQLException {
        return answer("supportsPositionedDelete", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsPositionedUpdate() throws SQLException {
        return answer("supportsPositionedUpdate", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        // Only forward-only, read-only result sets, as RDMConnection accepts.
        return answer("supportsResultSetConcurrency", type == ResultSet.TYPE_FORWARD_ONLY
                && concurrency == ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsResultSetHoldability(int holdability) throws SQLException {
        // Result sets are closed at commit, as RDMConnection reports.
        return answer("supportsResultSetHoldability", holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsResultSetType(int type) throws SQLException {
        // Only forward-only result sets, as RDMConnection accepts.
        return answer("supportsResultSetType", type == ResultSet.TYPE_FORWARD_ONLY);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsSavepoints() throws SQLException {
        return answer("supportsSavepoints", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsSchemasInDataManipulation() throws SQLException {
        return answer("supportsSchemasInDataManipulation", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
        return answer("supportsSchemasInIndexDefinitions", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        return answer("supportsSchemasInPrivilegeDefinitions", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsSchemasInProcedureCalls() throws SQLException {
        return answer("supportsSchemasInProcedureCalls", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsSchemasInTableDefinitions() throws SQLException {
        return answer("supportsSchemasInTableDefinitions", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsSelectForUpdate() throws SQLException {
        return answer("supportsSelectForUpdate", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsStatementPooling() throws SQLException {
        return answer("supportsStatementPooling", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        return answer("supportsStoredFunctionsUsingCallSyntax", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsStoredProcedures() throws SQLException {
        return answer("supportsStoredProcedures", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsSubqueriesInComparisons() throws SQLException {
        return answer("supportsSubqueriesInComparisons", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsSubqueriesInExists() throws SQLException {
        return answer("supportsSubqueriesInExists", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsSubqueriesInIns() throws SQLException {
        return answer("supportsSubqueriesInIns", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsSubqueriesInQuantifieds() throws SQLException {
        return answer("supportsSubqueriesInQuantifieds", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsTableCorrelationNames() throws SQLException {
        return answer("supportsTableCorrelationNames", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        // The four levels that RDMSettings maps.
        return answer("supportsTransactionIsolationLevel", level == Connection.TRANSACTION_READ_UNCOMMITTED
                || level == Connection.TRANSACTION_READ_COMMITTED
                || level == Connection.TRANSACTION_REPEATABLE_READ
                || level == Connection.TRANSACTION_SERIALIZABLE);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsTransactions() throws SQLException {
        return answer("supportsTransactions", true);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsUnionAll() throws SQLException {
        return answer("supportsUnionAll", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean supportsUnion() throws SQLException {
        return answer("supportsUnion", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean updatesAreDetected(int type) throws SQLException {
        return answer("updatesAreDetected", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean usesLocalFilePerTable() throws SQLException {
        return answer("usesLocalFilePerTable", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public boolean usesLocalFiles() throws SQLException {
        return answer("usesLocalFiles", false);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getDatabaseMajorVersion() throws SQLException {
        return answer("getDatabaseMajorVersion", RDMVersion.getMajorVersion());
    }

    /**
     * See interface method description.
     */
    @Override
    public int getDatabaseMinorVersion() throws SQLException {
        return answer("getDatabaseMinorVersion", RDMVersion.getMinorVersion());
    }

    /**
     * See interface method description.
     */
    @Override
    public int getDefaultTransactionIsolation() throws SQLException {
        return answer("getDefaultTransactionIsolation", Connection.TRANSACTION_SERIALIZABLE);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getDriverMajorVersion() {
        logger.entering(className, "getDriverMajorVersion");
        logger.exiting(className, "getDriverMajorVersion", RDMVersion.getMajorVersion());
        return RDMVersion.getMajorVersion();
    }

    /**
     * See interface method description.
     */
    @Override
    public int getDriverMinorVersion() {
        logger.entering(className, "getDriverMinorVersion");
        logger.exiting(className, "getDriverMinorVersion", RDMVersion.getMinorVersion());
        return RDMVersion.getMinorVersion();
    }

    /**
     * See interface method description.
     */
    @Override
    public int getJDBCMajorVersion() throws SQLException {
        return answer("getJDBCMajorVersion", 4);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getJDBCMinorVersion() throws SQLException {
        return answer("getJDBCMinorVersion", 1);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxBinaryLiteralLength() throws SQLException {
        return answer("getMaxBinaryLiteralLength", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxCatalogNameLength() throws SQLException {
        return answer("getMaxCatalogNameLength", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxCharLiteralLength() throws SQLException {
        return answer("getMaxCharLiteralLength", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxColumnNameLength() throws SQLException {
        return answer("getMaxColumnNameLength", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxColumnsInGroupBy() throws SQLException {
        return answer("getMaxColumnsInGroupBy", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxColumnsInIndex() throws SQLException {
        return answer("getMaxColumnsInIndex", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxColumnsInOrderBy() throws SQLException {
        return answer("getMaxColumnsInOrderBy", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxColumnsInSelect() throws SQLException {
        return answer("getMaxColumnsInSelect", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxColumnsInTable() throws SQLException {
        return answer("getMaxColumnsInTable", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxConnections() throws SQLException {
        return answer("getMaxConnections", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxCursorNameLength() throws SQLException {
        return answer("getMaxCursorNameLength", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxIndexLength() throws SQLException {
        return answer("getMaxIndexLength", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxProcedureNameLength() throws SQLException {
        return answer("getMaxProcedureNameLength", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxRowSize() throws SQLException {
        return answer("getMaxRowSize", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxSchemaNameLength() throws SQLException {
        return answer("getMaxSchemaNameLength", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxStatementLength() throws SQLException {
        return answer("getMaxStatementLength", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxStatements() throws SQLException {
        return answer("getMaxStatements", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxTableNameLength() throws SQLException {
        return answer("getMaxTableNameLength", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxTablesInSelect() throws SQLException {
        return answer("getMaxTablesInSelect", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getMaxUserNameLength() throws SQLException {
        return answer("getMaxUserNameLength", 0);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getResultSetHoldability() throws SQLException {
        return answer("getResultSetHoldability", ResultSet.CLOSE_CURSORS_AT_COMMIT);
    }

    /**
     * See interface method description.
     */
    @Override
    public int getSQLStateType() throws SQLException {
        return answer("getSQLStateType", sqlStateSQL);
    }

    /**
     * See interface method description.
     */
    @Override
    public String getCatalogSeparator() throws SQLException {
        return answer("getCatalogSeparator", "");
    }

    /**
     * See interface method description.
     */
    @Override
    public String getCatalogTerm() throws SQLException {
        return answer("getCatalogTerm", "");
    }

    /**
     * See interface method description.
     */
    @Override
    public String getDatabaseProductName() throws SQLException {
        return answer("getDatabaseProductName", PRODUCT_NAME);
    }

    /**
     * See interface method description.
     */
    @Override
    public String getDatabaseProductVersion() throws SQLException {
        return answer("getDatabaseProductVersion", RDMVersion.getVersion());
    }

    /**
     * See interface method description.
     */
    @Override
    public String getDriverName() throws SQLException {
        return answer("getDriverName", DRIVER_NAME);
    }

    /**
     * See interface method description.
     */
    @Override
    public String getDriverVersion() throws SQLException {
        return answer("getDriverVersion", RDMVersion.getVersion());
    }

    /**
     * See interface method description.
     */
    @Override
    public String getExtraNameCharacters() throws SQLException {
        return answer("getExtraNameCharacters", "");
    }

    /**
     * See interface method description.
     */
    @Override
    public String getIdentifierQuoteString() throws SQLException {
        return answer("getIdentifierQuoteString", "\"");
    }

    /**
     * See interface method description.
     */
    @Override
    public String getNumericFunctions() throws SQLException {
        return answer("getNumericFunctions", "");
    }

    /**
     * See interface method description.
     */
    @Override
    public String getProcedureTerm() throws SQLException {
        return answer("getProcedureTerm", "procedure");
    }

    /**
     * See interface method description.
     */
    @Override
    public String getSQLKeywords() throws SQLException {
        return answer("getSQLKeywords", "");
    }

    /**
     * See interface method description.
     */
    @Override
    public String getSchemaTerm() throws SQLException {
        return answer("getSchemaTerm", "");
    }

    /**
     * See interface method description.
     */
    @Override
    public String getSearchStringEscape() throws SQLException {
        return answer("getSearchStringEscape", "");
    }

    /**
     * See interface method description.
     */
    @Override
    public String getStringFunctions() throws SQLException {
        return answer("getStringFunctions", "");
    }

    /**
     * See interface method description.
     */
    @Override
    public String getSystemFunctions() throws SQLException {
        return answer("getSystemFunctions", "");
    }

    /**
     * See interface method description.
     */
    @Override
    public String getTimeDateFunctions() throws SQLException {
        return answer("getTimeDateFunctions", "");
    }

    /**
     * See interface method description.
     */
    @Override
    public String getURL() throws SQLException {
        return answer("getURL", url);
    }

    /**
     * See interface method description.
     */
    @Override
    public String getUserName() throws SQLException {
        return answer("getUserName", "");
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
        String methodName = "getAttributes";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
        String methodName = "getBestRowIdentifier";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getCatalogs() throws SQLException {
        String methodName = "getCatalogs";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
        String methodName = "getColumnPrivileges";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        String methodName = "getColumns";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
        String methodName = "getCrossReference";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        String methodName = "getExportedKeys";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
        String methodName = "getFunctionColumns";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
        String methodName = "getFunctions";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        String methodName = "getImportedKeys";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        String methodName = "getIndexInfo";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        String methodName = "getPrimaryKeys";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
        String methodName = "getProcedureColumns";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        String methodName = "getProcedures";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        String methodName = "getPseudoColumns";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getSchemas() throws SQLException {
        String methodName = "getSchemas";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        String methodName = "getSchemas";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        String methodName = "getSuperTables";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
        String methodName = "getSuperTypes";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        String methodName = "getTablePrivileges";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getTableTypes() throws SQLException {
        String methodName = "getTableTypes";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        String methodName = "getTables";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getTypeInfo() throws SQLException {
        String methodName = "getTypeInfo";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
        String methodName = "getUDTs";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * See interface method description.
     */
    @Override
    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        String methodName = "getVersionColumns";
        logger.entering(className, methodName);
        throw createSQLFeatureNotSupportedException(methodName, catalogNotSupported);
    }

    /**
     * Logs the call and hands back the answer, once the connection is known to be open.
     */
    private <T> T answer(String methodName, T value) throws SQLException {
        logger.entering(className, methodName);
        _validate(methodName);
        logger.exiting(className, methodName, value);
        return value;
    }

    /**
     * The only test for a closed connection is con being null; close sets it.
     */
    private void _validate(String methodName) throws SQLException {
        if (con == null) {
            SQLException ex = new RDMSQLException().createSQLException();
            logger.throwing(className, methodName, ex);
            throw ex;
        }
    }

    /**
     * Logs and returns rather than throws, so callers write throw and the compiler sees the
     * branch end.
     */
    private SQLException createSQLFeatureNotSupportedException(String methodName, String msg) {
        SQLException ex = new SQLFeatureNotSupportedException(msg);
        logger.throwing(className, methodName, ex);
        return ex;
    }
}
