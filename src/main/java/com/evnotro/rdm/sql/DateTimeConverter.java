package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.RDMException;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Converts between java.sql date and time values and the RDM forms: a day number, and a time of
 * day counted in tenths of milliseconds.
 */
class DateTimeConverter {

    /** Offset for 1970 */
    private static final int offset1970 = 719163;

    /** Milliseconds in a day */
    private static final int millisPerDay = 24 * 60 * 60 * 1000;

    /** Default calendar, one for each thread, since a conversion clears and sets it */
    private static final ThreadLocal<Calendar> defaultCalendar =
            ThreadLocal.withInitial(() -> Calendar.getInstance(TimeZone.getDefault()));


    /**
     * Create DATE from RDATE
     * 
     * @param cal
     * @param rDate
     * @return DATE
     */  
    protected static Date DateFromRDate(Calendar cal, int rDate) throws RDMException {
        // The caller's calendar is cleared and left holding the result; only its time zone is used
        // for the result.
        cal.clear();
        // Shift the day number so it counts from 1970 and convert to milliseconds
        long local = ((long)(rDate - offset1970)) * millisPerDay;

        // Subtract the local time zone offset at that instant
        long millis = local - cal.getTimeZone().getOffset(local);

        cal.setTimeInMillis(millis);
        
        return new Date((cal.getTime()).getTime());
    }

    /**
     * Create TIME from RTIME
     * 
     * @param cal
     * @param rTime
     * @return TIME
     */  
    protected static Time TimeFromRTime(Calendar cal, int rTime) throws RDMException {
        cal.clear();
        // rTime counts tenths of milliseconds; round to milliseconds, then subtract the time zone
        // offset so the local time of day is the one stored
        long millis = (rTime + 5) / 10;
        cal.setTimeInMillis(millis - cal.getTimeZone().getOffset(millis));
        return new Time((cal.getTime()).getTime());
    }

    /**
     * Create TIMESTAMP from RDATE/RTIME
     * 
     * @param cal
     * @param rDate
     * @param rTime
     * @return TIMESTAMP
     */  
    protected static Timestamp TimestampFromRTimestamp(Calendar cal, int rDate, int rTime) throws RDMException {
        cal.clear();
        int millis, nanos;  // Milliseconds of the day, nanoseconds of the second
        long local;

        // rDate counts days, rTime counts tenths of milliseconds since midnight
        local = (rDate - offset1970) * (long) millisPerDay;
        // Example: rTime 123456 gives millis 12345 milliseconds and a fraction of 3456 tenths of
        // a millisecond within the second, which becomes 345,600,000 nanoseconds.
        millis = rTime / 10;
        nanos = rTime % 10000;
        nanos *= 100000;  /* Convert units to nanoseconds */

        // Subtract the time zone offset so the local date and time are the ones stored
        cal.setTimeInMillis(local + millis - cal.getTimeZone().getOffset(local + millis));

        Timestamp stamp = new Timestamp((cal.getTime()).getTime());

        // setNanos replaces the sub-second part that came from the milliseconds.
        stamp.setNanos(nanos);

        return stamp;
    }

    /**
     * Create RDATE from DATE
     * 
     * @param date
     * @return RDATE
     */  
    protected static int RDateFromDate(Date date) throws RDMException {
        // The one-argument overloads use their thread's calendar in the JVM default time zone, and
        // each call clears and resets it.
        return RDateFromDate(defaultCalendar.get(), date);
    }

    /**
     * Create RDATE from DATE
     * 
     * @param cal
     * @param date
     * @return RDATE
     */  
    protected static int RDateFromDate(Calendar cal, Date date) throws RDMException {
        cal.clear();
        cal.setTime(date);

        // Days since 1970 of the local date; floorDiv keeps dates before 1970 on their day
        long local = cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis());
        long days = Math.floorDiv(local, millisPerDay);
        // Shift back to the RDM day numbering
        return (int) days + offset1970;
    }
    /**
     * Create RTIME from TIME
     * 
     * @param time
     * @return RTIME
     */  
    protected static int RTimeFromTime(Time time) throws RDMException {
        return RTimeFromTime(defaultCalendar.get(), time);
    }

    /**
     * Create RTIME from TIME
     * 
     * @param cal
     * @param time
     * @return RTIME
     */  
    protected static int RTimeFromTime(Calendar cal, Time time) throws RDMException {
        cal.clear();
        cal.setTime(time);
        // Milliseconds since local midnight
        long local = cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis());
        long millis = Math.floorMod(local, millisPerDay);
        // Convert to tenths of milliseconds
        return (int) millis * 10;
    }

    /**
     * Create RTIMESTAMP from TIMESTAMP
     * @param timestamp
     * @return RDATE, RTIME
     */  
    protected static int[] RTimestampFromTimestamp(Timestamp timestamp) throws RDMException {
        return RTimestampFromTimestamp(defaultCalendar.get(), timestamp);
    }

    /**
     * Create RTIMESTAMP from TIMESTAMP
     * 
     * @param cal
     * @param timeStamp
     * @return RDATE, RTIME
     */  
    protected static int[] RTimestampFromTimestamp(Calendar cal, Timestamp timeStamp) throws RDMException {
        long days, millis;
        int tenths, rTime;
        cal.clear();
        cal.setTime(timeStamp);

        // Days since 1970 and whole seconds since midnight, both local; the fraction of the
        // second comes from the nanoseconds alone
        long local = cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis());
        days = Math.floorDiv(local, millisPerDay);
        millis = Math.floorMod(local, millisPerDay) / 1000 * 1000;

        // Shift back to the RDM day numbering
        days += offset1970;

        // Time of day in tenths of milliseconds, plus the nanosecond part
        tenths = timeStamp.getNanos() / 100000;
        rTime = ((int)millis * 10);
        rTime += tenths;

        // Index 0 is the RDATE and index 1 the RTIME.
        return new int[] {(int)days, rTime};
    }
}
