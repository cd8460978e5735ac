/*
 * Sends messages at INFO or WARNING level through the java.util.logging logger named "ApiInvoke",
 * formatting each one as the key, a colon and the text.
 */
package com.transsion.apiinvoke.common;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ApiInvokeLog {
    private static final String LOG_NAME = "ApiInvoke";

    public static void logInfo(String key,String context) {
        Logger.getLogger(LOG_NAME).log(Level.INFO, key+": " + context);
    }

    public static void logWarning(String key,String context) {
        Logger.getLogger(LOG_NAME).log(Level.WARNING, key + ": " + context);
    }
}
