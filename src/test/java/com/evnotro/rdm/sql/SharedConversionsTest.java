/*
 * Two threads each convert a fixed date 200000 times through DateTimeConverter.RDateFromDate while
 * building StringInputStream objects at the same time; any result unequal to the value worked out
 * before the threads start, or any exception, counts as wrong, and the test needs zero.
 */
package com.evnotro.rdm.sql;

import static org.junit.Assert.*;

import com.evnotro.rdm.util.StringInputStream;

import java.sql.Date;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

/** The date and ASCII conversions, which all connections share. */
public class SharedConversionsTest {

    @Test
    public void twoThreadsConvertAtOnce() throws Exception {
        AtomicInteger wrong = new AtomicInteger();
        Thread[] threads = new Thread[2];
        for (int t = 0; t < threads.length; ++t) {
            Date date = Date.valueOf(t == 0 ? "2024-05-01" : "1960-02-29");
            // The expected value comes from the Calendar overload on the main thread, before
            // either thread runs.
            int want = DateTimeConverter.RDateFromDate(Calendar.getInstance(), date);
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 200000; ++i) {
                    try {
                        if (DateTimeConverter.RDateFromDate(date) != want)
                            wrong.incrementAndGet();
                        new StringInputStream("row " + i);
                    } catch (Exception e) {
                        wrong.incrementAndGet();
                    }
                }
            });
            threads[t].start();
        }
        for (Thread t : threads)
            t.join();
        assertEquals(0, wrong.get());
    }
}
