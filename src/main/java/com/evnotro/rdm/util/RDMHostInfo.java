/*
 * Mutable host name and port pair that RPC opens its socket to; the port defaults to 21555 and the
 * host to localhost when not given.
 */
package com.evnotro.rdm.util;

public class RDMHostInfo {

    public static final int DEFAULT_PORT = 21555;

    // socket parameters
    public String host;
    public int port;

    public RDMHostInfo() {
        host = "localhost";
        port = DEFAULT_PORT;
    }

    public RDMHostInfo(String h) {
        host = h;
        port = DEFAULT_PORT;
    }

    public RDMHostInfo(String h, int p) {
        host = h;
        port = p;
    }
}
