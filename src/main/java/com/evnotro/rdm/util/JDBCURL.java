/*
 * Declares the connection settings a JDBC URL carries: the URL and current URL, the driver, host
 * and database lists, auto-commit, isolation level, open and read-only modes, date format and
 * separator, lock timeout, the ROT mode flag and a document root. It also exposes the settings as
 * Properties and as DriverPropertyInfo entries.
 */
package com.evnotro.rdm.util;

import java.sql.DriverPropertyInfo;
import java.util.LinkedList;
import java.util.Properties;

public interface JDBCURL {

    public String getURL();

    public String getCurrentURL();

    public String getDriver();

    public LinkedList<RDMHostInfo> getHostList();

    public void setHostList(LinkedList<RDMHostInfo> host);

    public LinkedList<String> getDbList();

    public void setDbList(LinkedList<String> dbs);

    public void override(Properties props);

    public boolean getAutoCommit();

    public void setAutoCommit(boolean autoCommit);

    public int getTransIsolation();

    public void setTransIsolation(int transIsolation);

    public String getOpenMode();

    public void setOpenMode(String openMode);

    public boolean getReadOnlyMode();

    public short getDateFormat();

    public void setDateFormat(short fmt);

    public char getDateSep();

    public void setDateSep(char sep);

    public int getLockTimeout();

    public void setLockTimeout(int to);

    public boolean getROTMode();

    public void setROTMode(boolean mode);

    public String getDocroot();

    public void setDocroot(String docroot);

    public Properties getProperties();

    public DriverPropertyInfo[] getPropertyInfo();
}
