/*
 * Formats each log record as one line: the thread ID in brackets, an indent that tracks call
 * depth, the source class and method, then either the thrown exception's text or the message with
 * its parameters filled in by MessageFormat.
 */
package com.evnotro.rdm.util;

import java.text.MessageFormat;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * This class used for formatting the log records
 */
public class RDMLogFormatter extends Formatter {

    /**
     * Call depth shared by every instance and thread: an ENTRY message raises it before the line
     * is written, and a RETURN message or a record with a thrown exception lowers it; the line
     * gets level - 1 spaces, so the first ENTRY is not indented.
     */
    private static int level = 0;

    @Override
    public String format(LogRecord r) {
        Object[] parms = r.getParameters();
        Throwable throwable = r.getThrown();
        String msg = r.getMessage();
        StringBuffer buff = new StringBuffer();
        int i;

        buff.append("[" + r.getThreadID() + "] ");
        if ((throwable != null) || msg.startsWith("RETURN")) {
            level--;
        } else if (msg.startsWith("ENTRY")) {
            level++;
        }

        for (i = 1; i < level; i++) {
            buff.append(" ");
        }

        buff.append(r.getSourceClassName() + " " + r.getSourceMethodName()
                + " ");

        if (throwable != null) {
            buff.append(throwable.toString());
        } else {
            buff.append(MessageFormat.format(msg, parms));
        }

        buff.append("\n");

        return buff.toString();
    }
}
