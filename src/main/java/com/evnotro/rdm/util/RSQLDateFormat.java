/*
 * Short codes naming three orders of month, day and year in a date.
 */
package com.evnotro.rdm.util;

public class RSQLDateFormat {

    public static final short MMDDYYYY = 1;
    public static final short YYYYMMDD = 2;
    public static final short DDMMYYYY = 3;
}
