/*
 * Sends a message with both parameters and a throwable to a logger as one record, which none of
 * Logger's own log methods accept together.
 */
package com.me.smp.common.util;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class SMPLogUtil {

    private SMPLogUtil() {}

    /** Logs the message with its parameters and the throwable. */
    public static void addLog(Logger logger, Level level, String message, Object[] params, Throwable thrown) {
        LogRecord logRecord = new LogRecord(level, message);
        logRecord.setLoggerName(logger.getName());
        logRecord.setParameters(params);
        logRecord.setThrown(thrown);
        logger.log(logRecord);
    }
}
