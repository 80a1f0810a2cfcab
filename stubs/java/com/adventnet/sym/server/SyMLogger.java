// Stand-in for the host server's logger helper.
package com.adventnet.sym.server;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Passes messages to the given logger at INFO or SEVERE, with source names.
 */
public class SyMLogger {
    private SyMLogger() {
    }

    public static void info(Logger logger, String sourceClass, String sourceMethod, String message) {
        logger.logp(Level.INFO, sourceClass, sourceMethod, message);
    }

    public static void error(Logger logger, String sourceClass, String sourceMethod, String message, Throwable thrown) {
        logger.logp(Level.SEVERE, sourceClass, sourceMethod, message, thrown);
    }
}
