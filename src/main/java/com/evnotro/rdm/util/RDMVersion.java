package com.evnotro.rdm.util;

public class RDMVersion {
    static final int majorVersion = 11;
    static final int minorVersion = 0;
    static final int buildNumber = 1000;
    static final String patchLevel = "0";
    /**
     * This string is kept alongside the separate number fields; nothing here derives one from the
     * other.
     */
    static final String version = "11.0.0.1000";
    static final String versionDate = "[12-30-2011]";
    static final String copyright = "Copyright (c) 2010 Example Corp..  All Rights Reserved.";

    public static int getMajorVersion() {
        return majorVersion;
    }

    public static int getMinorVersion() {
        return minorVersion;
    }

    public static int getBuildNumber() {
        return buildNumber;
    }

    public static String getPatchLevel() {
        return patchLevel;
    }

    public static String getVersion() {
        return version;
    }

    public static String getVersionDate() {
        return versionDate;
    }

    public static String getCopyright() {
        return copyright;
    }
}
