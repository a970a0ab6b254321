package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.util.RDMLogFormatter;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

/**
 * The RDM JDBC driver.
 */
public class RDMDriver implements Driver {
    private final static int MAJOR_VERSION = 11;
    private final static int MINOR_VERSION = 0;

    private final static boolean JDBC_COMPLIANT = true;
    private static final String className = "RDMDriver";

    private Logger logger;

    // Ensure we're only registered once
    private static boolean isRegistered = false;

    // Ensure the log file is opened only once
    private static boolean hasLogFile = false;

    // Load and register the driver on startup
    static {
        // Loading the class registers the driver. Any failure is swallowed so class loading itself
        // never fails.
        try {
            new RDMDriver();
        } catch (Exception E) {
        }
    }

    /**
     * Creates an RDMDriver. Registers itself with DriverManager on construction.
     */
    public RDMDriver() throws SQLException {

        // Register with the java DriverManager if not already there
        if (!isRegistered) {
            DriverManager.registerDriver(this);
            isRegistered = true;
        }
        logger = Logger.getLogger("com.evnotro.rdm.jdbc.API");
        Handler logfile;
        try {
            // %t is FileHandler's token for the system temp directory. Only the first RDMDriver
            // adds the handler to the named logger, which all instances share.
            if (!hasLogFile) {
                logfile = new FileHandler("%t/rdm.jdbc.log");
                logfile.setFormatter(new RDMLogFormatter());
                logger.addHandler(logfile);
                hasLogFile = true;
            }
        } catch (IOException | java.security.AccessControlException e) {
            // Couldn't create handler, continue, but don't log
        }
    }


    /**
     * Public methods of JDBC Driver interface
     */

    // Driver API methods
    public boolean acceptsURL(String url) {
        final String methodName = "acceptsURL";

        logger.entering(className, methodName, url);
        boolean ret = RDMJDBCURL.acceptsURL(url);
        logger.exiting(className, methodName, ret);
        return ret;
    }

    public Connection connect(String url,
                              Properties info)
            throws SQLException {
        final String methodName = "connect";

        logger.entering(className, methodName, new Object[]{url, info} );
        RDMConnection conn = null;
        // SQLException from the URL or the connection goes back to the caller. Any other exception
        // does too for a URL of this driver; for another URL it yields null, which JDBC reads as
        // "URL not accepted by this driver".
        try {
            conn = new RDMConnection(new RDMJDBCURL(url, info));
        } catch (SQLException E) {
            logger.throwing(className, methodName, E);
            // throw back to caller
            throw E;
        } catch (Exception E) {
            E = new SQLException(E.toString());
            logger.throwing(className, methodName, E);
            if (RDMJDBCURL.acceptsURL(url))
                throw (SQLException) E;
            return null;
        }
        logger.exiting(className, methodName, conn);
        return conn;
    }

    public int getMajorVersion() {
        final String methodName = "getMajorVersion";

        logger.entering(className, methodName);
        logger.exiting(className, methodName, MAJOR_VERSION);
        return MAJOR_VERSION;
    }

    public int getMinorVersion() {
        final String methodName = "getMinorVersion";

        logger.entering(className, methodName);
        logger.exiting(className, methodName, MINOR_VERSION);
        return MINOR_VERSION;
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
            throws SQLException {
        final String methodName = "getPropertyInfo";

        logger.entering(className, methodName, new Object[]{url, info} );
        DriverPropertyInfo[] ret = null;
        try {
            // Every failure, even an SQLException, is rewrapped as a new SQLException whose
            // message is the cause's toString.
            RDMJDBCURL dbURL = new RDMJDBCURL(url, info);
            ret = dbURL.getPropertyInfo();
        } catch (Exception e) {
            e = new SQLException(e.toString());
            logger.throwing(className, methodName, e);
            // Throw back to caller.
            throw (SQLException) e;
        }
        logger.exiting(className, methodName, ret);
        return ret;
    }


    public boolean jdbcCompliant() {
        final String methodName = "jdbcCompliant";

        logger.entering(className, methodName);
        logger.exiting(className, methodName, JDBC_COMPLIANT);
        return JDBC_COMPLIANT;
    }

    public Logger getParentLogger() {
        final String methodName = "getParentLogger";

        logger.entering(className, methodName);
        logger.exiting(className, methodName, logger);
        return logger;
    }

    /**
     * Process escape characters to make input string suitable for server
     */
    static protected String nativeSQL(String sql) {
        // Rewrites JDBC escape syntax. For example, "{call p(1)}" becomes "call p(1)" and "{fn
        // f(x)}" becomes "\"f(x)\"". Quoted text is copied unchanged, and escapes of an unknown
        // type are dropped.
        StringBuffer ret = new StringBuffer();
        StringTokenizer st;

        // Delimiters are returned as tokens so each { or " can be seen and handled.
        st = new StringTokenizer(sql, "{\"", true);

        String tok = null;
        while (st.hasMoreTokens()) {
            // Get next token up to { or "
            tok = st.nextToken("{\"");

            if (tok.equals("\"")) {
                // Its a quoted string, append up
                // to & including next quote.
                ret.append("\"");
                if (st.hasMoreTokens()) {
                    // Copies the quoted text up to the closing quote, so braces inside quotes are
                    // never read as escapes. An empty string "" yields the quote itself as this
                    // token.
                    tok = st.nextToken("\"");
                    ret.append(tok);
                    if (!tok.equals("\"")) {
                        // No ending quote yet, gotta
                        // add a quote for the string
                        // terminator. (separate token)
                        if (st.hasMoreTokens()) {
                            tok = st.nextToken();
                            ret.append(tok);
                        }
                    }
                }
            } else if (tok.equals("{")) {
                // Its an escape sequence, format is
                // {type value}.
                String type, val;
                try {
                    type = st.nextToken(" ");
                    val = st.nextToken("}");
                    st.nextToken();
                } catch (NoSuchElementException e) {
                    // An escape that ends early is refused.
                    return null;
                }

                // d, t and ts values are prefixed with @ and otherwise passed through trimmed.
                if (type.equalsIgnoreCase("d")
                        || type.equalsIgnoreCase("t")
                        || type.equalsIgnoreCase("ts")) {
                    ret.append("@");
                    ret.append(val.trim());
                } else if (type.equalsIgnoreCase("fn")) {
                    ret.append("\"");
                    ret.append(val.trim());
                    ret.append("\"");
                } else if (type.equalsIgnoreCase("oj")) {
                    // The escape holds the whole join, "t1 LEFT OUTER JOIN t2 ON ...".
                    ret.append(val.trim());
                } else if (type.equalsIgnoreCase("call")) {
                    ret.append("call ").append(val.trim());
                } else if (type.startsWith("?")) {
                    // "{? = call f(?)}" goes on whole, so the server sees the call.
                    ret.append(type).append(" ").append(val.trim());
                } else {
                    // Don't understand it, eliminate it,
                    // it's up to server to report error.
                }
            } else {
                // All other cases, just append
                ret.append(tok);
            }
        }
        return ret.toString();
    }
}
