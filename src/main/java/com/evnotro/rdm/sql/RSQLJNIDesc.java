/*
 * Describes one result column of a native statement. The constructor asks the native layer for the
 * column description under a lock. Type, width, precision, scale, nullability and name are then
 * read from fields filled by the protected setters. Table and database names are fetched
 * separately, only when first asked for.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.RDMException;

public class RSQLJNIDesc implements RSQLDesc {

    short num;
    short type;
    short scale;
    boolean nullable;

    int width;
    short prec;

    String name;

    String table;
    String db;

    RSQLJNIStatement stmt;

    /* native methods */
    private native int rsqlGetColDescr(long stmt, short column);
    private native int rsqlGetTableName(long stmt, short column);

    public RSQLJNIDesc(RSQLJNIStatement statement, int position) throws RDMException {
        try {
            stmt = statement;
            // position is cast to a short, so a column number above 32767 would wrap. It is kept
            // in num for the later table-name query.
            num = (short)position;
            // null here means the table and database names have not been fetched yet.
            table = null;

            /*
             * call native method rsqlGetColDescr to retrieve description information
             */
            int status = 0;
            // Locks the object returned by stmt.getRsql(), so native calls that share that object
            // run one at a time.
            synchronized (stmt.getRsql()) {
                status = rsqlGetColDescr(stmt.getStmtHandle(), (short)position);
            }
            if (status != 0)
                throw new RDMSQLException(stmt, "rsqlGetColDescr()");

        } catch (Error e) {
            throw handleJNIError(e);
        }
    }

    public short getNum() {
        return num;
    }

    public short getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public short getScale() {
        return scale;
    }

    public short getPrecision() {
        return prec;
    }

    public boolean getNullable() {
        return nullable;
    }

    public String getName() {
        return name;
    }

    private void getNames() throws RDMException {
        try {
            int status = 0;
            synchronized (stmt.getRsql()) {
                status = rsqlGetTableName(stmt.getStmtHandle(), num);
            }
            if (status != 0)
                throw new RDMSQLException(stmt, "rsqlGetTableName()");
        } catch (Error e) {
            throw handleJNIError(e);
        }
    }

    /**
     * getTable and getDbase share one lazy fetch keyed on table, so db is only meaningful once
     * table is non-null. If table is still null after the fetch, every later call queries again.
     */
    public String getTable() throws RDMException {
        if (table == null)
            getNames();
        return table;
    }

    public String getDbase() throws RDMException {
        if (table == null)
            getNames();
        return db;
    }

    /**
     * Always an empty string, never null.
     */
    public String getCatalog() throws RDMException {
        /*
         * Catalogs are not supported
         */
        return "";
    }

    protected void setName(String name) {
        this.name = name;
    }

    protected void setType(short type) {
        this.type = type;
    }

    protected void setWidth(int width) {
        this.width = width;
    }

    protected void setPrec(short prec) {
        this.prec = prec;
    }

    protected void setScale(short scale) {
        this.scale = scale;
    }

    protected void setNullable(short nullable) {
        // Any non-zero value counts as nullable: 0 gives false, while 1 or -1 give true.
        this.nullable = nullable == 0 ? false : true;
    }

    protected void setTableName(String table) {
        this.table = table;
    }

    protected void setDbName(String db) {
        this.db = db;
    }

    private RDMException handleJNIError(Error e) {
        e.printStackTrace(System.err);
        return new RDMSQLException();
    }

}
