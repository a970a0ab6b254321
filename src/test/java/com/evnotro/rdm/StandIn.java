package com.evnotro.rdm;

import com.evnotro.rdm.sql.StubServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/** Test helper: the engine stand-in in a temporary document root, in-process and over TCP. */
public final class StandIn {

    public static final File DOCROOT;
    private static StubServer server;

    static {
        try {
            DOCROOT = Files.createTempDirectory("rdmtest").toFile();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private StandIn() {
    }

    /** The in-process URL for the given databases ("" for none), with the settings appended. */
    public static String local(String dbs, String settings) {
        return "jdbc:evnotro:rdm://local" + (dbs.isEmpty() ? "" : "/" + dbs) + "?document root=" + DOCROOT
                + (settings.isEmpty() ? "" : "&" + settings);
    }

    /** The TCP URL of a stand-in server on a free loopback port, started once. */
    public static synchronized String remote(String dbs) throws IOException {
        if (server == null) {
            server = new StubServer(0, DOCROOT.getPath());
            Thread t = new Thread(server);
            t.setDaemon(true);
            t.start();
        }
        return "jdbc:evnotro:rdm://localhost:" + server.getPort() + (dbs.isEmpty() ? "" : "/" + dbs);
    }

    /** Drops and creates a database and leaves it current on the connection returned. */
    public static Connection fresh(String url, String db) throws SQLException {
        Connection con = DriverManager.getConnection(url);
        try (Statement s = con.createStatement()) {
            try {
                s.execute("DROP DATABASE " + db);
            } catch (SQLException absent) {
                // first run
            }
            s.execute("CREATE DATABASE " + db);
        }
        return con;
    }
}
