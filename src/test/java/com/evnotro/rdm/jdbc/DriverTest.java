/*
 * Checks that DriverManager finds RDMDriver by its URL prefix, what getPropertyInfo reports, and
 * how RDMJDBCURL splits a URL into hosts, ports, databases and settings. The URL tests construct
 * RDMJDBCURL directly with a null second argument and read back its getters, while the last test
 * runs a table of malformed URLs and matches each exception message by its prefix.
 */
package com.evnotro.rdm.jdbc;

import static org.junit.Assert.*;

import com.evnotro.rdm.util.RDMHostInfo;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;
import org.junit.Test;

/** Driver registration and the connection URLs. */
public class DriverTest {

    @Test
    public void driverManagerFindsTheDriverWithoutClassForName() throws SQLException {
        // No Class.forName runs first, so the driver has to be found through DriverManager's own
        // driver loading, for a local URL and for one with a host and port alike.
        Driver local = DriverManager.getDriver("jdbc:evnotro:rdm://local");
        assertTrue(local instanceof RDMDriver);
        assertTrue(DriverManager.getDriver("jdbc:evnotro:rdm://db.example:21556/a") instanceof RDMDriver);
        assertTrue(local.acceptsURL("jdbc:evnotro:rdm://local/x"));
        assertFalse(local.acceptsURL("jdbc:other://local"));
        assertEquals(11, local.getMajorVersion());
        assertEquals(0, local.getMinorVersion());
        assertTrue(local.jdbcCompliant());
        try {
            // For a prefix that no driver accepts, DriverManager throws with SQLState 08001.
            DriverManager.getDriver("jdbc:other://local");
            fail("no driver expected");
        } catch (SQLException expected) {
            assertEquals("08001", expected.getSQLState());
        }
    }

    @Test
    public void getPropertyInfoListsTheEightSettings() throws SQLException {
        // The settings come in a fixed order, so info[3] is open mode; its value r comes from the
        // URL's query, and its choices are s, x, xn and r.
        DriverPropertyInfo[] info = new RDMDriver().getPropertyInfo(
                "jdbc:evnotro:rdm://local?open mode=r", new Properties());
        assertEquals(Arrays.asList("auto commit", "read only transactions", "transaction isolation",
                "open mode", "date format", "date separator", "lock timeout", "document root"),
                Arrays.asList(Arrays.stream(info).map(i -> i.name).toArray()));
        assertEquals("r", info[3].value);
        assertArrayEquals(new String[] { "s", "x", "xn", "r" }, info[3].choices);
        // Without "local" the document root is not a setting of the URL.
        assertEquals(7, new RDMDriver().getPropertyInfo("jdbc:evnotro:rdm://h", null).length);
    }

    @Test
    public void localUrlParsesDatabasesAndSettings() throws Exception {
        // After local, the path holds comma-separated database names and the query holds settings;
        // lock timeout is parsed to the int 7.
        RDMJDBCURL url = new RDMJDBCURL(
                "jdbc:evnotro:rdm://local/db1,db2?lock timeout=7&document root=/tmp/x", null);
        // A local URL has no hosts.
        assertTrue(url.getHostList().isEmpty());
        assertEquals(Arrays.asList("db1", "db2"), url.getDbList());
        assertEquals(7, url.getLockTimeout());
        assertEquals("/tmp/x", url.getDocroot());
        // Without a path, the database list is empty rather than null.
        assertTrue(new RDMJDBCURL("jdbc:evnotro:rdm://local", null).getDbList().isEmpty());
    }

    @Test
    public void remoteUrlParsesHostsAndPorts() throws Exception {
        // h1 has no port and takes 21555, while h2 keeps 3000.
        RDMJDBCURL url = new RDMJDBCURL("jdbc:evnotro:rdm://h1,h2:3000/db?open mode=r", null);
        assertEquals(2, url.getHostList().size());
        RDMHostInfo h1 = url.getHostList().get(0), h2 = url.getHostList().get(1);
        assertEquals("h1", h1.host);
        assertEquals(21555, h1.port);
        assertEquals("h2", h2.host);
        assertEquals(3000, h2.port);
        assertEquals(Arrays.asList("db"), url.getDbList());
        // open mode=r makes getReadOnlyMode true.
        assertTrue(url.getReadOnlyMode());
    }

    @Test
    public void eachMalformedUrlIsRefusedWithItsMessage() {
        // Each pair is a URL and the text expected after "Malformed JDBC URL - "; the cases are a
        // wrong prefix, a trailing &, a setting with no =, an empty host, a colon with no port,
        // two colons, ports out of range below and above, a port that is not a number, and a
        // trailing comma after the databases.
        String[][] cases = {
            { "jdbc:evnotro:xyz://local", "Unknown JDBC driver: 'jdbc:evnotro:xyz:'" },
            { "jdbc:evnotro:rdm://local?a=1&", "Invalid use of '&'" },
            { "jdbc:evnotro:rdm://local?a", "properties must be of the form 'prop=value'" },
            { "jdbc:evnotro:rdm://h1,,h2", "Invalid use of ',' in host data" },
            { "jdbc:evnotro:rdm://h1:", "Invalid use of ':' in host data" },
            { "jdbc:evnotro:rdm://a:b:c", "Invalid use of ':' in host data" },
            { "jdbc:evnotro:rdm://h1:-1", "Invalid port number: -1" },
            { "jdbc:evnotro:rdm://h1:70000", "Invalid port number: 70000" },
            { "jdbc:evnotro:rdm://h1:x1", "Port number not valid" },
            { "jdbc:evnotro:rdm://local/a,", "Invalid use of ',' in database data" },
        };
        for (String[] c : cases) {
            try {
                new RDMJDBCURL(c[0], null);
                fail("accepted " + c[0]);
            } catch (Exception e) {
                assertTrue(c[0] + ": " + e.getMessage(),
                        e.getMessage().startsWith("Malformed JDBC URL - " + c[1]));
            }
        }
    }
}
