/*
 * Parses a driver URL made of a fixed prefix, "//", a host list, an optional "/" database list and
 * an optional "?" property list into public fields, and can build a normalised URL back from them.
 * Both constructors run parse, which checks the prefix, creates fresh host and database lists and
 * a settings object from the getConnection properties, then lays any URL properties over those
 * settings. The word "local" in place of hosts leaves the host list empty, and getCurrentURL and
 * getPropertyInfo read an empty host list as a local connection. Most other methods forward to the
 * settings object, so they depend on a finished parse.
 */
package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.util.JDBCURL;
import com.evnotro.rdm.util.RDMHostInfo;

import java.sql.DriverPropertyInfo;
import java.util.LinkedList;
import java.util.Properties;

/** This class implements the functionality used for parsing and interpreting
 * JDBC URLs for the pure Java driver.
 */
public class RDMJDBCURL implements JDBCURL {

    /**
     * The URL text as passed in, or an empty string from the default constructor; getCurrentURL
     * rebuilds a URL from the parsed parts instead of returning this.
     */
    public String url;
    public String driver;
    /**
     * Hosts in URL order; an empty list means a local connection, not an unset one.
     */
    public LinkedList<RDMHostInfo> hostlist;
    public LinkedList<String> dblist;
    public RDMSettings settings;

    /**
     * The parser compares against this prefix exactly, while acceptsURL only checks that the URL
     * starts with it.
     */
    private static final String driverStr = "jdbc:evnotro:rdm:";

    /** Default constructor.  Creates a new RDMJDBCURL.  This constructor is
     * used by the driver, when no URL has yet been supplied.
     */
    public RDMJDBCURL() throws Exception {
        url = "";
        // Parsing a local URL with no databases makes sure the lists and settings exist even
        // though url stays empty.
        parse("jdbc:evnotro:rdm://local", null);
    }

    /** Parse and interpret the given JDBC URL.
     *
     * @param url the given JDBC URL
     * @param properties Properties provided by the getConnection method.
     * @exception Exception  thrown on parse error
     */
    public RDMJDBCURL(String url, Properties properties) throws Exception {
        this.url = url;
        parse(url, properties);
    }

    @Override
    public String getURL() {
        return url;
    }

    @Override
    public String getCurrentURL() {
        boolean local = (hostlist.size() == 0);
        StringBuilder returl = new StringBuilder(driverStr + "//");
        if(local) {
            returl.append("local");
        }
        else {
            boolean first = true;
            for (RDMHostInfo info : hostlist) {
                if(first)
                    first = false;
                else
                    returl.append(",");
                returl.append(info.host).append(":").append(info.port);
            }
        }
        if (dblist.size() > 0) {
            returl.append("/");
            boolean first = true;
            for (String url : dblist) {
                if(first)
                    first = false;
                else
                    returl.append(",");
                returl.append(url);
            }
        }
        // Settings are appended last and are told whether the connection is local.
        settings.addToURL(returl, local);
        return returl.toString();
    }

    @Override
    public String getDriver() { return driver; }

    @Override
    public LinkedList<RDMHostInfo> getHostList() {
        return hostlist;
    }

    @Override
    public void setHostList(LinkedList<RDMHostInfo> hlist) {
        // Stores the caller's list itself, so later changes to that list show up here.
        hostlist = hlist;
    }

    @Override
    public LinkedList<String> getDbList() {
        return dblist;
    }

    @Override
    public void setDbList(LinkedList<String> dbs) {
        dblist = dbs;
    }

    /**
     * Parses the provided URL, extracting the appropriate parts.
     */
    private void parse(String url, Properties properties) throws Exception {
        // Limit 2 keeps any later "//" inside the remainder. With no "//" at all, the whole URL
        // must equal the prefix, so "jdbc:evnotro:rdm:" alone gives no hosts and no databases.
        String  strpair[]  = url.split( "//", 2 );
        driver = strpair[0];
        hostlist = new LinkedList<>();
        dblist = new LinkedList<>();
        // Settings must exist before parseProperties, which starts from their current properties.
        settings = new RDMSettings(properties);
        if(!driver.equals(driverStr))
            throw new Exception( "Malformed JDBC URL - " +
                                 "Unknown JDBC driver: '" + driver + "'" );
        // The "?" part is split off before the "/" split, so "//h:5/db?x=a/b" gives host "h:5",
        // database "db" and property "x=a/b".
        if(strpair.length == 2) {
            strpair = strpair[1].split( "\\?", 2 );
            if(strpair.length > 1)
                parseProperties(strpair[1]);
            // Limit 2 sends everything after the first "/" to parseDbs, so "h/a/b" yields one
            // database named "a/b".
            strpair = strpair[0].split("/", 2);
            parseHosts(strpair[0]);
            if(strpair.length > 1)
                parseDbs(strpair[1]);
        }
    }

    /*
     * props is an '&'-delimited list of type=value pairs, used to override
     * the properties passed into the getConnection method.
     */
    private void parseProperties(String props) throws Exception {
        // Starts from the settings so far, so a setting the URL doesn't name keeps its value from
        // the getConnection properties.
        Properties properties = settings.getProperties();
        // Limit -1 keeps empty pieces, so "a=1&" or "a=1&&b=2" is rejected rather than quietly
        // dropping the gap.
        String[] proplist = props.split("&", -1);
        for(int i = 0; i < proplist.length; ++i) {
            if(proplist[i].length() == 0)
                throw new Exception( "Malformed JDBC URL - " +
                                     "Invalid use of '&'" );
            // Without a limit, trailing empty strings are dropped, so "a=" gives one piece and
            // "a=b=c" gives three; both are rejected.
            String[] pair = proplist[i].split( "=" );
            if(pair.length != 2)
                throw new Exception( "Malformed JDBC URL - " +
                                     "properties must be of the form 'prop=value'" );
            // Keys and values are trimmed; if a key repeats, the last one wins.
            properties.put( pair[0].trim(), pair[1].trim() );
        }
        settings.override(properties);
    }

    private void parseHosts(String hoststr) throws Exception {
        /*
         * If the substr is "local" only (without commas), 'hostlist' is
         * simply left empty.
         */
        if(hoststr.equals("local"))
            return;
        // Only the exact word "local" means local; "local,x" is read as two host names.
        String[] hosts = hoststr.split(",", -1);
        for(int i = 0; i < hosts.length; ++i) {
            if(hosts[i].length() == 0)
                throw new Exception( "Malformed JDBC URL - " +
                                     "Invalid use of ',' in host data" );
            // Limit -1 keeps "h:" as two pieces, one empty, so the empty-port check below catches
            // it.
            String[] strpair = hosts[i].split( ":", -1 );
            if(strpair.length == 1) {
                if(strpair[0].length() == 0)
                    throw new Exception( "Malformed JDBC URL - " +
                                         "Invalid use of ':' in host data" );
                // A host without a colon gets the default port.
                hostlist.addLast( new RDMHostInfo(strpair[0], RDMHostInfo.DEFAULT_PORT));
            }
            else if(strpair.length == 2) {
                if((strpair[0].length() == 0) || (strpair[1].length() == 0))
                    throw new Exception( "Malformed JDBC URL - " +
                                         "Invalid use of ':' in host data" );
                try {
                    // parseInt accepts a sign, so "h:-1" reaches the range check, while "h:x" goes
                    // to the catch below.
                    int pnum = Integer.parseInt(strpair[1]);
                    // This exception is not a NumberFormatException, so it passes through the
                    // catch unchanged.
                    if(pnum < 0 || pnum > 65535)
                        throw new Exception( "Malformed JDBC URL - " +
                                             "Invalid port number: " + pnum );
                    hostlist.addLast(new RDMHostInfo(strpair[0], pnum));
                }
                catch(NumberFormatException nfe) {
                    throw new Exception( "Malformed JDBC URL - " +
                                         "Port number not valid: " + nfe.getMessage() );
                }
            }
            else
                throw new Exception( "Malformed JDBC URL - " +
                                     "Invalid use of ':' in host data" );
        }
    }

    private void parseDbs(String dbstr) throws Exception {
        // Limit -1 rejects "a,,b" and a trailing comma; names are kept exactly, untrimmed.
        String[] dbs = dbstr.split(",", -1);
        for(int i = 0; i < dbs.length; ++i) {
            if(dbs[i].length() == 0)
                throw new Exception( "Malformed JDBC URL - " +
                                     "Invalid use of ',' in database data" );
            dblist.addLast(dbs[i]);
        }
    }

    @Override
    public void override(Properties props) {
        // Applies after parse, so these properties replace values set by both getConnection and
        // the URL.
        settings.override(props);
    }

    @Override
    public boolean getAutoCommit() {
        return settings.getAutoCommit();
    }

    @Override
    public void setAutoCommit(boolean autocom) {
        settings.setAutoCommit(autocom);
    }

    @Override
    public int getTransIsolation() {
        return settings.getTransIsolation();
    }

    @Override
    public void setTransIsolation(int level) {
        settings.setTransIsolation(level);
    }

    @Override
    public String getOpenMode() {
        return settings.getOpenMode();
    }

    @Override
    public void setOpenMode(String mode) {
        settings.setOpenMode(mode);
    }

    @Override
    public boolean getReadOnlyMode() {
        return settings.getReadOnlyMode();
    }

    @Override
    public short getDateFormat() {
        return settings.getDateFormat();
    }

    @Override
    public void setDateFormat(short fmt) {
        settings.setDateFormat(fmt);
    }

    @Override
    public char getDateSep() {
        return settings.getDateSep();
    }

    @Override
    public void setDateSep(char sep) {
        settings.setDateSep(sep);
    }

    @Override
    public int getLockTimeout() {
        return settings.getLockTimeout();
    }

    @Override
    public void setLockTimeout(int timeout) {
        settings.setLockTimeout(timeout);
    }

    @Override
    public boolean getROTMode() {
        return settings.getROTMode();
    }

    @Override
    public void setROTMode(boolean rotmode) {
        settings.setROTMode(rotmode);
    }

    @Override
    public String getDocroot() {
        return settings.getDocroot();
    }

    @Override
    public void setDocroot(String docroot) {
        settings.setDocroot(docroot);
    }

    @Override
    public Properties getProperties() {
        return settings.getProperties();
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo() {
        // An empty host list means local, and that flag picks which property descriptions are
        // returned.
        if(hostlist.size() == 0)
            return settings.getPropertyInfo( true );
        return settings.getPropertyInfo( false );
    }

    /**
     * Verifies that the prefix of the URL passed in looks sane.
     */
    public static boolean acceptsURL(String url) {
        // Checks only the prefix, so a URL accepted here can still make the constructor throw.
        return url.startsWith(driverStr);
    }

}
